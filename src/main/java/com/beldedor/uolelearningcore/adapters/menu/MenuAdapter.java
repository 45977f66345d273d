/*
 * Fills a menu list whose rows show a title, an icon loaded with Picasso and an arrow marker for
 * the selected row. getView reuses rows through a ViewHolder tag and cancels any icon load still
 * pending for a recycled row. It then styles the row as selected or deselected, using colors that
 * MainActivity resolves from string-keyed properties. Both styles start the icon load: the icon
 * value is tried first as a Picasso source, and if that fails, the stored PictureData for that
 * icon gives a local path to load instead. setSelectedItem moves the highlight, logs the click and
 * redraws the list.
 */
package com.beldedor.uolelearningcore.adapters.menu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainActivity;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.PictureDataDAO;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.models.PictureData;
import com.beldedor.uolelearningcore.tools.AnalyticsHelper;
import com.beldedor.uolelearningcore.ui.TextViewRoboto;

import java.io.File;
import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<MenuItem> {

    /**
     * Position of the highlighted row, compared with each position in getView; set by the
     * constructor and by setSelectedItem.
     */
    private int selectedItem;
    private ArrayList<MenuItem> mObjects;
    /**
     * Layout inflated for each new row, so it must contain the title, parent, image and active ids
     * looked up below.
     */
    private int resourceId;
    private MainActivity activity;

    public MenuAdapter(MainActivity context, int resourceId, ArrayList<MenuItem> objects, int selectedPosition) {
        super(context, resourceId, objects);
        mObjects = objects;
        this.resourceId = resourceId;
        selectedItem = selectedPosition;
        activity = context;
    }

    @SuppressLint("ViewHolder")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder();

            holder.title = (TextViewRoboto) convertView.findViewById(R.id.title);
            holder.background = (LinearLayout) convertView.findViewById(R.id.parent);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.arrow = (View) convertView.findViewById(R.id.active);
            // The holder's position must follow the row being drawn, because the icon load started
            // later reads the item at holder.position.
            holder.position = position;

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            // Picasso may still be loading the previous row's icon into this holder's target;
            // cancelling it keeps that image off the reused row.
            Picasso.with(getContext()).cancelRequest(holder.target);
        }

        // Only the row whose position equals selectedItem shows the arrow and the selected colors.
        if (position == selectedItem) {
            setSelectedUI(holder);

        } else {
            setDeselectedUI(holder);
        }

        holder.title.setText(mObjects.get(position).getName());

        return convertView;
    }

    private void setSelectedUI(ViewHolder holder) {
        // The arrow and the title share the selected background color, while the row's container
        // keeps the normal background.
        holder.arrow.setVisibility(View.VISIBLE);

        setTextTintedIconWithPicasso(activity.getColorByProperty(R.string.menu_icon_color), holder.position, holder);
        ViewPainter.setTextColor(holder.title, activity.getColorByProperty(R.string.menubutton_text_selected_tint_color));
        ViewPainter.setBackgroundColor(holder.title, activity.getColorByProperty(R.string.menubutton_selected_background_color));
        ViewPainter.setBackgroundColor(holder.arrow, activity.getColorByProperty(R.string.menubutton_selected_background_color));
        ViewPainter.setBackgroundColor(holder.background, activity.getColorByProperty(R.string.menubutton_normal_background_color));
    }

    private void setDeselectedUI(ViewHolder holder) {
        // GONE rather than INVISIBLE, so the arrow takes no space in deselected rows; all three
        // areas then use the normal background.
        holder.arrow.setVisibility(View.GONE);

        setTextTintedIconWithPicasso(activity.getColorByProperty(R.string.menu_icon_color), holder.position, holder);
        ViewPainter.setTextColor(holder.title, activity.getColorByProperty(R.string.menubutton_normal_tint_color));
        Log.d("1", " " + activity.getColorByProperty(R.string.menubutton_normal_tint_color));
        ViewPainter.setBackgroundColor(holder.title, activity.getColorByProperty(R.string.menubutton_normal_background_color));
        ViewPainter.setBackgroundColor(holder.arrow, activity.getColorByProperty(R.string.menubutton_normal_background_color));
        ViewPainter.setBackgroundColor(holder.background, activity.getColorByProperty(R.string.menubutton_normal_background_color));
    }

    private void setTextTintedIconWithPicasso(final int color, final int position, final ViewHolder holder) {
        // A new Target is built on each bind and kept in the holder. Picasso holds targets only
        // weakly, so this field keeps the callback reachable and gives getView something to
        // cancel.
        holder.target = new Target() {
            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(final Bitmap loadedImage, final Picasso.LoadedFrom from) {
                final BitmapDrawable resultBitmapDrawable = new BitmapDrawable(getContext().getResources(), loadedImage);
                // A color of 0 with SRC_ATOP clears any tint, so the icon is shown in its own
                // colors.
                holder.image.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
                resultBitmapDrawable.setAntiAlias(true);
                holder.image.setImageBitmap(loadedImage);
                holder.title.invalidate();
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {
                final DBHelper db = DBHelper.getInstance(getContext().getApplicationContext());
                PictureData pictureStored = null;
                final PictureDataDAO pictureDAO = new PictureDataDAO(db, getContext().getApplicationContext());
                // The icon string is also the lookup key for a locally stored copy; if there is no
                // stored row, nothing more is loaded.
                pictureStored = pictureDAO.get(mObjects.get(position).getIcon());

                if (pictureStored != null) {

                    // The fallback replaces holder.target, so a later recycle cancels this local
                    // load rather than the failed one.
                    holder.target = new Target() {
                        @Override
                        public void onPrepareLoad(final Drawable arg0) {
                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom arg1) {
                            holder.image.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
                            holder.image.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(final Drawable arg0) {
                        }
                    };

                    final String localPath = pictureStored.getLocalPath();
                    final Uri localUri = Uri.parse(localPath);
                    // A path without a scheme is read as a file path: "/files/menu.png" becomes a
                    // file URI. A value that already has a scheme, such as "file:" or "content:",
                    // is loaded as parsed.
                    Picasso.with(getContext()).load(localUri.getScheme() == null ? Uri.fromFile(new File(localPath)) : localUri).into(holder.target);
                }
            }
        };

        // Clearing first keeps a recycled row from showing the previous row's icon while the new
        // one loads. It also leaves "icon_search" rows without an image, since they never start a
        // load.
        holder.image.setImageBitmap(null);

        if (!mObjects.get(position).getIcon().equalsIgnoreCase("icon_search"))
            Picasso.with(getContext()).load(mObjects.get(position).getIcon()).into(holder.target);
    }

    public void setSelectedItem(int position) {
        // The analytics event names the clicked item and is sent before the index changes;
        // notifyDataSetChanged then rebinds the visible rows so the highlight moves.
        AnalyticsHelper.with(activity, "Menu").sendEvent(activity.getString(R.string.category_menu), activity.getString(R.string.action_click), getItem(position).getName());
        selectedItem = position;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextViewRoboto title;
        public LinearLayout background;
        public ImageView image;
        public View arrow;
        /**
         * Current load callback for this row; getView cancels it when the row is reused.
         */
        public Target target;
        /**
         * List index last bound to this row, read by the load callbacks to find the item's icon.
         */
        public int position;
    }

}
