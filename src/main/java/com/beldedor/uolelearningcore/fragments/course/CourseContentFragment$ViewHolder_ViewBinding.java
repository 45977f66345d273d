/*
 * Binds a CourseContentFragment.ViewHolder to its layout. The constructor looks up six required
 * views in the source view and stores them in the holder's public fields. unbind() sets those
 * fields to null and detaches the holder, so it can run only once.
 */
package com.beldedor.uolelearningcore.fragments.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;

public class CourseContentFragment$ViewHolder_ViewBinding<T extends CourseContentFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CourseContentFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, if the id is missing from the
    // source view or the view has the wrong type.
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.empty_message, "field 'emptyMessage'", TextView.class);
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", RelativeLayout.class);
    target.imgChevron = Utils.findRequiredViewAsType(source, R.id.imgChevron, "field 'imgChevron'", ImageView.class);
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet2, "field 'bottomSheet'");
    target.container = Utils.findRequiredViewAsType(source, R.id.bgLayout, "field 'container'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyMessage = null;
    target.holder = null;
    target.imgChevron = null;
    target.background = null;
    target.bottomSheet = null;
    target.container = null;

    this.target = null;
  }
}
