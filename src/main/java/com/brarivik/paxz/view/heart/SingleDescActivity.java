/*
 * Shows one of two measurement instruction images, chosen by the int extra "type". For
 * TYPE_REAL_TIME a drawable is shown in a zoomable subsampling view whose maximum zoom depends on
 * screen width. For TYPE_LONG_TIME another drawable is loaded into an ImageView that is resized to
 * 90% of the screen width while keeping the layout's aspect ratio.
 */
package com.brarivik.paxz.view.heart;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

public class SingleDescActivity extends BaseActivityFullScreen {
    private ImageView mIvRealTime;
    private ImageView mIvLongTime;
    private SubsamplingScaleImageView scIvdesc;
    /**
     * Values for the "type" extra; any other value leaves both images hidden and the title unset.
     */
    public static final int TYPE_REAL_TIME = 0;
    public static final int TYPE_LONG_TIME = 1;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_single_desc;
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        mIvRealTime = findViewById(R.id.iv_real_time_desc);
        mIvLongTime = findViewById(R.id.iv_long_time_desc);
        scIvdesc = findViewById(R.id.sciv_desc);

        // The maximum zoom is the screen width divided by 640; for example, 1080 px gives 1.6875.
        // The String round-trip only converts the int width to a float.
        float max = Float.valueOf(String.valueOf(ToolsContext.getScreenSize(this).widthPixels)) / 640;
        scIvdesc.setMaxScale(max);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightBtnClick(View view) {

            }
        });
    }

    @Override
    public void loadContent() {
        int type = getIntent().getIntExtra("type", TYPE_REAL_TIME);
        if(type == TYPE_REAL_TIME){
            appTitleView.setTitleText("测量说明");
            mIvRealTime.setVisibility(View.VISIBLE);
            // The Glide load only serves as a trigger: once it is ready, the zoom view gets the
            // same drawable again by resource id, and nothing is loaded into mIvRealTime itself.
            Glide.with(this)
                    .load(R.drawable.img_desc)
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            scIvdesc.setImage(ImageSource.resource(R.drawable.img_desc));
                        }
                    });
        }else if(type == TYPE_LONG_TIME){
            appTitleView.setTitleText("测量说明");
            mIvLongTime.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.img_long_check_desc).into(mIvLongTime);
            double screenWidth = this.screenWidth;
            int viewWidth = Double.valueOf((screenWidth* 0.9)).intValue();
            ViewGroup.LayoutParams layoutParams = mIvLongTime.getLayoutParams();
            // The height is scaled from the layout's own size before it is overwritten, so the
            // layout must give a fixed, non-zero width and height. For example, 300×600 with
            // screenWidth 1080 gives a width of 972 and a height of 600*972/300 = 1944; the
            // multiplication comes first to keep integer precision.
            int viewHeight = layoutParams.height * viewWidth / layoutParams.width;
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            mIvLongTime.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called explicitly after the default back handling.
        finish();
    }
}
