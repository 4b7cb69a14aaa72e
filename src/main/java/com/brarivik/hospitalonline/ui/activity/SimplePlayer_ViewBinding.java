/*
 * Binds SimplePlayer's seven view fields from its layout, including the PLVideoView, and clears
 * them on unbind. Each lookup uses findRequiredViewAsType, so a missing id or a wrong view type
 * fails at bind time rather than later. unbind works once: it nulls every field and the target,
 * and a repeat call throws IllegalStateException.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.pili.pldroid.player.widget.PLVideoView;

public class SimplePlayer_ViewBinding<T extends SimplePlayer> implements Unbinder {
  protected T target;

  public SimplePlayer_ViewBinding(T target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The ids are matched by name, so CoverView and LoadingView must stay capitalised the same way
    // in the layout and in the activity.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", PLVideoView.class);
    target.CoverView = Utils.findRequiredViewAsType(source, R.id.CoverView, "field 'CoverView'", ImageView.class);
    target.LoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'LoadingView'", LinearLayout.class);
    target.igMusic = Utils.findRequiredViewAsType(source, R.id.ig_music, "field 'igMusic'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.videoView = null;
    target.CoverView = null;
    target.LoadingView = null;
    target.igMusic = null;
    target.rlTitle = null;

    // Clearing target releases the activity and makes any later unbind throw.
    this.target = null;
  }
}
