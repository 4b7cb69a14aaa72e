/*
 * Shows a list of images in a ViewPager that turns its own pages on a timer, with a page indicator
 * that follows the current page. Items can be ModelAppSlide objects, URL strings or drawable
 * resource ids. setImgList copies them into imgList, sets the indicator's page count, and then
 * either builds the inner adapter or refreshes it; the adapter keeps one ImageView per item and
 * loads the image when the pager asks for that page. A Handler posts a runnable that moves
 * currentImgIndex forward, wraps it back to 0 and sets the pager's item. The runnable is cancelled
 * before each reload and on detach, and is posted again on attach only when there are at least two
 * items.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarivik.paxz.R;
import com.brarivik.paxz.model.ModelAppSlide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 *  轮播自动播放的图片控件
 */
public class HaiWaiUAutoBrowserImgLayout extends RelativeLayout implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    // 自动滚动时，每个图片停留的默认时长,单位毫秒
    private static final long DAFAULT_IMG_STOP_DURATION = 5000;

    /**
     * Receives this layout as srcView and, as obj, the tapped page's source item (a ModelAppSlide,
     * String or Integer).
     */
    public interface OnImgClickListener {
        public void onImgClick(View srcView, Object obj);
    }

    /**
     * Created on the first setImgList call that finds the pager; later calls keep it and rebuild
     * its lists.
     */
    private AdapterAutoBrowserViewPager vpAdapter = null;
    /**
     * Items in display order. The timer, the adapter and the attach callback all read it, and its
     * size decides whether auto-scroll runs.
     */
    private List<Object> imgList = new ArrayList<Object>();
    /**
     * Built on the thread that constructs the view, so the runnable's pager calls run on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Index of the page on screen; both the timer and onPageSelected write it.
     */
    private int currentImgIndex = 0;
    /**
     * Each run moves one page ahead and posts itself again, so one post keeps the carousel turning
     * until removeCallbacks. With 3 items the index runs 1, 2, 0, 1 and so on. If an exception is
     * swallowed, the re-post is skipped and the chain stops.
     */
    private Runnable autoBrowserRunable = new Runnable() {
        @Override
        public void run() {
            try {
                currentImgIndex += 1;
                // With 3 items, index 2 becomes 3, which is not below the size, so it goes back to
                // 0. An empty list also resets it to 0.
                if (currentImgIndex >= imgList.size()) {
                    currentImgIndex = 0;
                }
                if (imgVP != null) {
                    imgVP.setCurrentItem(currentImgIndex);
                }
                if (handler != null) {
                    handler.postDelayed(this, DAFAULT_IMG_STOP_DURATION);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Pager and indicator come from the inflated layout in initSubView.
     */
    private HaiWaiUWholeViewPager imgVP = null;
    private HaiWaiUPageControl imgPC = null;

    private OnImgClickListener onImgClickListener = null;

    /**
     * initSubView must run before setListener, because setListener uses imgVP; the other two
     * constructors keep the same order.
     */
    public HaiWaiUAutoBrowserImgLayout(Context context) {
        super(context);
        this.initSubView();
        this.setListener();
    }

    public HaiWaiUAutoBrowserImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSubView();
        this.setListener();
    }

    public HaiWaiUAutoBrowserImgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initSubView();
        this.setListener();
    }

    /**
     * 
     * @function
     * @description 传入图片列表
     * @param imgArray
     */
    public void setImgList(List<?> imgArray) {
        // Cancel any pending advance first, so a reload never leaves two chains running, or one
        // chain stepping through the old item count.
        this.handler.removeCallbacks(this.autoBrowserRunable);
        // A null argument keeps the current items instead of clearing them, and the rest of the
        // method still runs on the old list.
        if (imgArray != null) {
            this.imgList.clear();
            for (Object obj : imgArray) {
                this.imgList.add(obj);
            }
        }

        if (this.imgPC != null) {
            this.imgPC.setPageNum(this.imgList.size());
        }
        if (this.imgVP != null) {
            if (this.imgList.size() > 0) {
                // Jump to the first page; onPageSelected then brings currentImgIndex back to 0
                // when the page actually changes.
                this.imgVP.setCurrentItem(0);
            }
            // The first call creates the adapter and attaches it. Later calls replace its lists
            // and notify it, and because getItemPosition returns POSITION_NONE, every page is
            // rebuilt.
            if (this.vpAdapter == null) {
                this.vpAdapter = new AdapterAutoBrowserViewPager(this.imgList);
                this.imgVP.setAdapter(this.vpAdapter);
            } else {
                this.vpAdapter.setObjList(this.imgList);
                this.vpAdapter.notifyDataSetChanged();
            }
        }
        // Keeps all other pages alive. With 4 items the limit is 3, so all four stay instantiated;
        // with 0 or 1 item the limit is 1.
        this.imgVP.setOffscreenPageLimit(this.imgList.size() > 1 ? this.imgList.size() - 1 : 1);
        // Auto-scroll starts only for two or more items; one image stays still.
        if (this.imgList.size() > 1) {
            this.handler.postDelayed(this.autoBrowserRunable, DAFAULT_IMG_STOP_DURATION);
        }
    }

    /**
     * 
     * @function
     * @description 传入图片资源Id列表
     * @param imgResIdArray
     */
    public void setImgList(int[] imgResIdArray) {
        // Same flow as the List overload, except the items are boxed Integer resource ids, which
        // the adapter shows with setImageResource.
        this.handler.removeCallbacks(this.autoBrowserRunable);
        if (imgResIdArray != null) {
            this.imgList.clear();
            for (int resId : imgResIdArray) {
                this.imgList.add(resId);
            }
        }
        if (this.imgPC != null) {
            this.imgPC.setPageNum(this.imgList.size());
        }
        if (this.imgVP != null) {
            if (this.imgList.size() > 0) {
                this.imgVP.setCurrentItem(0);
            }
            if (this.vpAdapter == null) {
                this.vpAdapter = new AdapterAutoBrowserViewPager(this.imgList);
                this.imgVP.setAdapter(this.vpAdapter);
            } else {
                this.vpAdapter.setObjList(this.imgList);
                this.vpAdapter.notifyDataSetChanged();
            }
        }
        this.imgVP.setOffscreenPageLimit(this.imgList.size() > 1 ? this.imgList.size() - 1 : 1);
        if (this.imgList.size() > 1) {
            this.handler.postDelayed(this.autoBrowserRunable, DAFAULT_IMG_STOP_DURATION);
        }
    }

    /*
     * @Title initSubView
     * @Description 初始化子控件
     */
    private void initSubView() {
        // Inflates straight into this layout, so the children below are found inside it.
        View contentV = LayoutInflater.from(this.getContext()).inflate(R.layout.view_haiwaiu_auto_browser_img_layout,
                this);

        this.imgVP = (HaiWaiUWholeViewPager) contentV.findViewById(R.id.view_haiwaiu_auto_browser_img_vp);
        this.imgPC = (HaiWaiUPageControl) contentV.findViewById(R.id.view_haiwaiu_auto_browser_img_pc);
    }

    /*
     * @Title setListener
     * @Description 设置控件的监听
     */
    public void setListener() {
        // Sends page changes to onPageSelected, which keeps the index and the indicator in step.
        this.imgVP.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Remove before posting, so repeated attaches never stack extra chains.
        this.handler.removeCallbacks(this.autoBrowserRunable);
        if (this.imgList.size() > 1) {
            this.handler.postDelayed(this.autoBrowserRunable, DAFAULT_IMG_STOP_DURATION);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer when the view leaves its window, so the handler stops driving a detached
        // pager.
        this.handler.removeCallbacks(this.autoBrowserRunable);
        super.onDetachedFromWindow();
    }

    /**
     *
     * Function: ViewPager.OnPageChangeListener 的回调接口
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes update the shared index as well, so the next timer tick continues from the page
        // the user chose.
        this.currentImgIndex = position;
        if (this.imgPC != null) {
            this.imgPC.setCurrentPage(position);
        }
    }

    /**
     * @param onImgClickListener
     *            要设置的 onImgClickListener
     */
    public void setOnImgClickListener(OnImgClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
    }

    /**
     * Keeps its own copies: objList holds the items, and ivList holds one ImageView at the same
     * index. instantiateItem loads that view and adds it to the pager, and destroyItem removes it;
     * the same view is reused whenever the page comes back.
     */
    private class AdapterAutoBrowserViewPager extends PagerAdapter implements OnClickListener {
        private List<ImageView> ivList = new ArrayList<ImageView>();
        private List<Object> objList = new ArrayList<Object>();

        public AdapterAutoBrowserViewPager(List<Object> imgList) {
            this.ivList.clear();
            this.objList.clear();
            if (imgList != null) {
                for (int i = 0; i < imgList.size(); i++) {
                    this.objList.add(imgList.get(i));

                    ImageView iv = new ImageView(HaiWaiUAutoBrowserImgLayout.this.getContext());

                    // Each view takes the host layout's width and height as they are when the
                    // adapter is built.
                    int width = HaiWaiUAutoBrowserImgLayout.this.getWidth();
                    int height = HaiWaiUAutoBrowserImgLayout.this.getHeight();
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(lp));
                    iv.requestLayout();

                    iv.setTag(imgList.get(i));
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    this.ivList.add(iv);
                }
            }
        }

        /**
         * Rebuilds both lists from scratch with new ImageViews. Unlike the constructor, it sets no
         * layout params on them.
         */
        public void setObjList(List<Object> objList) {
            this.ivList.clear();
            this.objList.clear();
            if (objList != null) {
                for (int i = 0; i < objList.size(); i++) {
                    this.objList.add(objList.get(i));

                    ImageView iv = new ImageView(HaiWaiUAutoBrowserImgLayout.this.getContext());
                    iv.setTag(objList.get(i));
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    this.ivList.add(iv);
                }
            }
        }

        @Override
        public int getCount() {
            return this.objList == null ? 0 : this.objList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // matches view to page.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so the
            // pager destroys them and instantiates them again from the new lists.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Any exception is ignored.
                container.removeView((View) object);
            } catch (Exception e) {
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                Object obj = this.objList.get(position);
                ImageView iv = this.ivList.get(position);
                // ModelAppSlide loads its cover URL and a String is loaded as a URL, both through
                // Universal Image Loader. An Integer is set as a drawable resource. Any other type
                // leaves the view blank, but it is still added.
                if (obj instanceof ModelAppSlide) {
                    ModelAppSlide appSlide = (ModelAppSlide) obj;
                    ImageLoader.getInstance().displayImage(appSlide.getCoverPic(), iv);
                } else if (obj instanceof String) {
                    String imgUrl = (String) obj;
                    ImageLoader.getInstance().displayImage(imgUrl, iv);
                } else if (obj instanceof Integer) {
                    Integer resId = (Integer) obj;
                    iv.setImageResource(resId);
                }
                iv.setOnClickListener(this);
                container.addView(iv);
                return iv;
            } catch (Exception e) {
                // On any exception, an unattached blank ImageView is returned, so the pager still
                // gets a page key.
                return new ImageView(HaiWaiUAutoBrowserImgLayout.this.getContext());
            }
        }

        @Override
        public void onClick(View v) {
            // The tag set when the view was created carries the item. The reported source is the
            // outer layout, not the ImageView.
            if (v instanceof ImageView) {
                if (onImgClickListener != null) {
                    onImgClickListener.onImgClick(HaiWaiUAutoBrowserImgLayout.this, v.getTag());
                }
            }
        }
    }
}
