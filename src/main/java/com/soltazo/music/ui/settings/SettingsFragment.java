/*
 * Runs the settings screen. ButterKnife binds its switches and rows, initSettings loads their
 * states from AppPreferences, and each handler writes changes back, often posting an EventBus
 * MessageEvent so other screens refresh. A rescan through ScanDialog reports back to this
 * fragment, which counts songs whose paths are missing from a snapshot taken just before the scan.
 * The language picker gets a country code from the SIM, the network or a web lookup, builds a list
 * with a suggested language, saves the choice and recreates the activity. Bound fields are valid
 * only between the bind in onCreateView and the unbind in onDestroyView.
 */
package com.soltazo.music.ui.settings;

import io.reactivex.Observable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.AppConfig;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.popup.MusicScanner;
import com.soltazo.music.popup.ScanDialog;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.ui.base.BaseActivity;
import com.soltazo.music.ui.base.BaseFragment;
import com.soltazo.music.ui.exclude.ExcludeSongActivity;
import com.soltazo.music.ui.lockscreen.LockScreenManager;
import com.soltazo.music.ui.player.SleepTimerDialog;
import com.soltazo.music.ui.theme.ChangeThemeActivity;
import com.soltazo.music.utils.AppActions;
import com.soltazo.music.utils.ToastUtils;
import com.soltazo.music.utils.sendanywheresdk.ReceiverService;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the ScanDialog.ScanListener passed in onScanMusic, so the scan's start, per-folder
 * progress and completion arrive here.
 */
public class SettingsFragment extends BaseFragment implements ScanDialog.ScanListener
{
    /**
     * Captured in onCreate and used by nearly every handler; restartAfterLanguageChange casts it
     * to BaseActivity, so the host must be one.
     */
    private Context context;
    /**
     * Returned by the bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;

    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;

    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;

    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;

    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;

    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanauge;

    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;

    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;

    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;

    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;

    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;
    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;
    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;

    private MusicScanner musicScanner;
    private WebFetcher webFetcher;
    private RewardedVideoAd rewardedAd;
    private int pendingCount = 0;
    private int counter = 0;
    /**
     * Start of the current scan in milliseconds, set only when onScanStart shows progress;
     * onScanComplete uses it to hold the result until five seconds after that start. While it is
     * still 0 the elapsed time is huge, so the result shows at once.
     */
    private long scanStartTime = 0;
    /**
     * Database songs read just before a scan starts, compared by data path in countNewSongs to
     * tell which scanned songs are new.
     */
    private List<Song> scannedSongs = new ArrayList<>();

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static SettingsFragment newInstance()
    {

        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must happen before onViewCreated, because initSettings reads and sets the bound
        // views.
        unbinder = ButterKnife.bind(this, v);

        musicScanner = new MusicScanner(getActivity());
        webFetcher = new WebFetcher();

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initSettings uses setChecked, which fires the bound OnCheckedChanged handlers whenever a
        // loaded value differs from the switch's current state, so loading also writes values back
        // and may post GRID_VIEWS.
        initSettings();
        hideProViews();// to detection has pro version

        // The default locale is named in its own language, so with fr_FR the suffix is "français
        // (France)".
        tvSettingLanauge.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));

    }

    private void initSettings()
    {
        // show app version
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 3.0");

        // init setting album type
        swAlbumType.setChecked(AppPreferences.isGridAlbum(context));

        // init setting fade volume
        swFadeVolume.setChecked(AppPreferences.isOnOffFadeVolume(context));

        // init setting shake hand
        swShakeHand.setChecked(AppPreferences.isOnOffShakeHand(context));

        // The switch is set from the stored flag first, then updateLockScreen applies it again: if
        // the flag is on but overlay permission is missing, it only requests the permission and
        // leaves the switch checked.
        swLockScreen.setChecked(AppPreferences.isOnOffPlayLockscreen(context));
        updateLockScreen(swLockScreen.isChecked());
        com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.checkInternetConnectivity()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(checked -> {

                });

        sw_hide_song.setChecked(AppPreferences.isOnOffHideSong(context));
        // The stored duration sets the label text; the label's visibility comes from the stored
        // hide flag, not from this argument.
        updateHideShortTime(AppPreferences.getDurationHideSong(context));

        swRememberPlayedPosition.setChecked(AppPreferences.isSavePlayedSong(context));
    }


    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The value is stored before GRID_VIEWS is posted, so subscribers that read the preference
        // see the new layout choice.
        AppPreferences.setGridAlbum(context, isChecked);
        EventBus.getDefault().post(new MessageEvent(EventType.GRID_VIEWS));
    }

    @OnClick(R.id.ll_settings_album_type)
    public void onClickAlbumType(View view)
    {
        // setChecked runs the bound onCheckedChanged.
        swAlbumType.setChecked(!swAlbumType.isChecked());
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton buttonView, boolean isChecked)
    {
        AppPreferences.setOnOffFadeVolume(context, isChecked);
    }

    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton buttonView, boolean isChecked)
    {
        AppPreferences.setSavePlayedSong(context, isChecked);
        // The flag is read back after saving; when it is off, stored played positions are cleared,
        // so turning it on again starts with none.
        if (!AppPreferences.isSavePlayedSong(context))
        {
            DataManager.getInstance().getDaoHelper().clearSongInPlayedPosition();//trigger to clear song
        }
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume()
    {
        // Only the switch is flipped; onCheckedChangedFadeVolume, bound to its change, persists
        // the new value.
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
    }

    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton buttonView, boolean isChecked)
    {
        AppPreferences.setOnOffShakeHand(context, isChecked);

        // Playback gets the new shake setting right away, besides the stored preference.
        MusicPlaybackUtils.setShakeEnabled(isChecked);
    }

    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand()
    {
        swShakeHand.setChecked(!swShakeHand.isChecked());
    }

    @OnClick(R.id.ll_settings_play_on_lock_screen)
    public void onClickPlayOnScreen()
    {
        // As with a touch on the switch, only updateLockScreen sets it.
        updateLockScreen(!swLockScreen.isChecked());
    }

    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat switchCompat, MotionEvent event)
    {
        // Acting on ACTION_DOWN and returning true consumes the whole touch, so the switch never
        // toggles itself; its state changes only through updateLockScreen, which may refuse for
        // lack of permission.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            updateLockScreen(!swLockScreen.isChecked());
        }
        return true;
    }

    /**
     * Turning on requires overlay permission: without it, the method only requests it and changes
     * neither the switch, the preference nor LockScreenManager. Turning off always succeeds. The
     * manager is given the application context, not the fragment's.
     */
    public void updateLockScreen(boolean isChecked)
    {
        if (isChecked)
        {
            if (!RuntimePermissions.checkOverlayPermission(context))
            {
                RuntimePermissions.requestOverlayPermission(context);
            } else
            {
                swLockScreen.setChecked(true);
                AppPreferences.setOnOffPlayLockscreen(context, true);
                LockScreenManager.enable(getContext().getApplicationContext());
            }
        } else
        {
            swLockScreen.setChecked(false);
            AppPreferences.setOnOffPlayLockscreen(context, false);
            LockScreenManager.disable(getContext().getApplicationContext());
        }

    }

    /**
     * Sets only the visible switch, with no preference write; the null check covers calls after
     * the unbind in onDestroyView clears bound fields.
     */
    public void uncheckLockScreen()
    {
        if (swLockScreen != null)
        {
            swLockScreen.setChecked(false);
        }
    }

    public void checkLockScreen()
    {
        if (swLockScreen != null)
        {
            swLockScreen.setChecked(true);
        }
    }

    /**
     * In pro builds, with AppConfig.isPro true, the get-pro and gift rows are hidden; otherwise
     * the layout is left unchanged.
     */
    public void hideProViews()
    {
        if (!AppConfig.isPro)
        {
            return;
        }

        llGetProVersion.setVisibility(View.GONE);
        rlGift.setVisibility(View.GONE);
    }


    /**
     * The fetch runs on whatever thread subscribes, which is the io scheduler in onChangeLanague.
     * On success it emits the lower-cased response; if the fetch throws, the exception is
     * swallowed and an empty string is emitted, which the caller's filter drops. After a success,
     * RxJava ignores the trailing emissions because the emitter has already completed.
     */
    public Observable<String> getCountryFromIp()
    {
        return Observable.create(emitter -> {
            try
            {
                String itunesGcc = webFetcher.fetch("http://gsp1.apple.com/pep/gcc");
                emitter.onNext(itunesGcc.toLowerCase());
                emitter.onComplete();
            } catch (Exception e)
            {
            }
            emitter.onNext("");
            emitter.onComplete();
        });
    }

    /**
     * Uses the SIM country code first and falls back to the network country code only on non-CDMA
     * phones; only two-letter values are used. Locale.US lower-casing keeps the code unchanged
     * under locales with special case rules. If no code qualifies, it completes without emitting;
     * an exception yields an empty string.
     */
    private Observable<String> getCountryFromSim()
    {
        return Observable.create(emitter -> {
            try
            {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simCountry = telephonyManager.getSimCountryIso();
                if (simCountry != null && simCountry.length() == 2)
                { // SIM country code is available
                    emitter.onNext(simCountry.toLowerCase(Locale.US));
                } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
                { // not a CDMA phone
                    String networkCountry = telephonyManager.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2)
                    { // network country code is available
                        emitter.onNext(networkCountry.toLowerCase(Locale.US));
                    }
                }
            } catch (Exception e)
            {
                emitter.onNext("");
            }
            emitter.onComplete();
        });
    }

    @Override
    public void onScanStart()
    {
        // While the activity reports it is busy, neither progress nor the start time is updated,
        // so scanStartTime keeps its previous value.
        if (!getBaseActivity().isBusy())
        {
            showProgress(context.getString(R.string.lbl_scanning));
            scanStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onScanProgress(String foldername)
    {
        // The folder name is appended directly to the label, with no separator added here.
        showProgress(context.getString(R.string.lbl_scanning) + foldername);
    }

    @Override
    public void onScanComplete(final List<Song> new_songs)
    {
        // The list change is posted at once, even when the result toast is delayed below.
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        long now = System.currentTimeMillis();
        // Example: a scan that started at 10000 ms and completes at 12000 ms is delayed by 5000 -
        // 12000 + 10000 = 3000 ms, so the result appears at 15000 ms.
        if (now - scanStartTime < 5000)
        {
            // keep the scanning progress visible for at least 5 seconds
            new Handler().postDelayed(() -> showScanResult(new_songs), 5000 - System.currentTimeMillis() + scanStartTime);
        } else
        {
            showScanResult(new_songs);
        }
    }

    /**
     * Shows two toasts: a completion notice, then "found N ... M new song(s)", where N is every
     * scanned song and M is those missing from the pre-scan snapshot.
     */
    private void showScanResult(List<Song> new_songs)
    {
        hideProgress();
        ToastUtils.showToast(context, R.string.lbl_rescan_audio_done);
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.lbl_found))
                .append(" ")
                .append(new_songs.size())
                .append(" ")
                .append(context.getString(R.string.s_song_total_including))
                .append(" ");

        int newSongs = countNewSongs(new_songs, scannedSongs);
        builder
                .append(newSongs)
                .append(" ");
        // A count of 0 also uses the singular label.
        if (newSongs <= 1)
        {
            builder.append(context.getString(R.string.lbl_new_song));
        } else
        {
            builder.append(context.getString(R.string.lbl_new_songs));
        }

        ToastUtils.showToast(context, builder.toString());
    }

    /**
     * Counts the entries of new_songs whose data path equals no path in scannedSongs, in a nested
     * loop costing the product of both sizes. Example: snapshot paths {a, b} and scanned {a, c, d}
     * give 2. Duplicate paths in new_songs are each counted. equals is called on each snapshot
     * entry's data, so a null path there throws NullPointerException.
     */
    private int countNewSongs(List<Song> new_songs, List<Song> scannedSongs)
    {
        int newSongs = 0;
        boolean isExisted;
        for (Song new_song : new_songs)
        {
            isExisted = false;
            for (Song song : scannedSongs)
            {
                if (song.data.equals(new_song.data))
                {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted)
            {
                newSongs++;
            }
        }
        return newSongs;
    }

    @OnClick(R.id.ll_settings_scan_music)
    void onScanMusic()
    {
        // The snapshot must be taken before the scan starts so countNewSongs compares against the
        // pre-scan state.
        scannedSongs = DataManager.getInstance().getDaoHelper().getAllSongs();
        new ScanDialog(context, this).startScan();

    }

    @OnClick(R.id.ll_settings_exclude_songs)
    void onExcludeSongs()
    {
        startActivity(new Intent(context, ExcludeSongActivity.class));
    }

    @OnClick(R.id.iv_help_icon)
    void onShowRememberNote()
    {
        new MaterialDialog.Builder(context).content(R.string.s_remember_position_detail).positiveText(R.string.ok).show();
    }

    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion()
    {
        AppActions.openProVersion(context);
    }

    @OnClick(R.id.ll_settings_feedback)
    void onFeedback()
    {
        AppActions.sendFeedback(context);
    }

    @OnClick(R.id.ll_settings_rate_us)
    void onRateUs()
    {
        AppActions.rateApp(context);
    }

    @OnClick(R.id.ll_settings_change_themes)
    void onChangeThemes()
    {
        startActivity(new Intent(context, ChangeThemeActivity.class));
    }

    @OnClick(R.id.ll_settings_language)
    void onChangeLanague()
    {
        // Both sources are subscribed on the io scheduler; empty codes are filtered out and the
        // first remaining code wins. If both complete without a code, first supplies "US", and any
        // error also opens the dialog with "US".
        Observable.merge(getCountryFromSim(), getCountryFromIp())
                .filter(country -> !TextUtils.isEmpty(country))
                .first("US") // Default contry code
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        country -> {
                            showLanguageDialog(country);
                        },
                        throwable -> {
                            showLanguageDialog("US");
                        });
    }

    /**
     * Each entry of key_language_support is "ll" or "ll-CC" and becomes a Locale named in its own
     * language. The final order is the auto label, English, the country's default language if the
     * array has it and it is not English, then the other entries sorted, with "en" left out of the
     * sorted part. The country's language also keeps its sorted place.
     */
    private void showLanguageDialog(String country)
    {
        String[] lanagues = context.getResources().getStringArray(R.array.key_language_support);

        List<String> displayLanague = new ArrayList<>();
        String currentLanague = context.getString(R.string.auto);
        boolean existLanague = false;

        String countryDefaultLanguage = ToastUtils.getLanguageByCountry(context, country);
        Locale locale;
        for (String lang : lanagues)
        {
            String[] language_code = lang.split("-");
            if (language_code.length > 1)
            {
                locale = new Locale(language_code[0], language_code[1]);
            } else
            {
                locale = new Locale(lang);
            }
            if (lang.equalsIgnoreCase(SettingsContextHelper.getLanguage(context)))
            {
                currentLanague = locale.getDisplayName(locale);
            }
            if (!lang.equalsIgnoreCase("en"))
            {
                if (lang.equalsIgnoreCase(countryDefaultLanguage))
                {
                    existLanague = true;
                }
                displayLanague.add(ToastUtils.capitalize(locale.getDisplayName(locale)));
            }
        }
        Collections.sort(displayLanague);
        if (!countryDefaultLanguage.equalsIgnoreCase("en") && existLanague)
        {
            displayLanague.add(0, ToastUtils.capitalize(new Locale(countryDefaultLanguage).getDisplayName(new Locale(countryDefaultLanguage))));
        }

        displayLanague.add(0, ToastUtils.capitalize(new Locale("en").getDisplayName(new Locale("en"))));
        displayLanague.add(0, ToastUtils.capitalize(context.getString(R.string.auto)));

        // Preselects the entry whose name matches the current language, ignoring case; when
        // nothing matches, position stays 0, the auto entry. Example: stored "pt-BR" becomes
        // "português (Brasil)", which matches the capitalized "Português (Brasil)".
        int position = 0;
        for (int i = 0; i < displayLanague.size(); i++)
        {
            String lang = displayLanague.get(i);
            if (lang.equalsIgnoreCase(currentLanague))
            {
                position = i;
                break;
            }
        }
        int oldSelected = position;
        SettingsContextHelper.getLanguage(context);

        new MaterialDialog.Builder(context).title(R.string.tt_select_language)
                .items(displayLanague)
                .itemsCallbackSingleChoice(position, (dialog, view, which, text) -> true)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // Nothing happens if the selection did not change. Index 0 stores "auto"; any
                    // other choice is mapped back to its array code by recomputing each display
                    // name and comparing while ignoring case, since the listed names were
                    // capitalized.
                    if (dialog.getSelectedIndex() != oldSelected)
                    {
                        if (dialog.getSelectedIndex() == 0)
                        {
                            SettingsContextHelper.setLanguage(context, "auto");
                            restartAfterLanguageChange();
                        } else
                        {
                            String lang = displayLanague.get(dialog.getSelectedIndex());
                            for (String lang_ : lanagues)
                            {
                                String[] language_code_ = lang_.split("-");
                                Locale locale_;
                                if (language_code_.length > 1)
                                {
                                    locale_ = new Locale(language_code_[0], language_code_[1]);
                                } else
                                {
                                    locale_ = new Locale(lang_);
                                }
                                if (lang.equalsIgnoreCase(locale_.getDisplayName(locale_)))
                                {
                                    SettingsContextHelper.setLanguage(context, lang_);
                                    restartAfterLanguageChange();
                                    break;
                                }
                            }
                        }
                    }
                }).show();
    }

    private void restartAfterLanguageChange()
    {
        // The dialog cannot be dismissed by the user; after 3000 ms it is closed and the host
        // activity is recreated so its views are rebuilt.
        final MaterialDialog pd = new MaterialDialog.Builder(context).content(R.string.s_restart_to_change_config).cancelable(false)
                .canceledOnTouchOutside(false).show();
        new Handler().postDelayed(() -> {
            pd.dismiss();
            ((BaseActivity) context).recreate();
        }, 3000);
    }

    @OnClick(R.id.ll_settings_shared_app)
    void onShareApp()
    {
        AppActions.shareApp(context);
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift()
    {
        // The ad is shown only when one is set and loaded; otherwise the click does nothing.
        if (rewardedAd != null && rewardedAd.isLoaded())
        {
            rewardedAd.show();
        }
    }

    @OnClick(R.id.ll_setting_hiden_tabs)
    void onHidenTabs()
    {
        // The stored tab indices are preselected. Because alwaysCallMultiChoiceCallback runs the
        // callback on every toggle, returning false undoes any change that would leave exactly one
        // tab, so one can't drop below two by unchecking. Tab index 4 is disabled and can't be
        // toggled.
        new MaterialDialog.Builder(context)
                .title(R.string.title_hiden_tab)
                .items(R.array.titles)
                .itemsCallbackMultiChoice(AppPreferences.getTabsShowed(context), (dialog, which, text) -> {
                    if (dialog.getSelectedIndices().length == 1)
                    {
                        ToastUtils.showToast(context, R.string.s_number_tab_need_greater_1);
                        return false;
                    }

                    return true;
                })
                .itemsDisabledIndices(new Integer[]{4})
                .alwaysCallMultiChoiceCallback()
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // Arrays are compared through their string forms, so tabs are saved and
                    // MAIN_TAB_CHANGE is posted only when the selected indices or their order
                    // changed.
                    if (!Arrays.toString(dialog.getSelectedIndices()).equals(Arrays.toString(AppPreferences.getTabsShowed(context))))
                    {
                        AppPreferences.setTabsShowed(context, dialog.getSelectedIndices());
                        EventBus.getDefault().post(new MessageEvent(EventType.MAIN_TAB_CHANGE));
                    }
                })
                .show();
    }

    /**
     * The duration in milliseconds is shown in whole seconds by integer division, so 30000 shows
     * 30 and 45500 shows 45.
     */
    private void updateHideShortTime(long timer)
    {
        if (AppPreferences.isOnOffHideSong(context))
        {
            tv_hide_short_time.setVisibility(View.VISIBLE);
        } else
        {
            tv_hide_short_time.setVisibility(View.GONE);
        }

        String desc = getResources().getString(R.string.lbl_hide_song_small) + " ";
        desc += timer / 1000 + " " + getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(desc);
    }

    @OnClick(R.id.ll_settings_hide_short_songs)
    public void onDurationHideSong()
    {
        ChooseTimeToHideSongDialog timeToHideDialog = new ChooseTimeToHideSongDialog();
        // For either button SONG_LIST_CHANGED is posted after the preference is updated; the
        // switch itself is set 50 ms later through a main-thread Handler.
        timeToHideDialog.setFinishListener(v -> {
            switch (v.getId())
            {
                case R.id.btn_cancel:

                    new Handler().postDelayed(() -> {
                        sw_hide_song.setChecked(false);
                        tv_hide_short_time.setVisibility(View.GONE);
                    }, 50);

                    AppPreferences.setOnOffHideSong(getActivity(), false);
                    tv_hide_short_time.setVisibility(View.GONE);
                    break;

                case R.id.btn_ok:

                    new Handler().postDelayed(() -> {
                        if (!sw_hide_song.isChecked())
                        {
                            sw_hide_song.setChecked(true);
                        }
                    }, 50);

                    // The flag must be on before updateHideShortTime, which reads it to decide the
                    // label's visibility.
                    AppPreferences.setOnOffHideSong(getActivity(), true);
                    // The OK button's tag must hold a Long duration in milliseconds; any other
                    // type makes this cast throw ClassCastException.
                    final long timer = (long) v.getTag();
                    updateHideShortTime(timer);
                    break;
            }
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        });
        timeToHideDialog.show(getFragmentManager(), "choose_duration");
    }

    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat switchCompat, MotionEvent event)
    {
        // The touch is consumed, so the switch never toggles itself. Turning off applies at once;
        // turning on only opens the duration dialog, and the switch becomes checked only if the
        // user confirms there.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (sw_hide_song.isChecked())
            {
                sw_hide_song.setChecked(false);
                AppPreferences.setOnOffHideSong(getActivity(), false);
                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else
            {
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @OnClick(R.id.ll_settings_interval_time_change_song)
    public void onSleepTimer()
    {
        SleepTimerDialog sleepTimerDialog = new SleepTimerDialog();
        // The dialog reads and writes the song timer through this listener, which goes to
        // AppPreferences with the activity as context.
        sleepTimerDialog.setTimerListener(new SleepTimerDialog.TimerListener()
        {
            @Override
            public long getTimer()

            {
                return AppPreferences.getTimerSong(getActivity());
            }

            @Override
            public void setTimer(long timer)
            {
                AppPreferences.setTimerSong(getActivity(), timer);
            }
        });
        sleepTimerDialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After this, bound view fields are cleared, which is why uncheckLockScreen and
        // checkLockScreen check for null.
        unbinder.unbind();
    }

    @OnClick(R.id.ll_settings_smartshareshare)
    public void onClickSmartShare()
    {

        // Sharing requires a network connection; otherwise only a toast is shown.
        if ((UtilsLib.isNetworkConnect(getActivity())))
        {
            SmartShareDialog smartShareDialog = SmartShareDialog.newInstance();
            smartShareDialog.show(getFragmentManager(), "SmartShare");
            // The chosen path goes to ReceiverService as the "key_extra" extra, and a processing
            // toast is shown.
            smartShareDialog.setListener(path -> {
                Intent serviceSend = new Intent(context, ReceiverService.class);
                serviceSend.putExtra("key_extra", path);
                ReceiverService.start(context, serviceSend);
                ToastUtils.showToast(context, getResources().getString(R.string.message_processing));
            });
        } else
        {
            ToastUtils.showToast(context, context.getResources().getString(R.string.smartshare_no_network));
        }
    }
}
