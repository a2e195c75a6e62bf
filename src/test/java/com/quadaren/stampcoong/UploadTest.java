/*
 * Robolectric test that a cropped picture handed to MainActivity is uploaded to a local upload
 * server. The server's answer and the outcome must appear as toasts, and a failed upload must
 * toast an error. The JPEG bytes are fed in as CropImage's result without running CropImage, so
 * the test can check they reach the server unchanged.
 */
package com.quadaren.stampcoong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.quadaren.stubs.UploadServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {

	@Test
	public void uploadsCroppedPictureToServerAndShowsItsAnswer() throws Exception {
		File folder = Files.createTempDirectory("uploads").toFile();
		// Port 0 picks a free port, and received files are stored in folder.
		HttpServer server = UploadServer.start(0, folder);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("uploadLink", "http://127.0.0.1:" + server.getAddress().getPort() + UploadServer.PATH).commit();

		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// JPEG at quality 90, the same form CropImage returns.
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Intent crop = new Intent(main, CropImage.class);
		// Starting CropImage with request code 11 and answering it by hand gives MainActivity a
		// crop result without showing the crop screen.
		main.startActivityForResult(crop, 11);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("Bitmap", jpeg.toByteArray()));

		main.findViewById(R.id.upload_button).performClick();
		// The click returns at once: the upload runs off the UI thread and its toasts follow.
		assertEquals(0, ShadowToast.shownToastCount());
		// A successful upload is expected to end with four toasts shown in all.
		awaitToasts(4);
		// The server stored the upload under "name", byte for byte as sent.
		assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(new File(folder, "name").toPath()));
		// The server's answer names the file and its byte count, and MainActivity toasts it after
		// "Response ".
		String answer = "stored name " + jpeg.size() + " bytes";
		assertTrue(ShadowToast.showedToast("Response " + answer));
		assertEquals("upload successfull~", ShadowToast.getTextOfLatestToast());

		server.stop(0);
		main.findViewById(R.id.upload_button).performClick();
		// With the server stopped, the second upload fails and adds one toast, the fifth.
		awaitToasts(5);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR "));
	}

	private static void awaitToasts(int count) throws InterruptedException {
		// Tries up to 100 times at 50 ms, about five seconds, idling the main looper each time so
		// posted toasts run. On timeout it returns quietly and leaves the next assertion to fail.
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() < count; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
