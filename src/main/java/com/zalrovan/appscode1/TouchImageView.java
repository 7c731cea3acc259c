/*
 * mMatrix holds the whole transform from drawable to view. resetZoom sets it to the fitted,
 * centred picture, a pinch scales it about the fingers' focus point, and a one-finger drag
 * translates it. mScale tracks zoom relative to that fit, and every change is followed by the
 * centring and edge clamp before setImageMatrix. As a result, a picture larger than the view never
 * shows a gap at its edge. A new drawable or a new view size resets the zoom to 1x.
 */
package com.zalrovan.appscode1;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed with two fingers (1x to 4x) and
 * moved with one finger while zoomed.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix mMatrix;
    private float mScale = 1f;
    private final PointF mLast = new PointF();
    private ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to the 1x to 4x range, and the matrix then receives only the ratio to
                // the old scale. At 3.5x a factor of 1.5 would reach 5.25, which is capped at 4,
                // so the matrix scales by 4/3.5, about 1.14.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = newScale / mScale;
                mScale = newScale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(mMatrix);
                return true;
            }
        });
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Back to 1x: the whole picture centred in the view.
     */
    public void resetZoom() {
        // The super constructor may set a drawable before the fields exist.
        if (mMatrix == null) {
            return;
        }
        mScale = 1f;
        mMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // Without a drawable or a view size, the identity matrix is applied; onSizeChanged calls
        // this again once the view is laid out.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            // Example: a 1000x500 view and a 2000x500 picture give min(0.5, 1) = 0.5, so the
            // picture is drawn at 1000x250 and moved 125 px down.
            float fit = Math.min(vw / dw, vh / dh);
            mMatrix.setScale(fit, fit);
            mMatrix.postTranslate((vw - dw * fit) / 2f, (vh - dh * fit) / 2f);
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the picture centred along a side where it is smaller than the view, and its edges
     * at the view's edges where it is larger.
     */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float vw = getWidth();
        float vh = getHeight();
        float dx = 0, dy = 0;
        // Example with a view 1000 px wide: a picture 800 px wide at left 50 moves by 50 to sit at
        // 100, and a picture 2000 px wide at left 30 moves by -30 so that its left edge meets the
        // view's.
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, with more than one finger down, and at 1x,
                // where the picture already fits.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mScale > MIN_SCALE) {
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                    fixTranslation();
                    setImageMatrix(mMatrix);
                }
                // Updated on every move, panned or not, so the next drag delta never includes
                // motion made while pinching.
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the finger at index 0 lifts, the remaining finger is at index 1; otherwise
                // it is at index 0. Tracking it avoids a jump on the next move.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                mLast.set(event.getX(rest), event.getY(rest));
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }
}
