/*
 * Fills AddressListAdapter's two @BindColor fields with theme-aware colors resolved from a
 * Context. It keeps the adapter only so that unbind can drop it.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class AddressListAdapter_ViewBinding<T extends AddressListAdapter> implements Unbinder {
  protected T target;

  /**
   * Takes the Context from the item view passed to ButterKnife.bind(target, view) and delegates to
   * the Context constructor.
   */
  @Deprecated
  public AddressListAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  public AddressListAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.selectColor = Utils.getColor(res, theme, R.color.text_color_blue);
    target.normalColor = Utils.getColor(res, theme, R.color.text_color_black);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}
