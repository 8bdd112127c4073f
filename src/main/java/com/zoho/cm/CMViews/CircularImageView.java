package com.zoho.cm.CMViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Rounded Image View
 */
public class CircularImageView extends ImageView {
	private BitmapShader shader;
	private Paint paint;
	private Paint paintBorder;
	private Bitmap image;
	private int viewWidth;
	private int viewHeight;
	private int borderWidth = 1;

	public CircularImageView(Context context) {
		super(context);
		setup();
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	/**
	 * Setup before rendering this view.
	 * */
	@SuppressLint("NewApi")
	private void setup() {
		paint = new Paint();
		paint.setAntiAlias(true);

		paintBorder = new Paint();
		// paintBorder is created just above, so setBorderColor's null check passes and the colour
		// is applied.
		setBorderColor(Color.parseColor("#32bcdc"));
		paintBorder.setAntiAlias(true);
		// Shadow layers on shapes render only in software on hardware-accelerated views, so the
		// layer type must be set for setShadowLayer to show.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, paintBorder);
		paintBorder.setShadowLayer(4.0f, 0.0f, 2.0f, Color.parseColor("#32bcdc"));
	}

	/**
	 * Set the Circular Image Border Width.
	 * */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		this.invalidate();
	}

	/**
	 *Set the Circular Image Border Color
	 **/
	public void setBorderColor(int borderColor) {
		if (paintBorder != null)
			paintBorder.setColor(borderColor);

		this.invalidate();
	}

	/**
	 * Load the bitmap of the current drawable.
	 * */
	private void loadBitmap() {
		Drawable drawable = this.getDrawable();
		if (drawable != null && !(drawable instanceof BitmapDrawable)) {
			image = null;
			return;
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

		if (bitmapDrawable != null) {
			image = bitmapDrawable.getBitmap();

		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The bitmap is re-read on every draw. A drawable that is not a BitmapDrawable is not
		// drawn. A null drawable leaves the previous image in place, so it keeps
		// being drawn.
		loadBitmap();

		if (image != null) {
			// A new bitmap scaled to the canvas size is created on every onDraw.
			Bitmap circleBitmap = Bitmap.createScaledBitmap(image,
					canvas.getWidth(), canvas.getHeight(), false);
			shader = new BitmapShader(circleBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			paint.setShader(shader);

			// The centre comes from viewWidth only, so the circle assumes a square. For example,
			// width 102 with border 1 gives viewWidth 100 and centre 50. The border circle sits at
			// (51,51) with radius 47 and the image circle with radius 46.
			int circleCenter = viewWidth / 2;

			// draw the image border.
			canvas.drawCircle(circleCenter + borderWidth, circleCenter
					+ borderWidth, ((circleCenter + borderWidth) - 4.0f),
					paintBorder);

			// draws the image in circular view.
			canvas.drawCircle(circleCenter + borderWidth, circleCenter
					+ borderWidth, ((circleCenter) - 4.0f), paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec, widthMeasureSpec);

		// viewWidth and viewHeight exclude the border on both sides.
		viewWidth = width - (borderWidth * 2);
		viewHeight = height - (borderWidth * 2);

		setMeasuredDimension(width, height);
	}

	/**
	 * When the spec is AT_MOST, the width returned is the spec size. When it is UNSPECIFIED, the
	 * width returned is the last viewWidth plus the border on both sides, so it stays stable.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
			// We were told how big to be
			result = specSize;
		} else {
			// Use the previously measured width
			result = viewWidth + (borderWidth * 2);
		}

		return result;
	}

	private int measureHeight(int measureSpecHeight, int measureSpecWidth) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpecHeight);
		int specSize = MeasureSpec.getSize(measureSpecHeight);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Use the previously measured height
			result = viewHeight;
		}

		// Two pixels are added to the height. In non-EXACTLY passes this is stable only when
		// borderWidth is 1, since 100 + 2 - 2 = 100. With border 2 the height shrinks by 2 per
		// pass.
		return (result + 2);
	}
}
