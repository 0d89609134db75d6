/*
 * Holds the look and position of a drawn button: either a text label with normal and pressed
 * drawables, or three state bitmaps with no label. Both constructors take size from the normal
 * image and set the same text color, text size 16, padding 4 and state 1.
 */
package eu.weldaria.games.blackjack;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Button appearance configuration.
 * 
 */
public final class ThemeConfig {

	public ThemeConfig(String label1, Drawable n, Drawable p) {
		this.label = label1;
		
		normalDrawable = n;
		pressedDrawable = p;
		// The drawable form has no disabled look.
		disabledDrawable = null;
		state = 1;
		// Size comes from the normal drawable, so it must not be null, or this line throws
		// NullPointerException.
		width = n.getIntrinsicWidth();
		height = n.getIntrinsicHeight();		
		textColor = 0xFF0A0406;
		textSize = 16;
		padding = 4;		
	}

	public ThemeConfig(Bitmap n, Bitmap p, Bitmap d) {		
		label = null;
		
		normalBitmap = n;
		pressedBitmap = p;
		disabledBitmap = d;
		state = 1;
		width = n.getWidth();
		height = n.getHeight();
		textColor = 0xFF0A0406;
		textSize = 16;
		padding = 4;
	}
	
	public int width;
	public int height;
	public int state;

	public float scaleX;
	public float scaleY;

	// draw position
	public float x;
	public float y;
	// View.VISIBLE or View.INVISIBLE
	public int visibility;

	// draw position offset
	public int offsetX;
	public int offsetY;
	public Object lock = new Object();
	// text
	public String label;
	public int textColor;
	public int textSize;

	// bitmap
	public Bitmap normalBitmap;
	public Bitmap pressedBitmap;
	public Bitmap disabledBitmap;

	// drawable
	public Drawable normalDrawable;
	public Drawable pressedDrawable;
	public Drawable disabledDrawable;

	// margin
	public int padding;
	/**
	 * Fields left unset by both constructors start at 0 or null, so visibility starts as 0, the
	 * value of View.VISIBLE.
	 */
	public int style = 2;
	
}
