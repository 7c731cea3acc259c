/*
 * Plain data holder with public fields for one item's color, texts, icon and text orientation.
 */
package com.zalrovan.appscode6;

import androidx.annotation.ColorInt;

public class LuckyItem {
	public @ColorInt
	int color;
	public String topText;
	public String secondaryText;
	public int icon;
	public int secondaryTextOrientation;


}
