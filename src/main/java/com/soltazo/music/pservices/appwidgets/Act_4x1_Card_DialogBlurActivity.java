/*
 * Lets a dialog activity for the 4x1 card widget give DialogBlurActivity its three size values and
 * its layout, and ask for a widget redraw through sendWidgetUpdate. The redraw runs 50 ms after
 * the call and sends two broadcasts. The first is a custom action that names the widget and
 * carries the single appWidgetId. The second is the standard widget update, sent to
 * AppWidget_4x1_Card with every placed id.
 */
package com.soltazo.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.SirmaDevs.music.mp3.player.R;
import com.utility.DebugLog;

public class Act_4x1_Card_DialogBlurActivity extends DialogBlurActivity {

    @Override
    protected int[] getWidgetSize() {
        // Same three values as AppWidget_4x1_Card.getDefaultSize; keep the two in step.
        int[] size = new int[3];
        size[0] = 350;
        size[1] = 80;
        size[2] = 4;
        return size;
    }

    @Override
    protected void sendWidgetUpdate() {
        // new Handler() binds to the calling thread's Looper, so the posted task runs on that
        // thread; any exception inside it is logged and not rethrown.
        new Handler().postDelayed(() -> {
            try {
                Intent intent = new Intent("com.example.music.mp3.player.appwidgetupdate");
                intent.putExtra("com.example.music.mp3.playerapp_widget_name", "app_widget_4x1_card");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(intent);
                Intent appWidgetUpdate = new Intent(context, AppWidget_4x1_Card.class);
                appWidgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int[] currentIDs = AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(new ComponentName(context, AppWidget_4x1_Card.class));
                if (currentIDs != null && currentIDs.length > 0) {
                    appWidgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, currentIDs);
                    context.sendBroadcast(appWidgetUpdate);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }, 50);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_card;
    }
}
