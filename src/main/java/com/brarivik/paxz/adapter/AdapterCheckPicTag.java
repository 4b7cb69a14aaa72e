/*
 * Lists check-picture categories with single selection. Each row shows the tag name, highlighted
 * when the model's select flag is set. Tapping a row clears the flag on every tag, sets it on the
 * tapped one, records its index and object, notifies the listener and redraws the list.
 * setSelectedIndex selects a tag from code and also notifies the listener.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelUserCaseCheckPicTag;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Description ：检查化验图片标签Adapter
 */
public class AdapterCheckPicTag extends BaseArrayAdapter implements View.OnClickListener {
    /**
     * These two fields track the current choice; the highlight itself comes from each model's
     * select flag.
     */
    public int selectedIndex = 0;
    private ModelUserCaseCheckPicTag selectedObj = null;

    public AdapterCheckPicTag(Context context, List<?> list) {
        super(context, list);
    }

    public ModelUserCaseCheckPicTag getSelectedObj() {
        return selectedObj;
    }

    /**
     * This sets the flag on the new tag only and does not call notifyDataSetChanged, so the caller
     * must refresh the list to see the change. An index at or past the list size updates
     * selectedIndex but leaves selectedObj and the flags unchanged.
     */
    public void setSelectedIndex(int newIndex) {
        this.selectedIndex = newIndex;
        if (array != null && newIndex < array.size()) {
            Object obj = array.get(newIndex);
            if (obj instanceof ModelUserCaseCheckPicTag) {
                this.selectedObj = (ModelUserCaseCheckPicTag) obj;
                this.selectedObj.setSelect(true);
                if (onCheckPicTagAdapterListener != null) {
                    onCheckPicTagAdapterListener.onTagSelected(this.selectedObj);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCheckPicTag item;
        if (convertView == null) {
            item = new ItemCheckPicTag();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_check_pic_tag, parentVG);
            item.layout = (RelativeLayout) convertView.findViewById(R.id.list_item_check_pic_tag_layout);
            item.picTagImgIV = (ImageView) convertView.findViewById(R.id.list_item_check_pic_tag_icon_iv);
            item.picNameTV = (TextView) convertView.findViewById(R.id.list_item_check_pic_tag_name_tv);
            // The icon is hidden once per inflated row and never shown again in this adapter,
            // although an image is still loaded into it below.
            item.picTagImgIV.setVisibility(View.GONE);
            item.layout.setOnClickListener(this);
            convertView.setTag(item);
        } else {
            item = (ItemCheckPicTag) convertView.getTag();
        }
        if (array != null && array.get(position) instanceof ModelUserCaseCheckPicTag) {
            ModelUserCaseCheckPicTag tag = (ModelUserCaseCheckPicTag) array.get(position);
            // The row position is stored on the model so onClick can read it back as
            // selectedIndex.
            tag.index = position;
            item.layout.setTag(tag);
            ImageLoader.getInstance().displayImage(tag.getIcon(), item.picTagImgIV);
            // The name is changed on the model itself, so later getName() calls also return 检验.
            if ("生化".equals(tag.getName())) {
                tag.setName("检验");
            }
            item.picNameTV.setText(tag.getName());
            if (tag.isSelect()) {
                convertView.setBackgroundColor(Color.parseColor("#F3F7FF"));
                item.picNameTV.setTextColor(Color.parseColor("#4A71E8"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                item.picNameTV.setTextColor(Color.parseColor("#666666"));
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.list_item_check_pic_tag_layout) {
            if (view.getTag() instanceof ModelUserCaseCheckPicTag) {
                if (array != null) {
                    // Clearing every flag before setting the tapped one leaves exactly one tag
                    // selected.
                    for (Object obj : array) {
                        if (obj instanceof ModelUserCaseCheckPicTag) {
                            ((ModelUserCaseCheckPicTag) obj).setSelect(false);
                        }
                    }
                }
                selectedIndex = ((ModelUserCaseCheckPicTag) view.getTag()).index;
                selectedObj = ((ModelUserCaseCheckPicTag) view.getTag());
                ((ModelUserCaseCheckPicTag) view.getTag()).setSelect(true);
                if (onCheckPicTagAdapterListener != null) {
                    onCheckPicTagAdapterListener.onTagSelected(selectedObj);
                }
                // Redrawing removes the old highlight and shows the new one.
                notifyDataSetChanged();
            }
        }
    }

    static class ItemCheckPicTag {
        RelativeLayout layout;
        ImageView picTagImgIV;
        TextView picNameTV;
    }

    /**
     * This is null until set; selection still changes on tap without it.
     */
    private OnCheckPicTagAdapterListener onCheckPicTagAdapterListener = null;

    public interface OnCheckPicTagAdapterListener {
        public void onTagSelected(ModelUserCaseCheckPicTag pic);
    }

    public void setOnCheckPicTagAdapterListener(OnCheckPicTagAdapterListener l) {
        this.onCheckPicTagAdapterListener = l;
    }
}
