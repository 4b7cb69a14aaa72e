/*
 * Renders ModelEntity items as rows with a thumbnail, name, remark and up to two keyword labels
 * taken from the entity's comma-separated keyword string. Child views are cached in an ItemEntity
 * holder stored in the row tag. Every bind sets each label's visibility explicitly, so recycled
 * rows never keep keywords from a previous entity.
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
import com.brarivik.paxz.model.ModelEntity;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 服务包实体基础信息列表Adapter
 */
public class AdapterEntity extends BaseArrayAdapter {

    public AdapterEntity(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ViewHolder
        ItemEntity item = null;
        if (convertView == null) {
            item = new ItemEntity();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_entity, parentVG);
            item.imgIV = (ImageView) convertView.findViewById(R.id.list_item_entity_img_iv);
            item.nameTV = (TextView) convertView.findViewById(R.id.list_item_entity_name_tv);
            item.remarkTV = (TextView) convertView.findViewById(R.id.list_item_entity_remark_tv);
            item.keywords01TV = (TextView) convertView.findViewById(R.id.list_item_entity_keywords01_tv);
            item.keywords02TV = (TextView) convertView.findViewById(R.id.list_item_entity_keywords02_tv);
            convertView.setTag(item);
        } else {
            item = (ItemEntity) convertView.getTag();
        }

        // 当前数组数据集合不为空
        if (array != null) {

            // 针对不同类型数组数据进行处理
            if (array.get(position) instanceof ModelEntity) {

                ModelEntity entity = (ModelEntity) array.get(position);

                // 设置实体图片
                if (ToolsDataValidate.isValidStr(entity.getThumb())) {
                    // A thumbnail address accepted by isValidStr goes to the shared ImageLoader;
                    // otherwise the default image is set.
                    ImageLoader.getInstance().displayImage(entity.getThumb(), item.imgIV);
                } else {
                    item.imgIV.setImageResource(R.mipmap.icon_img_default);
                }

                // 设置实体名称
                item.nameTV.setText(entity.getName());

                // 设置实体备注信息
                item.remarkTV.setText(entity.getRemark());

                // 设置实体关键字
                String keywords = entity.getKeywords();
                if (ToolsDataValidate.isValidStr(keywords)) {
                    // String.split drops trailing empty pieces. "a,b,c" gives three pieces, of
                    // which only a and b are shown. "a," gives one piece and hides the second
                    // label. ",," gives zero pieces and reaches the branch that hides both labels.
                    String[] keywordsArray = keywords.split(",");
                    if (keywordsArray != null && keywordsArray.length > 0) {
                        // With one keyword the second label is made INVISIBLE, keeping its space,
                        // rather than left showing the previous row's keyword.
                        if (keywordsArray.length == 1) {
                            item.keywords01TV.setText(keywordsArray[0]);
                            item.keywords01TV.setVisibility(View.VISIBLE);
                            item.keywords02TV.setVisibility(View.INVISIBLE);
                        } else {
                            item.keywords01TV.setText(keywordsArray[0]);
                            item.keywords01TV.setVisibility(View.VISIBLE);
                            item.keywords02TV.setText(keywordsArray[1]);
                            item.keywords02TV.setVisibility(View.VISIBLE);
                        }
                    } else {
                        item.keywords01TV.setVisibility(View.INVISIBLE);
                        item.keywords02TV.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // A keyword string that fails isValidStr hides both labels.
                    item.keywords01TV.setVisibility(View.INVISIBLE);
                    item.keywords02TV.setVisibility(View.INVISIBLE);
                }
            }

        }
        return convertView;
    }

    /**
     * Holds one row's located child views so rebinding skips the lookups.
     */
    static class ItemEntity {
        ImageView imgIV;
        TextView nameTV;
        TextView remarkTV;
        TextView keywords01TV;
        TextView keywords02TV;
    }

}
