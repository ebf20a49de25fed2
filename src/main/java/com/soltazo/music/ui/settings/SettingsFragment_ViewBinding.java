/*
 * Connects SettingsFragment's view fields to the layout and routes each row's clicks, touches and
 * switch changes to the fragment's handler methods. The constructor runs super first, then finds
 * every view in source and stores it in the fragment field; when it sets a listener, it also keeps
 * the view in a private field here. unbind uses those private fields to remove each listener and
 * drop the reference, and calls super last, so unbinding runs in the reverse order of binding. A
 * missing id or a wrong view type makes the constructor throw, naming the field or method from the
 * description string.
 */
package com.soltazo.music.ui.settings;

import android.annotation.SuppressLint;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds SettingsFragment's fields and listeners to the layout; super runs first with the same
 * source view.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Kept so unbind can null the fragment's fields; it becomes null after the first unbind.
   */
  private SettingsFragment target;

  /**
   * Each view field from here on holds one view that got a listener, so unbind can remove exactly
   * those listeners without looking the views up again.
   */
  private View viewAlbumType;

  private View viewFadeVolume;

  private View viewRememberPlayedPosition;

  private View viewShakeChangeSong;

  private View viewPlayLockscreen;

  private View viewGetProVersion;

  private View viewHideSong;

  private View viewSettingsShakeChangeSong;

  private View viewSettingsFadeVolume;

  private View viewGift;

  private View viewSettingsAlbumType;

  private View viewPlayOnLockScreen;

  private View viewScanMusic;

  private View viewExcludeSongs;

  private View viewHelpIcon;

  private View viewFeedback;

  private View viewRateUs;

  private View viewChangeThemes;

  private View viewLanguage;

  private View viewSharedApp;

  private View viewHidenTabs;

  private View viewHideShortSongs;

  private View viewIntervalTimeChangeSong;

  private View viewSmartShare;

  @SuppressLint("ClickableViewAccessibility")
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description text only appears in the exception thrown when the id is missing or the view
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
    target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    // Checked-change listeners also fire when code calls setChecked, so onCheckedChanged sees both
    // user toggles and changes the fragment makes itself.
    viewAlbumType = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // Fade-volume switch, routed to onCheckedChangedFadeVolume with the same check-listener
    // pattern.
    view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    viewFadeVolume = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedFadeVolume(p0, p1);
      }
    });
    // Remember-position switch, routed to onCheckedRememberLocation.
    view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    viewRememberPlayedPosition = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedRememberLocation(p0, p1);
      }
    });
    // Field swShakeHand is bound from id tg_shake_change_song, and its changes go to
    // onCheckedChangeShakeSong.
    view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    viewShakeChangeSong = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeShakeSong(p0, p1);
      }
    });
    // Text views that get no listener need only the fragment field and no private copy here.
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanauge'", TextView.class);
    // This switch takes a touch listener rather than a check listener.
    view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    viewPlayLockscreen = view;
    // onTouch returns whatever onSwitchLockScreen returns; true consumes the touch before the
    // switch handles it, so the switch toggles only if the fragment lets the touch through or sets
    // it in code.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // castParam checks that the touched view is a SwitchCompat before handing it over.
        return target.onSwitchLockScreen(Utils.castParam(v, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), event);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
    target.llGetProVersion = Utils.castView(view, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    viewGetProVersion = view;
    // The debouncing listener runs doClick once and ignores further clicks until a re-enable it
    // posts to the main thread has run, so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetProVersion();
      }
    });
    // Label with no listener, bound by field only.
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    // The hide-song switch uses the same touch pattern as the lock-screen switch:
    // onSwitchHideSong's return value decides whether the switch handles the touch.
    view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
    target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    viewHideSong = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onSwitchHideSong(Utils.castParam(v, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), event);
      }
    });
    // The row is bound as a plain View; its click goes to onClickShakeHand, apart from the
    // switch's own check listener above.
    view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
    target.llSettingShakeChangeSong = view;
    viewSettingsShakeChangeSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShakeHand();
      }
    });
    // Same layout for fade volume: the row click goes to onClickFadeVolume and the switch change
    // to onCheckedChangedFadeVolume.
    view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
    target.llSettingFadeVolume = view;
    viewSettingsFadeVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFadeVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
    // Cast to RelativeLayout, so the gift row's view must be one or binding throws.
    target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    viewGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenGift();
      }
    });
    // The rows below are click targets only; the album-type row passes the clicked view through.
    view = Utils.findRequiredView(source, R.id.ll_settings_album_type, "method 'onClickAlbumType'");
    viewSettingsAlbumType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAlbumType(v);
      }
    });
    // The lock-screen row's click goes to onClickPlayOnScreen, apart from the switch's touch
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_settings_play_on_lock_screen, "method 'onClickPlayOnScreen'");
    viewPlayOnLockScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_scan_music, "method 'onScanMusic'");
    viewScanMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanMusic();
      }
    });
    // Scan-music and exclude-songs rows each call one handler with no arguments.
    view = Utils.findRequiredView(source, R.id.ll_settings_exclude_songs, "method 'onExcludeSongs'");
    viewExcludeSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExcludeSongs();
      }
    });
    // The help icon opens onShowRememberNote.
    view = Utils.findRequiredView(source, R.id.iv_help_icon, "method 'onShowRememberNote'");
    viewHelpIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowRememberNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rate_us, "method 'onRateUs'");
    viewRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_change_themes, "method 'onChangeThemes'");
    viewChangeThemes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeThemes();
      }
    });
    // The language row calls onChangeLanague.
    view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanague'");
    viewLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeLanague();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_shared_app, "method 'onShareApp'");
    viewSharedApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_hiden_tabs, "method 'onHidenTabs'");
    viewHidenTabs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidenTabs();
      }
    });
    // The short-songs row calls onDurationHideSong; tv_hide_short_time above is the label the
    // fragment fills.
    view = Utils.findRequiredView(source, R.id.ll_settings_hide_short_songs, "method 'onDurationHideSong'");
    viewHideShortSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDurationHideSong();
      }
    });
    // The row with id ll_settings_interval_time_change_song calls onSleepTimer.
    view = Utils.findRequiredView(source, R.id.ll_settings_interval_time_change_song, "method 'onSleepTimer'");
    viewIntervalTimeChangeSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSleepTimer();
      }
    });
    // Smart-share row, the last view bound.
    view = Utils.findRequiredView(source, R.id.ll_settings_smartshareshare, "method 'onClickSmartShare'");
    viewSmartShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSmartShare();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target and then nulling it makes a second unbind throw instead of working on cleared
    // fields.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every fragment field the constructor set, so the fragment holds no views after
    // unbinding.
    target.swAlbumType = null;
    target.swFadeVolume = null;
    target.swRememberPlayedPosition = null;
    target.swShakeHand = null;
    target.tvSettingsVersion = null;
    target.tvSettingLanauge = null;
    target.swLockScreen = null;
    target.llGetProVersion = null;
    target.tv_hide_short_time = null;
    target.sw_hide_song = null;
    target.llSettingShakeChangeSong = null;
    target.llSettingFadeVolume = null;
    target.rlGift = null;

    ((CompoundButton) viewAlbumType).setOnCheckedChangeListener(null);
    viewAlbumType = null;
    ((CompoundButton) viewFadeVolume).setOnCheckedChangeListener(null);
    viewFadeVolume = null;
    ((CompoundButton) viewRememberPlayedPosition).setOnCheckedChangeListener(null);
    viewRememberPlayedPosition = null;
    ((CompoundButton) viewShakeChangeSong).setOnCheckedChangeListener(null);
    viewShakeChangeSong = null;
    // The two switches bound by touch lose their touch listeners; the four check-listener switches
    // above lost check listeners, and every other row loses its click listener. Each view keeps no
    // reference back to the fragment once its listener is removed.
    viewPlayLockscreen.setOnTouchListener(null);
    viewPlayLockscreen = null;
    viewGetProVersion.setOnClickListener(null);
    viewGetProVersion = null;
    viewHideSong.setOnTouchListener(null);
    viewHideSong = null;
    viewSettingsShakeChangeSong.setOnClickListener(null);
    viewSettingsShakeChangeSong = null;
    viewSettingsFadeVolume.setOnClickListener(null);
    viewSettingsFadeVolume = null;
    viewGift.setOnClickListener(null);
    viewGift = null;
    viewSettingsAlbumType.setOnClickListener(null);
    viewSettingsAlbumType = null;
    viewPlayOnLockScreen.setOnClickListener(null);
    viewPlayOnLockScreen = null;
    viewScanMusic.setOnClickListener(null);
    viewScanMusic = null;
    viewExcludeSongs.setOnClickListener(null);
    viewExcludeSongs = null;
    viewHelpIcon.setOnClickListener(null);
    viewHelpIcon = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewRateUs.setOnClickListener(null);
    viewRateUs = null;
    viewChangeThemes.setOnClickListener(null);
    viewChangeThemes = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewSharedApp.setOnClickListener(null);
    viewSharedApp = null;
    viewHidenTabs.setOnClickListener(null);
    viewHidenTabs = null;
    viewHideShortSongs.setOnClickListener(null);
    viewHideShortSongs = null;
    viewIntervalTimeChangeSong.setOnClickListener(null);
    viewIntervalTimeChangeSong = null;
    viewSmartShare.setOnClickListener(null);
    viewSmartShare = null;

    // super runs last, the reverse of the constructor's order.
    super.unbind();
  }
}
