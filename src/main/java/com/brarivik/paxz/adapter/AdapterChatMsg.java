/*
 * Renders a conversation between the user and a doctor from ModelUserAndDoctorMsg items. Each row
 * holds both a doctor-side layout and a user-side layout. getView shows one of them based on
 * sender and receiver, then shows either the text view or the image view based on the message
 * type. A date header appears only on the first message of each calendar day, found through
 * getSectionForPosition and getPositionForSection. Taps on message images are passed, with the
 * bound message, to the listener set by setOnChatMsgAdapterListener.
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
import com.brarivik.paxz.model.ModelUserAndDoctorMsg;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * Description ：聊天消息Adapter
 */
public class AdapterChatMsg extends BaseArrayAdapter implements View.OnClickListener {

    /**
     * This supplies the avatar for the user's own messages; while it is null, the user-side avatar
     * view is not updated.
     */
    public ModelUser user = null;

    public AdapterChatMsg(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemChatMsg item;
        if (convertView == null) {
            item = new ItemChatMsg();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_chat_msg, parentVG);
            item.dateTV = (TextView) convertView.findViewById(R.id.list_item_chat_msg_date_tv);
            item.otherLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_chat_msg_other_layout);
            item.otherHeadImgIV = (ImageView) convertView.findViewById(R.id.list_item_chat_msg_other_head_img_iv);
            item.otherMsgTV = (TextView) convertView.findViewById(R.id.list_item_chat_msg_other_msg_tv);
            item.otherImgIV = (ImageView) convertView.findViewById(R.id.list_item_chat_msg_other_msg_iv);
            item.selfLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_chat_msg_self_layout);
            item.selfHeadImgIV = (ImageView) convertView.findViewById(R.id.list_item_chat_msg_self_head_img_iv);
            item.selfMsgTV = (TextView) convertView.findViewById(R.id.list_item_chat_msg_self_msg_tv);
            item.selfImgIV = (ImageView) convertView.findViewById(R.id.list_item_chat_msg_self_msg_iv);
            // Click listeners are attached once per inflated row. The message they act on is read
            // from the view's tag, which is reset on every bind.
            item.otherImgIV.setOnClickListener(this);
            item.selfImgIV.setOnClickListener(this);
            convertView.setTag(item);
        } else {
            item = (ItemChatMsg) convertView.getTag();
        }
        if (array != null && array.get(position) instanceof ModelUserAndDoctorMsg) {
            ModelUserAndDoctorMsg msg = (ModelUserAndDoctorMsg) array.get(position);
            // The same message is tagged on both image views, so onClick finds it whichever side
            // is visible.
            item.otherImgIV.setTag(msg);
            item.selfImgIV.setTag(msg);

            // getSectionForPosition gives this message's time, and getPositionForSection gives the
            // index of the first message on that day; the header shows only when that index equals
            // position. Example: messages at 09:00 and 15:00 on one day and at 08:00 the next day
            // get headers at positions 0 and 2 only.
            if (position == getPositionForSection(getSectionForPosition(position))) {
                item.dateTV.setVisibility(View.VISIBLE);
                item.dateTV.setText(ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm", msg.getInsertTime()));
            } else {
                item.dateTV.setVisibility(View.GONE);
            }

            if ("USER".equals(msg.getSender()) && "DOCTOR".equals(msg.getReceiver())) {//自己
                item.otherLayout.setVisibility(View.GONE);
                item.selfLayout.setVisibility(View.VISIBLE);
                if (user != null) {
                    if (ToolsDataValidate.isValidStr(user.getHeadImg())) {
                        ImageLoader.getInstance().displayImage(user.getHeadImg(), item.selfHeadImgIV);
                    } else {
                        item.selfHeadImgIV.setImageResource(R.mipmap.icon_user_head);
                    }
                }
                // Any type other than TEXT or IMG hides both content views.
                if ("TEXT".equals(msg.getType())) {
                    item.selfMsgTV.setText(msg.getText());
                    item.selfMsgTV.setVisibility(View.VISIBLE);
                    item.selfImgIV.setVisibility(View.GONE);
                } else if ("IMG".equals(msg.getType())) {
                    ImageLoader.getInstance().displayImage(msg.getFilePath(), item.selfImgIV);
                    item.selfImgIV.setVisibility(View.VISIBLE);
                    item.selfMsgTV.setVisibility(View.GONE);
                } else {
                    item.selfMsgTV.setVisibility(View.GONE);
                    item.selfImgIV.setVisibility(View.GONE);
                }
            } else if ("DOCTOR".equals(msg.getSender()) && "USER".equals(msg.getReceiver())) {//医生
                item.otherLayout.setVisibility(View.VISIBLE);
                item.selfLayout.setVisibility(View.GONE);
                // When isValidStr rejects the doctor's avatar URL, the default head icon is shown
                // instead.
                if (ToolsDataValidate.isValidStr(msg.getDoctorHeadImg())) {
                    ImageLoader.getInstance().displayImage(msg.getDoctorHeadImg(), item.otherHeadImgIV);
                } else {
                    item.otherHeadImgIV.setImageResource(R.mipmap.icon_user_head);
                }
                if ("TEXT".equals(msg.getType())) {
                    item.otherMsgTV.setText(msg.getText());
                    item.otherMsgTV.setVisibility(View.VISIBLE);
                    item.otherImgIV.setVisibility(View.GONE);
                } else if ("IMG".equals(msg.getType())) {
                    ImageLoader.getInstance().displayImage(msg.getFilePath(), item.otherImgIV);
                    item.otherImgIV.setVisibility(View.VISIBLE);
                    item.otherMsgTV.setVisibility(View.GONE);
                } else {
                    item.otherMsgTV.setVisibility(View.GONE);
                    item.otherImgIV.setVisibility(View.GONE);
                }
            } else {
                // Any other sender and receiver pair hides both sides, so the row shows at most
                // the date header.
                item.otherLayout.setVisibility(View.GONE);
                item.selfLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Returns the insert time of the message at position. It returns null when the list is null or
     * when any exception is raised, such as an item that is not a ModelUserAndDoctorMsg or an
     * index out of range.
     */
    public Date getSectionForPosition(int position) {
        try {
            if (array != null) {
                return ((ModelUserAndDoctorMsg) array.get(position)).getInsertTime();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Scans from the start and returns the first index whose insert time falls on the same
     * yyyy-MM-dd day as section, so the time of day is ignored. It returns -1 when nothing
     * matches, when the formatted section is null, or when an item fails the cast.
     */
    public int getPositionForSection(Date section) {
        try {
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    Date date = ((ModelUserAndDoctorMsg) array.get(i)).getInsertTime();
                    String secDate = ToolsTimeFormat.convertDateToString("yyyy-MM-dd", section);
                    String itemDate = ToolsTimeFormat.convertDateToString("yyyy-MM-dd", date);
                    if (secDate != null && secDate.equals(itemDate)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        // Both image views lead to the same onImgClick callback; the id only says which view was
        // tapped. Nothing happens without a listener or a message tag.
        if (view.getId() == R.id.list_item_chat_msg_other_msg_iv) {
            if (view.getTag() instanceof ModelUserAndDoctorMsg) {//图片信息点击查看
                if (onChatMsgAdapterListener != null) {
                    onChatMsgAdapterListener.onImgClick((ModelUserAndDoctorMsg) view.getTag());
                }
            }
        } else if (view.getId() == R.id.list_item_chat_msg_self_msg_iv) {
            if (view.getTag() instanceof ModelUserAndDoctorMsg) {
                if (onChatMsgAdapterListener != null) {
                    onChatMsgAdapterListener.onImgClick((ModelUserAndDoctorMsg) view.getTag());
                }
            }
        }
    }

    static class ItemChatMsg {
        TextView dateTV;
        RelativeLayout otherLayout;
        ImageView otherHeadImgIV;
        TextView otherMsgTV;
        ImageView otherImgIV;
        RelativeLayout selfLayout;
        ImageView selfHeadImgIV;
        TextView selfMsgTV;
        ImageView selfImgIV;
    }

    /**
     * This stays null until setOnChatMsgAdapterListener is called, and image taps are ignored
     * while it is null.
     */
    private OnChatMsgAdapterListener onChatMsgAdapterListener = null;

    public interface OnChatMsgAdapterListener {
        public void onImgClick(ModelUserAndDoctorMsg msg);
    }

    public void setOnChatMsgAdapterListener(OnChatMsgAdapterListener l) {
        this.onChatMsgAdapterListener = l;
    }
}
