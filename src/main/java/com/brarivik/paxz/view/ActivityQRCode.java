/*
 * Scans QR codes with the camera and acts on the decoded text. The camera opens only once the
 * preview surface exists. onResume opens it at once when hasSurface is set, and otherwise waits
 * for surfaceCreated. onPause stops the capture handler and closes the driver, so every resume
 * opens the camera again. QRCodeCaptureActivityHandler runs preview and decoding and uses
 * getHandler, getViewfinderView and drawViewfinder. handleDecode sorts the decoded text by prefix,
 * and "PAXZ" codes are posted to the server through a TaskWebAsync whose callbacks are matched by
 * tag. A successful reply sets result 200 and closes the screen.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.qrcode.QRCodeCameraManager;
import com.brarivik.paxz.qrcode.QRCodeCaptureActivityHandler;
import com.brarivik.paxz.qrcode.QRCodeViewfinderView;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 界面 : 扫描二维码
 * */
public class ActivityQRCode extends BaseActivity implements SurfaceHolder.Callback, 
		TaskWebAsync.OnWebAsyncTaskListener
{
	//=======================================================
	// 常量
	//=======================================================
	
	/** 处理扫码任务标签 */
	public final String TASK_TAG_HANDLE_QRCODE = "TASK_TAG_HANDLE_QRCODE";

	/**
	 * QRCodeCaptureActivityHandler 相关
	 * */

	/** ScanActivity handler 实例化 */
	private QRCodeCaptureActivityHandler handler;
	/** 是否有表面的标签 */
	private boolean hasSurface;
	/** 条码格式的集合 */
	private Vector<BarcodeFormat> decodeFormats;
	/** 自定义view */
	private QRCodeViewfinderView qrcodeWindow;
	/** 字符集 */
	private String characterSet;
	
	//=======================================================
	// 父类
	//=======================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_qrcode);
		
		
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.activity_qrcode_sv)).getHolder();
		// hasSurface is true only between surfaceCreated and surfaceDestroyed; without a live
		// surface this activity registers as the holder's callback and opens the camera in
		// surfaceCreated.
		if (this.hasSurface)
		{
			this.initCamera(surfaceHolder);
		}
		else
		{
			surfaceHolder.addCallback(this);
		}
		// Cleared after any camera start above, so a later initCamera from surfaceCreated also
		// passes null for both.
		decodeFormats = null;
		characterSet = null;
	}
	
	/** 在 onPause 中手动调用 handler 的 quitSynchronously 方法来
	 * 停止预览和解码线程。 */
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (handler != null)
		{
			// Stopped and nulled so that initCamera builds a new handler on the next resume.
			handler.quitSynchronously();
			handler = null;
		}
		// Closed after quitSynchronously, so decoding stops before the camera is released.
		QRCodeCameraManager.getInstance().closeDriver();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	

	/** 返回键按下事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			int [] anims = {R.anim.no_anim, R.anim.activity_disappear_to_bottom};
			closeCurrentActivity(anims);
			return true;
		}
		// Other keys report not handled and skip super.onKeyDown.
		return false;
	}
	
	@Override
	public void recoverData(Bundle savedInstanceState)
	{
	}

	@Override
	public void initView()
	{
		hasSurface = false;
	}

	@Override
	public void loadContent()
	{
		// The camera manager is initialised here, in onCreate, which always precedes the onResume
		// that may call getInstance in initCamera.
		QRCodeCameraManager.init(application());
		qrcodeWindow = (QRCodeViewfinderView) findViewById(R.id.activity_qrcode_window_v);
	}
	
	@Override
	public void setListener()
	{
	}
	
	//=======================================================
	// 自定义方法
	//=======================================================
	
	/**
     * 初始化摄像头并开启扫描线程
     * 
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder)
    {
    	try
    	{
    		// On IOException or RuntimeException a toast is shown and no handler is created, so
    		// nothing scans until the camera opens on a later resume or surface creation.
    		QRCodeCameraManager.getInstance().openDriver(surfaceHolder);
    	}
    	catch (IOException | RuntimeException ioe)
    	{
    		showToast("无法打开摄像头");
    		return;
    	}
    	// An existing handler is kept; after onPause it is null and a new one is built.
    	if (handler == null)
    	{
    		handler = new QRCodeCaptureActivityHandler(this, decodeFormats, characterSet);
    	}
    }
    
    /*
     * 重写方法
     */
    
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder)
    {
    	// The guard stops a second surfaceCreated from opening the driver again while the flag is
    	// set.
    	if (!hasSurface)
    	{
    		hasSurface = true;
    		initCamera(surfaceholder);
    	}
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
    	// With the flag cleared, the next onResume waits for surfaceCreated instead of opening the
    	// camera.
    	hasSurface = false;
    }

    public QRCodeViewfinderView getViewfinderView()
    {
    	return qrcodeWindow;
    }

    public Handler getHandler()
    {
    	return handler;
    }

    public void drawViewfinder()
    {
    	qrcodeWindow.invalidate();
    }


    /**
     * 根据二维码信息跳转到不同的界面
     * 
     * @param result
     * 解析二维码得到的信息
     */
    public void handleDecode(Result result)
    {
        final String content_str = result.getText();
        if (content_str != null)
        {
        	if (content_str.startsWith("PAXZ"))
            {
        		// ToolsClassFormat splits the scanned text into a URL part and a parameter map.
        		handleQrCode(ToolsClassFormat.obtainUrlByUrl(content_str), ToolsClassFormat.obtainParamByUrl(content_str));
            }
            else if (content_str.startsWith("http"))
            {
            	enterWebForResult(content_str, 101);
            	
            	int [] anims = {R.anim.no_anim, R.anim.activity_disappear_to_bottom};
            	closeCurrentActivity(anims);
            }
            else
            {
            	showToastDialog(null, content_str, null, null);
            }
        }
    }
    
    public void handleQrCode(String url, Map<String, String> params)
    {
    	// A null map is replaced by an empty one so the puts below work; a map passed in is
    	// changed in place.
    	if(params == null)
    	{
    		params = new HashMap<String, String>();
    	}
    	params.put("content", url);
    	// userId is added only when a user object is present.
    	if(application().getUser_2() != null)
    	{
    		params.put("userId", String.valueOf(application().getUser_2().getId()));
    	}
    	
        TaskWebAsync workTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/app/handleQrCode.do", TASK_TAG_HANDLE_QRCODE, params);
        workTask.setOnTaskListener(this);
        // Runs the task with a single Integer argument of 0.
        workTask.execute(new Integer[]{Integer.valueOf(0)});
    }
    
    /** 处理扫码任务完成 */
	private void handleQrCodeComplete(Object obj)
	{
		try
		{
			// Closed first, so the dialog goes away even when the cast below throws.
			closeProgressDialog();
			
			ModelWebResp dataModel = (ModelWebResp) obj;
			showToast(dataModel.getResultMessage());
			
			// The literal is the receiver, so a null state compares false instead of throwing.
			if("SUCC".equals(dataModel.getTransStates()))
			{
				// Result code 200 tells the caller that the server accepted the code.
				setResult(200);
				
				int [] anims = {R.anim.no_anim, R.anim.activity_disappear_to_bottom};
	        	closeCurrentActivity(anims);
	        	return;
			}
			
			// Scanning restarts after every response except success. Any exception here is
			// swallowed, for example when obj is not a ModelWebResp.
			handler.restartPreviewAndDecode();
		}
		catch (Exception e)
		{
		}
	}
    
    //=======================================================
	// 接口方法
	//=======================================================
	@Override
	public void onTaskStart(TaskWebAsync task)
	{
		// Tag checks keep these callbacks limited to the QR-handling task.
		if(TASK_TAG_HANDLE_QRCODE.equals(task.getTag()))
		{
			showProgressDialog("处理中…");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params)
	{
		Object modelObj = null;

		if(TASK_TAG_HANDLE_QRCODE.equals(task.getTag()))
		{
			// Posts the parameters and parses the JSON into the base response model, which
			// onTaskFinished passes on to handleQrCodeComplete; tasks with any other tag return
			// null.
			String jsonStr = WebHttpRequest.sendPostWebRequest(url, params);
			
			modelObj = WebHttpAnalyse.analyseBaseRespData(jsonStr);
		}

		return modelObj;
	}
	

	@Override
	public void onTaskFinished(TaskWebAsync task, Object obj)
	{
		if(TASK_TAG_HANDLE_QRCODE.equals(task.getTag()))
		{
			handleQrCodeComplete(obj);
		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync task)
	{
	}
	
}
