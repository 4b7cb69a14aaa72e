/*
 * Connects ProfessorListActivity's nine view fields to views found by id under the root view
 * passed to the constructor, and unbind sets those same fields back to null. The binding keeps its
 * target until unbind, which can run only once.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.VerticalViewPager;

public class ProfessorListActivity_ViewBinding<T extends ProfessorListActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: a missing id or a view of the wrong class makes the Butter Knife
   * helper throw, and the field name string is used in that error.
   */
  public ProfessorListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.llProfessor = Utils.findRequiredViewAsType(source, R.id.ll_professor, "field 'llProfessor'", LinearLayout.class);
    target.recyclerProfessor = Utils.findRequiredViewAsType(source, R.id.recycler_professor, "field 'recyclerProfessor'", RecyclerView.class);
    target.recyclerSearch = Utils.findRequiredViewAsType(source, R.id.recycler_search, "field 'recyclerSearch'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", VerticalViewPager.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSearch = null;
    target.ivDelete = null;
    target.llSearch = null;
    target.llProfessor = null;
    target.recyclerProfessor = null;
    target.recyclerSearch = null;
    target.viewPager = null;
    target.rlBack = null;
    target.tvTitle = null;

    // Releases the activity reference after its view fields have been cleared.
    this.target = null;
  }
}
