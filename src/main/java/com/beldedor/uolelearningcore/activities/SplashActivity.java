/*
 * Starts crash reporting, locks orientation and fetches the remote look settings before handing
 * off to the login screen. On success, settings that call for an update produce an update dialog;
 * otherwise they are applied at once. On error, the fallback settings are used when some are
 * already stored, and on a first launch a retry dialog calls the fetch again. The launch intent's
 * custom data string is carried through to the login intent.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.models.settings.RemoteSettings;
import com.beldedor.uolelearningcore.tools.AppVersionManager;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        initFabric();

        visualCustomization = VisualCustomization.getInstance(this);
        prefs = PreferencesManager.getInstance(this);
        // Forwarded unchanged to LoginActivity under the same extra key in callLoginActivity.
        customData = getIntent().getStringExtra("extra_custom_data");

        setOrientation();
        retrieveSettings();

    }

    private void initFabric() {
        Fabric.with(this, new Crashlytics());
    }

    
    private VisualCustomization visualCustomization;
    private PreferencesManager prefs;
    private AppVersionManager appVersionManager;
    private String customData;

    private void setOrientation() {
        // Phones are held in portrait and tablets in landscape.
        boolean shouldBeInPortrait = !getResources().getBoolean(R.bool.is_tablet);

        int correctOrientation = shouldBeInPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        setRequestedOrientation(correctOrientation);
    }

    private void retrieveSettings() {

        VisualCustomization.Callback callback = new VisualCustomization.Callback() {
            @Override
            public void OnSuccess(RemoteSettings newSettings) {
                // Created here so that the update button listener, which is built later in this
                // callback, can use it.
                appVersionManager = new AppVersionManager(getApplicationContext());

                // When an update is required, the new settings are applied only if the user
                // chooses to skip the update.
                if (appVersionManager.checkUpdate(newSettings)) {
                    updateVersionDialog(newSettings);
                } else {
                    visualCustomization.setSettings(newSettings);
                    callLoginActivity();
                }
            }

            @Override
            public void onError(RemoteSettings fallbackSettings, String customData) {
                if (isFinishing() || prefs.hasSettings()) { // Caso já existam settings ou a activity esteja prestes a ser finalizada
                    visualCustomization.setSettings(fallbackSettings);
                    callLoginActivity();
                } else { // Caso seja a primeira inicialização e um erro tenha ocorrido
                    retryFetchLookJson();
                }
            }
        };

        // Each retry runs this method again with a new callback.
        visualCustomization.fetchLookFromServerAsync(callback);
    }

    private void callLoginActivity() {
        Intent myIntent = new Intent(SplashActivity.this, LoginActivity.class);
        myIntent.putExtra("extra_custom_data", customData);
        startActivity(myIntent);
        finish();
    }

    /**
     * The dialog is not cancelable and its only button fetches again, so the user stays on this
     * screen until a fetch succeeds or stored settings exist.
     */
    private void retryFetchLookJson() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        TextView textView = new TextView(SplashActivity.this);
        alertDialog.setTitle(getString(R.string.dialog_retry_fetch_look_title));
        textView.setText(getString(R.string.dialog_retry_fetch_look_message));
        // The dimension is already in pixels, so the text size is set with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.login_dialog_error_connection_text_size));
        textView.setGravity(Gravity.CENTER);
        alertDialog.setView(textView);
        alertDialog.setCancelable(false);
        alertDialog.setButton(getString(R.string.dialog_retry_fetch_look_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                retrieveSettings();
            }
        });
        alertDialog.show();
    }

    private void updateVersionDialog(RemoteSettings settings) {
        // This resource message is used unless the remote settings carry their own update text.
        String message = getString(R.string.dialog_version_update_message);

        if (settings.hasTextUpdateAvailable()) {
            MessageHolder storedMessages = settings.getMessageHolder(getApplicationContext());
            message = storedMessages.getAppUpdate();
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.dialog_version_update_title));
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.dialog_version_update_button_update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Settings are not applied and login is not opened on this path.
                appVersionManager.updateVersion();
            }
        });

        // Without this button the non-cancelable dialog offers only the update.
        if (settings.hasUpdateSkip()) {
            alertDialog.setNegativeButton(getString(R.string.dialog_version_update_button_remember_later), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    visualCustomization.setSettings(settings);
                    callLoginActivity();
                }
            });
        }

        // Skips showing the dialog when the activity is already finishing, so it is not attached
        // to a window that is going away.
        if (isFinishing() == false) {
            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }

    }

}
