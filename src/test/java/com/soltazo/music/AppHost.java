/*
 * Sets up a Robolectric run of the app in a fixed order. launchMain copies an optional music
 * folder into emulated storage, grants the permissions, gives every media source a length and
 * creates MusicService with its binder registered, and only then builds MainActivity and drains
 * the main looper. addSong and writeWav create real audio files and library rows for tests, and
 * screenshot renders a window to PNG.
 */
package com.soltazo.music;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicService;
import com.soltazo.music.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part for the app: grants the storage permission, creates the music service
 * the app binds to, gives every audio file a length to play, and takes screenshots.
 */
public class AppHost {
    /**
     * Kept static so tests can reach the service instance the activity binds to.
     */
    public static MusicService service;

    public static MainActivity launchMain() {
        // Read from a JVM system property; without it, storage starts with no music copied in.
        String musicDir = System.getProperty("music.dir");
        if (musicDir != null)
            copyInto(new File(musicDir), new File(Environment.getExternalStorageDirectory(), "Music"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reports a 60000 ms duration with no preparation delay for any data source, so the shadow
        // player can prepare, play and seek any song.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        service = Robolectric.buildService(MusicService.class).create().get();
        // Registered before the activity is built so that any bind it makes during setup connects
        // to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread work posted during setup, such as connection callbacks, before the
        // activity is returned.
        idle();
        return activity;
    }

    private static void copyInto(File from, File to) {
        to.mkdirs();
        File[] files = from.listFiles();
        // listFiles returns null when the source is missing or is not a directory, and then
        // nothing is copied.
        for (File file : files == null ? new File[0] : files) {
            try {
                if (file.isDirectory())
                    copyInto(file, new File(to, file.getName()));
                else
                    Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Writes a one-second WAV tone into the phone's storage and stores it as a library song. */
    public static Song addSong(String folder, String name) {
        File file = writeWav(new File(Environment.getExternalStorageDirectory(), folder), name, 1);
        Song song = new Song();
        song.data = file.getAbsolutePath();
        song.title = name;
        song.folderId = DataManager.getInstance().getDaoHelper().saveFolder(file.getParent(), folder, 0).getId();
        DataManager.getInstance().getDaoHelper().saveSong(song);
        return song;
    }

    public static File writeWav(File dir, String name, int seconds) {
        dir.mkdirs();
        File file = new File(dir, name + ".wav");
        // Mono 16-bit PCM at 8000 Hz is 16000 bytes per second, so one second makes a 16044-byte
        // file once the 44-byte header is added.
        int rate = 8000, size = rate * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes, which is 36 header bytes plus the
        // data; the fields then give format 1 (PCM), 1 channel, the rate, the byte rate, block
        // align 2 and 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
        for (int i = 0; i < size / 2; i++)
            b.putShort((short) (8000 * Math.sin(i * 0.3)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands in that directory's
        // target folder.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
