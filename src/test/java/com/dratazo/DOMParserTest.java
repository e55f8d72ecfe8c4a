/*
 * Runs DOMParser against feeds from the test server. One test checks every field of a full item
 * and the nulls of an item without enclosures or scripture; the other checks that a bad path, a
 * non-XML resource and a stopped server all give null rather than throwing.
 */
package com.dratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dratazo.parser.DOMParser;
import com.dratazo.parser.RSSFeed;
import com.dratazo.parser.RSSItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DOMParserTest extends AppTestBase {

	@Test
	public void readsEachFieldOfAnItemAndNullForWhatItLacks() {
		// Item 0 of the victory feed carries every field; item 1 has no enclosure or scripture, so
		// those getters return null.
		RSSFeed victory = feed("victory");
		assertEquals(4, victory.getItemCount());
		RSSItem full = victory.getItem(0);
		assertEquals("I Am More Than A Conqueror", full.getTitle());
		assertEquals("<p>I am more than a conqueror. In every battle I win through Him who loves me.</p>", full.getDescription());
		assertEquals("Tue, 17 Nov 2026 06:00:00 +0000", full.getDate());
		assertEquals("http://confessions.example/media/meadow.png", full.getImage());
		assertEquals("http://confessions.example/media/hymn.wav", full.getAudio());
		assertEquals("Romans 8:37", full.getScripture());
		RSSItem plain = victory.getItem(1);
		assertNull(plain.getImage());
		assertNull(plain.getAudio());
		assertNull(plain.getScripture());
	}

	@Test
	public void givesNullWhenTheFeedCannotBeFetchedOrParsed() throws Exception {
		// Neither address is a feed: the first lacks the feed/ suffix and the second is a PNG, and
		// parseXml catches either failure and returns null.
		assertNull(new DOMParser().parseXml(FEED + "home/"));
		assertNull(new DOMParser().parseXml("http://confessions.example/media/sky.png"));
		// The class-wide server is restarted in finally so that later tests still get feeds, even
		// when the assertion fails.
		server.stop(0);
		try {
			assertNull(feed("home"));
		} finally {
			startServer();
		}
	}
}
