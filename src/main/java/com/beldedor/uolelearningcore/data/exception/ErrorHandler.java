/*
 * Turns failures from the REST layer into user feedback. It shows a long toast whose text is
 * chosen by HttpError, and opens a dialog activity for certificate-pinning failures. For status
 * 403 it clears the stored cookies and restarts at the login screen. Context, connectivity and
 * message source are captured once at construction. Subclasses override handleError(int, String)
 * and reuse showMessage and context.
 */
package com.beldedor.uolelearningcore.data.exception;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.enums.HttpError;
import com.beldedor.uolelearningcore.activities.LoginActivity;
import com.beldedor.uolelearningcore.activities.PinningErrorDialogActivity;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

public class ErrorHandler {
    /**
     * This is a snapshot of connectivity taken when the handler is built; it is never refreshed.
     */
    private boolean isConnected;
    protected Context context;
    private final MessageHolder messageHolder;

    public ErrorHandler(Context context){
        this.context = context;
        this.isConnected = Connectivity.isConnected(this.context);
        this.messageHolder = MessageHolder.getInstance(this.context);
    }

    /**
     * The dialog is launched and false is returned, so callers treat the pinning failure as not
     * handled.
     */
    public boolean handlePinningSSLError(){
        showPinningDialogError();
        return false;
    }

    /**
     * This delegates to the int overload, so a subclass override of that overload also applies
     * here.
     */
    public boolean handleError(HttpRestException e){
        return handleError(e.getErrorCode(), e.getMessage());
    }

    /**
     * The switch tests the raw code, while the message lookup uses the mapped enum. A 403 returns
     * false after the redirect; every other code returns true after a toast.
     */
    public boolean handleError(int errorCode, String message){
        HttpError error = HttpError.get(errorCode);

        switch(errorCode) {
            case 403:
                handleForbidden();
                return false;
            default:
                showMessage(messageHolder.getMessage(error));
                break;
        }

        return true;
    }

    protected void showMessage(String message) {
        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
    }

    private void showPinningDialogError(){
        Intent intent = new Intent(context, PinningErrorDialogActivity.class);
        // NEW_TASK is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stored cookies are overwritten with null and a zero timestamp before the login screen opens.
     * NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the old screens.
     */
    protected void redirectToLogin(){
        PreferencesManager.getInstance(this.context).storeCookies(null, 0L);

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The toast is queued before the redirect, so the message still shows over the login screen.
     */
    protected void handleForbidden() {
        showMessage(messageHolder.getMessage(HttpError.FORBIDDEN));
        redirectToLogin();
    }

}
