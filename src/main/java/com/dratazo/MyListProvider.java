/*
 * Builds the widget's list rows from the static list held by MyRemoteFetchService, reading that
 * list again on each call instead of keeping a copy.
 */
package com.dratazo;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

/**
 * The widget's rows: one per MyRemoteFetchService.listItemList item. Each row's fill-in intent
 * carries its position, which the provider's click template turns into a row click.
 */
public class MyListProvider implements RemoteViewsService.RemoteViewsFactory {

	private final Context context;

	public MyListProvider(Context context, Intent intent) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A list that is still null counts as zero rows rather than throwing.
		return MyRemoteFetchService.listItemList == null ? 0 : MyRemoteFetchService.listItemList.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		MyListItem listItem = MyRemoteFetchService.listItemList.get(position);
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.list_item);
		row.setTextViewText(R.id.title, listItem.heading);
		row.setTextViewText(R.id.desc, listItem.content);

		Intent fillInIntent = new Intent();
		// Both text views get the same fill-in intent, so a tap on the title or on the description
		// reports the same row.
		fillInIntent.putExtra(MyWidgetProvider.EXTRA_LIST_VIEW_ROW_NUMBER, position);
		row.setOnClickFillInIntent(R.id.title, fillInIntent);
		row.setOnClickFillInIntent(R.id.desc, fillInIntent);
		return row;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the widget host show its default loading row.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they shift whenever the list changes.
		return false;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
	}

	@Override
	public void onDestroy() {
	}
}
