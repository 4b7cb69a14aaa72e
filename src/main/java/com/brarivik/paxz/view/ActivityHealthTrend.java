/*
 * Shows three record fragments in a swipeable ViewPager under a MagicIndicator tab strip, with the
 * tabs titled from tabNames. onCreate calls recoverData, initView, setListener and loadContent in
 * that order, and setListener depends on the views that initView looks up. setListener gives each
 * fragment the current user's id and sets hideTitle, so all three pages show that user's records
 * without their own title bar. It then binds the tab strip to the pager, so swiping and tapping
 * stay in step.
 */
package com.brarivik.paxz.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.base.BaseFragmentPagerAdapter;
import com.brarivik.paxz.view.xt.FragmentXtRecord;
import com.brarivik.paxz.view.xueyang.FragmentXueYangRecord;
import com.brarivik.paxz.view.xy.FragmentXyRecord;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ActivityHealthTrend extends BaseActivity {

	/**
	 * Backs the pager adapter. Each fragment's position here must match the index of its title in
	 * tabNames, because tapping a tab moves the pager to that same index.
	 */
	private List<BaseFragment> fragmentList = new ArrayList();
	private BaseFragmentPagerAdapter pagerAdapter;

	private String[] tabNames = {"血压", "血糖", "血氧"};
	private int selectColor = Color.parseColor("#4B7AEA");
	private int normalColor = Color.parseColor("#666666");

	private MagicIndicator mSt;
	private ViewPager mVp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(com.brarivik.paxz.R.layout.activity_health_thread);
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		appTitleView.setTitleText("健康趋势");
		mSt = (MagicIndicator) findViewById(R.id.magic_indicator);
		mVp = (ViewPager) findViewById(R.id.vp);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
			@Override
			public void onLeftBtnClick(View v) {
				finish();
			}

			@Override
			public void onRightBtnClick(View v) {

			}
		});

		pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setFragments(fragmentList);
		// Read once from the logged-in user on the application object, then handed as text to all
		// three fragments before they are attached.
		String userId = String.valueOf(application().getUser_2().getId());

		FragmentXyRecord fragmentXyRecord = new FragmentXyRecord();
		fragmentXyRecord.userId = userId;
		fragmentXyRecord.hideTitle = true;
		FragmentXtRecord fragmentXtRecord = new FragmentXtRecord();
		fragmentXtRecord.userId = userId;
		fragmentXtRecord.hideTitle = true;
		FragmentXueYangRecord fragmentXueYangRecord = new FragmentXueYangRecord();
		fragmentXueYangRecord.userId = userId;
		fragmentXueYangRecord.hideTitle = true;

		// The add order fixes the page order: positions 0, 1 and 2 line up with the first, second
		// and third entries of tabNames.
		fragmentList.add(fragmentXyRecord);
		fragmentList.add(fragmentXtRecord);
		fragmentList.add(fragmentXueYangRecord);


		mVp.setAdapter(pagerAdapter);
		// A limit of 5 is above the page count of 3, so ViewPager keeps every page created while
		// swiping instead of destroying and rebuilding them.
		mVp.setOffscreenPageLimit(5);
		CommonNavigator navigator = new CommonNavigator(this);
		// Adjust mode spreads the tab titles evenly across the strip's width instead of letting
		// them scroll.
		navigator.setAdjustMode(true);
		navigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				// The tab count follows tabNames, not fragmentList, so the two must stay the same
				// length.
				return tabNames == null ? 0 : tabNames.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, int index) {
				ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
				titleView.setNormalColor(normalColor);
				titleView.setSelectedColor(selectColor);
				titleView.setText(tabNames[index]);
				titleView.setTextSize(18);
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// index is this title's own position, so tapping the second title shows
						// the page at position 1.
						mVp.setCurrentItem(index);
					}
				});

				return titleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				// With MODE_EXACTLY, the line width comes from the lineWidth dimension below
				// rather than from the width of the title text.
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setColors(selectColor);
				float lineWidth = getResources().getDimensionPixelSize(R.dimen.indicator_with);
				float lineHeight = getResources().getDimensionPixelSize(R.dimen.indicator_height);
				indicator.setLineWidth(lineWidth);
				indicator.setLineHeight(lineHeight);
				return indicator;
			}
		});
		mSt.setNavigator(navigator);
		ViewPagerHelper.bind(mSt, mVp);

	}

	@Override
	public void loadContent() {

	}
}
