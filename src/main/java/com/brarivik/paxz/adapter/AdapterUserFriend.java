/*
 * Shows a friend list mixed with header rows, built from DataBean entries. Beans with item_type 1
 * become friend rows with an avatar, a name and a phone number. All other beans become one-line
 * header rows that show the bean's name. Taps and long presses on friend rows go to the
 * FriendItemListener given to the constructor, identified by list position rather than by model.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.tools.DataBean;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterUserFriend extends BaseArrayAdapter{
    private FriendItemListener listener;

	static class ItemUserFriend{
		ImageView headImgIV;
		TextView nameTV;
		TextView phoneTV;
	}

	public AdapterUserFriend(Context context, List<?> array,FriendItemListener listener) {
		super(context, array);
        this.listener = listener;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // The element is cast before any check, so every entry must be a DataBean.
        DataBean bean = (DataBean) array.get(position);
        View view ;
		if (bean.getItem_type() == 1) {
            ItemUserFriend hv = null;
            // A recycled view is reused only if its tag is an ItemUserFriend. Header rows never
            // set a tag, so they are never rebound as friend rows.
            if (convertView == null || !(convertView.getTag() instanceof ItemUserFriend)) {
                hv = new ItemUserFriend();
                view = LayoutInflater.from(context).inflate(R.layout.list_item_user_friend, parentVG);
                hv.headImgIV = (ImageView) view.findViewById(R.id.list_item_user_friend_head_img_iv);
                hv.nameTV = (TextView) view.findViewById(R.id.list_item_user_friend_name_tv);
                hv.phoneTV = (TextView) view.findViewById(R.id.list_item_user_friend_phone_tv);
                view.setTag(hv);
            } else {
                view = convertView;
                hv = (ItemUserFriend) view.getTag();
            }
            if (array != null && array.get(position) instanceof DataBean) {
                if (ToolsDataValidate.isValidStr(bean.getPhotoUrl())) {
                    ImageLoader.getInstance().displayImage(bean.getPhotoUrl(), hv.headImgIV);
                } else {
                    hv.headImgIV.setImageResource(R.mipmap.icon_user_head);
                }
                String name = bean.getName();
                // Only a null name hides the name view; an empty string leaves it visible.
                if (name == null) {
                    hv.nameTV.setVisibility(View.GONE);
                } else {
                    hv.nameTV.setVisibility(View.VISIBLE);
                }
                hv.nameTV.setText(name);
                hv.phoneTV.setText(bean.getPhone());
            }
            // Fresh listeners are set on every bind, so the captured position matches the row's
            // current position after recycling.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(position);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.itemLongClick(position);
                    }
                    // Consuming the long press keeps the same touch from also firing itemClick.
                    return true;
                }
            });
		}else{
		    // Header rows are inflated again on every call, and convertView is not reused for
		    // them.
		    view=View.inflate(context, R.layout.item_list_character, null);
            ((TextView)view.findViewById(R.id.tv_item_character)).setText(bean.getName());
        }
		return view;
	}

    public interface FriendItemListener{
        public void itemClick(int position);

        public void itemLongClick(int position);
    }
}
