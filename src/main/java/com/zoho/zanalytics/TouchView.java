package com.zoho.zanalytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Report editor surface. Shows the screenshot scaled to fit and centred, and lets the user draw on
 * it with the current tool: freehand scribbles, arrows, or rectangles whose content is blurred.
 * The app's blur areas (screen rectangles, in screenshot pixels) are blurred too while the mask
 * is on.
 */
public class TouchView extends View {

    private static final int SCRIBBLE = 0;
    private static final int ARROW = 1;
    private static final int BLUR = 2;
    /**
     * The blurred copy has one pixel per BLUR_BLOCK x BLUR_BLOCK block of the screenshot.
     */
    private static final int BLUR_BLOCK = 16;

    /**
     * Space left around the drawn screenshot (half on each side) and the size it is drawn at, in
     * view pixels. ReportBug crops the edited screenshot out of the view with them.
     */
    float emptyWidth, emptyHeight;
    int finalWidth, finalHeight;

    private Bitmap bitmap;
    private Bitmap blurred;
    private ArrayList<Rect> maskAreas = new ArrayList<>();
    private boolean maskShown = true;
    private int mode = SCRIBBLE;
    private final List<Mark> marks = new ArrayList<>();
    private Mark current;
    private float scale = 1;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchView(Context context) {
        this(context, null);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows a new screenshot; forBlur is the copy blurred areas are taken from. Either may be null
     * (nothing is shown or blurred then). Drawings are cleared and the mask is on.
     */
    public void setBitmap(Bitmap shown, Bitmap forBlur, ArrayList<Rect> blurAreas) {
        bitmap = shown;
        fit();
        blurred = forBlur == null ? null : Bitmap.createScaledBitmap(forBlur,
                Math.max(1, forBlur.getWidth() / BLUR_BLOCK), Math.max(1, forBlur.getHeight() / BLUR_BLOCK), true);
        resetBitmap(blurAreas);
    }

    /**
     * Clears everything drawn and masks the given areas again.
     */
    public void resetBitmap(ArrayList<Rect> blurAreas) {
        maskAreas = blurAreas;
        maskShown = true;
        marks.clear();
        current = null;
        invalidate();
    }

    public void addMaskBlur() {
        maskShown = true;
        invalidate();
    }

    public void removeMaskBlur() {
        maskShown = false;
        invalidate();
    }

    public void setScribbleMode() {
        mode = SCRIBBLE;
    }

    public void setArrowMode() {
        mode = ARROW;
    }

    public void setBlurMode() {
        mode = BLUR;
    }

    private void fit() {
        int width = getWidth();
        int height = getHeight();
        if (bitmap == null || width == 0 || height == 0) {
            scale = 1;
            finalWidth = width;
            finalHeight = height;
        } else {
            scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            finalWidth = Math.max(1, Math.min(width, Math.round(bitmap.getWidth() * scale)));
            finalHeight = Math.max(1, Math.min(height, Math.round(bitmap.getHeight() * scale)));
        }
        emptyWidth = width - finalWidth;
        emptyHeight = height - finalHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fit();
        float left = emptyWidth / 2;
        float top = emptyHeight / 2;
        RectF shownArea = new RectF(left, top, left + finalWidth, top + finalHeight);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, shownArea, bitmapPaint);
            if (maskShown && maskAreas != null) {
                for (Rect area : maskAreas) {
                    drawBlurred(canvas, new RectF(left + area.left * scale, top + area.top * scale,
                            left + area.right * scale, top + area.bottom * scale), shownArea);
                }
            }
        }
        for (Mark mark : marks) {
            draw(canvas, mark, shownArea);
        }
        if (current != null) {
            draw(canvas, current, shownArea);
        }
    }

    private void drawBlurred(Canvas canvas, RectF area, RectF shownArea) {
        if (blurred == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(area);
        canvas.drawBitmap(blurred, null, shownArea, bitmapPaint);
        canvas.restore();
    }

    private void draw(Canvas canvas, Mark mark, RectF shownArea) {
        if (mark.type == SCRIBBLE) {
            canvas.drawPath(mark.path, strokePaint);
        } else if (mark.type == ARROW) {
            canvas.drawLine(mark.x0, mark.y0, mark.x1, mark.y1, strokePaint);
            // Two head strokes, 30 degrees either side of the shaft, at the end point.
            double angle = Math.atan2(mark.y1 - mark.y0, mark.x1 - mark.x0);
            float head = 5 * strokePaint.getStrokeWidth();
            for (double side : new double[]{Math.PI - Math.PI / 6, Math.PI + Math.PI / 6}) {
                canvas.drawLine(mark.x1, mark.y1, mark.x1 + (float) (head * Math.cos(angle + side)),
                        mark.y1 + (float) (head * Math.sin(angle + side)), strokePaint);
            }
        } else {
            drawBlurred(canvas, new RectF(Math.min(mark.x0, mark.x1), Math.min(mark.y0, mark.y1),
                    Math.max(mark.x0, mark.x1), Math.max(mark.y0, mark.y1)), shownArea);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Mark(mode, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.moveTo(x, y);
                    marks.add(current);
                    current = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * One drawn item: a freehand path, or an arrow or blur rectangle from (x0, y0) to (x1, y1).
     */
    private static class Mark {
        final int type;
        final float x0, y0;
        float x1, y1;
        Path path;

        Mark(int type, float x, float y) {
            this.type = type;
            x0 = x1 = x;
            y0 = y1 = y;
            if (type == SCRIBBLE) {
                path = new Path();
                path.moveTo(x, y);
            }
        }

        void moveTo(float x, float y) {
            x1 = x;
            y1 = y;
            if (path != null) {
                path.lineTo(x, y);
            }
        }
    }
}
