package com.soltazo.music.ui.editor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpEditorSmokeTest {
    void idleFor(ActivityController<?> c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); } catch (IllegalArgumentException e) { System.out.println("insert: " + e.getMessage()); }
            Thread.sleep(20);
        }
    }

    @Test
    public void opens() throws Exception {
        for (String name : new String[]{"tone.mp3", "gap.wav", "x.ogg"}) {
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
            File f = new File(Environment.getExternalStorageDirectory(), name);
            f.getParentFile().mkdirs();
            if (name.endsWith("ogg")) Files.write(f.toPath(), new byte[100]);
            else Files.copy(new File("/tmp/re/" + name).toPath(), f.toPath());
            com.soltazo.music.data.models.Song song = new com.soltazo.music.data.models.Song();
            song.data = f.getAbsolutePath(); song.title = "T-" + name;
            com.soltazo.music.data.DataManager.getInstance().getDaoHelper().saveSong(song);
            ActivityController<RingtoneEditActivity> c = Robolectric.buildActivity(RingtoneEditActivity.class,
                    new Intent().setData(Uri.parse(f.getAbsolutePath()))).setup();
            RingtoneEditActivity a = c.get();
            idleFor(c, 1500);
            System.out.println(name + " info=" + ((TextView) a.findViewById(R.id.info)).getText()
                    + " start=" + ((EditText) a.findViewById(R.id.starttext)).getText()
                    + " end=" + ((EditText) a.findViewById(R.id.endtext)).getText()
                    + " result=" + ((TextView) a.findViewById(R.id.time_size_preview)).getText()
                    + " dialog=" + ShadowDialog.getLatestDialog());
            if (name.endsWith("ogg")) {
                android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("alert: " + shadowOf(d).getMessage());
                continue;
            }
            EditText start = a.findViewById(R.id.starttext);
            start.requestFocus();
            start.setText("2.00");
            a.findViewById(R.id.endtext).requestFocus();
            ((EditText) a.findViewById(R.id.endtext)).setText("5.00");
            a.findViewById(R.id.waveform).requestFocus();
            idleFor(c, 300);
            System.out.println("after typing result=" + ((TextView) a.findViewById(R.id.time_size_preview)).getText());
            a.findViewById(R.id.play_preview).performClick();
            idleFor(c, 100);
            android.widget.SeekBar sb = a.findViewById(R.id.seekbar_preview);
            shadowOf(sb).getOnSeekBarChangeListener().onProgressChanged(sb, 1, true);
            java.lang.reflect.Field mpf = RingtoneEditActivity.class.getDeclaredField("mediaPlayer");
            mpf.setAccessible(true);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("seek: player at " + ((android.media.MediaPlayer) mpf.get(a)).getCurrentPosition() + " max=" + sb.getMax());
            a.findViewById(R.id.play_preview).performClick();
            int[] modes = {R.id.btn_trim, R.id.btn_middle, R.id.btn_duplicate};
            for (int m = 0; m < 3; m++) {
                a.findViewById(modes[m]).performClick();
                idleFor(c, 100);
                System.out.println("mode " + m + " result=" + ((TextView) a.findViewById(R.id.time_size_preview)).getText());
                a.findViewById(R.id.btn_save_preview).performClick();
                idleFor(c, 100);
                Dialog d = ShadowDialog.getLatestDialog();
                ((EditText) d.findViewById(R.id.filename)).setText("cut" + m);
                ((android.widget.Spinner) d.findViewById(R.id.ringtone_type)).setSelection(3);
                d.findViewById(R.id.save).performClick();
                idleFor(c, 1500);
            }
            File[] out = new File(Environment.getExternalStorageDirectory(), "RingtoneMaker/ringtones").listFiles();
            for (File o : out) {
                SoundFile s = SoundFile.create(o.getPath(), x -> true);
                System.out.println(o.getName() + " secs=" + (s.getNumFrames() * (double) s.getSamplesPerFrame() / s.getSampleRate()));
                o.delete();
            }
            System.out.println("result intent=" + shadowOf(a).getResultIntent() + " finishing=" + a.isFinishing());
        }
    }
}
