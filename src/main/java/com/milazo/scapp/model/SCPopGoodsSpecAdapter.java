/*
 * Builds the rows of the goods spec popup. Each row has a type name and a grid with one label per
 * property, and the labels are rebuilt on every bind. A label's state comes from its property's
 * enable and click flags, and a click writes back into those same property objects. The adapter
 * never notifies after a click, so labels change their look only when the rows are bound again.
 */
package com.milazo.scapp.model;

import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.milazo.scapp.R;

import java.util.List;

/**
 * Spec popup of the goods detail: one row per spec type with its property labels. A label that
 * no SKU allows with the current choice (isEnable false) is greyed and not clickable; a click
 * chooses one property per type (a second click clears it) and is then reported.
 */
public class SCPopGoodsSpecAdapter extends BaseRecyclerViewAdapter<SCGoodsSkuAllInfo> {

    /**
     * Optional. Without it a click still changes the click flags but nothing is reported.
     */
    private LabelClickListener labelClickListener;

    public interface LabelClickListener {
        void onLabelClick(SCGoodsSkuAllInfo all, SCGoodsSkuAllPropertyInfo property, int curPosition);
    }

    /**
     * The SKU list is matched against the choice by the activity, which sets each property's
     * enable state before notifying; this adapter only shows the types.
     */
    public SCPopGoodsSpecAdapter(List<SCGoodsSKUInfo> skuList, List<SCGoodsSkuAllInfo> skuAllList) {
        super(skuAllList);
    }

    public void setLabelClickListener(LabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    @Override
    public int layoutId() {
        return R.layout.listitem_pop_goods_spec;
    }

    @Override
    public BaseViewHolder<SCGoodsSkuAllInfo> viewHolder(View view) {
        return new SpecHolder(view);
    }

    public class SpecHolder extends BaseViewHolder<SCGoodsSkuAllInfo> {
        private TextView tv_spec_name;
        private GridLayout gl_spec_labels;

        public SpecHolder(View itemView) {
            super(itemView);
            // For the footer view the lookups are skipped and both fields stay null.
            if (itemView == footer)
                return;
            tv_spec_name = (TextView) itemView.findViewById(R.id.tv_spec_name);
            gl_spec_labels = (GridLayout) itemView.findViewById(R.id.gl_spec_labels);
        }

        @Override
        public void setData(final SCGoodsSkuAllInfo all, final int position) {
            super.setData(all, position);
            tv_spec_name.setText(all.getTypeName());
            // Holders are recycled, so the grid is cleared first; otherwise labels from an earlier
            // row would remain.
            gl_spec_labels.removeAllViews();
            for (final SCGoodsSkuAllPropertyInfo property : all.getPropertyList()) {
                // Inflated with a null parent, so the label's own layout params are dropped and
                // the GridLayout gives it defaults on addView.
                TextView label = (TextView) View.inflate(itemView.getContext(), R.layout.listitem_pop_goods_spec_label, null);
                label.setText(property.getName());
                label.setGravity(Gravity.CENTER);
                label.setEnabled(property.isEnable());
                label.setSelected(property.isClick());
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!property.isEnable())
                            return;
                        // The new state is read before the loop clears every flag, so a second
                        // click on a chosen label turns it from true to false, leaving this type
                        // with nothing chosen.
                        boolean click = !property.isClick();
                        for (SCGoodsSkuAllPropertyInfo other : all.getPropertyList()) {
                            other.setClick(false);
                        }
                        property.setClick(click);
                        if (labelClickListener != null) {
                            // The position is the one captured at bind time, not read when the
                            // click happens.
                            labelClickListener.onLabelClick(all, property, position);
                        }
                    }
                });
                gl_spec_labels.addView(label);
            }
        }
    }
}
