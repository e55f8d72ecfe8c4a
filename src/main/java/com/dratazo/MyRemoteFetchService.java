/*
 * Fetches the feed in the background for the widget and hands the rows to the provider through
 * static state. onStartCommand records the widget id and starts an AsyncLoadXMLFeed. Its
 * doInBackground parses the fixed feed URL into the service's feed field, and onPostExecute turns
 * that field into a fresh listItemList of plain-text rows. It then broadcasts DATA_FETCHED with
 * the fetch's widget id, on which MyWidgetProvider rebuilds the widget, and stops the service.
 */
package com.dratazo;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;

import com.dratazo.parser.DOMParser;
import com.dratazo.parser.RSSFeed;

import java.util.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MyRemoteFetchService extends Service{

    /**
     * Stays 0 when a start intent has no widget id extra; otherwise keeps the last id received. Each
     * fetch takes its own copy when it starts.
     */
    private int appWidgetId = 0;
    RSSFeed feed;

    public static ArrayList<MyListItem> listItemList;
    public Date pDate;

    /**
     * Returns null, so clients can only start this service, not bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Widget", "Hello RemoteFetchService onStartCommand");

        if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }

        // Each start command launches its own fetch, so several widgets updated together make
        // several fetches, and each of them replaces listItemList.
        new AsyncLoadXMLFeed().execute();

        return super.onStartCommand(intent, flags, startId);
    }

    public static String removeHtmlTags(String htmlString) {
        String noHTMLString = Html.fromHtml(htmlString).toString();
        return noHTMLString;
    }

    /**
     * Converts HTML to text, turns newlines, non-breaking spaces and object replacement characters
     * into spaces, then trims; for example "<p>a&nbsp;b</p>" gives "a b".
     */
    public static CharSequence stripHtml(String s){
        return Html.fromHtml(s).toString().replace('\n',' ').replace('\u00A0',' ').replace('\uFFFC',' ').trim();
    }

    /**
     * Parses item pos's date with the English-locale pattern below into the pDate field; a parse
     * failure is printed and leaves pDate unchanged.
     */
    public String calc_date_difference(RSSFeed feed,int pos) {
        String pubDate = feed.getItem(pos).getDate();
        SimpleDateFormat df = new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        try {
            try {
                pDate = df.parse(pubDate);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            pubDate = "Vor";
        }
        catch (android.net.ParseException e) {
            Log.e("DATE PARSING", "Error parsing date..");
            return null;
        }
        return pubDate;
    }

    public class AsyncLoadXMLFeed extends AsyncTask<Void, Void, RSSFeed> {

        // The widget this fetch is for, so a later start command doesn't change whom it answers.
        private final int appWidgetId = MyRemoteFetchService.this.appWidgetId;

        @Override
        protected RSSFeed doInBackground(Void... voids) {
            RSSFeed feed = null;

            try {
                Log.d("Widget", "Parse url to widget");

                DOMParser myParser = new DOMParser();
                String url = "http://confessions-feed.example/confessions/home/feed/";
                // Stored on the service as well as returned, because onPostExecute reads this
                // field, not its parameter.
                MyRemoteFetchService.this.feed = myParser.parseXml(url);

                // A null result from parseXml fails here and lands in the catch, so the task then
                // returns null.
                Log.d("Widget", "ItemCount Parser in Widget: " + MyRemoteFetchService.this.feed.getItemCount());

                feed = MyRemoteFetchService.this.feed;
                return feed;

            } catch (Exception e) {
                Log.d("Widget", "Exception: " + e.toString());
            }
            return feed;

        }

        @Override
        protected void onPostExecute(RSSFeed parsed_feed) {
            Log.d("Widget", "Async Parse fertig");
            // Replaced before the null check, so when feed is null the rows become an empty list
            // rather than the previous ones.
            listItemList = new ArrayList<MyListItem>();

            if (feed != null) {

                try {
                    int length = feed.getItemCount();

                    for (int i = 0; i < length; i++) {
                        MyListItem listItem = new MyListItem();

                        String des = feed.getItem(i).getDescription();
                        // Two HTML passes: markup that the first pass only unescapes, such as
                        // &lt;b&gt;, is removed by the second, which also flattens line breaks.
                        String descrip = removeHtmlTags(des);
                        String descript = (String)stripHtml(descrip);

                        // Feed is static, so this sets the one feed that a row click later passes
                        // to MainActivity.
                        listItem.Feed = feed;
                        listItem.heading = MyRemoteFetchService.removeHtmlTags(feed.getItem(i).getTitle());
                        listItem.content = descript;

                        Log.d("Widget Heading", feed.getItem(i).getTitle());
                        Log.d("Widget Content", feed.getItem(i).getDescription());

                        listItemList.add(listItem);
                    }

                } catch (Exception e) {
                    // A failure partway through keeps the rows added so far.
                    Log.d("Widget", "Exception onPostExecute: " + e.toString());
                }
            }
            else {
                Log.d("Widget", "Feed in onPostExecute ist null");
            }

            // Sent even when nothing was parsed, so the provider still rebuilds the widget.
            Intent widgetUpdateIntent = new Intent();
            widgetUpdateIntent.setAction(MyWidgetProvider.DATA_FETCHED);
            widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetId);
            sendBroadcast(widgetUpdateIntent);    //Tell the widget provider that the data is ready
            // Ends the service once the rows are published; a later onUpdate starts it again.
            MyRemoteFetchService.this.stopSelf();
        }
    }

}
