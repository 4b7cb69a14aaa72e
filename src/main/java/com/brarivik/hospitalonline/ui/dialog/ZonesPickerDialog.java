/*
 * Three linked EasyPickerViews choose a province, a city in it and an area in that city, using a
 * ZoneListBean loaded by DataUtils. The bean holds nested lists: provinces, cities indexed by
 * province, and areas indexed by province and then city. The pickers' current indices index into
 * these lists. Settling a higher picker refills the ones below it, and confirm turns the three
 * indices into AreaBean objects for the listener.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.app.Dialog;
import android.widget.TextView;

import butterknife.BindView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Address;
import com.brarivik.hospitalonline.bean.ZoneListBean;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.component.EasyPickerView;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.netease.nim.avchatkit.common.log.LogUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ZonesPickerDialog extends BaseDialogFragment {

    @BindView(R.id.cpv_province)
    EasyPickerView cpvProvince;
    @BindView(R.id.cpv_city)
    EasyPickerView cpvCity;
    @BindView(R.id.cpv_area)
    EasyPickerView cpvArea;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    /**
     * Receives the chosen triple or the cancel; while it is null, both buttons only dismiss the
     * dialog.
     */
    protected OnZonesPickerDialogClickListener onZonesPickerDialogClickListener;
    public void setOnZonesPickerDialogClickListener(OnZonesPickerDialogClickListener onZonesPickerDialogClickListener) {
        this.onZonesPickerDialogClickListener = onZonesPickerDialogClickListener;
    }

    public interface OnZonesPickerDialogClickListener {
        abstract void onConfirmClick(Dialog dialog, Address.ZonesBean.AreaBean province, Address.ZonesBean.AreaBean city, Address.ZonesBean.AreaBean area);

        abstract void onCancelClick(Dialog dialog);
    }

    /**
     * Set in initView and read by the scroll listeners and the confirm handler, which all index it
     * with picker positions.
     */
    private ZoneListBean zonesList;

    @Override
    public void initView() {
        // Listeners are attached before the data is loaded; they run only on scrolling, after
        // zonesList has been set below.
        initConfig();
        zonesList = DataUtils.getZonesList(getContext());
        cpvProvince.setDataList(getStringList(zonesList.getProvinces()));
        // The pickers start on the first province and its first city, so cities[0] and areas[0][0]
        // must exist; empty zone lists make get(0) throw IndexOutOfBoundsException here.
        cpvCity.setDataList(getStringList(zonesList.getCities().get(0)));
        cpvArea.setDataList(getStringList(zonesList.getAreas().get(0).get(0)));

        RxView.clicks(tvConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (onZonesPickerDialogClickListener != null) {
                            // Each level is indexed through the pickers above it. For example,
                            // province 2, city 1 and area 4 resolve to provinces[2], cities[2][1]
                            // and areas[2][1][4].
                            Address.ZonesBean.AreaBean province = zonesList.getProvinces().get(cpvProvince.getCurIndex());
                            Address.ZonesBean.AreaBean city = zonesList.getCities().get(cpvProvince.getCurIndex()).get(cpvCity.getCurIndex());
                            Address.ZonesBean.AreaBean area = zonesList.getAreas().get(cpvProvince.getCurIndex()).get(cpvCity.getCurIndex()).get(cpvArea.getCurIndex());
                            onZonesPickerDialogClickListener.onConfirmClick(getDialog(), province, city, area);
                        } else {
                            dismiss();
                        }
                    }
                });

        RxView.clicks(tvCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (onZonesPickerDialogClickListener != null) {
                            onZonesPickerDialogClickListener.onCancelClick(getDialog());
                        } else {
                            dismiss();
                        }
                    }
                });
    }

    private void initConfig() {

        cpvProvince.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
                LogUtil.i("滚动", "onScrollChanged:" + curIndex);
            }

            @Override
            public void onScrollFinished(int curIndex) {
                // When the province picker settles on index i, the city picker gets cities[i] and
                // the area picker gets areas[i][0], the areas of that province's first city.
                List<Address.ZonesBean.AreaBean> city = zonesList.getCities().get(curIndex);
                cpvCity.setDataList(getStringList(city));
                List<Address.ZonesBean.AreaBean> area = zonesList.getAreas().get(curIndex).get(0);
                cpvArea.setDataList(getStringList(area));
            }
        });
        cpvCity.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            @Override
            public void onScrollFinished(int curIndex) {
                // The area list depends on both the province picker's current index p and the
                // settled city index, giving areas[p][curIndex].
                List<Address.ZonesBean.AreaBean> area = zonesList.getAreas().get(cpvProvince.getCurIndex()).get(curIndex);
                cpvArea.setDataList(getStringList(area));
            }
        });

        cpvArea.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            // Area changes need no follow-up, since the area index is read only when confirm is
            // clicked.
            @Override
            public void onScrollFinished(int curIndex) {

            }
        });
    }

    /**
     * Keeps the source order, so picker row n shows element n's name and maps back to element n;
     * an empty list gives an empty picker.
     */
    private List<String> getStringList(List<Address.ZonesBean.AreaBean> areaBeanList) {
        List<String> stringList = new ArrayList<>();
        for (Address.ZonesBean.AreaBean areaBean : areaBeanList) {
            stringList.add(areaBean.getName());
        }
        return stringList;
    }

    @Override
    public int getLayout() {
        return R.layout.view_zones_picker_dialog;
    }
}
