package com.brarivik.hospitalonline.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One node of the medical-history form read from assets/emrItemList.json: a section (anamnesis,
 * allergy_history …), a group inside it (itemType 1, choice chips in childList, or 2, free text
 * kept in remark) or a chip (checked).
 */
public class EmrInfoItem implements MultiItemEntity {
    private String name;
    private String type;
    private int itemType;
    private boolean singleChoose;
    private boolean checked;
    private String remark;
    private List<EmrInfoItem> childList;

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSingleChoose() {
        return singleChoose;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<EmrInfoItem> getChildList() {
        return childList;
    }
}
