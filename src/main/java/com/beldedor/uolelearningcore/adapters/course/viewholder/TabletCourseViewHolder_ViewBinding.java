/*
 * Extends the shared row binding with the tablet layout's count and size labels and the parts of
 * the download button. The base constructor runs first, so a layout missing a shared id fails
 * before these lookups. In unbind, target is saved before super.unbind, which sets it to null.
 */
package com.beldedor.uolelearningcore.adapters.course.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

public class TabletCourseViewHolder_ViewBinding<T extends TabletCourseViewHolder> extends CourseViewHolder_ViewBinding<T> {
  @UiThread
  public TabletCourseViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.numContents = Utils.findRequiredViewAsType(source, R.id.number_of_contents, "field 'numContents'", TextViewRoboto.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextViewRoboto.class);
    // Because T is a TabletCourseViewHolder, this writes the subclass's RelativeLayout field, not
    // the base View field of the same name.
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.download_button, "field 'btnDownload'", RelativeLayout.class);
    target.btnTitle = Utils.findRequiredViewAsType(source, R.id.button_title, "field 'btnTitle'", TextViewRoboto.class);
    target.btnSubtitle = Utils.findRequiredViewAsType(source, R.id.button_subtitle, "field 'btnSubtitle'", TextViewRoboto.class);
    target.downloadSymbolFrame = Utils.findRequiredViewAsType(source, R.id.download_symbol_frame, "field 'downloadSymbolFrame'", FrameLayout.class);
    target.downloadSymbol = Utils.findRequiredViewAsType(source, R.id.download_symbol, "field 'downloadSymbol'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.numContents = null;
    target.size = null;
    target.btnDownload = null;
    target.btnTitle = null;
    target.btnSubtitle = null;
    target.downloadSymbolFrame = null;
    // These fields are cleared after super.unbind, so on a second unbind the base class throws
    // before these lines run.
    target.downloadSymbol = null;
  }
}
