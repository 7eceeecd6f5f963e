/*
 * Plays nine fixed UI sounds through one static SoundPool. loadSounds builds the pool and loads
 * each resource, playSound plays a sound by index, and releaseSounds drops the pool so a later
 * loadSounds builds a new one.
 */
package com.facebook.flash.app.sound;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.SoundPool;

import com.facebook.R;

public final class SoundPlayer
{
    private static SoundPool soundPool;
    private static final int[] soundResIds;
    private static final int[] loadedSoundIds;

    static
    {
        soundResIds = new int[]{R.raw.snd_camera_take, R.raw.snd_cancel, R.raw.snd_done, R.raw.snd_next, R.raw.snd_send, R.raw.snd_video_touch, R.raw.snd_video_release, R.raw.snd_chat_send, R.raw.snd_chat_receive};
        // Parallel to soundResIds: slot i holds the pool id for resource i, so playSound takes an
        // index from 0 to 8.
        loadedSoundIds = new int[9];
        soundPool = null;
    }

    public static void loadSounds(Context context)
    {
        if (soundPool == null) {
            // At most two sounds play at once.
            soundPool = new SoundPool(2, 5, 0);
            int j = 0;
            int i = soundResIds.length;

            for (j = 0; j < i; ++j) {
                loadedSoundIds[j] = soundPool.load(context.getApplicationContext(), soundResIds[j], 1);
            }
        }
    }

    @SuppressLint({"BadMethodUse-java.lang.Thread.start"})
    public static void releaseSounds()
    {
        if (soundPool != null) {
            (new Thread(new SoundReleaser(soundPool))).start();
            soundPool = null;
        }
    }

    public static void playSound(int soundId)
    {
        if (soundPool != null) {
            // Plays at volume 0.18 on both channels, with no loop and at normal rate.
            soundPool.play(loadedSoundIds[soundId], 0.18f, 0.18f, 1, 0, 1.0f);
        }
    }
}
