/*
 * Shows a full-screen, swipeable run of guide images with a page indicator, and leads the user
 * into the app from the skip button or from the enter button. The enter button is visible only on
 * the last page. onCreateView finds the views, attaches the listeners, and then builds the adapter
 * from guideImgArray, in that order. Each page change updates the indicator and the enter button
 * from the selected position. Both buttons call enterApp, which hands control to the hosting
 * ActivityWelcome and records the current app version name.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.widget.HaiWaiUPageControl;
import com.brarivik.paxz.widget.HaiWaiUWholeViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * app欢迎页——>引导页
 */
public class FragmentWelcomeGuide extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = FragmentWelcomeGuide.class.getSimpleName();

    private HaiWaiUWholeViewPager vp = null;
    private HaiWaiUPageControl pc = null;

    private Button skipBtn;
    private Button enterAppBtn;

    /**
     * The array order is the page order, and its length sets the page count, the number of
     * indicator pages, the offscreen limit and which position counts as the last page.
     */
    private int[] guideImgArray = new int[]{R.mipmap.bg_welcome_guide_001, R.mipmap.bg_welcome_guide_002, R.mipmap.bg_welcome_guide_003, R.mipmap.bg_welcome_guide_004};

    @Override
    public void initTitle() {
        this.title = "引导页";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null root, inflate attaches the layout to parentVG and returns parentVG, so
        // the later findViewById calls search inside that group.
        View v = inflater.inflate(R.layout.fragment_welcome_guide, this.parentVG);
        recoverData(savedInstanceState);
        // initView must run before setListener and loadContent, because both of those dereference
        // the view fields it fills.
        initView(v);
        setListener();
        loadContent();
        return v;
    }

    @Override
    public void initView(View v) {
        this.vp = (HaiWaiUWholeViewPager) (v.findViewById(R.id.fragment_welcome_guide_vp));
        this.pc = (HaiWaiUPageControl) (v.findViewById(R.id.fragment_welcome_guide_pc));

        this.skipBtn = (Button) (v.findViewById(R.id.fragment_welcome_guide_skip_btn));
        this.enterAppBtn = (Button) (v.findViewById(R.id.fragment_welcome_guide_enter_app_btn));
    }

    @Override
    public void setListener() {
        this.skipBtn.setOnClickListener(this);
        this.enterAppBtn.setOnClickListener(this);

        this.vp.setOnPageChangeListener(this);
    }

    @Override
    public void loadContent() {
        // 设置缓存个数
        this.vp.setOffscreenPageLimit(this.guideImgArray.length > 1 ? this.guideImgArray.length - 1 : 1);
        AdapterViewPagerWelcomeGuide adapter = new AdapterViewPagerWelcomeGuide(this.guideImgArray);
        this.vp.setAdapter(adapter);

        // The indicator gets one page per image, so the positions passed to onPageSelected map
        // straight onto it.
        this.pc.setPageNum(this.guideImgArray.length);
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
    }

    @Override
    public void hideKeyBoard() {
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.fragment_welcome_guide_skip_btn) {
            enterApp();
        } else if (vId == R.id.fragment_welcome_guide_enter_app_btn) {
            enterApp();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (null != pc) {
            this.pc.setCurrentPage(position);
        }

        // 只在最后一页显示进入按钮
        if (position == this.guideImgArray.length - 1) {
            this.enterAppBtn.setVisibility(View.VISIBLE);
        } else {
            this.enterAppBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 进入应用。保存app版本号
     */
    private void enterApp() {
        // Nothing happens, not even the version save, unless the host is an ActivityWelcome;
        // navigation is started first and the version is stored afterwards.
        if (getActivity() instanceof ActivityWelcome) {

            ((ActivityWelcome) getActivity()).enterUserLoginOrEntrance();

            String version = ToolsContext.obtainAppVersionName(getActivity());
            // Stores the version name under the key "APP_VERSION_NAME" in "FILE_NAME_APP", so the
            // running version is on record once the guide has been passed.
            ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_APP", "APP_VERSION_NAME", version);
        }
    }

    private class AdapterViewPagerWelcomeGuide extends PagerAdapter {

        /**
         * Holds one prebuilt ImageView per image, where index i pairs with imgArray[i]; each view
         * is reused every time its page is shown again.
         */
        private List<ImageView> ivList = new ArrayList<ImageView>();
        private int[] imgArray = null;

        public AdapterViewPagerWelcomeGuide(int[] imgArray) {
            this.imgArray = imgArray;

            for (int i = 0; i < this.imgArray.length; i++) {
                ImageView iv = new ImageView(getActivity());

                // Each page is sized to screenWidth by screenHeight, and FIT_XY stretches the
                // image to fill that area whatever its aspect ratio.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, screenHeight);
                iv.setLayoutParams(new ViewGroup.LayoutParams(params));
                iv.requestLayout();
                iv.setScaleType(ImageView.ScaleType.FIT_XY);

                // add to list
                this.ivList.add(iv);
            }
        }

        @Override
        public int getCount() {
            return null == this.imgArray ? 0 : this.imgArray.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 页面不再展示时从容器中移除
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Removes the cached view for this position so the same instance can be added to
                // the container again when the page comes back.
                container.removeView(this.ivList.get(position));
            } catch (Exception e) {
            }
        }

        // 页面需要展示时设置图片并添加到容器
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // The resource is set only when the page is instantiated, not in the constructor,
                // so the images load as pages come into view.
                Integer resId = this.imgArray[position];
                ImageView iv = this.ivList.get(position);
                if (resId instanceof Integer) {
                    iv.setImageResource(resId);
                }

                container.addView(iv);
                // Returning the view itself as the page key is what lets isViewFromObject match
                // pages by identity.
                return iv;
            } catch (Exception e) {
            }

            // Reached only when the lookup or the add throws, for example when position is outside
            // the array; the fresh ImageView is returned without being added to the container.
            return new ImageView(getActivity());
        }
    }
}
