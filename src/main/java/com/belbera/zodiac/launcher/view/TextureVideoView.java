/*
 * Creates a MediaPlayer only when both a play request and a Surface from the TextureView exist,
 * whichever comes last: play sets playRequested and starts at once if the surface is there, and
 * onSurfaceTextureAvailable starts a pending request. Each start releases any earlier player, and
 * the player is released again on error, stop or loss of the surface. Looping and mute are stored
 * and applied to the current player and to each new one.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays one video (setVideoURI) on a TextureView, so it can be faded, moved and overlaid like any
 * view (the intro video of the first start, the minus-one wallpaper card). play() starts it as soon
 * as the surface is there; the listener hears started / failed (MediaPlayer's error codes),
 * completed and stopped. Sound can be muted while it plays.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface PlayListener {
        void onPlayStarted(int mpPlayer, int what);

        void onPlayFailed(int mpPlayer, int what);

        void onPlayCompleted();

        void onPlayStopped();
    }

    private Uri uri;
    private boolean looping;
    private boolean muted;
    /**
     * Stays set after the surface is destroyed, so a new surface starts the video again from its
     * beginning; only stopPlayback clears it.
     */
    private boolean playRequested;
    private Surface surface;
    private MediaPlayer player;
    private PlayListener listener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    public void mute() {
        muted = true;
        applyVolume();
    }

    public void unmute() {
        muted = false;
        applyVolume();
    }

    /** Starts the video now, or as soon as the view has its surface. */
    public void play() {
        playRequested = true;
        if (surface != null) {
            startPlayer();
        }
    }

    public void stopPlayback() {
        playRequested = false;
        // onPlayStopped is sent only if a player existed, so stopping an idle view is silent.
        boolean wasPlaying = player != null;
        releasePlayer();
        if (wasPlaying && listener != null) {
            listener.onPlayStopped();
        }
    }

    private void startPlayer() {
        // Releasing first keeps a single player per view when play is called again or a new
        // surface arrives.
        releasePlayer();
        if (uri == null) {
            // Without a URI the old player is gone and nothing starts, with no callback.
            return;
        }
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            // Re-applies the stored mute state before start, covering mute or unmute calls made
            // while the player was still preparing.
            applyVolume();
            mp.start();
            if (listener != null) {
                // Reports 0 and MEDIA_INFO_VIDEO_RENDERING_START as its two arguments.
                listener.onPlayStarted(0, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onPlayCompleted();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener; the listener gets MediaPlayer's what and extra codes.
            releasePlayer();
            if (listener != null) {
                listener.onPlayFailed(what, extra);
            }
            return true;
        });
        try {
            player.setDataSource(getContext(), uri);
            player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            if (listener != null) {
                listener.onPlayFailed(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void applyVolume() {
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (playRequested) {
            startPlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before the surface because its output surface is going away;
        // returning true lets the TextureView release the SurfaceTexture.
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
