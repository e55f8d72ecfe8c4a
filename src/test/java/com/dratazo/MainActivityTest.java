/*
 * Tests MainActivity after a first launch of the app. It covers the Home tabs and their lists
 * filled from the cached feeds, a tab with no cache, the drawer's options and the home button. Its
 * static helpers page, tabRows and firstTabRows are also used by FeedListTest to reach a tab's
 * fragment and list.
 */
package com.dratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratazo.fragments.MyConfessionsFragment;
import com.dratazo.main.MainActivity;
import com.dratazo.utils.KSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	static ListView firstTabRows(MainActivity main) {
		return tabRows(main, 0);
	}

	/** Shows Home's tab at index, as a swipe would, and returns its page. */
	static Fragment page(MainActivity main, int index) {
		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(index, false);
		// Idling lets the pager attach the fragment before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment home = main.getSupportFragmentManager().findFragmentByTag(KSUtils.PAGE_SLIDER_TAG);
		// The pager's child fragments are found by the FragmentPagerAdapter tag, which is built
		// from the pager id and the index.
		return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
	}

	static ListView tabRows(MainActivity main, int index) {
		return (ListView) page(main, index).getView().findViewById(R.id.pull_to_refresh_listview);
	}

	@Test
	public void opensOnHomeTabsFilledFromTheFeeds() throws Exception {
		MainActivity main = launchApp();

		// The title is Home, the tab strip holds 8 tabs, and Triumph's list has as many rows as
		// the victory feed has items.
		assertEquals("Home", main.getTitle());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(8, tabs.getChildCount());
		assertEquals("Triumph", ((TextView) tabs.getChildAt(0)).getText().toString());
		ListView rows = firstTabRows(main);
		assertEquals(feed("victory").getItemCount(), rows.getCount());
		View row = rows.getChildAt(0);
		assertEquals("I Am More Than A Conqueror", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// Opening MainActivity also starts DailyReminderService.
		assertEquals(DailyReminderService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void relationshipTabListsTheRelationshipsFeed() throws Exception {
		// Tab 5 lists the relationships feed.
		ListView rows = tabRows(launchApp(), 5);
		assertEquals(feed("relationships").getItemCount(), rows.getCount());
		assertEquals("My Home Is Blessed", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aTabWhoseFeedIsNotCachedOpensEmpty() throws Exception {
		// Built with only the home feed in its intent and no earlier launch, MainActivity leaves
		// the first tab without a view and shows a no-connection toast.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("feed", feed("home"))).setup().get();
		assertNull(page(main, 0).getView());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No internet connection has been detected!"));
	}

	@Test
	public void drawerOpensEachOption() throws Exception {
		MainActivity main = launchApp();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Drawer entry 1 is Favorites and entry 2 is My Confessions, and both swap a fragment into
		// content_frame; entries 3 to 6 start activities.
		assertEquals("Favorites", ((TextView) drawer.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());

		shadowOf(drawer).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainActivity.FavoritesFragment);
		shadowOf(drawer).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyConfessionsFragment);

		Class<?>[] screens = { SocialActivity2.class, SocialActivity.class, OptionsActivity.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			shadowOf(drawer).performItemClick(3 + i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Runs the drawer's slide frame by frame, as drawing would. */
	static void slide(DrawerLayout drawerLayout) {
		// Runs 60 frames of 16 ms, about a second, with computeScroll advancing the drawer's
		// scroller on each frame.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawerLayout.computeScroll();
		}
	}

	@Test
	public void homeButtonOpensAndClosesTheDrawer() throws Exception {
		MainActivity main = launchApp();
		DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View drawer = main.findViewById(R.id.left_drawer);

		// The home item toggles the drawer: the first press opens it and the second closes it.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		slide(drawerLayout);
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		slide(drawerLayout);
		assertFalse(drawerLayout.isDrawerOpen(drawer));
	}
}
