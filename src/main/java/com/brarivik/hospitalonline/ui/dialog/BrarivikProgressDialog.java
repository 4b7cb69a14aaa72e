/*
 * Full-screen, non-cancelable loading dialog with a transparent window, showing an image loaded by
 * Glide and a message line. init sets the window features, content and bindings in the order the
 * framework requires. setMessage changes the text while the dialog is showing.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brarivik.hospitalonline.R;

public class BrarivikProgressDialog extends Dialog {

    ImageView igLoading;
    TextView tvLoading;

    public BrarivikProgressDialog(Context context) {
        // Theme 0 lets the platform pick the default dialog theme.
        this(context, 0);
    }

    public BrarivikProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        setCancelable(false);
        final Window window = getWindow();
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        // Binding must follow setContentView, because the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Match-parent width and height plus the transparent background make the dialog cover the
        // screen, with only the layout's own content visible.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Glide loads the drawable into the bound ImageView, which must already be set by the bind
        // call above.
        Glide.with(context).load(R.drawable.img_loading).into(igLoading);
    }

    public void setMessage(String message) {
        tvLoading.setText(message);
    }


}
