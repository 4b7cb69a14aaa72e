// Stand-in for the Qiniu PLDroid player's PLVideoView: a plain view that keeps the player state
// (path, playing, position, aspect ratio, speed) but decodes and shows no video. The cover view
// stays until start(); the buffering indicator is hidden once a path is set (ready at once).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private String videoPath;
    private boolean playing;
    private long position;
    private int displayAspectRatio;
    private int playSpeed = 0x10001;
    private View bufferingIndicator;
    private View coverView;
    private IMediaController mediaController;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        position = 0;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(videoPath != null);
        }
    }

    /** 0..4, the PLDroid aspect-ratio modes. */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    /** (numerator << 16) | denominator, e.g. 0x10001 = 1.0x. */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    @Override
    public void start() {
        if (videoPath == null) {
            return;
        }
        playing = true;
        if (coverView != null) {
            coverView.setVisibility(GONE);
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        position = 0;
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    @Override
    public long getDuration() {
        // Always 0, because nothing is decoded here. The real PLDroid player reports the length of
        // the video it has opened.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public void seekTo(long pos) {
        position = pos;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        // Reports 0 until a path is set and 100 after that. The real player reports how much of
        // the stream it has actually buffered.
        return videoPath == null ? 0 : 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}
