/*
 * Builds a list row with a title, sub title and description by inflating its layout into this
 * RelativeLayout. It offers setters for each text, the head image, a tip image, the bottom line
 * and the next-step arrow, and each one checks its child view for null. Here the tip is an image
 * that is only shown or hidden. A count badge goes on the head image through setHeadImgTipNum.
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
 * 通用项目列表中的ItemWithSubTitleLayout
 */

public class HaiWaiUListItemLayoutWithSubTitle extends RelativeLayout {

    private ImageView tipIV = null;
    private HaiWaiUNumberImage headIV = null;
    private TextView titleTV =null ;
    private TextView subTitleTV = null;
    private TextView descTV = null;
    private View lineV = null;
    private ImageView nextStepIV = null;

    public HaiWaiUListItemLayoutWithSubTitle(Context context) {
        super(context);

        initSubView();
        setListener();
    }

    public HaiWaiUListItemLayoutWithSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSubView();
        setListener();
    }

    public HaiWaiUListItemLayoutWithSubTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initSubView();
        setListener();
    }

    private void initSubView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates with this view as the root, so the lookups below search this view's own
        // children.
        View view = inflater.inflate(R.layout.view_haiwaiu_list_item_layout_with_sub_title, this);

        tipIV = (ImageView) view.findViewById(R.id.list_item_layout_tip_iv);
        headIV = (HaiWaiUNumberImage) view.findViewById(R.id.list_item_layout_head_iv);
        titleTV = (TextView) view.findViewById(R.id.list_item_layout_title_tv);
        subTitleTV = (TextView) view.findViewById(R.id.list_item_layout_sub_title_tv);
        descTV = (TextView) view.findViewById(R.id.list_item_layout_desc_tv);
        lineV = view.findViewById(R.id.list_item_layout_bottom_line_v);
        nextStepIV = (ImageView) view.findViewById(R.id.list_item_layout_next_step_iv);
    }

    public void setTitle(String title) {
        if (titleTV != null) {
            titleTV.setText(title);
        }
    }

    public void setSubTitle(String subTitle) {
        if (subTitleTV != null) {
            subTitleTV.setText(subTitle);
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
            // This sets the view's background, not its image source. It leaves visibility alone,
            // so a head image hidden by hideHeadImage stays hidden.
            headIV.setBackgroundResource(heardImgRes);
        }
    }

    public void showTipImage() {
        if (tipIV != null) {
            tipIV.setVisibility(VISIBLE);
        }
    }

    public void hideTipImage() {
        if (tipIV != null) {
            // INVISIBLE keeps the tip image's space in the layout, so hiding and showing it does
            // not change the measured size.
            tipIV.setVisibility(INVISIBLE);
        }
    }

    public void hideBottomLine() {
        if (lineV != null) {
            // INVISIBLE keeps the line's space, whereas hideHeadImage uses GONE, which removes the
            // head image from the layout.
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
     * 给头像设置小标签，显示数量
     * @param num 消息数量
     */
    public void setHeadImgTipNum(String num) {
        if (headIV != null) {
            // The string is passed straight to the head image with no parsing or zero check,
            // unlike setTipContent in the plain list row.
            headIV.setNum(num);
        }
    }

    private void setListener() {

    }
}
