/*
 * Pie chart drawn as a ring. Each data row holds a label and a whole-number percentage and is
 * drawn as a colored wedge. A white center circle then turns the pie into a donut, and each label
 * and its percentage are written at the wedge's middle angle. onSizeChanged sets the square bounds
 * that onDraw draws into, and setData replaces the default rows.
 */
package com.zoho.cm.CMViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class Donut extends View{
	private static final String[] COLORS = { "#FA5858", "#58ACFA", "#F7D358" };
	private Paint paint = new Paint();
	/**
	 * Column 0 is the label; column 1 is a percentage that onDraw parses with Integer.parseInt.
	 */
	private String[][] data = { { "Hot", "33" }, { "Cold", "33" },
			{ "Warm", "34" } };
	private RectF bounds;
	private int diameter = 0;
	private float textSize=25;

	public Donut(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Donut(Context context) {
		super(context);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		diameter = w > h ? h : w; // which is smaller width or height

		bounds = new RectF(0, 0, diameter, diameter);

		// Anti-alias the drawing
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

	}

	public void setTextSize(float size) {
		textSize=size;
	}

	public void setData(ArrayList<Object[]> donutData) {
		data = new String[donutData.size()][2];
		int i = 0;
		for (Object[] d : donutData) {
			// Both values become strings through "" +, so d[1] must print as a whole number for
			// onDraw's parseInt.
			data[i++] = new String[] { "" + d[0], "" + d[1] };
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		int colorCount = 0;
		int addedLength = 0;
		int length = data.length;
		for (int i = 0; i < length; i++) {

			// Integer math truncates. 33 gives 33*360/100 = 118 degrees, so rows of 33, 33 and 34
			// cover 118+118+122 = 358 degrees.
			int angle = Integer.parseInt(data[i][1]) * 360/ 100;

			paint.setColor(Color.parseColor(COLORS[colorCount++]));
			// Reseting the colors count
			if (colorCount == COLORS.length) {
				colorCount = 0;
			}

			// Each wedge starts 2 degrees past the previous wedge's end and sweeps 2 degrees less,
			// leaving a gap between wedges.
			canvas.drawArc(bounds, addedLength + 2, angle - 2, true, paint);
			addedLength += angle;
		}

		/******* Donut Effect *******************************************************/

		paint.setColor(Color.WHITE);
		canvas.drawCircle(bounds.right / 2, bounds.bottom / 2,
				(int) (((diameter / 2) * 0.70)), paint);

		/******* Show the texts for all the data parts ******************************/

		// general settings

		paint.setColor(Color.BLACK);
		paint.setFakeBoldText(true);
		paint.setTextSize(textSize);

		addedLength = 0;
		colorCount = 0;
		for (int i = 0; i < length; i++) {

			paint.setColor(Color.parseColor(COLORS[colorCount++]));
			if (colorCount == COLORS.length) {
				colorCount = 0;
			}

			int arcLength = Integer.parseInt(data[i][1]) * 360 / 100;
			float angle = addedLength + (arcLength / 2);
			addedLength += arcLength;

			double piRadian = angle * Math.PI / 180;

			// Text is anchored at half the outer radius, inside the white circle of 70% radius, so
			// it is drawn over the white center rather than on the colored ring.
			double x = (bounds.right / 2)
					+ (((double) bounds.right / 2) * 0.5 * Math.cos(piRadian));
			double y = (bounds.right / 2)
					+ (((double) bounds.right / 2) * 0.5 * Math.sin(piRadian));

			String textToDraw = data[i][0];
			canvas.drawText(textToDraw,
					(int) x - (paint.measureText(textToDraw) / 2), (int) y,
					paint);

			// Set the value 
			textToDraw = data[i][1]+"%";
			canvas.drawText(textToDraw,
					(int) x - (paint.measureText(textToDraw) / 2), (int) y
							- paint.ascent() + paint.descent(), paint);

		}

	}

}
