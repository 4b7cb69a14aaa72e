/*
 * Binds ModelUserAddress entries to rows with a name, an address, a phone number, edit and delete
 * buttons and a set-default checkbox. Taps are passed to one AdapterUserAddressListener. Each bind
 * stores the row's model in the tags of both buttons and the checkbox, and onClick reads it back
 * to tell the listener which address was acted on. The checkbox lets the user pick a new default
 * address but never clear the current one.
 */
package com.brarivik.paxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelUserAddress;
import com.brarivik.paxz.tools.ToolsClassFormat;

import java.util.List;

public class AdapterUserAddress extends BaseArrayAdapter implements View.OnClickListener{
	private AdapterUserAddressListener adapterUserAddressListener = null;
	static class ItemUserAddress{
		TextView nameTV;
		TextView addressTV;
		TextView phoneTV;
		Button editBtn;
		Button deleteBtn;
		CheckBox isDefaultCB;	
	}
	
	public AdapterUserAddress(Context context, List<?> array) {
		super(context, array);
	}
	
	public void setAdapterUserAddressListener(AdapterUserAddressListener adapterUserAddressListener) {
		this.adapterUserAddressListener = adapterUserAddressListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemUserAddress hv = null;
		View view = null;
		// Views are looked up and listeners attached only when a row is first inflated. A recycled
		// row reuses the holder kept in its tag.
		if(convertView == null) {
			hv = new ItemUserAddress();
			view = LayoutInflater.from(context).inflate(R.layout.list_item_user_address, parentVG);
			hv.isDefaultCB = (CheckBox) view.findViewById(R.id.list_item_user_address_set_default_address_cb);
			hv.nameTV = (TextView) view.findViewById(R.id.list_item_user_address_name_tv);
			hv.addressTV = (TextView) view.findViewById(R.id.list_item_user_address_address_tv);
			hv.phoneTV = (TextView) view.findViewById(R.id.list_item_user_address_phone_tv);
			hv.editBtn = (Button) view.findViewById(R.id.list_item_user_address_edit_btn);
			hv.deleteBtn = (Button) view.findViewById(R.id.list_item_user_address_delete_btn);
			hv.editBtn.setOnClickListener(this);
			hv.deleteBtn.setOnClickListener(this);
			hv.isDefaultCB.setOnClickListener(this);
			view.setTag(hv);
		} else {
			view = convertView;
			hv = (ItemUserAddress) view.getTag();
		}
		if(array!=null && array.get(position) instanceof ModelUserAddress) {
			ModelUserAddress userAddress = (ModelUserAddress) array.get(position);
			hv.nameTV.setText(userAddress.getConsigneeName());
			hv.addressTV.setText(userAddress.getConsigneeAddress());
			// The phone number is shown after passing through ToolsClassFormat.hideStr, not as
			// stored in the model.
			hv.phoneTV.setText(ToolsClassFormat.hideStr(userAddress.getConsigneePhone()));
			hv.editBtn.setTag(userAddress);
			hv.deleteBtn.setTag(userAddress);
			hv.isDefaultCB.setTag(userAddress);
			// The current default ("Y") is checked and disabled, so it cannot be tapped. Every
			// other address is unchecked and enabled. Both branches run on each bind, so a
			// recycled row drops its previous state.
			if("Y".equals(userAddress.getIsDefault())) {
				hv.isDefaultCB.setChecked(true);
				hv.isDefaultCB.setEnabled(false);
			} else {
				hv.isDefaultCB.setChecked(false);
				hv.isDefaultCB.setEnabled(true);
			}
		}		
		return view;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.list_item_user_address_edit_btn:
				if(v.getTag() instanceof ModelUserAddress) {
					// With no listener set, an edit or delete tap does nothing.
					if(adapterUserAddressListener != null) {
						adapterUserAddressListener.onEditAddressBtnClick((ModelUserAddress) v.getTag());
					}
				}
				break;
			case R.id.list_item_user_address_delete_btn:
				if(v.getTag() instanceof ModelUserAddress) {
					if(adapterUserAddressListener != null) {
						adapterUserAddressListener.onDeleteAddressBtnClick((ModelUserAddress) v.getTag());
					}
				}
				break;
			case R.id.list_item_user_address_set_default_address_cb:
				CheckBox cb = (CheckBox)v;
				// The box has already toggled when this runs. Checked means a non-default address
				// was picked, so the listener is asked to make it the default.
				if(cb.isChecked()) {
					if(v.getTag() instanceof ModelUserAddress) {
						if(adapterUserAddressListener != null) {
							adapterUserAddressListener.onSetDefaultAddressBtnClick((ModelUserAddress) v.getTag());
						}
					}
				} else {
					// Unchecking is undone at once and no callback fires. The box stays checked
					// until the data changes and the row is bound again.
					cb.setChecked(true);
				}
				break;
		}
	}
	public interface AdapterUserAddressListener{
		public void onEditAddressBtnClick(ModelUserAddress userAddress);
		public void onDeleteAddressBtnClick(ModelUserAddress userAddress);
		public void onSetDefaultAddressBtnClick(ModelUserAddress userAddress);
	}
}
