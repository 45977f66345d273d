/*
 * Fills the base holder's five view fields from a row view, and unbind clears them and the target
 * reference so the widgets can be released. Subclass bindings call this constructor first and
 * extend unbind.
 */
package com.beldedor.uolelearningcore.adapters.category.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.ui.RightEdgeCroppedFitImageView;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

public class CategoryViewHolder_ViewBinding<T extends CategoryViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CategoryViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type; the quoted
    // text names the field in that error.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", RightEdgeCroppedFitImageView.class);
    target.leftContent = Utils.findRequiredViewAsType(source, R.id.left_content, "field 'leftContent'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextViewRoboto.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextViewRoboto.class);
    target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.download_progressbar, "field 'downloadProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.background = null;
    target.leftContent = null;
    target.title = null;
    target.description = null;
    target.downloadProgressBar = null;

    this.target = null;
  }
}
