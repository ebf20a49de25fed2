/*
 * Nine fixed menu actions; adding one extends the set that every switch over this enum may need to
 * handle.
 */
package com.soltazo.music.popup;

/**
 * The rows of MoreActionsPopup, handed to PopupActionDispatcher.
 */
public enum PopupAction {
    PLAY, SHUFFLE_ALL, PLAY_NEXT, ADD_TO_QUEUE, SHARE, ADD_TO_PLAY_LIST, ADD_TO_FAVORITES, RENAME, DELETE
}
