/*
 * A ButterKnife binding that assigns LentivirusDialog's three views by id and resolves its
 * selected color from colorPrimary against the context's theme. The constructor runs when the
 * dialog calls ButterKnife.bind. unbind clears only the view fields and the held target and leaves
 * selectColor as it was.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class LentivirusDialog_ViewBinding<T extends LentivirusDialog> implements Unbinder {
    protected T target;

    @UiThread
    public LentivirusDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another class, so the layout and
        // the fields must stay in step.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'magicIndicator'", MagicIndicator.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.selectColor = Utils.getColor(res, theme, R.color.colorPrimary);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.magicIndicator = null;
        target.ivClose = null;

        this.target = null;
    }
}
