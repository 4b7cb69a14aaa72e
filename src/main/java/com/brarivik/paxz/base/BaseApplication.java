/*
 * Process-wide Application that stores itself in a static instance at creation, then creates the
 * app's folders, configures the image loader, starts Bugly crash reporting and upgrade checks
 * (non-SDK builds only), prepares the QR scanner display, and starts a keep-alive foreground
 * notification whose working callback starts ServiceDrugManage. It also holds the logged-in user,
 * which fragments read through getUser_2 and bindingMobileDevice uses to post push-channel ids in
 * the background. The static init rewrites server base URLs and share app ids held in other
 * classes, so requests built before it runs use the earlier values.
 */
package com.brarivik.paxz.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.ForegroundNotificationClickListener;
import com.fanjun.keeplive.config.KeepLiveService;
import com.brarivik.paxz.BuildConfig;
import com.brarivik.paxz.R;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.service.ServiceDrugManage;
import com.brarivik.paxz.share.ShareOperation;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.Utils;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.wxapi.WXOperation;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {

	//连接、读取数据以及写入文件超时时间
	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
	/**
	 * Read timeout in milliseconds: 20 * 1000 = 20000, i.e. 20 seconds, against 5 * 1000 = 5000 ms
	 * for connecting.
	 */
	public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;
	/**
	 * 1024 * 32 = 32768 bytes, a 32 KiB buffer.
	 */
	protected static final int BUFFER_SIZE = 1024 * 32;

	/** 应用内广播的签名级权限（AndroidManifest 中声明），其他应用发来的广播因此收不到 */
	public static final String BROADCAST_PERMISSION = "com.brarivik.hospitalonline.permission.BROADCAST";

	/**
	 * Null until onCreate runs; set there before any other setup so code reached during
	 * initialization can already use it.
	 */
	public static BaseApplication instance;   //全局单例模式application

	/**
	 * Null means no user is logged in: BaseFragment.isUserLogin reports false and
	 * bindingMobileDevice sends nothing.
	 */
	private ModelUser user = null;
	public boolean userDataVaildated = false;  //用户信息是否已校验来自ui线程

	/**
	 * Android needs a public no-argument constructor to create the Application;
	 * BaseFragment.application also builds a detached instance with it, which never runs onCreate
	 * and so has no user.
	 */
	public BaseApplication() {

	}

	/**
	 * Replaces the held user; passing null marks the app as logged out for every reader of
	 * getUser_2.
	 */
	public void setUser(ModelUser user) {
		this.user = user;
	}

	/**
	 * Returns null until setUser has been called with a user.
	 */
	public ModelUser getUser_2() {
		return user;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before initApp so anything reached during initialization can already reach the
		// application through the static field.
		instance = this;
		// 初始化控件
		initApp();
	}


	/**
	 * Each argument is applied only when non-empty, since TextUtils.isEmpty is true for both null
	 * and "", so an empty value keeps the current setting. For a host "H", the Python and XT bases
	 * become "H/cs_server" and the SOA base becomes "H/paxz_soa".
	 */
	public static void init(String hostUrl, String wxAppId,String qqAppId){
		if (!TextUtils.isEmpty(hostUrl)){
			WebHttpRequest.HTTP_BASE_HOST = hostUrl;
			WebHttpRequest.HTTP_PYTHON_BASE = hostUrl + "/cs_server";
			WebHttpRequest.HTTP_XT_BASE_URL = hostUrl + "/cs_server";
			WebHttpRequest.HTTP_BASE_URL = hostUrl + "/paxz_soa";
		}

		if (!TextUtils.isEmpty(wxAppId)){
			WXOperation.WX_APP_ID = wxAppId;
		}
		if (!TextUtils.isEmpty(qqAppId)){
			ShareOperation.APP_ID_QQ = qqAppId;
		}

		// Logs all three arguments at error level, including ones that were skipped as empty.
		Log.e("paxz","host:"+hostUrl+" wxappid:"+wxAppId+" qqid:"+qqAppId);
	}


	////////////////////application初始化操作/////////////////////////////
	private void initApp() {

		//创建系统文件目录
		String rootPath = ToolsFileOperation.obtainAppRootPath();
		// The root folder is created first, then the image-loader folder.
		ToolsFileOperation.createFolder(rootPath);

		//创建系统图片加载缓存目录
		String imageLoaderPath = ToolsFileOperation.obtainAppImageLoaderRootPath();
		// The cache folder has to exist before initImageLoader builds its UnlimitedDiskCache on
		// this path.
		ToolsFileOperation.createFolder(imageLoaderPath);

		//图片加载
		initImageLoader(getApplicationContext(), ToolsFileOperation.obtainAppImageLoaderRootPath());

		//app管理升级
		if (!BuildConfig.SDK) {
			// Bugly upgrade setup runs only in non-SDK builds; initDelay postpones the upgrade
			// module's start by 1000 ms.
			Beta.initDelay = 1000;
			// The third argument false leaves Bugly's debug mode off.
			CrashReport.initCrashReport(getApplicationContext(), "", false);
		}

		//扫描二维码
		ZXingLibrary.initDisplayOpinion(this);

		String mAppName = Utils.getAppName(this);
		// The app's name and icon fill the persistent notification that KeepLive shows while it
		// keeps the process running.
		final int mIconRes = Utils.getAppIcon(this);//你的应用的图标
		ForegroundNotification notification = new ForegroundNotification(mAppName, "功能运行中", mIconRes, new ForegroundNotificationClickListener() {

			@Override
			public void foregroundNotificationClick(Context context, Intent intent) {
				//用户点击事件，自定义点击之后的动作
				try {
					// A click reopens this app by its own package name; any exception is printed
					// and swallowed, so a failed launch never crashes the click handler.
					Utils.openApplication(context, getApplicationContext().getPackageName());
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		// ROGUE is one of KeepLive's run modes. Because onWorking may fire many times,
		// startService may be called repeatedly; Android then delivers another start command to
		// the running ServiceDrugManage instead of creating a second instance.
		KeepLive.startWork(this, KeepLive.RunMode.ROGUE, notification, new KeepLiveService() {
			/**
			 * 运行中
			 * 由于服务可能会多次自动启动，该方法可能重复调用
			 */
			@Override
			public void onWorking() {
				Intent intent = new Intent(getApplicationContext(), ServiceDrugManage.class);
				startService(intent);
				// Logs each time the keep-alive callback fires.
				LogUtil.e("保活onWorking");
			}

			/**
			 * 服务终止
			 * 由于服务可能会被多次终止，该方法可能重复调用，需同onWorking配套使用，如注册和注销broadcast
			 */
			@Override
			public void onStop() {

			}
		});

	}

	/**
	 * 初始化图片加载工具
	 *
	 * @param context 上下文对象
	 */
	public void initImageLoader(Context context, String imageLoaderPath) {

		//配置apk内图片加载器
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)    //设置保存在内存缓存中
				.cacheOnDisk(true)    //设置保存在sd卡缓存中
				.showImageOnLoading(R.mipmap.icon_img_default) // resource or drawable
				.showImageOnFail(R.mipmap.icon_img_default) // resource or drawable
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565)   //更改解码器，用来降低内存占用，默认ARGB_8888
				.considerExifParams(true)
				.resetViewBeforeLoading(false)
				.build();

		// Builds the global loader config: 2 loader threads at priority 3 (below
		// Thread.NORM_PRIORITY 5), a 4 * 1024 * 1024 = 4194304-byte LRU memory cache, MD5-named
		// files in the given folder, and the default options above.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPoolSize(2); //加载图片的线程数
		config.threadPriority(3);
		// Keeps only one decoded size per image URI in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		//图片内存缓存
		config.memoryCache(new LruMemoryCache(4 * 1024 * 1024));
		//设置内存缓存大小4M
		config.memoryCacheSize(4 * 1024 * 1024);

		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		//设置磁盘缓存
		config.diskCache(new UnlimitedDiskCache(new File(imageLoaderPath)));
		//磁盘缓存大小
		config.diskCacheSize(50 * 1024 * 1024);
		//磁盘缓存文件数量
		config.diskCacheFileCount(1000);
		// LIFO loads the most recently requested image first, so while a list scrolls, the rows
		// now on screen load before ones already scrolled past.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.defaultDisplayImageOptions(options);
		// ImageLoader is a process singleton; Universal Image Loader ignores a second init unless
		// destroy is called first, so only the first configuration takes effect.
		ImageLoader.getInstance().init(config.build());

	}

	////////////////////版本信息/////////////////////////////
	public int obtainApkVersionCode() {
		// Version code of the installed package, read through the application context.
		return ToolsContext.obtainAppVersionCode(getApplicationContext());
	}

	public String obtainApkVersionName() {
		return ToolsContext.obtainAppVersionName(getApplicationContext());
	}

	/**
	 * 手机绑定设备接口
	 * @param bdChannelId
	 * @param bdUserId
	 * @param bdTag
	 */
	public void bindingMobileDevice(String bdChannelId,String bdUserId,String bdTag){
		// A valid channel id is saved under BD_CHANNELID in the FILE_NAME_BD_PUSH store; an
		// invalid one is replaced by the last saved value, so later calls can omit the ids.
		if (ToolsDataValidate.isValidStr(bdChannelId)) {
			ToolsContext.saveKeyAndValue(BaseApplication.this, "FILE_NAME_BD_PUSH", "BD_CHANNELID", bdChannelId);
		} else {
			bdChannelId = ToolsContext.obtainStringValueByKey(BaseApplication.this, "FILE_NAME_BD_PUSH", "BD_CHANNELID");
		}

		// The push user id follows the same save-or-restore rule under BD_USERID; bdTag is never
		// stored and is sent exactly as passed.
		if (ToolsDataValidate.isValidStr(bdUserId)) {
			ToolsContext.saveKeyAndValue(BaseApplication.this, "FILE_NAME_BD_PUSH", "BD_USERID", bdUserId);
		} else {
			bdUserId = ToolsContext.obtainStringValueByKey(BaseApplication.this, "FILE_NAME_BD_PUSH", "BD_USERID");
		}


		// With no logged-in user the ids are still saved, but nothing is sent.
		if(user!=null){
			try{
				Map<String,String>params = new HashMap<>();
				params.put("userId",String.valueOf(user.getId()));
				params.put("bdChannelId",bdChannelId);
				params.put("bdUserId",bdUserId);
				params.put("bdTag",bdTag);

				// The URL is built from HTTP_PYTHON_BASE at call time, so it reflects any earlier
				// init call.
				TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/app/bindingMobileDevice.do", "", params);
				task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
					@Override
					public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
						// Runs on the task's background side: posts the form params and parses the
						// base response. onTaskFinished ignores the result, so success and failure
						// look the same to the caller.
						String responseJson = WebHttpRequest.sendPostWebRequest(url, params);
						return WebHttpAnalyse.analyseBaseRespData(responseJson);
					}

					@Override
					public void onTaskStart(TaskWebAsync task) {

					}

					@Override
					public void onTaskCancel(TaskWebAsync task) {

					}

					@Override
					public void onTaskFinished(TaskWebAsync task, Object result) {

					}
				});
				// Starts the request. Any exception thrown while building or starting the task is
				// swallowed.
				task.execute(0);
			}catch(Exception e){

			}

		}

	}

}
