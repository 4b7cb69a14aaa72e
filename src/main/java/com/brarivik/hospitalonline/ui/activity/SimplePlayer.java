/*
 * Plays one video or audio stream full screen in a PLVideoView, taking the address, cover image
 * and title from intent extras. initView turns on immersive mode, keeps the screen on, loads the
 * cover and attaches a MediaController. initData then shows a music icon for mp3 or wma addresses
 * and ties the title bar's visibility to the controller being shown or hidden. Playback follows
 * the lifecycle: onResume starts it, onPause pauses it and dismisses a controller window, and
 * onDestroy stops it. Speed and aspect-ratio changes go straight to the video view.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.component.MediaController;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.NetUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.pili.pldroid.player.widget.PLVideoView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 视频播放页面
 */
public class SimplePlayer extends BaseActivity {
    private static final String TAG = SimplePlayer.class.getSimpleName();

    RelativeLayout rlBack;
    TextView tvTitle;
    PLVideoView videoView;
    ImageView CoverView;
    LinearLayout LoadingView;
    ImageView igMusic;
    RelativeLayout rlTitle;
    private String videoUrl;
    private String picUrl;
    private String title;
    private MediaController mMediaController;
    /**
     * This is the aspect-ratio mode passed to the video view, and onClickSwitchScreen keeps it
     * between 0 and 4.
     */
    private int mDisplayAspectRatio = 1;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_simple_play;
    }

    @Override
    protected int getPageLevel() {
        return 0;
    }

    @Override
    protected void initView() {
        //全屏沉浸模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe bring the system bars back briefly without clearing
            // the fullscreen flags.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        //让屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reads the intent extras "url", "pic" and "title". videoUrl must not be null because
        // isAudio() calls methods on it.
        videoUrl = getIntent().getStringExtra("url");
        picUrl = getIntent().getStringExtra("pic");
        title = getIntent().getStringExtra("title");
        // Selecting the TextView lets the title scroll as a marquee when the layout enables one.
        tvTitle.setSelected(true);
        tvTitle.setText(title);
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });
        // The video view shows LoadingView while buffering and CoverView until playback renders.
        videoView.setBufferingIndicator(LoadingView);
        ImageUtils.load(this, picUrl, CoverView, null);
        videoView.setCoverView(CoverView);
        videoView.setVideoPath(videoUrl);
        mMediaController = new MediaController(this, false, false);
        mMediaController.setOnClickSpeedAdjustListener(mOnClickSpeedAdjustListener);
        videoView.setMediaController(mMediaController);
        videoView.setDisplayAspectRatio(mDisplayAspectRatio);
    }

    @Override
    protected void initData() {
        // When NetUtils reports state 0, only a long toast is shown and setup continues.
        if (NetUtils.getNetWorkState(this) == 0) {
            ToastUtils.showLongToast(this, getString(R.string.use_tip_net));
        }
        // Relies on videoUrl and mMediaController having been set in initView().
        if (isAudio(videoUrl)) {
            igMusic.setVisibility(View.VISIBLE);
        } else {
            igMusic.setVisibility(View.GONE);
        }
        // Showing the controller reveals the title bar, and hiding it makes the bar INVISIBLE,
        // which keeps its layout space.
        mMediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
                rlTitle.setVisibility(View.VISIBLE);
            }
        });
        mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
                rlTitle.setVisibility(View.INVISIBLE);
            }
        });
    }

    private boolean isAudio(String url) {
        // The suffix is everything after the last dot; with no dot, lastIndexOf gives -1 and the
        // whole string is compared. Matching is case-sensitive, so "song.mp3" counts as audio but
        // "song.MP3" does not.
        String suffix = url.substring(url.lastIndexOf(".") + 1);
        switch (suffix) {
            case "mp3":
            case "wma":
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The window returned by getWindow_2 is dismissed before playback pauses.
        mMediaController.getWindow_2().dismiss();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting playback here also restarts it when the user returns to the activity.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * The View parameter lets this method serve as an XML onClick handler; each call advances the
     * mode, and 4 wraps to 0.
     */
    public void onClickSwitchScreen(View v) {
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
        videoView.setDisplayAspectRatio(mDisplayAspectRatio);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // 倍速参数：高 16 位为分子，低 16 位为分母
    private MediaController.OnClickSpeedAdjustListener mOnClickSpeedAdjustListener = new MediaController.OnClickSpeedAdjustListener() {
        @Override
        public void onClickNormal() {
            // 设置 1.0 倍速播放
            videoView.setPlaySpeed(65537);
        }

        @Override
        public void onClickFaster() {
            //设置 2.0 倍速播放
            videoView.setPlaySpeed(131073);
        }

        @Override
        public void onClickSlower() {
            //设置 0.5 倍速播放
            videoView.setPlaySpeed(65538);
        }
    };
}
