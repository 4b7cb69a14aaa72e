/*
 * Shows a list of provinces loaded from a web request, then stacks a city fragment and after it a
 * district fragment as the user drills down. onCreate calls recoverData, initView, setListener and
 * loadContent in that order, and loadContent starts queryAreaProvince. That TaskWebAsync calls
 * back onTaskStart, onTaskExecute (post and parse) and onTaskFinished, which hands the parsed
 * result to queryAreaProvinceComplete. That method refills areaProvinceArray and refreshes the
 * adapter, or shows the load-fail layout, whose reload runs the same query again. The back key
 * removes the district fragment first, then the city fragment, and only then closes the activity.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterArea;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelArea;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块 :    选择地址列表页面
 * 功能 :    用于 选择 所在 省市
 */
public class ActivityArea extends BaseActivity implements HaiWaiULoadFailLayout.OnReloadListener,
																												AdapterView.OnItemClickListener,
																												TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick {

	private ListView areaProvinceLV = null;
	private HaiWaiULoadFailLayout loadFailLayout = null;
	private AdapterArea areaProvinceAdapter = null;
	/**
	 * Shared backing list: it is cleared and refilled in place, and this same instance is given to
	 * the adapter both when it is created and on every refresh.
	 */
	private List<Object> areaProvinceArray = new ArrayList<Object>();

	/**
	 * The three task callbacks all compare against this tag, so only results from this query reach
	 * queryAreaProvinceComplete.
	 */
	public final String TASK_TAG_QUERY_AREA_PROVINCE = "TASK_TAG_QUERY_AREA_PROVINCE";               //异步任务标识

	@Override
	public void initTitle(){
		this.title = "选择地址";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_area);
		recoverData(savedInstanceState);                                                             //恢复数据
		initView();                                                                                  //初始化UI
		setListener();                                                                               //设置监听
		loadContent();                                                                               //填充内容
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// District is checked before city because the district fragment is added on top of the
		// city one. Returning true consumes the key so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {                                                      //返回键 退出此页面
			//要判断碎片类型。  FragmentAreaDistrict->FragmentAreaCity
			if(findFragmentByTag("FragmentAreaDistrict") != null){
				removeFragment(findFragmentByTag("FragmentAreaDistrict"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});   //区县列表碎片存在 则移除此碎片
				return true;
			}else if(findFragmentByTag("FragmentAreaCity") != null){
				removeFragment(findFragmentByTag("FragmentAreaCity"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});                   //城市列表碎片存在 则移除此碎片
				return true;
			}else {
				closeCurrentActivity(null);
			}
		}
		// Reached for every other key, and also after closeCurrentActivity in the back branch;
		// false leaves the event to the default handling.
		return false;
	}

	@Override
	public void initView() {
		loadFailLayout = (HaiWaiULoadFailLayout) findViewById(R.id.activity_area_load_fail_layout);
		areaProvinceLV = (ListView) findViewById(R.id.activity_area_province_lv);
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		loadFailLayout.setOnReloadListener(this);
		areaProvinceLV.setOnItemClickListener(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		queryAreaProvince();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击 某省份 条目 后, 显示 该省份的 城市 列表。
		if(areaProvinceArray != null && areaProvinceArray.get(position) instanceof ModelArea) {
			ModelArea provinceArea = (ModelArea)areaProvinceArray.get(position);
			showAreaCityFragment(String.valueOf(provinceArea.getId()), provinceArea.getAreaName());
		}
	}

	@Override
	public void onReload(View v) {
		// Only the reload from this screen's own fail layout triggers the query again.
		if (v.getId() == R.id.activity_area_load_fail_layout) {                                      //重新加载数据
			queryAreaProvince();
		}
	}

	@Override
	public void onLeftBtnClick(View view) {
		if(view.getId() == R.id.paxz_app_title) closeCurrentActivity(null);                          //关闭当前页面
	}

	@Override
	public void onRightBtnClick(View view) {}


	/**
	 * 查询省
	 */
	public void queryAreaProvince(){
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("parentId", "0");                                          //此时 如果 为0  则为 查询 省

		String url = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/area/queryMobileAreaListByParentId.do";     //正式 地址

		// The tag is passed in so the shared callbacks can tell this request apart.
		TaskWebAsync task = new TaskWebAsync(url, TASK_TAG_QUERY_AREA_PROVINCE, paramMap);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	/**
	 * 查询所在省份信息完成
	 * @param resObj
	 */
	private void queryAreaProvinceComplete(Object resObj){
		try {
			// Loading ends as success first; the loadingFail calls below replace that state when
			// the reply is bad or empty. The server message is toasted whatever the outcome.
			loadFailLayout.loadingSuccess();
			// A null or wrongly typed result throws here, and the catch shows the fail layout
			// instead.
			ModelWebResp resp = (ModelWebResp) resObj;
			showToast(resp.getResultMessage());

			if("SUCC".equals(resp.getTransStates())){
				// Only a List result replaces the old entries; any other result keeps the previous
				// list. If the list ends up empty the fail layout is shown, but the adapter is
				// still updated.
				if(resp.getResultObject() instanceof List){
					areaProvinceArray.clear();
					List<Object> instArr = (List<Object>) resp.getResultObject();
					addObjectArrayToList(areaProvinceArray, instArr);
				}
				//没有 查询到省份
				if(areaProvinceArray.size() <= 0){
					loadFailLayout.loadingFail();
				}
				updateAreaProvinceAdapter();
			}else {
				loadFailLayout.loadingFail();
			}
		} catch (Exception e) {
			loadFailLayout.loadingFail();
		}
	}

	/**
	 * 更新省份列表适配器
	 */
	private void updateAreaProvinceAdapter() throws Exception{
		// The adapter is created once, on the first successful reply, with the shared list and the
		// value 2; later replies only refresh it.
		if(areaProvinceAdapter == null) {
			areaProvinceAdapter = new AdapterArea(this, areaProvinceArray, 2);
			areaProvinceLV.setAdapter(areaProvinceAdapter);
		}else{
			areaProvinceAdapter.refreshData(areaProvinceArray);
		}
	}

	/**
	 * 显示所在省份所在城市列表信息
	 * @param provinceId
	 * @param provinceName
	 */
	public void showAreaCityFragment(String provinceId, String provinceName){
		// A null id or name shows a toast and adds no fragment.
		if((provinceId == null) || (provinceName == null)){
			showToast("省份信息不能为空");
			return;
		}
		FragmentAreaCity fragmentAreaCity = new FragmentAreaCity();
		fragmentAreaCity.provinceId = provinceId;
		fragmentAreaCity.provinceName = provinceName;
		// The "FragmentAreaCity" tag is what onKeyDown looks up to remove this fragment. The
		// fragment slides in from the right over activity_area_content.
		addFragment(fragmentAreaCity, "FragmentAreaCity", R.id.activity_area_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
	}


	/**
	 * 显示所在 城市 所在区县 列表信息
	 * @param provinceId
	 * @param provinceName
	 * @param cityId
	 * @param cityName
	 */
	public void showAreaDistrictFragment(String provinceId, String provinceName, String cityId, String cityName){
		// Both pairs are checked so the district fragment always receives all four values.
		if((provinceId == null) || (provinceName == null)){
			showToast("省份信息不能为空");
			return;
		}
		if((cityId == null) || (cityName == null)){
			showToast("城市信息不能为空");
			return;
		}
		FragmentAreaDistrict fragmentAreaDistrict = new FragmentAreaDistrict();
		fragmentAreaDistrict.provinceName = provinceName;
		fragmentAreaDistrict.cityName = cityName;
		fragmentAreaDistrict.provinceId = provinceId;
		fragmentAreaDistrict.cityId = cityId;

		// onKeyDown looks up the "FragmentAreaDistrict" tag before the city tag, so this fragment
		// is popped first.
		addFragment(fragmentAreaDistrict, "FragmentAreaDistrict", R.id.activity_area_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
	}


	/********************************异步任务**********************************/
	@Override
	public void onTaskStart(TaskWebAsync task) {
		if(TASK_TAG_QUERY_AREA_PROVINCE.equals(task.getTag()))                                       //查询 省份
			loadFailLayout.loadingBegin();
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> paramMap) {
		if(TASK_TAG_QUERY_AREA_PROVINCE.equals(task.getTag())) {                                     //查询 居住地址 信息
			// The parsed object returned here arrives as resObj in onTaskFinished. An unknown tag
			// gives null.
			String resResult = WebHttpRequest.sendPostWebRequest(url, paramMap);
			return WebHttpAnalyse.analyseQueryAreaRespData(resResult);
		}
		return null;
	}
	@Override
	public void onTaskFinished(TaskWebAsync task, Object resObj) {
		if(TASK_TAG_QUERY_AREA_PROVINCE.equals(task.getTag()))                                       //查询 居住地址
			queryAreaProvinceComplete(resObj);
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {}

}
