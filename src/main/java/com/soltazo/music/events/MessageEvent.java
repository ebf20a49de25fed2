/*
 * An event object carrying a type and, for playlist events, a playlist id. It is posted to the
 * default EventBus and read by subscribers. Both fields are set only in the constructors.
 */
package com.soltazo.music.events;

/**
 * Posted on the default EventBus. The playlist id is only set for playlist events.
 */
public class MessageEvent {
    private EventType type;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private long playlistId;

    public MessageEvent(EventType type) {
        this.type = type;
    }

    public MessageEvent(EventType type, long playlistId) {
        this.type = type;
        this.playlistId = playlistId;
    }

    public EventType getType() {
        return type;
    }

    public long getPlaylistId() {
        return playlistId;
    }
}
