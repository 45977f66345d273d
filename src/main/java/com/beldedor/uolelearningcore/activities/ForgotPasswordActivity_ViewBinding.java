/*
 * Fills ForgotPasswordActivity's annotated fields from a view tree and clears them again. The
 * constructor looks up each view id in source and casts it to the field's type, and it reads
 * is_tablet from the source's resources. An id that is absent or of the wrong type makes the
 * lookup throw, so the layout must contain every one. unbind nulls each view field once and
 * rejects a second call.
 */
package com.beldedor.uolelearningcore.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;

public class ForgotPasswordActivity_ViewBinding<T extends ForgotPasswordActivity> implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind clears it.
   */
  protected T target;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.logoTopBar = Utils.findRequiredViewAsType(source, R.id.logoTopBar, "field 'logoTopBar'", Toolbar.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Toolbar.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.inputText, "field 'inputText'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.formView = Utils.findRequiredView(source, R.id.scrollViewForm, "field 'formView'");
    target.layoutForgotPassword = Utils.findRequiredViewAsType(source, R.id.layoutForgotPassword, "field 'layoutForgotPassword'", LinearLayout.class);
    // A plain boolean copied once, so unbind leaves it untouched.
    target.isTablet = source.getResources().getBoolean(R.bool.is_tablet);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.logoTopBar = null;
    target.titleBar = null;
    target.imgLogo = null;
    target.txtTitle = null;
    target.description = null;
    target.inputText = null;
    target.btnSubmit = null;
    target.progressBar = null;
    target.formView = null;
    target.layoutForgotPassword = null;

    // Clearing target drops the reference to the activity and marks this binding as used.
    this.target = null;
  }
}
