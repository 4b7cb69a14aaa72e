/*
 * Shows the user's waiting rooms as swipeable pages, one WaitingRoomFragment per room, with arrow
 * buttons and a dot indicator. Every onResume refetches the list through AppointmentApi.
 * loadViewpagerData rebuilds fragmentList in the same order as waitRoomList and selects the page
 * for the appointment id from the intent. The two lists stay index-aligned, and cancelSuccess
 * relies on that when it removes a cancelled appointment from both. Arrow, indicator and
 * empty-view visibility are recomputed from the page count after each change.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.WaitRoom;
import com.brarivik.hospitalonline.bean.event.CancelAptSuccessEvent;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.fragment.WaitingRoomFragment;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import butterknife.BindView;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 候诊室
 */
public class WaitRoomActivity extends BaseActivity {

    @Autowired(name = "appointment_id")
    String aptId;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_empty)
    View viewEmpty;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.rl_to_appointment)
    RelativeLayout rlToAppointment;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;

    private BaseFragmentPagerAdapter pagerAdapter;
    private CircleNavigator circleNavigator;

    /**
     * Created from the shared RetrofitClient when the activity instance is built.
     */
    private AppointmentApi mAppointmentApi = RetrofitClient.getInstance().create(AppointmentApi.class);

    /**
     * Null until the first fetch returns; afterwards it holds the rooms shown, index-aligned with
     * fragmentList.
     */
    private List<WaitRoom> waitRoomList;

    /**
     * Given to the adapter in initView; pages appear only after a fetch refills this list and
     * notifies the adapter.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_wait_room;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());

        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        // Opens the appointment-type chooser and finishes this screen, so it is not left
        // underneath.
        RxView.clicks(rlToAppointment)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouter.getInstance().build("/activity/appointment/type/choose").navigation();
                        finish();
                    }
                });

        // Each arrow moves one page; ViewPager clamps an out-of-range index, so tapping left on
        // page 0 stays on page 0.
        RxView.clicks(ivLeft)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        vp.setCurrentItem(vp.getCurrentItem() - 1);
                    }
                });

        RxView.clicks(ivRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        vp.setCurrentItem(vp.getCurrentItem() + 1);
                    }
                });

        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragmentList);
        vp.setAdapter(pagerAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The left arrow hides on the first page, and the right arrow shows while another
                // page follows. With 3 pages, position 2 gives 3 > 3, which is false, so the right
                // arrow hides.
                if (position == 0) {
                    ivLeft.setVisibility(View.GONE);
                } else {
                    ivLeft.setVisibility(View.VISIBLE);
                }

                if (fragmentList.size() > position + 1) {
                    ivRight.setVisibility(View.VISIBLE);
                } else {
                    ivRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so rooms changed on other screens show up on return.
        getWaitingRoomInfo();
    }


    private void getWaitingRoomInfo() {
        mAppointmentApi
                .getWaitingRoomList()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(
                        new MyConsumer<List<WaitRoom>>() {

                            @Override
                            public void acceptData(List<WaitRoom> list) throws Exception {

                                // For a null or empty result, assigns an empty waitRoomList so
                                // cancelSuccess finds nothing to loop over. It then clears the
                                // pages, hides the indicator and shows the empty view.
                                if (list == null || list.size() == 0) {
                                    waitRoomList = new ArrayList<>();
                                    fragmentList.clear();
                                    pagerAdapter.notifyDataSetChanged();
                                    magicIndicator.setVisibility(View.GONE);
                                    viewEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    // One room hides the indicator; two or more show it.
                                    if (list.size() == 1) {
                                        magicIndicator.setVisibility(View.GONE);
                                    } else {
                                        magicIndicator.setVisibility(View.VISIBLE);
                                    }

                                    viewEmpty.setVisibility(View.GONE);
                                    loadViewpagerData(list);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.d(throwable);

                                // A ResponseThrowable shows its own message field, and other
                                // errors show getMessage. Both this handler and the completion
                                // action close the loading dialog, so it is dismissed however the
                                // request ends.
                                if (throwable instanceof ResponseThrowable) {
                                    ToastUtils.showToast(WaitRoomActivity.this, ((ResponseThrowable) throwable).message);
                                } else {
                                    ToastUtils.showToast(WaitRoomActivity.this, throwable.getMessage());
                                }

                                closeLoadingDialog();
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                closeLoadingDialog();
                            }
                        }
                );
    }

    /**
     * Replaces waitRoomList and rebuilds fragmentList from scratch. Each room gets one fragment,
     * built through the "/fragment/waittingroom" route with the room under "wait_room_info".
     */
    private void loadViewpagerData(List<WaitRoom> list) {
        this.waitRoomList = list;
        fragmentList.clear();
        int selectPosition = 0;
        WaitingRoomFragment waitingRoomFragment;
        for (int i = 0; i < waitRoomList.size(); i++) {
            WaitRoom waitRoom = waitRoomList.get(i);
            waitingRoomFragment = (WaitingRoomFragment) ARouter.getInstance()
                    .build("/fragment/waittingroom")
                    .withParcelable("wait_room_info", waitRoom)
                    .navigation();
            fragmentList.add(waitingRoomFragment);

            // The last room whose apt id equals aptId wins; with no match, selectPosition stays 0.
            if (waitRoom.getApt_id().equals(aptId)) {
                selectPosition = i;
            }
        }

        pagerAdapter.notifyDataSetChanged();
        // A limit of size*2+1 exceeds the page count (3 rooms give 7), so every page stays
        // attached instead of being recreated while swiping.
        vp.setOffscreenPageLimit(fragmentList.size() * 2 + 1);

        // Moves the pager only when an id was passed; otherwise it stays on its current item.
        if (!TextUtils.isEmpty(aptId)) {
            vp.setCurrentItem(selectPosition);
        }

        // A new navigator is built on each load, sized to the list. It is bound to the pager, so
        // the dots follow swipes and a tapped dot selects that page.
        circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(list.size());
        circleNavigator.setCircleColor(Color.BLUE);
        circleNavigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                vp.setCurrentItem(index);
            }
        });

        magicIndicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(magicIndicator, vp);
    }

    /**
     * Runs on the main thread for each CancelAptSuccessEvent and expects a fetch to have assigned
     * waitRoomList. The local aptId is the event's id and shadows the field. The first matching
     * room is removed from both lists at the same index, then counts and visibility are recomputed
     * from the pager's current item. Example: 3 rooms, current item 1, cancelling index 2 leaves 2
     * pages; left shows, right hides because 2 > 2 is false, and the indicator stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelSuccess(CancelAptSuccessEvent event) {
        String aptId = event.aptId;

        for (int i = 0; i < waitRoomList.size(); i++) {
            if (waitRoomList.get(i).getApt_id().equals(aptId)) {
                waitRoomList.remove(i);
                fragmentList.remove(i);
                pagerAdapter.notifyDataSetChanged();
                circleNavigator.setCircleCount(fragmentList.size());
                circleNavigator.notifyDataSetChanged();
                int current = vp.getCurrentItem();
                ivLeft.setVisibility(current == 0 ? View.GONE : View.VISIBLE);
                ivRight.setVisibility(fragmentList.size() > current + 1 ? View.VISIBLE : View.GONE);
                magicIndicator.setVisibility(fragmentList.size() > 1 ? View.VISIBLE : View.GONE);
                viewEmpty.setVisibility(fragmentList.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }
}
