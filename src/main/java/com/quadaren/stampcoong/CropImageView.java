/*
 * Custom ImageView that keeps a crop rectangle in bitmap pixels, draws it in yellow over the image
 * and edits it from touch drags. setImageBitmap must run before any drawing or touch, because it
 * records the bitmap size that toScreen divides by. Every draw and touch maps between bitmap and
 * view pixels through toScreen. Each move rebuilds the rectangle from its copy at the down event
 * plus the whole drag so far, so rounding errors never add up.
 */
package com.quadaren.stampcoong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the image with the crop rectangle over it. Dragging inside the rectangle moves it,
 * dragging its bottom-right corner resizes it; it always stays on the image.
 */
public class CropImageView extends ImageView {

	/** How near (in screen pixels) to the bottom-right corner a touch resizes the rectangle. */
	private static final int HANDLE_SIZE = 40;

	/**
	 * The live rectangle; getCrop returns this same object, so later edits show through it.
	 */
	private final Rect crop = new Rect();
	/**
	 * Copy taken at ACTION_DOWN; every move starts over from it.
	 */
	private final Rect startCrop = new Rect();
	private final Paint paint = new Paint();
	private int bitmapWidth, bitmapHeight;
	private float downX, downY;
	private boolean resizing;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.YELLOW);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmapWidth = bm.getWidth();
		bitmapHeight = bm.getHeight();
		// Example: a 1200x800 bitmap starts with the rectangle from 300,200 to 900,600.
		crop.set(bitmapWidth / 4, bitmapHeight / 4, bitmapWidth * 3 / 4, bitmapHeight * 3 / 4);
	}

	/** The chosen rectangle, in the bitmap's pixels. */
	public Rect getCrop() {
		return crop;
	}

	/** Maps the bitmap's pixels to this view's. */
	private Matrix toScreen() {
		Matrix m = new Matrix();
		// This first step takes bitmap pixels to the drawable's intrinsic size, which density
		// scaling can make differ from the bitmap's. The image matrix and then the padding follow.
		m.setScale((float) getDrawable().getIntrinsicWidth() / bitmapWidth,
				(float) getDrawable().getIntrinsicHeight() / bitmapHeight);
		m.postConcat(getImageMatrix());
		m.postTranslate(getPaddingLeft(), getPaddingTop());
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF r = new RectF(crop);
		toScreen().mapRect(r);
		canvas.drawRect(r, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float[] corner = { crop.right, crop.bottom };
			toScreen().mapPoints(corner);
			// A down within HANDLE_SIZE screen pixels of the bottom-right corner on both axes
			// starts a resize. Any other down, inside the rectangle or not, starts a move.
			resizing = Math.abs(event.getX() - corner[0]) < HANDLE_SIZE
					&& Math.abs(event.getY() - corner[1]) < HANDLE_SIZE;
			downX = event.getX();
			downY = event.getY();
			startCrop.set(crop);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// mapRadius(1) is the screen length of one bitmap pixel, so dividing by it turns the
			// drag into bitmap pixels. For example, at a scale of 0.5, a 100-pixel drag becomes
			// 200 bitmap pixels.
			float scale = toScreen().mapRadius(1);
			int dx = Math.round((event.getX() - downX) / scale);
			int dy = Math.round((event.getY() - downY) / scale);
			crop.set(startCrop);
			if (resizing) {
				// Right and bottom stay at least one pixel past left and top and never go beyond
				// the bitmap.
				crop.right = Math.max(crop.left + 1, Math.min(bitmapWidth, crop.right + dx));
				crop.bottom = Math.max(crop.top + 1, Math.min(bitmapHeight, crop.bottom + dy));
			} else {
				// The offset is clamped so the whole rectangle stays on the bitmap. With left 300
				// and right 900 on a width of 1200, dx is held between -300 and 300.
				crop.offset(Math.max(-crop.left, Math.min(bitmapWidth - crop.right, dx)),
						Math.max(-crop.top, Math.min(bitmapHeight - crop.bottom, dy)));
			}
			invalidate();
		}
		// Consuming every event, ACTION_UP included, keeps the following move events coming to
		// this view.
		return true;
	}
}
