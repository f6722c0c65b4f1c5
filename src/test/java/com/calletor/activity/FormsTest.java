package com.calletor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FormsTest extends StubTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Evaluates a row with one of the dialog's buttons; returns the toast that answers. */
	private static String vote(View row, int button) {
		row.findViewById(R.id.button1).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pyjdlistCountsVotesAndOpensSuggestions() {
		Pyjdlist pyjd = open(Pyjdlist.class, "1");
		ListView list = (ListView) pyjd.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		View department = list.getAdapter().getView(0, null, list);
		assertEquals("社保服务中心", ((TextView) department.findViewById(R.id.title)).getText().toString());
		assertEquals("负责社会保险登记、缴费与待遇发放。", ((TextView) department.findViewById(R.id.info)).getText().toString());
		idle();
		int pictures = StubServer.pictures;
		list.getAdapter().getView(0, department, list);
		assertEquals(pictures, StubServer.pictures);
		View staff = list.getAdapter().getView(1, null, list);
		assertEquals("张敏", ((TextView) staff.findViewById(R.id.title)).getText().toString());

		assertEquals("投票完成", vote(department, AlertDialog.BUTTON_POSITIVE));
		assertEquals(1, (int) StubServer.votes.get("dep:1:1"));
		assertEquals("投票完成", vote(staff, AlertDialog.BUTTON_NEUTRAL));
		assertEquals(1, (int) StubServer.votes.get("per:11:2"));
		assertEquals("投票完成", vote(staff, AlertDialog.BUTTON_NEGATIVE));
		assertEquals(1, (int) StubServer.votes.get("per:11:3"));

		staff.findViewById(R.id.button2).performClick();
		Intent suggestion = shadowOf(pyjd).getNextStartedActivity();
		assertEquals(Wylymain.class.getName(), suggestion.getComponent().getClassName());
		assertEquals("11", suggestion.getStringExtra("resultData"));
		assertEquals("窗口一", suggestion.getStringExtra("resultData1"));
		assertEquals("1", suggestion.getStringExtra("resultData2"));
	}

	@Test
	public void pyjdlistTellsWhenTheServerCannotBeReached() throws Exception {
		Pyjdlist pyjd = open(Pyjdlist.class, "1");
		ListView list = (ListView) pyjd.findViewById(R.id.list);
		View department = list.getAdapter().getView(0, null, list);
		offline();
		assertEquals("连接服务器失败，请稍后再试", vote(department, AlertDialog.BUTTON_POSITIVE));
		ShadowToast.reset();
		list = (ListView) open(Pyjdlist.class, "1").findViewById(R.id.list);
		assertEquals(0, list.getCount());
		assertEquals("连接服务器失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wylymainAsksForEmptyFieldsAndSendsNothing() {
		Wylymain wyly = open(Wylymain.class, null);
		int kept = StubServer.messages.size();
		click(wyly, R.id.button2);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(wyly, R.id.editText1, "张三");
		click(wyly, R.id.button2);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(kept, StubServer.messages.size());
		assertFalse(wyly.isFinishing());
	}

	@Test
	public void wylymainSendsTheMessage() {
		Wylymain wyly = open(Wylymain.class, null);
		type(wyly, R.id.editText1, "张 三");
		type(wyly, R.id.editText2, "窗口服务很好&办事快");
		click(wyly, R.id.button2);
		Map<String, String> message = StubServer.messages.get(StubServer.messages.size() - 1);
		assertEquals("张 三", message.get("txtUserName"));
		assertEquals("窗口服务很好&办事快", message.get("txtCommentContent"));
		assertEquals("提交留言成功～", ShadowToast.getTextOfLatestToast());
		assertTrue(wyly.isFinishing());
	}

	@Test
	public void wyxxAsksForEmptyFieldsAndSendsNothing() {
		Wyxx wyxx = open(Wyxx.class, null);
		int kept = StubServer.letters.size();
		click(wyxx, R.id.button2);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type(wyxx, R.id.editText1, "咨询");
		click(wyxx, R.id.button2);
		assertEquals("请输入正文", ShadowToast.getTextOfLatestToast());
		assertEquals(kept, StubServer.letters.size());
		assertFalse(wyxx.isFinishing());
	}

	@Test
	public void wyxxSendsTheLetter() {
		Wyxx wyxx = open(Wyxx.class, null);
		type(wyxx, R.id.editText1, "社保 咨询");
		type(wyxx, R.id.editText2, "请问社保卡如何补办？");
		type(wyxx, R.id.editText3, "a@b.example");
		type(wyxx, R.id.editText4, "13800000000");
		click(wyxx, R.id.my1);
		int kept = StubServer.letters.size();
		List<Runnable> tasks = holdTasks();
		click(wyxx, R.id.button2);
		assertEquals(kept, StubServer.letters.size());
		runHeld(tasks);
		idle();
		Map<String, String> letter = StubServer.letters.get(StubServer.letters.size() - 1);
		assertEquals("https://json.mail.example/WriteMail.aspx", letter.get("url"));
		assertEquals("社保 咨询", letter.get("Title"));
		assertEquals("请问社保卡如何补办？", letter.get("Contents"));
		assertEquals("a@b.example", letter.get("UserEmail"));
		assertEquals("13800000000", letter.get("UserPhone"));
		assertEquals("游客", letter.get("UserName"));
		assertEquals("127.0.0.1", letter.get("UserIP"));
		assertEquals("1", letter.get("IsSecretUser"));
		assertEquals("写信成功，信件编号：" + StubServer.letters.size(), ShadowToast.getTextOfLatestToast());
		assertTrue(wyxx.isFinishing());
	}

	@Test
	public void wyxxTellsWhenTheLetterCannotBeSent() throws Exception {
		Wyxx wyxx = open(Wyxx.class, null);
		type(wyxx, R.id.editText1, "咨询");
		type(wyxx, R.id.editText2, "正文");
		offline();
		click(wyxx, R.id.button2);
		assertEquals("连接服务器失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(wyxx.isFinishing());
	}
}
