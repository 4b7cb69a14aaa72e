/*
 * Renders a section's fields as two row types. Type 1 rows show a four-column grid of option chips
 * whose checked flags toggle on tap. Type 2 rows show a text box whose edits are written to the
 * item's remark. All state is kept on the EmrInfoItem objects, so whoever holds those items reads
 * the choices and remarks back from them.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.EmrInfoItem;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class EmrInfoItemAdapter extends BaseMultiItemQuickAdapter<EmrInfoItem, CommonViewHolder> {

    public EmrInfoItemAdapter(List<EmrInfoItem> data) {
        super(data);
        // These numbers must match what EmrInfoItem reports as its item type. convert switches on
        // the same numbers and does nothing for any other type.
        addItemType(1, R.layout.item_emr_info_item);
        addItemType(2, R.layout.item_emr_info_item_qt);
    }

    @Override
    protected void convert(final CommonViewHolder helper, final EmrInfoItem emrInfoItem) {
        switch (helper.getItemViewType()) {
            case 1:

                // The title is shown only when this adapter has at least two rows and the row at
                // index 1 is a text row. Example: rows [choice, text] show it, while rows [choice,
                // choice] or a single row hide it.
                helper.setGone(R.id.tv_title,getItemCount() == 1|| getItem(1).getItemType() != 2 );
                helper.setText(R.id.tv_title, emrInfoItem.getName());
                final List<EmrInfoItem> textList = emrInfoItem.getChildList();
                RecyclerView rv = helper.getView(R.id.rv);
                EMRHistoryAdapter childAdapter = new EMRHistoryAdapter(R.layout.item_emr_history, textList);
                childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                        // position indexes textList directly, which holds because the child
                        // adapter was built on this list with no header added.
                        EmrInfoItem item = textList.get(position);
                        // Options are matched by name. In a single-choice group, every option
                        // whose name differs from the tapped one is unchecked. In a multi-choice
                        // group, tapping "无" unchecks all others, and tapping any other option
                        // unchecks only "无".
                        if (emrInfoItem.isSingleChoose()) {
                            for (EmrInfoItem emrInfoItem : textList) {
                                if (!emrInfoItem.getName().equals(item.getName())) {
                                    emrInfoItem.setChecked(false);
                                }
                            }
                        } else if ("无".equals(item.getName())){
                            for (EmrInfoItem emrInfoItem : textList) {
                                if (!emrInfoItem.getName().equals(item.getName())) {
                                    emrInfoItem.setChecked(false);
                                }
                            }
                        }else {
                            for (EmrInfoItem emrInfoItem : textList) {
                                if ("无".equals(emrInfoItem.getName())) {
                                    emrInfoItem.setChecked(false);
                                }
                            }
                        }
                        // The tapped option is toggled, not set, so tapping a checked option
                        // clears it even in a single-choice group. Example: with A checked,
                        // tapping B clears A and checks B. Tapping B again leaves nothing checked.
                        item.setChecked(!item.isChecked());
                        // The whole grid is redrawn because the loops above may change several
                        // chips.
                        baseQuickAdapter.notifyDataSetChanged();
                        // Giving the row focus moves focus off any text box that had it.
                        helper.itemView.setFocusable(true);
                        helper.itemView.setFocusableInTouchMode(true);
                        helper.itemView.requestFocus();
                    }
                });
                // Rebuilding the adapter on each bind means a recycled row never keeps the click
                // handler or option list of its previous item.
                rv.setAdapter(childAdapter);
                rv.setLayoutManager(new GridLayoutManager(mContext, 4));
                break;
            case 2:
                EditText et = helper.getView(R.id.et_fix);
                 // The previous bind's subscription is stored on this EditText under the
                 // R.id.et_fix tag key. Disposing it first stops edits in a recycled view from
                 // being written into the remark of the item it used to show.
                 Object previous = et.getTag(R.id.et_fix);
                 if (previous instanceof Disposable) {
                     ((Disposable) previous).dispose();
                 }
                 // The text is set before the new subscription exists, so this programmatic change
                 // cannot reach the remark.
                 et.setText(emrInfoItem.getRemark());
                 // The initial value emitted on subscribe is skipped, so the remark is set
                 // only on every edit.
                 Disposable disposable = RxTextView.textChanges(et)
                        .skipInitialValue()
                        .subscribe(new Consumer<CharSequence>() {
                            @Override
                            public void accept(CharSequence charSequence) throws Exception {
                                // The stored remark is trimmed, so "  a b  " is saved as "a b"
                                // while the box still shows the spaces.
                                emrInfoItem.setRemark(charSequence.toString().trim());
                            }
                        });
                 // Keeping the disposable on the view lets the next bind of this view cancel it.
                 et.setTag(R.id.et_fix, disposable);
                break;
        }
    }
}
