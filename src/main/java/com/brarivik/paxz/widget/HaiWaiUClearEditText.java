/*
 * A text field with a title (text or icon), a clear button and an underline. The clear button is
 * visible only while the field has text, and tapping it empties the field. Focus changes recolour
 * the underline. Keyboard editor actions are passed to an outer listener with this compound view
 * as the source. The public setters null-check the child views and only change those children.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;

/*
 * Function: 带清除文本内容的EditText控件
 */
public class HaiWaiUClearEditText extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, TextWatcher {

    /**
     * Like TextView.OnEditorActionListener, but with srcView added, which is this compound view.
     */
    public interface OnEditorActionListener {
        public boolean onEditorAction(View srcView, TextView v, int actionId, KeyEvent event);
    }

    private TextView titleTV = null;
    private ImageView titleIV = null;
    private EditText contentET = null;
    private View bottomLineV = null;
    private Button clearBtn = null;

    private OnEditorActionListener onEditorActionListener = null;

    public HaiWaiUClearEditText(Context context) {
        super(context);
        this.initSubView();
        this.setListener();
    }

    public HaiWaiUClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSubView();
        this.setListener();
    }

    public HaiWaiUClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initSubView();
        this.setListener();
    }

    /*
     * @Title initSubView
     * @Description 初始化子控件
     */
    private void initSubView() {
        // Inflates into this layout, so the lookups below find the children inside it.
        View contentV = LayoutInflater.from(this.getContext()).inflate(R.layout.view_haiwaiu_clear_edittext, this);

        this.titleTV = (TextView) contentV.findViewById(R.id.haiwaiu_clear_edittext_title_tv);
        this.titleIV = (ImageView) contentV.findViewById(R.id.haiwaiu_clear_edittext_title_iv);
        this.contentET = (EditText) contentV.findViewById(R.id.haiwaiu_clear_edittext_content_et);
        this.clearBtn = (Button) contentV.findViewById(R.id.haiwaiu_clear_edittext_clear_btn);
        this.bottomLineV = contentV.findViewById(R.id.haiwaiu_clear_edittext_bottom_line_v);
    }

    /*
     * @Title setListener
     * @Description 设置控件的监听
     */
    public void setListener() {
        // Registers this view for all four child events: click, focus, editor action and text
        // change.
        this.clearBtn.setOnClickListener(this);
        this.contentET.setOnFocusChangeListener(this);
        this.contentET.setOnEditorActionListener(this);
        this.contentET.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the clear button's id triggers any action.
        switch (id) {
        case R.id.haiwaiu_clear_edittext_clear_btn:
            if (this.contentET != null) {
                // setText("") fires onTextChanged with empty text, which then hides the clear
                // button.
                this.contentET.setText("");
            }
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
        case R.id.haiwaiu_clear_edittext_content_et:
            // The underline turns blue while the field has focus and grey when it loses focus.
            if (hasFocus) {
                if (this.bottomLineV != null) {
                    this.bottomLineV.setBackgroundColor(Color.rgb(65, 199, 249));
                }
            } else {
                if (this.bottomLineV != null) {
                    this.bottomLineV.setBackgroundColor(Color.rgb(200, 200, 200));
                }
            }
            break;
        }
    }

    /**
     *
     * Function: TextWatcher监听接口的回调
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the field does not
        // shift as it appears and disappears.
        if (s != null && s.length() > 0) {
            this.clearBtn.setVisibility(View.VISIBLE);
        } else {
            this.clearBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // ================== 业务接口 ================= //

    /*
     * @Title getFocus
     * @Description 获得焦点
     */
    public void getFocus() {
        if (this.contentET != null) {
            // Makes the field focusable before asking for focus, so the request can succeed.
            this.contentET.setFocusable(true);
            this.contentET.requestFocus();
        }
    }

    /*
     * @Title setTitleText
     * @Description 设置标题的文本内容
     */
    public void setTitleText(String title) {
        // Text title and image title exclude each other: this shows the text and removes the icon,
        // and setTitleImgRes does the reverse.
        if (this.titleTV != null) {
            this.titleTV.setText(title);
            this.titleTV.setVisibility(View.VISIBLE);
        }
        if (this.titleIV != null) {
            this.titleIV.setVisibility(View.GONE);
        }
    }

    /*
     * @Title setTitleImgRes
     * @Description 设置标题图片
     */
    public void setTitleImgRes(int imgResId) {
        if (this.titleTV != null) {
            this.titleTV.setVisibility(View.GONE);
        }
        if (this.titleIV != null) {
            this.titleIV.setImageResource(imgResId);
            this.titleIV.setVisibility(View.VISIBLE);
        }
    }

    /*
     * @Title setContentInputType
     * @Description 设置输入内容的类型
     */
    public void setContentInputType(int inputType) {
        if (this.contentET != null) {
            this.contentET.setInputType(inputType);
        }
    }

    /*
     * @Title hideClearBtn
     * @Description 隐藏清空按钮
     */
    public void hideClearBtn() {
        if (this.clearBtn != null) {
            // This holds only until the next text change, since onTextChanged sets the visibility
            // again.
            this.clearBtn.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * @Title setContentHint
     * @Description 设置提示输入内容的Hint
     */
    public void setContentHint(String hint) {
        if (this.contentET != null) {
            this.contentET.setHint(hint);
        }
    }

    /*
     * @Title setImeOptions
     * @Description 设置键盘样式
     */
    public void setImeOptions(int options) {
        if (this.contentET != null) {
            this.contentET.setImeOptions(options);
        }
    }

    /*
     * @Title setContent
     * @Description 设置输入内容
     */
    public void setContent(String content) {
        if (this.contentET != null) {
            this.contentET.setText(content);
        }
    }

    /*
     * @Title obtainContent
     * @Description 获得输入内容
     */
    public String obtainContent() {
        if (this.contentET != null) {
            return this.contentET.getText().toString();
        }

        // Null only when the content field was not found in the inflated layout.
        return null;
    }

    /*
     * @Title hideBottomLine
     * @Description 隐藏下划线
     */
    public void hideBottomLine() {
        if (this.bottomLineV != null) {
            this.bottomLineV.setVisibility(View.GONE);
        }
    }

    /*
     * @Title obtainContentET
     * @Description 返回内容编辑控件
     */
    public EditText obtainContentET() {
        return this.contentET;
    }

    /**
     * @param onEditorActionListener
     *            要设置的 onEditorActionListener
     */
    public void setOnEditorActionListener(OnEditorActionListener onEditorActionListener) {
        this.onEditorActionListener = onEditorActionListener;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int,
     * android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 软键盘确认事件
        if (v.getId() == R.id.haiwaiu_clear_edittext_content_et) {
            // The outer listener's return value is passed back, so it decides whether the action
            // is consumed. With no listener, false leaves the action to default handling.
            if (this.onEditorActionListener != null) {
                return this.onEditorActionListener.onEditorAction(this, v, actionId, event);
            }
        }

        return false;
    }

}
