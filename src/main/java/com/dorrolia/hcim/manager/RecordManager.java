/*
 * Wraps one MediaRecorder for AMR_NB microphone recording and one MediaPlayer for playing a file
 * path, keeping each in a field so the stop and release calls can free it. Playback prepares
 * asynchronously and starts in the prepared callback. When it completes, onCompletion calls
 * stopPlaying, which notifies the OnPlayingListener and frees the player. getMaxAmplitude reads
 * the live recorder for level display, and getDuration measures a file with its own short-lived
 * player.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.dorrolia.hcim.utils.L;

import java.io.IOException;

public class RecordManager implements MediaPlayer.OnCompletionListener {

    private Context mContext;
    private AudioManager mAudioManager;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private int mCurrentVolume;

    private static final String TAG = "RecordManager";
    private OnPlayingListener mListener;

    /**
     * Returns before audio starts: prepareAsync does the preparing and start runs in onPrepared.
     * An IOException from setDataSource leaves mPlayer set but unprepared.
     */
    public void startPlaying(String path) {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
            }
        });
        try {
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            L.t("prepare() failed");
        }
    }

    public void startPlayingWithAnimation(String path, OnPlayingListener listener) {
        // Stops any current playback first, which fires onStop on the listener of that playback.
        stopPlaying();
        mListener = listener;
        startPlaying(path);
        // Fires right after preparation is requested, before sound begins. onStop comes later from
        // stopPlaying, including when playback completes.
        listener.onStart();
    }

    public void stopPlaying() {
        if (mPlayer != null) {
            // mListener is not cleared here, so it stays attached to later players started without
            // a new listener.
            if (mListener != null) {
                mListener.onStop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void startRecording(String path) {
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare and start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(path);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            L.t("prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();

    }

    public void stopRecording() {
        if (mRecorder != null) {
            // stop() throws if the recorder never received audio data; the recorder is released
            // all the same.
            try {
                mRecorder.stop();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /**
     * Returns the length in milliseconds, or -1 for a null or empty path. Failures from
     * setDataSource or prepare reach the caller after the player is released.
     */
    public static int getDuration(String path) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            int res = player.getDuration();
            L.t("voice\u02b1\ufffd\ufffd\ufffd\ufffd" + res / 1000);
            return res;
        } finally {
            player.release();
        }
    }

    /**
     * Frees both objects without calling the listener, unlike stopPlaying.
     */
    public void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Frees the player when playback ends and notifies the listener; a recording goes on.
        stopPlaying();
    }

    /**
     * Keeps the context and returns the system audio service for the caller's use.
     */
    public AudioManager build(Context context) {
        this.mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager;
    }


    /**
     * Returns 0 when no recorder exists; otherwise returns the peak amplitude the recorder reports
     * since the previous call.
     */
    public int getMaxAmplitude() {
        if (mRecorder == null)
            return 0;
        return mRecorder.getMaxAmplitude();
    }

    public interface OnPlayingListener {
        void onStart();

        void onStop();
    }
}
