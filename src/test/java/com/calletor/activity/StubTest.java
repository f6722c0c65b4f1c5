package com.calletor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import backend.StubServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the stand-in backend of stubs/ once per test JVM, on the port the proxy setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
	private static final String STUB_PORT = System.getProperty("http.proxyPort");

	@BeforeClass
	public static void startStub() throws Exception {
		StubServer.start(Integer.getInteger("http.proxyPort"));
	}

	/** The screens' AsyncTasks run as soon as they are started; their results wait on the main looper. */
	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Points the proxy settings at a port nothing listens on, as if the servers could not be reached. */
	static void offline() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	@After
	public void online() {
		System.setProperty("http.proxyPort", STUB_PORT);
		System.setProperty("https.proxyPort", STUB_PORT);
	}

	static <T extends Activity> T open(Class<T> screen, String resultData) {
		Intent intent = new Intent().putExtra("resultData", resultData);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs what the main looper has waiting, a page's 100 ms reload delay included. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Holds the AsyncTasks started from now on, to see what the main thread did before their work runs. */
	static List<Runnable> holdTasks() {
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		return tasks;
	}

	/** Runs the held tasks' work; their results wait on the main looper, and later tasks run at once again. */
	static void runHeld(List<Runnable> tasks) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		tasks.forEach(Runnable::run);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static String row(ListView list, int position) {
		return ((java.util.Map<?, ?>) list.getItemAtPosition(position)).get("title").toString();
	}

	/** Rows of a list, its footer left out. */
	static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	static Class<?> next(Activity activity) throws ClassNotFoundException {
		return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
