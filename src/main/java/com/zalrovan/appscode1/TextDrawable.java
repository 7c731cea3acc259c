/*
 * The Builder collects width, height and font size, and buildRound passes the Builder to the
 * private constructor. That constructor copies those values and sets the fill colour, so later
 * Builder changes leave drawables already built unchanged. draw fills an oval across the bounds,
 * which is a circle only when the bounds are square, and then centres the text on it.
 */
package com.zalrovan.appscode1;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled circle with a short text (the user's initials) centred on it.
 */
public class TextDrawable extends Drawable {
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;
    /**
     * Default -1 from the Builder. getIntrinsicWidth and getIntrinsicHeight return it, and
     * Drawable reads -1 as having no intrinsic size, so the bounds set by the view decide the
     * shape.
     */
    private final int mWidth, mHeight;

    private TextDrawable(Builder builder, String text, int color) {
        mText = text;
        mWidth = builder.width;
        mHeight = builder.height;
        mShapePaint.setColor(color);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // With no fontSize set, the Paint keeps its own default text size.
        if (builder.fontSize > 0) {
            mTextPaint.setTextSize(builder.fontSize);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawOval(r.left, r.top, r.right, r.bottom, mShapePaint);
        if (mTextPaint.getTextSize() <= 0 || mText == null) {
            return;
        }
        // Moves the baseline down by half of ascent plus descent: with ascent -30 and descent 8,
        // the baseline sits 11 px below the centre, which centres the glyphs vertically.
        float y = r.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, r.exactCenterX(), y, mTextPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mShapePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the circle takes the filter; the text stays white.
        mShapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sizes in px between beginConfig() and endConfig(), then buildRound(text, color).
     */
    public static class Builder {
        private int width = -1, height = -1, fontSize = -1;

        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder fontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
