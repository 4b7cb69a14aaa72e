/*
 * Base for the app's activities: onCreate runs a fixed setup sequence (push start, loading dialog,
 * content layout, view binding, status bar style, ARouter injection), registers with EventBus and
 * then hands over to the subclass's initView and initData, while onDestroy releases the same
 * resources and ends in the onClosed hook. Subclasses pick the layout and status bar style through
 * abstract methods. An ExitEvent posted on EventBus finishes every registered activity, and
 * MainActivity additionally clears the session and opens the login route. Helpers cover the
 * loading dialog, hiding the keyboard, a two-press exit to the home screen and an upgrade check.
 */
package com.brarivik.hospitalonline.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Upgrade;
import com.brarivik.hospitalonline.bean.event.ExitEvent;
import com.brarivik.hospitalonline.http.api.SystemApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.HttpResultObserver;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.http.config.SchedulersUtils;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.dialog.BrarivikProgressDialog;
import com.brarivik.hospitalonline.utils.LogUtils;
import com.brarivik.hospitalonline.utils.PaxzUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.jaeger.library.StatusBarUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Created in initLoadingDialog during onCreate; the null checks below only matter for calls
     * made before that.
     */
    private BrarivikProgressDialog loadingDialog;
    private Unbinder unbinder;

    /**
     * Time of the first back press in the current two-second window, or 0 when no press is
     * pending; read and reset only by backToDesktop.
     */
    private long exitOnceClickTime;

    ImageView test;

    /**
     * Built once per activity instance from the shared RetrofitClient and used by checkVersion.
     */
    private SystemApi systemApi = RetrofitClient.getInstance().create(SystemApi.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        initLoadingDialog();
        setContentView(getContentLayout());
        // ButterKnife binds against the inflated content view, so this must follow setContentView.
        unbinder = ButterKnife.bind(this);

        // Values other than 1, 2 or 3 leave the status bar as the theme sets it.
        switch (getPageLevel()) {
            case 1:
                StatusBarUtil.setTranslucentForImageView(this, 0, null);//沉浸状态栏
                break;
            case 2:
                StatusBarUtil.setLightMode(this);//状态栏主体偏灰
                StatusBarUtil.setTransparent(this);//沉浸状态栏
                break;
            case 3:
                StatusBarUtil.setTransparent(this);//沉浸状态栏
                break;
        }
        EventBus.getDefault().register(this);
        // Injection runs before initView and initData, so route extras injected by ARouter are
        // already set when the subclass reads them.
        ARouter.getInstance().inject(this);
        initView();
        initData();

    }

    public void initLoadingDialog() {
        loadingDialog = new BrarivikProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
    }

    public void showLoadingDialog() {
        // Reuses whatever message was last set, so after showLoadingDialog(String) it shows that
        // text rather than the default loading string.
        if (loadingDialog != null) loadingDialog.show();
    }

    public void showLoadingDialog(String message) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        // The isShowing check lets onDestroy call this whether or not the dialog was ever shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     *
     * @return 1：沉浸状态栏配图，2：状态栏主体偏灰且沉浸，3：沉浸
     */
    protected abstract int getPageLevel();

    protected abstract int getContentLayout();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoadingDialog();
        unbinder.unbind();
        // Pairs with the register call in onCreate; EventBus keeps a reference to registered
        // objects, so without this a destroyed activity would still receive ExitEvent and stay in
        // memory.
        EventBus.getDefault().unregister(this);
        // Subclass hook, run last, after bindings and EventBus registration are released.
        onClosed();
    }

    protected void onClosed() {
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs the window token of the focused view, so nothing is done
        // when no view has focus or it has no token yet.
        if (!imm.isActive() || getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null) return;
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //接受event事件后关闭该页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(ExitEvent event) {
        // Every live activity receives the event, so one post finishes them all; only MainActivity
        // also resets the session below.
        finish(); //关闭该Activity
        if (this instanceof MainActivity) {
            LogUtils.i("跳转登录");
            // Opens the login route, sets the stored patient_id to -1, drops the HTTP cookies and
            // clears the paxz user, so the next login starts without the previous account's data.
            ARouter.getInstance().build("/activity/login").navigation();
            SPUtils.put(BaseActivity.this, "patient_id", -1);
            RetrofitClient.getInstance().clearCookie();
            PaxzUtils.clearPaxzUser(this);
        }
    }

    public void backToDesktop() {
        // Example: a press at time T shows the toast; a press at T+1500 has a gap of 1500, not
        // over 2000, so the time resets to 0 and the home screen opens; a press at T+2500 instead
        // starts a new window with another toast.
        if (exitOnceClickTime == 0) {
            exitOnceClickTime = System.currentTimeMillis();
            ToastUtils.showToast(this, "2秒内再次点击返回按钮回到桌面");
        } else if (System.currentTimeMillis() - exitOnceClickTime > 2000) {
            exitOnceClickTime = System.currentTimeMillis();
            ToastUtils.showToast(this, "2秒内再次点击返回按钮回到桌面");
        } else {
            exitOnceClickTime = 0;
            // A MAIN intent with the HOME category brings up the launcher without finishing this
            // activity, so the task stays in the background.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    public String getPaxzUserId() {
        // The application object must be a BaseApplication; the id is returned as text, or null
        // when no user is stored.
        ModelUser user = ((BaseApplication) getApplication()).getUser_2();
        if (user != null) {
            return String.valueOf(user.getId());
        }
        return null;
    }

    public void checkVersion() {
        systemApi.getUpgradeInfo(0)
                .compose(SchedulersUtils.applySchedulers())
                .subscribe(new HttpResultObserver<Upgrade>() {
                    @Override
                    protected void onSuccess(BaseCallModel<Upgrade> model) {
                        // Failures reach the empty onFail, so the check stays silent unless a
                        // newer version is reported.
                        if (model != null) {
                            Upgrade upgrade = model.getData();
                            if (upgrade != null) {
                                int version_code = Integer.parseInt(upgrade.getVersion_code());
                                // Only a version_code greater than this constant opens the upgrade
                                // page, which receives the whole Upgrade object under the key
                                // upgrade_info.
                                if (version_code > 201911050) {
                                    ARouter.getInstance()
                                            .build("/activity/upgrade")
                                            .withParcelable("upgrade_info", upgrade)
                                            .navigation();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(String message) {

                    }
                });
    }
}
