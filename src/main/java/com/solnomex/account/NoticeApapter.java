package com.solnomex.account;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.utils.ResourceHelper;

import java.util.LinkedList;

public class NoticeApapter extends BaseAdapter {
    private Activity activity;
    private LinkedList items;

    public NoticeApapter(Activity activity2, LinkedList list) {
        this.activity = activity2;
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(ResourceHelper.getIdentifier(this.activity, "R.layout.hw_notice_item"), viewGroup, false);
            holder = new TextViewHolder();
            holder.textView = (TextView) view.findViewById(ResourceHelper.getIdentifier(this.activity, "R.id.hw_notice_list_bt"));
            view.setTag(holder);
        } else {
            holder = (TextViewHolder) view.getTag();
        }
        holder.textView.setText(((NoticeItem) this.items.get(i)).getTitle());
        // The selected row (or the first row when nothing is selected) is highlighted
        if (i == NoticeItem.getPosition() || (NoticeItem.getPosition() == -1 && i == 0)) {
            if (i == 0) {
                holder.textView.setTextColor(Color.rgb(253, 227, 249));
                holder.textView.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_notice_bg_list1"));
            } else {
                holder.textView.setTextColor(Color.rgb(253, 227, 249));
                holder.textView.setBackgroundColor(Color.rgb(248, 143, 75));
            }
        } else {
            holder.textView.setTextColor(Color.rgb(103, 103, 102));
            holder.textView.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }
        return view;
    }
}
