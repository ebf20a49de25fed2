/*
 * Drives the ringtone editor end to end under Robolectric. setUp writes an MP3, a WAV and an
 * unreadable file into Music, launches the main screen and waits for the songs tab to list all
 * three. open then starts the editor from a song row's menu and waits until loading finishes.
 * type, drag and save act for the user on the time fields, markers and save dialog, and each test
 * checks the waveform, selection, written file, media store row, settings or playback position.
 * The tests rely on rows 0, 1 and 2 being aria, bell and chime.
 */
package com.soltazo.music.ui.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.AppHost;
import com.soltazo.music.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor opened from the songs tab's song menu on tones made here: aria.mp3 (1225 MPEG-1
 * Layer III frames of 1152 samples at 44.1 kHz: 32 s), bell.wav (16 s at 8 kHz: 125 frames of 1024
 * samples) and chime.ogg (a type the editor does not read).
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditActivityTest {
    /**
     * Length in seconds of one MP3 frame, about 0.0261 s; the editor moves and cuts in whole
     * frames, so times are compared to within one frame.
     */
    private static final double MP3_FRAME = 1152 / 44100.0;
    private MainActivity main;
    private RecyclerView list;
    private ActivityController<RingtoneEditActivity> editorController;

    @Before
    public void setUp() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // 1225 frames of 417 bytes; 1225 × 1152 / 44100 is exactly 32 s, matching the 32000 ms the
        // player shadow is told to report.
        byte[] mp3 = new byte[1225 * 417];
        // Only the first three header bytes of each frame are set and the frame bodies stay zero,
        // which the drawing test sees as a silent trace.
        for (int f = 0; f < 1225; f++) {
            mp3[f * 417] = (byte) 0xFF;
            mp3[f * 417 + 1] = (byte) 0xFB;
            mp3[f * 417 + 2] = (byte) 0x90;
        }
        AppHost.writeWav(music, "bell", 16);
        write(new File(music, "aria.mp3"), mp3);
        // Any bytes will do, since the editor refuses this file by its extension, as
        // anUnsupportedFileShowsItsError checks.
        write(new File(music, "chime.ogg"), new byte[1000]);
        main = AppHost.launchMain();
        list = main.findViewById(R.id.rv_songs);
        // The scan runs in the background, so this polls up to 200 rounds of 20 ms, running the
        // main looper each time, until all three songs are listed.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            AppHost.idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // the player reports the MP3's length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(32000, 0));
    }

    private static void write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * Advances the paused main looper's clock by ms, so delayed posts such as the editor's refresh
     * loops get to run.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** "Cut as ringtone" on the song row at that position; waits until the file is read and the player ready. */
    private RingtoneEditActivity open(int position) throws Exception {
        // Without a measure and layout the list has no child views, and
        // findViewHolderForAdapterPosition would give null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ib_item_song_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_cut_ringtone, 0);
        // The menu action only asks to start the editor; Robolectric records that intent, and the
        // controller builds the activity from it through create, start, resume and visible.
        Intent intent = shadowOf(main).getNextStartedActivity();
        editorController = Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup();
        RingtoneEditActivity editor = editorController.get();
        TextView info = editor.findViewById(R.id.info);
        EditText start = editor.findViewById(R.id.starttext);
        // Loading counts as done once the info line has text and the start field has its input
        // filters; the loop also stops at once if an error alert appears, as it does for the ogg
        // file.
        for (int i = 0; i < 200 && (info.getText().length() == 0 || start.getFilters().length == 0) && !failed(); i++) {
            Thread.sleep(20);
            idleFor(100);
        }
        idleFor(500);
        return editor;
    }

    /** True once an alert other than a progress dialog is the latest dialog. */
    private static boolean failed() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ProgressDialog is itself an AlertDialog, so it is excluded to tell the loading dialog
        // apart from an error.
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog);
    }

    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText("");
        // Appends one character at a time so the field's input filters judge each keystroke as
        // real typing would; a rejected character leaves the text as it was.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    private static void drag(View marker, float from, float to) {
        // One gesture: down at from, a move to to, then up at to, all at y 0, so the marker
        // travels to minus from pixels.
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 0, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 0, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 0, 0));
    }

    /** Saves through the save dialog as that type (0 music .. 3 ringtone); returns the written file. */
    private static File save(RingtoneEditActivity editor, int type, String name, String ext) throws Exception {
        AppHost.idle();
        editor.findViewById(R.id.btn_save_preview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.ringtone_type)).setSelection(type);
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        // Polls until the editor finishes or the save dialog gives way to a dialog other than the
        // progress one, such as the confirmation shown for notification and ringtone saves; each
        // of the 200 rounds advances the clock 100 ms.
        for (int i = 0; i < 200 && !editor.isFinishing() && (ShadowDialog.getLatestDialog() == dialog || ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
            Thread.sleep(20);
            idleFor(100);
        }
        // Indexed by the spinner position passed as type, so the returned path is the folder the
        // editor writes that type to.
        String[] folders = {"music", "alarms", "notifications", "ringtones"};
        return new File(Environment.getExternalStorageDirectory(), "RingtoneMaker/" + folders[type] + "/" + name + ext);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensAnMp3AndAWavShowingTheWaveformAndTheInfoLine() throws Exception {
        // For the WAV, 128 kbps is 8000 samples a second times 16 bits; 32.00 s is 1225 × 1152 /
        // 44100 and 16.00 s is 125 × 1024 / 8000.
        String[] infos = {"MP3, 44100 Hz, 128 kbps, 32.00 seconds", "WAV, 8000 Hz, 128 kbps, 16.00 seconds"};
        int[] frames = {1225, 125};
        for (int p = 0; p < 2; p++) {
            RingtoneEditActivity editor = open(p);
            assertEquals(infos[p], ((TextView) editor.findViewById(R.id.info)).getText().toString());
            assertEquals(p == 0 ? "aria" : "bell", ((TextView) editor.findViewById(R.id.audio_name)).getText().toString());
            WaveformView wave = editor.findViewById(R.id.waveform);
            assertEquals(frames[p], wave.getMaxPos());
            Bitmap bitmap = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
            wave.draw(new Canvas(bitmap));
            // the default selection, 0 to 15 s, in the selection colour: a line for the silent MP3,
            // an even full-height band for the steady WAV tone
            for (int x = 5; x < 100; x += 20) {
                int pixel = bitmap.getPixel(x, p == 0 ? wave.getHeight() / 2 : 2);
                assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 100);
            }
        }
    }

    @Test
    public void typingTimesAndMovingTheMarkersMoveTheSelection() throws Exception {
        RingtoneEditActivity editor = open(0);
        WaveformView wave = editor.findViewById(R.id.waveform);
        EditText start = editor.findViewById(R.id.starttext);
        type(start, "4");
        type(editor.findViewById(R.id.endtext), "10.5");
        // Marker positions are in waveform pixels; pixelToSeconds maps them back, and one frame of
        // tolerance absorbs the rounding to whole frames.
        assertEquals(4.0, wave.pixelToSeconds(wave.getStart()), MP3_FRAME);
        assertEquals(10.5, wave.pixelToSeconds(wave.getEnd()), MP3_FRAME);
        // a start past the end of the audio is refused
        type(start, "40");
        // The second keystroke would make 40, beyond the 32 s length, so it is dropped and 4
        // remains.
        assertEquals("4", start.getText().toString());

        start.clearFocus();
        int startPos = wave.getStart();
        int endPos = wave.getEnd();
        // the start marker carries the whole selection, the end marker only the end
        drag(editor.findViewById(R.id.startmarker), 100, 150);
        assertEquals(startPos + 50, wave.getStart());
        assertEquals(endPos + 50, wave.getEnd());
        // The end marker moves 20 pixels left, from 300 to 280, so the end, already 50 past
        // endPos, finishes 30 past it.
        drag(editor.findViewById(R.id.endmarker), 300, 280);
        assertEquals(startPos + 50, wave.getStart());
        assertEquals(endPos + 30, wave.getEnd());
        // The field is refreshed by a delayed update, so the clock is advanced before reading it;
        // it must show the new start to two decimals.
        idleFor(300);
        assertEquals(wave.pixelToSeconds(startPos + 50), Double.parseDouble(start.getText().toString()), 0.005);
    }

    @Test
    public void trimCutMiddleAndDuplicateSaveTheLengthTheModePromises() throws Exception {
        // the 32 s tone with 4 to 10 s selected: trim keeps 6 s, cut-middle 26 s, duplicate 38 s
        int[] modes = {R.id.btn_trim, R.id.btn_middle, R.id.btn_duplicate};
        double[] lengths = {6, 26, 38};
        for (int m = 0; m < 3; m++) {
            RingtoneEditActivity editor = open(0);
            type(editor.findViewById(R.id.starttext), "4");
            type(editor.findViewById(R.id.endtext), "10");
            editor.findViewById(modes[m]).performClick();
            TextView promised = editor.findViewById(R.id.time_size_preview);
            assertEquals(lengths[m], Double.parseDouble(promised.getText().toString()), MP3_FRAME);
            // Reads the saved file back with the same parser, whose progress callback returns true
            // to keep reading; its frame count times a frame's length must match the promised
            // length.
            SoundFile saved = SoundFile.create(save(editor, 0, "mode" + m, ".mp3").getPath(), fraction -> true);
            assertEquals(lengths[m], saved.getNumFrames() * MP3_FRAME, MP3_FRAME);
        }
    }

    @Test
    public void savingAsEachTypeWritesItsFolderRegistersItAndMakeDefaultSetsTheSound() throws Exception {
        // Listed in spinner order, so flags[type] is the column the saved row must have set to 1.
        String[] flags = {MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.IS_ALARM,
                MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_RINGTONE};
        ContentResolver resolver = main.getContentResolver();
        Uri[] saved = new Uri[4];
        for (int type = 0; type < 4; type++) {
            RingtoneEditActivity editor = open(1);
            // Each pass opens the WAV afresh and saves the untouched default selection under that
            // spinner position.
            File file = save(editor, type, "cut" + type, ".wav");
            // Type 2 brings up an alert whose positive button is pressed and type 3 a dialog whose
            // make-default button is pressed; these set the system notification and ringtone
            // sounds checked after the loop.
            if (type == 2)
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            if (type == 3)
                ShadowDialog.getLatestDialog().findViewById(R.id.button_make_default).performClick();
            AppHost.idle();
            assertTrue(editor.isFinishing());
            // The editor returns the new media store Uri as its result data, which the queries
            // below resolve.
            saved[type] = shadowOf(editor).getResultIntent().getData();
            // the default 0 to 15 s selection, trimmed
            assertEquals(44 + 15 * 16000, file.length(), 2048);
            try (Cursor row = resolver.query(saved[type], new String[]{flags[type], MediaStore.MediaColumns.TITLE}, null, null, null);
                 InputStream in = resolver.openInputStream(saved[type])) {
                row.moveToFirst();
                assertEquals(1, row.getInt(0));
                assertEquals("cut" + type, row.getString(1));
                assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
            }
            assertEquals("audio/x-wav", resolver.getType(saved[type]));
        }
        assertEquals(saved[2].toString(), Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
        assertEquals(saved[3].toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
    }

    private static void click(View button) {
        button.performClick();
        AppHost.idle();
    }

    @Test
    public void previewSeekAndSkipsStayInTheSelectionAndLeavingWhilePlayingEndsTheUpdates() throws Exception {
        RingtoneEditActivity editor = open(0);
        type(editor.findViewById(R.id.starttext), "4");
        type(editor.findViewById(R.id.endtext), "10");
        // Starts the trim preview; click also idles the looper, so the player exists before its
        // field is read.
        click(editor.findViewById(R.id.play_preview));
        // the trim preview's player holds only the 4 to 10 s bytes, so its clock starts at 4 s
        MediaPlayer player = ReflectionHelpers.getField(editor, "mediaPlayer");
        SeekBar seek = editor.findViewById(R.id.seekbar_preview);
        // Seek bar progress is taken as seconds into the selection, so 2 lands at 2000 ms on the
        // preview player.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 2, true);
        AppHost.idle();
        assertEquals(2000, player.getCurrentPosition());
        // Rewind returns to the selection start, which is 0 on this player; two fast-forwards stop
        // at 6000 ms, the end of the 6 s selection, to within one frame in milliseconds.
        click(editor.findViewById(R.id.rew));
        assertEquals(0, player.getCurrentPosition());
        click(editor.findViewById(R.id.ffwd));
        click(editor.findViewById(R.id.ffwd));
        assertEquals(6000, player.getCurrentPosition(), 1000 * MP3_FRAME);
        // the time fields' and the seek bar's refresh loops end with the screen
        editorController.pause().stop().destroy();
        assertFalse(((Handler) ReflectionHelpers.getField(editor, "handler")).hasCallbacks(ReflectionHelpers.getField(editor, "displayUpdater")));
        assertFalse(((Handler) ReflectionHelpers.getField(editor, "playbackHandler")).hasCallbacks(ReflectionHelpers.getField(editor, "playbackTicker")));
    }

    @Test
    public void anUnsupportedFileShowsItsError() throws Exception {
        RingtoneEditActivity editor = open(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.bad_extension_error) + " ogg", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(editor.isFinishing());
    }
}
