/*
 * Static helpers for styling Android views: underlining and shadowing TextViews, circle drawables
 * for radio buttons that swap when checked, hiding the soft keyboard and rescaling bitmap
 * drawables. Sizes given in dp are turned into pixels by multiplying by the display density,
 * adding 0.5 and truncating.
 */
package com.beldedor.uolelearningcore.tools.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;

public class ViewUtils {

	public static void underlineTextView(TextView tv){
		// OR-ing the flag keeps any paint flags already set, such as anti-aliasing.
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
	
	public static void setShadow(int color,TextView... tvs){
		for(TextView tv : tvs){
			tv.setShadowLayer(1, 3, 3, color);	
		}		
	}
	
	public static void setBackgroundColor(View v, int c) {
	    v.setBackgroundColor(c);
	}

	public static void initCustomRadioButtons(final RadioGroup rg, final GradientDrawable defaultCircle, final GradientDrawable selectedCircle){
        // Only direct RadioButton children are styled. Each one gets a listener that shows
        // selectedCircle when checked and defaultCircle when unchecked, and all buttons share the
        // same two drawable instances.
        for(int i = 0; i < rg.getChildCount(); i++){
            if(rg.getChildAt(i) instanceof RadioButton){
                RadioButton rb = (RadioButton) rg.getChildAt(i);
                rb.setButtonDrawable(defaultCircle);
                rb.setButtonDrawable(rb.isChecked() ? selectedCircle : defaultCircle);
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        buttonView.setButtonDrawable(isChecked? selectedCircle : defaultCircle);              
                    }
                });
            }
        }
        
    }
    public static GradientDrawable buildCircleShape(Context context, int fillColor, int strokeColor){
        // This is 42 dp in pixels, used as both width and height. At density 1.5 it is 42*1.5+0.5
        // = 63.5, which truncates to 63.
        int radius = (int) (42 * context.getResources().getDisplayMetrics().density + 0.5f);
        GradientDrawable shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.circle_shape);

        // mutate() gives this drawable its own state, so the colour, stroke and size set below do
        // not change other drawables loaded from the same resource.
        shape.mutate();
        shape.setColor(fillColor);
        shape.setStroke(context.getResources().getInteger(R.integer.custom_radio_button_stroke),
                        strokeColor);
        shape.setSize(radius, radius);
        
        return shape;
    }
	
	/**
	 * Esconde o teclado virtual da janela que tem o foco.
	 */
	public static void hideSoftKeyboard(Activity activity) {
	    // If no view has focus, getCurrentFocus() returns null and the resulting exception is
	    // caught, so the call then does nothing.
	    try{  
	        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	    }catch(Exception excp){}
	}
	
	public static Drawable resizeDrawable(Drawable image,Context context,int w, int h) {
		float density = context.getResources().getDisplayMetrics().density;
	    // The image must be a BitmapDrawable or this cast throws. At density 2.0, w = 24 becomes
	    // 24*2+0.5 = 48.5, truncated to 48 px.
	    Bitmap original = ((BitmapDrawable)image).getBitmap();
	    Resources rs = context.getResources();
	    Bitmap scaled = Bitmap.createScaledBitmap(original, (int) (w*density+0.5f), (int) (h*density+0.5f), true);
	    return new BitmapDrawable(rs,scaled);
	}
}
