package com.garneto.sport.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool

import com.garneto.sport.R

object SoundPoolHelper {
    /** The pool of the last call, released when the next call builds its own. */
    private var lastPool: SoundPool? = null

    fun networkErrorPlay(context: Context?) {
        val attr = AudioAttributes.Builder()
        attr.setLegacyStreamType(AudioManager.STREAM_MUSIC)
        val builder = SoundPool.Builder()
        // A single stream means a new play on this pool replaces the current one.
        builder.setMaxStreams(1)
        builder.setAudioAttributes(attr.build())
        // A new SoundPool is built on every call; the previous one is released first.
        lastPool?.release()
        val sndPool = builder.build()
        lastPool = sndPool
        // Playback begins only once loading succeeds (status 0), because load() runs
        // asynchronously.
        sndPool.setOnLoadCompleteListener { soundPool, sampleId, status ->
            if (status == 0) {
                soundPool.play(sampleId, 1f, 1f, 1, 0, 1f)
            }
        }
        val lang = LocalUtils.getLanguage()
        // Any language other than "en" falls back to the French clip. A null context gives a null
        // descriptor.
        val descriptor = context?.resources?.openRawResourceFd(
                if (lang == "en") R.raw.tracking_stop_en else R.raw.tracking_stop_fr)

        sndPool.load(descriptor, 1)
        // The pool keeps its own copy of the descriptor.
        descriptor?.close()
    }
}
