/*
 * End-to-end Robolectric tests of picking a picture, cropping it in CropImage and showing it in
 * MainActivity's preview, with native graphics so pixels are real. Each test writes a 1200x800
 * picture whose bottom-right quarter is blue. cropBottomRight plays the crop screen and feeds its
 * result back to MainActivity, and the assertions then read the preview's pixels. Media answers
 * the "media" authority, mapping content URIs to file paths through a static list that
 * registerMediaProvider clears before each test.
 */
package com.quadaren.stampcoong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

	/** The test's picture: 1200x800, its bottom-right quarter blue, the rest red. */
	private static void writePicture(File file) throws Exception {
		Bitmap picture = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.RED);
		// The clip limits the second fill to the bottom-right quarter, from 600,400 to 1200,800.
		canvas.clipRect(600, 400, 1200, 800);
		canvas.drawColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the file keeps these exact colours.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		// One down, one move and one up, all with the same down time. The single move carries the
		// whole drag, which CropImageView measures from the down position.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Plays the crop screen on the intent MainActivity started: drags the rectangle to the bottom-right and saves. */
	private static void cropBottomRight(MainActivity main, String path) {
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), request.intent.getComponent().getClassName());
		// 11 is the request code MainActivity uses for the crop, and the path must be the file the
		// picture was written to.
		assertEquals(11, request.requestCode);
		assertEquals(path, request.intent.getStringExtra("image-path"));
		CropImage crop = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
		View image = crop.findViewById(R.id.image);
		// The drag starts at the view's centre, away from the resize corner, so it moves the
		// rectangle.
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		// The drag overshoots, and CropImageView clamps the offset. The 600x400 rectangle at
		// 300,200 therefore ends flush at 600,400 to 1200,800, the blue quarter.
		drag(image, x, y, x + 1000, y + 1000);
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The crop's result Intent goes back to MainActivity under the same request.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
	}

	private static Bitmap preview(MainActivity main) {
		// The preview must hold a BitmapDrawable, or the cast fails.
		return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.preview)).getDrawable()).getBitmap();
	}

	@Test
	public void cameraPictureIsCroppedScaledAndShown() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.upload_button).performClick();
		// Uploading before any picture is chosen only shows a toast.
		assertEquals("select a image first", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.camera_button).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The camera Intent's EXTRA_OUTPUT URI came from Media, so Media.path turns it back into
		// the file the camera should fill.
		String path = Media.path((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The test writes the picture the camera would have taken, then reports success with no
		// data Intent.
		writePicture(new File(path));
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		cropBottomRight(main, path);

		// the bottom-right 600x400 quarter, scaled so that its longer side is 400
		Bitmap shown = preview(main);
		assertEquals(400, shown.getWidth());
		// The 600x400 crop scaled by 400/600 comes out 400 by 266.67, rounded to 267.
		assertEquals(267, shown.getHeight());
		// The samples lie in the corners and middle of the result, all inside the blue quarter.
		// JPEG shifts colours slightly, hence the loose thresholds.
		for (int[] p : new int[][] { { 2, 2 }, { 200, 133 }, { 397, 264 } }) {
			int c = shown.getPixel(p[0], p[1]);
			assertTrue(Integer.toHexString(c), Color.blue(c) > 200 && Color.red(c) < 50);
		}
	}

	/** The device's media provider: scan_file gives a file a content URI, whose DATA column is the file's path. */
	public static class Media extends ContentProvider {
		/**
		 * The list is static so the test can reach the same paths that the provider instance
		 * serves; a path's index is its URI's last segment.
		 */
		static final List<String> paths = new ArrayList<String>();

		static Uri add(String path) {
			paths.add(path);
			// The first path added gets segment 0, the second 1, and so on.
			return Uri.parse("content://media/external/images/media/" + (paths.size() - 1));
		}

		static String path(Uri uri) {
			// This throws for a URI whose last segment is not an index into paths.
			return paths.get(Integer.parseInt(uri.getLastPathSegment()));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor has one row with only the DATA column, whatever projection was asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path(uri) });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void registerMediaProvider() {
		// The list is static, so it is cleared before each test; otherwise paths from an earlier
		// test would shift the indices.
		Media.paths.clear();
		// Registers Media under the authority "media", which the URIs built in add use.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	@Test
	public void galleryPictureIsCroppedAndDiscardKeepsPreview() throws Exception {
		File file = File.createTempFile("gallery", ".png");
		writePicture(file);
		// The picture is registered before MainActivity starts, as if it were already in the
		// gallery.
		Uri picked = Media.add(file.getPath());

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.gallery_button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// The gallery pick must target the external images collection.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		cropBottomRight(main, file.getPath());
		Bitmap shown = preview(main);
		// Same picture and drag as in the camera test, so the result is again 400 wide.
		assertEquals(400, shown.getWidth());

		// a discarded crop leaves the preview as it was
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		CropImage crop = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
		crop.findViewById(R.id.discard).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(crop).getResultIntent());
		// The preview still holds the bitmap from the first crop.
		assertEquals(shown, preview(main));
		// Nothing else was started after the discard.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
