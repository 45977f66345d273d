/*
 * Fills a compact side menu whose rows show a title and a Picasso-loaded icon, with both tinted
 * for the selected row. getView either inflates a row once, giving it fixed colors and translucent
 * separators, or reuses it and cancels its pending icon load. It then sets the title and chooses
 * the selected or deselected style. Each style starts the icon load with a tint color, where
 * Color.WHITE means the icon is drawn untinted. A failed load falls back to the local file
 * recorded in PictureData for that icon, and setSelectedItem moves the highlight, logs the click
 * and redraws.
 */
package com.beldedor.uolelearningcore.adapters.menu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.PictureDataDAO;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.models.PictureData;
import com.beldedor.uolelearningcore.tools.AnalyticsHelper;
import com.beldedor.uolelearningcore.tools.PictureUtil;

import java.io.File;
import java.util.List;

public class MinimalMenuAdapter extends ArrayAdapter<MenuItem> {

    /**
     * Index of the highlighted row; getView compares every bound position with it.
     */
    private int selectedItem;
    private List<MenuItem> mObjects;
    private int resourceId;
    private MainSmartphoneActivity activity;

    public MinimalMenuAdapter(MainSmartphoneActivity context, int resourceId, List<MenuItem> objects, int selectedPosition) {
        super(context, resourceId, objects);
        mObjects = objects;
        this.resourceId = resourceId;
        selectedItem = selectedPosition;
        this.activity = context;
    }

    @SuppressLint("ViewHolder")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder();

            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.darkSeparator = (View) convertView.findViewById(R.id.lineDark);
            holder.lightSeparator = (View) convertView.findViewById(R.id.lineLight);
            holder.position = position;
            convertView.setTag(holder);
            // These colors do not depend on the item, so they are set only at inflation and reused
            // rows keep them.
            ViewPainter.setTextColor(holder.txtTitle, activity.getColorByProperty(R.string.sidemenu_item_normal_tint_color));
            ViewPainter.setBackgroundColor(convertView, activity.getColorByProperty(R.string.sidemenu_item_background_color));
            // Separators are black at alpha 90 of 255 and white at alpha 30, so they darken and
            // lighten whatever background lies beneath them.
            ViewPainter.setBackgroundColor(holder.darkSeparator, Color.argb(90, 0, 0, 0));
            ViewPainter.setBackgroundColor(holder.lightSeparator, Color.argb(30, 255, 255, 255));
        } else {

            holder = (ViewHolder) convertView.getTag();
            // The position drives the icon lookup in the load callback, and cancelling the old
            // target stops a late image from a previous row landing here.
            holder.position = position;
            Picasso.with(getContext()).cancelRequest(holder.target);
        }

        holder.txtTitle.setText(mObjects.get(position).getName());

        // The title is set before styling, so only colors and the icon differ between the two
        // branches.
        if (position == selectedItem) {
            setSelectedUI(holder);

        } else {
            setDeselectedUI(holder);
        }

        return convertView;
    }

    private void setSelectedUI(ViewHolder holder) {
        // The icon gets the same selected tint as the title text.
        setTextTintedIconWithPicasso(activity.getColorByProperty(R.string.sidemenu_item_selected_tint_color), holder.position, holder);
        ViewPainter.setTextColor(holder.txtTitle, activity.getColorByProperty(R.string.sidemenu_item_selected_tint_color));
    }

    private void setDeselectedUI(ViewHolder holder) {
        // White marks an untinted icon, so deselected icons keep their own colors.
        setTextTintedIconWithPicasso(Color.WHITE, holder.position, holder);
        ViewPainter.setTextColor(holder.txtTitle, activity.getColorByProperty(R.string.sidemenu_item_normal_tint_color));

    }

    private void setTextTintedIconWithPicasso(final int color, final int position, final ViewHolder holder) {
        // Picasso keeps only weak references to targets, so the one stored in the holder stays
        // reachable and is the one getView cancels on reuse.
        holder.target = new Target() {
            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(final Bitmap loadedImage, final Picasso.LoadedFrom from) {

                // Each successful load hands the bitmap, keyed by its icon string, to
                // PictureUtil.savePicture before it is displayed.
                PictureUtil.savePicture(getContext(), mObjects.get(position).getIcon(), loadedImage);
                final BitmapDrawable resultBitmapDrawable = new BitmapDrawable(getContext().getResources(), loadedImage);

                // The check compares the color value, not the selection state, so a selected tint
                // that equals Color.WHITE exactly is also drawn untinted.
                if (color != Color.WHITE) {
                    resultBitmapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }

                holder.imgIcon.setImageDrawable(resultBitmapDrawable);
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {
                final DBHelper db = DBHelper.getInstance(getContext().getApplicationContext());
                PictureData pictureStored = null;
                final PictureDataDAO pictureDAO = new PictureDataDAO(db, getContext());
                // The icon string is the key for the stored copy; if there is none, imgIcon is
                // left untouched.
                pictureStored = pictureDAO.get(mObjects.get(position).getIcon());

                if (pictureStored != null) {

                    // Replacing holder.target keeps the local load referenced and cancellable,
                    // like the first load.
                    holder.target = new Target() {
                        @Override
                        public void onPrepareLoad(final Drawable arg0) {
                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap loadedImage, final Picasso.LoadedFrom arg1) {
                            final BitmapDrawable resultBitmapDrawable = new BitmapDrawable(getContext().getResources(), loadedImage);
                            if (color != Color.WHITE)
                                resultBitmapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                            holder.imgIcon.setImageDrawable(resultBitmapDrawable);
                        }

                        @Override
                        public void onBitmapFailed(final Drawable arg0) {
                        }
                    };

                    // The stored path is always opened as a File, with no URI parsing.
                    Picasso.with(getContext()).load(new File(pictureStored.getLocalPath())).into(holder.target);
                }
            }
        };

        // "icon_search" items (case ignored) skip loading, and imgIcon is cleared so a recycled
        // view does not show another row's icon.
        if (!mObjects.get(position).getIcon().equalsIgnoreCase("icon_search"))
            Picasso.with(getContext()).load(mObjects.get(position).getIcon()).into(holder.target);
        else
            holder.imgIcon.setImageDrawable(null);
        // Clears any drawables on the title's sides, so the icon appears only in imgIcon.
        holder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

    }

    public void setSelectedItem(int position) {
        // The analytics event names the clicked item; the index is then updated and
        // notifyDataSetChanged rebinds the visible rows so the tint moves.
        AnalyticsHelper.with(activity, "Menu").sendEvent(activity.getString(R.string.category_menu), activity.getString(R.string.action_click), getItem(position).getName());
        selectedItem = position;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public RelativeLayout background;
        public TextView txtTitle;
        public ImageView imgIcon;
        public View lightSeparator, darkSeparator;
        /**
         * Current load callback for this row, replaced by the fallback load if the first one
         * fails.
         */
        public Target target;
        /**
         * List index last bound to this row, read by the load callbacks to find the item's icon.
         */
        public int position;
    }

}
