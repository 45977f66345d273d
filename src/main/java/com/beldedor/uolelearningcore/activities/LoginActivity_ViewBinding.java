/*
 * Binds the login screen's views from a source view into the fields of a LoginActivity and clears
 * them again. The constructor looks each view up by id and assigns it to the target; unbind then
 * sets the same view fields to null and drops the target, so it can run only once per binding.
 */
package com.beldedor.uolelearningcore.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.view.LoginScrollView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, when the layout lacks the id or the
    // view has another type; the rest of the constructor then does not run.
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", Button.class);
    target.usernameDescription = Utils.findRequiredViewAsType(source, R.id.usernameDescription, "field 'usernameDescription'", TextView.class);
    target.passwordDescription = Utils.findRequiredViewAsType(source, R.id.passwordDescription, "field 'passwordDescription'", TextView.class);
    target.forgotPassword = Utils.findRequiredViewAsType(source, R.id.forgot_password, "field 'forgotPassword'", TextView.class);
    target.mLoginScrollView = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mLoginScrollView'", LoginScrollView.class);
    target.signUp = Utils.findRequiredViewAsType(source, R.id.sign_up, "field 'signUp'", TextView.class);
    target.versionName = Utils.findRequiredViewAsType(source, R.id.versionName, "field 'versionName'", TextView.class);
    // The footer views are @Nullable: a layout without them leaves the fields null instead of
    // throwing.
    target.footerEllipsis = Utils.findOptionalViewAsType(source, R.id.ellipsis, "field 'footerEllipsis'", TextView.class);
    target.footerText = Utils.findOptionalViewAsType(source, R.id.footer_text, "field 'footerText'", TextView.class);
    // Looked up without a type check or a required check, so it stays null when the layout has no
    // footer_background.
    target.footerBackground = source.findViewById(R.id.footer_background);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // Kept as a plain View, with no cast to a subtype.
    target.loginMainBackground = Utils.findRequiredView(source, R.id.login_main_background, "field 'loginMainBackground'");
    target.imgLoginBackground = Utils.findRequiredViewAsType(source, R.id.img_login_background, "field 'imgLoginBackground'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    // isTablet is a primitive read once from resources. unbind leaves it as it is.
    target.isTablet = source.getResources().getBoolean(R.bool.is_tablet);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call, after the target was cleared, throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each view field to null lets the activity stop holding the views once its layout is
    // gone.
    target.loginButton = null;
    target.usernameDescription = null;
    target.passwordDescription = null;
    target.forgotPassword = null;
    target.mLoginScrollView = null;
    target.signUp = null;
    target.versionName = null;
    target.footerEllipsis = null;
    target.footerText = null;
    target.footerBackground = null;
    target.progress = null;
    target.loginMainBackground = null;
    target.imgLoginBackground = null;
    target.username = null;
    target.password = null;
    target.webview = null;

    // Clearing the target makes any later unbind fail at the check above.
    this.target = null;
  }
}
