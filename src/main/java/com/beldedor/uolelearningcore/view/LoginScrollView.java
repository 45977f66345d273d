/*
 * Detects the soft keyboard by height: on each measure pass it compares the height the parent
 * offers with the view's first nonzero laid-out height, records whether the keyboard is showing,
 * and reports it through a KeyboardEvent listener when events are enabled. A listener must be set
 * before any detection happens at all.
 */
package com.beldedor.uolelearningcore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class LoginScrollView extends ScrollView {

    /**
     * Gates only the callbacks; isShowing is still tracked while this is false, as long as a
     * listener is set.
     */
    boolean keyboardEventsEnabled = false;

    private KeyboardEvent mKeyboardEvent = null;

    private boolean isShowing = false;
    private boolean firstTime = true;

    private int actualHeight = 0;

    public LoginScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void catchKeyboardEvents(boolean value){
        keyboardEventsEnabled = value;
    }

    public void setKeboardEvent(KeyboardEvent mKeyboardEvent) {
        this.mKeyboardEvent = mKeyboardEvent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.mKeyboardEvent != null) {

            int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            // getHeight is 0 before the first layout, so capture is retried on each pass until it
            // returns a nonzero value; until then 0 > newHeight is false and the keyboard counts
            // as hidden.
            if(firstTime){
                actualHeight = getHeight();

                if(actualHeight != 0){
                    firstTime = false;
                }
            }

            // For example, a captured 1800 px against an offered 1000 px means the keyboard took
            // space, so it counts as showing. Callbacks fire on every measure pass, not only when
            // the state changes.
            if (actualHeight > newHeight){
                isShowing = true;

                if(keyboardEventsEnabled){
                    this.mKeyboardEvent.onKeyboardShow();
                }

            }
            else {
                isShowing = false;

                if(keyboardEventsEnabled){
                    this.mKeyboardEvent.onKeyboardHide();
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isKeyboardShowing() {
        return isShowing;
    }

    public interface KeyboardEvent {
        void onKeyboardShow();
        void onKeyboardHide();
    }
}
