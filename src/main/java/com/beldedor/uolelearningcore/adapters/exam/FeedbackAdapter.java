/*
 * Shows one row per exam attempt, with its attempt number, its score as a whole percent and a
 * status tag. getView inflates or reuses a row, keeps its three text views in a ViewHolder stored
 * as the view's tag, then fills them from the Feedback at that position. The tag's text and color
 * come from VisualCustomization exam colors. The attempt whose id equals pendingId, and any
 * expired attempt, are shown over the approved or failed result.
 */
package com.beldedor.uolelearningcore.adapters.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.models.Feedback;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {

    /**
     * Backing list read by index in getCount, getItem and getView; the constructor stores the
     * caller's reference.
     */
    private List<Feedback> mObjects;

    private Context activity;
    VisualCustomization customization;
    /**
     * Id of the attempt whose tag reads PENDENTE whatever its approved flag says.
     */
    private long pendingId;

    public FeedbackAdapter(Context context, List<Feedback> objects, long pendingId) {
        mObjects = objects;
        activity = context;
        customization = VisualCustomization.getInstance(activity);
        this.pendingId = pendingId;
    }

    public FeedbackAdapter() {
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Feedback getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A row is inflated only when no recycled view is passed. A reused row gets its holder
        // back from the plain tag, while the keyed feedback-id tag is set only at inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_feedback_table, parent, false);
            holder = new ViewHolder();

            holder.attempt = (TextView) convertView.findViewById(R.id.attempt);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            holder.result = (TextView) convertView.findViewById(R.id.result);

            convertView.setTag(R.id.TAG_FEEDBACK_ID, mObjects.get(position).getId());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag gets its rounded background and the main foreground color first; each branch
        // below then passes its own color.
        holder.result.setBackgroundResource(R.drawable.tags_rounded_corners);
        ViewPainter.setButtonCorners(holder.result, customization.getExamColorForProperty(activity.getString(R.string.exam_main_foreground_color)));

        // The cast truncates rather than rounds, so a score of 87.9 shows as "Acertou 87%".
        String score = String.valueOf((int) mObjects.get(position).getScore());

        // Attempt numbers are one-based in list order, so position 0 reads "1ª Tentativa".
        holder.attempt.setText(String.format("%sª Tentativa", String.valueOf(position + 1)));
        holder.score.setText(String.format("Acertou %s%%", score));

        if (mObjects.get(position).isApproved()) {
            holder.result.setText("APROVADO");
            ViewPainter.setButtonCorners(holder.result, customization.getExamColorForProperty(activity.getString(R.string.exam_approved_color)));

        } else {
            holder.result.setText("REPROVADO");
            ViewPainter.setButtonCorners(holder.result, customization.getExamColorForProperty(activity.getString(R.string.exam_failed_color)));
        }

        // Later checks overwrite earlier ones: an attempt that is approved, pending and expired
        // ends as EXPIRADO with the failed color.
        if (mObjects.get(position).getId() == pendingId) {
            holder.result.setText("PENDENTE");
            ViewPainter.setButtonCorners(holder.result, customization.getExamColorForProperty(activity.getString(R.string.exam_failed_color)));
        }

        if (mObjects.get(position).isExpired()) {
            holder.result.setText("EXPIRADO");
            ViewPainter.setButtonCorners(holder.result, customization.getExamColorForProperty(activity.getString(R.string.exam_failed_color)));
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView attempt, score, result;
    }
}
