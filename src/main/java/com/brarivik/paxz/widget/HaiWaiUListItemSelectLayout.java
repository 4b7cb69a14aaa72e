/*
 * Builds a selectable list row by inflating its layout into this RelativeLayout. It keeps its own
 * boolean selection flag, shown by making a check image visible or invisible. setIsSelected sets
 * the flag and clickLayout toggles it. Both update the image at once, so the flag and the image
 * stay in step. This flag is separate from the View's built-in selected state, which this class
 * never changes.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;

/**
 * 通用选择项目列表中的ItemSelectLayout
 */

public class HaiWaiUListItemSelectLayout extends RelativeLayout  {

    private ImageView headIV = null;
    private TextView titleTV = null;
    private TextView descTV = null;
    private View lineV = null;
    private ImageView selectedIV = null;
    /**
     * Starts false. The field initializer runs after super() and before initSubView in each
     * constructor, so the check image always starts hidden.
     */
    private boolean isSelected = false;

    public HaiWaiUListItemSelectLayout(Context context) {
        super(context);

        initSubView();
        setListener();
    }

    public HaiWaiUListItemSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSubView();
        setListener();
    }

    public HaiWaiUListItemSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initSubView();
        setListener();
    }

    /**
     * 用于当前layout的选择状态
     * @return true:选中
     *         false:未选中
     */
    public boolean getIsSelected() {
        return  isSelected;
    }

    /**
     * 设置当前layout的选中状态
     * @param isSelected true:选中
     *                   false:未选中
     */
    public void setIsSelected(boolean isSelected) {
        // Calling this with the current value only reapplies the same visibility.
        this.isSelected = isSelected;
        if (this.isSelected == true) {
            if (selectedIV != null) {
                selectedIV.setVisibility(VISIBLE);
            }
        } else {
            if (selectedIV != null) {
                selectedIV.setVisibility(INVISIBLE);
            }
        }
    }

    public void clickLayout() {
        // Flips the flag, so false becomes true and shows the image, and true becomes false and
        // hides it. No one is notified, so callers read getIsSelected afterwards.
        this.isSelected = !isSelected;
        if (this.isSelected == true) {
            if (selectedIV != null) {
                selectedIV.setVisibility(VISIBLE);
            }
        } else {
            if (selectedIV != null) {
                selectedIV.setVisibility(INVISIBLE);
            }
        }
    }

    private void initSubView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_haiwaiu_list_item_select_layout, this);

        headIV = (ImageView) view.findViewById(R.id.list_item_select_layout_head_iv);
        titleTV = (TextView) view.findViewById(R.id.list_item_select_layout_title_tv);
        descTV = (TextView) view.findViewById(R.id.list_item_select_layout_desc_tv);
        lineV = view.findViewById(R.id.list_item_select_layout_bottom_line_v);
        selectedIV = (ImageView) view.findViewById(R.id.list_item_select_layout_selected_iv);
        // Syncs the check image with the flag right after the lookup.
        if (isSelected == true) {
            selectedIV.setVisibility(VISIBLE);
        } else {
            selectedIV.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(String title) {
        if (titleTV != null) {
            titleTV.setText(title);
        }
    }

    public void setTitleRes(int resID) {
        if (titleTV != null) {
            titleTV.setText(resID);
        }
    }

    public void setTitleTextColor(int color) {
        if (titleTV != null) {
            titleTV.setTextColor(color);
        }
    }

    public void setDesc(String desc) {
        if (descTV != null) {
            descTV.setText(desc);
        }
    }

    public void setDescRes(int resID) {
        if (descTV != null) {
            descTV.setText(resID);
        }
    }

    public void setHeadImageRes(int heardImgRes) {
        if (headIV != null) {
            // This sets the background of the head ImageView and does not undo hideHeadImage.
            headIV.setBackgroundResource(heardImgRes);
        }
    }

    public void hideBottomLine() {
        if (lineV != null) {
            // INVISIBLE keeps the line's space, while hideHeadImage uses GONE and removes the head
            // image from the layout.
            lineV.setVisibility(INVISIBLE);
        }
    }

    public void hideHeadImage() {
        if (headIV != null) {
            headIV.setVisibility(GONE);
        }
    }

    private void setListener() {

    }
}
