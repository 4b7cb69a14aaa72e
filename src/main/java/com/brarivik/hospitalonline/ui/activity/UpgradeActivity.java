/*
 * Shows a full-screen upgrade prompt for the Upgrade passed in through the intent, then downloads
 * and installs the new APK. initView fills in the description and wires the confirm and cancel
 * buttons. Confirm starts downloadProcess while apkPath is null, or calls installProcess once
 * apkPath exists; downloadProcess streams progress into the progress bar and sets apkPath on
 * completion. On Android O and later, installProcess checks the unknown-sources install
 * permission, sends the user to settings when it is missing, and resumes in onActivityResult.
 * isDownloading and the version type together decide what the back key does.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brarivik.hospitalonline.MyApp;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.DownloadInfo;
import com.brarivik.hospitalonline.bean.Upgrade;
import com.brarivik.hospitalonline.http.DownloadManager;
import com.brarivik.hospitalonline.http.config.DownLoadObserver;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.FileProvider8;
import com.brarivik.hospitalonline.utils.FileUtils;
import com.brarivik.hospitalonline.utils.LogUtils;
import com.brarivik.hospitalonline.utils.NetUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;

import butterknife.BindView;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class UpgradeActivity extends BaseActivity {

    @Autowired(name = "upgrade_info")
    Upgrade upgrade;

    @BindView(R.id.tv_upgrade_feature)
    TextView tvUpgradeFeature;
    @BindView(R.id.tv_cancel_button)
    TextView tvCancelButton;
    @BindView(R.id.tv_confirm_button)
    TextView tvConfirmButton;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;
    @BindView(R.id.pg_download)
    ProgressBar pgDownload;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;

    /**
     * Request code shared by the settings-screen launch and the two result callbacks that resume
     * installation; each callback reacts only when the code matches.
     */
    private int INSTALL_APK_REQUESTCODE = 10010;
    /**
     * Null until a download completes; the confirm button tests it to choose between downloading
     * and installing.
     */
    private File apkPath;
    /**
     * True from the first progress event until completion or error; onBackPressed reads it for
     * version type "0".
     */
    private boolean isDownloading = false;

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_update_dialog;
    }

    @Override
    protected int getPageLevel() {
        return 3;
    }

    @Override
    protected void initView() {
        // Stretches the window to fill the screen in both directions, so the dialog-style layout
        // covers the whole page.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Needs upgrade to be injected before this runs, with a non-null version type, because a
        // switch on a null String throws NullPointerException.
        initBtn(upgrade.getVersion_type());
        tvUpgradeFeature.setText(upgrade.getDescription());

        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap cannot start two downloads or two installs.
        RxView.clicks(tvConfirmButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // With no downloaded file yet, the network state picks the path: -1 shows
                        // the disconnected toast and stops there, 0 warns about mobile data and
                        // still downloads, and 1 downloads directly; any other value does nothing.
                        if (apkPath == null) {
                            switch (NetUtils.getNetWorkState(UpgradeActivity.this)) {
                                case -1://无网络连接
                                    ToastUtils.showLongToast(UpgradeActivity.this, getString(R.string.use_net_disconnect));
                                    break;
                                case 0://流量
                                    ToastUtils.showLongToast(UpgradeActivity.this, getString(R.string.use_tip_net));
                                    downloadProcess();
                                    break;
                                case 1://wifi
                                    downloadProcess();
                                    break;
                            }
                        } else {
                            installProcess();
                        }
                    }
                });

        // Cancel goes through onBackPressed, so it follows the same version-type rules as the back
        // key.
        RxView.clicks(tvCancelButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes installation for the install request code; installProcess checks the permission
        // again itself.
        if (requestCode == INSTALL_APK_REQUESTCODE) {
            installProcess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the unknown-sources settings screen, this installs only if the permission
        // is now granted; otherwise the prompt stays and confirm can be tapped again.
        if (requestCode == INSTALL_APK_REQUESTCODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
            installApk(apkPath);
        }
    }

    /**
     * Disables confirm while the download runs; the callbacks below switch between the button row
     * and the progress row.
     */
    private void downloadProcess() {
        //不能再点击
        tvConfirmButton.setEnabled(false);
        tvConfirmButton.setText("请等待");

        DownloadManager.getInstance()
                .download(upgrade.getDownload_url(), new DownLoadObserver() {
                    @Override
                    public void onNext(DownloadInfo downloadInfo) {
                        super.onNext(downloadInfo);
                        //显示进度条
                        llBtn.setVisibility(View.GONE);
                        rlProgress.setVisibility(View.VISIBLE);

                        // Max and progress are cast to int, and the label is progress*100/total,
                        // truncated: 512 of 2048 bytes gives 25%.
                        pgDownload.setMax((int) downloadInfo.getTotal());
                        pgDownload.setProgress((int) downloadInfo.getProgress());
                        tvDownload.setText((int) (downloadInfo.getProgress() * 100 / downloadInfo.getTotal()) + "%");
                        isDownloading = true;
                    }

                    @Override
                    public void onComplete() {
                        //隐藏
                        llBtn.setVisibility(View.VISIBLE);
                        rlProgress.setVisibility(View.GONE);

                        //设置按钮状态
                        tvConfirmButton.setEnabled(true);
                        tvConfirmButton.setText("点击安装");

                        // Builds the file from the app root directory and the downloaded file
                        // name, then tries to install at once; the re-enabled button lets the user
                        // retry the install by hand.
                        if (downloadInfo != null) {
                            apkPath = new File(FileUtils.getAppRootDir(MyApp.instance), downloadInfo.getFileName());

                            installProcess();
                        }
                        isDownloading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.e(e.toString());

                        // Cancels the download by URL before re-enabling confirm; apkPath is still
                        // null, so the next tap calls downloadProcess again.
                        DownloadManager.getInstance().cancel(upgrade.getDownload_url());

                        ToastUtils.showLongToast(UpgradeActivity.this, getString(R.string.use_net_disconnect));

                        //显示
                        llBtn.setVisibility(View.VISIBLE);
                        rlProgress.setVisibility(View.GONE);

                        //点击按钮切换状态
                        tvConfirmButton.setEnabled(true);
                        tvConfirmButton.setText("继续下载");

                        isDownloading = false;
                    }
                });
    }

    private void installProcess() {
        // Android O and later need the per-app unknown-sources permission. Without it, the
        // settings page for this package opens with the shared request code and onActivityResult
        // finishes the job. Older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk(apkPath);
            } else {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, INSTALL_APK_REQUESTCODE);
            }
        } else {
            installApk(apkPath);
        }
    }

    private void initBtn(String versionType) {
        // "0" keeps cancel visible and "1" hides it; other values leave the layout's default
        // visibility.
        switch (versionType) {
            case "0":
                tvCancelButton.setVisibility(View.VISIBLE);
                break;
            case "1":
                tvCancelButton.setVisibility(View.GONE);
                break;
        }

        //初始化都是隐藏进度条，显示按钮
        rlProgress.setVisibility(View.GONE);
        llBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the download for this URL when the screen goes away; the null check lets this run
        // even if upgrade was never set.
        if (upgrade != null) {
            DownloadManager.getInstance().cancel(upgrade.getDownload_url());
        }
    }

    @Override
    public void onBackPressed() {
        // Version type "0" calls backToDesktop while downloading and otherwise closes the prompt.
        // Type "1" always calls backToDesktop, so this method never finishes the prompt. Any other
        // type ignores the key. A missing upgrade just finishes.
        if (upgrade != null) {
            switch (upgrade.getVersion_type()) {
                case "0":
                    if (isDownloading) {
                        backToDesktop();
                    } else {
                        finish();
                    }
                    break;
                case "1":
                    backToDesktop();
                    break;
            }
        } else {
            finish();
        }
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Every caller passes apkPath, which onComplete sets before a download's first install
        // attempt; FileProvider8 then puts that file and the APK MIME type on this view intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //赋予URI的临时读权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //赋予URI的临时写权限
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        FileProvider8.setIntentDataAndType(this, intent, "application/vnd.android.package-archive", apkFile, true);

        startActivity(intent);
    }
}
