/*
 * Grid adapter for uploaded check and lab pictures. Each cell loads the picture URL, shows its
 * upload date and offers a delete button. Taps on the picture or the delete button are passed,
 * with the bound ModelUserCaseCheckPic, to the registered listener.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelUserCaseCheckPic;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Description ：检查化验图片Adapter
 */
public class AdapterCheckPic extends BaseArrayAdapter implements View.OnClickListener {
    /**
     * This is read only when a cell is first inflated, so it must be set before the grid creates
     * its views. Cells already created keep the delete-button state they were built with.
     */
    public boolean canEdit = false;

    public AdapterCheckPic(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCheckPic item;
        if (convertView == null) {
            item = new ItemCheckPic();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_check_pic, parentVG);
            item.picImgIV = (ImageView) convertView.findViewById(R.id.grid_item_check_pic_img_iv);
            item.timeTV = (TextView) convertView.findViewById(R.id.grid_item_check_pic_time_tv);
            item.deleteTV = (TextView) convertView.findViewById(R.id.grid_item_check_pic_delete_tv);
            item.picImgIV.setOnClickListener(this);
            if (canEdit) {
                item.deleteTV.setVisibility(View.VISIBLE);
                item.deleteTV.setOnClickListener(this);
            } else {
                item.deleteTV.setVisibility(View.GONE);
                item.deleteTV.setOnClickListener(null);
            }
            convertView.setTag(item);
        } else {
            item = (ItemCheckPic) convertView.getTag();
        }
        // An item of any other type is skipped, leaving the recycled cell and its tags as they
        // were.
        if (array != null && array.get(position) instanceof ModelUserCaseCheckPic) {
            ModelUserCaseCheckPic pic = (ModelUserCaseCheckPic) array.get(position);

            // Both tappable views carry the current picture as their tag, so onClick knows which
            // item was hit after the cell is recycled.
            item.picImgIV.setTag(pic);
            item.deleteTV.setTag(pic);

            ImageLoader.getInstance().displayImage(pic.getPicImg(), item.picImgIV);
            // The yyyy-MM-dd pattern keeps only the day; the time of day is dropped.
            item.timeTV.setText("上传时间：" + ToolsTimeFormat.convertDateToString("yyyy-MM-dd", pic.getInsertTime()));
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The view id tells the two actions apart. A tap is dropped when no listener is set or the
        // tag is not a picture model.
        if (view.getId() == R.id.grid_item_check_pic_img_iv) {
            if (view.getTag() instanceof ModelUserCaseCheckPic) {
                if (onCheckPicAdapterListener != null) {
                    onCheckPicAdapterListener.onPicClick((ModelUserCaseCheckPic) view.getTag());
                }
            }
        } else if (view.getId() == R.id.grid_item_check_pic_delete_tv) {
            if (view.getTag() instanceof ModelUserCaseCheckPic) {
                if (onCheckPicAdapterListener != null) {
                    onCheckPicAdapterListener.onDeleteBtnClick((ModelUserCaseCheckPic) view.getTag());
                }
            }
        }
    }

    static class ItemCheckPic {
        ImageView picImgIV;
        TextView timeTV;
        TextView deleteTV;
    }

    /**
     * This is null until setOnCheckPicAdapterListener is called.
     */
    private OnCheckPicAdapterListener onCheckPicAdapterListener = null;

    public interface OnCheckPicAdapterListener {
        public void onPicClick(ModelUserCaseCheckPic pic);

        public void onDeleteBtnClick(ModelUserCaseCheckPic pic);
    }

    public void setOnCheckPicAdapterListener(OnCheckPicAdapterListener l) {
        this.onCheckPicAdapterListener = l;
    }
}
