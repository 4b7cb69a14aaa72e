/*
 * A modal loading dialog that shows a spinner image and a line of text. The text can be passed to
 * a constructor or to setText at any time: it is stored in a field, copied into the view when
 * onCreate builds the content, and written straight to the view once the view exists. Each
 * constructor registers the dialog as its own dismiss listener.
 */
package com.brarivik.paxz.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarivik.paxz.R;

public class HaiWaiULoadingDialog extends AlertDialog implements android.content.DialogInterface.OnDismissListener {

    private TextView loadingMessage = null;
    private ImageView loadingIV = null;
    private AnimationDrawable anim = null;

    /**
     * Default text, kept only when the context-only constructor is used.
     */
    private String message = "加载中…";

    public HaiWaiULoadingDialog(Context context) {
        super(context);
        // A dialog holds a single dismiss listener, so a later setOnDismissListener call from
        // outside replaces this one.
        setOnDismissListener(this);
    }

    public HaiWaiULoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        this.message = message;
        setOnDismissListener(this);
    }

    public HaiWaiULoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_haiwaiu_loading_dialog);
        // The content view must be set first, since findViewById searches the layout installed
        // just above.
        loadingMessage = (TextView) findViewById(R.id.haiwaiu_loading_dialog_message_tv);
        loadingIV = (ImageView) findViewById(R.id.haiwaiu_loading_dialog_pb);
        Glide.with(getContext()).load(R.drawable.img_loading).into(loadingIV);
        loadingMessage.setText(message);
    }

    /**
     * 设置加载时的文字
     *
     * @param message 消息
     */
    public void setText(String message) {
        this.message = message;
        // Before onCreate has run, the view is still null, so the text is only stored and is
        // applied when the content is created.
        if (null != loadingMessage) {
            loadingMessage.setText(message);
            loadingMessage.invalidate();
        }
    }

    @Override
    public void show() {
        super.show();
        if (null != anim) {
            if (!anim.isRunning()) {
                anim.start();
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (null != anim) {
            if (anim.isRunning()) {
                anim.stop();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != anim) {
            if (anim.isRunning()) {
                anim.stop();
            }
        }
    }
}
