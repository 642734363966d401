package com.garneto.sport.service;

/**
 * One entry of the play queue: the screens build it from a session's media URL.
 */
public class Song {

    /**
     * The queue entry keeps both values, but MusicService reads only the URL.
     */
    private final long id;
    private final String url;

    public Song(long id, String url) {
        this.id = id;
        this.url = url;
    }

    /**
     * MusicService compares this with its loaded URL to decide whether a prepared track can be
     * reused.
     */
    public String getUrl() {
        return url;
    }
}
