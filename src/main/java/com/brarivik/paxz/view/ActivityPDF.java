/*
 * Shows a PDF report whose URL arrives in the PDF_URL extra, and lets the user share it. showPDF
 * looks in the cache directory for a file named after the URL. If one is there, it opens it at
 * once in a PDFViewPager. Otherwise a RemotePDFViewPager downloads it, and the
 * DownloadFile.Listener callbacks either attach the pager on success or report failure. Sharing
 * works only from that cached file, which is first copied into an ecg_report folder under the app
 * root path.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.Utils;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import es.voghdev.pdfviewpager.library.DefaultTransformer;
import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;

/**
 * 报告
 */
public class ActivityPDF extends BaseActivity implements DownloadFile.Listener {

    private RemotePDFViewPager mRemotePDFViewPager;

    private PDFViewPager mLocalPDFViewPager;

    private PDFPagerAdapter pdfPagerAdapter;

    private String pdfUrl;

    private File pdfFile;

    private LinearLayout root;

    public static final String PDF_URL = "pdf_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.fragment_pdf);
        recoverData(savedInstanceState);
        initView();
        setListener();
        loadContent();
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        root = (LinearLayout) findViewById(R.id.ll_root);
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        appTitleView.setRightBtnText("分享报告");
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }

            @Override
            public void onRightBtnClick(View v) {

                // Uses the same cache name as showPDF; if the report has not been downloaded yet,
                // the share button does nothing.
                File file = new File(getCacheDir(), FileUtil.extractFileNameFromURL(pdfUrl));
                if (!file.exists()) {
                    return;
                }


                String rootPath = ToolsFileOperation.obtainAppRootPath()+"ecg_report";
                File rootPathFile = new File(rootPath);
                if (!rootPathFile.isDirectory()) {
                    // mkdir creates only the last folder level, so the app root path must already
                    // exist for the folder to be made.
                    rootPathFile.mkdir();
                }

                String pdfName = Utils.extractFileNameFromURL(pdfUrl);
                String localPdfPath = rootPath + File.separator + pdfName + ".pdf";

                File localPdfFile = new File(localPdfPath);
                // The copy is made once per file name; a later share reuses the existing copy even
                // if the cached file has changed.
                if (!localPdfFile.exists()) {
                    ToolsFileOperation.copyFile(file.getAbsolutePath(), localPdfPath);
                }

                //分享
                Uri pdfUri = null;
                // From Android 7.0 (API 24), file URIs can no longer be handed to other apps, so a
                // FileProvider content URI is used. Its authority, the package name plus
                // .provider, must match a provider declared in the manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //7.0的分享
                    pdfUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName()+".provider", localPdfFile);
                } else {
                    pdfUri = Uri.fromFile(localPdfFile);
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("application/pdf"); // 分享文件类型
                intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                startActivity(Intent.createChooser(intent, "分享诊断报告"));
            }
        });
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText("诊断报告");
        // pdfUrl must be set before showPDF and before any share tap, because both derive the file
        // name from it.
        pdfUrl = getIntent().getStringExtra(PDF_URL);
        showPDF();
    }


    public void showPDF() {
        pdfFile = new File(getCacheDir(), FileUtil.extractFileNameFromURL(pdfUrl));

        if (pdfFile.exists()) {
            //本地加载
            LogUtil.i("本地加载");
            mLocalPDFViewPager = new PDFViewPager(ActivityPDF.this, pdfFile.getAbsolutePath());
            mLocalPDFViewPager.setPageTransformer(true, new DefaultTransformer());
            mLocalPDFViewPager.setOffscreenPageLimit(9);
            pdfPagerAdapter = (PDFPagerAdapter) mLocalPDFViewPager.getAdapter();
            // -1 and -2 are MATCH_PARENT for the width and WRAP_CONTENT for the height.
            root.addView(mLocalPDFViewPager, -1, -2);
        } else {
            LogUtil.i("网络加载");
            //网络加载
            showProgressDialog("加载中...");
            // The remote pager is not added to root here; onSuccess attaches it once the download
            // finishes, and the progress dialog stays up until then.
            mRemotePDFViewPager = new RemotePDFViewPager(ActivityPDF.this, pdfUrl, this);
            mRemotePDFViewPager.setPageTransformer(true, new DefaultTransformer());
            mRemotePDFViewPager.setOffscreenPageLimit(9);
        }


    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // destinationPath is where the download was written. The adapter stored here is the one
        // closed in onDestroy.
        pdfPagerAdapter = new PDFPagerAdapter(this, destinationPath);
        mRemotePDFViewPager.setAdapter(pdfPagerAdapter);
        root.addView(mRemotePDFViewPager, -1, -2);
        closeProgressDialog();
    }

    @Override
    public void onFailure(Exception e) {
        closeProgressDialog();
        showLongToast("报告不存在");
        appTitleView.getRightBtn().setVisibility(View.GONE);
        // Removing any file left at the cache path makes the next visit download again, instead of
        // opening that file as a local copy.
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        LogUtil.i("下载：" + progress + "/" + total);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pdfPagerAdapter comes from either the local path or a successful download. It is still
        // null if neither happened, so the check avoids closing nothing.
        if (pdfPagerAdapter != null) {
            pdfPagerAdapter.close();
        }

    }
}
