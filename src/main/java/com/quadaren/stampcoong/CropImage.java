/*
 * Activity that decodes the image file named in its starting Intent and shows it in CropImageView
 * for the user to frame. On save it cuts out the chosen rectangle, shrinks it if asked and returns
 * it as JPEG bytes. Discard, or a file that cannot be decoded, ends the activity without data,
 * which the caller sees as RESULT_CANCELED.
 */
package com.quadaren.stampcoong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Crops the image file at "image-path" to the rectangle the user chooses and returns it as JPEG
 * bytes under "Bitmap"; with "scale" the result is first scaled down to MAX_SCALED_SIZE.
 */
public class CropImage extends Activity {

	/** Longest side of a scaled result, small enough for the bytes to travel in an Intent. */
	private static final int MAX_SCALED_SIZE = 400;

	/**
	 * The full decoded image; the crop rectangle is given in its pixels.
	 */
	private Bitmap bitmap;
	private CropImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
		// decodeFile gives null for a missing or undecodable file, and setImageBitmap would fail
		// on it, so the activity ends at once.
		if (bitmap == null) {
			finish();
			return;
		}
		image = (CropImageView) findViewById(R.id.image);
		image.setImageBitmap(bitmap);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void save() {
		Rect r = image.getCrop();
		// The rectangle is in bitmap pixels, and CropImageView clamps it to the bitmap's bounds,
		// as createBitmap requires.
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		// Example: a 600x400 crop gives a factor of 400/600, about 0.667, and is scaled to
		// 400x267. When the longer side is 400 or less, the factor is at least 1 and nothing is
		// scaled.
		float factor = (float) MAX_SCALED_SIZE / Math.max(r.width(), r.height());
		if (getIntent().getBooleanExtra("scale", false) && factor < 1) {
			cropped = Bitmap.createScaledBitmap(cropped, Math.round(r.width() * factor),
					Math.round(r.height() * factor), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		setResult(RESULT_OK, new Intent().putExtra("Bitmap", out.toByteArray()));
		finish();
	}
}
