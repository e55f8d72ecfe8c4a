/*
 * Checks that About's social buttons each start their own social screen, that the first also
 * finishes About, and that the screen started by the first button's intent loads its page into the
 * WebView it shows as content.
 */
package com.dratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void socialButtonsOpenTheirPages() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.yk).performClick();
		Intent yookos = shadowOf(about).getNextStartedActivity();
		assertEquals(SocialActivity2.class.getName(), yookos.getComponent().getClassName());
		assertTrue(about.isFinishing());

		// A fresh About is built for the second button, since the first one is already finishing
		// after its click.
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.fb).performClick();
		Intent rhapsody = shadowOf(about).getNextStartedActivity();
		assertEquals(SocialActivity.class.getName(), rhapsody.getComponent().getClassName());

		// The Yookos intent is replayed into SocialActivity2, which is assigned to a
		// SocialActivity variable and so is a subclass of it; its WebView is the first child of
		// the content frame.
		SocialActivity page = Robolectric.buildActivity(SocialActivity2.class, yookos).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://yookos.example/pastorchris/", shadowOf(web).getLastLoadedUrl());
	}
}
