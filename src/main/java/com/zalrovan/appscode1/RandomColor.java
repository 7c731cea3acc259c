/*
 * The hue is a whole degree from 0 to 359, while saturation 0.7 and value 0.6 stay fixed.
 */
package com.zalrovan.appscode1;

import android.graphics.Color;

import java.util.Random;

/**
 * Random card colours: a random hue, dark enough for white text.
 */
public class RandomColor {
    private final Random mRandom = new Random();

    public int randomColor() {
        return Color.HSVToColor(new float[]{mRandom.nextInt(360), 0.7f, 0.6f});
    }
}
