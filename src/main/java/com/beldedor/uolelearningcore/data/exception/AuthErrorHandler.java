/*
 * Handles errors raised during login. An HTTP NOT_ACCEPTABLE status restores the session kept in
 * preferences and opens the main screen. Any other status shows a login-specific toast. It reuses
 * the base handler's context and showMessage, and its handleError never sends the user to the
 * login screen.
 */
package com.beldedor.uolelearningcore.data.exception;

import android.content.Context;
import android.content.Intent;

import com.beldedor.elearningapiservice.model.enums.HttpError;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainActivity;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.data.auth.SessionManager;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

public class AuthErrorHandler extends ErrorHandler {

    private final MessageHolder messageHolder;

    public AuthErrorHandler(Context context) {
        super(context);
        // This reads this.context, which the base constructor has already set.
        messageHolder = MessageHolder.getInstance(this.context);
    }

    @Override
    public boolean handleError(int errorCode, String message){
        HttpError error = HttpError.get(errorCode);

        // The switch is on the enum that HttpError.get returns, so the mapping from numeric code
        // to constant decides the branch.
        switch(error) {
            case NOT_ACCEPTABLE:
                continueLoginSession();
                break;
            default:
                showMessage(messageHolder.getLoginErrorMessage(error));
                break;
        }

        // The result is true on both branches, so callers always see the error as handled.
        return true;
    }

    /**
     * The session stored in preferences becomes the current session before any screen starts. The
     * is_tablet resource then picks the target: MainSmartphoneActivity when it is false,
     * MainActivity when it is true.
     */
    private void continueLoginSession() {
        SessionManager.getInstance(this.context).setCurrentSession(PreferencesManager.getInstance(this.context).retrieveSession());

        Intent intent;
        if(!this.context.getResources().getBoolean(R.bool.is_tablet)){
            intent = new Intent(this.context, MainSmartphoneActivity.class);
        }else{
            intent = new Intent(this.context, MainActivity.class);
        }

        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP removes activities
        // above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.context.startActivity(intent);
    }

}
