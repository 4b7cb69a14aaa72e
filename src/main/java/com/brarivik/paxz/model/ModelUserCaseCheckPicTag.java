/*
 * Describes one tag that groups a list of case-check pictures. It has its own id, parent id, name
 * and icon, a selection flag, and a public index field that callers read and write directly.
 */
package com.brarivik.paxz.model;

import java.util.List;

public class ModelUserCaseCheckPicTag {

	private String id;
	private String parentId;
	private String name;
	private String icon;
	/**
	 * Starts as null rather than empty, so readers must check for null before iterating until
	 * setPicList is called.
	 */
	private List<ModelUserCaseCheckPic> picList = null;
	private boolean isSelect = false;
	public int index = 0;
	
	public String getId() {
		return id;
	}
	public void setId(String value) {
		this.id = value == null ? null : value.trim();
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String value) {
		this.parentId = value == null ? null : value.trim();
	}
	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value == null ? null : value.trim();
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String value) {
		this.icon = value == null ? null : value.trim();
	}
	public List<ModelUserCaseCheckPic> getPicList() {
		return picList;
	}
	public void setPicList(List<ModelUserCaseCheckPic> picList) {
		this.picList = picList;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
