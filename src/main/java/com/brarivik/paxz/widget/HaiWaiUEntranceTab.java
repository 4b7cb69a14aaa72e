/*
 * Builds the app's bottom tab bar by inflating its layout into this LinearLayout and wiring five
 * image-and-title cells. The doctor and mall cells are hidden, so the home, friend and my cells
 * are the three selectable tabs, with indices 0, 1 and 2. Clicks and setCurrentIndex compare the
 * tapped index with currentIndex. A repeat selection reports onTabClick, and a new one reports
 * onTabChanged. Then updateImageView repaints every cell so that only the chosen one shows its
 * selected icon and title colour. setSelectedTabIndex sets the starting tab without callbacks, and
 * setTipNumber places a count badge on one of the three visible tabs.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brarivik.paxz.R;

/**
 * 应用主界面底部首页Button Tab
 */

public class HaiWaiUEntranceTab extends LinearLayout implements View.OnClickListener {

    /**
     * Receives tab callbacks. It may stay null, and every call site checks it before calling.
     */
    private OnTabClickListener onTabClickListener = null;
    /**
     * Cells found in the inflated layout. Their listeners and default titles and icons are set in
     * initSubView.
     */
    private HaiWaiUNumberImage homeIV = null;
    private HaiWaiUNumberImage doctorIV = null;
    private HaiWaiUNumberImage mallIV = null;
    private HaiWaiUNumberImage friendIV = null;
    private HaiWaiUNumberImage myIV = null;

    /**
     * Index of the selected tab. The value -1 means none is selected yet, so the first click on
     * any tab counts as a change and fires onTabChanged rather than onTabClick.
     */
    private int currentIndex = -1;

    public HaiWaiUEntranceTab(Context context) {
        super(context);

        initSubView();
    }

    public HaiWaiUEntranceTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSubView();
    }

    public HaiWaiUEntranceTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initSubView();
    }

    /**
     * 用于设置tab点击的回调监听
     * @param onTabClickListener 点击事件接口
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    private void initSubView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates with this view as the root, so the children attach directly to this
        // LinearLayout, and the lookups below search that tree.
        View view = inflater.inflate(R.layout.view_haiwaiu_entrance_tab, this);

        homeIV = (HaiWaiUNumberImage) view.findViewById(R.id.entrance_tab_home_iv);
        doctorIV = (HaiWaiUNumberImage) view.findViewById(R.id.entrance_tab_doctor_iv);
        mallIV = (HaiWaiUNumberImage) view.findViewById(R.id.entrance_tab_mall_iv);
        friendIV = (HaiWaiUNumberImage) view.findViewById(R.id.entrance_tab_friend_iv);
        // The doctor and mall cells are set to GONE, so they take no space and only three tabs
        // show. The public indices 0 to 2 skip them.
        if (doctorIV != null) {
            doctorIV.setVisibility(GONE);
            mallIV.setVisibility(GONE);
        }

        myIV = (HaiWaiUNumberImage) view.findViewById(R.id.entrance_tab_my_iv);

        // This must run after every lookup above, because both calls use all five fields.
        setListener();
        loadViewStyle();
    }

    private void setListener() {

        homeIV.setOnClickListener(this);
        doctorIV.setOnClickListener(this);
        mallIV.setOnClickListener(this);
        friendIV.setOnClickListener(this);
        myIV.setOnClickListener(this);
    }

    /**
     * Gives every cell its title and normal icon. No tab looks selected until updateImageView runs
     * with 0, 1 or 2.
     */
    private void loadViewStyle() {
        homeIV.setTitleText("首页");
        doctorIV.setTitleText("在线诊疗");
        mallIV.setTitleText("商城");
        friendIV.setTitleText("好友");
        myIV.setTitleText("个人中心");

        homeIV.setImgSrcRes(R.mipmap.icon_entrance_tab_home_normal);
        doctorIV.setImgSrcRes(R.mipmap.icon_entrance_tab_doctor_normal);
        mallIV.setImgSrcRes(R.mipmap.icon_entrance_tab_mall_normal);
        friendIV.setImgSrcRes(R.mipmap.icon_entrance_tab_friend_normal);
        myIV.setImgSrcRes(R.mipmap.icon_entrance_tab_my_normal);
    }

    /**
     * 用于设置数量标签
     * @param tip 标签文字
     * @param index 选项索引：0 首页，1 好友，2 个人中心
     */
    public void setTipNumber(String tip, int index) {
        // Maps the index to a cell: 0 is home, 1 is friend and 2 is my. Any other index is
        // ignored, and the doctor and mall cells have no index here.
        if (index == 0) {
            if (homeIV != null) {
                homeIV.setNum(tip);
            }
        } else if (index == 1) {
            if (friendIV != null) {
                friendIV.setNum(tip);
            }
        } else if (index == 2) {
            if (myIV != null) {
                myIV.setNum(tip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the home, friend and my ids have a branch, mapping to 0, 1 and 2. A click with any
        // other id leaves state and callbacks untouched.
        int id = v.getId();

        if (id == R.id.entrance_tab_home_iv) {
            // Tapping the already selected tab reports onTabClick. Any other tab stores its index
            // and reports onTabChanged. Example: with currentIndex 1, a home click gives
            // onTabChanged(this, 0), and a second home click gives onTabClick(this, 0).
            if (currentIndex == 0) {
                currentIndex = 0;
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(this, currentIndex);
                }
            } else {
                currentIndex = 0;
                if (onTabClickListener != null) {
                    onTabClickListener.onTabChanged(this, currentIndex);
                }
            }

            // Icons refresh after the callback, whether or not a listener is set.
            updateImageView(currentIndex);
        } else if (id == R.id.entrance_tab_friend_iv) {
            if (currentIndex == 1) {
                currentIndex = 1;
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(this, currentIndex);
                }
            } else {
                currentIndex = 1;
                if (onTabClickListener != null) {
                    onTabClickListener.onTabChanged(this, currentIndex);
                }
            }

            updateImageView(currentIndex);
        } else if (id == R.id.entrance_tab_my_iv) {
            if (currentIndex == 2) {
                currentIndex = 2;
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(this, currentIndex);
                }
            } else {
                currentIndex = 2;
                if (onTabClickListener != null) {
                    onTabClickListener.onTabChanged(this, currentIndex);
                }
            }

            updateImageView(currentIndex);
        }
    }

    /**
     * Repaints all five cells so the cell for index 0, 1 or 2 shows its selected icon and title
     * colour while the rest show normal ones. Any other index, such as the initial -1, leaves
     * every cell as it was.
     */
    private void updateImageView(int index) {
        if (index == 0) {
            homeIV.setImgSrcRes(R.mipmap.icon_entrance_tab_home_selected);
            homeIV.showSelectedTitleColor();
            doctorIV.setImgSrcRes(R.mipmap.icon_entrance_tab_doctor_normal);
            doctorIV.showUnSelectedTitleColor();
            mallIV.setImgSrcRes(R.mipmap.icon_entrance_tab_mall_normal);
            mallIV.showUnSelectedTitleColor();
            friendIV.setImgSrcRes(R.mipmap.icon_entrance_tab_friend_normal);
            friendIV.showUnSelectedTitleColor();
            myIV.setImgSrcRes(R.mipmap.icon_entrance_tab_my_normal);
            myIV.showUnSelectedTitleColor();
        } else if (index == 1) {
            homeIV.setImgSrcRes(R.mipmap.icon_entrance_tab_home_normal);
            homeIV.showUnSelectedTitleColor();
            doctorIV.setImgSrcRes(R.mipmap.icon_entrance_tab_doctor_normal);
            doctorIV.showUnSelectedTitleColor();
            mallIV.setImgSrcRes(R.mipmap.icon_entrance_tab_mall_normal);
            mallIV.showUnSelectedTitleColor();
            friendIV.setImgSrcRes(R.mipmap.icon_entrance_tab_friend_selected);
            friendIV.showSelectedTitleColor();
            myIV.setImgSrcRes(R.mipmap.icon_entrance_tab_my_normal);
            myIV.showUnSelectedTitleColor();
        } else if (index == 2) {
            homeIV.setImgSrcRes(R.mipmap.icon_entrance_tab_home_normal);
            homeIV.showUnSelectedTitleColor();
            doctorIV.setImgSrcRes(R.mipmap.icon_entrance_tab_doctor_normal);
            doctorIV.showUnSelectedTitleColor();
            mallIV.setImgSrcRes(R.mipmap.icon_entrance_tab_mall_normal);
            mallIV.showUnSelectedTitleColor();
            friendIV.setImgSrcRes(R.mipmap.icon_entrance_tab_friend_normal);
            friendIV.showUnSelectedTitleColor();
            myIV.setImgSrcRes(R.mipmap.icon_entrance_tab_my_selected);
            myIV.showSelectedTitleColor();
        }
    }

    /**
     * 用于初始化设置当前默认选中的选项，不触发回调
     * @param index 选项索引：0 首页，1 好友，2 个人中心
     */
    public void setSelectedTabIndex(int index) {
        // Stores the index with no callback, for the starting state. A later tap on this same tab
        // then counts as a repeat and fires onTabClick.
        currentIndex = index;

        updateImageView(currentIndex);
    }

    /**
     * 当前选中的项目
     * @param index 选项索引：0 首页，1 好友，2 个人中心
     */
    public void setCurrentIndex(int index) {
        // Works like a click: the current index fires onTabClick, a different one fires
        // onTabChanged, and then the icons update. It accepts any int, and a value outside 0 to 2
        // is stored but leaves the icons unchanged.
        if (currentIndex == index) {
            currentIndex = index;
            if (onTabClickListener != null) {
                onTabClickListener.onTabClick(this, currentIndex);
            }
        } else {
            currentIndex = index;
            if (onTabClickListener != null) {
                onTabClickListener.onTabChanged(this, currentIndex);
            }
        }

        updateImageView(currentIndex);
    }

    /**
     * Returns -1 until a tab is chosen by a click or by either setter.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 底部Tab点击事件接口
     */
    public interface OnTabClickListener {
        /**
         * 点击回调接口
         * @param view view
         * @param index 选项索引：0 首页，1 好友，2 个人中心
         */
        void onTabClick(HaiWaiUEntranceTab view, int index);

        /**
         * Tab变换回调接口
         * @param view view
         * @param index 选项索引：0 首页，1 好友，2 个人中心
         */
        void onTabChanged(HaiWaiUEntranceTab view, int index);
    }
}
