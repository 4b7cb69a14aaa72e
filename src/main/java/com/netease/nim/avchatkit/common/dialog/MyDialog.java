/*
 * Builds a dialog from the common_dialog_box layout, whose title, message, custom content and
 * buttons the setters make visible on demand. The constructors only store a width ratio, an
 * optional height ratio and a vertical placement. onCreate reads these once to size and place the
 * window, so they must be set before the dialog is first created. Each button tap dismisses the
 * dialog and then reports LEFT, RIGHT or CENTER to the registered ButtonClickListener.
 */
package com.netease.nim.avchatkit.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.avchatkit.R;

/**
 * 对话框(自定义布局)
 */
public class MyDialog extends Dialog implements View.OnClickListener{

    /**
     * For example, 0.9 on a 1080-pixel-wide display gives a 972-pixel-wide window.
     */
    private double width = 0.9;  // 对话框宽度,占屏幕宽度的比例

    /**
     * Fraction of the display height; 0.0 means onCreate leaves the window height as the layout
     * gives it.
     */
    private double height = 0.0;  //对话框高度

    /**
     * Read only in onCreate, so changing it after the dialog has been created does not move it.
     */
    private AttributesShow attrShow = AttributesShow.CENTER;  //对话框展示样式

    private TextView mLeftText, mRightText, mSingleText;  //左侧、右侧及单独按键

    /**
     * Divider between the left and right buttons: setPositiveButton shows it and setCenterButton
     * hides it.
     */
    private View mLineOnePx;

    private TextView mTitleText, mMessageText;    //顶部标题文字,文本内容文字

    private LinearLayout mLinear;    //布局

    /**
     * May stay null; taps then only dismiss the dialog.
     */
    private ButtonClickListener clickListener; //按钮点击事件

    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * 构造方法
     *
     * @param context
     * @param themeResId
     * @param attrShow  对话框展示样式
     */
    public MyDialog(Context context, int themeResId, AttributesShow attrShow) {
        super(context, themeResId);
        this.attrShow = attrShow;
    }
    /**
     * 构造方法
     *
     * @param context
     * @param themeResId
     * @param width 对话框占屏幕的宽度
     * @param height    对话框占屏幕的高度
     */
    public MyDialog(Context context, int themeResId, double width, double height) {
        super(context, themeResId);
        this.width = width;
        this.height = height;
    }
    /**
     * 构造方法
     *
     * @param context
     * @param themeResId
     * @param attrShow  对话框展示样式
     * @param width 对话框占屏幕的宽度
     * @param height    对话框占屏幕的高度
     */
    public MyDialog(Context context, int themeResId, AttributesShow attrShow, double width, double height) {
        super(context, themeResId);
        this.width = width;
        this.height = height;
        this.attrShow = attrShow;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view field is assigned only here, so the setters that use them need the dialog to
        // be created first, for example after show().
        setContentView(R.layout.common_dialog_box);

        mTitleText = (TextView) findViewById(R.id.title);
        mMessageText = (TextView) findViewById(R.id.message);
        mLinear = (LinearLayout) findViewById(R.id.linear);

        mLeftText = (TextView) findViewById(R.id.left_text);
        mRightText = (TextView) findViewById(R.id.right_text);
        mSingleText = (TextView) findViewById(R.id.single_text);
        mLineOnePx = findViewById(R.id.line_onepx);

        mLeftText.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mSingleText.setOnClickListener(this);

        //对屏幕进行填充布局
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width is always applied. Height is applied only for a nonzero ratio: 0.5 on a
        // 1920-pixel-high display gives 960.
        p.width = (int) (d.getWidth() * width);

        if (height != 0.0) {
            p.height = (int) (d.getHeight() * height);
        }

        getWindow().setAttributes(p);

        //对window的属性进行修改
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // On a 1920-pixel-high display, TOP sets y to -960, CENTER to 0 and BOTTOM to 1920.
        attr.x = 0;
        if (attrShow == AttributesShow.TOP) {
            attr.y  = -d.getHeight()/2;
        } else if (attrShow == AttributesShow.CENTER) {
            attr.y = 0;
        } else if (attrShow == AttributesShow.BOTTOM) {
            attr.y = d.getHeight();
        }
        // Pushes the edited attributes to the window so the offset takes effect.
        onWindowAttributesChanged(attr);
    }

    /**
     * 设置  标题内容
     *
     * @param title
     */
    public void setTitle(String title) {
        // A null or empty title is ignored and leaves the header as it was.
        if (!TextUtils.isEmpty(title)) {
            findViewById(R.id.top_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.line_onepx_1).setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(title);
        }
    }
    /**
     * 设置 弹窗的文本信息
     *
     * @param message
     */
    public void setMessage(String message) {
        // Also reveals the header area and its divider, so a message shows even when no title was
        // set.
        if (!TextUtils.isEmpty(message)) {
            findViewById(R.id.line_onepx_1).setVisibility(View.VISIBLE);
            findViewById(R.id.top_linear).setVisibility(View.VISIBLE);
            mMessageText.setVisibility(View.VISIBLE);
            mMessageText.setText(message);
        }
    }

    /**
     * 设置 弹窗两个按钮风格
     */
    public void setPositiveButton() {
        setPositiveButton(null,null);
    }

    /**
     * 设置 弹窗两个按钮风格
     *
     * @param rightBtText 右侧按钮显示的文本内容
     * @param leftBtText
     */
    public void setPositiveButton(String rightBtText, String leftBtText) {
        // Two-button style hides the single button; a null or empty text keeps the label the
        // button already has.
        findViewById(R.id.line_onepx_1).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
        mSingleText.setVisibility(View.GONE);

        mRightText.setVisibility(View.VISIBLE);
        mLeftText.setVisibility(View.VISIBLE);
        mLineOnePx.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(rightBtText))
            mRightText.setText(rightBtText);

        if (!TextUtils.isEmpty(leftBtText))
            mLeftText.setText(leftBtText);
    }

    /**
     * 设置 弹窗一个按钮风格
     */
    public void setCenterButton() {
        setCenterButton(null);
    }

    /**
     * 设置 弹窗一个按钮风格
     *
     * @param text
     */
    public void setCenterButton(String text) {
        // One-button style hides both side buttons and their divider; a null or empty text keeps
        // the current label.
        findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.GONE);
        mLeftText.setVisibility(View.GONE);
        mLineOnePx.setVisibility(View.GONE);

        mSingleText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text))
            mSingleText.setText(text);
    }

    public void setCustomView(View customView) {
        // Clearing first makes each call replace the earlier custom view instead of stacking
        // views.
        mLinear.removeAllViews();
        mLinear.addView(customView);
        mLinear.setVisibility(View.VISIBLE);
    }

    public AttributesShow getAttrShow() {
        return attrShow;
    }

    public void setAttrShow(AttributesShow attrShow) {
        this.attrShow = attrShow;
    }

    public ButtonClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only while the dialog is showing, so a tap after dismissal is not
        // reported. The dialog is dismissed before the listener runs.
        if (v.getId() == R.id.left_text) {
            //左边按钮
            if (this.isShowing()) {
                this.dismiss();
                if (clickListener != null) clickListener.click(ClickPosition.LEFT);
            }
        } else if (v.getId() == R.id.right_text) {
            //右边按钮
            if (this.isShowing()) {
                this.dismiss();
                if (clickListener != null) clickListener.click(ClickPosition.RIGHT);
            }
        } else if (v.getId() == R.id.single_text) {
            //中间按钮
            if (this.isShowing()) {
                this.dismiss();
                if (clickListener != null) clickListener.click(ClickPosition.CENTER);
            }
        }
    }
}
