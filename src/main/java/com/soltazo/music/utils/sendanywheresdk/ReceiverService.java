/*
 * Each start gets its own worker thread running receive. The result text comes back through a
 * main-looper Handler, which shows it as a toast and stops that start. Nothing binds to the
 * service, and START_NOT_STICKY means a killed process does not redo the work.
 */
package com.soltazo.music.utils.sendanywheresdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.popup.MusicScanner;
import com.soltazo.music.ui.settings.WebFetcher;
import com.soltazo.music.utils.ToastUtils;
import com.utility.SharedPreference;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Receives the files offered under a SmartShare key: lists them on the transfer server, downloads
 * each into <external storage>/SendAnywhere, rescans so they join the library, and says so in a
 * toast. The server's address is the preference "smartshare_server_url" (default: the string
 * resource of that name).
 */
public class ReceiverService extends Service {

    public static final String KEY_EXTRA = "key_extra";

    /**
     * Tied to the main looper so that the toast and stopSelf run on the main thread, whichever way
     * the worker finishes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void start(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String key = intent.getStringExtra(KEY_EXTRA);
        new Thread(() -> {
            String message = receive(key);
            handler.post(() -> {
                ToastUtils.showToast(this, message);
                // stopSelf(startId) is ignored when a later start has arrived, so the service
                // stays up while the newest request is still pending.
                stopSelf(startId);
            });
        }).start();
        return START_NOT_STICKY;
    }

    private String receive(String key) {
        String server = SharedPreference.getString(this, "smartshare_server_url", getString(R.string.smartshare_server_url));
        // A key "ab 1" gives <server>/keys/ab%201, and each file is fetched from that URL with
        // "/<name>" appended.
        String keyUrl = server + "/keys/" + encode(key);
        try {
            String list = new WebFetcher().fetch(keyUrl);
            File folder = new File(Environment.getExternalStorageDirectory(), "SendAnywhere");
            folder.mkdirs();
            int count = 0;
            // Blank lines, including a trailing one, are skipped and names are trimmed, which also
            // drops the \r of CRLF lines; a failed download stops the loop, and files saved before
            // it stay on disk.
            for (String name : list.split("\n")) {
                if (name.trim().isEmpty()) {
                    continue;
                }
                download(keyUrl + "/" + encode(name.trim()), new File(folder, name.trim()));
                count++;
            }
            // The rescan runs on this worker thread with an empty progress callback; the posted
            // event then makes subscribers such as SongsPresenter reload.
            new MusicScanner(this).scan(folderName -> {
            });
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            return getString(R.string.smartshare_received, count);
        } catch (FileNotFoundException e) {
            return getString(R.string.smartshare_unknown_key, key);
        } catch (IOException e) {
            return getString(R.string.smartshare_failed);
        }
    }

    private static void download(String url, File to) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both streams close, output first, before disconnect, and an existing file with the same
        // name is overwritten.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String text) {
        try {
            // URLEncoder does form encoding, which turns a space into "+"; a literal "+" has
            // already become %2B, so the replace only turns spaces into the %20 a path expects.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this line is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
