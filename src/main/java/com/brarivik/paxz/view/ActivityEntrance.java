/*
 * Hosts the app's main screen: a three-page ViewPager (home, friends, and a web-based personal
 * center) kept in step with a bottom tab bar. onCreate runs the base-class sequence recoverData,
 * initView, setListener, loadContent. loadContent attaches the pager adapter, registers a
 * broadcast receiver and sends start actions to the user-data and version-check services;
 * onDestroy sends them stop actions. Broadcasts from those services go through the receiver to
 * either an update dialog or a re-login dialog. The back key is intercepted so the pager returns
 * to the first page before the app leaves.
 */
package com.brarivik.paxz.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelApp;
import com.brarivik.paxz.service.ServiceAppVersionCheck;
import com.brarivik.paxz.service.ServiceUserDataValidate;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUDialogToast;
import com.brarivik.paxz.widget.HaiWaiUEntranceTab;

public class ActivityEntrance
		extends BaseActivity
		implements HaiWaiUEntranceTab.OnTabClickListener, ViewPager.OnPageChangeListener, HaiWaiUDialogToast.OnDialogToastListener {

	private ViewPager								entranceVP					= null;
	private HaiWaiUEntranceTab						entranceTab					= null;

	private AdapterViewPagerEntrance				entranceVPAdapter			= null;

	private FragmentHomeNew							homeFragment				= null;
	private FragmentDoctor							doctorFragment				= null;
	private FragmentEmpty							mallFragment				= null;
	private FragmentFriend							friendFragment				= null;
	private FragmentWeb								myFragment					= null;

	private BroadcastReceiverEntrance				appUpdateReceiver			= null;

	/**
	 * Tag of the re-login dialog: it is used to show the dialog, to detect it so that no update
	 * dialog is stacked on it, and to recognise its confirm click.
	 */
	private final String							DIALOG_TAG_USER_INFO_INVALIDATE	= "DIALOG_TAG_USER_INFO_INVALIDATE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolsContext.changeStatusBarBg(this, Color.BLACK);
		super.setContentView(R.layout.activity_entrance);
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver();
		stopUserDataValidate();
		stopAppVersionCheck();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 个人中心页先交给网页处理返回
			if (entranceVP.getCurrentItem() == 2) {
				if (myFragment != null) {
					if (myFragment.onKeyDown(keyCode, event)) {
						return true;
					}
					entranceVP.setCurrentItem(0);
					return true;
				} else {
					entranceVP.setCurrentItem(0);
					return true;
				}
			}
			if (entranceVP.getCurrentItem() != 0) {
				entranceVP.setCurrentItem(0);
				return true;
			} else {
				backToDesktop();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initView() {
		entranceVP = (ViewPager) findViewById(R.id.activity_entrance_vp);
		entranceTab = (HaiWaiUEntranceTab) findViewById(R.id.activity_entrance_tab);
	}

	@Override
	public void setListener() {
		entranceVP.setOnPageChangeListener(this);
		entranceTab.setOnTabClickListener(this);
	}

	@Override
	public void loadContent() {
		// A limit of 4 is above the 3 pages, so once they are created no page is destroyed for
		// being off screen.
		entranceVP.setOffscreenPageLimit(4);
		entranceVPAdapter = new AdapterViewPagerEntrance(getSupportFragmentManager());
		entranceVP.setAdapter(entranceVPAdapter);
		entranceTab.setSelectedTabIndex(0);
		// The adapter creates its fragments lazily, so the message count is queried here only if
		// the friend fragment already exists.
		if (friendFragment != null) {
			friendFragment.queryMsgCount();
		}
		registerReceiver();
		startUserDataValidate();
		startAppVersionCheck();
		startRemind();
		startDrugRemind();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager swipes update the tab here, and tab changes move the pager in onTabChanged, so the
		// highlighted tab matches the current page index.
		if (entranceTab != null) {
			entranceTab.setSelectedTabIndex(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabClick(HaiWaiUEntranceTab tab, int index) {
	}

	@Override
	public void onTabChanged(HaiWaiUEntranceTab tab, int index) {
		if (entranceVP != null) {
			entranceVP.setCurrentItem(index);
		}
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
	}

	@Override
	public void onEnsureBtnClick(HaiWaiUDialogToast dialog) {
		if (DIALOG_TAG_USER_INFO_INVALIDATE.equals(dialog.getTag())) {
			backToWebUserLogin();
		}
	}

	private void registerReceiver() {
		if (appUpdateReceiver == null) {
			appUpdateReceiver = new BroadcastReceiverEntrance();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("PAXZ_APP_CAN_UPDATE");
		filter.addAction("PAXZ_APP_MUST_UPDATE");
		filter.addAction("PAXZ_USER_DATA_INVALIDATE");
		// Passing BROADCAST_PERMISSION means only senders holding that permission can deliver
		// these three actions to this receiver.
		registerReceiver(appUpdateReceiver, filter, BaseApplication.BROADCAST_PERMISSION, null);
	}

	private void unregisterReceiver() {
		if (appUpdateReceiver != null) {
			unregisterReceiver(appUpdateReceiver);
		}
	}

	private void startUserDataValidate() {
		Intent intent = new Intent(this, ServiceUserDataValidate.class);
		intent.setAction("com.brarivik.paxz.service.userDataValidateStart");
		startService(intent);
	}

	/**
	 * Stopping also goes through startService, carrying a stop action for the service to act on.
	 */
	private void stopUserDataValidate() {
		Intent intent = new Intent(this, ServiceUserDataValidate.class);
		intent.setAction("com.brarivik.paxz.service.userDataValidateStop");
		startService(intent);
	}

	private void startAppVersionCheck() {
		Intent intent = new Intent(this, ServiceAppVersionCheck.class);
		intent.setAction("com.brarivik.paxz.service.appVersionCheckStart");
		startService(intent);
	}

	private void stopAppVersionCheck() {
		Intent intent = new Intent(this, ServiceAppVersionCheck.class);
		intent.setAction("com.brarivik.paxz.service.appVersionCheckStop");
		startService(intent);
	}

	private void showAppUpdateFragment(ModelApp serverApp, boolean isMustUpdate) {
		// Shows at most one update dialog, and none while the re-login dialog is open, so an
		// update prompt never covers the invalidation notice. The dialog cannot be cancelled by
		// the user; isMustUpdate only sets its isForceUpdate flag.
		if (getSupportFragmentManager().findFragmentByTag("FragmentUpdate") == null && getSupportFragmentManager().findFragmentByTag(DIALOG_TAG_USER_INFO_INVALIDATE) == null) {
			FragmentAppUpdate dialogFragment = new FragmentAppUpdate();
			dialogFragment.setCancelable(false);
			dialogFragment.isForceUpdate = isMustUpdate;
			dialogFragment.app = serverApp;
			dialogFragment.show(getSupportFragmentManager(), "FragmentUpdate");
		}
	}

	private void showDoctorDataInvalidateFragment() {
		// Removes any open update dialog first, so the re-login dialog is the only one left. Its
		// confirm click comes back through onEnsureBtnClick, which matches it by tag.
		if (getSupportFragmentManager().findFragmentByTag("FragmentUpdate") != null) {
			removeFragment(getSupportFragmentManager().findFragmentByTag("FragmentUpdate"), null);
		}
		showToastDialog("提示", "您的本地数据已失效 \n请重新登录！", DIALOG_TAG_USER_INFO_INVALIDATE, this);
	}

	/**
	 * 显示tabItem信息
	 * 
	 * @param tab
	 * @param tipNumber
	 */
	public void showEntranceTip(String tab, int tipNumber) {
		if (entranceTab != null) {
			entranceTab.setTipNumber(tab, tipNumber);
		}
	}

	private class AdapterViewPagerEntrance
			extends FragmentStatePagerAdapter {

		/**
		 * The array length drives getCount, so the pager has three pages: 0 home, 1 friends, 2
		 * personal center. These match the index checks in onKeyDown.
		 */
		private final String[] titles = { "首页", "好友", "我" };

		public AdapterViewPagerEntrance(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Each page fragment is created once and cached in an activity field, so onKeyDown and
			// loadContent reach the same instances the pager shows. Page 2 is a web fragment
			// pointed at the personal-center route under HTTP_BASE_HOST.
			switch (position) {
			case 0:
				if (homeFragment == null) {
					homeFragment = new FragmentHomeNew();
				}
				return homeFragment;
			case 1:
				if (friendFragment == null) {
					friendFragment = new FragmentFriend();
				}
				return friendFragment;
			case 2:
				if (myFragment == null) {
					myFragment = new FragmentWeb();
					myFragment.currentURL = WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/personalCenter";
				}
				return myFragment;

			default:
				return new Fragment();
			}
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}

	private class BroadcastReceiverEntrance
			extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				// The app model is read for every action, but only the two update actions use it.
				// CAN_UPDATE shows an optional update, MUST_UPDATE shows a forced one, and
				// USER_DATA_INVALIDATE shows the re-login prompt.
				ModelApp serverApp = ModelApp.readIntent(intent);
				if ("PAXZ_APP_CAN_UPDATE".equals(intent.getAction())) {
					showAppUpdateFragment(serverApp, false);
				} else if ("PAXZ_APP_MUST_UPDATE".equals(intent.getAction())) {
					showAppUpdateFragment(serverApp, true);
				} else if ("PAXZ_USER_DATA_INVALIDATE".equals(intent.getAction())) {
					showDoctorDataInvalidateFragment();
				}
			}
		}

	}
}
