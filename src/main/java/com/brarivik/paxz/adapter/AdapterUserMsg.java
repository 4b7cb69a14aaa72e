/*
 * Lists ModelUserMsg requests, each with the sender's avatar, a display name, the content and an
 * agree label. The label is active only while the request is not yet handled. A tap on the label
 * reaches the OnUserMsgAdapterListener through the model stored in the label's tag on each bind.
 * Without a listener, taps are ignored.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelUserMsg;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterUserMsg extends BaseArrayAdapter implements View.OnClickListener{
	private OnUserMsgAdapterListener onUserMsgAdapterListener = null;
	static class ItemUserMsg {
		ImageView headImgIV;
		TextView senderNameTV;
		TextView contentTV;
		TextView operatedTV;
	}
	public AdapterUserMsg(Context context, List<?> array) {
		super(context, array);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemUserMsg hv = null;
		View view = null;
		if(convertView == null) {
			hv = new ItemUserMsg();
			view = LayoutInflater.from(context).inflate(R.layout.list_item_user_msg, parentVG);
			hv.headImgIV = (ImageView) view.findViewById(R.id.list_item_user_msg_head_img_iv);
			hv.senderNameTV = (TextView) view.findViewById(R.id.list_item_user_msg_sender_name_tv);
			hv.contentTV = (TextView) view.findViewById(R.id.list_item_user_msg_content_tv);
			hv.operatedTV = (TextView) view.findViewById(R.id.list_item_user_msg_operated_tv);
			// Only the agree label gets a click listener; taps elsewhere on the row are not
			// handled here.
			hv.operatedTV.setOnClickListener(this);
			view.setTag(hv);
		}else {
			view = convertView;
			hv = (ItemUserMsg) view.getTag();
		}
		if(array!=null && array.get(position) instanceof ModelUserMsg) {
			ModelUserMsg model = (ModelUserMsg) array.get(position);
			// Re-tagged on each bind, so a recycled row reports its current message.
			hv.operatedTV.setTag(model);
			if(ToolsDataValidate.isValidStr(model.getHeadImg())) {
				ImageLoader.getInstance().displayImage(model.getHeadImg(), hv.headImgIV);
			}else {
				hv.headImgIV.setImageResource(R.mipmap.icon_user_head);
			}
			String senderName = model.getRealName();//优先取用户名
			// A name that fails isValidStr falls back to the mobile phone, which is shown even if
			// it is also empty.
			if(!ToolsDataValidate.isValidStr(senderName)) {//如果用户名为空，取用户电话
				senderName = model.getMobilePhone();
			}
			hv.senderNameTV.setText(senderName);
			hv.contentTV.setText(model.getContent());
			// "Y" marks the request as handled: the label is disabled and grey, so no click
			// reaches onClick. Any other value, null included, gives an enabled blue label. Both
			// branches set enabled state, text and colour, so a reused row drops its previous
			// look.
			if("Y".equals(model.getOperated())) {
				hv.operatedTV.setEnabled(false);
				hv.operatedTV.setText("已同意");
				hv.operatedTV.setTextColor(Color.rgb(204, 204, 204));//已同意字体颜色 #CCCCCC
			}else {
				hv.operatedTV.setEnabled(true);
				hv.operatedTV.setText("同意");
				hv.operatedTV.setTextColor(Color.rgb(65, 199, 249));//同意字体颜色 #41c7f9
			}
		}
		return view;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.list_item_user_msg_operated_tv:
				if(v.getTag() instanceof ModelUserMsg) {
					if(onUserMsgAdapterListener != null) {
						onUserMsgAdapterListener.onAgreeBtnClick((ModelUserMsg)v.getTag());
					}
				}
				break;
		}
	}
	public void setOnUserMsgAdapterListener(OnUserMsgAdapterListener onUserMsgAdapterListener) {
		this.onUserMsgAdapterListener = onUserMsgAdapterListener;
	}
	public interface OnUserMsgAdapterListener{
			public void onAgreeBtnClick(ModelUserMsg model);
	}

}
