/*
 * Shows the details of one blood-glucose record that arrives as the serializable extra "data".
 * onCreate runs recoverData, initView, setListener and loadContent in that order. initView fills
 * the texts, picks a status icon and advice text from the record's type label, and stores the
 * record in mRecord. Each onResume then posts a task 100 ms later that shows the one bar matching
 * the type and moves its marker along it by the record's percent.
 */
package com.brarivik.paxz.view.xt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.xt.ModelUserXtRecordListItem;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

public class ActivityXTRecordDetail extends BaseActivity implements View.OnClickListener ,
        HaiWaiUAppTitleView.OnTitleViewClick {
    private String recordId = null;
    private ModelUserXtRecordListItem mRecord = null;
    private RelativeLayout mLytLow;
    private RelativeLayout mLytNormal;
    private RelativeLayout mLytHigh;
    private ImageView mImgLow;
    private ImageView mImgNormal;
    private ImageView mImgHigh;
    private Handler mHandler = new Handler();
    /**
     * Copies the given bundle into the intent's extras. A caller must put a
     * ModelUserXtRecordListItem under the key "data", or the screen shows no record details.
     */
    public static void jumpTo(Activity activity, Bundle data){
        Intent intent = new Intent(activity,ActivityXTRecordDetail.class);
        if(data!=null){
            intent.putExtras(data);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.fragment_xt_record_detail);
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
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        Intent intent = getIntent();
        // With no "data" extra the record is null: the text views keep their layout defaults, and
        // mRecord stays null, so calculationRecordPoint returns at once.
        ModelUserXtRecordListItem record = (ModelUserXtRecordListItem) intent.getSerializableExtra("data");
        if(record!=null){
            TextView tvDateTime = (TextView) findViewById(R.id.tv_datetime);
            tvDateTime.setText("测量时间: "+record.getMeasureTime());
            TextView tvXTValue = (TextView) findViewById(R.id.tv_xt_value);
            tvXTValue.setText(formatValue(record.getXtzResult()));
            TextView tvStatus = (TextView) findViewById(R.id.tv_status);
            tvStatus.setText(record.getStatusText()+"");
            // A null type throws NullPointerException at type.equals. A label other than the three
            // checked leaves info, infoType and status empty and the status icon unchanged.
            String type = record.getType();
            String info = "";
            String infoType = "";
            String status = "";
            if(type.equals("正常")){
                ((ImageView)findViewById(R.id.img_status)).setBackgroundResource(R.mipmap.icon_xt_normal);
                infoType = "血糖正常";
                status = "正常";
                info = "您的血糖值处于正常状态哦，请保持当前的生活作息，合理安排饮食习惯，控制体重，定期测量血糖。";
            }else if(type.equals("偏低")){
                ((ImageView)findViewById(R.id.img_status)).setBackgroundResource(R.mipmap.icon_xt_low);
                infoType = "血糖偏低";
                status = "偏低";
                info = "您的血糖值偏低哦，请规范饮食，加强补充营养，切勿空腹饮酒或过量饮酒，常测血糖。";
            }else if(type.equals("偏高")){
                ((ImageView)findViewById(R.id.img_status)).setBackgroundResource(R.mipmap.icon_xt_high);
                infoType = "血糖偏高";
                status = "偏高";
                info = "您的血糖偏高哦，请控制脂肪、碳水化合物和蛋白质的摄入，膳食纤维，合理、均衡分配各种营养素，保持理想体重、戒烟，限酒，常测血糖。";
            }
            TextView tvInfo = (TextView) findViewById(R.id.tv_info);
            tvInfo.setText(info);
            TextView tvInfoType = (TextView) findViewById(R.id.tv_info_type);
            tvInfoType.setText(infoType);
            TextView tvStatusStr = (TextView) findViewById(R.id.tv_statusstr);
            tvStatusStr.setText(status);
        }

        mLytLow = (RelativeLayout) findViewById(R.id.lyt_low);
        mLytNormal = (RelativeLayout) findViewById(R.id.lyt_normal);
        mLytHigh = (RelativeLayout) findViewById(R.id.lyt_high);
        mImgLow = (ImageView) findViewById(R.id.img_low);
        mImgNormal = (ImageView) findViewById(R.id.img_normal);
        mImgHigh = (ImageView) findViewById(R.id.img_high);
        // Saved here because the delayed task in onResume reads the record through this field.
        mRecord = record;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 100 ms delay runs the positioning after onResume, when the bars have likely been
        // laid out. Before layout getWidth returns 0, which would put every marker at margin 0.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                calculationRecordPoint(mRecord);
            }
        },100l);
    }

    /**
     * Normalises the value through Float, so "5" becomes "5.0". Text that does not parse, or null,
     * falls into the catch and yields "".
     */
    private String formatValue(String value){
        String result = "";
        try{
            result = Float.valueOf(value)+"";
        }catch (Exception e){
            // unparsable value: show empty text
        }
        return result;
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText("血糖记录结果");
    }

    @Override
    public void onClick(View v) {
    }

    private void calculationRecordPoint(ModelUserXtRecordListItem record) {
        if(record == null){
            return;
        }
        // The text of v3 depends only on the meal flags. After a meal, isWithin2h picks between
        // two values; otherwise a third value is shown.
        TextView textView3 = (TextView) findViewById(R.id.v3);
        if(record.isAfterMeal()){
            if(record.isWithin2h()){
                textView3.setText("11.1");
            }else{
                textView3.setText("7.8");
            }
        }else{
            textView3.setText("6.1");
        }
        RelativeLayout barLayout = null;
        ImageView mainLabel = null;
        // Only the bar for the record's type stays visible. Its layout and marker image become the
        // targets for the margin below.
        if("偏低".equals(record.getType())){
            mLytHigh.setVisibility(View.INVISIBLE);
            mLytNormal.setVisibility(View.INVISIBLE);
            barLayout = mLytLow;
            mLytLow.setVisibility(View.VISIBLE);
            mainLabel = mImgLow;
        }else if("正常".equals(record.getType())){
            mLytHigh.setVisibility(View.INVISIBLE);
            mLytNormal.setVisibility(View.VISIBLE);
            mLytLow.setVisibility(View.INVISIBLE);
            barLayout = mLytNormal;
            mainLabel = mImgNormal;
        }else if("偏高".equals(record.getType())){
            mLytHigh.setVisibility(View.VISIBLE);
            mLytNormal.setVisibility(View.INVISIBLE);
            mLytLow.setVisibility(View.INVISIBLE);
            barLayout = mLytHigh;
            mainLabel = mImgHigh;
        }else{
            return;// 数值类型无效
        }
        float percent = record.calculationPercent();
        int w = barLayout.getWidth();
        loge("calculationLastRecordPoint - percent: "+percent+" lyt width: "+w);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLabel.getLayoutParams();
        // Small shifts pull extreme markers toward the middle. A low record at 0.3 becomes 0.35. A
        // high record at 0.8 becomes 0.65, so on a 400 px bar it sits at a left margin of 260.
        if(barLayout == mLytLow && percent<0.5f){
            percent += 0.05f;
        }
        if(barLayout == mLytHigh && percent>0.5f){
            percent -= 0.15f;
        }
        int left = (int) (w*percent);
        loge("calculationLastRecordPoint - percent: "+percent+" lyt width: "+w+", marginLeft: "+left);
        // Past 0.95, a plain margin could push the marker out of the bar, so it is pinned to the
        // right edge with no margin instead. For example, a normal record at 0.97 is
        // right-aligned.
        if(percent>0.95){
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0,0,0,0);
        }else{
            // The rule is cleared because onResume can run this again, and a right alignment left
            // over from an earlier call would override the left margin.
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(left,0,0,0);
        }
        mainLabel.setLayoutParams(params);
    }

    @Override
    public void onLeftBtnClick(View view) {
        // Goes back only when the clicked view has the title view's id.
        if (view.getId() == R.id.paxz_app_title) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses, including the title's left button, close the screen through the base
        // activity's closeCurrentActivity.
        closeCurrentActivity(null);
    }

    @Override
    public void onRightBtnClick(View view) {

    }
}
