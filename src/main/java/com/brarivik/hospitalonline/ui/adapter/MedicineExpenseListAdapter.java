/*
 * Shows each prescription as an expense card with issue time, number, a summary of medicine names,
 * the summed price, and an inner list of its medicines. The sum and the summary are recomputed
 * from the detail list every time a row is bound.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Medicine;
import com.brarivik.hospitalonline.bean.Prescription;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MedicineExpenseListAdapter extends BaseQuickAdapter<Prescription, CommonViewHolder> {

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


    public MedicineExpenseListAdapter(int layoutResId, @Nullable List<Prescription> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(CommonViewHolder helper, Prescription item) {

        List<Medicine> detail = item.getDetail();
        StringBuilder builder = new StringBuilder();
        // The total is accumulated as a BigDecimal from each medicine's price and shown through
        // doubleValue. Prices 12.5 and 3 show "15.5", and an empty detail list shows "0.0".
        BigDecimal sum = new BigDecimal(0);
        for(int i=0;i<detail.size();i++){
            builder.append(detail.get(i).getName());
            builder.append(",");
            sum = sum.add(new BigDecimal(detail.get(i).getPrice()));
        }
        String result = "";
        // The trailing comma is cut only when at least one name was appended. With more than one
        // medicine the count is added, so names A and B give "A,B等2件". A single medicine shows
        // just its name, and an empty list leaves "".
        if(!TextUtils.isEmpty(builder)){
            result = builder.substring(0,builder.length()-1);
            if(detail.size() > 1){
                result = result+"等"+detail.size()+"件";
            }
        }

        helper.setText(R.id.tv_time, sdf.format(item.getIssue_time()))
                .setText(R.id.tv_prescription_no, item.getPrescription_number())
                .setText(R.id.tv_medicine_name_info,result)
                .setText(R.id.tv_fee, String.valueOf(sum.doubleValue()));
        RecyclerView rv = helper.getView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // A new inner adapter is built on each bind so a recycled card shows this prescription's
        // medicines.
        rv.setAdapter(new MedicineInPrescriptionExpenseListAdapter(R.layout.item_medicine_content_in_expense,detail));

    }

}
