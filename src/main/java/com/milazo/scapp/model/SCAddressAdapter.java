/*
 * Lists delivery addresses in a RecyclerView through BaseRecyclerViewAdapter, which receives the
 * address list and item layout and calls viewHolder to create an AddressHolder for each row. Each
 * holder shows the receiver, phone, a default tag and the joined address text, and passes delete
 * and edit taps to the two listeners the caller sets on this adapter.
 */
package com.milazo.scapp.model;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milazo.scapp.R;

import java.util.List;

public class SCAddressAdapter extends BaseRecyclerViewAdapter<SCAddressInfo> {

    private onSwipeListener mOnSwipeListener;
    private onEditorListener onEditorListener;

    @Override
    public int layoutId() {
        return R.layout.listitem_address;
    }

    public SCAddressAdapter(List<SCAddressInfo> moments) {
        super(moments);

    }

    @Override
    public BaseViewHolder<SCAddressInfo> viewHolder(View view) {
        return new AddressHolder(view);
    }

    public void setOnEditorListener(SCAddressAdapter.onEditorListener onEditorListener) {
        this.onEditorListener = onEditorListener;
    }

    public void setOnDelListener(onSwipeListener onDel) {
        mOnSwipeListener = onDel;
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }


    public class AddressHolder extends BaseRecyclerViewAdapter<SCAddressInfo>.BaseViewHolder<SCAddressInfo> {
        private ImageView iv_edit;
        private TextView tv_name;
        private TextView tv_mobile;
        private TextView tv_default;
        private TextView tv_address;
        private Button btn_delete;

        public AddressHolder(View itemView) {
            super(itemView);
            // When the view is the base adapter's header, the child lookups are skipped and the
            // fields stay null.
            if (itemView == header)
                return;
            iv_edit = itemView.findViewById(R.id.iv_edit);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_mobile = itemView.findViewById(R.id.tv_mobile);
            tv_default = itemView.findViewById(R.id.tv_default);
            tv_address = itemView.findViewById(R.id.tv_address);
            btn_delete = itemView.findViewById(R.id.btn_delete);


        }

        public void setData(SCAddressInfo bean, final int position) {
            super.setData(bean, position);
            tv_name.setText(bean.getRecieverName());
            tv_mobile.setText(bean.getRecieverPhone());
            // The default tag is shown only when isDefault equals SCAddressInfo.DEFAULT.
            tv_default.setVisibility(bean.getIsDefault() == SCAddressInfo.DEFAULT ? View.VISIBLE : View.GONE);
            // The address is the four parts joined with no separator, so a province, city, area
            // and street run together into one string.
            tv_address.setText(bean.getProvince() + bean.getCity() + bean.getArea() + bean.getDeliveryAddress());

            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete reports getAdapterPosition at tap time, which stays current after
                    // rows above are removed, and does nothing without a listener. The edit tap
                    // below instead reports the position captured when the row was bound.
                    if (mOnSwipeListener != null) mOnSwipeListener.onDel(getAdapterPosition());
                }
            });

            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEditorListener.onEditorClick(position);
                }
            });

        }
    }

    public interface onEditorListener {
        void onEditorClick(int position);
    }

    public interface onSwipeListener {
        void onDel(int pos);
    }


}
