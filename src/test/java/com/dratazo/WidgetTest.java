/*
 * Follows the home-screen widget from creation to a row click. Creating a widget makes
 * MyWidgetProvider start MyRemoteFetchService. The service fills the static
 * MyRemoteFetchService.listItemList, and the test polls until that happens. MyWidgetService then
 * builds the widget's rows. A row click broadcast back to the provider starts MainActivity on that
 * row. The second test starts the fetch for two widgets together and waits until both lists are
 * bound.
 */
package com.dratazo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import android.view.View;

import com.dratazo.main.MainActivity;
import com.dratazo.utils.KSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTestBase {

	@Test
	public void widgetListsTheHomeFeedAndARowClickOpensTheHomeTabsOnIt() throws Exception {
		launchApp();
		Application app = RuntimeEnvironment.getApplication();
		// The list is static, so it is cleared first; otherwise a list left from launchApp would
		// satisfy the wait below at once.
		MyRemoteFetchService.listItemList = null;
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProvider.class, R.layout.widget_layout2);

		Intent fetch;
		// Other services may be started ahead of the fetch, so started services are read until
		// MyRemoteFetchService comes up.
		do {
			fetch = shadowOf(app).getNextStartedService();
		} while (!fetch.getComponent().getClassName().equals(MyRemoteFetchService.class.getName()));
		// The fetch carries the id of the widget that asked for it.
		assertEquals(widget, fetch.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// startCommand(0, 1) means no flags and start id 1.
		Robolectric.buildService(MyRemoteFetchService.class, fetch).create().startCommand(0, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return MyRemoteFetchService.listItemList != null;
			}
		});
		// The provider has bound the fetched list to the widget.
		View shown = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
		// A bound list has R.id.empty_view as its empty view; the second test's wait treats a null
		// empty view as not yet bound.
		assertEquals(R.id.empty_view, ((ListView) shown.findViewById(R.id.listViewWidget)).getEmptyView().getId());

		// The row factory is asked for this widget by putting its id in the same extra.
		Intent bind = new Intent(app, MyWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(MyWidgetService.class).create().get()
				.onGetViewFactory(bind);
		assertEquals(32, rows.getCount());
		// The RemoteViews are applied into a plain FrameLayout to get real views whose text can be
		// read.
		View row = rows.getViewAt(3).apply(app, new FrameLayout(app));
		assertEquals("I Go From Glory To Glory", ((TextView) row.findViewById(R.id.title)).getText().toString());

		// The action and the extra share the EXTRA_LIST_VIEW_ROW_NUMBER name; 3 is the clicked
		// row.
		app.sendBroadcast(new Intent(app, MyWidgetProvider.class).setAction(MyWidgetProvider.EXTRA_LIST_VIEW_ROW_NUMBER)
				.putExtra(MyWidgetProvider.EXTRA_LIST_VIEW_ROW_NUMBER, 3));
		// Idling delivers the broadcast so the provider can start the activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		// The clicked row number reaches MainActivity as the "pos" extra.
		assertEquals(3, open.getIntExtra("pos", -1));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		// A title equal to the page slider tag shows that the tabbed home screen opened.
		assertEquals(KSUtils.PAGE_SLIDER_TAG, main.getTitle());
		assertEquals(32, MainActivityTest.tabRows(main, 7).getCount());
	}

	@Test
	public void twoWidgetsFetchedTogetherAreEachBound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// createWidgets makes both widgets for the same provider in one call.
		final int[] ids = widgets.createWidgets(MyWidgetProvider.class, R.layout.widget_layout2, 2);
		MyRemoteFetchService service = Robolectric.buildService(MyRemoteFetchService.class).create().get();
		for (int id : ids)
			service.onStartCommand(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), 0, id);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int id : ids)
					if (((ListView) widgets.getViewFor(id).findViewById(R.id.listViewWidget)).getEmptyView() == null)
						return false;
				return true;
			}
		});
	}
}
