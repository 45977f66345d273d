/*
 * Binds the shared row views of a CourseViewHolder by looking each id up under a source view and
 * writing the result into the holder's public fields; unbind clears them again. Subclass bindings
 * call this constructor first and then fill their own fields. In unbind, subclasses read target
 * before calling super, because this class resets target to null. A binding can be unbound once; a
 * second call throws IllegalStateException.
 */
package com.beldedor.uolelearningcore.adapters.course.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;

/**
 * The type parameter gives subclasses a typed target, so they can reach their own extra fields
 * without casting.
 */
public class CourseViewHolder_ViewBinding<T extends CourseViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the sign of a repeated call.
   */
  protected T target;

  @UiThread
  public CourseViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing under source or
    // the view is of another class, and the field description goes into the message. A layout
    // lacking any of these ids therefore fails here instead of later through a null field.
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", RelativeLayout.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", FrameLayout.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.backgroundOverlay = Utils.findRequiredViewAsType(source, R.id.backgroundOverlay, "field 'backgroundOverlay'", RelativeLayout.class);
    target.backgroundOverlayDetail = Utils.findRequiredViewAsType(source, R.id.backgroundOverlayDetail, "field 'backgroundOverlayDetail'", RelativeLayout.class);
    target.infoChevronLayout = Utils.findRequiredViewAsType(source, R.id.infoChevronLayout, "field 'infoChevronLayout'", RelativeLayout.class);
    target.chevronArrowToAdditionalOverlay = Utils.findRequiredViewAsType(source, R.id.chevronArrowToAdditionalOverlay, "field 'chevronArrowToAdditionalOverlay'", RelativeLayout.class);
    target.imgInfo = Utils.findRequiredViewAsType(source, R.id.imgInfo, "field 'imgInfo'", ImageView.class);
    target.infoBasicLayout = Utils.findRequiredViewAsType(source, R.id.infoBasicLayout, "field 'infoBasicLayout'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The view id and field name differ here: the txtPlace view is stored in place.
    target.place = Utils.findRequiredViewAsType(source, R.id.txtPlace, "field 'place'", TextView.class);
    target.txtStart = Utils.findRequiredViewAsType(source, R.id.txtStart, "field 'txtStart'", TextView.class);
    target.txtEnd = Utils.findRequiredViewAsType(source, R.id.txtEnd, "field 'txtEnd'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtHour = Utils.findRequiredViewAsType(source, R.id.txtHour, "field 'txtHour'", TextView.class);
    target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.downloadProgressBar, "field 'downloadProgressBar'", ProgressBar.class);
    target.infoDetailLayout = Utils.findRequiredViewAsType(source, R.id.infoDetailLayout, "field 'infoDetailLayout'", RelativeLayout.class);
    target.imgCloseInfo = Utils.findRequiredViewAsType(source, R.id.imgCloseInfo, "field 'imgCloseInfo'", ImageView.class);
    target.txtDetails = Utils.findRequiredViewAsType(source, R.id.txtDetails, "field 'txtDetails'", TextView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", TextView.class);
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", FrameLayout.class);
    target.additionalChevronLayout = Utils.findRequiredViewAsType(source, R.id.additionalChevronLayout, "field 'additionalChevronLayout'", RelativeLayout.class);
    target.chevronArrowToInfoOverlay = Utils.findRequiredViewAsType(source, R.id.chevronArrowToInfoOverlay, "field 'chevronArrowToInfoOverlay'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A first unbind has already set target to null, so any later call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each field to null drops the holder's references to the row views, so the holder no
    // longer keeps that layout reachable.
    target.mainContent = null;
    target.infoLayout = null;
    target.background = null;
    target.backgroundOverlay = null;
    target.backgroundOverlayDetail = null;
    target.infoChevronLayout = null;
    target.chevronArrowToAdditionalOverlay = null;
    target.imgInfo = null;
    target.infoBasicLayout = null;
    target.title = null;
    target.place = null;
    target.txtStart = null;
    target.txtEnd = null;
    target.txtDate = null;
    target.txtHour = null;
    target.downloadProgressBar = null;
    target.infoDetailLayout = null;
    target.imgCloseInfo = null;
    target.txtDetails = null;
    target.details = null;
    target.holder = null;
    target.additionalChevronLayout = null;
    target.chevronArrowToInfoOverlay = null;

    // Cleared last so the guard trips on any later call, including a subclass unbind that calls
    // super.
    this.target = null;
  }
}
