/*
 * Shows a list of bitmaps as ViewPager pages, with one inflated image layout per position. It also
 * records whether the last page has been built, so callers can poll getContentConclusion.
 */
package com.beldedor.uolelearningcore.adapters.pdf;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldedor.uolelearningcore.R;

import java.util.ArrayList;
import java.util.List;

public class PdfPagerAdapter extends PagerAdapter {

private ImageView mImageView;

private List<Bitmap> mBitmapList = new ArrayList<>();
/**
 * Starts false and turns true, never back, the first time the final position is instantiated.
 */
private Boolean isConclude = false;

public PdfPagerAdapter(List<Bitmap> mBitmapList) {
  this.mBitmapList = mBitmapList;
  this.notifyDataSetChanged();
}

@Override
public View instantiateItem(ViewGroup container, int position) {
  // With three bitmaps this fires when position 2 is instantiated.
  if (position == (mBitmapList.size() - 1)) {
    setConclusion(true);
  }

  LayoutInflater inflater = LayoutInflater.from(container.getContext());

  View layout = inflater.inflate(R.layout.adapter_pager_pdf, container, false);
  mImageView = (ImageView) layout.findViewById(R.id.image_pager_pdf);
  mImageView.setImageBitmap(mBitmapList.get(position));

  container.addView(layout);
  return layout;
}

@Override
public int getCount() {
  return mBitmapList.size();
}

@Override
public boolean isViewFromObject(View view, Object object) {
  // Pages are keyed by their own root view, since instantiateItem returns the layout it added.
  return view == object;
}

@Override
public void destroyItem(ViewGroup container, int position, Object object) {
  container.removeView((View) object);
}

private void setConclusion(Boolean isConclude) {
  this.isConclude = isConclude;
}

public Boolean getContentConclusion() {
  return isConclude;
}

}
