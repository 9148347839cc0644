package com.quadania.mobileappsdk.sdk.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Adapter of the report screen's spinners (type and preset content). getItem returns the entry's
 * text, which the screen sends as sub_name or content.
 */
public class SpinnerBaseAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mItems;

    public SpinnerBaseAdapter(Context context, String[] items) {
        this.mContext = context;
        this.mItems = items == null ? new String[0] : items;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, "gasdk_base_layout_report_sp_item", "gasdk_base_id_report_sp_item_tv");
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, "gasdk_base_layout_report_sp_dropdowm_item", "gasdk_base_id_report_dropdown_item_tv");
    }

    private View bind(int position, View convertView, ViewGroup parent, String layout, String textId) {
        View view = convertView;
        if (view == null || view.findViewById(ResourceUtil.getId(mContext, textId)) == null) {
            view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layout), parent, false);
        }
        TextView tv = (TextView) view.findViewById(ResourceUtil.getId(mContext, textId));
        tv.setText(mItems[position]);
        return view;
    }
}
