/*
 * Shows one user's check pictures grouped by tag, with a list of tags beside a grid of the
 * selected tag's pictures; upload and delete are offered only when the logged-in user is that
 * user. onCreate restores or reads userId, binds views and listeners, then queries the server, and
 * when the tag adapter reports a selection the grid is filled from that tag's own picture list.
 * Uploading is two requests in sequence: the bitmap is posted as a file, then the returned file
 * key is posted with the selected tag id. A successful upload or delete runs the query again.
 * Query and delete share the activity's task listener and are told apart by tag strings, while the
 * upload tasks use inline listeners.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterCheckPic;
import com.brarivik.paxz.adapter.AdapterCheckPicTag;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.CommonModel;
import com.brarivik.paxz.model.ModelUserCaseCheckPic;
import com.brarivik.paxz.model.ModelUserCaseCheckPicTag;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.UploadImage;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.task.TaskWebFileAsync;
import com.brarivik.paxz.tools.ToolsBitmap;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户检查图片资料
 */

public class ActivityUserCheckPicData extends BaseActivity
implements View.OnClickListener,TaskWebAsync.OnWebAsyncTaskListener,HaiWaiUAppTitleView.OnTitleViewClick,HaiWaiUDialogSelect.OnDialogSelectListener,
        HaiWaiUDialogEnsure.OnDialogEnsureListener, HaiWaiULoadFailLayout.OnReloadListener,AdapterCheckPic.OnCheckPicAdapterListener,
AdapterCheckPicTag.OnCheckPicTagAdapterListener{

    /* 数据 */
    /*成员变量*/
    //界面变量
    public String userId = null;//当前用户id
    /**
     * Index into the tag list, 0 by default. It is copied from the tag adapter on each selection,
     * saved in onSaveInstanceState, and passed back to setSelectedIndex after every successful
     * query so that a reload keeps the same tag.
     */
    public int selectIndex = 0;//当前选中的图片类型

    //组建
    private ListView picTypeLV = null;//图片类型列表
    private HaiWaiULoadFailLayout loadFailLayout = null;//加载失败展示控件
    private HaiWaiUEmptyLayout emptyLayout = null;//列表为空时提醒背景图
    private GridView picGV = null;//图片列表
    private TextView uploadPicBtn = null;//上传图片按钮

    //适配器
    private AdapterCheckPic checkPicAdapter = null;//照片墙适配器
    private AdapterCheckPicTag checkPicTagAdapter = null;//图片标签适配器
    /**
     * Holds only the selected tag's pictures. The same list instance is handed to the picture
     * adapter, so it is cleared and refilled rather than replaced.
     */
    private List<Object> checkPicArray = new ArrayList<Object>();//照片墙数据
    /**
     * Tags from the last successful query; each tag carries its own picture list, so pictures need
     * no separate request.
     */
    private List<Object> checkPicTagArray = new ArrayList<Object>();//标签数据

    /*常量*/
    /*Dialog Tag*/
    public final String TAG_DIALOG_PIC_SELECT = "TAG_DIALOG_PIC_SELECT";// 选择上传图片方式: 相册或拍照
    public final String TAG_DIALOG_DELETE_USER_CASE_CHECK_PIC = "TAG_DIALOG_DELETE_USER_CASE_CHECK_PIC";// 删除图片

    /*Task Tag*/
    public final String TASK_TAG_QUERY_USER_CHECK_PIC = "TASK_TAG_QUERY_USER_CHECK_PIC_DATA";// 查询检查图片
    public final String TASK_TAG_DELETE_USER_CHECK_PIC = "TASK_TAG_DELETE_USER_CHECK_PIC_DATA";// 删除检查图片
    public final String TASK_TAG_UPLOAD_USER_CASE_CHECK_PIC = "TASK_TAG_REVISE_DOCTOR_HEAD_IMG";// 用户上传检查图片
    private static final String TASK_TAG_UPLOAD_IMAGE = "TASK_TAG_UPLOAD_IMAGE";// 上传图片

    /* 方法 */
    /*成员方法*/
    @Override
    public void initTitle() {/*填写顶部标题内容*/
        title = "检查图片资料";
    }

    /*活动方法*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_check_pic_data);
        // recoverData must run before loadContent, which compares userId with the login user and
        // sends it in the query. initView must run before setListener, which attaches listeners to
        // the views it finds.
        recoverData(savedInstanceState);//恢复数据
        initView();//初始化布局
        setListener();//初始化监听器
        loadContent();//装载数据
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState!=null){
            outState.putString("userId",userId);//保存用户id
            outState.putInt("selectIndex",selectIndex);//保存选中图片类型
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the gallery pick started in selectItem. The chosen image is read
        // from the Intent and scaled with 1280 passed to scaleBitmap before upload. A cancelled
        // pick fails the RESULT_OK check and is ignored.
        if(101==requestCode && RESULT_OK==resultCode){// 相册选择
            Bitmap picBitmap = ToolsBitmap.scaleBitmap(ToolsBitmap.readSystemAlbumBitmap(ActivityUserCheckPicData.this,data),1280);
            if(picBitmap==null){
                showToast("图片不存在");
                return;
            }

            uploadCheckPic(picBitmap);
        }else if(102==requestCode && RESULT_OK==resultCode){// 拍照
            showProgressDialog("正在保存图片");
            Bitmap picBitmap = ToolsBitmap.readLocalBitmap(ToolsFileOperation.obtainAppImageLoaderRootPath()+"PicCameraTempFile.jpg",1280);
            closeProgressDialog();
            if(picBitmap==null){
                showToast("保存图片失败");
                return;
            }

            uploadCheckPic(picBitmap);
        }
    }

    /*activity生命周期方法*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first removes an open picture browser fragment. Only when none is shown does it
        // close the activity. Other keys return false so default handling runs.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {/*事件拦截*/
            /*back*/
            if(findFragmentByTag("FragmentPicBrowser")!=null){
                removeFragment(findFragmentByTag("FragmentPicBrowser"),null);
                return true;
            }

            // Falls through to return true, so the back event is consumed either way.
            closeCurrentActivity(null);
        } else return false;
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*组建方法*/
    @Override
    public void initView() {
        appTitleView = ((HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title));/*顶部标题*/
        picTypeLV = ((ListView) findViewById(R.id.activity_user_check_pic_data_pic_type_lv));/*图片类型列表*/
        emptyLayout = ((HaiWaiUEmptyLayout) findViewById(R.id.activity_user_check_pic_data_pic_empty_layout));/*图片列表为空提示*/
        picGV = ((GridView) findViewById(R.id.activity_user_check_pic_data_pic_gv));/*GridView列表*/
        uploadPicBtn = ((TextView) findViewById(R.id.activity_user_check_pic_data_upload_pic_btn));/*上传图片按钮*/
        loadFailLayout = ((HaiWaiULoadFailLayout) findViewById(R.id.activity_user_check_pic_data_load_fail_layout));/*加载失败视图*/
    }
    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);/*设置顶部标题监听器*/
        uploadPicBtn.setOnClickListener(this);/*上传图片按钮监听*/
        loadFailLayout.setOnReloadListener(this);/*加载失败监听*/
    }

    /*功能方法*/
    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);/*顶部标题内容*/
        emptyLayout.setTipImageRes(R.mipmap.icon_no_data);/*设置列表为空时背景图片*/
        emptyLayout.setTipContent("暂无图片资料");/*列表为空时展示提醒信息*/
        emptyLayout.hideSeeOtherBtn();/*隐藏去其他地方看看按钮*/

        String loginUser = obtainUserId();
        // The upload button is made visible only when the logged-in id equals the viewed userId; a
        // null login id leaves the button as the layout sets it.
        if(loginUser!=null && loginUser.equals(userId)){
            uploadPicBtn.setVisibility(View.VISIBLE);
        }

        queryUserCheckPic();/*查询检查图片*/
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {/*恢复数据内容*/
        // On recreation both userId and selectIndex come from saved state. On a fresh start only
        // userId comes from the Intent, and selectIndex stays 0.
        if (savedInstanceState != null) {/*数据恢复*/
            userId = savedInstanceState.getString("userId");
            selectIndex = savedInstanceState.getInt("selectIndex");
        } else {/*获取传递过来的数据*/
            if (getIntent() != null) {
                userId = getIntent().getStringExtra("userId");
            }

            // closeCurrentActivity is called here, but onCreate still goes on to initView,
            // setListener and loadContent once recoverData returns.
            if (userId == null) {/*缺少用户信息*/
                showToast("缺少用户信息");
                closeCurrentActivity(null);
            }
        }
    }

    /*功能监听器接口*/
    //加载失败后重试回调
    @Override
    public void onReload(View v) {
        // Retry only re-queries. The previous tag is selected again from selectIndex when the
        // response arrives.
        if(v.getId() == R.id.activity_user_check_pic_data_load_fail_layout){
            queryUserCheckPic();//查询检查图片
        }
    }
    //点击监听器
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.activity_user_check_pic_data_upload_pic_btn){/*上传图片资料*/
            // The item texts passed here are what selectItem compares against, so they must match
            // exactly.
            showSelectDialog("请选择图片",TAG_DIALOG_PIC_SELECT,new String[]{"相册选择","拍摄照片"},this);
        }
    }

    //标题监听器
    @Override
    public void onLeftBtnClick(View v) {
        if(v.getId() == R.id.paxz_app_title){
            closeCurrentActivity(null);
        }
    }
    @Override
    public void onRightBtnClick(View v) {}

    //选择对话框监听器
    @Override
    public void selectItem(HaiWaiUDialogSelect dialog, String selectItem) {
        // Items are told apart by their display text rather than by position.
        if(TAG_DIALOG_PIC_SELECT.equals(dialog.getTag())){// 选择图片上传方式
            if("相册选择".equals(selectItem)){
                Intent startPicSelectIntent = new Intent();
                startPicSelectIntent.setType("image/*");
                startPicSelectIntent.setAction(Intent.ACTION_GET_CONTENT);
                startIntentForResult(startPicSelectIntent,101,null);
            }else if("拍摄照片".equals(selectItem)){
                // The camera starts only inside the permission callback. From API 24 (N) a file
                // Uri passed to another app is rejected, so a FileProvider content Uri with
                // authority package name plus ".provider" is used there; older versions get a
                // plain file Uri.
                UtilsWithPermission.getCameraPermission(new UtilsWithPermission.PermissionListener() {
                    @Override
                    public void onPermissionOk() {
                        /*开启照相机*/
                        Intent startCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String defaultPicPath = ToolsFileOperation.obtainAppImageLoaderRootPath();
                        startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?
                                FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName()+".provider", new File(defaultPicPath+"PicCameraTempFile.jpg")):Uri.fromFile(new File(defaultPicPath+"PicCameraTempFile.jpg")));// 拍照图片输出路径
                        startIntentForResult(startCameraIntent, 102, null);
                    }
                });
            }
        }
    }

    //确认对话框监听器接口
    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
        if(TAG_DIALOG_DELETE_USER_CASE_CHECK_PIC.equals(dialog.getTag())){// 删除用户检查图片资料
            // The picture to delete travels on the dialog as its obj, set in onDeleteBtnClick; any
            // other obj is ignored.
            if(dialog.getObj()instanceof ModelUserCaseCheckPic){
                deleteUserCheckPic((ModelUserCaseCheckPic)dialog.getObj());
            }
        }
    }

    //AdapterCheckPicTag回调
    @Override
    public void onTagSelected(ModelUserCaseCheckPicTag checkPicTag) {
        // selectIndex is read from the adapter rather than derived from the tag argument, so the
        // adapter's index is what survives reloads.
        if(checkPicTagAdapter!=null){
            selectIndex = checkPicTagAdapter.selectedIndex;
        }
        List<ModelUserCaseCheckPic> picArray = checkPicTag.getPicList();

        checkPicArray.clear();
        addObjectArrayToList(checkPicArray,picArray);

        // The picture adapter is created on the first selection, and canEdit is decided once at
        // creation, only for the user's own pictures. Later selections just refresh its data.
        if(checkPicAdapter==null){
            checkPicAdapter = new AdapterCheckPic(ActivityUserCheckPicData.this,checkPicArray);
            String loginUser = obtainUserId();
            if(loginUser!=null && loginUser.equals(userId)){
                checkPicAdapter.canEdit = true;
            }
            checkPicAdapter.setOnCheckPicAdapterListener(this);
            if(picGV!=null){
                picGV.setAdapter(checkPicAdapter);
            }
        }else{
            checkPicAdapter.refreshData(checkPicArray);
        }

        // A tag with zero pictures shows the empty layout over the grid; any picture hides it.
        if(checkPicArray.size()<=0){
            if(emptyLayout!=null){
                emptyLayout.show();
            }
        }else{
            if(emptyLayout!=null){
                emptyLayout.hide();
            }
        }
    }

    //AdapterCheckPic回调
    @Override
    public void onPicClick(ModelUserCaseCheckPic checkPic) {
        // Opens a browser holding only this picture. The "FragmentPicBrowser" tag is what
        // onKeyDown looks up to close it on back.
        FragmentPicBrowser fragmentPicBrowser = new FragmentPicBrowser();
        fragmentPicBrowser.picArray = new String[]{checkPic.getPicImg()};
        addFragment(fragmentPicBrowser,"FragmentPicBrowser",R.id.activity_user_check_pic_data_content,null);
    }

    @Override
    public void onDeleteBtnClick(ModelUserCaseCheckPic checkPic) {
        // The picture is attached to the dialog so that onDialogEnsure can read it back and delete
        // it.
        showEnsureDialog("你确定要删除这张图片吗？",null,TAG_DIALOG_DELETE_USER_CASE_CHECK_PIC,this,checkPic,true);
    }

    /*查询检查图片*/
    private void queryUserCheckPic(){
        // Only userId is sent; the response carries every tag together with its pictures.
        Map<String,String> queryCheckJson = new HashMap<>();
        queryCheckJson.put("userId",userId);

        TaskWebAsync queryTypeTask = new TaskWebAsync(
                WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/case/queryMobileUserCaseCheckPic.do",
                TASK_TAG_QUERY_USER_CHECK_PIC,
                queryCheckJson);
        queryTypeTask.setOnTaskListener(this);
        queryTypeTask.execute(0);
    }
    /**
     * Any exception, including a failed cast or a null result, shows the load-fail view again,
     * which was already cleared before the cast.
     */
    private void queryUserCheckPicComplete(Object result){
        try{
            loadFailLayout.loadingSuccess();/*加载成功*/

            ModelWebResp<List<ModelUserCaseCheckPicTag>> connectData = (ModelWebResp<List<ModelUserCaseCheckPicTag>>)result;
            // The server message is shown on every parsed response, whether it reports success or
            // failure.
            showToast(connectData.getResultMessage());

            // Success needs both transStates equal to "SUCC" and a List result object; failing
            // either shows the load-fail view.
            if("SUCC".equals(connectData.getTransStates())){
                if(connectData.getResultObject() instanceof List){
                    checkPicTagArray.clear();
                    List<ModelUserCaseCheckPicTag> resultData = connectData.getResultObject();

                    addObjectArrayToList(checkPicTagArray,resultData);

                    if(checkPicTagAdapter==null){
                        checkPicTagAdapter = new AdapterCheckPicTag(ActivityUserCheckPicData.this,checkPicTagArray);
                        checkPicTagAdapter.setOnCheckPicTagAdapterListener(this);
                        picTypeLV.setAdapter(checkPicTagAdapter);
                    }else{/*刷新列表*/
                        checkPicTagAdapter.refreshData(checkPicTagArray);
                    }

                    // Reapplies the kept index after each successful query, so for example with
                    // selectIndex 2 the third tag is selected again after an upload or delete.
                    checkPicTagAdapter.setSelectedIndex(selectIndex);/*选中之前选中项*/
                }else{
                    loadFailLayout.loadingFail();/*加载失败*/
                }
            }else{
                loadFailLayout.loadingFail();/*加载失败*/
            }
        }catch(Exception e){
            loadFailLayout.loadingFail();
        }
    }
    /*删除图片*/
    private void deleteUserCheckPic(ModelUserCaseCheckPic checkPic){
        Map<String, String> queryJson = new HashMap<>();
        // The picture id is sent as its decimal string form.
        queryJson.put("picId",String.valueOf(checkPic.getId()));

        TaskWebAsync deleteTask = new TaskWebAsync(
                WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/case/deleteMobileUserCaseCheckPic.do",
                TASK_TAG_DELETE_USER_CHECK_PIC,
                queryJson);
        deleteTask.setOnTaskListener(this);
        deleteTask.execute(0);
    }
    private void deleteUserCheckPicComplete(Object result){
        try{
            // Closes the dialog opened in onTaskStart for the delete tag. On success the query
            // runs again so the grid drops the deleted picture; exceptions are swallowed.
            closeProgressDialog();

            ModelWebResp connectData = (ModelWebResp)result;
            showToast(connectData.getResultMessage());

            if("SUCC".equals(connectData.getTransStates())){
                queryUserCheckPic();
            }
        }catch(Exception e){}
    }
    /*上传图片*/
    private void uploadCheckPic(Bitmap picBitmap){
        // A selected tag is required because the second request sends its id. Without one the
        // bitmap is not uploaded and a toast asks the user to pick a tag.
        if(checkPicTagAdapter!=null && checkPicTagAdapter.getSelectedObj()!=null){
            List<Bitmap> picBitmapArray = new ArrayList<>();
            picBitmapArray.add(picBitmap);
            // First step: the bitmap list is posted as a file upload with no extra params.
            TaskWebFileAsync uploadPic = new TaskWebFileAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/srm/public/upload_image",TASK_TAG_UPLOAD_IMAGE,null,picBitmapArray);
            uploadPic.setOnTaskListener(new TaskWebFileAsync.OnWebFileAsyncTaskListener() {
                @Override
                public void onFileTaskStart(TaskWebFileAsync task) {
                    // This progress dialog stays open through both upload requests. It is closed
                    // when the first request fails or is cancelled, or in the second task's
                    // finish or cancel callbacks.
                    showProgressDialog("准备上传图片");
                }
                @Override
                public Object onFileTaskExecute(TaskWebFileAsync task, String url, String requestTag,Map<String, String> params,List<?> data) {
                    // Bitmaps are saved to PicCheckTempFile.jpg under the app image root and sent
                    // as files, File entries pass through unchanged, and a save returning null
                    // adds nothing. Here the list always holds exactly one bitmap, sent under the
                    // field name "checkPic".
                    if(data!=null){
                        // 整理上传数据
                        List<File> convertPicFile = new ArrayList<>();
                        for(Object obj:data){
                            if(obj instanceof Bitmap){
                                String localRoute = ToolsBitmap.saveBitmapToFile((Bitmap) obj, ToolsFileOperation.obtainAppImageLoaderRootPath(),"PicCheckTempFile.jpg");
                                if(localRoute!=null){
                                    convertPicFile.add(new File(localRoute));
                                }
                            }else if(obj instanceof File){
                                convertPicFile.add((File)obj);
                            }
                        }
                        task.updateUI("正在上传图片");

                        return WebHttpRequest.sendPostFileUploadWebRequest(url,params,convertPicFile,"checkPic");
                    }else{
                        return "上传的文件不存在";
                    }
                }
                @Override
                public void onFileTaskFinished(TaskWebFileAsync task, Object connectResult) {
                    // The response text is parsed as JSON into CommonModel<UploadImage>. Code 0
                    // means success, and its file_key is passed to the second request; any other
                    // code shows the server message.
                    CommonModel<UploadImage> uploadImageCommonModel = JSON.parseObject(connectResult.toString(),new TypeReference<CommonModel<UploadImage>>(){});
                    if(uploadImageCommonModel.getCode() == 0){
                        uploadCheckPic(uploadImageCommonModel.getData().getFile_key());
                    }else{
                        closeProgressDialog();
                        showToast(uploadImageCommonModel.getMsg());
                    }
                }
                @Override
                public void onFileTaskCancel(TaskWebFileAsync task) {
                    closeProgressDialog();
                }
                @Override
                public void onUIUpdate(TaskWebFileAsync task, String uiMsg) {

                }
            });
            uploadPic.execute(0);
        }else{
            showToast("请选中一个标签");
        }
    }
    /**
     * Second step: links the uploaded file key to this user and the selected tag. The tag is read
     * again here, relying on the null check made in the Bitmap overload before the first request.
     */
    private void uploadCheckPic(String checkPic){
        Map<String, String> param = new HashMap<>();
        param.put("userId",userId);
        param.put("picTag", checkPicTagAdapter.getSelectedObj().getId());
        param.put("checkPic", checkPic);

        // 网络访问任务
        TaskWebAsync uploadCheckPicTask = new TaskWebAsync(
                WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/case/uploadMobileUserCaseCheckPic.do",
                TASK_TAG_UPLOAD_USER_CASE_CHECK_PIC,
                param
        );
        uploadCheckPicTask.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync task) {}
            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
                return WebHttpRequest.sendPostWebRequest(url,params);
            }
            @Override
            public void onTaskFinished(TaskWebAsync task, Object connectResult) {
                // The raw body is parsed here, in the finished callback, unlike the query and
                // delete tasks, which parse it in onTaskExecute. On success the query runs again
                // so the new picture appears under the selected tag.
                ModelWebResp<Map<String, Object>> connectData = WebHttpAnalyse.analyseBaseRespData(connectResult.toString());
                if ("SUCC".equals(connectData.getTransStates())) {
                    showToast("上传成功");
                    queryUserCheckPic();
                } else {/*缺省应答*/
                    showToast(connectData.getResultMessage());
                }

                closeProgressDialog();
            }
            @Override
            public void onTaskCancel(TaskWebAsync task) {
                closeProgressDialog();
            }
        });
        uploadCheckPicTask.execute(0);
    }
    /*功能异步任务接口*/
    @Override
    public void onTaskStart(TaskWebAsync task) {
        // The query shows a loading state in the fail layout and the delete shows a progress
        // dialog; upload tasks never reach this listener.
        if(TASK_TAG_QUERY_USER_CHECK_PIC.equals(task.getTag())){// 查询检查图片
            loadFailLayout.loadingBegin();/*开始加载*/
        }else if(TASK_TAG_DELETE_USER_CHECK_PIC.equals(task.getTag())){// 删除检查图片
            showProgressDialog("正在处理…");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
        // Each branch sends the POST and parses the body in the execute step, so onTaskFinished
        // gets a ModelWebResp rather than raw text. An unknown tag returns null.
        if(TASK_TAG_QUERY_USER_CHECK_PIC.equals(task.getTag())){// 查询检查图片
            return WebHttpAnalyse.analyseQueryUserCaseCheckPicRespData(WebHttpRequest.sendPostWebRequest(url,params));
        }else if(TASK_TAG_DELETE_USER_CHECK_PIC.equals(task.getTag())){// 删除检查图片
            return WebHttpAnalyse.analyseBaseRespData(WebHttpRequest.sendPostWebRequest(url,params));
        }
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object connectData) {
        // Routes each result by tag to its completion handler. A null or unexpected result is
        // handled by that handler's catch block.
        if(TASK_TAG_QUERY_USER_CHECK_PIC.equals(task.getTag())){// 查询检查图片
            queryUserCheckPicComplete(connectData);
        }else if(TASK_TAG_DELETE_USER_CHECK_PIC.equals(task.getTag())){// 删除检查图片
            deleteUserCheckPicComplete(connectData);
        }
    }
    @Override
    public void onTaskCancel(TaskWebAsync task) {}
}
