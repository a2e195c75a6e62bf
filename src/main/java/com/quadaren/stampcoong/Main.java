/*
 * Sets up the start screen, starts QueryService in the background and wires seven buttons to
 * loadUrl with the numbers 1 to 7. loadUrl turns a number into a page address and opens it in the
 * Web activity.
 */
package com.quadaren.stampcoong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Main extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);	
		// Starts the polling service each time this screen is created; startService on a service
		// that is already running does not create a second instance.
		startService(new Intent(this, QueryService.class));
		
		
		Button btn_1 = (Button) findViewById(R.id.btn_1);
		Button btn_2 = (Button) findViewById(R.id.btn_2);
		Button btn_3 = (Button) findViewById(R.id.btn_3);
		Button btn_4 = (Button) findViewById(R.id.btn_4);
		Button btn_5 = (Button) findViewById(R.id.btn_5);
		Button btn_6 = (Button) findViewById(R.id.btn_6);
		Button btn_7 = (Button) findViewById(R.id.btn_7);
		
	
		
		// Each button passes its own fixed number, so the mapping from button to page lives
		// entirely in loadUrl.
		btn_1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				loadUrl(1);
			}
		});
		btn_2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				loadUrl(2);
			}
		});
		btn_3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				loadUrl(3);
			}
		});
		btn_4.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				loadUrl(4);
			}
		});
		btn_5.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				loadUrl(5);
			}
		});
		btn_6.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				loadUrl(6);
			}
		});
		btn_7.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				loadUrl(7);
			}
		});

	}
	/**
	 * Only index 1 is matched: it puts the start page address in the "url" extra and starts Web;
	 * for any other index no branch runs and the method returns without starting anything.
	 */
	private void loadUrl(int index){
        String url = "";
        if(index == 1){
        	url = "http://start-host.example/s/start_android.html";
        	Intent mainintent = new Intent(this, Web.class);
    		mainintent.putExtra("url", url);
    		startActivity(mainintent);  
        } 
        
	}
}
