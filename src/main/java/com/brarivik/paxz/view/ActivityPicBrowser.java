/*
 * Shows one image, whose URL comes from the "heart_img" intent extra, inside a picture browser
 * fragment that the activity adds under a fixed tag. onCreate calls recoverData, initView,
 * setListener and loadContent in that order, and loadContent needs the title view that initView
 * finds. The back key removes the browser fragment while it can be found by its tag, and closes
 * the activity otherwise. A static flag is true from onStart to onStop.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.util.Map;

public class ActivityPicBrowser extends BaseActivity
		implements TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick, ViewPager.OnPageChangeListener
{
	/**
	 * Static, so all instances share it: onStart sets it true and onStop sets it false.
	 */
	public static boolean isActivityStart = false;
	
	//=======================================================
	// 数据
	//=======================================================
	
	private String doctorId = null;
	
	/**
	 * Null when the "heart_img" extra is absent; it is passed on as the only element of the
	 * browser's URL array.
	 */
	private String mImgUrl;
	
	//=======================================================
	// 组件
	//=======================================================
	
	private ViewPager doctorDetailVP = null;
	private FragmentDoctorChat chatFragment = null;
	private FragmentDoctorServer serverFragment = null; 
	
	@Override
	public void initTitle()
	{
		title = "心电图报告";
	}
	
	//=======================================================
	// 父类
	//=======================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_pic_show);
		
		mImgUrl = getIntent().getStringExtra("heart_img");
		
		recoverData(savedInstanceState);
		// initView must run before loadContent, because loadContent calls setTitleText on
		// appTitleView, which initView assigns.
		initView();
		setListener();
		loadContent();
	}
	
	@Override 
	protected void onStart()
	{
		super.onStart();
		isActivityStart = true;
	}
	
	@Override 
	protected void onStop()
	{
		isActivityStart = false;
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if(outState != null)
		{
			outState.putString("doctorId", doctorId);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	/** 返回键按下事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The tag must match the one used in showPicBrowserFragment; the activity closes only
			// when no fragment is found under it.
			if(findFragmentByTag("FragmentPicBrowser") != null)
			{
				removeFragment(findFragmentByTag("FragmentPicBrowser"), null);
			}
			else
			{
				closeCurrentActivity(null);
			}
			// Back is consumed in both branches, so the default back handling never runs for it.
			return true;
		}
		// Other keys go to the default handling in super.
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void recoverData(Bundle savedInstanceState)
	{
		// do nothing
	}

	@Override
	public void initView()
	{
		// 标题
		appTitleView = (HaiWaiUAppTitleView)findViewById(R.id.paxz_app_title);
	}

	@Override
	public void loadContent()
	{
		// 设置标题文字
		appTitleView.setTitleText(title);
		
		// Wraps the single URL in an array of length one, e.g. {mImgUrl}, because the browser
		// fragment takes an array.
		showPicBrowserFragment(new String [] {mImgUrl});
	}
	
	@Override
	public void setListener()
	{
		
	}
	
	//=======================================================
	// 按钮监听
	//=======================================================
	
	/** 标题 : 向左按钮被点击时的回调方法 */
	@Override
	public void onLeftBtnClick(View leftBtn)
	{
		switch (leftBtn.getId()) 
		{
		// Only a view whose id is the title view's id closes the activity; any other id does
		// nothing.
		case R.id.paxz_app_title :
			closeCurrentActivity(null);
			break;
		default:
			break;
		}
	}

	/** 标题 : 向右按钮被点击时的回调方法 */
	@Override
	public void onRightBtnClick(View rigthBtn)
	{
		switch (rigthBtn.getId()) 
		{
		case R.id.paxz_app_title :
			break;
		default:
			break;
		}
	}
	
	/** 选择切换页面时，键盘消失 */
	@Override
	public void onPageSelected(int position)
	{
		if(chatFragment != null)
		{
			chatFragment.hideKeyBoard();
		}
	}

	//=======================================================
	// 自定义方法
	//=======================================================
	
	/** 显示图片浏览碎片 */
	public void showPicBrowserFragment(String[] imgUrlArr)
	{
		FragmentPicBrowser picBrowserFrg = new FragmentPicBrowser();
		// The URLs are assigned straight to the fragment's field before it is added.
		picBrowserFrg.picArray = imgUrlArr;
		// Placed in the activity_img_show_ll container under "FragmentPicBrowser", the tag that
		// onKeyDown looks up.
		addFragment(picBrowserFrg, "FragmentPicBrowser", R.id.activity_img_show_ll, null);
	}

	//=======================================================
	// 父接口方法
	//=======================================================
	
	@Override
	public void onTaskStart(TaskWebAsync task)
	{
		
	}
	
	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params)
	{
		return null;
	}
	
	@Override
	public void onTaskFinished(TaskWebAsync task, Object obj)
	{
		
	}

	@Override
	public void onTaskCancel(TaskWebAsync task)
	{
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}
	
}
