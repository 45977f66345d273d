/*
 * Connects VrVideoFragment's annotated view fields to the views of an inflated layout and routes
 * taps on the play image to loadVideo. The constructor looks up each view by id and expected type,
 * failing with the quoted field description when one is absent or of the wrong type. The play view
 * is kept so unbind can detach its listener. unbind clears every field and the target, and a
 * second call throws.
 */
package com.beldedor.uolelearningcore.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;

public class VrVideoFragment_ViewBinding<T extends VrVideoFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View imgPlayView;

  @UiThread
  public VrVideoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tracksFragmentLayout = Utils.findRequiredViewAsType(source, R.id.tracksFragmentLayout, "field 'tracksFragmentLayout'", ScrollView.class);
    target.layoutThumbnail = Utils.findRequiredViewAsType(source, R.id.layoutThumbnail, "field 'layoutThumbnail'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtAuthor = Utils.findRequiredViewAsType(source, R.id.txtAuthor, "field 'txtAuthor'", TextView.class);
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    // imgPlay is looked up as a plain View first, because the same view both fills the field and
    // receives the click listener.
    View view = Utils.findRequiredView(source, R.id.imgPlay, "field 'imgPlay' and method 'loadVideo'");
    target.imgPlay = Utils.castView(view, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
    imgPlayView = view;
    // The debouncing listener suppresses rapid repeated taps, so one burst of taps opens the
    // player only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loadVideo(clicked);
      }
    });
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'layoutInfo'", LinearLayout.class);
    target.imgWarningInfo = Utils.findRequiredViewAsType(source, R.id.imgWarningInfo, "field 'imgWarningInfo'", ImageView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txtInfo, "field 'txtInfo'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once; a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tracksFragmentLayout = null;
    target.layoutThumbnail = null;
    target.txtTitle = null;
    target.txtAuthor = null;
    target.imgThumbnail = null;
    target.imgPlay = null;
    target.txtDescription = null;
    target.layoutInfo = null;
    target.imgWarningInfo = null;
    target.txtInfo = null;
    target.progressBar = null;

    // Dropping the listener stops it from calling loadVideo on a fragment whose views have been
    // released.
    imgPlayView.setOnClickListener(null);
    imgPlayView = null;

    this.target = null;
  }
}
