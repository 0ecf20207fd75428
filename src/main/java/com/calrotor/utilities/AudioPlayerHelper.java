/*
 * Maps sound keys to raw audio resources and keeps one MediaPlayer that is replaced each time the
 * sound changes. The constructor fills the key table first, because the first player is built from
 * it, and it starts in mode 1. changeActivePrankMode plays a one-shot cue. playAudio then creates
 * and loops the sound for the current mode. Mode 2 plays nothing.
 */
package com.calrotor.utilities;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import com.calrotor.hairclipper.R;

import java.util.HashMap;

public class AudioPlayerHelper{

    Activity mActivity;
    Context mContext;
    /**
     * Maps each sound key to its R.raw resource id. It is filled once by initAudioFiles, and
     * playAudio reads it on every call.
     */
    HashMap<String, Integer> audioFiles = new HashMap<>();

    String AUDIO_KEY_CHANGE_MODE                = "change_mode";
    String AUDIO_KEY_CLIPPER_SOUND_ONE          = "clipper_sound_1";
    String AUDIO_KEY_CLIPPER_SOUND_TWO          = "clipper_sound_2";
    String AUDIO_KEY_CLIPPER_SOUND_THREE        = "clipper_sound_3";
    String AUDIO_KEY_DOG_BARK                   = "dog_bark";
    String AUDIO_KEY_FART                       = "fart";
    String AUDIO_KEY_HEAD_AND_HEART             = "head_and_heart";

    /**
     * In playAudio, modes 1, 3, 4, 5 and 6 each select one looping sound, and mode 2 returns early
     * without playing.
     */
    int mActivePrankMode;
    private MediaPlayer audioPlayer;
    final int musicPlayerVolume = 100;

    public AudioPlayerHelper(Activity activity, Context context){
        mContext = context;
        mActivity = activity;

        // This must run before the player is created below, because that call reads
        // clipper_sound_1 from the map.
        initAudioFiles();

        audioPlayer = MediaPlayer.create(context, audioFiles.get(AUDIO_KEY_CLIPPER_SOUND_ONE));
        audioPlayer.setVolume(musicPlayerVolume, musicPlayerVolume);

        // Returning false marks the error as unhandled, so MediaPlayer then calls its completion
        // listener.
        audioPlayer.setOnErrorListener((mp, what, extra) -> false);

        mActivePrankMode = 1;
    }

    private void initAudioFiles(){
        audioFiles.put(AUDIO_KEY_CHANGE_MODE,               R.raw.change_mode);
        audioFiles.put(AUDIO_KEY_CLIPPER_SOUND_ONE,         R.raw.clipper_sound_1);
        audioFiles.put(AUDIO_KEY_CLIPPER_SOUND_TWO,         R.raw.clipper_sound_2);
        audioFiles.put(AUDIO_KEY_CLIPPER_SOUND_THREE,       R.raw.clipper_sound_3);
        audioFiles.put(AUDIO_KEY_DOG_BARK,                  R.raw.dog_bark);
        audioFiles.put(AUDIO_KEY_FART,                      R.raw.fart);
        audioFiles.put(AUDIO_KEY_HEAD_AND_HEART,            R.raw.head_and_heart);

    }

    /**
     * Releases the current player, then plays the mode-change sound once. The looping sound for the
     * new mode is only created on the next playAudio call.
     */
    public void changeActivePrankMode(int mode){
        // Resetting and releasing frees the old player's native resources before the reference is
        // overwritten.
        audioPlayer.reset();
        audioPlayer.release();
        mActivePrankMode = mode;
        DebugLogger.logMessage("changed mode to - " + mActivePrankMode);
        audioPlayer = MediaPlayer.create(mContext, audioFiles.get(AUDIO_KEY_CHANGE_MODE));
        // The change_mode cue is not set to loop, so it plays once.
        audioPlayer.start();
    }

    public void playAudio(){

        // Returning here leaves the current player untouched, so the mode-change cue can finish.
        if(mActivePrankMode == 2){
            return;
        }

        // The old player is stopped and released before being dropped, so two sounds never overlap.
        audioPlayer.stop();
        audioPlayer.reset();
        audioPlayer.release();
        audioPlayer = null;

        // prank mode1
        if(mActivePrankMode == 1){
            audioPlayer = MediaPlayer.create(mContext, audioFiles.get(AUDIO_KEY_CLIPPER_SOUND_ONE));
        }

        // prank mode 3
        if(mActivePrankMode == 3){
            audioPlayer = MediaPlayer.create(mContext, audioFiles.get(AUDIO_KEY_CLIPPER_SOUND_THREE));
        }

        // prank mode 4
        if(mActivePrankMode == 4){
            audioPlayer = MediaPlayer.create(mContext, audioFiles.get(AUDIO_KEY_DOG_BARK));
        }

        // prank mode 5
        if(mActivePrankMode == 5){
            audioPlayer = MediaPlayer.create(mContext, audioFiles.get(AUDIO_KEY_FART));
        }

        // prank mode 6, the ringtone of the prank call
        if(mActivePrankMode == 6){
            audioPlayer = MediaPlayer.create(mContext, audioFiles.get(AUDIO_KEY_HEAD_AND_HEART));
        }

        // The sound repeats until stopAudio is called, the mode changes or playAudio runs again.
        audioPlayer.setLooping(true);
        audioPlayer.start();
    }

    public void stopAudio(){
        audioPlayer.stop();
        // The player is reset rather than released, so a later playAudio can still stop and
        // release this same object.
        audioPlayer.reset();
    }
}
