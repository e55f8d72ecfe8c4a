/*
 * Drives the list widget. An update starts MyRemoteFetchService for each widget id, and the
 * service's DATA_FETCHED broadcast comes back to onReceive. That branch binds the list to
 * MyWidgetService and installs a click template. A row click returns here as an
 * EXTRA_LIST_VIEW_ROW_NUMBER broadcast and opens MainActivity with the feed that MyListItem holds
 * statically and the clicked row number. The click branch relies on a fetch having filled
 * MyListItem.Feed first.
 */
package com.dratazo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.dratazo.main.MainActivity;
import com.dratazo.parser.RSSFeed;

public class MyWidgetProvider extends AppWidgetProvider {

    /**
     * Broadcast by MyRemoteFetchService once listItemList is rebuilt.
     */
    public static final String DATA_FETCHED = "com.dratazo.DATA_FETCHED";
    /**
     * Used both as the row-click action and as the extra key holding the row number.
     */
    public static final String EXTRA_LIST_VIEW_ROW_NUMBER = "com.dratazo.EXTRA_LIST_VIEW_ROW_NUMBER";
    public static final String WIDGET_BUTTON = "com.dratazo.WIDGET_BUTTON";

    @Override
    public void onUpdate(Context ctxt, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.d("Widget", "Hello WidgetProvider onUpdate");

        for (int i = 0; i < appWidgetIds.length; i++) {
            // For the RemoteFetchService, set the appWidgetId
            Intent svcIntent = new Intent(ctxt,
                    MyRemoteFetchService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetIds[i]);
            // One start command per id; the service keeps the id for the matching DATA_FETCHED
            // broadcast.
            ctxt.startService(svcIntent);
        }

        super.onUpdate(ctxt, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Lets the base class dispatch the standard widget broadcasts, such as updates to
        // onUpdate, before the custom actions are checked.
        super.onReceive(context, intent);

        Log.d("Widget", "Hello WidgetProvider onReceive");

        if (intent.getAction().equals(DATA_FETCHED)) {
            Log.d("Widget", "Data fetched in Widget Provider");

            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout2);

            // Set up the intent that starts the MyWidgetService, which will
            // provide the views for this collection.
            Intent svcIntent = new Intent(context, MyWidgetService.class);
            // Add the app widget ID to the intent extras.
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Folds the extras into the data URI so intents for different widget ids don't compare
            // equal; otherwise the system would reuse one adapter for all widgets.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

            //Adapter for the Items of the Listview
            remoteView.setRemoteAdapter(appWidgetId, R.id.listViewWidget,
                    svcIntent);

            // The empty view is displayed when the collection has no items. It
            // should be a sibling of the collection view.
            remoteView.setEmptyView(R.id.listViewWidget, R.id.empty_view);

            // Click handler template for the items of the collection.
            Intent clickIntentTemplate = new Intent(context, MyWidgetProvider.class);
            clickIntentTemplate.setAction(MyWidgetProvider.EXTRA_LIST_VIEW_ROW_NUMBER);
            clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            // Request code 0 with FLAG_UPDATE_CURRENT means every update reuses the same
            // PendingIntent and overwrites its extras with this widget id.
            PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context,
                    0,
                    clickIntentTemplate,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setPendingIntentTemplate(R.id.listViewWidget,
                    clickPendingIntentTemplate);

            appWidgetManager.updateAppWidget(appWidgetId, remoteView);

        } else {
            Log.d("Widget", "No Data fetched in Widget Provider");
        }

        // A list item was clicked: open the app
        if (intent.getAction().equals(EXTRA_LIST_VIEW_ROW_NUMBER)) {
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // Read from the clicked row's fill-in extras merged into the template; 0 if absent.
            final int itemId = intent.getIntExtra(EXTRA_LIST_VIEW_ROW_NUMBER, 0);

            // Static, set by a fetch; null until a fetch has built rows in this process.
            RSSFeed feed = MyListItem.Feed;

            Intent activityIntent = new Intent(context, MainActivity.class);
            // PageSliderFragment, which MainActivity shows, reads both extras.
            activityIntent.putExtra("feed", feed);
            activityIntent.putExtra("pos", itemId);
            // Needed because a receiver context has no activity task to start into.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        } else {
            Log.d("Widget", "No Item Clicked");
        }

    }

}
