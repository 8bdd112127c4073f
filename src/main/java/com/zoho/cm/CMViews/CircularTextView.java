package com.zoho.cm.CMViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular TextView
 */
public class CircularTextView extends View {

	float radius;
	Paint paint = new Paint();
	Paint paintText = new Paint();
	Rect result = new Rect();
	String text = "Z";
	public CircularTextView(Context context) {
		super(context);

		init();
	}

	public CircularTextView(Context context, AttributeSet set) {
		super(context, set);

		init();
	}

	public CircularTextView(Context context, AttributeSet set, int defStyleAttr) {
		super(context, set, defStyleAttr);

		init();
	}

	/**
	 * Initially setup things.
	 * 
	 * */
	private void init() {
		paint.setColor(Color.TRANSPARENT);
		paintText.setColor(Color.GRAY);


	}

	/**
	 * Set the Text that should be displayed in this view.
	 * @param text - The text to be displayed
	 * */
	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/**
	 * Sets the Background color for this View
	 * @param color - The color to be set.
	 * */
	@Override
	public void setBackgroundColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/**
	 * Sets the color for the text the will be displayed on this View
	 * @param color - The color to be set.
	 * */
	public void setTextColor(int color) {
		paintText.setColor(color);
		invalidate();
	}

	/**
	 * Sets up the properties of the Paint
	 **/
	private void setPaintProperties(Paint paint) {

		paint.setAntiAlias(true); // set anti alias so it smooths
		paint.setStrokeCap(Paint.Cap.ROUND); // set the paint cap to round too
		// for pen
		paint.setStyle(Paint.Style.FILL);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the smaller side, using integer division. For example, 101x80 gives
		// 40.
		if (getWidth() > getHeight())
			radius = (getHeight()) / 2;
		else
			radius = (getWidth()) / 2;
			

		// The style is reapplied on each draw, and FILL makes the circle solid in the background
		// colour. That colour is transparent until setBackgroundColor is called.
		setPaintProperties(paint);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

		
		// The text size equals the radius, so the glyphs scale with the circle.
		paintText.setTextSize(radius);
		// text must not be null, since text.length() would throw here. The bounds are measured
		// after setTextSize so they match the drawn size.
		paintText.getTextBounds(text, 0, text.length(), result);
		// Half the glyph height is added to the baseline to centre the text roughly on the
		// vertical midpoint.
		int yOffSet = (result.height() / 2);

		paintText.setTextAlign(Paint.Align.CENTER);
		setPaintProperties(paintText);
		canvas.drawText(text, getWidth() / 2, getHeight() / 2 + yOffSet,
				paintText);

	
	}
}
