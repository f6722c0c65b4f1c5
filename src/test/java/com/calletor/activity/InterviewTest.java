package com.calletor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import backend.StubServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InterviewTest extends StubTest {

	/** Clicks a button that reloads the list: the rows its work reads leave the shown list alone until its result. */
	private static void reload(Activity activity, int id, ListView list) {
		List<Runnable> tasks = holdTasks();
		click(activity, id);
		runHeld(tasks);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		idle();
	}

	@Test
	public void wqftmainPagesTopicsAndOpensTheirComments() throws Exception {
		Wqftmain wqft = open(Wqftmain.class, null);
		ListView list = (ListView) wqft.findViewById(R.id.list);
		assertEquals(5, rows(list));
		assertEquals("主  题：市民之家窗口服务\n时  间：2014-03-01\n嘉  宾王主任", row(list, 0));
		View first = list.getAdapter().getView(0, null, list);
		idle();
		int pictures = StubServer.pictures;
		list.getAdapter().getView(0, first, list);
		assertEquals(pictures, StubServer.pictures);
		assertNotNull(((ImageView) first.findViewById(R.id.imageView1)).getDrawable());
		reload(wqft, R.id.button2, list);
		assertEquals(2, rows(list));
		assertTrue(row(list, 0).startsWith("主  题：水电气暖报装服务"));
		click(wqft, R.id.button1);
		assertEquals(5, rows(list));
		assertTrue(row(list, 4).startsWith("主  题：出入境证件办理"));
		list.performItemClick(null, 2, 2);
		Intent opened = shadowOf(wqft).getNextStartedActivity();
		assertEquals(Wqhfcontent.class.getName(), opened.getComponent().getClassName());
		assertEquals("3", opened.getStringExtra("resultData"));
		click(wqft, R.id.imageButton2);
		assertEquals(Index.class, next(wqft));
		assertTrue(wqft.isFinishing());
	}

	@Test
	public void listsTellWhenTheServerCannotBeReached() throws Exception {
		offline();
		for (Class<? extends Activity> screen : List.of(Wqftmain.class, Wqhfcontent.class, Wzzbmain.class)) {
			ShadowToast.reset();
			ListView list = (ListView) open(screen, "1").findViewById(R.id.list);
			assertEquals(0, rows(list));
			assertEquals("连接服务器失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void wqhfcontentShowsTheTopicsCommentsAndReplies() {
		Wqhfcontent comments = open(Wqhfcontent.class, "1");
		ListView list = (ListView) comments.findViewById(R.id.list);
		assertEquals(3, rows(list));
		assertEquals("市民甲:周末窗口开放吗？2014-03-01 10:00\n\n王主任:周六上午正常开放。2014-03-01 10:05", row(list, 0));
		assertEquals("市民乙:停车方便吗？2014-03-01 10:10", row(list, 1));
		click(comments, R.id.button2);
		assertEquals(0, rows(list));
		reload(comments, R.id.button1, list);
		assertEquals(3, rows(list));
	}

	@Test
	public void wzzbmainTabsListWaitingAndRepliedComments() {
		Wzzbmain wzzb = open(Wzzbmain.class, "1");
		ListView list = (ListView) wzzb.findViewById(R.id.list);
		assertEquals(1, rows(list));
		assertEquals("市民乙:停车方便吗？2014-03-01 10:10", row(list, 0));
		reload(wzzb, R.id.button2, list);
		assertEquals(2, rows(list));
		assertTrue(row(list, 1).endsWith("王主任:身份证原件及复印件。2014-03-01 10:30"));
		list.findViewById(R.id.button2).performClick();
		idle();
		assertEquals(0, rows(list));
		list.findViewById(R.id.button1).performClick();
		idle();
		assertEquals(2, rows(list));
		click(wzzb, R.id.button1);
		assertEquals(1, rows(list));
		click(wzzb, R.id.imageButton1);
		assertTrue(wzzb.isFinishing());
	}
}
