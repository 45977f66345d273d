/*
 * Extends the base binding for the tablet holder: the base constructor fills the base-class
 * fields, then this constructor fills the tablet's own fields, including the four that share base
 * names. unbind clears the tablet fields after the base fields.
 */
package com.beldedor.uolelearningcore.adapters.category.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.ui.RightEdgeCroppedFitImageView;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

public class TabletCategoryViewHolder_ViewBinding<T extends TabletCategoryViewHolder> extends CategoryViewHolder_ViewBinding<T> {

  @UiThread
  public TabletCategoryViewHolder_ViewBinding(T target, View source) {
    // Because target is typed as the base holder inside the base constructor, its assignments land
    // in the hidden base fields; the lines below fill this class's fields of the same name from
    // the same ids, so both point at the same widgets.
    super(target, source);

    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", RightEdgeCroppedFitImageView.class);
    target.leftContent = Utils.findRequiredViewAsType(source, R.id.left_content, "field 'leftContent'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextViewRoboto.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextViewRoboto.class);
    target.rightContent = Utils.findRequiredViewAsType(source, R.id.right_content, "field 'rightContent'", RelativeLayout.class);
    target.numContents = Utils.findRequiredViewAsType(source, R.id.number_of_contents, "field 'numContents'", TextViewRoboto.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextViewRoboto.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextViewRoboto.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.download_button, "field 'btnDownload'", RelativeLayout.class);
    // touchFeedbackButton and footer are fetched as plain View with no type check, since their
    // fields are declared as View.
    target.touchFeedbackButton = Utils.findRequiredView(source, R.id.touchFeedbackButton, "field 'touchFeedbackButton'");
    target.btnTitle = Utils.findRequiredViewAsType(source, R.id.button_title, "field 'btnTitle'", TextViewRoboto.class);
    target.btnSubtitle = Utils.findRequiredViewAsType(source, R.id.button_subtitle, "field 'btnSubtitle'", TextViewRoboto.class);
    target.downloadSymbolFrame = Utils.findRequiredViewAsType(source, R.id.download_symbol_frame, "field 'downloadSymbolFrame'", FrameLayout.class);
    target.downloadSymbol = Utils.findRequiredViewAsType(source, R.id.download_symbol, "field 'downloadSymbol'", ImageView.class);
    target.footer = Utils.findRequiredView(source, R.id.footer, "field 'footer'");
  }

  @Override
  public void unbind() {
    // Captured before super.unbind, which sets this.target to null and throws if bindings were
    // already cleared.
    TabletCategoryViewHolder target = (TabletCategoryViewHolder) this.target;
    super.unbind();

    // These clear the tablet's own fields; the same-named base fields were cleared by
    // super.unbind.
    target.background = null;
    target.leftContent = null;
    target.title = null;
    target.description = null;
    target.rightContent = null;
    target.numContents = null;
    target.duration = null;
    target.size = null;
    target.btnDownload = null;
    target.touchFeedbackButton = null;
    target.btnTitle = null;
    target.btnSubtitle = null;
    target.downloadSymbolFrame = null;
    target.downloadSymbol = null;
    target.footer = null;
  }
}
