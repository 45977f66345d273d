/*
 * Collects one account field, sends it as a sign-up request and reports the result in a dialog.
 * Screen labels come from the four intent extras whose keys are the public constants, and colours
 * come from the shared visual customization. The submit button starts dimmed and inert; a text
 * watcher raises its opacity and attaches the submit listener only while the field is non-empty.
 * Submitting hides the form behind a progress bar, then the server reply chooses a message.
 * Success sends the user to the login screen; failure shows the form again.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.model.enums.HttpError;
import com.beldedor.uolelearningcore.data.dto.AccountDTO;
import com.beldedor.uolelearningcore.data.rest.cms.account.auth.AuthRestService;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.data.vo.Recipients;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.view.ViewUtils;

/**
 * Labels must be passed in by the caller under the key constants below, since nothing in this
 * class supplies defaults for them.
 */
public class SignUpActivity extends AppCompatActivity {

    @BindView(R.id.logoTopBar)
    Toolbar logoTopBar;
    @BindView(R.id.titleBar)
    Toolbar titleBar;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.inputText)
    EditText inputText;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.scrollViewForm)
    View formView;
    @BindView(R.id.layoutSignUp)
    LinearLayout layoutSignUp;
    @BindBool(R.bool.is_tablet)
    boolean isTablet;

    private VisualCustomization customization;
    /**
     * Replaced by a new instance on every submission.
     */
    private AuthRestService authRestService;

    public static final String TOP_TITLE = "topTitleSignUp";
    public static final String DESCRIPTION = "descriptionSignUp";
    public static final String FIELD_NAME = "fieldNameSignUp";
    public static final String BUTTON_SUBMIT_TEXT = "buttonSubmitSignUp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.beldedor.uolelearningcore.R.layout.activity_sign_up);

        // Must follow setContentView, because binding looks the views up in the layout just
        // inflated; every later line in onCreate reads these fields.
        ButterKnife.bind(this);

        txtTitle.setText(getIntent().getStringExtra(TOP_TITLE));
        btnSubmit.setText(getIntent().getStringExtra(BUTTON_SUBMIT_TEXT));
        description.setText(getIntent().getStringExtra(DESCRIPTION));
        inputText.setHint(getIntent().getStringExtra(FIELD_NAME));

        // Assigned before setUpToolbar and setViewColors, which both read it to colour the views.
        customization = VisualCustomization.getInstance(this);

        setUpToolbar();

        imgLogo.setImageResource(isTablet ? com.beldedor.uolelearningcore.R.drawable.image_logo_small_tablet : com.beldedor.uolelearningcore.R.drawable.image_logo_small_phone);

        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setViewColors();

        // Registered last, so the dimmed, listener-less state set in setViewColors holds until the
        // user types the first character.
        inputText.addTextChangedListener(new InputTextWatcher());
    }

    private void setUpToolbar() {
        setSupportActionBar(logoTopBar);
        // setSupportActionBar must run first, or getSupportActionBar would have no toolbar to
        // return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        logoTopBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes toolbar navigation through the overridden back handler, so both paths
                // open the login screen.
                onBackPressed();
            }
        });

        // The back icon is scaled to 14 by 14 and then tinted with the remotely configured colour
        // before it replaces the default indicator.
        Drawable icon = ViewUtils.resizeDrawable(getResources().getDrawable(com.beldedor.uolelearningcore.R.drawable.icon_back_button), this, 14, 14);

        int backButtonColor = customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.navigationbar_backbutton_icon_image));
        ViewPainter.setDrawableColor(icon, backButtonColor);

        getSupportActionBar().setHomeAsUpIndicator(icon);
    }

    private void setViewColors() {
        ViewPainter.setBackgroundColor(layoutSignUp, customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.sign_up_background_color)));
        ViewPainter.setBackgroundColor(logoTopBar, customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.sign_up_top_bar_background_color)));
        ViewPainter.setBackgroundColor(titleBar, customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.sign_up_title_bar_background_color)));

        ViewPainter.setTextColor(txtTitle, customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.sign_up_title_text_color)));
        ViewPainter.setTextColor(description, customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.sign_up_description_text_color)));

        ViewPainter.setBackgroundColor(btnSubmit, customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.sign_up_button_background_color)));
        ViewPainter.setTextColor(btnSubmit, customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.sign_up_button_tint_color)));

        Drawable btnDrawable = btnSubmit.getBackground();
        // An alpha of 64 out of 255, about a quarter opacity, marks the button as disabled; the
        // watcher restores 255 once text exists.
        btnDrawable.setAlpha(64);
    }

    @Override
    public void onBackPressed() {
        // Opens the login screen explicitly and finishes, instead of returning to whatever screen
        // lies below in the stack.
        Intent login = new Intent(this, LoginActivity.class);
        startActivity(login);
        finish();
    }

    /**
     * finishActivity is true only on a successful sign-up; in that case OK leads to the login
     * screen, otherwise OK just closes the dialog.
     */
    private void dialogResult(String message, final boolean finishActivity) {
        // The user may have left the screen while the request ran
        if (isFinishing() || isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(txtTitle.getText());
        alertDialog.setMessage(message);
        // Not cancelable, so on success the user can only leave through OK, which performs the
        // move to login.
        alertDialog.setCancelable(false);
        alertDialog.setButton(getString(com.beldedor.uolelearningcore.R.string.sign_up_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (finishActivity) {
                    Intent login = new Intent(SignUpActivity.this, LoginActivity.class);
                    startActivity(login);
                    finish();
                }
            }
        });
        alertDialog.show();
    }

/*
 *  Listeners
 */

    class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Reads the field itself rather than the callback argument, and checks the untrimmed
            // length. Input of two spaces, for example, enables the button, and the trimmed value
            // sent on submit is then empty.
            if (inputText.getText().toString().length() > 0) {
                Drawable btnDrawable = btnSubmit.getBackground();
                btnDrawable.setAlpha(255);
                // A fresh listener replaces the previous one on each keystroke, so at most one is
                // attached at a time.
                btnSubmit.setOnClickListener(new OnSubmitFormClickListener());
            } else {
                Drawable btnDrawable = btnSubmit.getBackground();
                btnDrawable.setAlpha(64);
                // Removing the listener makes taps do nothing while the field is empty.
                btnSubmit.setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Sends the trimmed field value and maps the reply to a dialog. The form stays hidden while
     * the request runs, which blocks a second submission.
     */
    private class OnSubmitFormClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ViewUtils.hideSoftKeyboard(SignUpActivity.this);
            formView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Keeps the service in a field for the duration of the request.
            authRestService = new AuthRestService(SignUpActivity.this);
            String extraFieldData = inputText.getText().toString().trim();
            authRestService.signUp(new AccountDTO(extraFieldData), new OnResponseCallback<Recipients>() {
                @Override
                public void onContentReceived(Recipients recipients) {
                    MessageHolder messageHolder = MessageHolder.getInstance(SignUpActivity.this);
                    // The form is not restored on success, because the dialog's OK leads away to
                    // the login screen.
                    dialogResult(messageHolder.getAccountCreated(recipients), true);
                }

                @Override
                public void onContentFailed(APICommunicationException e) {
                    String errorMsg = "";

                    MessageHolder messageHolder = MessageHolder.getInstance(SignUpActivity.this);
                    // Only 400, 403 and 409 select a message; any other code leaves errorMsg
                    // unchanged.
                    HttpError httpError = HttpError.get(e.getErrorCode());
                    switch (httpError) {
                        case BAD_REQUEST:
                            errorMsg = messageHolder.getExternalAccountInvalid();
                            break;
                        case FORBIDDEN:
                            errorMsg = messageHolder.getExternalAccountBlocked();
                            break;
                        case CONFLICT:
                            errorMsg = messageHolder.getAccountExists();
                            break;
                    }

                    dialogResult(errorMsg, false);
                    // Restores the form even when dialogResult returned early because the activity
                    // was finishing.
                    formView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

}
