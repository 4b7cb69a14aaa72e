/*
 * Lists user search results, showing each user's head image, mobile phone number and sex, with an
 * add button whose state depends on the friend flag. getView inflates and caches row views in an
 * ItemUserSearch holder kept as the view's tag. Each bind tags the add button with the current
 * ModelUser, and onClick hands that user to the registered OnUserSearchAdapterListener.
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
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterUserSearch extends BaseArrayAdapter implements View.OnClickListener {

    private OnUserSearchAdapterListener onUserSearchAdapterListener = null;

    public AdapterUserSearch(Context context, List<?> array) {
        super(context, array);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemUserSearch item = null;
        if (convertView == null) {
            item = new ItemUserSearch();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_user_search, parentVG);
            item.headImgIV = convertView.findViewById(R.id.list_item_user_search_head_img_iv);
            item.nameTV = convertView.findViewById(R.id.list_item_user_search_name_tv);
            item.sexTV = convertView.findViewById(R.id.list_item_user_search_sex_tv);
            item.addTV = convertView.findViewById(R.id.list_item_user_search_add_tv);
            // The listener is attached once at inflation; which user it acts on comes from the tag
            // set on each bind.
            item.addTV.setOnClickListener(this);
            convertView.setTag(item);
        } else {
            item = (ItemUserSearch)convertView.getTag();
        }
        if(array != null && array.get(position) instanceof ModelUser){

            ModelUser data = (ModelUser)array.get(position);
            // Re-tagged on every bind so a recycled row reports its current user, not the one it
            // showed before.
            item.addTV.setTag(data);

            // An empty or invalid head image URL uses the default head icon instead, so recycled
            // rows never keep an old picture.
            if(ToolsDataValidate.isValidStr(data.getHeadImg())){
                ImageLoader.getInstance().displayImage(data.getHeadImg(), item.headImgIV);
            }else{
                item.headImgIV.setImageResource(R.mipmap.icon_user_head);
            }

            item.nameTV.setText(data.getMobilePhone());
            item.sexTV.setText(ModelUser.formatSex(data.getSex()));
            // Only the exact value "Y" counts as already a friend. The button is then disabled, so
            // onClick cannot fire for it. Any other value, including null, re-enables the button,
            // which undoes the disabled state a recycled row may carry.
            if("Y".equals(data.getIsFriend())){
                item.addTV.setEnabled(false);
                item.addTV.setText("已添加");
                item.addTV.setTextColor(Color.rgb(0xCC, 0xCC, 0xCC));
            }else{
                item.addTV.setEnabled(true);
                item.addTV.setText("添加");
                item.addTV.setTextColor(Color.rgb(0x41, 0xC7, 0xF9));
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A tag that is not a ModelUser, or a null listener, makes the click do nothing.
        if (v.getId() == R.id.list_item_user_search_add_tv) {
            if(v.getTag() instanceof ModelUser){
                if(this.onUserSearchAdapterListener != null){
                    this.onUserSearchAdapterListener.onAddBtnClick((ModelUser) v.getTag());
                }
            }
        }
    }

    public interface OnUserSearchAdapterListener{

        void onAddBtnClick(ModelUser user);

    }

    /**
     * Replaces any earlier listener; null stops add clicks from being forwarded.
     */
    public void setOnUserSearchAdapterListener(OnUserSearchAdapterListener listener){
        this.onUserSearchAdapterListener = listener;
    }

    /**
     * View holder stored as the row view's tag; its fields are looked up once when the row is
     * inflated.
     */
    static class ItemUserSearch{

        ImageView headImgIV;

        TextView nameTV;

        TextView sexTV;

        TextView addTV;

    }
}
