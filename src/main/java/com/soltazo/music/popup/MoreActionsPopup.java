/*
 * Builds and shows a themed menu of actions for one list item, which may be a playlist, a folder
 * or another model object. showMenu inflates the layout, calls positionPopup to create and place
 * the PopupWindow, and then wires each row. Most rows dismiss the window and hand the item and a
 * PopupAction to the PopupActionDispatcher. Rows are hidden or relabelled by item type. Favorite
 * or negative-id playlists lose some rows, and folders get an exclude toggle that updates both
 * ExcludedFolders and the DAO and then posts a SONG_LIST_CHANGED event. The popupWindow field is
 * shared by both methods and all the click handlers.
 */
package com.soltazo.music.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.ui.settings.SettingsContextHelper;
import com.soltazo.music.ui.theme.ThemeColors;
import com.soltazo.music.ui.theme.ThemeManager;
import com.soltazo.music.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class MoreActionsPopup {

    private final Context context;
    /**
     * Holds the window currently shown; it is replaced on every showMenu call and dismissed by
     * each row's click handler.
     */
    private PopupWindow popupWindow;
    private final PopupActionDispatcher actionDispatcher;

    public MoreActionsPopup(Context context) {
        this.context = context;
        this.actionDispatcher = new PopupActionDispatcher(context);
    }

    /**
     * Creates the window as well as placing it, so showMenu must call it before any listener can
     * use popupWindow. The context must be an Activity, because it is cast to reach the window
     * manager for the screen height.
     */
    private void positionPopup(View anchorV, View popUp) {

        // Passing focusable as true, together with setOutsideTouchable, lets a tap outside the
        // popup close it.
        popupWindow = new PopupWindow(popUp, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //arrow indicators pointing at the anchor view
        ImageView btnUp = popUp.findViewById(R.id.pw_arrow_up);
        ImageView btnDown = popUp.findViewById(R.id.pw_arrow_down);

        //get absolute position of selected view on the screen
        int[] locations = new int[2];
        anchorV.getLocationOnScreen(locations);
        // Builds the anchor's on-screen bounds from its top-left corner plus its width and height.
        Rect anchorRect = new Rect();
        anchorRect.left = locations[0];
        anchorRect.top = locations[1];


        anchorRect.right = anchorRect.left + anchorV.getWidth();
        anchorRect.bottom = anchorRect.top + anchorV.getHeight();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) (context)).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // The room needed above the anchor is estimated as nine item heights. For example, 48px
        // per item gives 432, and an anchor 100px tall whose top is at 400 satisfies 400 < 532, so
        // the popup opens below it.
        int threshold = 9 * (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);//9 items => offset
        int iconSize = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);


        //when the anchor view is at the top area of screen => show the popup on the bottom of anchor view otherwise. show it on the top of anchor view instead.
        final boolean isTopPosition = anchorRect.top < (threshold + anchorV.getHeight());
        if (isTopPosition) {
            btnDown.setVisibility(View.GONE);
            btnUp.setVisibility(View.VISIBLE);
            // Below the anchor, TOP gravity measures y down from the top edge, so subtracting
            // iconSize lets the up arrow overlap the anchor's bottom edge. With RIGHT gravity, x
            // sits half the anchor's width in from the right edge.
            popupWindow.showAtLocation(anchorV, Gravity.TOP | Gravity.RIGHT, anchorV.getWidth() / 2, anchorRect.bottom - iconSize);
        } else {
            btnDown.setVisibility(View.VISIBLE);
            btnUp.setVisibility(View.GONE);
            // With BOTTOM gravity, y is measured up from the bottom edge, so the arrow overlaps the
            // anchor's top edge. A 1920px screen, anchor top 1500 and arrow 24 give y = 396.
            popupWindow.showAtLocation(anchorV, Gravity.BOTTOM | Gravity.RIGHT, anchorV.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - iconSize);
        }

    }
    
    public void showMenu(View anchorView, final Object item) {
        // Closes any popup left from an earlier call before the field is overwritten, so only one
        // menu is open at a time.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_more, null);

        //create the popup and show it next to the anchor view
        positionPopup(anchorView, popupView);

        //finding top level view
        ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();
        // The container id is taken from the utility library's R class rather than the app's.
        View themePopupContainer = popupView.findViewById(com.utility.R.id.container);
        themePopupContainer.setBackgroundResource(themeColors.backgroundResId);


        LinearLayout themePlay = popupView.findViewById(R.id.pw_play);
        themePlay.setBackgroundResource(themeColors.backgroundResId);

        themePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each row dismisses the window first and then dispatches, so the menu is already
                // closed when the action runs.
                popupWindow.dismiss();
                actionDispatcher.handleAction(item, PopupAction.PLAY);
            }

        });

        LinearLayout pwShuffleAll = popupView.findViewById(R.id.pw_shuffle_all);
        pwShuffleAll.setBackgroundResource(themeColors.backgroundResId);

        pwShuffleAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                actionDispatcher.handleAction(item, PopupAction.SHUFFLE_ALL);
            }
        });

        LinearLayout playNext = popupView.findViewById(R.id.pw_play_next);
        playNext.setBackgroundResource(themeColors.backgroundResId);

        playNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                actionDispatcher.handleAction(item, PopupAction.PLAY_NEXT);
            }
        });


        LinearLayout addQueue = popupView.findViewById(R.id.pw_add_to_queue);
        addQueue.setBackgroundResource(themeColors.backgroundResId);

        addQueue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                actionDispatcher.handleAction(item,PopupAction.ADD_TO_QUEUE);
            }
        });

        LinearLayout share = popupView.findViewById(R.id.pw_share);
        share.setBackgroundResource(themeColors.backgroundResId);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                popupWindow.dismiss();
                actionDispatcher.handleAction(item, PopupAction.SHARE);
            }
        });

        LinearLayout pwAddPlaylist = popupView.findViewById(R.id.pw_add_playlist);
        pwAddPlaylist.setBackgroundResource(themeColors.backgroundResId);

        pwAddPlaylist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                actionDispatcher.handleAction(item,PopupAction.ADD_TO_PLAY_LIST);
            }
        });

        LinearLayout pwAddFavorite = popupView.findViewById(R.id.pw_add_favorite);
        View spAddPlaylist = popupView.findViewById(R.id.spAddPlaylist);
        pwAddFavorite.setBackgroundResource(themeColors.backgroundResId);


        // For a favorite playlist, the favorites row and its separator are hidden and no click
        // listener is attached.
        if (item instanceof Playlist && ((Playlist) item).getFavorite()) {
            pwAddFavorite.setVisibility(View.GONE);
            spAddPlaylist.setVisibility(View.GONE);
        } else {
            pwAddFavorite.setVisibility(View.VISIBLE);
            spAddPlaylist.setVisibility(View.VISIBLE);

            pwAddFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    actionDispatcher.handleAction(item, PopupAction.ADD_TO_FAVORITES);
                }
            });
        }

        // add folder to blacklist
        LinearLayout pwAddBlacklist = popupView.findViewById(R.id.pw_add_blacklist);
        View spAddBlacklist = popupView.findViewById(R.id.sp_blacklist);
        final TextView tvBlacklist = popupView.findViewById(R.id.tv_blacklist);
        final ImageButton ibBlacklist = popupView.findViewById(R.id.ib_blacklist);
        pwAddBlacklist.setBackgroundResource(themeColors.backgroundResId);

        if (item instanceof Folder) {
            pwAddBlacklist.setVisibility(View.VISIBLE);
            spAddBlacklist.setVisibility(View.VISIBLE);

            // The exclusion state is read once, when the menu is built, so the row's icon, label
            // and action reflect the folder's state at that moment.
            boolean excludeFolder = DataManager.getInstance().getDaoHelper().isExcludeFolder(((Folder) item).getId());
            if (excludeFolder) {
                //folder is excluded
                ibBlacklist.setImageResource(R.drawable.ic_remove_blacklist);
                tvBlacklist.setText(R.string.s_remove_from_blacklist);
                pwAddBlacklist.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        popupWindow.dismiss();
                        final Folder folder_ = (Folder) item;
                        // Removes the path from the preference list, clears the DAO flag, and then
                        // posts SONG_LIST_CHANGED so subscribers can refresh song lists with the
                        // folder included again.
                        ExcludedFolders.removeExcludedFolder(context, folder_.getPath());
                        DataManager.getInstance().getDaoHelper().excludeFolder(folder_, false);
                        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
                        ToastUtils.showToast(context, "'" + folder_.getName() + "' " + SettingsContextHelper.getContext(context).getString(R.string.txt_show_folder));

                    }
                });
            } else {
                ibBlacklist.setImageResource(R.drawable.ic_blacklist);
                tvBlacklist.setText(R.string.s_add_to_blacklist);
                pwAddBlacklist.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        popupWindow.dismiss();
                        final Folder folder_ = (Folder) item;
                        // Mirrors the removal branch: it adds the path, sets the DAO flag to true
                        // and posts the same event; only the toast text differs.
                        ExcludedFolders.addExcludedFolder(context, folder_.getPath());
                        DataManager.getInstance().getDaoHelper().excludeFolder(folder_, true);
                        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
                        ToastUtils.showToast(context, "'" + folder_.getName() + "' " + SettingsContextHelper.getContext(context).getString(R.string.txt_hidden_folder));

                    }
                });
            }
        } else {
            // Items that are not folders never show the exclude row or its separator.
            pwAddBlacklist.setVisibility(View.GONE);
            spAddBlacklist.setVisibility(View.GONE);
        }

        LinearLayout themeRename = popupView.findViewById(R.id.pw_rename);
        themeRename.setBackgroundResource(themeColors.backgroundResId);

        View spRename = popupView.findViewById(R.id.sp_rename);


        // Rename is hidden for favorite playlists and for playlists with a negative id; every
        // other item, folders included, keeps it.
        if (item instanceof Playlist && (((Playlist) item).getFavorite() || ((Playlist) item).getId() < 0)) {
            themeRename.setVisibility(View.GONE);
            spRename.setVisibility(View.GONE);

        } else {
            themeRename.setVisibility(View.VISIBLE);
            spRename.setVisibility(View.VISIBLE);

            themeRename.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    popupWindow.dismiss();
                    // A folder whose path matches one fixed folder under the external storage
                    // root, compared case-insensitively, gets a toast instead of a rename.
                    if (item instanceof Folder && ((Folder) item).getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().toString() + "/SendAnywhere")) {
                        ToastUtils.showToast(context, R.string.s_cannot_rename_smartshare_folder);
                    } else {
                        actionDispatcher.handleAction(item,PopupAction.RENAME);
                    }
                }
            });
        }


        LinearLayout themeDelete = popupView.findViewById(R.id.pw_delete);
        themeDelete.setBackgroundResource(themeColors.backgroundResId);

        // Delete is hidden only for negative-id playlists, so a favorite playlist with a
        // non-negative id still shows it. The listener below is attached whether or not the row is
        // visible.
        if (item instanceof com.soltazo.music.data.models.Playlist && ((com.soltazo.music.data.models.Playlist) item).getId() < 0) {
            themeDelete.setVisibility(View.GONE);
        } else {
            themeDelete.setVisibility(View.VISIBLE);

        }

        themeDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                actionDispatcher.handleAction(item, PopupAction.DELETE);
            }
        });
    }
}
