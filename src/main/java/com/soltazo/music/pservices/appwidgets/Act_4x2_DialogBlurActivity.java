/*
 * Dialog activity for the 4x2 widget. It gives DialogBlurActivity the size values 250, 150, 4 and
 * the app_widget_small layout, and sendWidgetUpdate asks for a redraw 50 ms later.
 */
package com.soltazo.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.SirmaDevs.music.mp3.player.R;
import com.utility.DebugLog;

public class Act_4x2_DialogBlurActivity extends DialogBlurActivity {

    @Override
    protected int[] getWidgetSize() {
        int[] size = new int[3];
        size[0] = 250;
        size[1] = 150;
        size[2] = 4;
        return size;
    }

    @Override
    protected void sendWidgetUpdate() {
        new Handler().postDelayed(() -> {
            try {
                Intent intent = new Intent("com.example.music.mp3.player.appwidgetupdate");
                intent.putExtra("com.example.music.mp3.playerapp_widget_name", "app_widget_small_4x2");
                // The custom broadcast carries only this dialog's appWidgetId, wrapped in a
                // one-element array under the standard ids extra.
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(intent);
                // The second, explicit broadcast goes to the AppWidget_4x2 provider with
                // ACTION_APPWIDGET_UPDATE, as a system update would. It covers every placed 4x2
                // widget, not just appWidgetId.
                Intent appWidgetUpdate = new Intent(context, AppWidget_4x2.class);
                appWidgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int[] currentIDs = AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(new ComponentName(context, AppWidget_4x2.class));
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
        return R.layout.app_widget_small;
    }
}
