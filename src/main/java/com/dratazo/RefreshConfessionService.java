package com.dratazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratazo.parser.DOMParser;
import com.dratazo.parser.RSSFeed;

import java.io.ObjectOutputStream;

/**
 * Fired by the repeating alarm that NotificationPopupTest sets. It downloads the home feed again,
 * off the main thread, and rewrites the home cache DRATAZO.ks when the new feed has items; a failed
 * download leaves the cache as it was.
 */
public class RefreshConfessionService extends BroadcastReceiver {

	static final String RSSFEEDURL = "http://confessions.example/confessions/home/feed/";
	static final String fileName = "DRATAZO.ks";

	@Override
	public void onReceive(final Context context, Intent intent) {
		final PendingResult result = goAsync();
		new Thread(new Runnable() {
			@Override
			public void run() {
				RSSFeed feed = new DOMParser().parseXml(RSSFEEDURL);
				if (feed != null && feed.getItemCount() > 0)
					WriteFeed(context, feed);
				result.finish();
			}
		}).start();
	}

	private void WriteFeed(Context context, RSSFeed feed) {
		try (ObjectOutputStream osw = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
			osw.writeObject(feed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
