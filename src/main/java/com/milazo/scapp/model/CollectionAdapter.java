/*
 * Feeds a list widget with SCNewsV2 items, showing each item's title and publisher name in a
 * recycled row layout. The adapter keeps the caller's list reference, so refreshData swaps the
 * list while loadMoreData and removeItem change that shared list in place; each then calls
 * notifyDataSetChanged so the widget redraws.
 */
package com.milazo.scapp.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCNewsV2;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
	private Context context;
	private List<SCNewsV2> list = new ArrayList<SCNewsV2>();

	public CollectionAdapter(Context context,List<SCNewsV2> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and caches its two TextViews only for new rows; a recycled row reuses
		// the holder stored as its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_collection, parent, false);

			holder = new ViewHolder();
			holder.newstilte = (TextView)convertView.findViewById(R.id.newstilte);
			holder.userinfo_name = (TextView)convertView.findViewById(R.id.userinfo_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		SCNewsV2 scNewsV2 = list.get(position);

		// A null title or publisher name leaves that TextView's text unchanged.
		if(scNewsV2.getTitle() != null){
			holder.newstilte.setText(scNewsV2.getTitle());
		}

		if(scNewsV2.getPublisherUser() != null){
			SCJierInfo scJierInfo = scNewsV2.getPublisherUser();
			if(scJierInfo.getName() != null){
				holder.userinfo_name.setText(scJierInfo.getName());
			}
		}

		return convertView;
	}
	class ViewHolder{
		TextView newstilte;
		TextView userinfo_name;
	}

	/**
	 * 刷新列表
	 * @param newList
	 */
	public void refreshData(List<SCNewsV2> newList){
		list = newList;
		this.notifyDataSetChanged();
	}

	/**
	 * 加载更多列表
	 * @param newList
	 */
	public void loadMoreData(List<SCNewsV2> newList){
		list.addAll(newList);
		this.notifyDataSetChanged();
	}

	/**
	 * 移除列表项
	 * @param scNewsV2
	 */
	public void removeItem(SCNewsV2 scNewsV2){
		// contains uses equals; an item not in the list causes no change and no redraw.
		if(list.contains(scNewsV2)){
			list.remove(scNewsV2);
			this.notifyDataSetChanged();
		}
	}
}
