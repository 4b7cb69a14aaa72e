/*
 * Builds toasts from a custom layout holding a message text and an icon, shown at the bottom
 * centre. makeText inflates the layout, fills in the text and sets duration and position. setIcon
 * and setText later edit views in that layout and silently do nothing when the view or the child
 * is missing.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;

public class HaiWaiUToast extends Toast {

    public HaiWaiUToast(Context context) {
        super(context);
    }

    public static HaiWaiUToast makeText(Context context, CharSequence s, int duration) {

        HaiWaiUToast result = new HaiWaiUToast(context);

        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.view_haiwaiu_toast, null);

        TextView tv = (TextView) view.findViewById(R.id.haiwaiu_toast_msg_tv);
        tv.setText(s);

        result.setView(view);

        result.setDuration(duration);
        // Bottom edge, horizontally centred, lifted 250 pixels.
        result.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 250);
        return result;
    }

    public static HaiWaiUToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        // Resolves the string resource and delegates; an unknown id throws NotFoundException.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void setIcon(int resId){
        if (getView() == null) {
            return;
        }
        ImageView view = (ImageView)getView().findViewById(R.id.haiwaiu_toast_iv);
        if (view == null) {
            return;
        }
        view.setImageResource(resId);
    }

    @Override
    public void setText(CharSequence s) {
        if (getView() == null) {
            return;
        }
        // Writes into the custom layout's message view rather than relying on Toast's own text
        // handling.
        TextView tv = (TextView) getView().findViewById(R.id.haiwaiu_toast_msg_tv);
        if (tv == null) {
            return;
        }
        tv.setText(s);
    }
}
