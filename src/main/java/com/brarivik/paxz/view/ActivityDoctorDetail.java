/*
 * A doctor detail screen with two tabs, chat and services, shown through a ViewPager fed by an
 * inner FragmentStatePagerAdapter and driven by a tab strip. The doctor id comes from saved state
 * or from the launching intent in recoverData. It is copied into each fragment when the adapter
 * creates it, and onNewIntent pushes it into both live fragments again and reloads them. The
 * adapter keeps chatFragment and serverFragment pointing at the instances actually attached, so
 * page selection and onNewIntent reach the live ones. The back key removes an open picture browser
 * fragment before it closes the screen.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUPagerSlidingTabStrip;

import java.util.Map;

/**
 * 模块 :    医生详情页面
 *       该页面 通过 ViewPager+PagerSlidingTabStrip  显示 聊天 和 所提供服务 的内容
 *
 * 功能 :    用于当前 医生 相关
 */
public class ActivityDoctorDetail extends BaseActivity implements TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick, ViewPager.OnPageChangeListener {

  /**
   * Null until recoverData runs; if it is still null there, the screen closes.
   */
  private String doctorId = null;
  private ViewPager doctorDetailVP = null;
  private AdapterViewPagerDoctorDetail doctorDetailVPAdapter = null;
  private HaiWaiUPagerSlidingTabStrip doctorDetailST = null;
  private FragmentDoctorChat chatFragment = null;
  private FragmentDoctorServer serverFragment = null;

  /**
   * Public and static, so it is shared by every instance: true from onStart until onStop.
   */
  public static boolean isActivityStart = false;

  @Override
  public void initTitle(){
    this.title = "医生详情";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_doctor_detail);
    recoverData(savedInstanceState);                                                             //恢复数据
    initView();                                                                                  //初始化UI
    setListener();                                                                               //设置监听
    loadContent();                                                                               //填充内容
  }

  @Override
  protected void onStart() {
    super.onStart();
    isActivityStart = true;
  }

  @Override
  protected void onStop() {
    // Cleared before super.onStop, mirroring onStart, where it is set after super.
    isActivityStart = false;
    super.onStop();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saving the id lets recoverData restore it after recreation, ahead of the intent extra.
    if(outState != null){
      outState.putString("doctorId", doctorId);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent makes later getIntent calls see the new extra.
    setIntent(intent);
    if(this.getIntent() != null){
      this.doctorId = this.getIntent().getStringExtra("doctorId");
    }
    // If the new intent has no "doctorId" extra, doctorId becomes null and the fragments keep
    // their old id without reloading.
    if(doctorId != null){
      if(chatFragment != null) {
        chatFragment.doctorId = doctorId;
        chatFragment.queryMsg();                                //调用 加载消息接口
      }
      if(serverFragment != null){
        serverFragment.doctorId = doctorId;
        serverFragment.queryDoctorServer();                    //再次查询 医生服务
      }
    }
  }

  @Override
  public void recoverData(Bundle savedInstanceState) {
    if(savedInstanceState != null){
      doctorId = savedInstanceState.getString("doctorId");
    }else if(this.getIntent() != null){
      doctorId = this.getIntent().getStringExtra("doctorId");
    }
    // closeCurrentActivity only asks the screen to close; onCreate still goes on to initView,
    // setListener and loadContent after this returns.
    if(doctorId == null){
      showToast("缺少医生信息");
      closeCurrentActivity(null);                                             //关闭 本页
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is always consumed: it first removes the picture browser if one is open, otherwise it
    // closes the screen.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      //判断是否有需要关闭的碎片
      if(findFragmentByTag("FragmentPicBrowser") != null){
        removeFragment(findFragmentByTag("FragmentPicBrowser"), null);
        return true;
      }
      closeCurrentActivity(null);                                                                                //返回键 退出此页面
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void initView() {
    appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
    doctorDetailST = (HaiWaiUPagerSlidingTabStrip) findViewById(R.id.activity_doctor_detail_st);
    doctorDetailVP = (ViewPager) findViewById(R.id.activity_doctor_detail_vp);
  }

  @Override
  public void setListener() {
    appTitleView.setOnTitleViewClick(this);
    doctorDetailST.setOnPageChangeListener(this);
  }

  @Override
  public void loadContent() {
    // A limit of 2 with only two pages keeps both fragments alive, so the chat page is not torn
    // down when the services tab is shown.
    doctorDetailVP.setOffscreenPageLimit(2);
    doctorDetailVPAdapter = new AdapterViewPagerDoctorDetail(getSupportFragmentManager());
    doctorDetailVP.setAdapter(doctorDetailVPAdapter);
    // The strip is bound after the adapter is set, so it can read the page titles from it.
    doctorDetailST.setViewPager(doctorDetailVP);
    doctorDetailST.setDefaultStyle(obtainDisplayMetrics());        //默认样式
    appTitleView.setRightBtnText("订单");
    appTitleView.setTitleText(this.title);
  }

  @Override
  public void onLeftBtnClick(View view) {
    if(view.getId() == R.id.paxz_app_title) closeCurrentActivity(null);                          //关闭当前页面
  }

  @Override
  public void onRightBtnClick(View view) {
    // The right button, labelled 订单 in loadContent, opens the order screen for the current doctor.
    if(view.getId() == R.id.paxz_app_title) enterDoctorOrder(doctorId);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {    }

  @Override
  public void onPageSelected(int position) {
    // Any page change hides the chat fragment's soft keyboard.
    if(chatFragment != null) chatFragment.hideKeyBoard();
  }
  @Override
  public void onPageScrollStateChanged(int state) {    }


  /**
   * The "FragmentPicBrowser" tag is what onKeyDown looks for. Passing null gives this fragment no
   * animations.
   */
  public void showPicBrowserFragment(String[] picArray){
    FragmentPicBrowser fragmentPicBrowser = new FragmentPicBrowser();
    fragmentPicBrowser.picArray = picArray;
    addFragment(fragmentPicBrowser, "FragmentPicBrowser", R.id.activity_doctor_detail_content, null);
  }
  /**
   *   自定义适配器
   */
  private class AdapterViewPagerDoctorDetail extends FragmentStatePagerAdapter{

    /**
     * getCount and getPageTitle both read this array, so its order must match the positions in
     * getItem.
     */
    private final String[] titles = {"聊天","服务"};

    public AdapterViewPagerDoctorDetail(FragmentManager manager) {
      super(manager);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
      switch (position){
        case 0:
          // An existing instance is reused, and the id is set only on first creation. Any position
          // other than 0 or 1 gets a blank Fragment.
          if(chatFragment == null) {
            chatFragment = new FragmentDoctorChat();
            chatFragment.doctorId = doctorId;
          }
          return chatFragment;
        case 1:
          if(serverFragment == null){
            serverFragment = new FragmentDoctorServer();
            serverFragment.doctorId = doctorId;
          }
          return serverFragment;
      }
      return new Fragment();
    }

    @Override
    public int getCount() {
      return titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // A recreated page gets back its saved fragments without getItem, so they are kept here too.
      Object item = super.instantiateItem(container, position);
      // The casts depend on getItem putting the chat fragment at 0 and the services fragment at 1.
      if(position == 0) chatFragment = (FragmentDoctorChat) item;
      if(position == 1) serverFragment = (FragmentDoctorServer) item;
      return item;
    }

  }

  private void enterDoctorOrder(String doctorId) {
    // The order screen receives the same doctorId extra name that this screen reads.
    Intent i = new Intent(this, ActivityDoctorOrder.class);
    i.putExtra("doctorId", doctorId);
    this.startIntent(i, null);
  }


  /**
   * The task callbacks do nothing here, and onTaskExecute returns null for every task.
   */
  @Override
  public void onTaskStart(TaskWebAsync task) {}

  @Override
  public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> paramMap) {
    return null;
  }

  @Override
  public void onTaskFinished(TaskWebAsync task, Object resObj) {}

  @Override
  public void onTaskCancel(TaskWebAsync task) {}

}
