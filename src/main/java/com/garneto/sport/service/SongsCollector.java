package com.garneto.sport.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The play queue shared by the screens, which fill it, and {@link MusicService}, which plays
 * entry "number" of it. Screens also clear it from background threads, hence the synchronized
 * list.
 */
public class SongsCollector {

    private static final List<Song> SONGS = Collections.synchronizedList(new ArrayList<>());

    private SongsCollector() {
    }

    /**
     * After a clear, getSong returns null for every index until screens add songs again.
     */
    public static void removeSongAll() {
        SONGS.clear();
    }

    public static void addSong(Song song) {
        SONGS.add(song);
    }

    /**
     * Returns null rather than throwing when the queue has no such entry, e.g. after a screen
     * cleared it.
     */
    public static Song getSong(int index) {
        // The lock spans both the size check and get, so a clear from another thread can't fall
        // between them.
        synchronized (SONGS) {
            return index >= 0 && index < SONGS.size() ? SONGS.get(index) : null;
        }
    }
}
