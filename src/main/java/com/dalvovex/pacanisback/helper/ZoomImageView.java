package com.dalvovex.pacanisback.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.dalvovex.pacanisback.helper.expansion.licensing.ResponseData;


/**
 * A picture that can be pinched between minScale and maxScale and dragged. A scale of 1 means
 * the picture just covers the view; cutting keeps the view covered, or centres a smaller picture.
 */
public class ZoomImageView extends ImageView {

    public float maxScale = 3f;
    public float minScale = 1f;

    Matrix matrix = new Matrix();
    ScaleGestureDetector detector;
    float lastX, lastY;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    /** The scale that makes the picture cover the view. */
    private float baseScale(Drawable d) {
        return Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
    }

    private void zoom(float factor, float x, float y) {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) return;
        float[] v = new float[9];
        matrix.getValues(v);
        float base = baseScale(d);
        float s = Math.max(minScale, Math.min(maxScale, v[Matrix.MSCALE_X] / base * factor));
        factor = s * base / v[Matrix.MSCALE_X];
        matrix.postScale(factor, factor, x, y);
        cutting();
    }

    /** Zooms to maxScale around the view point x, y. */
    public void maxZoomTo(int x, int y) {
        zoom(Float.MAX_VALUE, x, y);
    }

    /** Moves the picture back so it leaves no empty edge. */
    public void cutting() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float from, float to, float size) {
        if (to - from <= size) return (size - from - to) / 2;
        if (from > 0) return -from;
        if (to < size) return size - to;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        detector.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1 && !detector.isInProgress()) {
            matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
            cutting();
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    /**
     * False when an app of ResponseData's list is installed.
     */
    public static boolean accepter() {
        return ResponseData.noneInstalled(ResponseData.getShitList());
    }
}
