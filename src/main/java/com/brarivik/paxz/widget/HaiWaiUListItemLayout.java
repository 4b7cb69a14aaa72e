/*
 * Builds a generic list row by inflating its layout into this RelativeLayout. It offers setters
 * for the title, description, head image, tip label, bottom line and next-step arrow. Every public
 * setter checks its child view for null before using it. The head image's badge position is set to
 * the top right once, right after the lookups.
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
 * 通用项目列表中的ItemLayout
 */

public class HaiWaiUListItemLayout extends RelativeLayout  {

    private TextView tipTV = null;
    private HaiWaiUNumberImage headIV = null;
    private TextView titleTV = null;
    private TextView descTV = null;
    private View lineV = null;
    private ImageView nextStepIV = null;

    public HaiWaiUListItemLayout(Context context) {
        super(context);

        initSubView();
        setListener();
    }

    public HaiWaiUListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSubView();
        setListener();
    }

    public HaiWaiUListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initSubView();
        setListener();
    }

    private void initSubView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates with this view as the root, so the children become direct children of this
        // RelativeLayout.
        View view = inflater.inflate(R.layout.view_haiwaiu_list_item_layout, this);

        tipTV = (TextView) view.findViewById(R.id.list_item_layout_tip_tv);
        headIV = (HaiWaiUNumberImage) view.findViewById(R.id.list_item_layout_head_iv);
        titleTV = (TextView) view.findViewById(R.id.list_item_layout_title_tv);
        descTV = (TextView) view.findViewById(R.id.list_item_layout_desc_tv);
        lineV = view.findViewById(R.id.list_item_layout_bottom_line_v);
        nextStepIV = (ImageView) view.findViewById(R.id.list_item_layout_next_step_iv);
        headIV.setBadgePositionTopRight();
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

    public void setDescTextColor(int color) {
        if (descTV != null) {
            descTV.setTextColor(color);
        }
    }

    public void setDescRes(int resID) {
        if (descTV != null) {
            descTV.setText(resID);
        }
    }

    public void setHeadImgRes(int heardImgRes) {
        if (headIV != null) {
            // Setting an image or background also makes the head image visible again, which undoes
            // an earlier hideHeadImage.
            headIV.setVisibility(VISIBLE);
            headIV.setImgSrcRes(heardImgRes);
        }
    }

    public void setHeadImgBgRes(int headImgBgRes) {
        if (headIV != null) {
            headIV.setVisibility(VISIBLE);
            headIV.setImgBgRes(headImgBgRes);
        }
    }

    public void hideBottomLine() {
        if (lineV != null) {
            // INVISIBLE keeps the line's space in the layout. hideHeadImage uses GONE instead,
            // which frees the head image's space.
            lineV.setVisibility(INVISIBLE);
        }
    }

    public void hideHeadImage() {
        if (headIV != null) {
            headIV.setVisibility(GONE);
        }
    }

    public void hideNextStepImage() {
        if (nextStepIV != null) {
            nextStepIV.setVisibility(INVISIBLE);
        }
    }

    /**
     * 添加消息数量标签：数量大于0时显示数量或new标签，否则隐藏
     */
    public void setTipContent(String tip, boolean ifIsTipNumber) {
        // The tip is parsed as an integer. Null, empty or non-numeric text throws, the exception
        // is caught, and num stays at 0, which hides the label.
        int num = 0;
        try {
            num = Integer.parseInt(tip);
        } catch (Exception e) {
        }
        if (num > 0) {
            if (tipTV != null) {
                tipTV.setVisibility(VISIBLE);
                // ifIsTipNumber chooses between the parsed count and the fixed text new. Example:
                // tip "05" shows 5 or new, while "-3" or "abc" hides the label and clears its
                // text.
                if (ifIsTipNumber) {
                    tipTV.setText(String.valueOf(num));
                } else {
                    tipTV.setText("new");
                }
            }
        } else {
            if (tipTV != null) {
                tipTV.setVisibility(INVISIBLE);
                tipTV.setText(null);
            }
        }
    }

    private void setListener() {

    }

    /**
     * These getters expose child views so callers can change what the setters do not cover.
     */
    public TextView getDescTV() {
        return descTV;
    }

    public HaiWaiUNumberImage getHeadIV() {
        return headIV;
    }
}
