/*
 * Shows whether a heart-rate device is bound, using the boolean isBind argument, and sends the two
 * buttons to the next steps in ActivityHeartRate. On view creation the flag is read, the views are
 * found, listeners are set, and the icon and texts are chosen from the flag.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

/**
 * 说明：绑定设备
 *
 */

public class FragmentBindDevice extends BaseFragment implements View.OnClickListener,
        HaiWaiUAppTitleView.OnTitleViewClick {
    public static final String TAG = "FragmentBindDevice";

    /**
     * 说明：控件的引用；
     **/
    private TextView bindTV = null;
    private TextView knowTV = null;
    private ImageView bluetootshIconIV = null;
    private TextView bluetoothStateTV = null;
    private TextView bluetoothDescTV = null;
    /**
     * Read only from the fragment arguments; it picks which icon and texts are shown.
     */
    private boolean isBind = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_bind_device, parentVG);
        // recoverData must run before loadContent, because loadContent chooses its display from
        // isBind.
        recoverData(savedInstanceState);
        initView(view);
        setListener();
        loadContent();
        return view;
    }

    /**
     * 说明：初始化视图控件的引用；
     */
    @Override
    public void initView(View view) {
        appTitleView = (HaiWaiUAppTitleView) view.findViewById(R.id.paxz_app_title);
        bindTV = (TextView) view.findViewById(R.id.fragment_bind_device_bind_btn);
        knowTV = (TextView) view.findViewById(R.id.fragment_bind_device_know_btn);
        bluetootshIconIV = (ImageView) view.findViewById(R.id.fragment_bind_device_bluetooth_icon_iv);
        bluetoothStateTV = (TextView) view.findViewById(R.id.fragment_bind_device_bluetooth_state_tv);
        bluetoothDescTV = (TextView) view.findViewById(R.id.fragment_bind_device_bluetooth_desc_tv);
    }

    /**
     * 说明：给控件添加监听器；
     */
    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        bindTV.setOnClickListener(this);
        knowTV.setOnClickListener(this);
    }

    /**
     * 说明：控件加载显示经过处理的数据；
     */
    @Override
    public void loadContent() {
        // For example, arguments with isBind true show the online icon and the bound texts; a
        // missing key shows the offline state.
        if(isBind) {
            bluetootshIconIV.setImageResource(R.mipmap.bind_device_bluetooth_online);
            bluetoothStateTV.setText("设备已绑定");
            bluetoothDescTV.setText("您可以开始测量了");
        } else {
            bluetootshIconIV.setImageResource(R.mipmap.bind_device_bluetooth_offline);
            bluetoothStateTV.setText("设备未绑定");
            bluetoothDescTV.setText("设备未绑定，无法开始测量");
        }
    }

    @Override
    public void recoverData(Bundle bundle) {
        // The saved bundle is ignored, and getArguments must be non-null or this call throws; a
        // missing key defaults to false.
        isBind = getArguments().getBoolean("isBind", false);
    }

    @Override
    public void hideKeyBoard() {
    }

    @Override
    public void onLeftBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title:
                closeCurrentFragmentUseDefaultAnim();
                break;
        }
    }

    @Override
    public void onRightBtnClick(View view) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons only act when the host is ActivityHeartRate: bind moves to step two,
            // and the other button opens the mall screen.
            case R.id.fragment_bind_device_bind_btn:
                if(getActivity() instanceof ActivityHeartRate) {
                    ((ActivityHeartRate) getActivity()).showStepTwoFragment();
                }
                break;
            case R.id.fragment_bind_device_know_btn:
                if(getActivity() instanceof ActivityHeartRate) {
                    ((ActivityHeartRate) getActivity()).showXyMallFragment();
                }
                break;
        }
    }
}
