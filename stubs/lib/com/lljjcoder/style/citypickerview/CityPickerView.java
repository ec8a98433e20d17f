// Stand-in for the lljjcoder city picker (forked citypicker, not served here): init takes the area list the
// app stored (a JSON array of areas, or {"result":[...]}, each linked to its parent by parentId); the picker
// pops up from the bottom with province, city and district wheels and confirm/cancel.
package com.lljjcoder.style.citypickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.SCAddressAllInfo;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.widget.wheel.OnWheelChangedListener;
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.style.citypickerview.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CityPickerView {
    private Context context;
    private final List<SCAddressAllInfo> areas = new ArrayList<>();
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private PopupWindow popup;
    private final WheelView[] wheels = new WheelView[3];
    private final AbstractWheelTextAdapter[] adapters = new AbstractWheelTextAdapter[3];
    private final List<List<SCAddressAllInfo>> levels = new ArrayList<>();

    public void init(Context context, String json) {
        this.context = context;
        areas.clear();
        if (TextUtils.isEmpty(json)) return;
        JsonElement root = new JsonParser().parse(json);
        if (root.isJsonObject()) root = root.getAsJsonObject().get("result");
        areas.addAll(Arrays.asList(new Gson().fromJson(root, SCAddressAllInfo[].class)));
    }

    public void setConfig(CityConfig cityConfig) {
        config = cityConfig;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener clickListener) {
        listener = clickListener;
    }

    private List<SCAddressAllInfo> childrenOf(SCAddressAllInfo parent) {
        Set<String> ids = new HashSet<>();
        for (SCAddressAllInfo area : areas) ids.add(area.getId());
        List<SCAddressAllInfo> children = new ArrayList<>();
        for (SCAddressAllInfo area : areas) {
            if (parent == null ? !ids.contains(area.getParentId()) : parent.getId().equals(area.getParentId())) children.add(area);
        }
        return children;
    }

    private SCAddressAllInfo selected(int level) {
        List<SCAddressAllInfo> list = levels.get(level);
        return list.isEmpty() ? null : list.get(wheels[level].getCurrentItem());
    }

    /** Fills the wheel of this level with the children of the selection above it, then the levels below. */
    private void fill(int level) {
        SCAddressAllInfo parent = level == 0 ? null : selected(level - 1);
        final List<SCAddressAllInfo> list = level > 0 && parent == null ? new ArrayList<SCAddressAllInfo>() : childrenOf(parent);
        levels.set(level, list);
        AbstractWheelTextAdapter adapter = adapters[level] = new AbstractWheelTextAdapter(context, 0) {
            @Override
            public CharSequence getItemText(int index) {
                return list.get(index).getName();
            }

            @Override
            public int getItemsCount() {
                return list.size();
            }
        };
        if (!config.getCustomItemLayout().equals(CityConfig.NONE) && !config.getCustomItemTextViewId().equals(CityConfig.NONE)) {
            adapter.setItemResource(config.getCustomItemLayout());
            adapter.setItemTextResource(config.getCustomItemTextViewId());
        }
        wheels[level].setViewAdapter(adapter);
        wheels[level].setCurrentItem(0);
        if (level < 2) fill(level + 1);
    }

    public void showCityPicker() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(bar);
        LinearLayout row = new LinearLayout(context);
        levels.clear();
        for (int i = 0; i < 3; i++) {
            final int level = i;
            levels.add(new ArrayList<SCAddressAllInfo>());
            wheels[i] = new WheelView(context);
            wheels[i].addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    adapters[level].notifyData(newValue);
                    if (level < 2) fill(level + 1);
                }
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(row);
        fill(0);
        // This stub builds the popup in code, with two plain text buttons over three equal wheels,
        // unlike the citypicker library, which inflates its own popup layout. Of the CityConfig
        // settings, it uses only the custom row layout and that row's text view id.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private TextView button(String text, final boolean confirm) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(32, 32, 32, 32);
        button.setGravity(confirm ? Gravity.RIGHT : Gravity.LEFT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener == null) return;
                if (confirm) listener.onSelected(selected(0), selected(1), selected(2));
                else listener.onCancel();
            }
        });
        return button;
    }
}
