/*
 * Lets the user take a photo or pick one from the gallery, sends it through CropImage, shows the
 * result, and uploads it as form data. Both image sources end in onActivityResult: request 0
 * (gallery) or CAMERA_RESULT (camera) starts CropImage with request 11. Request 11 stores the
 * returned JPEG bytes in preview_bitmap_array and shows them. The upload button checks those bytes
 * and starts doUpload on a new thread. doUpload posts a Base64 form to a URL read from preferences
 * and reports results through showToast, because it is off the UI thread.
 */
package com.quadaren.stampcoong;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends Activity {

	/** Request code of the camera, checked in onActivityResult. */
	private static final int CAMERA_RESULT = 1;

	private ImageView preview;

	/**
	 * Set to null before each new capture or pick so the preview clears; it is not read again in
	 * this class.
	 */
	private Bitmap preview_bitmap = null;
	/**
	 * Holds the image bytes returned by CropImage; the upload button and doUpload read only this
	 * array, not the preview.
	 */
	private byte[] preview_bitmap_array = null; 
	
	/**
	 * Shared field that convertResponseToString sets to the body stream of the latest response.
	 */
	InputStream inputStream;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_main);

		preview = (ImageView) findViewById(R.id.preview);

		Button b = (Button) findViewById(R.id.camera_button);
		Button selectButton = (Button) findViewById(R.id.gallery_button);

		Button uploadButton = (Button) findViewById(R.id.upload_button);

		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				preview_bitmap = null;
				preview.setImageBitmap(preview_bitmap);
				doTakePhotoAction();
			}
		});

		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				preview_bitmap = null;
				preview.setImageBitmap(preview_bitmap);
				doSelectPhotoAction();
			}
		});
		
	
		uploadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null array means no crop has returned yet, and an empty one has nothing to
				// upload; both cases show the same toast.
				if(preview_bitmap_array == null){
					Toast.makeText(MainActivity.this, "select a image first", Toast.LENGTH_SHORT).show();					
				} else if(preview_bitmap_array.length == 0){
					Toast.makeText(MainActivity.this, "select a image first", Toast.LENGTH_SHORT).show();
				} else {
					// The upload waits on the network, so it runs off the UI thread.
					new Thread() {
						public void run() {
							doUpload();
						}
					}.start();
				}
			}
		});
		
		
		
	}
	

	/**
	 * 카메라로부터 영상 처리 부분
	 */
	private Uri mUri;
	/**
	 * Asks a camera app to write its photo to a new file in external storage named by the current
	 * time, for example pic_1700000000000.jpg, and remembers that Uri for onActivityResult.
	 */
	private void doTakePhotoAction() {

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// Cleared first so that if building the file Uri throws, onActivityResult sees null and
		// does not start a crop for a stale path.
		mUri = null;

		try{
			//FIXME 기기별로 동작이 안될수 있음 그럴경우 catch에서 처리
			mUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pic_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
			Log.v("image", "mUri:" + mUri.toString());

		}catch(Exception e){
			Log.v("image", "mUri error:" + e.getMessage().toString());
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);

		try {
			// If no camera activity exists, startActivityForResult throws
			// ActivityNotFoundException, which is caught here so the screen stays open.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CAMERA_RESULT);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 앨범에서 이미지 가져오기
	 */
	private void doSelectPhotoAction() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		try {
			// Request code 0 marks a gallery pick in onActivityResult.
			startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results from any of the three requests are ignored, leaving the
		// previous preview bytes in place.
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == 0) { // gallery image select
			Intent scaleIntent = new Intent(MainActivity.this, CropImage.class);
			// CropImage gets a file path, so the gallery content Uri is first resolved to its DATA
			// column through getRealPathFromURI.
			scaleIntent.putExtra("image-path", getRealPathFromURI(data.getData()));
			scaleIntent.putExtra("scale", true);
			// Request code 11 brings the crop result back into this method's last branch.
			startActivityForResult(scaleIntent, 11);
			Log.v("Save", "this is from photo");
		}
		// The camera branch runs only when a file Uri was created, because the path for CropImage
		// comes from mUri.
		if (requestCode == CAMERA_RESULT && mUri != null) { // camera
			Intent scaleIntent = new Intent(MainActivity.this, CropImage.class);
			scaleIntent.putExtra("image-path", mUri.getPath());
			scaleIntent.putExtra("scale", true);
			startActivityForResult(scaleIntent, 11);
			Log.v("Save", "this is from camera");
		}
		if(requestCode == 11){
			Log.v("Save", "back to main");
			try {
				// The crop result is expected as a byte array under the "Bitmap" key; if the
				// extras or key are missing, the exception is caught and only logged.
				preview_bitmap_array = data.getExtras().getByteArray("Bitmap");				
				Bitmap bitmap = BitmapFactory.decodeByteArray(preview_bitmap_array, 0, preview_bitmap_array.length);		
				preview.setImageBitmap(bitmap);
			} catch (Exception e) {
				Log.v("Save", "bring bitmap array back to mainActivity");
			}
		}
	}




	/**
	 * Queries the content provider for the DATA column of the given Uri and returns the value from
	 * the first row.
	 */
	public String getRealPathFromURI(Uri contentUri) {

		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	
	/**
	 * upload 
	 */
	private void doUpload(){
		
		// The raw bytes become Base64 text so they can travel as the "image" field of a
		// URL-encoded form; the "name" field is always the literal "name".
		String image_str = Base64.encodeToString(preview_bitmap_array, Base64.DEFAULT);
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		 
		nameValuePairs.add(new BasicNameValuePair("image", image_str ));
		nameValuePairs.add(new BasicNameValuePair("name", "name" ));
		
		try {
			// The request runs on the thread that called doUpload, here the one the click starts,
			// and returns only after the server answers or fails.
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(getUploadUrl());		         
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			//Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);  
			
			// The body is read before the status check, so its text is shown for both success and
			// error codes.
			String the_string_response = convertResponseToString(response);
			
			showToast("Response " + the_string_response);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				showToast("upload successfull~");
			} else {
				showToast("ERROR " + response.getStatusLine());
			}
			
		} catch (Exception e) {
			showToast("ERROR " + e.getMessage());
			System.out.println("Error in http connection "+e.toString());
		}
	}
	
	/** doUpload runs off the UI thread, so its toasts are posted to it. */
	private void showToast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The upload address can be overridden by the "uploadLink" preference; the default host is
	 * used otherwise.
	 */
	private String getUploadUrl(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		return pref.getString("uploadLink", "http://www.upload-host.example/app_page/web_test/upload_image.php");
	}

	/**
	 * Reads the response body into a string in 512-byte chunks and closes the stream; a read error
	 * stops the loop, and the text read so far is still returned.
	 */
	public String convertResponseToString(HttpResponse response) throws IllegalStateException, IOException {

         String res = "";
          
         StringBuffer buffer = new StringBuffer();
         inputStream = response.getEntity().getContent();
         // The length is cast to int. A length of -1 means unknown, and then the body is not read
         // and "" is returned; the stream is still closed, which frees the connection.
         int contentLength = (int) response.getEntity().getContentLength(); //getting content length…..
       
         showToast("contentLength : " + contentLength);
       
         if (contentLength < 0){
            inputStream.close();
         }
         else{
            byte[] data = new byte[512];
            int len = 0;
            try
            {
                while (-1 != (len = inputStream.read(data)) )
                {
                    // Each chunk is decoded alone with the platform charset, so a multi-byte
                    // character split across two chunks can be decoded wrongly.
                    buffer.append(new String(data, 0 , len)); //converting to string and appending  to stringbuffer…..
                }
            	
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                inputStream.close(); // closing the stream…..
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            res = buffer.toString();     // converting stringbuffer to string…..

             showToast("Result : " + res);
         }
         return res; 
	}
	
	
	
}
