/*
 * Activity that loads the given page into its WebView and toasts push text. The text comes from
 * its starting Intent and, while the activity is resumed, from broadcasts with the action
 * com.quadaren.showToast. The static flags record whether an instance has been created and not yet
 * destroyed, and whether it is resumed.
 */
package com.quadaren.stampcoong;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Shows the page handed over under "url" and the push parameter that reaches it under "push".
 */
public class Web extends Activity {
	public static boolean isRunning = false;
	public static boolean isForeground = false;

	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showPush(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		isRunning = true;
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			((WebView) findViewById(R.id.webview)).loadUrl(url);
		}
		showPush(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// The receiver is registered only between onResume and onPause, so a broadcast sent while
		// the activity is paused is never shown. The two calls must stay paired, or
		// unregisterReceiver throws.
		registerReceiver(pushReceiver, new IntentFilter("com.quadaren.showToast"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		unregisterReceiver(pushReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	private void showPush(Intent intent) {
		// An Intent without "push" shows nothing.
		String push = intent.getStringExtra("push");
		if (push != null) {
			Toast.makeText(this, push, Toast.LENGTH_LONG).show();
		}
	}
}
