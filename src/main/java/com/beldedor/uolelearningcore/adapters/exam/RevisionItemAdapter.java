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
 * Shows a comma-separated string as one row per label and forwards row clicks to the listener.
 */
public class RevisionItemAdapter extends RecyclerView.Adapter<RevisionItemAdapter.ViewHolder> {

    private String items;
    final int itemCount;

    final List<String> itemList;
    private LayoutInflater mInflater;
    private RevisionItemClickListener mClickListener;
    private Context mContext;

    // data is passed into the constructor
    public RevisionItemAdapter(Context context, String items) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        // items must be non-empty, since charAt(0) throws on an empty string. Only one leading
        // comma is dropped, so ",a,b" gives two rows, "a" and "b".
        if (items.charAt(0) == ',')
            this.items = items.substring(1);
        else
            this.items = items;
        // split drops trailing empty strings, so "a,b," gives 2 rows. An inner ",," still yields
        // an empty row.
        itemList = Lists.newArrayList(this.items.split(","));

        // Fixed at construction; getItemCount reads itemList instead.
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
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row left the
            // adapter before the click was delivered.
            if (mClickListener != null) mClickListener.onRevisionItemClick(view, getAdapterPosition());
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
    public void setClickListener(RevisionItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for click events on items
    public interface RevisionItemClickListener {
        public void onRevisionItemClick(View view, int position);
    }
}
