package com.beldedor.uolelearningcore.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;

/**
 * Dialog-style screen started by ErrorHandler (with NEW_TASK, so from any context) when the
 * server certificate does not match the pinned one. It shows the pinning message from the remote
 * settings, or a local text when none was received, and closes on OK.
 */
public class PinningErrorDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String message = MessageHolder.getInstance(getApplicationContext()).getPinningError();
        if (message == null || message.trim().isEmpty()) {
            message = getString(R.string.core_pinning_error_default);
        }

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(this);
        messageView.setText(message);
        layout.addView(messageView);

        Button okButton = new Button(this);
        okButton.setText(R.string.core_pinning_error_ok);
        okButton.setOnClickListener(v -> finish());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        layout.addView(okButton, buttonParams);

        setContentView(layout);
        setFinishOnTouchOutside(true);
    }
}
