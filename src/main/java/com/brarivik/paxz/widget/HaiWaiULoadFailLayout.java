/*
 * A full-area overlay that switches between a loading panel and a failure panel with a reload
 * button. The host calls loadingBegin before a request and loadingSuccess or loadingFail
 * afterwards. When a listener is set, pressing reload puts the layout back into the loading state
 * and then hands control to the listener, which should finish with one of the two end calls. The
 * constructors inflate the layout and look up its children once, so later methods can use these
 * references directly.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarivik.paxz.R;

/**
 * 加载中 / 加载失败布局
 */
public class HaiWaiULoadFailLayout extends FrameLayout implements View.OnClickListener {

    private RelativeLayout loadingLayout = null;
    private RelativeLayout noNetLayout = null;
    private Button reloadBtn = null;
    /**
     * Only the reload button reaches this listener; while it is null, clicks on the button do
     * nothing.
     */
    private OnReloadListener onReloadListener = null;
    private AnimationDrawable anim = null;
    private ImageView loadingIV = null;
    private TextView noNetTV = null;

    public HaiWaiULoadFailLayout(Context context) {
        super(context);
        initSubView();
        setListener();
    }

    public HaiWaiULoadFailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSubView();
        setListener();
    }

    public HaiWaiULoadFailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSubView();
        setListener();
    }

    /**
     * 设置重新加载监听器
     *
     * @param onReloadListener
     */
    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    private void initSubView() {
        // Inflating with this as root attaches the children to this FrameLayout and returns it,
        // which is why the spinner lookup below can call findViewById on this directly.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_haiwaiu_load_fail_layout, this);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.haiwaiu_load_fail_layout_loading_layout);
        noNetLayout = (RelativeLayout) view.findViewById(R.id.haiwaiu_load_fail_layout_no_net_layout);
        reloadBtn = (Button) view.findViewById(R.id.haiwaiu_load_fail_layout_reload_btn);
        noNetTV = (TextView) view.findViewById(R.id.haiwaiu_load_fail_layout_no_net_tv) ;
        loadingIV = (ImageView) findViewById(R.id.haiwaiu_load_fail_layout_pb);
        // Glide fills the spinner image once here, with the request tied to this view; no other
        // method in the class changes the image.
        Glide.with(this).load(R.drawable.img_loading).into(loadingIV);
    }

    private void setListener() {
        reloadBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.haiwaiu_load_fail_layout_reload_btn:
                if (onReloadListener != null) {
                    // Switching to the loading panel before calling out means the listener sees
                    // progress already showing and only has to report the outcome.
                    loadingBegin();
                    onReloadListener.onReload(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更改无网络提示的文字
     *
     * @param msg
     */
    public void setNoNetText(String msg) {
        if (null != noNetTV) {
            // Forces the text visible on each call, so setting a message also reveals the text
            // view if it had been hidden.
            noNetTV.setVisibility(VISIBLE);
            noNetTV.setText(msg);
        }
    }

    /**
     * 开始加载数据
     */
    public void loadingBegin() {
        this.setVisibility(VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the failure panel in measurement, so the panels can
        // swap without the frame resizing.
        noNetLayout.setVisibility(View.INVISIBLE);
        if (null != anim) {
            if (!anim.isRunning()) anim.start();
        }
    }

    /**
     * 加载数据成功结束
     */
    public void loadingSuccess() {
        loadingLayout.setVisibility(View.INVISIBLE);
        noNetLayout.setVisibility(View.VISIBLE);
        // The whole overlay becomes INVISIBLE, not GONE, so it still takes part in layout; the
        // inner panels are left with the failure panel showing, the same inner state loadingFail
        // sets.
        this.setVisibility(INVISIBLE);
        if (null != anim) {
            if (anim.isRunning()) anim.stop();
        }
    }

    /**
     * 加载数据失败结束
     */
    public void loadingFail() {
        loadingLayout.setVisibility(View.INVISIBLE);
        noNetLayout.setVisibility(View.VISIBLE);
        // Sets the outer layout visible too, so a failure shows even if loadingBegin was never
        // called.
        this.setVisibility(VISIBLE);
        if (null != anim) {
            if (anim.isRunning())anim.stop();
        }
    }

    /**
     * 重新加载接口
     */
    public interface OnReloadListener {
        /**
         * 重新加载
         *
         * @param view 当前加载失败布局
         */
        void onReload(View view);
    }
}
