package com.beldedor.uolelearningcore.facade;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.enums.HttpError;
import com.beldedor.uolelearningcore.activities.LoginActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.auth.SessionManager;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

/**
 * Application-wide actions. Logging out drops the stored session on this device and returns to the
 * login screen.
 */
public class ApplicationFacade {

    private Context context;

    public ApplicationFacade(Context context) {
        this.context = context;
    }

    /**
     * Shows the message for the error's status first, then logs out.
     */
    public void doLogout(final UOLActivity activity, final HttpRestException exception) {
        activity.runOnUiThread(() -> Toast.makeText(activity,
                MessageHolder.getInstance(context).getMessage(HttpError.get(exception.getErrorCode())),
                Toast.LENGTH_LONG).show());
        doLogout(activity);
    }

    /**
     * Clears the cookies, the username and the current session, the same values the login screen
     * checks in hasStoredSession, so login does not skip ahead to the menu. Callers may be on a
     * web view bridge thread, so the screen change runs on the UI thread.
     */
    public void doLogout(final UOLActivity activity) {
        PreferencesManager preferences = PreferencesManager.getInstance(context);
        preferences.storeCookies(null, -1);
        preferences.storeUsername(null);
        SessionManager.getInstance(context).setCurrentSession(null);

        activity.runOnUiThread(() -> {
            activity.hideProgressHud();

            Intent intent = new Intent(activity, LoginActivity.class);
            // CLEAR_TASK empties the back stack, so Back from login cannot return to the menu.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        });
    }
}
