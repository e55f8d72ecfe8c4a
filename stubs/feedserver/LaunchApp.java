/*
 * The app's start under Robolectric, its host here: it starts the stand-in feed server, opens
 * SplashActivity on a first launch, lets it download the feeds, opens the MainActivity it starts
 * and prints what that screen shows. Run it with: mvn -q test -Dtest=LaunchApp
 */
package feedserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratazo.R;
import com.dratazo.SplashActivity;
import com.dratazo.main.MainActivity;
import com.dratazo.utils.KSUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the feed server, builds SplashActivity and idles the main looper up to 400 times, 25 ms
 * apart, until it starts an activity. It then builds MainActivity from that intent, prints its
 * title, tabs and first-tab rows, and always stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		HttpServer server = FeedServer.start(Integer.getInteger("http.proxyPort"), new File("stubs"));
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent next = null;
			for (int i = 0; i < 400 && next == null; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(splash).getNextStartedActivity();
			}
			System.out.println("SplashActivity started: " + (next == null ? "nothing" : next.getComponent().getClassName()));
			if (next == null)
				return;

			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Screen: " + main.getTitle());

			Fragment home = main.getSupportFragmentManager().findFragmentByTag(KSUtils.PAGE_SLIDER_TAG);
			ViewGroup tabs = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.tabs)).getChildAt(0);
			StringBuilder titles = new StringBuilder();
			for (int i = 0; i < tabs.getChildCount(); i++)
				titles.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
			System.out.println("Tabs: " + titles);

			Fragment first = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
			ListView rows = (ListView) first.getView().findViewById(R.id.pull_to_refresh_listview);
			System.out.println("First tab, " + rows.getCount() + " confessions:");
			for (int i = 0; i < rows.getChildCount(); i++) {
				View row = rows.getChildAt(i);
				System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText() + " - "
						+ ((TextView) row.findViewById(R.id.desc)).getText());
			}
		} finally {
			server.stop(0);
		}
	}
}
