/*
 * Renders a chat between the user and a manager from ModelUserAndGmMsg entries. USER-to-MANAGER
 * messages appear in the self bubble and MANAGER-to-USER messages in the other bubble. A row shows
 * a timestamp header only when it is the first message in the list from its calendar day. getView
 * works this out by getting the row's time from getSectionForPosition, then the first index with
 * that day from getPositionForSection. The avatar for self messages comes from the user field,
 * which callers set from outside.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelUserAndGmMsg;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class AdapterUserAndGmMsg extends BaseArrayAdapter {
	/**
	 * Null after construction and read only while binding a self message. Rows bound while it was
	 * null keep the default head icon until they are bound again.
	 */
	public ModelUser user;
	static class ItemUserAndGmMsg{
		TextView dateTV;
		RelativeLayout otherRL;
		ImageView otherHeadImgIV;
		TextView otherMsgTV;
		ImageView otherImgIV;
		RelativeLayout selfRL;
		ImageView selfHeadImgIV;
		TextView selfMsgTV;
		ImageView selfImgIV;
	}

	public AdapterUserAndGmMsg(Context context, List<?> array) {
		super(context, array);
		user = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemUserAndGmMsg hv = null;
		View view = null;
		if(convertView == null) {
			hv = new ItemUserAndGmMsg();
			view = LayoutInflater.from(context).inflate(R.layout.list_item_user_and_gm_msg, parentVG);
			hv.dateTV = (TextView) view.findViewById(R.id.list_item_user_and_gm_msg_date_tv);
			hv.otherRL = (RelativeLayout) view.findViewById(R.id.list_item_user_and_gm_msg_other_rl);
			hv.otherHeadImgIV = (ImageView) view.findViewById(R.id.list_item_user_and_gm_msg_other_head_img_iv);
			hv.otherMsgTV = (TextView) view.findViewById(R.id.list_item_user_and_gm_msg_other_msg_tv);
			hv.otherImgIV = (ImageView) view.findViewById(R.id.list_item_user_and_gm_msg_other_msg_iv);
			hv.selfRL = (RelativeLayout) view.findViewById(R.id.list_item_user_and_gm_msg_self_rl);
			hv.selfHeadImgIV = (ImageView) view.findViewById(R.id.list_item_user_and_gm_msg_self_head_img_iv);
			hv.selfMsgTV = (TextView) view.findViewById(R.id.list_item_user_and_gm_msg_self_msg_tv);
			hv.selfImgIV = (ImageView) view.findViewById(R.id.list_item_user_and_gm_msg_self_msg_iv);
			view.setTag(hv);
		} else {
			view = convertView;
			hv = (ItemUserAndGmMsg) view.getTag();
		}
		
		if(array!=null && array.get(position) instanceof ModelUserAndGmMsg) {
			ModelUserAndGmMsg model = (ModelUserAndGmMsg) array.get(position);
			
			// Example: for rows from day A, day A, day B, the lookups return 0, 0 and 2, so rows 0
			// and 2 show their time and row 1 hides it. Each bind scans from the top of the list,
			// so every row costs one pass over the list.
			if (position == getPositionForSection(getSectionForPosition(position))) {//如果要求显示时间
					hv.dateTV.setVisibility(View.VISIBLE);
					hv.dateTV.setText(ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm", model.getInsertTime()));
			} else {
					hv.dateTV.setVisibility(View.GONE);
			}
			// Both sender and receiver must match. Any other pair hides both bubbles, leaving only
			// the date header if it is shown.
			if("USER".equals(model.getSender()) && "MANAGER".equals(model.getReceiver())) {//如果是该用户发的消息
				hv.otherRL.setVisibility(View.GONE);
				hv.selfRL.setVisibility(View.VISIBLE);
				// A null user, or one whose head image fails isValidStr, gets the default head
				// icon.
				if(user != null) {
					if(ToolsDataValidate.isValidStr(user.getHeadImg())) {
						ImageLoader.getInstance().displayImage(user.getHeadImg(), hv.selfHeadImgIV);
					} else {
						hv.selfHeadImgIV.setImageResource(R.mipmap.icon_user_head);
					}
				} else {
					hv.selfHeadImgIV.setImageResource(R.mipmap.icon_user_head);
				}
				// Visibility is set in every branch so a recycled row never keeps the text or
				// image view of its previous message. A type other than TEXT or IMG hides both,
				// leaving only the avatar.
				if("TEXT".equals(model.getType())) {//如果是文字消息
					hv.selfMsgTV.setText(model.getText());
					hv.selfMsgTV.setVisibility(View.VISIBLE);
					hv.selfImgIV.setVisibility(View.GONE);
				} else if("IMG".equals(model.getType())) {//如果是图片消息
					ImageLoader.getInstance().displayImage(model.getFilePath(), hv.selfImgIV);
					hv.selfImgIV.setVisibility(View.VISIBLE);
					hv.selfMsgTV.setVisibility(View.GONE);
				} else {
					hv.selfMsgTV.setVisibility(View.GONE);
					hv.selfImgIV.setVisibility(View.GONE);
				}
			} else if("MANAGER".equals(model.getSender()) && "USER".equals(model.getReceiver())) {//如果是管理员发的消息
				hv.otherRL.setVisibility(View.VISIBLE);
				hv.selfRL.setVisibility(View.GONE);
				// Manager messages use the fixed manager icon whatever the user field holds.
				hv.otherHeadImgIV.setImageResource(R.mipmap.icon_manager_head);
				if("TEXT".equals(model.getType())) {//如果是文字消息
					hv.otherMsgTV.setText(model.getText());
					hv.otherMsgTV.setVisibility(View.VISIBLE);
					hv.otherImgIV.setVisibility(View.GONE);
				} else if("IMG".equals(model.getType())) {//如果是图片消息
					ImageLoader.getInstance().displayImage(model.getFilePath(), hv.otherImgIV);
					hv.otherImgIV.setVisibility(View.VISIBLE);
					hv.otherMsgTV.setVisibility(View.GONE);
				} else {
					hv.otherMsgTV.setVisibility(View.GONE);
					hv.otherImgIV.setVisibility(View.GONE);
				}
			} else {//未知情况
				hv.otherRL.setVisibility(View.GONE);
				hv.selfRL.setVisibility(View.GONE);
			}
		}
		return view;
	}
	/**
	 * Returns the message's insert time. It returns null when the list is null or the element at
	 * position fails the cast, because the exception is swallowed.
	 */
	public java.util.Date getSectionForPosition(int position) {  //取该条消息的发送时间
		java.util.Date d = null;
		try {
			if (array != null) {
				d = ((ModelUserAndGmMsg)array.get(position)).getInsertTime();
			}
		} catch (Exception e) {
		}
		return d ;
	}
	/**
	 * Compares days as "yyyy-MM-dd" strings, so the time of day is ignored. It returns the first
	 * index whose day matches, or -1 if nothing matches, the list is null, or an element reached
	 * during the scan fails the cast.
	 */
	public int getPositionForSection(Date date) {  
		try {
			if (array != null) {
				for (int i = 0; i < getCount(); i++) {
					java.util.Date d = ((ModelUserAndGmMsg)array.get(i)).getInsertTime();
					String d1 = ToolsTimeFormat.convertDateToString("yyyy-MM-dd",date);
					String d2 = ToolsTimeFormat.convertDateToString("yyyy-MM-dd", d);
					// A date that formats to null never matches, so the scan runs to the end and
					// returns -1.
					if (d1 != null && d1.equals(d2)) {//找到同一天的第一条消息
						return i;//只有该条消息显示日期
					}
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}
}
