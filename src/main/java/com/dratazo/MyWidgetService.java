/*
 * Supplies the widget's list rows by building a MyListProvider from the application context and
 * the requesting intent for each adapter request.
 */
package com.dratazo;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        return (new MyListProvider(this.getApplicationContext(),
                intent));
    }

}
