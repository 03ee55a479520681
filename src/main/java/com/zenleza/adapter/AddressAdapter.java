/*
 * Binds a list of AddressBean entries to the rows of an address management list, one inflated row
 * per entry. Each row's child views are cached in a HolderView stored as the row's tag. Each row
 * shows the consignee, phone number and address text, and marks whether the entry is the default.
 * Taps on delete, set-default and edit are not handled here. They are forwarded to the
 * BackListener passed in: delete and set-default by list position, and edit by the address id. The
 * list reference is kept as given, so edits the caller makes to that list are what getCount and
 * getView read.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.AddressBean;
import com.zenleza.listener.BackListener;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AddressBean> list;

    private BackListener mBackListener;
    private String fromMy;

    public AddressAdapter(Context mContext, ArrayList<AddressBean> list,BackListener mBackListener,String fromMy) {
        this.context = mContext;
        this.list = list;
        this.mBackListener = mBackListener;
        this.fromMy = fromMy;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressBean address = list.get(position);
        HolderView holderView;
        // Rows are recycled. A new row is inflated and its child views are looked up only once,
        // and later binds reuse the HolderView read back from the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_management_listview, null);
            holderView.ivChoose = (ImageView) convertView.findViewById(R.id.iv_address_check);
            holderView.tvPersonName = (TextView) convertView.findViewById(R.id.tv_consignee);
            holderView.tvTelephone = (TextView) convertView.findViewById(R.id.tv_telnumber);
            holderView.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holderView.tv_set_default = (TextView) convertView.findViewById(R.id.tv_set_default);
            holderView.tvEditAddress = (TextView) convertView.findViewById(R.id.tv_edit_address);
            holderView.tvDeleteAddress = (TextView) convertView.findViewById(R.id.tv_delete_address);
            holderView.llSetDefault = (LinearLayout) convertView.findViewById(R.id.llSetDefault);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // trim() is called on each field, so a null consignee, phone or address throws here.
        holderView.tvPersonName.setText(address.getConsignee().trim());
        holderView.tvTelephone.setText(address.getMobileNo().trim());
        holderView.tvAddress.setText(address.getAddressStr().trim());
        // Both branches set the icon, text, enabled state and visibility, because a recycled row
        // may still carry the other state from the entry it showed before.
        if (address.isDefaultAddress()) {
            holderView.ivChoose.setBackgroundResource(R.drawable.cart_btn_selected);
            holderView.tv_set_default.setText("默认地址");
            // The default entry's label and its click area are disabled, so tapping an address
            // that is already the default does nothing.
            holderView.tv_set_default.setEnabled(false);
            holderView.llSetDefault.setEnabled(false);
            holderView.ivChoose.setVisibility(View.VISIBLE);
            holderView.tv_set_default.setVisibility(View.VISIBLE);
        } else {
            holderView.ivChoose.setBackgroundResource(R.drawable.cart_btn_select);
            holderView.tv_set_default.setText("设为默认");
            holderView.tv_set_default.setEnabled(true);
            holderView.llSetDefault.setEnabled(true);
            holderView.ivChoose.setVisibility(View.VISIBLE);
            holderView.tv_set_default.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind, so the captured position and address always belong
        // to the entry now shown, not to one the recycled row displayed earlier.
        holderView.tvDeleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mBackListener.deleteAddressListener(position);
            }
        });

        holderView.llSetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackListener.setDefaultAddressListener(position);
            }
        });

        holderView.tvEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit reports the address id rather than the position, unlike delete and
                // set-default.
                mBackListener.editAddressListener(address.getId());
            }
        });
        return convertView;
    }

    public class HolderView {
        private ImageView ivChoose;
        private TextView tvPersonName;
        private TextView tvTelephone;
        private TextView tvAddress;
        private TextView tv_set_default;
        private TextView tvEditAddress;
        private TextView tvDeleteAddress;
        private LinearLayout llSetDefault;
    }
}
