/*
 * Draws a RatingBar's stars itself as ten-point paths, each one stroked and then filled. Stars
 * whose index is below the rounded rating use the "on" colours and get a glow in the stroke
 * colour; the rest use the "off" colours. Construction loads stroke width, shadow size and colours
 * from resources and VisualCustomization. The setters replace these values, which onDraw reads the
 * next time it runs, and star geometry is recomputed on every draw from the current view size.
 */
package com.beldedor.uolelearningcore.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;

public class StarBar extends RatingBar{
	
	private Path path = new Path();
	private final Paint paint = new Paint();
	private Paint strokePaint;
	/**
	 * The value -1 marks a colour as unset; getOffStarColor and getOnStarColor then load the
	 * resource default and store it here.
	 */
	private int offStarColor = -1;
	public int onStarColor = -1;
	private float strokeWidth = 5;
	private int shadowLayer = 3;
	private int offStrokeColor = Color.BLACK, onStrokeColor = Color.BLACK;
	private int width = 0;
	private float height = 0;
	
	public StarBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadDefaults();
	}

	public StarBar(Context context) {
		super(context);
		loadDefaults();
	}
	
	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDefaults();
	}

	private void loadDefaults(){
		shadowLayer = getContext().getResources().getInteger(R.integer.star_shadow_width);
		strokeWidth = getContext().getResources().getInteger(R.integer.star_stroke_width);
		loadColors();
		// Shadow layers on path strokes are drawn only in a software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	private void pathStar (int currentStep){
		// width is two thirds of the view width (see initVariables) and is divided as ints. For
		// example, a view 300 px wide with 5 stars gives width 200, side 40 and step 4.
		float side = width/getNumStars();//tamanho em px da lateral da "estrela"
		float inset = height/2 - side/2;
		float step = side/10;
		// Star i starts at side*(4i+1)/3, so stars are 4/3 of a side apart. With side 40, star 0
		// starts at 13.3 and star 1 at 66.7; inset centres each star vertically.
		float startX = (currentStep * side) + (((currentStep + 1) * side)/3);
		
		// The outline is laid on a 10x10-step grid, with the top point at (5,0) and the two lower
		// tips at the star's full height.
		path.moveTo(startX + step*5, inset + 0);
		path.lineTo(startX + step*3.3f, inset + step*3.3f);
		path.lineTo(startX + 0, inset + step*4);
		path.lineTo(startX + step*2.3f, inset + step*6.3f);
		path.lineTo(startX + step*2 , inset + side);
		path.lineTo(startX + step*5, inset + step*8.1f);
		path.lineTo(startX + step*8, inset + side);
		path.lineTo(startX + step*7.6f, inset + step*6.3f);
		path.lineTo(startX + step*10, inset + step*4);
		path.lineTo(startX + step*6.7f, inset + step*3.3f);
		path.close();		
	}
	
	@Override
	public void onFinishInflate() { 
		super.onFinishInflate();
		paint.setAntiAlias(true);
	}
	
	@Override
	public synchronized void onDraw(Canvas canvas) {
		// Math.round lights whole stars only: a rating of 3.5 lights 4 stars and 3.4 lights 3.
		int stars = Math.round(getRating());
		int starsTotal = getNumStars();
		// Dimensions are read on every draw; stroke, shadow and colour defaults are loaded once
		// at construction, so values given to the setters are kept.
		initVariables();
		
		for (int i = 0; i < starsTotal; i++) {
			
			int currentColor = (i<stars?getOnStarColor():getOffStarColor());
			int currentThemeShadowColor = (i<stars?onStrokeColor:offStrokeColor);
			
			path.reset();
			pathStar(i);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(currentColor);			
			// A new Paint for each star inherits anti-aliasing from paint but carries no shadow
			// over from the previous star.
			strokePaint = new Paint(paint);//copia os atributos do paint anterior
			strokePaint.setColor(currentThemeShadowColor);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(strokeWidth);
			
			if(i < stars) {
				strokePaint.setShadowLayer(shadowLayer,0.0f,0.0f, currentThemeShadowColor);
			}
			// The stroke is drawn before the fill, so the fill covers the stroke's inner half.
			canvas.drawPath(path, strokePaint);
			canvas.drawPath(path, paint);
		}
	}
	
	private void initVariables(){
		width = getWidth()/3*2;
		height = getHeight();
	}
	
	public void setShadowLayer(int width){
		shadowLayer = width;
	}
	
	public void setStrokeWidth(float width){
		strokeWidth = width;
	}
	
	//Controle de cor
	public void setOffStarColor(int color, int colorStrokeOff){
		offStarColor = color;
		offStrokeColor = colorStrokeOff;
	}
	
	public int getOffStarColor(){
		if(offStarColor == -1){
			offStarColor = getContext().getResources().getColor(R.color.star_off_default);
		}
		return offStarColor;
	}
	
	public void setOnStarColor(int color, int colorStrokeOn){
		onStarColor = color;
		onStrokeColor = colorStrokeOn;
	}
	
	public int getOnStarColor(){
		if(onStarColor == -1){
			onStarColor = getContext().getResources().getColor(R.color.star_on_default);
		}
		return onStarColor;
	}
	
	private void loadColors(){
		VisualCustomization vz = VisualCustomization.getInstance(getContext());
		setOnStarColor(vz.getColorForProperty(getContext().getString(R.string.reaction_evaluation_fill_star_color)), vz.getColorForProperty(getContext().getString(R.string.reaction_evaluation_border_star_color)));
		setOffStarColor(getContext().getResources().getColor(R.color.star_off_default), getContext().getResources().getColor(R.color.star_border_off_default));
	}
}
