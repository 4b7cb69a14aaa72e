/*
 * Rotates a list of texts in a TextSwitcher, changing every five seconds, with an optional title
 * icon beside it. Items can be ModelAppArticle objects, which show their title, or Strings.
 * setTextList copies them and shows the first. For two or more items it also sets slide animations
 * and starts a Handler runnable that moves currentTextIndex forward, wraps it to 0 and posts
 * itself again. Reloads, setText and detach all cancel the runnable; attach restarts it when there
 * are at least two items. The item on screen is kept as the switcher's tag, so a tap can pass it
 * to the OnTextClickListener.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brarivik.paxz.R;
import com.brarivik.paxz.model.ModelAppArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动滚动播放的文本控件
 * 
 */
public class HaiWaiUAutoBrowserTextLayout extends RelativeLayout implements View.OnClickListener,
        ViewSwitcher.ViewFactory {
    /**
     * Time each text stays on screen before the next one, in milliseconds.
     */
    private static final long DAFAULT_TEXT_STOP_DURATION = 5000;

    public interface OnTextClickListener {
        public void onTextClick(View srcView, Object obj);
    }

    private List<Object> textList = new ArrayList<Object>();
    private Handler handler = new Handler();
    private int currentTextIndex = 0;
    /**
     * With 3 items the shown index runs 1, 2, 0, 1 and so on. An exception skips the re-post and
     * ends the rotation.
     */
    private Runnable autoBrowserRunable = new Runnable() {
        @Override
        public void run() {
            try {
                currentTextIndex += 1;
                if (currentTextIndex >= textList.size()) {
                    currentTextIndex = 0;
                }
                setTextContent(currentTextIndex);
                if (handler != null) {
                    handler.postDelayed(this, DAFAULT_TEXT_STOP_DURATION);
                }
            } catch (Exception e) {
            }
        }
    };

    private ImageView titleIV = null;
    private TextSwitcher textTS = null;

    private OnTextClickListener onTextClickListener = null;

    public HaiWaiUAutoBrowserTextLayout(Context context) {
        super(context);
        this.initSubView();
        this.setListener();
    }

    public HaiWaiUAutoBrowserTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSubView();
        this.setListener();
    }

    public HaiWaiUAutoBrowserTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initSubView();
        this.setListener();
    }

    /**
     * 
     * @function
     * @description 传入文本列表
     * @param textArray
     */
    public void setTextList(List<?> textArray) {
        // Cancel first, so reloading never runs two rotations at once.
        this.handler.removeCallbacks(this.autoBrowserRunable);
        // A null argument keeps the previous items, and rotation is then restarted on them.
        if (textArray != null) {
            this.textList.clear();
            for (Object obj : textArray) {
                this.textList.add(obj);
            }
        }

        // A single item is shown without setting animations; the slide animations are set only
        // when the text will rotate.
        if (this.textList.size() == 1) {
            this.setTextContent(0);
        } else if (this.textList.size() > 1) {
            this.textTS.setInAnimation(AnimationUtils.loadAnimation(this.getContext(), android.R.anim.slide_in_left));
            this.textTS.setOutAnimation(AnimationUtils.loadAnimation(this.getContext(), android.R.anim.slide_out_right));
            this.setTextContent(0);
        }

        if (this.textList.size() > 1) {
            this.handler.postDelayed(this.autoBrowserRunable, DAFAULT_TEXT_STOP_DURATION);
        }
    }

    /**
     * function setText
     */
    public void setText(String str) {
        // Shows a fixed string and stops the rotation. textList is left as it was, so a later
        // attach restarts rotation if it holds two or more items.
        this.handler.removeCallbacks(this.autoBrowserRunable);
        this.textTS.setText(str);
    }

    /*
     * @function setTextContent
     * @description 设置文本内容
     */
    private void setTextContent(int pos) {
        // A position past the end falls back to the first item.
        if (pos >= this.textList.size()) {
            pos = 0;
        }
        Object obj = this.textList.get(pos);
        // Any other item type leaves both the shown text and the tag as they were.
        if (obj instanceof ModelAppArticle) {
            ModelAppArticle article = (ModelAppArticle) obj;
            this.textTS.setText(article.getTitle());
            this.textTS.setTag(obj);
        } else if (obj instanceof String) {
            this.textTS.setText((String) obj);
            this.textTS.setTag(obj);
        }
    }

    /**
     * function setTitleImgResId
     * 
     * @param resId
     */
    public void setTitleImgResId(int resId) {
        if (this.titleIV != null) {
            this.titleIV.setImageResource(resId);
        }
    }

    /*
     * @Title initSubView
     * @Description 初始化子控件
     */
    private void initSubView() {
        View contentV = LayoutInflater.from(this.getContext()).inflate(
                R.layout.view_haiwaiu_auto_browser_text_layout, this);

        // Title icon and switcher come from the layout inflated into this view.
        this.titleIV = (ImageView) contentV.findViewById(R.id.view_haiwaiu_auto_browser_text_text_iv);
        this.textTS = (TextSwitcher) contentV.findViewById(R.id.view_haiwaiu_auto_browser_text_text_ts);
    }

    /*
     * @Title setListener
     * @Description 设置控件的监听
     */
    public void setListener() {
        // The factory must be set before any setText, because TextSwitcher builds its child
        // TextViews through makeView.
        this.textTS.setFactory(this);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the TextViews made in makeView pass this check, so clicks on the surrounding layout
        // are ignored. The tag is the item on screen.
        if (v instanceof TextView) {
            if (this.onTextClickListener != null) {
                this.onTextClickListener.onTextClick(this, this.textTS.getTag());
            }
        }
    }

    @Override
    public View makeView() {
        // Builds each of the switcher's children and makes this view their click listener, so taps
        // on the text reach onClick.
        TextView tv = new TextView(this.getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setOnClickListener(this);
        tv.setTextSize(14.2f);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.getPaint().setFakeBoldText(true);

        return tv;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Remove before posting, so repeated attaches keep a single rotation.
        this.handler.removeCallbacks(this.autoBrowserRunable);
        if (this.textList.size() > 1) {
            this.handler.postDelayed(this.autoBrowserRunable, DAFAULT_TEXT_STOP_DURATION);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops rotation while the view is off the window.
        this.handler.removeCallbacks(this.autoBrowserRunable);
        super.onDetachedFromWindow();
    }

    /**
     * @param onTextClickListener
     *            要设置的 onTextClickListener
     */
    public void setOnTextClickListener(OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }

}
