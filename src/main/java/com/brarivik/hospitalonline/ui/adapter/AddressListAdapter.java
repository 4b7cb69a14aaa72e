/*
 * Binds each Address in the list to one row. The row shows the consignee, the phone, the zone and
 * street line, and the default-address label and marker. Four child views are registered for
 * clicks so the screen can handle delete, edit, set-default and add. Colors come from resources on
 * every bind, through ButterKnife.
 */
package com.brarivik.hospitalonline.ui.adapter;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Address;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.util.List;

public class AddressListAdapter extends BaseQuickAdapter<Address, CommonViewHolder> {

    /**
     * Blue for the label when the address is the default, and black otherwise. Both are filled by
     * ButterKnife.bind in convert.
     */
    @BindColor(R.color.text_color_blue)
    int selectColor;
    @BindColor(R.color.text_color_black)
    int normalColor;

    public AddressListAdapter(int layoutResId, List<Address> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, Address address) {
        // Must run before the color fields are read. Until it runs they hold 0, which is
        // transparent.
        ButterKnife.bind(this, helper.itemView);
        // Null fields show as empty. If both zone and street are null, the row shows the fallback
        // 地址暂无 ("no address yet"). If only the street is null, zone "A" becomes "A " because the
        // joining space is always added.
        helper.setText(R.id.tv_name, address.getConsignee() == null ? "" :
                address.getConsignee())
                .setText(R.id.tv_phone, address.getPhone() == null ? "" : address.getPhone())
                .setText(R.id.tv_address, address.getZonesStr() == null && address.getStreet() == null ?
                        "地址暂无" : (address.getZonesStr() == null ? "" : address.getZonesStr()) + " " +
                        (address.getStreet() == null ? "" : address.getStreet()))
                .setText(R.id.tv_default, address.getIs_default() == 1 ? "默认地址" : "设为默认")
                .setTextColor(R.id.tv_default, address.getIs_default() == 1 ? selectColor : normalColor)
                .addOnClickListener(R.id.rl_delete)
                .addOnClickListener(R.id.rl_edit)
                .addOnClickListener(R.id.rl_default)
                .addOnClickListener(R.id.btn_add);

        // Only an is_default value of exactly 1 marks the row selected. Any other value clears the
        // selection.
        helper.getView(R.id.iv_default).setSelected(address.getIs_default() == 1);
    }
}
