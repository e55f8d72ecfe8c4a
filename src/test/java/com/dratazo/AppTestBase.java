package com.dratazo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dratazo.main.MainActivity;
import com.dratazo.parser.DOMParser;
import com.dratazo.parser.RSSFeed;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import feedserver.FeedServer;

/** Starts the stand-in feed server for a test class, and helpers for the app's background work. */
public abstract class AppTestBase {

	static final String FEED = "http://confessions.example/confessions/";

	static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = FeedServer.start(Integer.getInteger("http.proxyPort"), new File("stubs"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	static RSSFeed feed(String category) {
		return new DOMParser().parseXml(FEED + category + "/feed/");
	}

	/** The private field name of owner. */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Idles the main looper until condition holds, while background threads finish their work. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** The next activity that activity starts, once its background work has started one. */
	static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Taps a feed row and lets its toolbar slide open; returns the row. */
	static View openRow(ListView rows, int position) {
		shadowOf(rows).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return rows.getChildAt(position);
	}

	/** A first launch: SplashActivity downloads and caches the feeds, then MainActivity opens. */
	static MainActivity launchApp() throws Exception {
		Intent main = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertNotNull(main.getExtras().get("feed"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
