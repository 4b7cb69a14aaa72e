package com.brarivik.paxz.model;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器上的App版本信息
 */
public class ModelApp {

	private Long id;
	private String appId;
	private String lastestVersion;	//最新版本号 a.b.c
	private String fileName;		//安装包文件名
	private String fileSize;		//安装包大小
	private String updateSign;		//更新说明

	public void saveIntent(Intent intent) {
		intent.putExtra("app", JSONObject.toJSONString(this));
	}

	public static ModelApp readIntent(Intent intent) {
		if (intent != null) {
			return JSONObject.parseObject(intent.getStringExtra("app"), ModelApp.class);
		}
		return null;
	}

	public void saveBundle(Bundle bundle) {
		bundle.putString("app", JSONObject.toJSONString(this));
	}

	public static ModelApp readBundle(Bundle bundle) {
		if (bundle != null) {
			return JSONObject.parseObject(bundle.getString("app"), ModelApp.class);
		}
		return null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getLastestVersion() {
		return lastestVersion;
	}

	public void setLastestVersion(String lastestVersion) {
		this.lastestVersion = lastestVersion;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getUpdateSign() {
		return updateSign;
	}

	public void setUpdateSign(String updateSign) {
		this.updateSign = updateSign;
	}
}
