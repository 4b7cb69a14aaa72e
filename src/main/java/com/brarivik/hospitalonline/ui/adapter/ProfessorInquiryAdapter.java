/*
 * Shows doctor cards: a round avatar, the name, "department / title", the specialty, and prices
 * for text and video consultation. Null text fields are replaced by empty strings before display.
 * Three areas of each card are registered as separate child click targets.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Doctor;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.util.List;

public class ProfessorInquiryAdapter extends BaseQuickAdapter<Doctor, CommonViewHolder> {

    public ProfessorInquiryAdapter(int layoutResId, @Nullable List<Doctor> data) {
        super(layoutResId, data);
    }

    /**
     * Silences the lint warning about building the price and position text by concatenation below.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(CommonViewHolder helper, Doctor item) {
        final ImageView ivProfessor = (ImageView) helper.getView(R.id.iv_professor);
        // A null URL becomes an empty string, so ImageUtils never receives null. The circle-crop
        // transform makes the avatar round.
        String imageUrl = item.getDoctor_image_url() == null ? "" : item.getDoctor_image_url();
        ImageUtils.load(mContext, imageUrl, ivProfessor, RequestOptions.circleCropTransform());

        String professorDept = item.getDept_name() == null ? "" : item.getDept_name();
        // With both the department and the title missing, the position line still shows " / ".
        String professorDuty = item.getPositional_title() == null ? "" : item.getPositional_title();
        // Each price is followed by a fixed per-session suffix; for example, 30 gives "30元/次". The
        // three click targets let the listener tell the text entry, the video entry and
        // ll_professor apart by view id.
        helper.setText(R.id.tv_professor_name, item.getDoctor_name() == null ? "" : item.getDoctor_name())
                .setText(R.id.tv_professor_position, professorDept + " / " + professorDuty)
                .setText(R.id.tv_professor_intro, item.getSkilled_in() != null ? item.getSkilled_in() : "")
                .setText(R.id.tv_professor_text, item.getImage_text_price() + "元/次")
                .setText(R.id.tv_professor_video, item.getVideo_price() + "元/次")
                .addOnClickListener(R.id.ll_professor_text)
                .addOnClickListener(R.id.ll_professor_video)
                .addOnClickListener(R.id.ll_professor);

        // Selected state lets the single-line name and position marquee
        TextView tvProfessorName = helper.getView(R.id.tv_professor_name);
        TextView tvProfessorPosition = helper.getView(R.id.tv_professor_position);
        tvProfessorName.setSelected(true);
        tvProfessorPosition.setSelected(true);

    }
}
