/*
 * TextView that applies a Roboto font from the app's assets, chosen by the typeFace attribute: 0
 * is Black, 1 Bold, 2 Regular and 3 Thin. The asset paths are held in string resources.
 */
package com.beldedor.uolelearningcore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;

public class TextViewRoboto extends TextView{

    /**
     * This stays 0 with the context-only constructor, which therefore applies the Black font. A
     * missing attribute gives -1, which matches no case and keeps the default typeface.
     */
    private int mTextTypeFace;
    
    public TextViewRoboto(Context context) {
        super(context);
        setTypeface();
    }
    
    public TextViewRoboto(Context context, AttributeSet attrs) {
        super(context, attrs);    
        
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
    			R.styleable.TextViewRoboto, 0, 0);

    	try {
    		mTextTypeFace = array.getInteger(R.styleable.TextViewRoboto_typeFace, -1);
    	} finally {
    		array.recycle();
    	}
        
        setTypeface();
    }

	/**
	 * Each call creates a new Typeface from the asset for the current selection.
	 */
	public void setTypeface(){
    	switch (mTextTypeFace) {
        
		case 0:
			// No font is set while the view is shown in a layout editor.
			if (!isInEditMode()){
				super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), 
						getContext().getString(R.string.robotoBlack)));   				
			}
			break;	
		case 1:
			if (!isInEditMode()){
		    	super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), 
						getContext().getString(R.string.robotoBold))); 			
			}
			break;
		case 2:
			if (!isInEditMode()){
				super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), 
						getContext().getString(R.string.robotoRegular))); 			
			}
			break;
		case 3:
			if (!isInEditMode()){
				 super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), 
							getContext().getString(R.string.robotoThin)));	
			}
			break;	
    	}   	
    } 
}
