/*
 * Pushes one RemoteViews, built from the subclass's layout, to every widget id in the update; each
 * subclass layout needs a view with id shortcut_widget to carry the tap.
 */
package appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alibaba.yihutong.common.R;

/**
 * Base of the home-screen shortcut widgets: each widget shows its subclass's layout, and a tap on it opens the app.
 */
public abstract class LivenessEngine extends AppWidgetProvider {

    protected abstract int getLayoutId();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        views.setOnClickPendingIntent(R.id.shortcut_widget,
                PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
