/*
 * Shows a PDF report whose URL arrives in the fragment's arguments. If the file named in the URL
 * is already in the cache directory, it is loaded from there; otherwise RemotePDFViewPager
 * downloads it and reports back through the DownloadFile.Listener methods. A successful download
 * records the local path, builds a pager adapter and adds the pager to the root layout. The right
 * title button copies that file into an ecg_report folder under the app root path and asks the
 * media scanner to index it.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;

public class FragmentPDF extends BaseFragment implements HaiWaiUAppTitleView.OnTitleViewClick, DownloadFile.Listener {
	public static final String TAG = "FragmentPDF";
	private static final String PDF_URL = "pdf_url";
	private String pdfUrl;
	// 远端PDF
	private RemotePDFViewPager mRemotePDFViewPager;
	// 本地PDF
	private PDFViewPager mLocalPDFViewPager;
	private PDFPagerAdapter pdfPagerAdapter;
	private LinearLayout root;
	private String localFilePath;

	public FragmentPDF() {
	}

	/**
	 * The URL goes into the arguments and is read back in onViewCreated.
	 */
	public static FragmentPDF newInstance(String pdfUrl) {
		FragmentPDF fragment = new FragmentPDF();
		Bundle bundle = new Bundle();
		bundle.putString(PDF_URL, pdfUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//获取PDF链接，动态展示
		Bundle bundle = getArguments();
		if (bundle != null) {
			pdfUrl = bundle.getString(PDF_URL);
			// showPDF can run before initView because root was already set in onCreateView.
			showPDF();
		}

		initView(view);
		setListener();
		loadContent();
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {

	}

	@Override
	public void initTitle() {
		title = "诊断报告";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		root = (LinearLayout) inflater.inflate(R.layout.fragment_pdf, parentVG);

		return root;
	}

	@Override
	public void initView(View view) {
		appTitleView = (HaiWaiUAppTitleView) view.findViewById(R.id.paxz_app_title);
		appTitleView.setTitleText("诊断报告");
		appTitleView.setRightBtnText("下载");
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
	}

	@Override
	public void loadContent() {

	}

	@Override
	public void hideKeyBoard() {

	}

	@Override
	public void onLeftBtnClick(View view) {
		((BaseActivity) getActivity()).removeFragment(this, null);
	}

	@Override
	public void onRightBtnClick(View view) {
		int id = view.getId();
		if (id == R.id.paxz_app_title) {
			// The path is set only by a successful download, so a cached PDF or a download that is
			// pending or failed makes this a no-op.
			if (TextUtils.isEmpty(localFilePath)) {
				return;
			}
			String saveFilePath = ToolsFileOperation.obtainAppRootPath() + "ecg_report";
			File saveFileDir = new File(saveFilePath);
			if (!saveFileDir.isDirectory()) {
				saveFileDir.mkdir();
			}
			// The file name is the MD5 of the local path, so saving the same source again targets
			// the same file.
			saveFilePath += File.separator + ToolsMD5.Md5_32(localFilePath) + ".pdf";
			ToolsFileOperation.copyFile(localFilePath, saveFilePath);
			getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveFilePath)));
			((BaseActivity) getActivity()).showLongToast("成功下载到：" + saveFilePath.substring(saveFilePath.indexOf("brarivik")));
		}
	}

	@Override
	public void onSuccess(String url, String destinationPath) {
		// The download can finish after the fragment has been detached, when its context and
		// activity are no longer available.
		if (!isAdded()) {
			return;
		}
		localFilePath = destinationPath;
		pdfPagerAdapter = new PDFPagerAdapter(getContext(), destinationPath);
		mRemotePDFViewPager.setAdapter(pdfPagerAdapter);
		// The remote pager is added to the layout only once its file has been downloaded.
		root.addView(mRemotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((BaseActivity) getActivity()).closeProgressDialog();
	}

	@Override
	public void onFailure(Exception e) {
		if (!isAdded()) {
			return;
		}
		((BaseActivity) getActivity()).closeProgressDialog();
	}

	@Override
	public void onProgressUpdate(int progress, int total) {
		LogUtil.i("下载：" + progress + "/" + total);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the pager that showPDF created is non-null; its adapter, which the remote pager gets
		// only once the download succeeds, is closed when the fragment is destroyed.
		if (mRemotePDFViewPager != null && mRemotePDFViewPager.getAdapter() != null) {
			((PDFPagerAdapter) mRemotePDFViewPager.getAdapter()).close();
		}
		if (mLocalPDFViewPager != null) {
			((PDFPagerAdapter) mLocalPDFViewPager.getAdapter()).close();
		}
	}

	public void showPDF() {
		// The cache file name comes from the URL, so a later visit to the same URL finds the
		// earlier download.
		File pdfFile = new File(getContext().getCacheDir(), FileUtil.extractFileNameFromURL(pdfUrl));
		if (pdfFile.exists()) {
			LogUtil.i("本地加载");
			mLocalPDFViewPager = new PDFViewPager(getContext(), pdfFile.getAbsolutePath());
			root.addView(mLocalPDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			LogUtil.i("网络加载");
			((BaseActivity) getActivity()).showProgressDialog("加载中...");
			mRemotePDFViewPager = new RemotePDFViewPager(getContext(), pdfUrl, this);
		}
	}

}
