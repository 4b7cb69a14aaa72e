/*
 * Shows the signed-in user's profile (head image, name, sex, birthday, phone, ID card, height,
 * weight, address and WX binding) from the user object held by application().getUser_2(), and lets
 * each row be changed. Name, sex, phone, ID card, height and weight open revise fragments over
 * R.id.activity_user_data_content; birthday, head image and WX binding are sent here through
 * TaskWebAsync or TaskWebFileAsync, and the tag string on each task decides which callback branch
 * handles it. Each successful reply copies one field from the returned ModelUser into the shared
 * user, saves it locally and redraws the rows through loadUserData. WX binding is two steps: an
 * auth request goes out, and a broadcast receiver, registered in loadContent and unregistered in
 * onDestroy, hands the returned code to bindingWX.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.task.TaskWebFileAsync;
import com.brarivik.paxz.tools.ToolsBitmap;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogDatePicker;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiUListItemLayout;
import com.brarivik.paxz.wxapi.WXOperation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心的用户信息
 */
public class ActivityUserData extends BaseActivity implements View.OnClickListener, 
TaskWebAsync.OnWebAsyncTaskListener,
HaiWaiUAppTitleView.OnTitleViewClick,
TaskWebFileAsync.OnWebFileAsyncTaskListener,
HaiWaiUDialogSelect.OnDialogSelectListener,
DatePickerDialog.OnDateSetListener,
HaiWaiUDialogEnsure.OnDialogEnsureListener
{
	private ImageView userHeadImgIV = null;
	private RelativeLayout userHeadImgLayout = null;
	
	private HaiWaiUListItemLayout  userNameLayout = null;
	private HaiWaiUListItemLayout  userSexLayout = null;
	private HaiWaiUListItemLayout  userBirthdayLayout = null;
	private HaiWaiUListItemLayout  userPhoneLayout = null;
	private HaiWaiUListItemLayout  userIdCardLayout = null;
	private HaiWaiUListItemLayout  userHeightLayout = null;
	private HaiWaiUListItemLayout  userWeightLayout = null;
	private HaiWaiUListItemLayout  userAddressLayout = null;
	private HaiWaiUListItemLayout  userWxLayout = null;
	
	
	/**
	 * Dialog tags; onDialogEnsure compares against them to tell which ensure dialog was confirmed.
	 */
	public final String TAG_DIALOG_PIC_SELECTOR = "DialogPicSelectorTag";
	public final String TAG_DIALOG_UNBINDINIG_WX = "TAG_DIALOG_UNBINDINIG_WX";
	private final String TAG_DIALOG_WX_NOT_INSTALL = "TAG_DIALOG_WX_NOT_INSTALL";
	
	/**
	 * Task tags; the task callbacks below compare the task's tag against these to choose the
	 * request, progress text and completion handler.
	 */
	public final String TASK_TAG_REVISE_USER_BIRTHDAY = "TASK_TAG_REVISE_USER_BIRTHDAY";
	public final String TASK_TAG_BINDING_WX = "TASK_TAG_BINDING_WX";
	public final String TASK_TAG_UNBINDING_WX = "TASK_TAG_UNBINDING_WX";
	public final String TASK_TAG_REVISE_USER_HEAD_IMG = "TASK_TAG_REVISE_DOCTOR_HEAD_IMG";
	
	
	@Override
	public void initTitle()
	{
		// Stored in the base class field that loadContent writes into the title view.
		title = "个人中心";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_data);
		
		// The order matters: initView fills the view fields that setListener and loadContent then
		// dereference, so swapping them would throw a NullPointerException.
		this.recoverData(savedInstanceState);
		this.initView();
		this.setListener();
		this.loadContent();
	}
	
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 101 is the gallery pick and 102 the camera capture, both started from
		// selectItem; any other code or a non-OK result does nothing here.
		if(101 == requestCode && Activity.RESULT_OK == resultCode)
		{
			Bitmap bitmap = ToolsBitmap.readSystemAlbumBitmap(this, intent);
			bitmap = ToolsBitmap.scaleBitmap(bitmap, 128);;
			// A null result from reading or scaling ends with a toast, and no upload is started.
			if(bitmap == null)
			{
				this.showToast("图片不存在");
				return;
			}
			// The new image is shown at once; loadUserData later replaces it with the server's
			// head image URL if the upload succeeds.
			if(this.userHeadImgIV != null) this.userHeadImgIV.setImageBitmap(bitmap);
			this.reviseUserHeadImg(bitmap);
		}
		else if(102 == requestCode && Activity.RESULT_OK == resultCode)
		{
			this.showProgressDialog("正在保存图片");
			// Reads the file that the camera app wrote to the EXTRA_OUTPUT path set in selectItem,
			// so both places must use the same directory and the name PicCameraTempFile.jpg.
			Bitmap bitmap = ToolsBitmap.readLocalBitmap(ToolsFileOperation.obtainAppImageLoaderRootPath()+"PicCameraTempFile.jpg", 128);
			this.closeProgressDialog();
			if(bitmap != null)
			{
				if(this.userHeadImgIV != null) this.userHeadImgIV.setImageBitmap(bitmap);
				this.reviseUserHeadImg(bitmap);
			}
			else
			{
				this.showToast("保存图片失败");
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back closes only the first revise fragment found, checked in this fixed order, and
		// returns true so the system does not also finish the activity; with no fragment open the
		// activity is closed. Other keys return false and get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(this.findFragmentByTag(FragmentUserReviseRealName.class.getSimpleName()) != null)
			{
				this.removeFragment(this.findFragmentByTag(FragmentUserReviseRealName.class.getSimpleName()), 
						new int[]{R.anim.no_anim,R.anim.fragment_disappear_to_right});
				return true;
			}
			else if(this.findFragmentByTag(FragmentUserReviseSex.class.getSimpleName()) != null)
			{
				this.removeFragment(this.findFragmentByTag(FragmentUserReviseSex.class.getSimpleName()), 
						new int[]{R.anim.no_anim,R.anim.fragment_disappear_to_right});
				return true;
			}
			else if(this.findFragmentByTag(FragmentUserReviseHeight.class.getSimpleName()) != null)
			{
				this.removeFragment(this.findFragmentByTag(FragmentUserReviseHeight.class.getSimpleName()), 
						new int[]{R.anim.no_anim,R.anim.fragment_disappear_to_right});
				return true;
			}
			else if(this.findFragmentByTag(FragmentUserReviseWeight.class.getSimpleName()) != null)
			{
				this.removeFragment(this.findFragmentByTag(FragmentUserReviseWeight.class.getSimpleName()), 
						new int[]{R.anim.no_anim,R.anim.fragment_disappear_to_right});
				return true;
			}
			else if(this.findFragmentByTag(FragmentUserReviseIdCard.class.getSimpleName()) != null)
			{
				this.removeFragment(this.findFragmentByTag(FragmentUserReviseIdCard.class.getSimpleName()), 
						new int[]{R.anim.no_anim,R.anim.fragment_disappear_to_right});
				return true;
			}
			else if(this.findFragmentByTag(FragmentUserReviseMobilePhone.class.getSimpleName()) != null)
			{
				this.removeFragment(this.findFragmentByTag(FragmentUserReviseMobilePhone.class.getSimpleName()), 
						new int[]{R.anim.no_anim,R.anim.fragment_disappear_to_right});
				return true;
			}
			else
			{
				this.closeCurrentActivity(null);
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() 
	{
		// Unregisters the receiver registered in loadContent, so it does not outlive the activity.
		this.unregisterWXOperationReceiver();
		super.onDestroy();
	}
	
	@Override
	public void initView()
	{
		this.appTitleView = (HaiWaiUAppTitleView)this.findViewById(R.id.paxz_app_title);
		
		this.userHeadImgIV = (ImageView)this.findViewById(R.id.activity_user_data_head_img_iv);
		this.userHeadImgLayout = (RelativeLayout)this.findViewById(R.id.activity_user_data_head_img_layout);
		
		this.userNameLayout = (HaiWaiUListItemLayout)this.findViewById(R.id.activity_user_data_real_name_layout);
		this.userSexLayout = (HaiWaiUListItemLayout)this.findViewById(R.id.activity_user_data_sex_layout);
		this.userBirthdayLayout = (HaiWaiUListItemLayout)this.findViewById(R.id.activity_user_data_birthday_layout);
		this.userPhoneLayout = (HaiWaiUListItemLayout)this.findViewById(R.id.activity_user_data_mobile_phone_layout);
		this.userIdCardLayout = (HaiWaiUListItemLayout)this.findViewById(R.id.activity_user_data_idcard_layout);
		this.userHeightLayout = (HaiWaiUListItemLayout)this.findViewById(R.id.activity_user_data_height_layout);
		this.userWeightLayout = (HaiWaiUListItemLayout)this.findViewById(R.id.activity_user_data_weight_layout);
		this.userAddressLayout = (HaiWaiUListItemLayout)this.findViewById(R.id.activity_user_data_user_address_layout);
		this.userWxLayout = (HaiWaiUListItemLayout)this.findViewById(R.id.activity_user_data_user_wx_layout);
		
	}
	
	@Override
	public void setListener()
	{
		this.appTitleView.setOnTitleViewClick(this);
		
		this.userHeadImgLayout.setOnClickListener(this);
		
		this.userNameLayout.setOnClickListener(this);
		this.userSexLayout.setOnClickListener(this);
		this.userBirthdayLayout.setOnClickListener(this);
		this.userPhoneLayout.setOnClickListener(this);
		this.userIdCardLayout.setOnClickListener(this);
		this.userHeightLayout.setOnClickListener(this);
		this.userWeightLayout.setOnClickListener(this);
		this.userAddressLayout.setOnClickListener(this);
		this.userWxLayout.setOnClickListener(this);
		
	}
	
	@Override
	public void loadContent()
	{
		// Rows get their titles here; their values come from loadUserData, called next.
		this.appTitleView.setTitleText(this.title);
		
		this.userNameLayout.setTitle("姓名");
		this.userSexLayout.setTitle("性别");
		this.userBirthdayLayout.setTitle("生日");
		this.userPhoneLayout.setTitle("手机号");
		this.userIdCardLayout.setTitle("身份证");
		this.userHeightLayout.setTitle("身高");
		this.userWeightLayout.setTitle("体重");
		this.userAddressLayout.setTitle("地址管理");
		this.userWxLayout.setTitle("微信绑定");
		
		this.userNameLayout.hideHeadImage();
		this.userSexLayout.hideHeadImage();
		this.userBirthdayLayout.hideHeadImage();
		this.userPhoneLayout.hideHeadImage();
		this.userIdCardLayout.hideHeadImage();
		this.userHeightLayout.hideHeadImage();
		this.userWeightLayout.hideHeadImage();
		this.userAddressLayout.hideHeadImage();
		// Only the WX row keeps a head icon; every other row hides it.
		this.userWxLayout.setHeadImgRes(R.mipmap.icon_share_weixin);
		
		this.loadUserData();
		// Registered on every onCreate pass and balanced by onDestroy.
		this.registerWXOperationReceiver();
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.activity_user_data_head_img_layout:
				// The option labels must equal the strings that selectItem compares against,
				// because the choice is matched by text.
				this.showSelectDialog("请选择图片", TAG_DIALOG_PIC_SELECTOR, new String[]{"相册选择","拍摄照片"}, this);
				break;
				
			case R.id.activity_user_data_real_name_layout:
				this.addFragment(new FragmentUserReviseRealName(), FragmentUserReviseRealName.class.getSimpleName(), R.id.activity_user_data_content, 
						new int[]{R.anim.fragment_appear_from_right,R.anim.no_anim});
				break;
			case R.id.activity_user_data_sex_layout:
				this.addFragment(new FragmentUserReviseSex(), FragmentUserReviseSex.class.getSimpleName(), R.id.activity_user_data_content, 
						new int[]{R.anim.fragment_appear_from_right,R.anim.no_anim});
				break;
			case R.id.activity_user_data_birthday_layout:
				// Does nothing when no user is loaded.
				if(this.application().getUser_2() != null)
				{
					// The stored month is treated as 1-based and shifted to the picker's 0-based
					// month; for example, an array {1990, 3, 5} opens the picker at month index 2,
					// which is March. A null or wrong-length result falls back to today's date.
					int[] result = ToolsTimeFormat.convertStrToDateArray(this.application().getUser_2().getBirthday());
					if(result != null && result.length == 3) 
					{
						this.showDatePickerDialog(result[0], result[1]-1, result[2]);
					}
					else
					{
						Calendar c=Calendar.getInstance();
						this.showDatePickerDialog(c.get(Calendar.YEAR), 
								c.get(Calendar.MONTH), 
								c.get(Calendar.DAY_OF_MONTH));
					}
				}
				break;
			case R.id.activity_user_data_mobile_phone_layout:
				this.addFragment(new FragmentUserReviseMobilePhone(), FragmentUserReviseMobilePhone.class.getSimpleName(), R.id.activity_user_data_content, 
						new int[]{R.anim.fragment_appear_from_right,R.anim.no_anim});
				break;
			case R.id.activity_user_data_idcard_layout:
				this.addFragment(new FragmentUserReviseIdCard(), FragmentUserReviseIdCard.class.getSimpleName(), R.id.activity_user_data_content, 
						new int[]{R.anim.fragment_appear_from_right,R.anim.no_anim});
				break;
			case R.id.activity_user_data_height_layout:
				this.addFragment(new FragmentUserReviseHeight(), FragmentUserReviseHeight.class.getSimpleName(), R.id.activity_user_data_content, 
						new int[]{R.anim.fragment_appear_from_right,R.anim.no_anim});
				break;
			case R.id.activity_user_data_weight_layout:
				this.addFragment(new FragmentUserReviseWeight(), FragmentUserReviseWeight.class.getSimpleName(), R.id.activity_user_data_content, 
						new int[]{R.anim.fragment_appear_from_right,R.anim.no_anim});
				break;
			case R.id.activity_user_data_user_address_layout:
				this.startIntent(new Intent(this,ActivityUserAddress.class), null);
				break;
			case R.id.activity_user_data_user_wx_layout:
				// Confirming a bound account (valid open id) leads to unbindingWX through
				// onDialogEnsure. For an unbound account the auth request is sent only if the WX
				// app is installed; its result comes back as a broadcast to
				// WXOperationBroadcastReceiver, which calls bindingWX. Without the app, the
				// install dialog is shown instead.
				if(this.application().getUser_2() == null) break;
				
				if(ToolsDataValidate.isValidStr(this.application().getUser_2().getWxOpenId()))
				{
					this.showEnsureDialog("您确定要解除帐号与微信的关联吗？", "解除", TAG_DIALOG_UNBINDINIG_WX, this, null, true);
				}
				else
				{
					if(WXOperation.wxRegister(this).isWXAppInstalled())
					{
						WXOperation.sendWXAuthRequest();
					}
					else
					{
						this.showEnsureDialog("该设备还没有安装微信","安装", TAG_DIALOG_WX_NOT_INSTALL, this, null, true);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onLeftBtnClick(View v)
	{
		// Only a click whose view id is the title view itself closes the activity.
		if(v.getId() == R.id.paxz_app_title)
		{
			this.closeCurrentActivity(null);
		}
	}

	@Override
	public void onRightBtnClick(View v){}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
	{
		// Builds a zero-padded yyyy-MM-dd string from the picker's 0-based month; for example,
		// year 1990, monthOfYear 2, dayOfMonth 5 gives "1990-03-05".
		String birthday = year+"-";
		birthday+=(monthOfYear+1)<10?("0"+(monthOfYear+1)):(monthOfYear+1);
		birthday+="-";
		birthday+=(dayOfMonth<10?("0"+dayOfMonth):dayOfMonth);
		
		// 修改用户生日
		this.reviseUserBirthday(birthday);
		// The row shows the picked date before the server answers; on success
		// reviseUserBirthdayComplete redraws it from the stored user.
		if(this.userBirthdayLayout != null) this.userBirthdayLayout.setDesc(birthday);
	}

	@Override
	public void onDialogEnsure(HaiWaiUDialogEnsure dialog)
	{
		if(TAG_DIALOG_UNBINDINIG_WX.equals(dialog.getTag()))
		{
			this.unbindingWX();
		}
		else if(TAG_DIALOG_WX_NOT_INSTALL.equals(dialog.getTag()))
		{
			// Any exception thrown while opening the download is shown as a toast instead of
			// crashing.
			try
			{
				// 通过浏览器下载微信
				WXOperation.downloadWeChat(this);
			}
			catch(Exception e)
			{
				this.showToast("未安装浏览器");
			}
		}
	}

	@Override
	public void selectItem(HaiWaiUDialogSelect dialog, String selectContent)
	{
		// Matched by the label text from the select dialog opened in onClick.
		if("相册选择".equals(selectContent))
		{
			Intent intent=new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			this.startIntentForResult(intent, 101, null);
		}
		else if("拍摄照片".equals(selectContent))
		{
			// Camera permission must be granted before the capture intent is sent; the intent is
			// built only inside onPermissionOk.
			UtilsWithPermission.getCameraPermission(new UtilsWithPermission.PermissionListener() 
			{
				@Override
				public void onPermissionOk()
				{
					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					String path = ToolsFileOperation.obtainAppImageLoaderRootPath();
					// From Android N on, a file Uri may not be handed to another app, so a content
					// Uri is made through FileProvider, whose authority packageName + ".provider"
					// must match a provider declared for this package. Older versions get a plain
					// file Uri.
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N  
			                ? FileProvider.getUriForFile(ActivityUserData.this.getApplicationContext(),
			                ActivityUserData.this.getApplicationContext().getPackageName() + ".provider", new File(path+"PicCameraTempFile.jpg"))
			                : Uri.fromFile(new File(path+"PicCameraTempFile.jpg")));  
		            
					ActivityUserData.this.startIntentForResult(intent, 102, null);
				}
			});
		}
	}
	
	private void showDatePickerDialog(int currentYear,int currentMonth,int currentDay)
	{
		HaiWaiUDialogDatePicker _dialog;
		// Uses the holo light theme from HONEYCOMB on; currentMonth is 0-based, as
		// DatePickerDialog expects.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			_dialog = new HaiWaiUDialogDatePicker(this, DatePickerDialog.THEME_HOLO_LIGHT, this, currentYear, currentMonth, currentDay);
		}
		else
		{
			_dialog = new HaiWaiUDialogDatePicker(this, this, currentYear, currentMonth, currentDay);
		}
		_dialog.show();
	}

	public void loadUserData()
	{
		// Any exception, such as getUser_2() returning null, is swallowed, and the rows not yet
		// set keep their old text.
		try
		{
			ModelUser user = this.application().getUser_2();
			if(ToolsDataValidate.isValidStr(user.getHeadImg()))
			{
				ImageLoader.getInstance().displayImage(user.getHeadImg(), this.userHeadImgIV);
			}
			else
			{
				this.userHeadImgIV.setImageResource(R.mipmap.icon_user_head);
			}
			
			this.userNameLayout.setDesc(user.getRealName());
			this.userSexLayout.setDesc(ModelUser.formatSex(user.getSex()));
			this.userBirthdayLayout.setDesc(user.getBirthday());
			this.userPhoneLayout.setDesc(user.getMobilePhone());
			// The ID card number is shown only in the partial form returned by showPartIdCard.
			this.userIdCardLayout.setDesc(ToolsDataValidate.showPartIdCard(user.getIdCard()));
			// A valid height gets a unit suffix, for example "175" becomes "175cm"; any other
			// value is passed through as-is.
			if(ToolsDataValidate.isValidStr(user.getHeight()))
			{
				this.userHeightLayout.setDesc(user.getHeight()+"cm");
			}
			else
			{
				this.userHeightLayout.setDesc(user.getHeight());
			}
			if(ToolsDataValidate.isValidStr(user.getWeight()))
			{
				this.userWeightLayout.setDesc(user.getWeight()+"kg");
			}
			else
			{
				this.userWeightLayout.setDesc(user.getWeight());
			}
			// The WX row reads "bound" or "unbound" purely from whether the stored open id is a
			// valid string.
			if(ToolsDataValidate.isValidStr(user.getWxOpenId()))
			{
				this.userWxLayout.setDesc("已绑定");
			}
			else
			{
				this.userWxLayout.setDesc("未绑定");
			}
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * 修改用户生日
	 * @param birthday
	 */
	private void reviseUserBirthday(String birthday)
	{
		// Expects getUser_2() to be non-null; the birthday row only opens the picker when it is.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(this.application().getUser_2().getId()));
		params.put("birthday", birthday);
		
		// Runs via TaskWebAsync, which calls onTaskStart, onTaskExecute and onTaskFinished with
		// this tag.
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/reviseMobileUserInfo.do", TASK_TAG_REVISE_USER_BIRTHDAY, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	
	private void reviseUserBirthdayComplete(Object obj)
	{
		try
		{
			// Closed before the cast, so the progress dialog opened in onTaskStart goes away even
			// when the result is not a ModelWebResp and the catch swallows the exception.
			this.closeProgressDialog();
			ModelWebResp  resp = (ModelWebResp)obj;
			this.showToast(resp.getResultMessage());
			// Only a "SUCC" state with a ModelUser result changes state: that birthday is copied
			// into the shared user, saved locally, and the rows are redrawn.
			if("SUCC".equals(resp.getTransStates()) && resp.getResultObject() instanceof ModelUser)
			{
				ModelUser user = (ModelUser)resp.getResultObject();
				this.application().getUser_2().setBirthday(user.getBirthday());
				ToolsLocalUserData.saveLocalUserData(this.application(), this.application().getUser_2());
				this.loadUserData();
			}
		}
		catch(Exception e){}
	}

	
	/**
	 * 修改头像
	 * @param bitmap
	 */
	private void reviseUserHeadImg(Bitmap bitmap)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The only bitmap in the list is written to a file and uploaded in onFileTaskExecute;
		// expects getUser_2() to be non-null.
		params.put("userId", String.valueOf(this.application().getUser_2().getId()));
		
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		bitmaps.add(bitmap);
		TaskWebFileAsync task = new TaskWebFileAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/reviseMobileUserHeadImg.do", TASK_TAG_REVISE_USER_HEAD_IMG, params, bitmaps);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	
	private void reviseUserHeadImgComplete(Object obj)
	{
		try
		{
			// Closes the progress dialog opened by onFileTaskStart and updated by onUIUpdate,
			// before any cast can fail.
			this.closeProgressDialog();
			ModelWebResp  resp = (ModelWebResp)obj;
			this.showToast(resp.getResultMessage());
			if("SUCC".equals(resp.getTransStates()) && resp.getResultObject() instanceof ModelUser)
			{
				ModelUser user = (ModelUser)resp.getResultObject();
				this.application().getUser_2().setHeadImg(user.getHeadImg());
				
				// Besides the saved user, the new head image URL is also stored under its own key
				// through ToolsContext.
				ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_HEAD_IMG", user.getHeadImg());
				ToolsLocalUserData.saveLocalUserData(this.application(), this.application().getUser_2());
				this.loadUserData();
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * 绑定微信
	 * @param wxCode
	 */
	private void bindingWX(String wxCode)
	{
		Map<String, String> params = new HashMap<String, String>();
		// wxCode is the code delivered by the success broadcast to WXOperationBroadcastReceiver.
		params.put("userId", String.valueOf(this.application().getUser_2().getId()));
		params.put("code", wxCode);
		
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL+"/mobile/user/bindingWxOpenId.do", TASK_TAG_BINDING_WX, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	private void bindingWXComplete(Object obj)
	{
		try
		{
			this.closeProgressDialog();
			ModelWebResp  resp = (ModelWebResp)obj;
			this.showToast(resp.getResultMessage());
			// On success the open id from the reply replaces the stored one, so loadUserData then
			// shows the row as bound.
			if("SUCC".equals(resp.getTransStates()) && resp.getResultObject() instanceof ModelUser)
			{
				ModelUser user = (ModelUser)resp.getResultObject();
				this.application().getUser_2().setWxOpenId(user.getWxOpenId());
				ToolsLocalUserData.saveLocalUserData(this.application(), this.application().getUser_2());
				this.loadUserData();
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * 解绑微信
	 */
	private void unbindingWX()
	{
		Map<String, String> params = new HashMap<String, String>();
		// Only the user id is sent; the binding to remove is identified by that id.
		params.put("userId", String.valueOf(this.application().getUser_2().getId()));
		
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL+"/mobile/user/unbindingWxOpenId.do", TASK_TAG_UNBINDING_WX, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	private void unbindingWXComplete(Object obj)
	{
		try
		{
			this.closeProgressDialog();
			ModelWebResp  resp = (ModelWebResp)obj;
			this.showToast(resp.getResultMessage());
			// The open id returned here is copied over the stored one, so the row's bound or
			// unbound text follows whatever the server returns.
			if("SUCC".equals(resp.getTransStates()) && resp.getResultObject() instanceof ModelUser)
			{
				ModelUser user = (ModelUser)resp.getResultObject();
				this.application().getUser_2().setWxOpenId(user.getWxOpenId());
				ToolsLocalUserData.saveLocalUserData(this.application(), this.application().getUser_2());
				this.loadUserData();
			}
		}
		catch(Exception e){}
	}
	
	@Override
	public void onTaskStart(TaskWebAsync task)
	{
		// Each of the three tags opens the same progress dialog; its Complete method closes it.
		if(TASK_TAG_REVISE_USER_BIRTHDAY.equals(task.getTag()))
		{
			this.showProgressDialog("正在处理…");
		}
		else if(TASK_TAG_BINDING_WX.equals(task.getTag()))
		{
			this.showProgressDialog("正在处理…");
		}
		else if(TASK_TAG_UNBINDING_WX.equals(task.getTag()))
		{
			this.showProgressDialog("正在处理…");
		}
	}
	
	@Override
	public void onTaskCancel(TaskWebAsync task){}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params)
	{
		// Each branch posts the task's url and params and parses the reply with
		// analyseUpdateUserRespData; onTaskFinished then receives that result. An unknown tag
		// yields null.
		if(TASK_TAG_REVISE_USER_BIRTHDAY.equals(task.getTag()))
		{
			return WebHttpAnalyse.analyseUpdateUserRespData(WebHttpRequest.sendPostWebRequest(url, params));
		}
		else if(TASK_TAG_BINDING_WX.equals(task.getTag()))
		{
			return WebHttpAnalyse.analyseUpdateUserRespData(WebHttpRequest.sendPostWebRequest(url, params));
		}
		else if(TASK_TAG_UNBINDING_WX.equals(task.getTag()))
		{
			return WebHttpAnalyse.analyseUpdateUserRespData(WebHttpRequest.sendPostWebRequest(url, params));
		}
		return null;
	}
	
	@Override
	public void onTaskFinished(TaskWebAsync task, Object result)
	{
		// Sends the result to the Complete method whose request used the same tag.
		if(TASK_TAG_REVISE_USER_BIRTHDAY.equals(task.getTag()))
		{
			this.reviseUserBirthdayComplete(result);
		}
		else if(TASK_TAG_BINDING_WX.equals(task.getTag()))
		{
			this.bindingWXComplete(result);
		}
		else if(TASK_TAG_UNBINDING_WX.equals(task.getTag()))
		{
			this.unbindingWXComplete(result);
		}
	}
	
	@Override
	public void onFileTaskStart(TaskWebFileAsync task)
	{
		if(TASK_TAG_REVISE_USER_HEAD_IMG.equals(task.getTag()))
		{
			this.showProgressDialog("准备上传图片");
		}
	}
	
	@Override
	public void onFileTaskCancel(TaskWebFileAsync task){}
	
	@Override
	public Object onFileTaskExecute(TaskWebFileAsync task, String url, String tag, Map<String, String> params, List<?> files)
	{
		if(TASK_TAG_REVISE_USER_HEAD_IMG.equals(task.getTag()))
		{
			// A null list returns a plain String instead of a ModelWebResp;
			// reviseUserHeadImgComplete then closes the dialog, and its cast exception is
			// swallowed.
			if(files != null)
			{
				List<File> list = new ArrayList<File>();
				for(Object obj:files)
				{
					if(obj instanceof Bitmap)
					{
						// Each Bitmap entry is written under the same file name
						// PicHeadTempFile.jpg; reviseUserHeadImg passes exactly one bitmap. A null
						// path skips that entry.
						String imagePath = ToolsBitmap.saveBitmapToFile((Bitmap)obj, ToolsFileOperation.obtainAppImageLoaderRootPath(), "PicHeadTempFile.jpg");
						if(imagePath != null)
						{
							list.add(new File(imagePath));
						}
					}
					else if(obj instanceof File)
					{
						list.add((File)obj);
					}
				}
				// Goes through onUIUpdate, which swaps the progress message before the upload,
				// sent in the "headImg" field.
				task.updateUI("正在上传图片");
				return WebHttpAnalyse.analyseUpdateUserRespData(WebHttpRequest.sendPostFileUploadWebRequest(url, params, list, "headImg"));
			}
			else
			{
				return "上传的文件不存在";
			}
		}
		return null;
	}
	
	@Override
	public void onFileTaskFinished(TaskWebFileAsync task, Object result)
	{
		if(TASK_TAG_REVISE_USER_HEAD_IMG.equals(task.getTag()))
		{
			this.reviseUserHeadImgComplete(result);
		}
	}
	
	@Override
	public void onUIUpdate(TaskWebFileAsync task, String message)
	{
		if(TASK_TAG_REVISE_USER_HEAD_IMG.equals(task.getTag()))
		{
			// Reuses the progress dialog to show the message passed to task.updateUI.
			this.showProgressDialog(message);
		}
	}
	
	// ============================== 微信操作的广播部分 ==============================
	private WXOperationBroadcastReceiver wxOperationReceiver = null;
	@Override
	public void recoverData(Bundle savedInstanceState)
	{}
	
	/**
	 * 注册相关的广播
	 */
	private void registerWXOperationReceiver()
	{
		// Reuses an existing receiver, so registering again does not create a second instance.
		if(wxOperationReceiver == null)
		{
			wxOperationReceiver = new WXOperationBroadcastReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brarivik.paxz.wxlogin.failed");
		filter.addAction("com.brarivik.paxz.wxlogin.succeed");
		// Registered with BaseApplication.BROADCAST_PERMISSION, so only senders that hold that
		// permission can deliver these two actions.
		this.registerReceiver(wxOperationReceiver, filter, BaseApplication.BROADCAST_PERMISSION, null);
	}
	/**
	 * 取消注册广播
	 */
	private void unregisterWXOperationReceiver()
	{
		// The null check covers the case where loadContent never ran before destruction.
		if(this.wxOperationReceiver != null) this.unregisterReceiver(this.wxOperationReceiver);
	}
	
	// =============================== 广播的内部类 ===============================
	/**
	 * 微信操作的广播的内部类
	 */
	private class WXOperationBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Intents with no action are ignored.
			if(intent != null && intent.getAction() != null)
			{
				// 登录失败
				if("com.brarivik.paxz.wxlogin.failed".equals(intent.getAction()))
				{
					// The failure text comes from the "wxLoginFailedDesc" extra and is shown as a
					// toast.
					String failedDesc = intent.getStringExtra("wxLoginFailedDesc");
					ActivityUserData.this.showToast(failedDesc);
				}
				// 登录成功，获取到必要的CODE
				else if("com.brarivik.paxz.wxlogin.succeed".equals(intent.getAction()))
				{
					// The code from the "wxLoginSucceedCode" extra starts the binding request.
					String resultCode = intent.getStringExtra("wxLoginSucceedCode");
					ActivityUserData.this.bindingWX(resultCode);
				}
			}
		}
	}
}
