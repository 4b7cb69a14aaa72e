/*
 * Shows one picture, given by the picUrl field, with zooming, and loads it only once the page is
 * both visible and has its views. onCreateView restores picUrl, binds the views, attaches a
 * PhotoViewAttacher to the image, then marks the view prepared and calls lazyLoad. The image is
 * fetched with Universal Image Loader, whose callbacks move the load-fail layout between its
 * loading, failed and loaded states, and a reload from that layout fetches the image again.
 * Tapping the photo closes the parent fragment.
 */
package com.brarivik.paxz.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.photo.PhotoViewAttacher;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片详情 Fragment
 */
public class FragmentPicDetail extends BaseLazyFragment implements
        HaiWaiULoadFailLayout.OnReloadListener, View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {
    //log tag
    public static final String TAG = "FragmentPicDetail";
    //图片url
    public String picUrl = null;
    //图片
    private ImageView picIV = null;
    //加载失败
    private HaiWaiULoadFailLayout loadFailLayout = null;
    //图片缩放
    private PhotoViewAttacher picAttacher = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_pic_detail, parentVG);
        //加载传入参数
        recoverData(savedInstanceState);
        //初始化Views
        initView(view);
        //设置监听Listener
        setListener();
        //加载内容
        loadContent();
        // The flag is set before lazyLoad, which will not load until the views exist; if the page
        // is already visible, the picture starts loading here.
        isViewPrepared = true;
        lazyLoad();
        //返回view
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存图片url
        if (outState != null) {
            outState.putString("picUrl", picUrl);
        }
    }

    @Override
    public void initView(View view) {
        //初始化图片
        picIV = view.findViewById(R.id.fragment_pic_detail_pic_iv);
        //加载失败
        loadFailLayout = view.findViewById(R.id.fragment_pic_detail_load_fail_layout);
    }

    @Override
    public void setListener() {
        loadFailLayout.setOnReloadListener(this);
    }

    @Override
    public void loadContent() {
        //初始化图片缩放
        picAttacher = new PhotoViewAttacher(picIV);
        //设置tap的监听
        picAttacher.setOnPhotoTapListener(this);
    }

    @Override
    public void hideKeyBoard() {

    }

    /**
     * On first creation picUrl is set by the pager adapter; after re-creation it comes from the
     * saved "picUrl" entry instead.
     */
    @Override
    public void recoverData(Bundle savedInstanceState) {
        //如果存在页面缓存数据则从页面缓存中取
        if (savedInstanceState != null) {
            picUrl = savedInstanceState.getString("picUrl");
        }
    }

    @Override
    public void lazyLoad() {
        // Loading needs all three conditions: a visible page, with views, that has not loaded
        // before. hasLoadData is set before loading, so later calls here never start a second
        // load, and only onReload retries.
        if (isVisible && isViewPrepared && !hasLoadData) {
            hasLoadData = true;
            //加载图片
            loadPic();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onReload(View view) {
        //加载图片
        switch (view.getId()) {
            case R.id.fragment_pic_detail_load_fail_layout:
                loadPic();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        switch (view.getId()) {
            case R.id.fragment_pic_detail_pic_iv://图片关闭
                // Closes through the parent, which is the picture browser when this fragment is a
                // pager page; a parent that is not a BaseFragment leaves the tap ignored.
                if (BaseFragment.class.isInstance(getParentFragment())) {
                    ((BaseFragment) getParentFragment()).closeCurrentFragment(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载图片
     */
    public void loadPic() {
        //加载图片
        ImageLoader.getInstance().displayImage(picUrl, picIV, new SimpleImageLoadingListener() {//图片加载相关事件
            // The null checks let these callbacks do nothing while the layout is not bound.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                //加载开始
                if (loadFailLayout != null) loadFailLayout.loadingBegin();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Each known failure type maps to a short message, which is shown as a toast
                // before the layout switches to its failed state.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                    default:
                        break;
                }
                showToast(message);
                //加载失败
                if (loadFailLayout != null) loadFailLayout.loadingFail();
            }

            // On success the zoom helper is updated so that its scaling matches the new bitmap and
            // not the empty view it was attached to.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                //加载成功
                if (loadFailLayout != null) loadFailLayout.loadingSuccess();
                //更新图片缩放
                if (picAttacher != null) picAttacher.update();
            }
        });
    }
}
