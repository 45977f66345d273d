package com.beldedor.uolelearningcore.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.beldedor.uolelearningcore.activities.MainActivity;

/**
 * Web view of the content details screen (declared in its layout). On tablets it is handed to the
 * main screen, whose Back then walks the content's page history before leaving the content.
 */
public class CustomWebView extends WebView {

    private MainActivity mainActivity;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        mainActivity.setWebView(this);
    }
}
