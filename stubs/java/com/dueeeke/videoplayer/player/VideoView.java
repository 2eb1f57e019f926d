// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer; not served on any registry): only what this app calls.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.util.ArrayList;
import java.util.List;

/** A video player on android.media.MediaPlayer, drawing into a TextureView, with a controller over it. */
public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int STATE_START_ABORT = 8;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    protected final FrameLayout playerContainer;
    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private BaseVideoController controller;
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private String url;
    private boolean looping;
    private boolean mute;
    private boolean enableAudioFocus = true;
    private int screenScaleType = SCREEN_SCALE_DEFAULT;
    private int playState = STATE_IDLE;
    private boolean fullScreen;
    private int videoWidth;
    private int videoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(0xff000000);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        playerContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
        }
    }

    public void setEnableAudioFocus(boolean enableAudioFocus) {
        this.enableAudioFocus = enableAudioFocus;
    }

    /** How the picture fills the view: 0 keeps its aspect inside, 3 stretches, 5 crops to fill. */
    public void setScreenScaleType(int screenScaleType) {
        this.screenScaleType = screenScaleType;
        applyScale();
    }

    public void setVideoController(BaseVideoController controller) {
        if (this.controller != null) {
            playerContainer.removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            playerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean isPlaying() {
        // Requires STATE_PLAYING as well as MediaPlayer.isPlaying(), so this stub answers false
        // during STATE_BUFFERING or STATE_BUFFERED, and pause() then does nothing; the library's
        // VideoView accepts any playback state here and asks only the player.
        return mediaPlayer != null && playState == STATE_PLAYING && mediaPlayer.isPlaying();
    }

    public long getDuration() {
        return mediaPlayer != null && isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    private boolean isInPlaybackState() {
        return playState == STATE_PREPARED || playState == STATE_PLAYING || playState == STATE_PAUSED
                || playState == STATE_PLAYBACK_COMPLETED || playState == STATE_BUFFERING || playState == STATE_BUFFERED;
    }

    /** Starts playing: prepares first if needed; a mobile network aborts unless allowed. */
    public void start() {
        if (playState == STATE_IDLE || playState == STATE_START_ABORT || playState == STATE_ERROR) {
            if (!VideoViewManager.instance().playOnMobileNetwork() && onMobileNetwork()) {
                setPlayState(STATE_START_ABORT);
                return;
            }
            prepare();
        } else if (isInPlaybackState() && playState != STATE_PLAYING) {
            requestAudioFocus();
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
        setKeepScreenOn(true);
    }

    private void prepare() {
        if (url == null || url.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            requestAudioFocus();
            mp.start();
            setPlayState(STATE_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setKeepScreenOn(false);
            setPlayState(STATE_PLAYBACK_COMPLETED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlayState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlayState(STATE_BUFFERED);
                setPlayState(mp.isPlaying() ? STATE_PLAYING : STATE_PAUSED);
            }
            return false;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            applyScale();
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            setPlayState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            setKeepScreenOn(false);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !isPlaying()) {
            start();
        }
    }

    /** Stops and frees the player; the view can start again later. */
    public void release() {
        releasePlayer();
        if (playState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
        setKeepScreenOn(false);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
            if (enableAudioFocus) {
                ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
            }
        }
    }

    private void requestAudioFocus() {
        if (enableAudioFocus && !mute) {
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
                    .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private boolean onMobileNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    protected void setPlayState(int playState) {
        this.playState = playState;
        if (controller != null) {
            controller.setPlayState(playState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        if (controller != null) {
            controller.setPlayerState(playerState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playerState);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Moves the picture over the whole window of the activity. */
    public void startFullScreen() {
        Activity activity = activity();
        if (fullScreen || activity == null) {
            return;
        }
        // Moves the container without hiding the system bars, unlike the library's
        // startFullScreen, which also hides them; stopFullScreen likewise leaves them as they are.
        fullScreen = true;
        removeView(playerContainer);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(playerContainer,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /** Puts the picture back into this view. */
    public void stopFullScreen() {
        Activity activity = activity();
        if (!fullScreen || activity == null) {
            return;
        }
        fullScreen = false;
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(playerContainer);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void applyScale() {
        int width = playerContainer.getWidth();
        int height = playerContainer.getHeight();
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0 || screenScaleType == SCREEN_SCALE_MATCH_PARENT) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            // Only 3 (stretch) and 5 (crop) get their own handling; every other type, including
            // the library's 1 (16:9), 2 (4:3) and 4 (original size), is fitted inside the
            // container with its aspect kept. For example, a 1920x1080 video in a 1080x1920
            // container gets a scale of min(0.5625, 1.78) = 0.5625 and a size of 1080x607.
            float scale = screenScaleType == SCREEN_SCALE_CENTER_CROP
                    ? Math.max(width / (float) videoWidth, height / (float) videoHeight)
                    : Math.min(width / (float) videoWidth, height / (float) videoHeight);
            params.width = (int) (videoWidth * scale);
            params.height = (int) (videoHeight * scale);
        }
        textureView.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::applyScale);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
