/*
 * Runs in the background and polls a push server, turning a matching reply into a notification or,
 * when Web is in front, into a broadcast. A Timer posts an empty message every getPushTime
 * milliseconds after an initial 10 second delay. The handler receives it on queryThread, reads the
 * push preferences and queries ServerCommunication. It then parses the pipe-separated reply.
 * onDestroy cancels the timer and quits the thread, so no more queries run after the service
 * stops.
 */
package com.quadaren.stampcoong;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quadaren.data.ServerCommunication;

import java.util.Timer;
import java.util.TimerTask;

public class QueryService extends Service  {



    //// push
    public static final String PREFS_NAME = "PUSH_SETTING";

    private Notification mNotification;
    private NotificationManager mNotificationManager;

    private static int INTERVAL = 500000 ;
    private static int NOTIFICATION_ID = 1;
    
    @Override
    public void onCreate() {

        super.onCreate();
        startservice();
    }
 
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	stopservice();
 
    }
 
    @Override
    public IBinder onBind(Intent i) {
    	return null;
    }
 
    /**
     * Created with the instance, so startservice must run only once per instance; scheduling on a
     * cancelled Timer throws.
     */
    private Timer timer = new Timer();
 
    private void startservice() {

        // The first post comes 10000 ms after creation, and later ones follow at the
        // preference-driven period; fixed-rate timing means a late run is followed by quick
        // catch-up runs.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
            	// The Timer thread only posts a message. The query and the notification run in
            	// handleMessage on queryThread.
            	Message message = handler.obtainMessage();
            	message.sendToTarget();
             }
        },10000, getPushTime());
    }
    
    private void stopservice() {
        if (timer != null) timer.cancel();
        // quit drops messages still queued, so a query already posted but not started is
        // discarded.
        queryThread.quit();
    }
    

    // The query waits on the network, so the handler runs on a thread of its own, not the main one.
    private HandlerThread queryThread = new HandlerThread("QueryService");
    { queryThread.start(); }

    /**
     * Field initializers and the start block run in text order, so queryThread is started before
     * this line; getLooper waits for the started thread's looper, which it needs to attach this
     * handler.
     */
    private Handler handler = new Handler(queryThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
        	// The message content is never read: any message sent to this handler triggers a full
        	// check, and the preferences are read again each time so changes apply at the next
        	// tick.
        	boolean pushOn = QueryService.this.getPushOn();
        	if(pushOn){
	        	String url = QueryService.this.getPushUrl();
	        	// An empty push link, which is the default, skips the network query entirely.
	        	if(!url.equals("") ){
	            	String response = ServerCommunication.queryPush(url);
	            	Log.v("Service", "push response:" + response);
	            	// expected format: push|appName|title|body|pushParameter
	            	if(response.startsWith("push")){
	            		// The pipe is escaped because split takes a regex; "push|App|Hi|Body|p1"
	            		// gives five parts, and shorter replies are dropped by the next check.
	            		String[] separated = response.split("\\|");
	            		if(separated.length >= 5){
	            			String AppName = separated[1] ;
	            			String title = separated[2] ;
	            			String body = separated[3];
	            			String pushPara = separated[4];
	            			
	            			mNotification = new Notification(R.drawable.icon, AppName, System.currentTimeMillis());

	    					// The OR keeps any defaults already set and adds sound and then
	    					// vibration.
	    					mNotification.defaults |= Notification.DEFAULT_SOUND;
	    					mNotification.defaults |= Notification.DEFAULT_VIBRATE;

	    					// Give a reference to the NotificationManager for later.
	    					mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    				
		            		// If the app is not in the foreground, show a notification; otherwise broadcast to it
	    					String BROADCAST_ACTION = "com.quadaren.showToast";
		            		
			    				// Web.isForeground is a static flag of Web, read here from
			    				// queryThread, and it decides between a notification and an in-app
			    				// broadcast.
			    				if (!Web.isForeground) {
			    					
			    					Intent mIntent = new Intent(QueryService.this, Web.class);
			    					
			    					mIntent.putExtra("push", pushPara);
			    					
			    					
			    					if (Web.isRunning == false) {
			    						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                		}
			                		else {
			                			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                		}
			    					
			    					
			    					// Request code 0 with FLAG_UPDATE_CURRENT reuses one
			    					// PendingIntent, so each new push replaces the "push" extra of
			    					// the previous one.
			    					PendingIntent mContentIntent = PendingIntent.getActivity(QueryService.this, 0, mIntent,
			    							PendingIntent.FLAG_UPDATE_CURRENT);
			    					
			    					mNotification.setLatestEventInfo(QueryService.this, title, body,
			    							mContentIntent);
		
			    					// Plain assignment replaces all flags, so the notification is
			    					// removed once the user taps it.
			    					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			    					// The fixed id means a new push replaces the shown
			    					// notification instead of adding another.
			    					mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				    				
				    			}
			    				
			    				else {
			    					// Web is in the foreground
			    					/* Send Broadcast Message to display Toast in progress */
			                   
			    					Intent mIntent = new Intent(BROADCAST_ACTION);
				    					
			                    	mIntent.putExtra("push", pushPara);
			    					
			                    	mIntent.setAction(BROADCAST_ACTION);
			                    	// Receivers must register for "com.quadaren.showToast" and
			                    	// read the "push" extra.
			                    	QueryService.this.sendBroadcast(mIntent);
			                   
			    				}
	            					
	            		}
	            		
	            	}
	        	}
        	
        	}
        	
        }
    };
    
    
	

    
    private int getPushTime(){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	// Period in milliseconds for the Timer; without the preference it is 10000, one query
    	// every 10 seconds.
    	return pref.getInt("pushTime", 10000);
    }
	private boolean getPushOn(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	// Polling is on unless the "pushOn" preference is set to false.
    	return pref.getBoolean("pushOn", true);
	}
    
	private String getPushUrl(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	return pref.getString("pushLink", "");
	}
    
    /**
     * This thread sends a message whose obj is a Bundle with status "SUCCESS"; handleMessage
     * ignores the content, so if started it would only cause one more query.
     */
    Thread t = new Thread() {
        @Override
        public void run() {
            String status;
            Message myMessage = new Message();
            Bundle resBundle = new Bundle();

             status = "SUCCESS";

            resBundle.putString("status", status);
            myMessage.obj = resBundle;
            
            QueryService.this.handler.sendMessage(myMessage);
            
        }
    };
}
