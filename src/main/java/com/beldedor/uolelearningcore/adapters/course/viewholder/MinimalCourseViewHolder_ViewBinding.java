/*
 * Extends the shared row binding with the phone layout's download icon. In unbind, target is read
 * before super.unbind because the base class sets it to null; reading it afterwards would give
 * null.
 */
package com.beldedor.uolelearningcore.adapters.course.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;

public class MinimalCourseViewHolder_ViewBinding<T extends MinimalCourseViewHolder> extends CourseViewHolder_ViewBinding<T> {
  @UiThread
  public MinimalCourseViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.download = null;
  }
}
