/*
 * Draws equal slices with their text plus a pointer, and spins by animating the whole view's
 * rotation until the chosen slice sits under the pointer. A spin comes from a direct call to
 * startLuckyWheelWithTargetIndex or from a touch release that picks a random slice. isRunning
 * blocks a second spin and touches until the animator ends and calls the listener. mRound sets
 * both the number of full turns and the spin's length.
 */
package com.zalrovan.appscode6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A wheel of coloured slices, one per LuckyItem with its topText, and a fixed pointer at the top.
 * It spins to a given slice and then reports that slice's index.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private List<LuckyItem> mItems = new ArrayList<>();
    private int mRound = 3;
    private boolean mTouchEnabled = true;
    private boolean isRunning = false;
    private LuckyRoundItemSelectedListener mListener;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
        mPointerPaint.setColor(Color.BLACK);
    }

    /**
     * The list is kept by reference, not copied. onDraw skips a null list, but touch and spin
     * calls need a non-null one.
     */
    public void setData(List<LuckyItem> data) {
        mItems = data;
        invalidate();
    }

    /** Full turns made before the wheel stops on its target. */
    public void setRound(int round) {
        mRound = round;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        mTouchEnabled = touchEnabled;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Turns the wheel mRound times and on until the middle of slice index is under the pointer;
     * the listener gets index when the turn ends. Ignored while a turn runs or for an index out of
     * range.
     */
    public void startLuckyWheelWithTargetIndex(final int index) {
        if (isRunning || index < 0 || index >= mItems.size()) {
            return;
        }
        isRunning = true;
        float sweep = 360f / mItems.size();
        // Earlier spins leave rotation above 360. Taking it mod 360 and setting it back keeps the
        // same visual angle while keeping the start and end of the animation close.
        float from = getRotation() % 360;
        // With 4 slices (sweep 90) and mRound 3, target 1 gives to = 1080 + (360 - 135) = 1305.
        // Since 1305 mod 360 = 225, slice 1's middle, drawn 135° clockwise from the top, turns to
        // 360° under the pointer.
        float to = mRound * 360 + (360 - (index + 0.5f) * sweep);
        // If the start angle is already past the target, one more turn is added so the wheel
        // always moves forward; with mRound 0, from 300 and to 225, the end becomes 585.
        if (to <= from) {
            to += 360;
        }
        setRotation(from);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ROTATION, from, to);
        // mRound 3 gives a 4000 ms spin.
        animator.setDuration(1000L * (mRound + 1));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the listener runs, so the listener may start another spin.
                isRunning = false;
                if (mListener != null) {
                    mListener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || isRunning || mItems.isEmpty()) {
            return false;
        }
        // Only the release starts a spin; returning true on the earlier events keeps the gesture
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startLuckyWheelWithTargetIndex(new Random().nextInt(mItems.size()));
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the view square so the wheel is a circle that fits the smaller side.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The factor 0.9 leaves room for the pointer, which reaches radius/10 past the rim; at
        // most 0.99 of the half-size is used.
        float radius = Math.min(cx, cy) * 0.9f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mTextPaint.setTextSize(radius / 5);

        // Slice i starts at the top and runs clockwise, so slice 0 is right of the pointer.
        float sweep = 360f / mItems.size();
        for (int i = 0; i < mItems.size(); i++) {
            LuckyItem item = mItems.get(i);
            float start = -90 + i * sweep;
            mSlicePaint.setColor(item.color);
            canvas.drawArc(mRect, start, sweep, true, mSlicePaint);

            if (item.topText != null) {
                double middle = Math.toRadians(start + sweep / 2);
                float tx = cx + (float) (Math.cos(middle) * radius * 0.7);
                float ty = cy + (float) (Math.sin(middle) * radius * 0.7);
                canvas.save();
                // Turns the text so its baseline runs across the slice with its top facing the
                // rim.
                canvas.rotate(start + sweep / 2 + 90, tx, ty);
                canvas.drawText(item.topText, tx, ty - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
                canvas.restore();
            }
        }

        // The view itself turns; the pointer is drawn turned back so it stays at the top.
        canvas.save();
        canvas.rotate(-getRotation(), cx, cy);
        mPath.reset();
        // A triangle whose base sits radius/10 above the rim and whose tip reaches radius/6 into
        // the wheel.
        mPath.moveTo(cx - radius / 10, cy - radius - radius / 10);
        mPath.lineTo(cx + radius / 10, cy - radius - radius / 10);
        mPath.lineTo(cx, cy - radius + radius / 6);
        mPath.close();
        canvas.drawPath(mPath, mPointerPaint);
        canvas.restore();
    }
}
