/*
 * Binds the editor activity's views into its fields and hooks their events to its handler methods;
 * unbind undoes both. The constructor runs super first, so the base binding's views are set before
 * these, then looks up each id in source, casts it to the field's type and attaches a listener
 * that calls back into target. Every View that carries a listener is also kept in a field here,
 * because unbind still needs it after the activity's fields are cleared. unbind must run once; a
 * second call throws.
 */
package com.soltazo.music.ui.editor;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltazo.music.ui.base.BaseActivity_ViewBinding;
import com.SirmaDevs.music.mp3.player.R;

/**
 * Binds the editor's views and handlers. The time fields report each text change, so the
 * activity reads the new text as soon as it changes.
 */
public class RingtoneEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; that null is how a second unbind is detected.
   */
  private RingtoneEditActivity target;

  /**
   * Views that carry listeners, kept so unbind can detach them; ffwd, rew and the four time
   * buttons are held only here, since the activity has no field for them.
   */
  private View viewTrim;

  private View viewMiddle;

  private View viewDuplicate;

  private View viewStartText;

  /**
   * The watcher is kept because removeTextChangedListener needs the same instance that was added.
   */
  private TextWatcher viewStartTextTextWatcher;

  private View viewEndText;

  private TextWatcher viewEndTextTextWatcher;

  private View viewPlayButton;

  private View viewSavePreview;

  private View viewSeekbar;

  private View viewPlayPreview;

  private View viewZoomInButton;

  private View viewZoomOutButton;

  private View viewFfwd;

  private View viewRew;

  private View viewStartTimeBack;

  private View viewStartTimeAhead;

  private View viewEndTimeBack;

  private View viewEndTimeAhead;

  public RingtoneEditActivity_ViewBinding(final RingtoneEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws when the id is missing from source or the view has another type; the
    // quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAudioName = Utils.findRequiredViewAsType(source, R.id.audio_name, "field 'mAudioName'", TextView.class);
    // This id comes from the com.utility package's R class, not the app's.
    target.mInfo = Utils.findRequiredViewAsType(source, com.utility.R.id.info, "field 'mInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_trim, "field 'mTrim' and method 'onTrim'");
    // castView does the type check on a view already looked up, so one View serves both the field
    // and the listener.
    target.mTrim = Utils.castView(view, R.id.btn_trim, "field 'mTrim'", LinearLayout.class);
    viewTrim = view;
    // The debouncing listener lets a rapid double tap reach onTrim only once; the same holds for
    // every button below that uses it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrim(p0);
      }
    });
    // The handler is onMidle as named in the activity; renaming it there means changing this call
    // too.
    view = Utils.findRequiredView(source, R.id.btn_middle, "field 'mMiddle' and method 'onMidle'");
    target.mMiddle = Utils.castView(view, R.id.btn_middle, "field 'mMiddle'", LinearLayout.class);
    viewMiddle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMidle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_duplicate, "field 'mDuplicate' and method 'onDuplicate'");
    target.mDuplicate = Utils.castView(view, R.id.btn_duplicate, "field 'mDuplicate'", LinearLayout.class);
    viewDuplicate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDuplicate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.starttext, "field 'mStartText' and method 'onStartTextChanged'");
    target.mStartText = Utils.castView(view, R.id.starttext, "field 'mStartText'", EditText.class);
    viewStartText = view;
    viewStartTextTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Fires on every change, including setText from the activity itself, so text the activity
        // writes into the field comes back through onStartTextChanged. castParam checks that the
        // CharSequence is an Editable, as an EditText's text is, and throws otherwise.
        target.onStartTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onStartTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewStartTextTextWatcher);
    view = Utils.findRequiredView(source, R.id.endtext, "field 'mEndText' and method 'onEndTextChanged'");
    target.mEndText = Utils.castView(view, R.id.endtext, "field 'mEndText'", EditText.class);
    viewEndText = view;
    viewEndTextTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // As with the start field, the activity's own setText on mEndText also reaches
        // onEndTextChanged.
        target.onEndTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onEndTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEndTextTextWatcher);
    // One onClick serves play, save preview, ffwd, rew and the four time buttons, so the activity
    // tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.play, "field 'mPlayButton' and method 'onClick'");
    target.mPlayButton = Utils.castView(view, R.id.play, "field 'mPlayButton'", ImageButton.class);
    viewPlayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The preview timers are display-only and get no listeners.
    target.mTimerCurrentPreview = Utils.findRequiredViewAsType(source, R.id.timer_current_preview, "field 'mTimerCurrentPreview'", TextView.class);
    target.mTimerPreview = Utils.findRequiredViewAsType(source, R.id.time_size_preview, "field 'mTimerPreview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save_preview, "field 'mSavePreview' and method 'onClick'");
    target.mSavePreview = Utils.castView(view, R.id.btn_save_preview, "field 'mSavePreview'", ImageButton.class);
    viewSavePreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.seekbar_preview, "field 'mSeekbar' and method 'onTouch'");
    target.mSeekbar = Utils.castView(view, R.id.seekbar_preview, "field 'mSeekbar'", SeekBar.class);
    viewSeekbar = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The activity's return value decides the gesture: true consumes the touch so the SeekBar
        // never sees it, false lets the bar drag as usual.
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_preview, "field 'mPlayPreview' and method 'onPlayPreview'");
    target.mPlayPreview = Utils.castView(view, R.id.play_preview, "field 'mPlayPreview'", ImageButton.class);
    viewPlayPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPreview(p0);
      }
    });
    // The markers and waveform are bound without listeners; a MarkerView reports nothing until
    // setListener is called on it.
    target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.startmarker, "field 'mStartMarker'", MarkerView.class);
    target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.endmarker, "field 'mEndMarker'", MarkerView.class);
    target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'mWaveformView'", WaveformView.class);
    // Zoom in and zoom out each have their own handler, unlike the shared onClick.
    view = Utils.findRequiredView(source, R.id.zoom_in, "field 'mZoomInButton' and method 'startZoomIn'");
    target.mZoomInButton = Utils.castView(view, R.id.zoom_in, "field 'mZoomInButton'", ImageView.class);
    viewZoomInButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startZoomIn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_out, "field 'mZoomOutButton' and method 'startZoomOut'");
    target.mZoomOutButton = Utils.castView(view, R.id.zoom_out, "field 'mZoomOutButton'", ImageView.class);
    viewZoomOutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startZoomOut(p0);
      }
    });
    // Layout containers, bound with no listeners.
    target.llScreenEdit = Utils.findRequiredViewAsType(source, R.id.ll_screen_edit, "field 'llScreenEdit'", LinearLayout.class);
    target.rlWaveArea = Utils.findRequiredViewAsType(source, R.id.rl_wave_area, "field 'rlWaveArea'", RelativeLayout.class);
    target.svControl = Utils.findRequiredViewAsType(source, R.id.sv_control, "field 'svControl'", ScrollView.class);
    // Bound only for the click; no activity field holds this view.
    view = Utils.findRequiredView(source, R.id.ffwd, "method 'onClick'");
    viewFfwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rew, "method 'onClick'");
    viewRew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time_back, "method 'onClick'");
    viewStartTimeBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time_ahead, "method 'onClick'");
    viewStartTimeAhead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_back, "method 'onClick'");
    viewEndTimeBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_ahead, "method 'onClick'");
    viewEndTimeAhead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Taking target into a local first lets the field be nulled before any view is touched.
    RingtoneEditActivity target = this.target;
    // A second unbind lands here, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, any activity code that touches these fields gets null, so views must not be
    // used after unbind.
    target.mToolbar = null;
    target.mAudioName = null;
    target.mInfo = null;
    target.mTrim = null;
    target.mMiddle = null;
    target.mDuplicate = null;
    target.mStartText = null;
    target.mEndText = null;
    target.mPlayButton = null;
    target.mTimerCurrentPreview = null;
    target.mTimerPreview = null;
    target.mSavePreview = null;
    target.mSeekbar = null;
    target.mPlayPreview = null;
    target.mStartMarker = null;
    target.mEndMarker = null;
    target.mWaveformView = null;
    target.mZoomInButton = null;
    target.mZoomOutButton = null;
    target.llScreenEdit = null;
    target.rlWaveArea = null;
    target.svControl = null;

    // Detaching drops the listeners, whose anonymous classes hold the activity, so the views no
    // longer keep it alive.
    viewTrim.setOnClickListener(null);
    // Each reference is nulled right after its listener, so this binding keeps no views once done.
    viewTrim = null;
    viewMiddle.setOnClickListener(null);
    viewMiddle = null;
    viewDuplicate.setOnClickListener(null);
    viewDuplicate = null;
    ((TextView) viewStartText).removeTextChangedListener(viewStartTextTextWatcher);
    viewStartTextTextWatcher = null;
    viewStartText = null;
    ((TextView) viewEndText).removeTextChangedListener(viewEndTextTextWatcher);
    viewEndTextTextWatcher = null;
    viewEndText = null;
    viewPlayButton.setOnClickListener(null);
    viewPlayButton = null;
    viewSavePreview.setOnClickListener(null);
    viewSavePreview = null;
    // The seek bar carried a touch listener, not a click listener, so that is the one cleared.
    viewSeekbar.setOnTouchListener(null);
    viewSeekbar = null;
    viewPlayPreview.setOnClickListener(null);
    viewPlayPreview = null;
    viewZoomInButton.setOnClickListener(null);
    viewZoomInButton = null;
    viewZoomOutButton.setOnClickListener(null);
    viewZoomOutButton = null;
    viewFfwd.setOnClickListener(null);
    viewFfwd = null;
    viewRew.setOnClickListener(null);
    viewRew = null;
    viewStartTimeBack.setOnClickListener(null);
    viewStartTimeBack = null;
    viewStartTimeAhead.setOnClickListener(null);
    viewStartTimeAhead = null;
    viewEndTimeBack.setOnClickListener(null);
    viewEndTimeBack = null;
    viewEndTimeAhead.setOnClickListener(null);
    viewEndTimeAhead = null;

    // super.unbind runs last, the reverse of the constructor, so the base binding clears its own
    // views after these.
    super.unbind();
  }
}
