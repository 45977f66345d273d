package com.beldedor.uolelearningcore.adapters.exam;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.beldedor.uolelearningcore.R;

import java.util.List;

/**
 * Shows a comma-separated string as one row per label, reusing the revision cell layout, and
 * forwards clicks.
 */
public class UncheckedItemAdapter extends RecyclerView.Adapter<UncheckedItemAdapter.ViewHolder> {

    private String items;
    final int itemCount;

    final List<String> itemList;
    private LayoutInflater mInflater;
    private UncheckedItemClickListener mClickListener;
    private Context mContext;

    // data is passed into the constructor
    public UncheckedItemAdapter(Context context, String items) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        // Requires a non-empty string, because charAt(0) throws otherwise. A single leading comma
        // is stripped, so ",x,y" gives the rows "x" and "y".
        if (items.charAt(0) == ',')
            this.items = items.substring(1);
        else
            this.items = items;
        // Trailing empty pieces are discarded by split ("x,y," gives 2 rows), but an empty piece
        // between commas stays as a blank row.
        itemList = Lists.newArrayList(this.items.split(","));

        itemCount = itemList.size();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.cell_item_revision, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.myTextView.setText(itemList.get(position));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView myTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position passed on may be NO_POSITION (-1) when the row was removed before the
            // click arrived.
            if (mClickListener != null) mClickListener.onUncheckedItemClick(view, getAdapterPosition());
        }

    }

    // convenience method for getting data at click position
    public String get(int id) {
        return itemList.get(id);
    }

    public String getItem(int id) {
        return itemList.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(UncheckedItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for click events on items
    public interface UncheckedItemClickListener {
        public void onUncheckedItemClick(View view, int position);
    }
}
