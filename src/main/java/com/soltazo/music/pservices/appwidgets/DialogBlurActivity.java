/*
 * Lets the user confirm a new home-screen widget: it reads the widget id from the launching
 * intent, shows a preview sized by the subclass, and reports OK or canceled to the widget host.
 * Subclasses supply the preview layout, its size and the redraw to run on OK. onCreate calls
 * getWidgetSize and getLayoutId once, and sendWidgetUpdate runs only from the OK button.
 */
package com.soltazo.music.pservices.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.SirmaDevs.music.mp3.player.R;
import com.utility.UtilsLib;

/**
 * Configure screen of a widget: previews the widget's layout in a dialog over the dimmed home
 * screen. OK returns the widget id and asks for the widget to be drawn; back or cancel cancels.
 */
public abstract class DialogBlurActivity extends Activity {

    protected Context context;
    /**
     * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id, and then onCreate
     * finishes at once.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    protected abstract int[] getWidgetSize();

    protected abstract void sendWidgetUpdate();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Set first so that every exit before OK, including the early finish below, reports
        // canceled.
        setResult(RESULT_CANCELED);
        if (getIntent().getExtras() != null) {
            appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        setContentView(R.layout.activity_widget_config);

        int[] size = getWidgetSize();
        FrameLayout preview = findViewById(R.id.fl_widget_preview);
        // attachToRoot is false so the view is added only once, below, after its size is set.
        View widget = LayoutInflater.from(this).inflate(getLayoutId(), preview, false);
        // size[0] is the width and size[1] the height, each passed through convertDPtoPixel.
        widget.setLayoutParams(new FrameLayout.LayoutParams(UtilsLib.convertDPtoPixel(this, size[0]),
                UtilsLib.convertDPtoPixel(this, size[1])));
        preview.addView(widget);

        findViewById(R.id.btn_widget_ok).setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, result);
            // The result is set before the redraw and finish, so the host gets the id together
            // with RESULT_OK.
            sendWidgetUpdate();
            finish();
        });
        findViewById(R.id.btn_widget_cancel).setOnClickListener(v -> finish());
    }
}
