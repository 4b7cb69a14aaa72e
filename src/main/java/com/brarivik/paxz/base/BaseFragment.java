/*
 * Abstract fragment base whose helpers forward toasts, dialogs, sharing, login redirects and
 * closing to the hosting BaseActivity, and do nothing when the host is absent or another type.
 * Other helpers manage child fragments through the child FragmentManager in single transactions
 * committed with state loss allowed, and start activities with a right-slide transition unless
 * given a two-id animation pair. onCreateView sets the title and screen size; subclasses supply
 * hideKeyBoard, run when the view is destroyed, plus four data-loading hooks. Login state and user
 * id come from the application's held user.
 */
package com.brarivik.paxz.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.share.ShareDialog;
import com.brarivik.paxz.view.ActivityWeb;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEdit;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiUDialogToast;

import java.util.List;

/**
 * 1、基础Fragment
 * 2、基础的复用操作统一处理
 */

@SuppressWarnings("unused")
abstract public class BaseFragment extends Fragment {

    public final static int PAGE_SIZE = 20;

    /**
     * Width and height in pixels, filled by loadScreenSize during onCreateView; both stay 0 if no
     * activity is attached at that point.
     */
    protected int screenWidth = 0;//屏幕宽度
    protected int screenHeight = 0;//屏幕高度
    protected String title = "";
    protected HaiWaiUAppTitleView appTitleView = null;//头标体

    /**
     * Left null here; BaseFragmentFullScreen passes it as the inflate root, so its layout is
     * inflated without being attached to a parent.
     */
    protected ViewGroup parentVG = null;

    /**
     * Default title is the app_name string; subclasses can override it, and onCreateView calls it
     * before the view exists.
     */
    public void initTitle() {
        title = getResources().getString(R.string.app_name);
    }

    //获取SDK版本
    final protected int obtainSdkVersionCode() {
        // Returns SDK_INT when it is at least DONUT (4), otherwise CUPCAKE (3); on API 28 it
        // returns 28. Callers compare it with 5, the level where overridePendingTransition was
        // added.
        return ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) ? android.os.Build.VERSION.SDK_INT : android.os.Build.VERSION_CODES.CUPCAKE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    ///////////////////////////////////////////////////////////////////////成员方法//////////
    //Toast显示
    public void showToast(String message) {

        // isInstance is false for a null activity, so this and the other forwarders silently do
        // nothing before attach or after detach.
        if (BaseActivity.class.isInstance(getActivity()))
            ((BaseActivity) getActivity()).showToast(message);
    }

    //移除Toast显示
    public void hideToast() {

        if (BaseActivity.class.isInstance(getActivity()))
            ((BaseActivity) getActivity()).hideToast();
    }

    //Dialog显示控制  显示加载中dialog
    public void showProgressDialog(String message) {

        if (BaseActivity.class.isInstance(getActivity()))
            ((BaseActivity) getActivity()).showProgressDialog(message);
    }

    //Dialog显示控制  关闭加载中dialog
    public void closeProgressDialog() {

        if (BaseActivity.class.isInstance(getActivity()))
            ((BaseActivity) getActivity()).closeProgressDialog();
    }

    //显示确认Dialog
    public void showEnsureDialog(String content,
                                 String ensureTip,
                                 String tag,
                                 HaiWaiUDialogEnsure.OnDialogEnsureListener listener,
                                 Object obj,
                                 boolean cancelable) {

        if (BaseActivity.class.isInstance(getActivity())) {

            ((BaseActivity) getActivity()).showEnsureDialog(content,
                    ensureTip,
                    tag,
                    listener,
                    obj,
                    cancelable);
        }
    }

    //显示选择Dialog
    public void showSelectDialog(String titleString,
                                 String tag,
                                 String[] contentArr,
                                 HaiWaiUDialogSelect.OnDialogSelectListener listener) {

        if (BaseActivity.class.isInstance(getActivity())) {

            ((BaseActivity) getActivity()).showSelectDialog(titleString,
                    tag,
                    contentArr,
                    listener);
        }
    }

    //显示带取消按钮的选择Dialog
    public void showSelectDialogWithCancel(String titleString,
                                           String tag,
                                           String[] contentArr,
                                           HaiWaiUDialogSelect.OnDialogSelectListener listener,
                                           HaiWaiUDialogSelect.OnDialogCancelClickListener cancelClickListener) {

        // Forwards to the activity's five-argument showSelectDialog, which also takes the
        // cancel-click listener.
        if (BaseActivity.class.isInstance(getActivity())) {

            ((BaseActivity) getActivity()).showSelectDialog(titleString,
                    tag,
                    contentArr,
                    listener,
                    cancelClickListener);
        }
    }

    //显示信息Dialog
    public void showToastDialog(String titleString,
                                String messageString,
                                String tag,
                                HaiWaiUDialogToast.OnDialogToastListener listener) {

        if (BaseActivity.class.isInstance(getActivity())) {

            ((BaseActivity) getActivity()).showToastDialog(titleString,
                    messageString,
                    tag,
                    listener);
        }
    }

    //显示输入Dialog
    public void showEditDialog(String titleString,
                               String tag,
                               int inputType,
                               Object obj,
                               String defVal,
                               HaiWaiUDialogEdit.OnDialogEditEnsureListener listener) {

        if (BaseActivity.class.isInstance(getActivity())) {

            ((BaseActivity) getActivity()).showEditDialog(titleString,
                    tag,
                    inputType,
                    obj,
                    defVal,
                    listener);
        }
    }

    /**
     * 显示分享dialog
     *
     * @param shareTitle         分享标题
     * @param shareContent       分享内容
     * @param shareTargetUrl     分享跳转链接
     * @param shareImageUrl      分享缩略图
     * @param onDialogShareListener        分享dialog监听事件
     */
    public void showShareDialog(String shareTitle,
                                String shareContent,
                                String shareTargetUrl,
                                String shareImageUrl,
                                ShareDialog.OnDialogShareListener onDialogShareListener) {

        if (BaseActivity.class.isInstance(getActivity())) {

            ((BaseActivity) getActivity()).showShareDialog(shareTitle,
                    shareContent,
                    shareTargetUrl,
                    shareImageUrl,
                    onDialogShareListener);
        }
    }

    //tag对应的fragment不存在时 替换contentLayoutId中的内容
    public void replaceFragment(Fragment fragment,
                                String fragmentTag,
                                int contentLayoutId,
                                int[] anims) {

        // Skipped when a child with this tag already exists, so repeated calls don't stack
        // duplicates. Custom animations apply only to an array of exactly two ids (enter, exit).
        // commitAllowingStateLoss avoids an exception after onSaveInstanceState, at the cost that
        // the change may be lost if state is later restored.
        if (getChildFragmentManager().findFragmentByTag(fragmentTag) == null) {

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (anims != null && anims.length == 2)
                fragmentTransaction.setCustomAnimations(anims[0], anims[1]);

            fragmentTransaction.replace(contentLayoutId, fragment, fragmentTag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    //tag对应的fragment不存在时 添加到contentLayoutId中
    public void addFragment(Fragment fragment,
                            String fragmentTag,
                            int contentLayoutId,
                            int[] anims) {

        // Same guard and animation rule as replaceFragment, but add keeps the fragments already in
        // the container.
        if (getChildFragmentManager().findFragmentByTag(fragmentTag) == null) {

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (anims != null && anims.length == 2)
                fragmentTransaction.setCustomAnimations(anims[0], anims[1]);

            fragmentTransaction.add(contentLayoutId, fragment, fragmentTag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    //隐藏fragment数组
    public void hideFragmentArray(Fragment[] fragmentArray) {

        // A null array does nothing. Fragments with no activity are skipped because they are not
        // attached. All hides go in one transaction.
        if (fragmentArray != null) {

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragmentArray) {

                if (fragment.getActivity() != null)
                    fragmentTransaction.hide(fragment);
            }

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    //显示fragment数组
    public void showFragmentArray(Fragment[] fragmentArray) {

        if (fragmentArray != null) {

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragmentArray) {

                if (fragment.getActivity() != null)
                    fragmentTransaction.show(fragment);
            }

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    //显示fragment
    public void showFragment(Fragment fragment) {

        // Shows the fragment only if it is non-null and attached to an activity.
        if (fragment != null) {

            if (fragment.getActivity() != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.show(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    //切换tab
    public void tabFragment(Fragment showFragment, Fragment[] hideFragmentArray) {

        // Shows one fragment and hides the rest in a single transaction, so the tab switch appears
        // at once. hideFragmentArray must be non-null, since it is iterated without a check; a
        // null or unattached showFragment is just not shown.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (showFragment != null && showFragment.getActivity() != null)
            fragmentTransaction.show(showFragment);
        for (Fragment fragment : hideFragmentArray) {
            if (fragment.getActivity() != null) {
                fragmentTransaction.hide(fragment);
            }
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    //页面跳转
    public void startIntent(Intent intent, int[] anims) {

        // The transition is applied after startActivity. anims[0] is the new screen's enter
        // animation and anims[1] this screen's exit; otherwise the new screen slides in from the
        // right and this one does not animate.
        startActivity(intent);

        if (obtainSdkVersionCode() >= 5) {

            if (getActivity() != null) {

                if (anims != null && anims.length == 2)
                    getActivity().overridePendingTransition(anims[0], anims[1]);
                else
                    getActivity().overridePendingTransition(R.anim.activity_appear_from_right, R.anim.no_anim);
            }
        }
    }

    //页面回调跳转
    public void startIntentForResult(Intent intent, int requestCode, int[] anims) {

        // Same transition rule as startIntent, but the result comes back to this fragment's
        // onActivityResult with requestCode.
        startActivityForResult(intent, requestCode);
        if (obtainSdkVersionCode() >= 5) {

            if (anims != null && anims.length == 2) {

                if (getActivity() != null)
                    getActivity().overridePendingTransition(anims[0], anims[1]);
            }

            else {

                if (getActivity() != null)
                    getActivity().overridePendingTransition(R.anim.activity_appear_from_right, R.anim.no_anim);
            }
        }
    }

    //关闭当前fragment
    public void closeCurrentFragment(int[] anims) {

        if (BaseActivity.class.isInstance(getActivity())) {
            ((BaseActivity) getActivity()).removeFragment(this, anims);
        }
    }

    //使用默认转场动画关闭当前fragment
    public void closeCurrentFragmentUseDefaultAnim() {

        // The default pair is no_anim for entry and fragment_disappear_to_right for this
        // fragment's exit.
        if (BaseActivity.class.isInstance(getActivity())) {
            ((BaseActivity) getActivity()).removeFragment(this, new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
        }
    }

    //关闭当前Activity 带转场动画
    public void closeCurrentActivity(int[] anims) {

        if (BaseActivity.class.isInstance(getActivity())) {
            ((BaseActivity) getActivity()).closeCurrentActivity(anims);
        }
    }

    //获得应用层实例
    public BaseApplication application() {

        // Never returns null. When detached, a new BaseApplication that never ran onCreate is
        // returned; its user is null, so isUserLogin then reports false.
        if (getActivity() != null) {

            return (BaseApplication) getActivity().getApplication();
        }

        return new BaseApplication();
    }

    ///////////////////////////////////////////////////////////////////////生命周期//////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Title and screen size are set before the view exists. The super call returns Fragment's
        // default view, so subclasses such as BaseFragmentFullScreen inflate their own layout
        // after calling it.
        initTitle();
        loadScreenSize();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {

        // Runs before super.onDestroyView, while the view and its window token still exist.
        hideKeyBoard();
        super.onDestroyView();
    }

    abstract public void hideKeyBoard();

    ///////////////////////////////////////////////////////////////////////数据加载方法//////////
    abstract public void recoverData(Bundle bundle);

    /**
     * BaseFragmentFullScreen calls these hooks after inflation in the order recoverData, initView,
     * setListener, loadContent.
     */
    abstract public void initView(View rootView);

    abstract public void setListener();

    abstract public void loadContent();


    //加载屏幕尺寸
    public final void loadScreenSize() {

        if (getActivity() != null) {

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    //获取屏幕Metric
    public final DisplayMetrics obtainDisplayMetrics() {

        // Returns null when no activity is attached; otherwise the default display's metrics.
        DisplayMetrics dm = null;
        if (getActivity() != null) {

            dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        return dm;
    }

    //关闭键盘
    public final void closeKeyBroad(TextView textView) {

        if (getActivity() != null) {
            // Hides the keyboard only if the input method is active and the view is non-null;
            // HIDE_NOT_ALWAYS leaves a keyboard that was explicitly forced open.
            InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            if (imm != null && imm.isActive() && textView != null)
                imm.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //判断用户是否登陆
    public final boolean isUserLogin() {

        return (application() != null && application().getUser_2() != null);
    }

    //获取根Fragment
    public final Fragment obtainRootFragment() {

        // Walks up getParentFragment until a fragment has no parent. For A hosting B hosting this
        // one, it returns A; for a top-level fragment it returns null.
        Fragment fragment = getParentFragment();

        while (fragment != null && fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }

        return fragment;
    }

    //通过根Fragment跳转Activity并等待结果 没有根Fragment时由当前Fragment跳转
    public void startIntentForResultFromRootFragment(Intent intent, int requestCode, int[] anims) {

        // Starting from the root fragment delivers the result to the root fragment's
        // onActivityResult. The transition is still applied through this fragment's activity.
        Fragment rootFragment = obtainRootFragment();
        if (rootFragment != null) {

            rootFragment.startActivityForResult(intent, requestCode);
            if (obtainSdkVersionCode() >= 5) {

                if (anims != null && anims.length == 2) {

                    if (getActivity() != null)
                        getActivity().overridePendingTransition(anims[0], anims[1]);
                }

                else {

                    if (getActivity() != null)
                        getActivity().overridePendingTransition(R.anim.activity_appear_from_right, R.anim.no_anim);
                }
            }

        } else {

            startIntentForResult(intent, requestCode, anims);
        }
    }

    //在子FragmentManager中按tag查找fragment
    public Fragment findFragmentByTag(String tag) {

        if (getChildFragmentManager() != null)
            return getChildFragmentManager().findFragmentByTag(tag);
        else
            return null;
    }

    //将对象数组添加到列表
    public final void addObjectArrayToList(List<Object> objectList, List<?> objectArray) {

        // Appends every element in order; does nothing if either list is null.
        if (objectList != null && objectArray != null) {

            for (Object object : objectArray)
                objectList.add(object);
        }
    }

    //返回用户登陆页面
    public void backToUserLogin() {

        if (BaseActivity.class.isInstance(this.getActivity())) {
            ((BaseActivity) this.getActivity()).backToUserLogin();
        }
    }

    //返回用户登陆页面
    public void backToWebUserLogin() {

        // Passes ActivityWeb.class to the activity's backToUserLogin overload.
        if (BaseActivity.class.isInstance(this.getActivity())) {
            ((BaseActivity) this.getActivity()).backToUserLogin(ActivityWeb.class);
        }
    }

    //跳转webview
    public void enterWebForResult(String webUrl,int requestCode){
        // The page address goes in the "URL" extra, and the default slide-in transition is used
        // because anims is null.
        Intent intent = new Intent(this.getActivity(), ActivityWeb.class);
        intent.putExtra("URL", webUrl);
        startIntentForResult(intent,requestCode, null);
    }

    //跳转webview
    public void enterWebForResult(String webUrl,Bundle bundle,int requestCode){
        Intent intent = new Intent(this.getActivity(), ActivityWeb.class);
        intent.putExtra("URL", webUrl);
        // The bundle is merged after "URL", so a "URL" key in the bundle replaces webUrl.
        intent.putExtras(bundle);
        startIntentForResult(intent,requestCode, null);
    }


    public String obtainUserId() {

        // Returns the user's id as text, e.g. id 42 gives "42". It is null when no user is held,
        // and also when getActivity is null, since the resulting exception is caught.
        String userId = null;
        try {
            BaseApplication baseApplication = ((BaseApplication) getActivity().getApplication());
            ModelUser user = baseApplication.getUser_2();
            if(user!=null){
                userId = String.valueOf(user.getId());
            }
        }catch(Exception e){

        }

        return userId;

    }


}
