/*
 * Shows a screen where the user enters an account identifier and requests a password reset.
 * onCreate fills the title, button label, description and hint from intent extras, colors the
 * views through VisualCustomization and attaches InputTextWatcher to the field. The submit button
 * starts faded with no click listener, and the watcher enables it only while the field holds text.
 * A click hides the form, shows the progress bar and calls AuthRestService.resetPassword. The
 * callback hands a message to dialogResult, which on success returns to LoginActivity once the
 * user confirms, and on failure leaves the user on the restored form.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.AlertDialog;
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
import com.beldedor.uolelearningcore.data.dto.AccountDTO;
import com.beldedor.uolelearningcore.data.rest.cms.account.auth.AuthRestService;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.data.vo.Recipients;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.view.ViewUtils;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Intent extra keys read in onCreate; getStringExtra yields null for a key the caller did not
     * put, which leaves that view's text or hint empty.
     */
    public static final String TOP_TITLE = "topTitleForgotPassword";
    public static final String BUTTON_SUBMIT_TEXT = "buttonSubmitForgotPassword";
    public static final String DESCRIPTION = "descriptionForgotPassword";
    public static final String FIELD_NAME = "fieldNameForgotPassword";
    @BindView(R.id.layoutForgotPassword)
    LinearLayout layoutForgotPassword;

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

    /**
     * Chooses between the tablet and phone logo drawables, and when true locks the screen to
     * landscape.
     */
    @BindBool(R.bool.is_tablet)
    boolean isTablet;

    private VisualCustomization customization;

    /**
     * Assigned anew on each submit click, so it stays null until the first request.
     */
    private AuthRestService authRestService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife binds, because binding looks up every
        // required view id in it.
        setContentView(com.beldedor.uolelearningcore.R.layout.activity_forgot_password);

        // ButterKnife
        ButterKnife.bind(this);

        // Get intent string extras
        this.txtTitle.setText(getIntent().getStringExtra(TOP_TITLE));
        this.btnSubmit.setText(getIntent().getStringExtra(BUTTON_SUBMIT_TEXT));
        this.description.setText(getIntent().getStringExtra(DESCRIPTION));
        this.inputText.setHint(getIntent().getStringExtra(FIELD_NAME));

        // Customization
        customization = VisualCustomization.getInstance(this);

        // Toolbar
        setUpToolbar();

        // Logo image
        imgLogo.setImageResource(isTablet ? com.beldedor.uolelearningcore.R.drawable.image_logo_small_tablet : com.beldedor.uolelearningcore.R.drawable.image_logo_small_phone);

        // Orientation
        if (isTablet) {
            // Only tablets are locked to landscape; on phones the requested orientation is left
            // unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Colors
        setViewColors();

        // Form click listener
        inputText.addTextChangedListener(new InputTextWatcher());
    }

    /**
     * Define behavior for the toolbar
     */
    private void setUpToolbar() {
        // Toolbar setup
        setSupportActionBar(logoTopBar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // logoTopBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Toolbar navigation button click listener
        logoTopBar.setNavigationOnClickListener(view -> onBackPressed());

        // Toolbar navigation button customization
        final Drawable drawableBack = ViewUtils.resizeDrawable(getResources().getDrawable(com.beldedor.uolelearningcore.R.drawable.icon_back_button), this, 14, 14);
        // The back icon is resized to 14 by 14 and tinted with the customized navigation color
        // before it becomes the up indicator.
        ViewPainter.setDrawableColor(drawableBack, this.customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.navigationbar_backbutton_icon_image)));
        getSupportActionBar().setHomeAsUpIndicator(drawableBack);
    }

    /**
     * Define colors for all views in the screen
     */
    private void setViewColors() {
        // Background
        ViewPainter.setBackgroundColor(layoutForgotPassword, this.customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.forgot_password_background_color)));
        // Logo top bar background color
        ViewPainter.setBackgroundColor(logoTopBar, this.customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.forgot_password_top_bar_background_color)));
        // Logo title bar background color
        ViewPainter.setBackgroundColor(titleBar, this.customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.forgot_password_title_bar_background_color)));
        // Title text color
        ViewPainter.setTextColor(this.txtTitle, this.customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.forgot_password_title_text_color)));
        // Description text color
        ViewPainter.setTextColor(this.description, this.customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.forgot_password_description_text_color)));
        // Submit button background and text color
        ViewPainter.setBackgroundColor(this.btnSubmit, this.customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.forgot_password_button_background_color)));
        ViewPainter.setTextColor(this.btnSubmit, this.customization.getColorForProperty(getResources().getString(com.beldedor.uolelearningcore.R.string.forgot_password_button_tint_color)));
        // Starts the button at alpha 64 of 255, about a quarter opacity, to match the still-empty
        // field; InputTextWatcher switches between 64 and 255 as text appears or disappears.
        this.btnSubmit.getBackground().setAlpha(64);
    }

    @Override
    public void onBackPressed() {
        // The toolbar's navigation button also routes here, so leaving this screen either way
        // opens a new LoginActivity and finishes this one instead of just popping back.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Inner class that handles form click listener for the "Submit" button
     */
    private class OnSubmitFormClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Hides keyboard
            ViewUtils.hideSoftKeyboard(ForgotPasswordActivity.this);

            // Shows the progress and hides the form view
            formView.setVisibility(View.GONE);
            // Hiding the form stops further edits and clicks while the request runs.
            progressBar.setVisibility(View.VISIBLE);

            // Requests the password reset
            authRestService = new AuthRestService(ForgotPasswordActivity.this);
            // The input is trimmed before sending, so "  abc " goes out as "abc"; input of only
            // spaces enables the button but sends an empty value.
            authRestService.resetPassword(new AccountDTO(inputText.getText().toString().trim()), new OnResponseCallback<Recipients>() {
                @Override
                public void onContentReceived(final Recipients recipients) {
                    // Guides the user to login again if successful
                    String message = MessageHolder.getInstance(ForgotPasswordActivity.this).getResetPassword(recipients);
                    // With true, pressing the dialog button opens LoginActivity and finishes this
                    // screen, so the form is not made visible again on success and the progress
                    // bar stays up behind the dialog.
                    dialogResult(message, true);
                }

                @Override
                public void onContentFailed(APICommunicationException e) {
                    // Every failure gets the same invalid-account message; the exception itself is
                    // not inspected.
                    String message = MessageHolder.getInstance(ForgotPasswordActivity.this).getInvalidAccountError();
                    dialogResult(message, false);

                    // Shows the form and hides the progress view again
                    formView.setVisibility(View.VISIBLE);
                    // The text is still in the field, so the button stays enabled and the user can
                    // correct it and resubmit.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows a dialog to the user to indicate if the password reset was successful or not.
     *
     * @param message       text shown in the dialog
     * @param returnToLogin whether confirming the dialog goes back to the login screen
     */
    private void dialogResult(String message, boolean returnToLogin) {
        // The user may have left the screen while the request ran
        if (isFinishing() || isDestroyed()) {
            // Building and showing an AlertDialog on a finishing or destroyed activity can fail
            // with a window token error, so the result is dropped instead.
            return;
        }
        // Creates dialog
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(txtTitle.getText());
        dialog.setMessage(message);
        // Not cancelable, so the button is the only way to close it; on failure it just dismisses
        // the dialog.
        dialog.setCancelable(false);
        dialog.setButton(getString(com.beldedor.uolelearningcore.R.string.forgot_password_button_ok), (dialog1, which) -> {
            // Returns to login if is to return to login
            if (returnToLogin) {
                startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Keeps the submit button's look and click listener in step with whether the field holds any
     * text; only onTextChanged does work.
     */
    class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Check for text content before defining button click listener
            if (inputText.getText().toString().length() > 0) {
                btnSubmit.getBackground().setAlpha(255);
                // A view holds one click listener, so setting a new one on each keystroke replaces
                // the previous one.
                btnSubmit.setOnClickListener(new OnSubmitFormClickListener());
            } else {
                btnSubmit.getBackground().setAlpha(64);
                // With no listener, taps on the faded button do nothing, so resetPassword is never
                // called while the field is empty.
                btnSubmit.setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
