/*
 * Runs a started background service that polls a web endpoint every ten seconds with the phone's
 * device ID, and posts a system notification when the reply says a message is waiting.
 * onStartCommand builds a shared notification, notification manager and intent, then starts one
 * MessageThread. That thread calls getServerMessage, which fills the title, content, msg and url
 * fields from the reply. When msg is "yes", the thread puts the url into the intent as the
 * "weburl" extra and notifies under a fresh ID. onDestroy clears the running flag and interrupts
 * the thread.
 */
package com.calletor.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerPushService extends Service {
	private String serverMsg;
	private String serverTitle;
	private String serverContent;
	private String serverUrl;
	private String deviceId;
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificationManager = null;
	private MyApp myApp;
	/**
	 * Binding is not offered; the service works only when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The ID is read here, before the thread starts, so every poll request carries it as the
		// id query parameter.
		this.deviceId = tm.getDeviceId();
		
		this.messageNotification = new Notification();
		this.messageNotification.icon = R.drawable.ffdd;
		this.messageNotification.tickerText = "新消息";
		this.messageNotification.defaults = Notification.DEFAULT_SOUND;
		this.messageNotification.flags = Notification.FLAG_AUTO_CANCEL;

		this.messageNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		this.messageIntent = new Intent(this, Wyllindex.class);
		// This first PendingIntent is rebuilt before each notification so that it carries the
		// latest url extra.
		this.messagePendingIntent = PendingIntent.getActivity(this, 0,
				this.messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Repeated start commands reuse the existing thread, so one poller runs per service
		// instance, though the notification objects are rebuilt each time.
		if (this.messageThread == null) {
			this.messageThread = new MessageThread();
			this.messageThread.isRunning = true;
			this.messageThread.start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (this.messageThread != null) {
			this.messageThread.isRunning = false;
			// The interrupt cuts the ten-second sleep short, so the loop rechecks the cleared flag
			// and exits without waiting.
			this.messageThread.interrupt();
		}
		super.onDestroy();
	}

	public String getServerMessage() {
		// Any network, parse or missing-key failure leaves the result "no", so callers only ever
		// see "yes" or "no"; title, content and url may keep values from an earlier poll.
		this.serverMsg = "no";
		try {
			String url = "http://www.push-server.example/2.php?id=" + this.deviceId;
			URL myURL = new URL(url);
			URLConnection ucon = myURL.openConnection();
			
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			// Reads the body one byte at a time into a growable buffer until end of stream, then
			// decodes it all as UTF-8.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			String myString = EncodingUtils.getString(baf.toByteArray(),
					"utf-8");
			// Expects a JSON array whose first object holds title, content, msg and url; an empty
			// array throws and yields "no".
			JSONObject jSONObject = new JSONArray(myString).getJSONObject(0);
			this.serverTitle = jSONObject.getString("title");
			this.serverContent = jSONObject.getString("content");
			this.serverMsg = jSONObject.getString("msg");
			this.serverUrl = jSONObject.getString("url");
		} catch (Exception e) {
			this.serverMsg = "no";
		}
		if (this.serverMsg.equals("yes")) {
			return "yes";
		} else {
			return "no";
		}
	}
	
	class MessageThread extends Thread {

		/**
		 * Set to false by onDestroy to end the loop after the current pass.
		 */
		public boolean isRunning = true;

		public void run() {
			while (this.isRunning) {
				try {
					// The sleep comes first, so the first poll happens ten seconds after the
					// thread starts.
					Thread.sleep(1000 * 10);
					if (getServerMessage().equals("yes")) {
						messageIntent.putExtra("weburl", serverUrl);
						messagePendingIntent = PendingIntent.getActivity(ServerPushService.this, 0,
								messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
						messageNotification
								.setLatestEventInfo(ServerPushService.this,
										"您有新消息!",
										serverContent,
										messagePendingIntent);
						messageNotificationManager
								.notify(messageNotificationID,
										messageNotification);
						// A new ID per notification keeps earlier ones visible instead of
						// replacing them, e.g. 1000, then 1001.
						messageNotificationID++;
					}
				} catch (Exception e) {
					// Failures, including the interrupt from onDestroy, are printed and the loop
					// rechecks isRunning.
					e.printStackTrace();
				}
			}
		}
	}
	
}
