/*
 * Runs the login screen. On each start it checks the stored cookies and username, and opens the
 * main screen straight away if both are present. Otherwise it fills and colours the form from
 * settings kept in preferences. Submitting validates the trimmed credentials, swaps the form for a
 * progress bar and calls the auth service. A session with accepted terms is stored, unsent offline
 * data is pushed and exam colours are fetched before the main screen opens; a session without
 * accepted terms first shows an agreement dialog. Sign-up and forgot-password links open either a
 * native screen or the embedded web view. A shared back-button flag and the scroll view's keyboard
 * switch are turned off while a request runs and are turned back on after a 300 ms delay.
 */
package com.beldedor.uolelearningcore.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.config.ApplicationConfig;
import com.beldedor.uolelearningcore.data.auth.SessionManager;
import com.beldedor.uolelearningcore.data.rest.cms.account.auth.AuthRestService;
import com.beldedor.uolelearningcore.data.rest.gateway.api.exam.ExamService;
import com.beldedor.uolelearningcore.data.sync.ApplicationAccessRequest;
import com.beldedor.uolelearningcore.data.sync.ContentAccessRequest;
import com.beldedor.uolelearningcore.data.sync.ContentConclusionRequest;
import com.beldedor.uolelearningcore.data.sync.ExamSubmissionRequest;
import com.beldedor.uolelearningcore.data.sync.ReactionEvaluationSubmissionRequest;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.data.vo.APIGenericResponseVO;
import com.beldedor.uolelearningcore.data.vo.Session;
import com.beldedor.uolelearningcore.facade.UnsentDataFacade;
import com.beldedor.uolelearningcore.models.OpeningType;
import com.beldedor.uolelearningcore.models.settings.ExamColors;
import com.beldedor.uolelearningcore.models.settings.ExamSettings;
import com.beldedor.uolelearningcore.models.settings.RemoteSettings;
import com.beldedor.uolelearningcore.models.settings.nested.ForgotPassword;
import com.beldedor.uolelearningcore.models.settings.nested.SignUp;
import com.beldedor.uolelearningcore.observers.OAuth2ObserverImpl;
import com.beldedor.uolelearningcore.tools.AnalyticsHelper;
import com.beldedor.uolelearningcore.tools.glide.ImageLoader;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;
import com.beldedor.uolelearningcore.tools.view.ViewUtils;
import com.beldedor.uolelearningcore.view.LoginScrollView;

import java.util.List;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Resource flag that picks landscape or portrait, MainActivity or MainSmartphoneActivity, and
     * whether the footer can expand and its ellipsis gets coloured.
     */
    @BindBool(R.bool.is_tablet)
    boolean isTablet;
    @BindView(R.id.login_button)
    Button loginButton;
    /**
     * Set to this in onCreate, and used as the context for the terms-accepted call made from
     * inside the agreement dialog listener.
     */
    Activity activity;
    @BindView(R.id.usernameDescription)
    TextView usernameDescription;
    @BindView(R.id.passwordDescription)
    TextView passwordDescription;
    @BindView(R.id.forgot_password)
    TextView forgotPassword;
    @BindView(R.id.main_layout)
    LoginScrollView mLoginScrollView;
    @BindView(R.id.sign_up)
    TextView signUp;
    /**
     * Message for the agreement dialog. It is assigned only when the remote terms text is
     * non-empty; otherwise it keeps its previous value, which starts as null.
     */
    protected String agreementText;
    @BindView(R.id.versionName)
    TextView versionName;
    /**
     * The three footer views are marked nullable so that binding does not fail on a layout that
     * lacks them.
     */
    @Nullable
    @BindView(R.id.ellipsis)
    TextView footerEllipsis;
    @Nullable
    @BindView(R.id.footer_text)
    TextView footerText;
    @Nullable
    @BindView(R.id.footer_background)
    View footerBackground;
    protected String termsText;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.login_main_background)
    View loginMainBackground;
    @BindView(R.id.img_login_background)
    ImageView imgLoginBackground;
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.webview)
    WebView webview;
    private VisualCustomization customizer;
    /**
     * True while a login or redirect is in progress; onBackPressed ignores back presses while it
     * is set, unless the web view is showing.
     */
    private boolean backButtonDisabled = false;
    /**
     * Tracks which of the two line limits onFooterClick last applied to the footer text.
     */
    protected boolean footerExpanded = false;
    /**
     * When true, onDestroy erases the stored cookies and the current session; accepting the
     * agreement sets it back to false.
     */
    protected boolean clearSessionOnDestroy = false;
    /**
     * Both link data objects stay null until setUpViews reads them; showLoginInputs reveals the
     * matching link only when the object is non-null.
     */
    private ForgotPassword forgotPasswordData = null;
    private SignUp signUpData = null;
    /**
     * Extra copied from the intent that started this screen into the intent that opens the main
     * screen.
     */
    private String customData;
    PreferencesManager prefs;
    private VisualCustomization visualCustomization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come first, because every annotated view field is null until it runs.
        ButterKnife.bind(this);
        activity = this;
        customizer = VisualCustomization.getInstance(getApplicationContext());
        // Keeps the soft keyboard closed when the screen first appears, instead of focusing the
        // username field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Applies a default colour from resources; setCustomLook later repaints the same views
        // with the configured colours.
        ViewUtils
                .setBackgroundColor(loginMainBackground, getResources().getColor(R.color.login_background));
        ViewUtils.setBackgroundColor(footerBackground, getResources().getColor(R.color.login_background));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        prefs = PreferencesManager.getInstance(getApplicationContext());
        // Locks the orientation by device type; tablets get landscape.
        setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo
                .SCREEN_ORIENTATION_PORTRAIT);
        versionName.setText(
                String.format(getString(R.string.version_format_mask), ApplicationConfig.VERSION_NAME));
        // A plain WebViewClient keeps link navigation inside the embedded view rather than handing
        // it to an external browser.
        webview.setWebViewClient(new WebViewClient());
        // JavaScript is enabled so the remote sign-up and forgot-password forms can run their
        // scripts.
        webview.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Toggles the terms footer on phones only. A collapsed footer (3 lines, ellipsis visible)
     * expands to at most 30 lines with the ellipsis hidden, and a second click reverses this.
     * requestLayout then re-measures the background so it fits the new text height.
     */
    public void onFooterClick(View v) {
        if (!isTablet) {
            if (!footerExpanded) {
                footerText.setMaxLines(30);
                footerEllipsis.setVisibility(View.INVISIBLE);
                footerExpanded = true;
            } else {
                footerText.setMaxLines(3);
                footerEllipsis.setVisibility(View.VISIBLE);
                footerExpanded = false;
            }
            footerBackground.requestLayout();
        }
    }

    public void onLoginClick(View v) {
        // Passes the raw field text on; trimming is done later by validation and by the login
        // call.
        requestLogin(username.getText().toString(), password.getText().toString());
    }

    /**
     * Skips the form when a previous login left both cookies and a username in preferences.
     */
    private void verifySession() {
        if (hasStoredSession()) {
            callMenu();
        }
    }

    @Override
    public void onDestroy() {
        if (clearSessionOnDestroy) {
            // Clears the stored cookies with a -1 argument and drops the in-memory session, so no
            // login survives this screen.
            prefs.storeCookies(null, -1);
            SessionManager.getInstance(this).setCurrentSession(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The keyboard listener is removed while stopped so that its callbacks cannot toggle views
        // on a hidden screen; onStart installs a new one.
        mLoginScrollView.setKeboardEvent(null);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keyboard catching is switched on at every start, which also undoes a disable left over
        // from before the screen was stopped.
        mLoginScrollView.catchKeyboardEvents(true);
        mLoginScrollView.setKeboardEvent(new LoginScrollView.KeyboardEvent() {
            @Override
            public void onKeyboardShow() {
                // Hides the version label and the footer while the keyboard is open, leaving room
                // for the inputs, and shows them again when it closes.
                versionName.setVisibility(View.GONE);
                footerBackground.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHide() {
                versionName.setVisibility(View.VISIBLE);
                footerBackground.setVisibility(View.VISIBLE);
            }
        });
        // callMenu finishes the activity but does not return from here, so the form setup below
        // still runs even when a stored session redirects.
        verifySession();
        RemoteSettings remoteSettings = prefs.getLook();
        setUpViews(remoteSettings);
    }

    /**
     * Applies the remote settings in a fixed order: messages, images, background, analytics, terms
     * footer, links, placeholders and descriptions, then input visibility and colours.
     */
    private void setUpViews(RemoteSettings remoteSettings) {
        // The message holder must be set here, because validateLoginInputs reads its messages for
        // the empty-field toasts.
        MessageHolder.setInstance(remoteSettings.getMessageHolder(getApplicationContext()));
        remoteSettings.getImagesHolder(this);
        setBackgroundImage();
        // The analytics id is assigned before the start event is sent, so the event uses the
        // configured id.
        ApplicationConfig.ANALYTICS_ID = remoteSettings.getAnalyticsId();
        AnalyticsHelper.with(getApplicationContext(), "Splash")
                .sendEvent(getString(R.string.category_aplication), getString(R.string.action_start),
                        new String());
        // With null or empty terms, the agreement text is left unchanged and the footer keeps the
        // visibility its layout gives it.
        String terms = remoteSettings.getTextTerms();
        if (terms != null && !terms.equals("")) {
            agreementText = remoteSettings.getTextAgreement();
        }
        if (terms != null && !terms.isEmpty()) {
            termsText = terms;
            footerText.setText(terms);
            footerText.setVisibility(View.VISIBLE);
            footerBackground.setVisibility(View.VISIBLE);
        }
        // Both objects are stored whether or not the matching has flag is true, and
        // showLoginInputs tests them for null rather than testing the flags.
        forgotPasswordData = remoteSettings.getForgotPassword();
        signUpData = remoteSettings.getSignUp();
        if (remoteSettings.hasForgotPassword()) {
            setupForgotPassword();
        }
        if (remoteSettings.hasSignUp()) {
            setupSignUp();
        }
        username.setHint(remoteSettings.getUsernamePlaceholder(getApplicationContext()));
        password.setHint(remoteSettings.getPasswordPlaceholder(getApplicationContext()));
        usernameDescription.setText(remoteSettings.getTextUsernameDescription());
        passwordDescription.setText(remoteSettings.getTextPasswordDescription());
        // Must follow the description updates above, because showLoginInputs hides each
        // description whose text is empty.
        showLoginInputs();
        setCustomLook();
    }

    /**
     * Reads the look from preferences again and loads the background from its URL only when that
     * URL is non-empty; otherwise the layout's image stays.
     */
    private void setBackgroundImage() {
        String loginBackgroundImg =
                prefs.getLook().getImagesHolder(LoginActivity.this).getLoginBackground();
        if (loginBackgroundImg != null && !loginBackgroundImg.isEmpty()) {
            ImageLoader.loadImageFromURL(this, imgLoginBackground, loginBackgroundImg);
        }
    }

    /**
     * Shows the sign-up link. On click, the NATIVE opening type starts SignUpActivity with four
     * text extras. Any other type shows the form URL in the embedded web view and hides the
     * version label and the footer, which onBackPressed restores.
     */
    private void setupSignUp() {
        signUp.setText(signUpData.getLabel());
        signUp.setVisibility(View.VISIBLE);
        signUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Input catching is disabled before either path; only the web view path is
                // re-enabled by the back button here.
                disableEventCatcher();
                if (signUpData.getOpeningType() == OpeningType.NATIVE) {
                    Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                    intent.putExtra("topTitleSignUp", signUpData.getTitle());
                    intent.putExtra("descriptionSignUp", signUpData.getDescription());
                    intent.putExtra("fieldNameSignUp", signUpData.getFieldName());
                    intent.putExtra("buttonSubmitSignUp", signUpData.getButtonSubmitText());
                    startActivity(intent);
                } else {
                    versionName.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    webview.loadUrl(signUpData.getFormUrl());
                    footerBackground.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Works like setupSignUp with the forgot-password extras, but the web view path also hides the
     * background image, which onBackPressed shows again.
     */
    private void setupForgotPassword() {
        forgotPassword.setText(forgotPasswordData.getLabel());
        forgotPassword.setVisibility(View.VISIBLE);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableEventCatcher();
                if (forgotPasswordData.getOpeningType() == OpeningType.NATIVE) {
                    final Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                    intent.putExtra("topTitleForgotPassword", forgotPasswordData.getTitle());
                    intent.putExtra("descriptionForgotPassword", forgotPasswordData.getDescription());
                    intent.putExtra("fieldNameForgotPassword", forgotPasswordData.getFieldName());
                    intent.putExtra("buttonSubmitForgotPassword", forgotPasswordData.getButtonSubmitText());
                    startActivity(intent);
                } else {
                    versionName.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    webview.loadUrl(forgotPasswordData.getFormUrl());
                    footerBackground.setVisibility(View.GONE);
                    imgLoginBackground.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A stored session counts only when both the cookies and the username are non-empty; this
     * local prefs hides the field of the same name.
     */
    protected boolean hasStoredSession() {
        PreferencesManager prefs = PreferencesManager.getInstance(this);
        String cookies = prefs.retrieveCookies();
        String username = prefs.retrieveUsername();
        return !cookies.isEmpty() && !username.isEmpty();
    }

    /**
     * Trims both values before checking them. The toast names the username when it is blank, and
     * the password otherwise; for example, username "  " with password "x" gives the username
     * message, and two blank fields also give the username message.
     */
    private boolean validateLoginInputs(String username, String password) {
        username = username.trim();
        password = password.trim();
        MessageHolder m = MessageHolder.getInstance(this);
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, ((username.isEmpty()) ? m.getUsername() : m.getPassword()),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void requestLogin(final String username, String password) {
        // The keyboard is hidden even when validation then fails.
        ViewUtils.hideSoftKeyboard(this);
        final AuthRestService authService = AuthRestService.getInstance(this);
        if (validateLoginInputs(username, password)) {
            // From here until a callback restores the form, back presses and keyboard events are
            // ignored and only the progress bar is visible.
            disableEventCatcher();
            hideLoginInputs();
            progress.setVisibility(View.VISIBLE);
            authService
                    .attachObserver(new OAuth2ObserverImpl())
                    .login(username.trim(), password.trim(), new OnResponseCallback<Session>() {
                        @Override
                        public void onContentReceived(final Session session) {
                            // Each callback detaches the observer attached for this request, so
                            // observers do not pile up over repeated attempts.
                            authService.detachAllObservers();
                            if (session.terms_accepted) {
                                PreferencesManager.getInstance(LoginActivity.this).storeUsername(username);
                                PreferencesManager.getInstance(LoginActivity.this).storeSession(session);
                                SessionManager.getInstance(LoginActivity.this).setCurrentSession(session);
                                // Cookies are read back from preferences after the session is
                                // stored and passed as the auth info for the offline sync.
                                String authInfo = PreferencesManager.getInstance(LoginActivity.this).retrieveCookies();
                                syncOfflineData(username, authInfo);
                                try {
                                    // Exam settings decide when the main screen opens; a
                                    // synchronous HttpRestException brings the form back with the
                                    // session already stored.
                                    getExamSettings();
                                } catch (HttpRestException e) {
                                    e.printStackTrace();
                                    showLoginInputs();
                                    progress.setVisibility(View.GONE);
                                    enableEventCatcher();
                                }
                            } else {
                                // Avoids building a dialog for an activity that is already
                                // finishing, and resets the form instead.
                                if (isFinishing()) {
                                    enableEventCatcher();
                                    showLoginInputs();
                                    progress.setVisibility(View.GONE);
                                    return;
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                builder
                                        .setMessage(agreementText)
                                        .setTitle(getString(R.string.agreement_title))
                                        .setNegativeButton(getString(R.string.i_dont_accept),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // Declining logs out, and both the success and the
                                                        // failure callbacks clear the local cookies,
                                                        // username and session, so the local state is reset
                                                        // even if the server call fails.
                                                        AuthRestService.getInstance(LoginActivity.this)
                                                                .logout(new OnResponseCallback<APIGenericResponseVO>() {
                                                                    @Override
                                                                    public void onContentReceived(APIGenericResponseVO response) {
                                                                        invalidateSession();
                                                                    }

                                                                    @Override
                                                                    public void onContentFailed(APICommunicationException exception) {
                                                                        invalidateSession();
                                                                    }

                                                                    private void invalidateSession() {
                                                                        prefs.storeCookies(null, -1);
                                                                        prefs.storeUsername(null);
                                                                        SessionManager.getInstance(LoginActivity.this).setCurrentSession(null);
                                                                        showLoginInputs();
                                                                        progress.setVisibility(View.GONE);
                                                                        enableEventCatcher();
                                                                    }
                                                                });
                                                    }
                                                })
                                        .setPositiveButton(getString(R.string.i_accept),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // Accepting stores the username and the in-memory
                                                        // session, sends the terms-accepted call without a
                                                        // callback, and opens the main screen at once.
                                                        // Unlike the accepted-terms path, it does not store
                                                        // the session object, sync offline data or fetch
                                                        // exam settings.
                                                        LoginActivity.this.clearSessionOnDestroy = false;
                                                        PreferencesManager.getInstance(LoginActivity.this)
                                                                .storeUsername(username);
                                                        SessionManager.getInstance(LoginActivity.this)
                                                                .setCurrentSession(session);
                                                        AuthRestService.getInstance(activity)
                                                                .termsAccepted(null);
                                                        callMenu();
                                                    }
                                                });

                                builder.show();
                            }
                        }

                        @Override
                        public void onContentFailed(APICommunicationException exception) {
                            authService.detachAllObservers();
                            disableEventCatcher();
                            // The footer hidden by the keyboard listener is shown again along with
                            // the form, and input catching comes back after the usual delay.
                            footerBackground.setVisibility(View.VISIBLE);
                            showLoginInputs();
                            progress.setVisibility(View.GONE);
                            enableEventCatcher();
                        }
                    });
        }
    }

    /**
     * On success, the received colour list is wrapped in an ExamSettings and stored, then the main
     * screen opens. A 404 opens the main screen without stored colours. Any other error code, for
     * example 500, brings the form back even though the session is already stored.
     */
    final void getExamSettings() throws HttpRestException {
        new ExamService(getApplicationContext())
                .getExamSettings(new OnResponseCallback<List<ExamColors>>() {
                    @Override
                    public void onContentReceived(List<ExamColors> data) {
                        ExamSettings examSettings = new ExamSettings();
                        examSettings.setExamColors(data);
                        prefs.storeExamLook(examSettings);
                        callMenu();
                    }

                    @Override
                    public void onContentFailed(APICommunicationException exception) {
                        if (
                                exception.getErrorCode() == 404) {
                            callMenu();
                        } else {
                            showLoginInputs();
                            progress.setVisibility(View.GONE);
                            enableEventCatcher();
                        }
                    }
                });
    }

    final void callMenu() {
        // The screen class depends on the tablet flag, and the flags make it start a new task and
        // clear any copy already above it.
        Intent i = new Intent(this, isTablet ? MainActivity.class : MainSmartphoneActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // getIntent returns the latest intent because onNewIntent replaces it, so the newest
        // custom data is forwarded.
        customData = getIntent().getStringExtra("extra_custom_data");
        i.putExtra("extra_custom_data", customData);
        startActivity(i);
        // Finishing removes the login screen from the back stack once the main screen starts.
        finish();
    }

    /**
     * Hands all five kinds of unsent record to the facade along with the username and cookie
     * string; nothing here waits for the result.
     */
    final void syncOfflineData(final String username, final String authInfo) {
        new UnsentDataFacade()
                .send(username, authInfo, new ContentAccessRequest(this),
                        new ApplicationAccessRequest(this), new ContentConclusionRequest(this),
                        new ExamSubmissionRequest(this), new ReactionEvaluationSubmissionRequest(this));
    }

    /**
     * Turns off keyboard-event catching and blocks the back button at once, unlike the delayed
     * re-enable.
     */
    protected void disableEventCatcher() {
        Log.i(TAG, "event catcher: disabled");
        mLoginScrollView.catchKeyboardEvents(false);
        backButtonDisabled = true;
    }

    // Keyboard events and the back button are re-enabled after a short delay
    protected void enableEventCatcher() {
        Log.i(TAG, "event catcher: enabling...");
        // The runnable runs 300 ms later on the scroll view's queue; a disableEventCatcher call
        // made within that window is overridden when it fires.
        mLoginScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "event catcher: enabled");
                mLoginScrollView.catchKeyboardEvents(true);
                backButtonDisabled = false;
            }
        }, 300);
    }

    /**
     * Each description is shown only when it has text, so empty remote descriptions take no space.
     * The links appear only once their data has been loaded.
     */
    final void showLoginInputs() {
        usernameDescription
                .setVisibility((usernameDescription.getText().toString().length() > 0) ? View.VISIBLE : View.GONE);
        passwordDescription
                .setVisibility((passwordDescription.getText().toString().length() > 0) ? View.VISIBLE : View.GONE);
        username.setVisibility(View.VISIBLE);
        password.setVisibility(View.VISIBLE);
        if (forgotPasswordData != null) {
            forgotPassword.setVisibility(View.VISIBLE);
        }
        if (signUpData != null) {
            signUp.setVisibility(View.VISIBLE);
        }
        loginButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the two links as well, whatever their configuration; showLoginInputs brings them back
     * according to their data.
     */
    private void hideLoginInputs() {
        username.setVisibility(View.GONE);
        password.setVisibility(View.GONE);
        forgotPassword.setVisibility(View.GONE);
        signUp.setVisibility(View.GONE);
        usernameDescription.setVisibility(View.GONE);
        passwordDescription.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
    }

    /**
     * Every colour is looked up through a property name taken from string resources, so the look
     * follows the customizer, not the colour resources used in onCreate.
     */
    private void setCustomLook() {
        ViewPainter.setBackgroundColor(findViewById(R.id.login_main_background),
                getColorProperty(R.string.login_main_background_color));
        ViewPainter.setBackgroundColor(footerBackground,
                getColorProperty(R.string.login_sub_background_color));
        // The ellipsis is coloured only on phones, matching onFooterClick, which uses it only
        // there.
        if (!isTablet) {
            ViewPainter.setTextColor(footerEllipsis,
                    getColorProperty(R.string.login_terms_text_color));
        }
        ViewPainter.setTextColor(versionName, getColorProperty(R.string.button_background_color));
        // The version label reuses the button colour, dimmed to 60 percent opacity.
        versionName.setAlpha(.6f);
        ViewPainter.setTextColor(forgotPassword,
                getColorProperty(R.string.login_forgotpassword_text_color));
        ViewPainter.setTextColor(signUp, getColorProperty(R.string.login_signup_text_color));
        ViewPainter.setTextColor(footerText, getColorProperty(R.string.login_terms_text_color));
        ViewPainter
                .setBackgroundColor(username, getColorProperty(R.string.userinput_background_color));
        ViewPainter
                .setBackgroundColor(password, getColorProperty(R.string.userinput_background_color));
        ViewPainter.setEditTextColor(username, getColorProperty(R.string.userinput_text_color));
        ViewPainter.setEditTextColor(password, getColorProperty(R.string.userinput_text_color));
        ViewPainter.setEditTextHintColor(username,
                getColorProperty(R.string.userinput_placeholder_text_color));
        ViewPainter.setEditTextHintColor(password,
                getColorProperty(R.string.userinput_placeholder_text_color));
        ViewPainter.setBackgroundColor(loginButton, getColorProperty(R.string.button_background_color));
        ViewPainter.setButtonTextColor(loginButton, getColorProperty(R.string.button_tint_color));
        ViewPainter.setTextColor(usernameDescription,
                getColorProperty(R.string.login_input_description_text));
        ViewPainter.setTextColor(passwordDescription,
                getColorProperty(R.string.login_input_description_text));
        ViewUtils.underlineTextView(forgotPassword);
        ViewUtils.underlineTextView(signUp);
        username
                .setHintTextColor(getColorProperty(R.string.userinput_placeholder_text_color));
        password
                .setHintTextColor(getColorProperty(R.string.userinput_placeholder_text_color));
        // The keyboard's Done action on the password field submits like the button; returning true
        // consumes the action, and any other action goes on to default handling.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    requestLogin(username.getText().toString(), password.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Index 2 of the compound drawables is the button's right-hand drawable, which is tinted
        // separately.
        ViewPainter.setDrawableColor(loginButton.getCompoundDrawables()[2],
                getColorProperty(R.string.login_button_tint_color));
    }

    @SuppressLint("Override")
    private int getColorProperty(int resourceId) {
        return customizer.getColorForProperty(getString(resourceId));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * While the web view is showing, back closes it: the background, version label and footer are
     * restored, about:blank replaces the form page, and input catching is re-enabled. Otherwise
     * back works normally only when no request has disabled it.
     */
    @Override
    public void onBackPressed() {
        if (webview.getVisibility() == View.VISIBLE) {
            imgLoginBackground.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            versionName.setVisibility(View.VISIBLE);
            footerBackground.setVisibility(View.VISIBLE);
            webview.loadUrl("about:blank");
            enableEventCatcher();
        } else if (!backButtonDisabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets callMenu forward the custom data of the newest intent,
        // not the one that created the activity.
        setIntent(intent);
    }
}
