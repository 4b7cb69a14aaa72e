/*
 * Lets the user enter or edit four readings: sugar with a sugarType label from a spinner, systolic
 * and diastolic pressure, and weight. Values arrive as intent extras and prefill the fields.
 * Upload parses all four fields into the incoming extras bundle. Jump adds only the spinner label.
 * When the isEdit extra is true, the bundle goes back to the caller as the result. Otherwise it
 * starts HeartMonitorActivity. Both buttons finish this screen.
 */
package com.taltavel.doppler.v2.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brarivik.paxz.R;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.doppler.MyBaseActivity;
import com.taltavel.doppler.v2.HeartMonitorActivity;

public class InputInfoActivity extends MyBaseActivity {

    private Button mJumpbt;
    private Button mUploadbt;
    private EditText mWeightet;
    private EditText mDiastolicet;
    private EditText mSystolicet;
    private EditText mSugaret;
    private Spinner mSpinner;//血糖

    /**
     * A null bundle starts the screen with no extras, so every field falls back to its default.
     */
    public static void jumpTo(Activity fromActivity, Bundle bundle){
        Intent intent=new Intent(fromActivity,InputInfoActivity.class);
        if (bundle!=null){
            intent.putExtras(bundle);
        }
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolsContext.changeStatusBarBg(this,0,true);
        setContentView(R.layout.activity_layout_input);
        mJumpbt = (Button) findViewById(R.id.jumpBt);
        mUploadbt = (Button) findViewById(R.id.uploadBt);
        mWeightet= (EditText) findViewById(R.id.weightEt);
        mDiastolicet= (EditText) findViewById(R.id.diastolicEt);
        mSystolicet= (EditText) findViewById(R.id.systolicEt);
        mSugaret= (EditText) findViewById(R.id.sugarEt);
        mSpinner = (Spinner) findViewById(R.id.spinner);


        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.title);

        appTitleView.setTitleText("填写监测数值");
        // The title bar is made taller by the status bar height, and each child is padded at the
        // top by the same amount. For example, a 48 high bar with a 24 status bar becomes 72, and
        // each child gets 72 height with 24 top padding.
        int startBarHeight = ToolsContext.getStateBarHeight(this);
        appTitleView.getLayoutParams().height = appTitleView.getLayoutParams().height+startBarHeight;
        appTitleView.hideBottomLineV();
        // This must follow the height change above so the children copy the enlarged height.
        appTitleView.getLeftBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getLeftBtn().setPadding(appTitleView.getLeftBtn().getPaddingLeft(),startBarHeight,0,0);
        appTitleView.getRightBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getRightBtn().setPadding(0,startBarHeight,0,0);
        appTitleView.getTitleTV().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getTitleTV().setPadding(0,startBarHeight,0,0);
        appTitleView.setBackgroundRes(R.mipmap.tx_mine_top_bg);
        // Title clicks come back to this activity, where onLeftBtnClick is overridden.
        appTitleView.setOnTitleViewClick(this);

        // Array order matters: the prefill below maps incoming sugarType strings to indexes 0 to
        // 2.
        final String[] strArr={"空腹","餐后1小时","餐后2小时"};
        ArrayAdapter adapter=new ArrayAdapter<String>(this,R.layout.spinner_tx,strArr);
        mSpinner.setAdapter(adapter);

        mUploadbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All parsing happens before setResult or startActivity. An empty or malformed
                // field, for example "120.5" in systolic for Integer.parseInt, throws and lands in
                // the catch. There a toast is shown and the screen stays open with nothing sent.
                try{
                Intent intent= new Intent();
                // The incoming extras are reused, so keys such as isEdit travel on with the new
                // values.
                Bundle bundle=getIntent().getExtras();
                if (bundle==null){
                    bundle=new Bundle();
                }
                bundle.putString("sugarType",mSpinner.getSelectedItem().toString());
                bundle.putFloat("sugar",Float.parseFloat(mSugaret.getText().toString().trim()));
                bundle.putInt("systolic",Integer.parseInt(mSystolicet.getText().toString().trim()));
                bundle.putInt("diastolic",Integer.parseInt(mDiastolicet.getText().toString().trim()));
                bundle.putFloat("weight",Float.parseFloat(mWeightet.getText().toString().trim()));
                intent.putExtras(bundle);
                // In edit mode the values return to the caller. Otherwise they go forward to
                // HeartMonitorActivity, and the caller receives RESULT_OK with no data.
                if (getIntent().getBooleanExtra("isEdit",false)){
                    setResult(RESULT_OK,intent);
                }else {
                    intent.setClass(InputInfoActivity.this,HeartMonitorActivity.class);
                    startActivity(intent);
                    setResult(RESULT_OK);
                }
                finish();
                }catch (Exception e){
                    showToast("您输入的数据格式有误,请检查无误后再提交");
                }
            }
        });

        // Skips validation. Only the spinner label is added, and any readings come from the
        // incoming extras unchanged.
        mJumpbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle=getIntent().getExtras();
                if (bundle==null){
                    bundle=new Bundle();
                }
                bundle.putString("sugarType",mSpinner.getSelectedItem().toString());
                intent.putExtras(bundle);
                if (getIntent().getBooleanExtra("isEdit",false)){
                    setResult(RESULT_OK,intent);
                }else {
                    intent.setClass(InputInfoActivity.this,HeartMonitorActivity.class);
                    startActivity(intent);
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        //spinner
        String stype = getIntent().getStringExtra("sugarType");

        // A null or unknown sugarType selects index 0.
        if (strArr[1].equals(stype)){
            mSpinner.setSelection(1);
        }else if (strArr[2].equals(stype)){
            mSpinner.setSelection(2);
        }else {
            mSpinner.setSelection(0);
        }
        //et
        mSugaret.setText(""+getIntent().getFloatExtra("sugar",0));
        // Missing extras become "0" for ints and "0.0" for floats. Both parse back cleanly if
        // uploaded unchanged.
        mSystolicet.setText(""+getIntent().getIntExtra("systolic",0));
        mDiastolicet.setText(""+getIntent().getIntExtra("diastolic",0));
        mWeightet.setText(""+getIntent().getFloatExtra("weight",0));

    }

    @Override
    public void onLeftBtnClick(View view) {
        // Runs the base handling first, then goes back.
        super.onLeftBtnClick(view);
        onBackPressed();
    }
}
