/*
 * Shows a full-screen tip page for a professor inquiry, with its picture and its text or video
 * section chosen from inquiry_type. inquiry_type and position are filled from Intent extras by the
 * ARouter injector. Closing only leaves the page. Confirming posts a ProfessorEvent carrying both
 * values on the default EventBus and then finishes, so whichever subscriber is registered receives
 * the choice.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.event.ProfessorEvent;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ProfessorTipDialog extends BaseActivity {


    /**
     * Passed back unchanged in ProfessorEvent; stays 0 when the launching Intent has no "position"
     * extra.
     */
    int position;
    String inquiry_type;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.iv_tip)
    ImageView ivTip;
    @BindView(R.id.ll_text)
    LinearLayout llText;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;

    @Override
    protected void initData() {

        // Only "4" and "3" change the page; any other value leaves the image and both sections as
        // the layout defines them. A null inquiry_type makes the string switch throw
        // NullPointerException.
        switch (inquiry_type) {
            //专家音视频
            case "4":
                ivTip.setImageResource(R.drawable.bg_professor_audio);
                llVideo.setVisibility(View.VISIBLE);
                break;
            case "3":
                ivTip.setImageResource(R.drawable.bg_professor_text);
                llText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initView() {

        // throttleFirst keeps only the first click in each one-second window, so a quick double
        // tap runs the handler once.
        RxView.clicks(ivClose)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        onBackPressed();
                    }
                });
        RxView.clicks(btnCommit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        // The event is posted before finish(), so subscribers receive the chosen
                        // type and row even though this page then closes.
                        ProfessorEvent event = new ProfessorEvent(inquiry_type, position);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is called after the superclass handling, so the close icon and the back key
        // both end this page.
        finish();
    }

    @Override
    protected int getPageLevel() {
        return 3;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_professor_tip_dialog;
    }
}
