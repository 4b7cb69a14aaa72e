/*
 * Full-screen guide that pages through the image resources in guideImgArray, with a page indicator
 * and a close button. loadContent builds the pager adapter from guideImgArray and sets the
 * indicator's page count, so the array must be filled before that runs. The default empty array
 * gives zero pages. Selecting a page moves the indicator, and the close button closes the
 * fragment.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragmentFullScreen;
import com.brarivik.paxz.widget.HaiWaiUPageControl;
import com.brarivik.paxz.widget.HaiWaiUWholeViewPager;

import java.util.ArrayList;
import java.util.List;

// 功能引导
public class FragmentFunctionTipGuide extends BaseFragmentFullScreen implements View.OnClickListener,ViewPager.OnPageChangeListener{
	public static final String TAG = "FragmentFunctionTipGuide";
	private HaiWaiUWholeViewPager vp = null;
	private HaiWaiUPageControl pc =null;
	private Button closeBtn = null;
	/**
	 * Drawable resource ids, one per page, in page order.
	 */
	public int[] guideImgArray = new int[0];
	@Override
	public void initTitle() {
		title = "";
	}

	@Override
	public void initView(View contentView) {
		vp = (HaiWaiUWholeViewPager)contentView.findViewById(R.id.fragment_function_tip_guide_vp);
		pc = (HaiWaiUPageControl)contentView.findViewById(R.id.fragment_function_tip_guide_pc);
		closeBtn = (Button)contentView.findViewById(R.id.fragment_function_tip_guide_close_btn);
	}

	@Override
	public void setListener() {
		closeBtn.setOnClickListener(this);
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {

	}

	@Override
	public void loadContent() {
		// Keeps every page alive. With 4 images the limit is 3, so all four stay attached. With 0
		// or 1 image it uses 1 instead of 0.
		vp.setOffscreenPageLimit(guideImgArray.length > 1 ? (guideImgArray.length-1) : 1);
		AdapterViewPagerXyMeasureGuide adapterViewPagerXyMeasureGuide = new AdapterViewPagerXyMeasureGuide(guideImgArray);
		vp.setAdapter(adapterViewPagerXyMeasureGuide);
		pc.setPageNum(guideImgArray.length);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.fragment_function_tip_guide;
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.fragment_function_tip_guide_close_btn){
			closeCurrentFragment(null);
		}
	}

	@Override
	public void hideKeyBoard() {

	}

	private class AdapterViewPagerXyMeasureGuide extends PagerAdapter{

		/**
		 * One ImageView is prebuilt per image, and pages reuse the view at their own index instead
		 * of inflating new ones.
		 */
		private List<ImageView> ivList = new ArrayList<ImageView>();
		private int[] imgArray = null;
		public AdapterViewPagerXyMeasureGuide(int[] array){
			this.imgArray = array;
			for(int index=0;index<imgArray.length;index++){
				ImageView imageView = new ImageView(getActivity());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(params);
				imageView.requestLayout();
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				ivList.add(imageView);
			}
		}
		@Override
		public int getCount() {
			return (null == imgArray ? 0 : imgArray.length);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the whole match.
			return view==object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try{
				// Removes the prebuilt view for this position. Any exception, such as an index out
				// of range, is ignored.
				container.removeView(ivList.get(position));
			}catch (Exception e){}
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try{
				// Autoboxing the int makes obj an Integer, so the instanceof check below passes
				// for every image.
				Object obj = imgArray[position];
				ImageView imageView = ivList.get(position);
				if(obj instanceof Integer){
					imageView.setImageResource((Integer)obj);
				}
				container.addView(imageView);
				return imageView;
			}catch (Exception e){

			}
			// Reached on any exception, such as an out-of-range position or addView rejecting a
			// view that already has a parent. The new ImageView returned here is not added to the
			// container.
			return new ImageView(getActivity());
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page changes can arrive before initView has found the indicator, hence the null check.
		if(null != pc){
			pc.setCurrentPage(position);
		}
	}
}
