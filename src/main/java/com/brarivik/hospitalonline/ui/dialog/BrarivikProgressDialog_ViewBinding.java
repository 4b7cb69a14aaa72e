/*
 * Looks up the progress dialog's loading image and message text by ID and assigns them to its
 * fields. Both are required, so a missing view throws. unbind nulls them and rejects a second
 * call.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class BrarivikProgressDialog_ViewBinding<T extends BrarivikProgressDialog> implements Unbinder {
  protected T target;

  public BrarivikProgressDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The view type must be ImageView and the text must be TextView; any other type throws with
    // the field name in the message.
    target.igLoading = Utils.findRequiredViewAsType(source, R.id.ig_loading, "field 'igLoading'", ImageView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
  }

  public void unbind() {
    T target = this.target;
    // target becomes null after the first unbind, so any later call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.igLoading = null;
    target.tvLoading = null;

    this.target = null;
  }
}
