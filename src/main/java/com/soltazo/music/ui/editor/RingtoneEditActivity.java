/*
 * Lets the user mark a start and end point on an audio file's waveform, play it back, and save a
 * trimmed, cut-out or duplicated copy to shared storage. Loading runs two background jobs side by
 * side: one prepares a MediaPlayer, and LoadSoundTask parses the file into a SoundFile that drives
 * the waveform. Positions are kept as waveform pixels in startPos, endPos and scrollOffset.
 * Touches, marker drags, time fields and buttons change them; updateDisplay pushes them to the
 * views, and a 200 ms runnable mirrors them into the time fields. Preview playback plays byte
 * slices of the file and chains two slices for the middle-cut and duplicate modes. Saving turns
 * the markers into frame ranges for SaveTask, then registers the result with MediaStore and may
 * offer to make it a default sound.
 */
package com.soltazo.music.ui.editor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.ui.base.BaseActivity2;
import com.soltazo.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Locale;

public class RingtoneEditActivity extends BaseActivity2 implements View.OnClickListener, MarkerView.MarkerListener, WaveformView.WaveformListener {

    /**
     * When true, startPlayback gives the player only the selected byte slice of the file instead
     * of the whole file. The preview button sets it; the main play button and loadFile clear it.
     */
    private boolean isPreviewPlayback;
    /**
     * Time of the last progress-dialog update while loading; the load listener moves it forward so
     * the dialog is refreshed at most about every 100 ms.
     */
    private long loadStartTime;
    /**
     * Cleared when the loading dialog is cancelled. The load listener returns it, and if it is
     * false once parsing ends, LoadSoundTask finishes the activity instead of showing the
     * waveform.
     */
    private boolean isLoading;
    /**
     * Start of the current playback in milliseconds of the whole file; the tap handler, the rewind
     * button and the end check in updateDisplay compare positions against it and playEndPos.
     */
    private int playStartPos;
    private int playEndPos;
    /**
     * Set by the play methods and cleared by stopPlayback. A play method entered while it is true
     * stops playback instead, which makes every play control a toggle.
     */
    private boolean isPlaying;
    /**
     * Created on loadFile's background thread and replaced by playSegment and
     * playSegmentFromEndMarker; while it is null the play methods return without playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Whole-file time in milliseconds at which the player's own clock reads zero: playStartPos
     * when only a byte slice is loaded, 0 when the whole file is. Adding it to getCurrentPosition
     * gives a whole-file position.
     */
    private int playOffset;
    /**
     * Holds MODE_TRIM, MODE_MIDDLE or MODE_DUPLICATE and picks the preview path, the timer
     * formula, the seek-bar handling and the frames that get saved.
     */
    private int editMode;
    /**
     * True while the preview controls own playback; it decides which play button shows pause and
     * whether the skip buttons are held inside the played range.
     */
    private boolean isPreviewMode = false;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Each edit converts the typed seconds to a waveform pixel while the field has focus, so the
     * start marker follows the typing. Text that is not a number leaves startPos as it was. The
     * check runnable is rescheduled on every change, so it runs once typing has paused for 2
     * seconds.
     */
    @OnTextChanged(R.id.starttext)
    public void onStartTextChanged(Editable editable) {
        lastFocusedText = mStartText;
        textHandler.removeCallbacks(textCheckRunnable);
        // displayUpdater writes into the field only while it lacks focus, so this check keeps
        // those programmatic updates from being parsed back into startPos.
        if (mStartText.hasFocus()) {
            try {
                startPos = mWaveformView.secondsToPixel(Double.parseDouble(mStartText.getText().toString()));
                updateDisplay();
            } catch (NumberFormatException e) {
            }
        }
        textHandler.postDelayed(textCheckRunnable, 2 * 1000);
        updateTimer();
    }

    @OnTextChanged(R.id.endtext)
    public void onEndTextChanged(Editable editable) {
        lastFocusedText = mEndText;
        textHandler.removeCallbacks(textCheckRunnable);
        if (mEndText.hasFocus()) {
            try {
                // A typed value past the end of the audio is held at waveformLength; for example,
                // with a 900 px waveform, a time that maps to 950 px gives endPos 900.
                if (waveformLength < mWaveformView.secondsToPixel(Double.parseDouble(mEndText.getText().toString()))) {
                    endPos = waveformLength;
                } else {
                    endPos = mWaveformView.secondsToPixel(Double.parseDouble(mEndText.getText().toString()));
                }
                updateDisplay();
            } catch (NumberFormatException e) {
            }
        }
        textHandler.postDelayed(textCheckRunnable, 2 * 1000);
        updateTimer();
    }

    private Handler textHandler = new Handler();
    // Runs after typing pauses: fills empty fields and keeps the start time from passing the end time
    private Runnable textCheckRunnable = () -> {
        // An emptied field is refilled with formatTime(0) so the fields and buttons that parse it
        // later have text to work with.
        if (TextUtils.isEmpty(this.mStartText.getText().toString().trim())) {
            this.mStartText.setText(formatTime(0));
        }

        if (TextUtils.isEmpty(this.mEndText.getText().toString().trim())) {
            this.mEndText.setText(formatTime(0));
        }
        // Only the field edited last is corrected, by pulling it onto the other marker. For
        // example, typing a start of 20 s while the end is at 15 s sets startPos to endPos and
        // rewrites the start field. Updating displayedStart or displayedEnd stops displayUpdater
        // from writing the same value again.
        if (this.lastFocusedText != null) {
            if (this.lastFocusedText == this.mStartText) {
                if (this.startPos > this.endPos) {
                    startPos = this.endPos;
                    this.mStartText.setText(formatTime(this.startPos));
                    displayedStart = this.startPos;
                    ToastUtils.showToast(this, R.string.msg_start_time_cannot_greater_than_end_time);
                }
            } else if (this.lastFocusedText == this.mEndText) {
                if (this.startPos > this.endPos) {
                    endPos = this.startPos;
                    this.mEndText.setText(formatTime(this.endPos));
                    displayedEnd = this.endPos;
                    ToastUtils.showToast(this, R.string.msg_start_time_cannot_greater_than_end_time);
                }
            }
        }
    };

    //Audio Focus
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(final int focusChange) {
            // Only a permanent loss of focus stops playback; short losses and regaining focus
            // leave the player as it is.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        stopPlayback();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private AudioManager audioManager;

    /**
     * Asks for lasting focus on the music stream and returns true when it is granted. Every play
     * method starts the player only when this returns true.
     */
    private boolean requestAudioFocus() {
        return getAudioManager().requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * The system service is looked up once and cached in audioManager.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        return audioManager;
    }


    /**
     * Switching mode stops playback and refreshes the result length, because both depend on the
     * mode.
     */
    @OnClick(R.id.btn_duplicate)
    public void onDuplicate(View v) {
        editMode = MODE_DUPLICATE;
        updateModeButtons();
        updateTimer();
        stopPlayback();
    }

    /**
     * Zooming rescales the waveform, so the marker pixels, length and scroll offset are read back
     * from the view; without this the stored pixels would refer to the old scale. Setting the
     * target equal to the offset keeps updateDisplay from easing the view toward a target from the
     * old scale.
     */
    @OnClick(R.id.zoom_in)
    public void startZoomIn(View v) {
        mWaveformView.zoomIn();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        waveformLength = mWaveformView.getMaxPos();
        scrollOffset = mWaveformView.getOffset();
        targetScrollOffset = scrollOffset;
        updateZoomButtons();
        updateDisplay();
    }

    /**
     * Same read-back of positions as zooming in, done after zooming out.
     */
    @OnClick(R.id.zoom_out)
    public void startZoomOut(View v) {
        mWaveformView.zoomOut();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        waveformLength = mWaveformView.getMaxPos();
        scrollOffset = mWaveformView.getOffset();
        targetScrollOffset = scrollOffset;
        updateZoomButtons();
        updateDisplay();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ringtone, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * The guide item opens the guide dialog; the home button returns a cancelled result and closes
     * the editor.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.act_guide) {
            new GuideDialog(this, true).show();
        }
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays what the saved file would hold in the current mode, and only when audio focus is
     * granted. Non-preview playback is stopped first; a running preview is left to the play
     * methods, which toggle it off. Trim plays the selection alone. Middle plays the audio before
     * the start marker and then the audio after the end marker. Duplicate plays up to the end
     * marker and then from the start marker to the end.
     */
    @OnClick(R.id.play_preview)
    public void onPlayPreview(View v) {
        if (requestAudioFocus()) {
            if (isPlaying && !isPreviewMode) {
                stopPlayback();
            }
            isPreviewPlayback = true;
            isPreviewMode = true;
            int startPosition = 0;
            int totalLength = 0;
            switch (editMode) {
                case MODE_TRIM:
                    // The controller is made inactive so updateDisplay stops playback at
                    // playEndPos, which startPlayback sets to the end marker when it starts inside
                    // the selection.
                    playbackController.setPosition(mWaveformView.pixelToMillis(startPos));
                    playbackController.setActive(false);
                    startPlayback(startPos);
                    break;
                case MODE_MIDDLE:
                    // The length with the selection removed; for example, a 60 s file with a
                    // selection from 10 s to 25 s gives 45000 ms.
                    totalLength = mWaveformView.pixelToMillis(waveformLength) - (mWaveformView.pixelToMillis(endPos) - mWaveformView.pixelToMillis(startPos));
                    playbackController.setPosition(mWaveformView.pixelToMillis(startPos));
                    // An active controller is passed on as the seeking flag, which makes
                    // playSegment chain its second part on completion.
                    playbackController.setActive(true);
                    playSegment(playbackController.isActive(), totalLength, startPosition, startPos);
                    break;
                case MODE_DUPLICATE:
                    // The length with the selection added once more; the same 60 s file with a 10
                    // s to 25 s selection gives 75000 ms.
                    totalLength = mWaveformView.pixelToMillis(waveformLength) + (mWaveformView.pixelToMillis(endPos) - mWaveformView.pixelToMillis(startPos));
                    playbackController.setPosition(mWaveformView.pixelToMillis(endPos));
                    playbackController.setActive(true);
                    playSegmentFromEndMarker(playbackController.isActive(), totalLength, startPosition, endPos);
                    break;
                default:
                    startPlayback(startPos);
                    break;
            }
        }
    }

    /**
     * Besides switching mode, this warns when both markers sit on the same pixel, because the
     * trimmed result would then be empty.
     */
    @OnClick(R.id.btn_trim)
    public void onTrim(View v) {
        editMode = MODE_TRIM;
        updateModeButtons();
        if (startPos == endPos)
            ToastUtils.showToast(this, R.string.lbl_start_time_equal_end_time);
        updateTimer();
        stopPlayback();

    }

    /**
     * Returning true consumes the touch. The seek bar therefore responds only while the controller
     * reports a shift, which the play methods set in preview mode and stopPlayback clears.
     */
    @OnTouch(R.id.seekbar_preview)
    public boolean onTouch(View v, MotionEvent event) {
        return !playbackController.isShifted();
    }

    @OnClick(R.id.btn_middle)
    public void onMidle(View v) {
        editMode = MODE_MIDDLE;
        updateModeButtons();
        updateTimer();
        stopPlayback();
    }

    /**
     * All three mode buttons are reset to the light background first, then the current mode is
     * highlighted; an unknown mode highlights trim.
     */
    private void updateModeButtons() {
        mTrim.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mMiddle.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mDuplicate.setBackgroundResource(R.drawable.bg_kind_light_editor);
        switch (editMode) {
            case MODE_TRIM:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            case MODE_MIDDLE:
                mMiddle.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            case MODE_DUPLICATE:
                mDuplicate.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            default:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
        }
    }

    @BindView(R.id.audio_name)
    TextView mAudioName;
    @BindView(com.utility.R.id.info)
    TextView mInfo;
    @BindView(R.id.btn_trim)
    LinearLayout mTrim;
    @BindView(R.id.btn_middle)
    LinearLayout mMiddle;
    @BindView(R.id.btn_duplicate)
    LinearLayout mDuplicate;
    @BindView(R.id.starttext)
    EditText mStartText;
    @BindView(R.id.endtext)
    EditText mEndText;
    @BindView(R.id.play)
    ImageButton mPlayButton;

    @BindView(R.id.timer_current_preview)
    TextView mTimerCurrentPreview;
    @BindView(R.id.time_size_preview)
    TextView mTimerPreview;
    @BindView(R.id.btn_save_preview)
    ImageButton mSavePreview;
    @BindView(R.id.seekbar_preview)
    SeekBar mSeekbar;
    @BindView(R.id.play_preview)
    ImageButton mPlayPreview;
    @BindView(R.id.startmarker)
    MarkerView mStartMarker;
    @BindView(R.id.endmarker)
    MarkerView mEndMarker;
    @BindView(R.id.waveform)
    WaveformView mWaveformView;
    @BindView(R.id.zoom_in)
    ImageView mZoomInButton;
    @BindView(R.id.zoom_out)
    ImageView mZoomOutButton;


    /**
     * Resets playback and file state, takes the file path from the intent's data URI as a string,
     * builds the views, starts the 200 ms displayUpdater and begins loading. initViews must run
     * before loadFile and updateTimer because both use bound views. The guide opens by itself
     * while GuideHelper reports it as not shown and its count is below 3.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        tempFilePath = null;
        tempUri = null;
        mediaPlayer = null;
        isPlaying = false;
        previewPending = false;
        filePath = getIntent().getData().toString();
        soundFile = null;
        isAdjusting = false;
        editMode = MODE_TRIM;
        // handler must exist before loadFile, because the loading threads post their results to
        // it.
        handler = new Handler();
        playbackController = new PlaybackController();
        initViews();
        handler.postDelayed(displayUpdater, 1000 / 5);
        loadFile();
        updateTimer();
        if (!GuideHelper.isGuideShown(this)) {
            if (GuideHelper.getGuideCount(this) < 3) {
                new GuideDialog(this, false).show();
            }
        }

    }

    /**
     * Releases the player and removes both repeating runnables so they stop posting after the
     * activity is gone, then dismisses the progress dialog. A temporary file loaded from a
     * returned URI is deleted from disk and its content row removed; a failed delete shows an
     * error dialog.
     */
    @Override
    protected void onDestroy() {
        Log.i("RingtoneMaker", "EditActivity OnDestroy");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        handler.removeCallbacks(displayUpdater);
        playbackHandler.removeCallbacks(playbackTicker);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (tempFilePath != null) {
            try {
                if (!new File(tempFilePath).delete()) {
                    showErrorDialog(new Exception(), R.string.delete_tmp_error);
                }
                getContentResolver().delete(tempUri, null, null);
            } catch (Exception e) {
                showErrorDialog(e, R.string.delete_tmp_error);
            }
        }
        super.onDestroy();
    }

    /**
     * Request codes 9991 and 9992 come back from the write-settings screen opened after a save,
     * for the ringtone and notification defaults. Before Android 6.0 nothing is done for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 finishes with the current saved URI. Any other code with a non-OK result
        // or no data simply finishes. Otherwise the returned URI is resolved to a file path and
        // loaded.
        if (requestCode == 2)
            finishWithResult();
        else if (requestCode == 9991) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, savedUri);
                    ToastUtils.showToast(this, R.string.default_ringtone_success_message);
                    finishWithResult();
                } else {
                    ToastUtils.showToast(this, R.string.lbl_alert_write_settings_has_been_denied);
                }
            }
        } else if (requestCode == 9992) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, savedUri);
                    ToastUtils.showToast(this, R.string.default_ringtone_success_message);
                    finishWithResult();
                } else {
                    ToastUtils.showToast(this, R.string.lbl_alert_write_settings_has_been_denied);
                }
            }
        } else if (resultCode != RESULT_OK || intent == null)
            finish();
        else {
            // The returned content is kept as a temporary file: its path replaces filePath, and
            // onDestroy later deletes both the file and its row.
            tempUri = intent.getData();
            tempFilePath = getPathFromUri(tempUri);
            filePath = tempFilePath;
            loadFile();
        }
    }

    @BindView(R.id.ll_screen_edit)
    LinearLayout llScreenEdit;
    @BindView(R.id.rl_wave_area)
    RelativeLayout rlWaveArea;
    @BindView(R.id.sv_control)
    ScrollView svControl;

    /**
     * Landscape puts the waveform and controls side by side, with the control column fixed at 300
     * dp and the wave area's width set to 0. Portrait stacks them, both filling the width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //landscape mode
            llScreenEdit.setOrientation(LinearLayout.HORIZONTAL);
            svControl.getLayoutParams().width = UtilsLib.convertDPtoPixel(this, 300);
            rlWaveArea.getLayoutParams().width = 0;
        } else {
            //portrait mode
            llScreenEdit.setOrientation(LinearLayout.VERTICAL);
            rlWaveArea.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            svControl.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Space plays from the start marker, or stops a running playback through startPlayback's
     * toggle. setShifted(false) marks the playback as non-preview, so the seek bar ignores
     * touches.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
                playbackController.setShifted(false);
                startPlayback(startPos);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public void onWaveformTap() {
    }

    /**
     * Stores the view's current width, which every centring calculation uses, and redraws only
     * while something is still moving: the scroll has not reached its target outside a nudge,
     * playback is running, or a fling is still decaying.
     */
    @Override
    public void onWaveformChanged() {
        waveformWidth = mWaveformView.getMeasuredWidth();
        if (targetScrollOffset != scrollOffset && !isAdjusting)
            updateDisplay();
        else if (isPlaying) {
            updateDisplay();
        } else if (flingVelocity != 0) {
            updateDisplay();
        }
    }

    /**
     * Records where and when the touch began, so onWaveformDrag can scroll relative to it and
     * onWaveformDragEnd can tell a tap from a drag; any fling in progress is stopped.
     */
    @Override
    public void onWaveformDragStart(float x) {
        isDragging = true;
        dragStartX = x;
        offsetAtDrag = scrollOffset;
        flingVelocity = 0;
        touchDownTime = System.currentTimeMillis();
    }

    @Override
    public void onWaveformDrag(float x) {
        // Moving the finger left scrolls forward: with offsetAtDrag 200, dragStartX 300 and x 250,
        // the new offset is 250, clamped to 0..waveformLength.
        scrollOffset = clampPosition((int) (offsetAtDrag + (dragStartX - x)));
        updateDisplay();
    }

    /**
     * Ends the drag and fixes the target at the current offset so the view stays put. A short tap
     * during playback seeks inside the played range or stops playback outside it; a tap while
     * stopped starts playback from the tapped pixel.
     */
    @Override
    public void onWaveformDragEnd() {
        isDragging = false;
        targetScrollOffset = scrollOffset;
        // only a short touch counts as a tap
        if (System.currentTimeMillis() - touchDownTime >= 300) {
            return;
        }
        if (isPlaying) {
            // The tapped pixel is dragStartX plus the scroll offset. Subtracting playOffset turns
            // its whole-file time into the player's own clock when only a byte slice is loaded.
            int roughTouch = mWaveformView.pixelToMillis((int) (dragStartX + scrollOffset));
            if (roughTouch < playStartPos || roughTouch >= playEndPos) {
                stopPlayback();
            } else {
                mediaPlayer.seekTo(roughTouch - playOffset);
            }
        } else {
            playbackController.setShifted(false);
            startPlayback((int) (dragStartX + scrollOffset));
        }
    }

    /**
     * The velocity is negated because a rightward fling moves back toward the start; updateDisplay
     * applies it and lets it decay.
     */
    @Override
    public void onWaveformFling(float velocityX) {
        isDragging = false;
        targetScrollOffset = scrollOffset;
        flingVelocity = (int) (-velocityX);
        updateDisplay();
    }

    /**
     * Saves both marker positions so the drag is applied relative to them, and hides the soft
     * keyboard in case a time field was being edited.
     */
    @Override
    public void onMarkerDragStart(MarkerView marker, float x) {
        isDragging = true;
        dragStartX = x;
        startPosAtMarkerDrag = startPos;
        endPosAtMarkerDrag = endPos;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(marker.getWindowToken(), 0);
    }

    @Override
    public void onMarkerDrag(MarkerView marker, float x) {
        // Dragging the start marker moves the whole selection by the same amount. Each end is
        // clamped on its own, so at an edge the selection can shorten: start 100, end 300 and
        // delta -150 give start 0 and end 150. Dragging the end marker moves only the end, and
        // never before the start marker.
        float delta = x - dragStartX;

        if (marker == mStartMarker) {
            startPos = clampPosition((int) (startPosAtMarkerDrag + delta));
            endPos = clampPosition((int) (endPosAtMarkerDrag + delta));
        } else {
            endPos = clampPosition((int) (endPosAtMarkerDrag + delta));
            if (endPos < startPos)
                endPos = startPos;
        }

        updateDisplay();
    }

    /**
     * On release the view scrolls so the dragged marker is centred.
     */
    @Override
    public void onMarkerDragEnd(MarkerView marker) {
        isDragging = false;
        if (marker == mStartMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    /**
     * isAdjusting stays true until onMarkerNudgeEnd, so onWaveformChanged does not drive scrolling
     * in the meantime. For the start marker, the end moves by the distance the start actually
     * moved after clamping: start 5, end 50 and delta 10 give start 0 and end 45. An end marker
     * sitting on the start marker pushes both left together; otherwise only the end moves.
     */
    @Override
    public void onMarkerNudgeLeft(MarkerView marker, int delta) {
        isAdjusting = true;
        if (marker == mStartMarker) {
            int oldStart = startPos;
            startPos = clampPosition(startPos - delta);
            endPos = clampPosition(endPos - (oldStart - startPos));
            scrollToStartMarker();
        }
        if (marker == mEndMarker) {
            if (endPos == startPos) {
                startPos = clampPosition(startPos - delta);
                endPos = startPos;
            } else {
                endPos = clampPosition(endPos - delta);
            }
            scrollToEndMarker();
        }
        updateDisplay();
    }

    /**
     * Positions are capped at waveformLength here rather than clamped at both ends. The start
     * marker carries the end along by the distance it actually moved: length 1000, start 995, end
     * 999 and delta 10 give start 1000 and end 1000.
     */
    @Override
    public void onMarkerNudgeRight(MarkerView marker, int delta) {
        isAdjusting = true;
        if (marker == mStartMarker) {
            int oldpos = startPos;
            startPos += delta;
            if (startPos > waveformLength)
                startPos = waveformLength;
            endPos += (startPos - oldpos);
            if (endPos > waveformLength)
                endPos = waveformLength;
            scrollToStartMarker();
        }
        if (marker == mEndMarker) {
            endPos += delta;
            if (endPos > waveformLength)
                endPos = waveformLength;
            scrollToEndMarker();
        }

        updateDisplay();
    }

    /**
     * Ends a nudge so that easing toward the target scroll resumes.
     */
    @Override
    public void onMarkerNudgeEnd() {
        isAdjusting = false;
        updateDisplay();
    }

    /**
     * Sets the target so the focused marker will be centred, then posts one refresh 100 ms later
     * to take the first easing step.
     */
    @Override
    public void onMarkerFocus(MarkerView marker) {
        isAdjusting = false;
        if (marker == mStartMarker) {
            setOffsetToStartMarker();
        } else {
            setOffsetToEndMarker();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDisplay();
            }
        }, 100);
    }

    @Override
    public void onMarkerEvent(MarkerView marker) {
    }

    /**
     * Inflates and binds the layout with ButterKnife, reads the screen density to turn marker
     * sizes given in dp into pixels, and wires the seek-bar, waveform and marker listeners. A
     * length of 0 and displayed positions of -1 make displayUpdater write both fields once real
     * positions exist. A SoundFile that is already loaded is handed to a waveform view that is not
     * yet initialised.
     */
    private void initViews() {
        setContentView(R.layout.editor);
        ButterKnife.bind(this);
        updatePlayButtons();
        setSupportActionBar(this.mToolbar);
        applyThemeBackground(findViewById(com.utility.R.id.container));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        screenWidth = metrics.widthPixels;

        // At density 2.0 the markers measure 92 by 96 px and both margins are 20 px.
        markerWidthPx = (int) (46 * density);
        markerHeightPx = (int) (48 * density);

        markerTopMargin = (int) (10 * density);
        markerBottomMargin = (int) (10 * density);

        mZoomInButton.bringToFront();
        mZoomOutButton.bringToFront();

        // Only moves made by the user act. Progress is in whole seconds, the unit updateTimer and
        // updatePlaybackProgress use, and is turned into milliseconds first. Trim seeks directly.
        // In the other modes the controller's segment index chooses: 0 restarts the first part and
        // seeks in it, 1 seeks in the playing part, and 2 starts the second part and seeks in it.
        // When the controller is shifted, its shift is subtracted before seeking.
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    progress = progress * 1000;
                    int segment = playbackController.getSegment(progress);
                    switch (editMode) {
                        case MODE_TRIM:
                            mediaPlayer.seekTo(progress);
                            break;
                        case MODE_MIDDLE:
                            if (segment == 0) {
                                playbackController.setSeeking(false);
                                // isPlaying is cleared because the play methods treat a running
                                // playback as a stop request; clearing it makes them start
                                // instead.
                                isPlaying = false;
                                playbackController.setActive(true);
                                // Replays from the file start up to the start marker, chained to
                                // the part after the end marker.
                                playSegment(playbackController.isActive(), 0, 0, startPos);
                                if (playbackController.isShifted()) {
                                    mediaPlayer.seekTo(progress - playbackController.getShift());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (segment == 1) {
                                if (playbackController.isShifted()) {
                                    mediaPlayer.seekTo(progress - playbackController.getShift());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (segment == 2) {
                                playbackController.setSeeking(true);
                                isPlaying = false;
                                playbackController.setActive(false);
                                // Plays the part after the end marker on its own, with no further
                                // part chained.
                                playSegment(playbackController.isActive(), 0, endPos, waveformLength);
                                if (playbackController.isShifted()) {
                                    mediaPlayer.seekTo(progress - playbackController.getShift());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            break;
                        case MODE_DUPLICATE:
                            if (segment == 0) {
                                playbackController.setSeeking(false);
                                isPlaying = false;
                                playbackController.setActive(true);
                                // Replays from the file start up to the end marker, chained to the
                                // pass from the start marker to the end.
                                playSegmentFromEndMarker(playbackController.isActive(), 0, 0, endPos);
                                if (playbackController.isShifted()) {
                                    mediaPlayer.seekTo(progress - playbackController.getShift());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (segment == 1) {
                                if (playbackController.isShifted()) {
                                    mediaPlayer.seekTo(progress - playbackController.getShift());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (segment == 2) {
                                playbackController.setSeeking(true);
                                isPlaying = false;
                                playbackController.setActive(false);
                                // Plays from the start marker to the end of the file on its own.
                                playSegmentFromEndMarker(playbackController.isActive(), 0, startPos, waveformLength);
                                if (playbackController.isShifted()) {
                                    mediaPlayer.seekTo(progress - playbackController.getShift());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The play buttons are set once more after listeners are attached, so both show the
        // stopped state before loading finishes.
        updatePlayButtons();
        mWaveformView.setListener(this);
        waveformLength = 0;
        displayedStart = -1;
        displayedEnd = -1;
        // If a parsed file already exists, the waveform view gets it now and waveformLength
        // reflects its size instead of 0.
        if (soundFile != null && !mWaveformView.isInitialized()) {
            mWaveformView.setSoundFile(soundFile);
            mWaveformView.setDensity(density);
            waveformLength = mWaveformView.getMaxPos();
        }

        mStartMarker.setListener(this);
        mStartMarker.setAlpha(255);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        mEndMarker.setListener(this);
        mEndMarker.setAlpha(255);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        updateDisplay();
    }

    /**
     * These values are also the mode passed to SaveTask.
     */
    private final int MODE_TRIM = 0;
    /**
     * The middle mode removes the selection from the result.
     */
    private final int MODE_MIDDLE = 1;
    /**
     * The duplicate mode repeats the selection in the result.
     */
    private final int MODE_DUPLICATE = 2;

    // Shows the length of the result for the current mode while the preview is not playing
    private void updateTimer() {
        String timerPreview = "00:00";
        // While the preview button's description reads stop, meaning preview playback is running,
        // or before it has a description, the shown length is left alone.
        if (mPlayPreview.getContentDescription() == null
                || mPlayPreview.getContentDescription().equals(getString(R.string.stop))) {
            return;
        }
        // In trim mode, a start of 200 px and an end of 500 px show formatTime(300); middle shows
        // the full length minus the selection, and duplicate the full length plus it.
        switch (editMode) {
            case MODE_TRIM:
                timerPreview = formatTime(endPos - startPos);
                break;
            case MODE_MIDDLE:
                timerPreview = formatTime(waveformLength - (endPos - startPos));
                break;
            case MODE_DUPLICATE:
                timerPreview = formatTime(waveformLength + (endPos - startPos));
                break;
            default:
                break;
        }
        mTimerPreview.setText(timerPreview);
        // The seconds text, for example "45.37", is parsed back and truncated to 45 for the
        // seek-bar maximum, so seek-bar progress is in whole seconds. Text that does not parse
        // prints the exception and leaves the maximum unchanged.
        try {
            mSeekbar.setMax((int) Double.parseDouble(timerPreview));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file at filePath, shows its title and artist as the window title, and starts two
     * loads in parallel. A plain thread prepares a MediaPlayer for playback, and LoadSoundTask
     * parses the file into a SoundFile for the waveform while reporting progress to a cancellable
     * dialog. Playback needs both, since the play methods use the player and convert frames to
     * byte offsets through soundFile.
     */
    private void loadFile() {

        audioFile = new File(filePath);
        fileExtension = getExtension(filePath);

        SongInfo infor = new SongInfo(this, filePath);
        songTitle = infor.title;
        artistName = infor.artist;

        String name = songTitle;
        if (artistName != null && artistName.length() > 0) {
            // A song with title "Song" and artist "Band" gives the window title "Song - Band"; an
            // empty artist leaves just the title.
            name += " - " + artistName;
        }

        this.setTitle(name);

        loadStartTime = System.currentTimeMillis();
        isLoading = true;

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.progress_dialog_loading);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(dialog -> isLoading = false);
        progressDialog.show();

        isPreviewPlayback = false;

        new Thread(() -> {
            System.out.println("Seek test done, creating media player.");
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(mp -> {
                    // Once the player is prepared, both time fields are limited to values from 0
                    // to the track length in seconds; a 183500 ms track gives 0.0 to 183.5.
                    mStartText.setFilters(new InputFilter[]{new TimeRangeFilter(0.0, mp.getDuration() / 1000.0)});
                    mEndText.setFilters(new InputFilter[]{new TimeRangeFilter(0.0, mp.getDuration() / 1000.0)});
                });
            } catch (final IOException e) {
                // A file the player cannot read shows a failure dialog; the dialog is posted to
                // handler because dialogs must be shown from the main thread.
                handler.post(() -> showFailureDialog(getString(R.string.read_error)));
            }
        }).start();

        // Updates the dialog at most every 100 ms, scaling the fraction to the dialog's maximum,
        // so a fraction of 0.25 with maximum 100 shows 25. Returning isLoading hands a cancel back
        // to the parser as false.
        SoundFile.ProgressListener listener =
                fractionComplete -> {
                    long now = System.currentTimeMillis();
                    if (now - loadStartTime > 100) {
                        progressDialog.setProgress((int) (progressDialog.getMax() * fractionComplete));
                        loadStartTime = now;
                    }
                    return isLoading;
                };

        new LoadSoundTask(listener).start();
    }

    /**
     * Runs on the main thread once parsing succeeds. It gives the SoundFile to the view, reads the
     * length in pixels, and resets the scroll and drag state. It then selects the first 15 seconds
     * and builds the info line from the file type, sample rate, bitrate and duration.
     */
    private void onFileLoaded() {
        mWaveformView.setSoundFile(soundFile);
        mWaveformView.setDensity(density);
        waveformLength = mWaveformView.getMaxPos();

        displayedStart = -1;
        // Setting the displayed positions to -1 makes displayUpdater rewrite both time fields for
        // the new file.
        displayedEnd = -1;

        isDragging = false;
        scrollOffset = 0;
        targetScrollOffset = 0;
        flingVelocity = 0;
        setDefaultRange();

        // For a file shorter than 15 seconds the default end lies past the waveform, so it is cut
        // back to waveformLength.
        if (endPos > waveformLength)
            endPos = waveformLength;

        infoText = soundFile.getFileType()
                + ", " + soundFile.getSampleRate()
                + " Hz, " + soundFile.getBitrate()
                + " kbps, " + formatTime(waveformLength) + " "
                + getString(R.string.time_seconds);
        updateDisplay();
    }

    /**
     * Every 200 ms, copies each marker position into its time field when it changed since the last
     * write. A focused field is skipped so the user's typing is not overwritten. The runnable
     * reposts itself until onDestroy removes it.
     */
    private Runnable displayUpdater = () -> {
        if (this.startPos != this.displayedStart) {
            if (!this.mStartText.hasFocus()) {
                this.mStartText.setText(formatTime(this.startPos));
                displayedStart = this.startPos;
            }
        }

        if (this.endPos != this.displayedEnd) {
            if (!this.mEndText.hasFocus()) {
                this.mEndText.setText(formatTime(this.endPos));
                displayedEnd = this.endPos;
            }
        }

        this.handler.postDelayed(this.displayUpdater, 1000 / 5);
    };

    /**
     * Central refresh, synchronized with the play and stop methods. The order matters: playback
     * first moves the target to follow the playhead, then the scroll offset moves by fling or
     * easing, and only then are the positions pushed to the waveform and the markers placed.
     */
    private synchronized void updateDisplay() {
        if (isPlaying) {
            // Adding the player clock to playOffset gives a whole-file time, and the target is set
            // so the playhead sits in the middle of the view. Playback past playEndPos stops here
            // unless the controller is active; in that case it runs until the player completes.
            int now = mediaPlayer.getCurrentPosition() + playOffset;
            int playheadPixel = mWaveformView.millisToPixel(now);
            mWaveformView.setPlayback(playheadPixel);
            setTargetOffset(playheadPixel - waveformWidth / 2);
            if (now >= playEndPos && !playbackController.isActive()) {
                stopPlayback();
            }
        }

        if (!isDragging) {
            // Each call scrolls by a thirtieth of the velocity, then moves the velocity 80 toward
            // zero: a velocity of 1000 scrolls 33 px and leaves 920. The fling stops when the
            // view's centre would pass the end of the waveform or the offset would drop below 0.
            if (flingVelocity != 0) {
                int deltaV = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }
                scrollOffset += deltaV;
                if ((scrollOffset + waveformWidth / 2) > waveformLength) {
                    scrollOffset = waveformLength - waveformWidth / 2;
                    flingVelocity = 0;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    flingVelocity = 0;
                }
                targetScrollOffset = scrollOffset;
            } else {
                // Easing moves a tenth of the remaining distance when more than 10 px away and 1
                // px otherwise: 250 px left gives a step of 25, then 22, and so on, with the last
                // 10 px taken one at a time.
                int delta = targetScrollOffset - scrollOffset;
                if (delta > 10)
                    delta /= 10;
                else if (delta > 0)
                    delta = 1;
                else if (delta < -10)
                    delta /= 10;
                else if (delta < 0)
                    delta = -1;
                else
                    delta = 0;
                scrollOffset += delta;
            }
        }

        mWaveformView.setPositions(
                startPos,
                endPos,
                scrollOffset
        );
        mWaveformView.invalidate();

        mStartMarker.setContentDescription(
                getString(R.string.start_marker) + " " + formatTime(startPos));
        mEndMarker.setContentDescription(
                getString(R.string.end_marker) + " " + formatTime(endPos));

        // The marker is centred on its pixel: startPos 300, scroll 100 and width 46 give x 177. A
        // marker scrolled fully off the left edge is made transparent and parked at x 0; once it
        // is back in view, a posted runnable shows it again.
        int startX = startPos - scrollOffset - mStartMarker.getWidth() / 2;
        if (startX + mStartMarker.getWidth() >= 0) {
            if (!startMarkerVisible) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMarkerVisible = true;
                        mStartMarker.setAlpha(1.0f);
                    }
                }, 0);
            }
        } else {
            if (startMarkerVisible) {
                mStartMarker.setAlpha(0.0f);
                startMarkerVisible = false;
            }
            startX = 0;
        }

        // The end marker follows the same placement and hiding rules as the start marker.
        int endX = endPos - scrollOffset - mEndMarker.getWidth() / 2;
        if (endX + mEndMarker.getWidth() >= 0) {
            if (!endMarkerVisible) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endMarkerVisible = true;
                        mEndMarker.setAlpha(1.0f);
                    }
                }, 0);
            }
        } else {
            if (endMarkerVisible) {
                mEndMarker.setAlpha(0.0f);
                endMarkerVisible = false;
            }
            endX = 0;
        }

        // The left margin places the marker; the right and bottom margins are the negative of the
        // marker's own size.
        RelativeLayout.LayoutParams paramsStartMarker = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsStartMarker.setMargins(
                startX,
                markerTopMargin,
                (-mStartMarker.getWidth()),
                (-mStartMarker.getHeight())
        );
        mStartMarker.setLayoutParams(paramsStartMarker);
        RelativeLayout.LayoutParams paramsEndMarker = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin puts the end marker at the bottom of the waveform: the view height minus
        // the marker height and the bottom margin.
        paramsEndMarker.setMargins(
                endX,
                mWaveformView.getMeasuredHeight() - mEndMarker.getHeight() - markerBottomMargin,
                -mStartMarker.getWidth(),
                -mStartMarker.getHeight()
        );
        mEndMarker.setLayoutParams(paramsEndMarker);

        // The action-bar title is hidden and the song name is shown in mAudioName, looked up by
        // path in the database. An exception from the lookup is printed and leaves the texts not
        // yet set unchanged.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            try {
                mAudioName.setText(DataManager.getInstance().getDaoHelper().getSongByPath(filePath).title);
                mInfo.setText(infoText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * While playing, only the button that owns playback (preview or main) switches to pause. When
     * stopped, both reset and the length timer is refreshed. The preview button's content
     * description doubles as the playing flag that updateTimer reads.
     */
    private void updatePlayButtons() {
        if (isPlaying) {
            if (isPreviewMode) {
                mPlayPreview.setImageResource(R.drawable.ic_pause_result);
                mPlayPreview.setContentDescription(getString(R.string.stop));
            } else {
                mPlayButton.setBackgroundResource(R.drawable.btn_pause_selector);
                mPlayButton.setContentDescription(getString(R.string.stop));
            }
        } else {
            mPlayPreview.setImageResource(R.drawable.ic_play_result);
            mPlayButton.setBackgroundResource(R.drawable.btn_play_selector);
            mPlayPreview.setContentDescription(getString(R.string.play));
            mPlayButton.setContentDescription(getString(R.string.play));
            updateTimer();
        }
    }

    /**
     * The default selection runs from 0 to 15 seconds, converted to pixels at the current zoom.
     */
    private void setDefaultRange() {
        startPos = mWaveformView.secondsToPixel(0.0);
        endPos = mWaveformView.secondsToPixel(15.0);
    }

    /**
     * Keeps a pixel inside the waveform; with waveformLength 800, -5 becomes 0 and 900 becomes
     * 800.
     */
    private int clampPosition(int position) {
        if (position < 0)
            return 0;
        if (position > waveformLength)
            return waveformLength;
        return position;
    }

    /**
     * The scrollTo helpers set the target that centres the marker and redraw at once; the
     * setOffsetTo helpers only set the target and leave the movement to later refreshes.
     */
    private void scrollToStartMarker() {
        setOffsetAndRefresh(startPos - waveformWidth / 2);
    }

    private void setOffsetToStartMarker() {
        setTargetOffset(startPos - waveformWidth / 2);
    }

    private void scrollToEndMarker() {
        setOffsetAndRefresh(endPos - waveformWidth / 2);
    }

    private void setOffsetToEndMarker() {
        setTargetOffset(endPos - waveformWidth / 2);
    }

    private void setOffsetAndRefresh(int newOffset) {
        setTargetOffset(newOffset);
        updateDisplay();
    }

    /**
     * Ignored while a drag is in progress, so the finger keeps control. The target is clamped so
     * the view's centre does not pass the end: length 1000 and width 400 allow at most 800. A
     * negative target becomes 0.
     */
    private void setTargetOffset(int offset) {
        if (!isDragging) {
            targetScrollOffset = offset;
            if (targetScrollOffset + waveformWidth / 2 > waveformLength)
                targetScrollOffset = waveformLength - waveformWidth / 2;
            if (targetScrollOffset < 0)
                targetScrollOffset = 0;
        }
    }

    /**
     * Converts a pixel position to seconds text through the waveform view; before the view is
     * initialised it returns an empty string.
     */
    private String formatTime(int pixels) {
        if (mWaveformView != null && mWaveformView.isInitialized()) {
            return formatSeconds(mWaveformView.pixelToSeconds(pixels));
        } else {
            return "";
        }
    }

    /**
     * Rounds to two decimals, half up. 2.05 gives "2.05" and 7.5 gives "7.50"; 3.996 rounds its
     * fraction to 100, which carries into the whole part to give "4.00".
     */
    private String formatSeconds(double time) {
        int whole = (int) time;
        int frac = (int) (100 * (time - whole) + 0.5);
        if (frac >= 100) {
            whole++;
            frac -= 100;
            if (frac < 10) {
                frac *= 10;
            }
        }
        if (frac < 10)
            return whole + ".0" + frac;
        else
            return whole + "." + frac;
    }

    /**
     * Pauses rather than stops, and can be called when nothing is playing. It resets the preview
     * seek bar and time text, clears the controller's position and flags, removes the playhead by
     * passing -1, and updates the buttons.
     */
    private synchronized void stopPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        mSeekbar.setProgress(0);
        mTimerCurrentPreview.setText("0.00");

        playbackController.setPosition(0);
        playbackController.setSeeking(false);
        playbackController.setShifted(false);
        mWaveformView.setPlayback(-1);
        isPlaying = false;
        updatePlayButtons();
    }

    /**
     * Start is a waveform pixel, and a second call while playing stops playback instead. The end
     * depends on where the start falls: with markers at 100 and 400 px, a start of 50 plays to
     * 100, 250 plays to 400, and 450 plays to the end of the file.
     */
    private synchronized void startPlayback(int start) {
        if (isPlaying) {
            stopPlayback();
            return;
        }

        if (mediaPlayer == null) {
            return;
        }
        try {
            playStartPos = mWaveformView.pixelToMillis(start);
            if (start < startPos) {
                playEndPos = mWaveformView.pixelToMillis(startPos);
            } else if (start > endPos) {
                playEndPos = mWaveformView.pixelToMillis(waveformLength);
            } else {
                playEndPos = mWaveformView.pixelToMillis(endPos);
            }
            playOffset = 0;
            // Milliseconds become seconds, then frames, then byte offsets through soundFile, so
            // the preview player can be given just that slice of the file.
            int startFrame = mWaveformView.secondsToFrame(playStartPos * 0.001);
            int endFrame = mWaveformView.secondsToFrame(playEndPos * 0.001);
            int start_byte = soundFile.frameToByte(startFrame);
            int end_byte = soundFile.frameToByte(endFrame);
            // Outside preview, the player is reset to the whole file and the seek-bar maximum
            // becomes its duration in milliseconds.
            if (!isPreviewPlayback) {
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                mediaPlayer.prepare();
                playOffset = 0;
                mSeekbar.setMax(mediaPlayer.getDuration());
                updatePlaybackProgress();
            } else if (isPreviewPlayback && start_byte >= 0 && end_byte >= 0 && end_byte > start_byte) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try (FileInputStream in = new FileInputStream(audioFile.getAbsolutePath())) {
                        mediaPlayer.setDataSource(in.getFD(),
                                start_byte,
                                end_byte - start_byte);
                    }
                    mediaPlayer.prepare();
                    playOffset = playStartPos;
                } catch (Exception e) {
                    System.out.println("Exception trying to play file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    playOffset = 0;
                }
            }

            // Marking the controller as shifted in preview enables seek-bar touches and progress
            // updates.
            if (isPreviewMode) playbackController.setShifted(true);
            isPlaying = true;
            // With the whole file loaded the player seeks to the start; with a slice loaded it
            // already begins there.
            if (playOffset == 0) mediaPlayer.seekTo(playStartPos);
            if (requestAudioFocus()) {
                mediaPlayer.start();
            }
            // When the player reaches its end, playback stops and the controls reset.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public synchronized void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });
            // updatePlaybackProgress starts the 100 ms progress ticker.
            updateDisplay();
            updatePlayButtons();
            updatePlaybackProgress();
        } catch (Exception e) {
            showErrorDialog(e, R.string.play_error);
            return;
        }
    }

    /**
     * Middle-mode playback in two parts. With seeking true it plays start..end first and, on
     * completion, chains endPos..waveformLength with seeking false, which then stops at
     * completion. When start equals the start marker, as with a start marker at 0, the first part
     * would be empty, so the second part plays straight away.
     */
    private synchronized void playSegment(final boolean seeking, int testStartPos, int start, int end) {
        if (isPlaying) {
            stopPlayback();
            return;
        }
        if (mediaPlayer == null) {
            return;
        }

        try {
            if (seeking) {
                if (start == startPos) {
                    isPlaying = false;
                    playSegment(false, testStartPos, endPos, waveformLength);
                    return;
                }
            }
            playStartPos = mWaveformView.pixelToMillis(start);
            playEndPos = mWaveformView.pixelToMillis(end);
            playOffset = 0;
            int startFrame = mWaveformView.secondsToFrame(playStartPos * 0.001);
            int endFrame = mWaveformView.secondsToFrame(playEndPos * 0.001);
            int start_byte = soundFile.frameToByte(startFrame);
            int end_byte = soundFile.frameToByte(endFrame);
            // Unlike startPlayback, the player is released and replaced for each part in preview.
            // If the offsets are negative, the existing player is used as it is and seeks to
            // playStartPos.
            if (isPreviewPlayback && start_byte >= 0 && end_byte >= 0) {
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try (FileInputStream in = new FileInputStream(audioFile.getAbsolutePath())) {
                        mediaPlayer.setDataSource(in.getFD(),
                                start_byte,
                                end_byte - start_byte);
                    }
                    mediaPlayer.prepare();
                    playOffset = playStartPos;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Exception trying to play file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    playOffset = 0;
                }
            }

            if (isPreviewMode) playbackController.setShifted(true);
            isPlaying = true;
            if (playOffset == 0) mediaPlayer.seekTo(playStartPos);
            if (requestAudioFocus()) {
                mediaPlayer.start();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public synchronized void onCompletion(MediaPlayer mp) {
                    // after the part before the selection, continue with the part after it
                    if (seeking) {
                        playbackController.setSeeking(true);
                        isPlaying = false;
                        playbackController.setActive(false);
                        playSegment(playbackController.isActive(), 0, endPos, waveformLength);
                    } else {
                        stopPlayback();
                    }
                }
            });
            updateDisplay();
            updatePlayButtons();
            updatePlaybackProgress();
        } catch (Exception e) {
            showErrorDialog(e, R.string.play_error);
            return;
        }
    }

    /**
     * Duplicate-mode playback in two parts: start..end first (0 to the end marker from the preview
     * button), then the start marker to the end of the file. With a 5 s to 8 s selection in a 20 s
     * file, 0–8 s and then 5–20 s play, 23 s in all. When both markers coincide, the whole file
     * plays once.
     */
    private synchronized void playSegmentFromEndMarker(final boolean seeking, int testStartPos, int start, int end) {
        if (isPlaying) {
            stopPlayback();
            return;
        }
        if (mediaPlayer == null) {
            return;
        }

        try {
            if (seeking) {
                if (endPos == startPos) {
                    isPlaying = false;
                    playSegmentFromEndMarker(false, testStartPos, 0, waveformLength);
                    return;
                }
            }
            playStartPos = mWaveformView.pixelToMillis(start);
            playEndPos = mWaveformView.pixelToMillis(end);
            playOffset = 0;
            int startFrame = mWaveformView.secondsToFrame(playStartPos * 0.001);
            int endFrame = mWaveformView.secondsToFrame(playEndPos * 0.001);
            int start_byte = soundFile.frameToByte(startFrame);
            int end_byte = soundFile.frameToByte(endFrame);
            if (isPreviewPlayback && start_byte >= 0 && end_byte >= 0) {
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Looping is off so that the completion listener fires and can chain the
                    // second pass.
                    mediaPlayer.setLooping(false);
                    try (FileInputStream in = new FileInputStream(audioFile.getAbsolutePath())) {
                        mediaPlayer.setDataSource(in.getFD(),
                                start_byte,
                                end_byte - start_byte);
                    }
                    mediaPlayer.prepare();
                    playOffset = playStartPos;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Exception trying to play file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    playOffset = 0;
                }
            }

            if (isPreviewMode) playbackController.setShifted(true);
            isPlaying = true;
            if (playOffset == 0) mediaPlayer.seekTo(playStartPos);
            if (requestAudioFocus()) {
                mediaPlayer.start();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public synchronized void onCompletion(MediaPlayer mp) {
                    // after the first pass up to the end marker, play again from the start marker
                    if (seeking) {
                        playbackController.setSeeking(true);
                        isPlaying = false;
                        playbackController.setActive(false);
                        playSegmentFromEndMarker(playbackController.isActive(), 0, startPos, waveformLength);
                    } else {
                        stopPlayback();
                    }
                }
            });
            updateDisplay();
            updatePlayButtons();
            updatePlaybackProgress();
        } catch (Exception e) {
            showErrorDialog(e, R.string.play_error);
            return;
        }
    }

    /**
     * Given an exception, the dialog shows the failure title and sets a cancelled result. It
     * cannot be dismissed except with OK, which finishes the activity in both cases.
     */
    private void showResultDialog(Exception exception, CharSequence message) {
        CharSequence title;
        if (exception != null) {
            title = getString(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getString(R.string.alert_title_success);
        }
        new AlertDialog.Builder(RingtoneEditActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        R.string.alert_ok_button,
                        (dialog, whichButton) -> finish())
                .setCancelable(false)
                .show();
    }

    private void showErrorDialog(Exception exception, int resourceId) {
        // Looks up the message resource and shows it in the result dialog.
        showResultDialog(exception, getString(resourceId));
    }

    /**
     * Picks a folder under the external storage root by saveType (1 alarms, 2 notifications, 3
     * ringtones, anything else music) and creates it if missing. Names are probed by opening them
     * for reading, and the first that fails to open is returned. If "Song.mp3" and "Song1.mp3"
     * exist, the result is "Song2.mp3"; the number goes straight after the title, before the
     * extension.
     */
    private String getUniqueFilePath(CharSequence title, String ext) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        switch (saveType) {
            case 1:
                path += "/RingtoneMaker/alarms";
                break;
            case 2:
                path += "/RingtoneMaker/notifications";
                break;
            case 3:
                path += "/RingtoneMaker/ringtones";
                break;
            default:
                path += "/RingtoneMaker/music";
        }

        File file = new File(path);
        file.mkdirs();

        String filename = title.toString();
        String fullFilePath = path + "/" + filename + ext;
        int number = 0;
        // append a number until no file with that name can be opened
        while (true) {
            String exsitsPath;
            if (number > 0) {
                exsitsPath = path + "/" + filename + number + ext;
            } else {
                exsitsPath = fullFilePath;
            }
            try {
                new RandomAccessFile(new File(exsitsPath), "r").close();
                number++;
            } catch (Exception e) {
                return exsitsPath;
            }
        }
    }

    /**
     * Converts the markers to seconds, pulls the start back to the end if it lies later, and
     * computes the frame ranges for the mode. The file is then written on a SaveTask thread while
     * an indeterminate dialog that cannot be cancelled is shown.
     */
    private void saveRingtone(final CharSequence title) {
        String outPath = getUniqueFilePath(title, fileExtension);
        if (outPath == null) {
            showErrorDialog(new Exception(), R.string.no_unique_filename);
            return;
        }
        double startTime = mWaveformView.pixelToSeconds(startPos);
        double endTime = mWaveformView.pixelToSeconds(endPos);
        if (startTime > endTime) {
            startTime = endTime;
        }
        int startFrame = 0;
        int endFrame = 0;
        int secondEnd = 0;
        int durationSec = 0;
        int secondStart = 0;

        switch (editMode) {
            // Keeps frames 0..start and end..file end. The duration is truncated to whole seconds:
            // a 60 s file with a 10–25 s selection gives 45.
            case MODE_MIDDLE:
                double duration1 = mWaveformView.pixelToSeconds(waveformLength);
                startFrame = mWaveformView.secondsToFrame(0.0);
                endFrame = mWaveformView.secondsToFrame(startTime);
                secondStart = mWaveformView.secondsToFrame(endTime);
                secondEnd = mWaveformView.secondsToFrame(duration1);
                durationSec = (int) (duration1 - (endTime - startTime));
                break;
            // Keeps frames 0..end and then start..file end, so the selection appears twice: 60 s
            // plus a 15 s selection gives 75.
            case MODE_DUPLICATE:
                double duration2 = mWaveformView.pixelToSeconds(waveformLength);
                startFrame = mWaveformView.secondsToFrame(0.0);
                endFrame = mWaveformView.secondsToFrame(endTime);
                secondStart = mWaveformView.secondsToFrame(startTime);
                secondEnd = mWaveformView.secondsToFrame(duration2);
                durationSec = (int) (duration2 + (endTime - startTime));
                break;
            // Keeps only start..end, rounded to the nearest second: 2.3 s to 17.8 s gives 15.5 +
            // 0.5, stored as 16.
            case MODE_TRIM:
                startFrame = mWaveformView.secondsToFrame(startTime);
                endFrame = mWaveformView.secondsToFrame(endTime);
                durationSec = (int) (endTime - startTime + 0.5);
                break;
            default:
                break;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new SaveTask(editMode, outPath, startFrame, endFrame, secondStart, secondEnd, title, durationSec).start();
    }

    /**
     * An output of 512 bytes or less is deleted and reported as too small. Otherwise the file is
     * registered in MediaStore with type flags from saveType, a successful result carries its URI,
     * and the save is counted in preferences. What follows depends on the type: music and alarms
     * finish, a notification offers to become the default, and a ringtone opens
     * AfterSaveActionDialog.
     */
    private void onSaveComplete(CharSequence title, String outPath, File outFile, int duration) {
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(RingtoneEditActivity.this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(R.string.too_small_error)
                    .setPositiveButton(R.string.alert_ok_button, null)
                    .setCancelable(false)
                    .show();
            return;
        }
        long fileSize = outFile.length();
        String artist = "" + getString(R.string.artist_name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        // The MIME type comes from the parsed type: "WAV" gives audio/x-wav, and any other type
        // gives audio/mpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "WAV".equals(soundFile.getFileType()) ? "audio/x-wav" : "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // The duration is in milliseconds, because SaveTask passes durationSec times 1000.
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, saveType == 3);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, saveType == 2);
        values.put(MediaStore.Audio.Media.IS_ALARM, saveType == 1);
        values.put(MediaStore.Audio.Media.IS_MUSIC, saveType == 0);
        // Up to Android 9 the MediaStore row points at the written path; from Android 10 a row takes
        // no path, so it is filed by name in the type's folder and the written bytes are copied in.
        // savedUri is kept for setting a default sound later, including after the write-settings
        // screen returns.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.remove(MediaStore.MediaColumns.DATA);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, outFile.getName());
            // The array is indexed by saveType: 0 music, 1 alarms, 2 notifications, 3 ringtones,
            // the same order as the folders in getUniqueFilePath.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, new String[]{Environment.DIRECTORY_MUSIC,
                    Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_RINGTONES}[saveType]);
            savedUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = getContentResolver().openOutputStream(savedUri)) {
                Files.copy(outFile.toPath(), out);
            } catch (IOException e) {
                showErrorDialog(e, R.string.write_error);
                return;
            }
        } else {
            savedUri = getContentResolver().insert(uri, values);
        }
        setResult(RESULT_OK, new Intent().setData(savedUri));
        // success_count lives in the activity's private preferences; commit writes it before the
        // follow-up dialogs run.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        int successCount = prefs.getInt("success_count", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("success_count", successCount + 1);
        prefsEditor.commit();
        if (saveType == 0 || saveType == 1) {
            ToastUtils.showToast(this, R.string.save_success_message);
            finishWithResult();
        } else if (saveType == 2) {
            // On Android 6.0 and later, OK sets the default notification sound when writing
            // settings is allowed. Otherwise it opens the permission screen with request 9992,
            // which onActivityResult handles. Cancel finishes with the result.
            new AlertDialog.Builder(RingtoneEditActivity.this).setTitle(R.string.alert_title_success).setMessage(R.string.set_default_notification)
                    .setPositiveButton(R.string.alert_ok_button, (dialog, whichButton) -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.System.canWrite(RingtoneEditActivity.this)) {
                                RingtoneManager.setActualDefaultRingtoneUri(RingtoneEditActivity.this, RingtoneManager.TYPE_NOTIFICATION, savedUri);
                                ToastUtils.showToast(RingtoneEditActivity.this, R.string.default_ringtone_success_message);
                                finishWithResult();
                            } else {
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 9992);
                            }
                        }
                    }).setNegativeButton(R.string.file_save_button_cancel, (dialog, whichButton) -> finishWithResult())
                    .setCancelable(false)
                    .show();
        } else {
            // The dialog reports the pressed button through a Message aimed at
            // DefaultRingtoneHandler, which carries savedUri.
            new AfterSaveActionDialog(this, Message.obtain(new DefaultRingtoneHandler(savedUri))).show();
        }
    }

    /**
     * Used for load and save failures posted from the worker threads; OK sets a cancelled result
     * and closes the editor.
     */
    private void showFailureDialog(CharSequence message) {
        new AlertDialog.Builder(RingtoneEditActivity.this)
                .setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(
                        R.string.alert_ok_button,
                        (dialog, whichButton) -> {
                            setResult(RESULT_CANCELED, new Intent());
                            finish();
                        })
                .setCancelable(false)
                .show();
    }

    /**
     * Stops playback first. The dialog returns the save type in arg1 and the chosen title in obj
     * through a Message whose handler then starts the save.
     */
    private void showSaveDialog() {
        if (isPlaying) stopPlayback();
        new FileSaveDialog(this, songTitle, Message.obtain(new Handler() {
            @Override
            public void handleMessage(Message response) {
                saveType = response.arg1;
                saveRingtone((CharSequence) response.obj);
            }
        })).show();
    }

    /**
     * Each zoom button is enabled only while the waveform view can zoom further in that direction.
     */
    private void updateZoomButtons() {
        mZoomInButton.setEnabled(mWaveformView.canZoomIn());
        mZoomOutButton.setEnabled(mWaveformView.canZoomOut());
    }

    /**
     * Returns the extension with its dot, which becomes the output file's extension:
     * "/music/song.mp3" gives ".mp3", and a path with no dot gives ".null".
     */
    private String getExtension(String path) {
        if (path.contains(".")) {
            return path.substring(path.lastIndexOf('.'), path.length());
        }
        return ".null";
    }

    /**
     * Returns the DATA column of the first row, or null when the query finds none. The cursor is
     * closed by try-with-resources, and a missing column throws from getColumnIndexOrThrow.
     */
    private String getPathFromUri(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, null, "", null, null)) {
            if (cursor.getCount() == 0) return null;
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
    }

    /**
     * Sets an OK result that carries savedUri, then closes the editor.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().setData(savedUri));
        finish();
    }

    /**
     * Handles the play, skip, save and fine-step buttons by view id.
     */
    @Override
    @OnClick({R.id.play, R.id.ffwd, R.id.rew, R.id.btn_save_preview, R.id.end_time_back, R.id.start_time_back, R.id.start_time_ahead, R.id.end_time_ahead})
    public void onClick(View v) {
        // Stops preview playback, leaves preview mode and marks the controller active so
        // updateDisplay does not stop at playEndPos. Starting at pixel 0 then plays the whole file
        // until completion; pressing again while playing stops it through the toggle.
        if (v.getId() == R.id.play) {
            if (isPlaying && isPreviewMode) {
                stopPlayback();
            }
            this.isPreviewPlayback = false;
            this.isPreviewMode = false;
            playbackController.setActive(true);
            startPlayback(0);
        } else if (v.getId() == R.id.ffwd) {
            if (isPlaying) {
                // Skips 5 s. In preview the target is kept within the range being played. A
                // byte-range player's clock starts at playOffset, so positions are compared in
                // the whole file.
                int newPos = mediaPlayer.getCurrentPosition() + playOffset + 5000;
                if (isPreviewMode) {
                    if (newPos > playEndPos) {
                        newPos = playEndPos;
                    }
                }
                mediaPlayer.seekTo(newPos - playOffset);
            } else {
                mEndMarker.requestFocus();
                onMarkerFocus(mEndMarker);
            }
        } else if (v.getId() == R.id.rew) {
            if (isPlaying) {
                // Mirrors the forward skip: 5 s back, held at playStartPos in preview. When
                // stopped, the button focuses the start marker and scrolls to it instead.
                int newPos = mediaPlayer.getCurrentPosition() + playOffset - 5000;
                if (isPreviewMode) {
                    if (newPos < playStartPos) {
                        newPos = playStartPos;
                    }
                }
                mediaPlayer.seekTo(newPos - playOffset);
            } else {
                mStartMarker.requestFocus();
                onMarkerFocus(mStartMarker);
            }
        } else if (v.getId() == R.id.btn_save_preview) {
            showSaveDialog();
        } else if (v.getId() == R.id.start_time_back) {
            // Prefixing "0" lets an empty field parse as 0 and leaves "12.34" as 12.34. The step
            // is 0.01 s, floored at 0. %.2f can produce a comma in some locales, so it is replaced
            // with a dot to keep the field parseable. Setting the text also fires
            // onStartTextChanged, which restarts the 2 s check.
            try {
                double startSec = Double.parseDouble("0" + mStartText.getText().toString());
                startSec -= 0.01;
                if (startSec < 0) startSec = 0;
                startPos = mWaveformView.secondsToPixel(startSec);
                mStartText.setText(String.format("%.2f", startSec).replace(",", "."));
                updateTimer();
                updateDisplay();
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.end_time_back) {
            // Same 0.01 s step back for the end field, floored at 0.
            try {
                double endSec = Double.parseDouble("0" + mEndText.getText().toString());
                endSec -= 0.01;
                if (endSec < 0) endSec = 0;
                endPos = mWaveformView.secondsToPixel(endSec);
                mEndText.setText(String.format("%.2f", endSec).replace(",", "."));
                updateTimer();
                updateDisplay();
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.start_time_ahead) {
            // The start can be stepped past the end here; the check runnable then pulls it back
            // onto the end marker once the 2 seconds pass.
            try {
                double startSec = Double.parseDouble("0" + mStartText.getText().toString());
                startSec += 0.01;
                if (startSec < 0) startSec = 0;
                startPos = mWaveformView.secondsToPixel(startSec);
                mStartText.setText(String.format("%.2f", startSec).replace(",", "."));
                updateTimer();
                updateDisplay();
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.end_time_ahead) {
            // A step that would carry the end past the waveform is ignored, leaving the end and
            // its field unchanged.
            try {
                double endSec = Double.parseDouble("0" + mEndText.getText().toString());
                endSec += 0.01;
                if (endSec < 0) endSec = 0;
                if (waveformLength < mWaveformView.secondsToPixel(endSec)) return;
                endPos = mWaveformView.secondsToPixel(endSec);
                mEndText.setText(String.format("%.2f", endSec).replace(",", "."));
                updateTimer();
                updateDisplay();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every 100 ms, while preview playback runs, updates the seek bar and the current-time text
     * from the player position plus the controller's shift. Integer division makes the value whole
     * seconds: 12750 ms gives progress 12 and the text "12.00". It reposts itself through
     * playbackTicker until onDestroy removes it.
     */
    private void updatePlaybackProgress() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying() && playbackController.isShifted()) {
                int currentPos = 0;
                if (playbackController.isShifted()) {
                    currentPos = mediaPlayer.getCurrentPosition() + playbackController.getShift();
                } else {
                    currentPos = mediaPlayer.getCurrentPosition();
                }
                double songCurrentSecond = currentPos / 1000;
                String currentPreview = formatSeconds(songCurrentSecond);
                mSeekbar.setProgress((int) songCurrentSecond);
                mTimerCurrentPreview.setText(currentPreview);
            }
        }
        playbackHandler.postDelayed(playbackTicker, 100);
    }

    private Handler playbackHandler = new Handler();
    private Runnable playbackTicker = () -> updatePlaybackProgress();

    /**
     * Title of the loaded song, offered as the default name in the save dialog.
     */
    private String songTitle;
    /**
     * Created in onCreate and shared by the preview, seek-bar, tap and stop code, which set and
     * read its position, active, seeking and shifted state.
     */
    private PlaybackController playbackController;

    /**
     * Parses the audio file off the main thread, then hands the result back through handler. A
     * null result builds a message from the extension: "clip" gets the no-extension message, and
     * "Song.XYZ" gets the bad-extension message followed by "xyz". On success it posts
     * onFileLoaded unless loading was cancelled, in which case the activity finishes. Any
     * exception shows the read error.
     */
    class LoadSoundTask extends Thread {
        final SoundFile.ProgressListener listener;

        LoadSoundTask(SoundFile.ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                soundFile = SoundFile.create(audioFile.getAbsolutePath(), listener);
                if (soundFile == null) {
                    progressDialog.dismiss();
                    String[] components = audioFile.getName().toLowerCase(Locale.getDefault()).split("\\.");
                    String errorMessage = components.length < 2
                            ? getString(R.string.no_extension_error)
                            : getString(R.string.bad_extension_error) + " " + components[components.length - 1];
                    handler.post(() -> showFailureDialog(errorMessage));
                    return;
                }
                progressDialog.dismiss();
                if (isLoading) {
                    handler.post(() -> onFileLoaded());
                    return;
                }
                finish();
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                handler.post(() -> showFailureDialog(getString(R.string.read_error)));
            }
        }
    }

    /**
     * The save dialog reports the pressed button id in arg1. "Make default" sets the ringtone
     * or asks for write-settings permission first; any other button just finishes.
     */
    class DefaultRingtoneHandler extends Handler {
        final Uri ringtoneUri;

        DefaultRingtoneHandler(Uri ringtoneUri) {
            this.ringtoneUri = ringtoneUri;
        }

        @Override
        public void handleMessage(Message message) {
            if (message.arg1 == R.id.button_make_default) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(RingtoneEditActivity.this)) {
                        RingtoneManager.setActualDefaultRingtoneUri(RingtoneEditActivity.this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                        ToastUtils.showToast(RingtoneEditActivity.this, R.string.default_ringtone_success_message);
                        finishWithResult();
                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 9991);
                    }
                }
            } else {
                finishWithResult();
            }
        }
    }

    /**
     * Writes the output file on a background thread. Trim writes one frame range; middle and
     * duplicate write two, using the ranges computed in saveRingtone. Lengths are passed as frame
     * counts, the end frame minus the start frame.
     */
    class SaveTask extends Thread {
        final String path;
        final int startFrame;
        final int endFrame;
        final CharSequence title;
        final int durationSec;
        final int secondStart;
        final int secondEnd;
        final int mode;

        SaveTask(int mode, String outPath, int startFrame, int endFrame, int secondStart, int secondEnd, CharSequence title, int duration) {
            this.path = outPath;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.title = title;
            this.durationSec = duration;
            this.secondStart = secondStart;
            this.secondEnd = secondEnd;
            this.mode = mode;
        }

        @Override
        public void run() {
            File outFile = new File(path);
            try {
                switch (mode) {
                    case MODE_TRIM:
                        soundFile.saveSegment(
                                outFile,
                                startFrame,
                                endFrame - startFrame
                        );
                        break;
                    case MODE_MIDDLE:
                        soundFile.saveTwoSegments(outFile,
                                startFrame,
                                endFrame - startFrame,
                                secondStart,
                                (secondEnd - secondStart)
                        );
                        break;
                    case MODE_DUPLICATE:
                        soundFile.saveTwoSegments(outFile,
                                startFrame,
                                endFrame - startFrame,
                                secondStart,
                                (secondEnd - secondStart)
                        );
                        break;
                    default:
                        break;
                }

                // The written file is parsed once more with a listener that returns true; an
                // exception from this step is reported the same way as a failed write.
                SoundFile.create(path, fractionComplete -> true);
                progressDialog.dismiss();
                handler.post(() -> onSaveComplete(title, path, outFile, durationSec * 1000));
            } catch (Exception e) {
                progressDialog.dismiss();
                CharSequence errorMessage;
                // Only an exception whose message is exactly "No space left on device" gets the
                // no-space text; every other failure shows the write error.
                if ("No space left on device".equals(e.getMessage())) {
                    errorMessage = getString(R.string.no_space_error);
                } else {
                    errorMessage = getString(R.string.write_error);
                }
                handler.post(() -> showFailureDialog(errorMessage));
            }
        }
    }

    /**
     * Screen density from initViews, passed to the waveform view and used to convert dp sizes to
     * pixels.
     */
    private float density;
    private int markerTopMargin;
    private int markerBottomMargin;
    private int markerHeightPx;
    private int markerWidthPx;
    private String fileExtension;
    /**
     * True during a marker nudge; onWaveformChanged does not redraw for scroll movement while it
     * is set.
     */
    private boolean isAdjusting;
    private String filePath;
    /**
     * Time of the last waveform touch-down; a release within 300 ms counts as a tap.
     */
    private long touchDownTime;
    /**
     * Main-thread handler created in onCreate; the worker threads post their results and dialogs
     * to it, and displayUpdater reposts through it.
     */
    private Handler handler;
    /**
     * Info line built in onFileLoaded from the file type, sample rate, bitrate and duration; shown
     * by updateDisplay.
     */
    private String infoText = "";
    private int offsetAtDrag;
    /**
     * Set from the save dialog: 0 music, 1 alarm, 2 notification, 3 ringtone. It picks the folder,
     * the MediaStore flags, the relative path and the follow-up after saving.
     */
    private int saveType;
    /**
     * Offset the view eases toward; updateDisplay moves scrollOffset a step closer on each call.
     */
    private int targetScrollOffset;
    /**
     * End of the selection in waveform pixels at the current zoom; zooming reads it back from the
     * view.
     */
    private int endPos;
    /**
     * Start of the selection in waveform pixels at the current zoom.
     */
    private int startPos;
    /**
     * Whether the start marker is currently shown; updateDisplay hides it when it is scrolled
     * fully off the left edge.
     */
    private boolean startMarkerVisible;
    private boolean endMarkerVisible;
    /**
     * X where the current drag began, shared by waveform drags, marker drags and tap detection.
     */
    private float dragStartX;
    /**
     * Last start position written to its field; -1 forces displayUpdater to write it again.
     */
    private int displayedStart;
    private int displayedEnd;
    private boolean previewPending;
    private File audioFile;
    /**
     * The time field edited most recently; the check runnable corrects only this field.
     */
    private EditText lastFocusedText;
    /**
     * MediaStore URI of the last saved file, returned as the activity result and used when setting
     * a default sound.
     */
    private Uri savedUri;
    private int screenWidth;
    private int startPosAtMarkerDrag;
    private int endPosAtMarkerDrag;
    /**
     * Set from a fling and decayed by 80 per updateDisplay call until it reaches zero or the
     * scroll hits an edge.
     */
    private int flingVelocity;
    private boolean isDragging;
    /**
     * View width measured in onWaveformChanged; it stays 0 until the first callback, so centring
     * uses no half-width before then.
     */
    private int waveformWidth;
    /**
     * Content URI of a file returned to onActivityResult; onDestroy deletes its row.
     */
    private Uri tempUri;
    /**
     * Waveform pixel at the left edge of the view.
     */
    private int scrollOffset;
    /**
     * Path of that returned file, which onDestroy deletes from disk.
     */
    private String tempFilePath;
    private SoundFile soundFile;
    private String artistName;
    /**
     * Largest waveform pixel from the view's getMaxPos, at the current zoom; every marker and
     * scroll clamp uses it as the upper bound.
     */
    private int waveformLength;
    /**
     * Shared by loading and saving; it is dismissed from the worker threads and again in
     * onDestroy.
     */
    private ProgressDialog progressDialog;

}
