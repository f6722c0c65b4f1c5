package com.calletor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class PushTest extends StubTest {

	@Test
	public void serviceNotifiesTheWaitingMessageThatOpensItsPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Robolectric.buildService(ServerPushService.class).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int waited = 0; shadowOf(manager).getAllNotifications().isEmpty() && waited < 200; waited++) {
			Thread.sleep(100);
		}
		Notification notification = shadowOf(manager).getNotification(1000);
		assertEquals("新消息", notification.tickerText.toString());
		assertEquals("您有新消息!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("市民之家五一期间正常办公", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Wyllindex.class.getName(), opens.getComponent().getClassName());
		assertEquals("http://www.ayszx.example/notice/1.html", opens.getStringExtra("weburl"));
	}

	@Test
	public void wyllindexLoadsTheUrlItIsHandedAndKeepsLinksInside() throws Exception {
		Intent intent = new Intent().putExtra("weburl", "http://www.ayszx.example/notice/1.html");
		Wyllindex page = Robolectric.buildActivity(Wyllindex.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://www.ayszx.example/notice/1.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.ayszx.example/notice/2.html"));
		assertEquals("http://www.ayszx.example/notice/2.html", shadowOf(web).getLastLoadedUrl());
		click(page, R.id.imageButton2);
		assertEquals(Index.class, next(page));
		assertTrue(page.isFinishing());
	}

	@Test
	public void serviceKeepsOnePollingThreadUntilDestroyed() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Set<Thread> before = pollers();
		ServiceController<ServerPushService> service = Robolectric.buildService(ServerPushService.class).create();
		service.startCommand(0, 1).startCommand(0, 2);
		Set<Thread> started = pollers();
		started.removeAll(before);
		assertEquals(1, started.size());
		service.destroy();
		Thread poller = started.iterator().next();
		poller.join(5000);
		assertFalse(poller.isAlive());
	}

	private static Set<Thread> pollers() {
		Set<Thread> threads = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof ServerPushService.MessageThread) {
				threads.add(thread);
			}
		}
		return threads;
	}
}
