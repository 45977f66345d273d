/*
 * Builds a fixed-size tooltip view from a layout resource, fills in its message and button
 * colours, and places it either at explicit coordinates or centred horizontally on a parent view.
 * create returns the view without attaching it, so the caller must add it to a container. The
 * parent is read only for its position and width.
 */
package com.beldedor.uolelearningcore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;

public class TooltipView {

    private String message;
    private int btnTextColor;
    private int btnBackgroundColor;
    /**
     * Optional X and Y, in that order; when null, create centres the tooltip on the parent
     * instead.
     */
    private final float[] posXYTooltip;
    private Context mContext;

    public TooltipView(Context context, String message, int btnTextColor, int btnBackgroundColor){
        this(context, message, btnTextColor, btnBackgroundColor, null);
    }

    public TooltipView(Context context,  String message, int btnTextColor, int btnBackgroundColor, float[] posXYTooltip){
        this.mContext = context;
        this.message = message;
        this.btnTextColor = btnTextColor;
        this.btnBackgroundColor = btnBackgroundColor;
        this.posXYTooltip = posXYTooltip;
    }

    public View create(View parent) {
        // Inflated without a root, so the layout's own size attributes are not applied; the
        // explicit LayoutParams set below supply the size.
        View infoToolTip = LayoutInflater.from(mContext).inflate(R.layout.tooltip_item_not_available, null);

        int[] dimensionTooltip = new int[] {
                (int) mContext.getResources().getDimension(R.dimen.tooltip_content_item_not_available_width),
                (int) mContext.getResources().getDimension(R.dimen.tooltip_content_item_not_available_height)
        };

        TextView txtMessage = (TextView) infoToolTip.findViewById(R.id.txtMessage);
        Button btnOk = (Button) infoToolTip.findViewById(R.id.btnOk);
        txtMessage.setText(message);
        btnOk.setTextColor(btnTextColor);
        btnOk.setBackgroundColor(btnBackgroundColor);

        // Offset from the tooltip's centre to the parent's centre. With a 300 px tooltip and a 200
        // px parent at x 50, posX is 150 - 100 = 50 and the tooltip's X becomes 50 - 50 = 0, so
        // both centres sit at 150. The parent width is halved with integer division.
        float posX = mContext.getResources().getDimension(R.dimen.tooltip_content_item_not_available_width) / 2.0f;
        posX = posX - (parent.getWidth() / 2);

        infoToolTip.setLayoutParams(new LinearLayout.LayoutParams(dimensionTooltip[0], dimensionTooltip[1]));

        if(posXYTooltip != null){
            infoToolTip.setX(posXYTooltip[0]);
            infoToolTip.setY(posXYTooltip[1]);
        }else{
            infoToolTip.setX(parent.getX() - posX);
            // In this branch the vertical position is always a fixed 24 px.
            infoToolTip.setY(24);
        }

        return infoToolTip;
    }
}
