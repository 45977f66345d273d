/*
 * Extends the base binding to fill the minimal holder's thirteen extra view fields from the row
 * view, after the base constructor has filled the shared five. unbind clears both sets.
 */
package com.beldedor.uolelearningcore.adapters.category.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

public class MinimalCategoryViewHolder_ViewBinding<T extends MinimalCategoryViewHolder> extends CategoryViewHolder_ViewBinding<T> {

  @UiThread
  public MinimalCategoryViewHolder_ViewBinding(T target, View source) {
    // The base constructor must run first to store target and bind the shared views; any required
    // id missing from source throws there before these lookups.
    super(target, source);

    // Like the base lookups, each of these throws if the id is missing or the view is not of the
    // named class.
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", RelativeLayout.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", ImageView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", TextViewRoboto.class);
    target.seeContent = Utils.findRequiredViewAsType(source, R.id.see_content, "field 'seeContent'", ImageView.class);

    target.rltSeeMore = Utils.findRequiredViewAsType(source, R.id.rltSeeInformation, "field 'rltSeeMore'", RelativeLayout.class);
    target.rltHeader = Utils.findRequiredViewAsType(source, R.id.rltHeader, "field 'rltHeader'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextViewRoboto.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.imgClose, "field 'imgClose'", ImageView.class);

    target.checkConclusion = Utils.findRequiredViewAsType(source, R.id.checkConclusion, "field 'checkConclusion'", ImageView.class);
    target.txtConclusion = Utils.findRequiredViewAsType(source, R.id.txtConclusion, "field 'txtConclusion'", TextViewRoboto.class);
    target.conclusionDrawable = Utils.findRequiredViewAsType(source, R.id.conclusionDrawable, "field 'conclusionDrawable'", ImageView.class);
    target.contentConclusion = Utils.findRequiredViewAsType(source, R.id.contentConclusion, "field 'contentConclusion'", LinearLayout.class);

  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind, because the base call sets this.target
    // to null; reading it afterwards would give null and the field clears below would fail.
    MinimalCategoryViewHolder target = (MinimalCategoryViewHolder) this.target;
    super.unbind();

    // A second unbind already throws inside super.unbind, so these lines run only once per
    // binding.
    target.mainContent = null;
    target.info = null;
    target.download = null;
    target.details = null;
    target.seeContent = null;

    target.rltSeeMore = null;
    target.rltHeader = null;
    target.txtTitle = null;
    target.imgClose = null;

    target.checkConclusion = null;
    target.txtConclusion = null;
    target.conclusionDrawable = null;
    target.contentConclusion = null;
  }
}
