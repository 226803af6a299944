/*
 * List adapter that shows each NoticeItem's title in a recycled TextView row and highlights the
 * row given by the static NoticeItem.getPosition(), or the first row when that is -1.
 */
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
    /**
     * Every element must be a NoticeItem, since getView casts it. The list is kept by reference
     * rather than copied, so the caller's changes appear after notifyDataSetChanged.
     */
    private LinkedList items;

    public NoticeApapter(Activity activity, LinkedList list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextViewHolder holder;
        // The TextView is looked up and cached in a holder only for a new row; recycled rows take
        // it back from the tag.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(ResourceHelper.getIdentifier(this.activity, "R.layout.hw_notice_item"), parent, false);
            holder = new TextViewHolder();
            holder.textView = (TextView) view.findViewById(ResourceHelper.getIdentifier(this.activity, "R.id.hw_notice_list_bt"));
            view.setTag(holder);
        } else {
            holder = (TextViewHolder) view.getTag();
        }
        holder.textView.setText(((NoticeItem) this.items.get(position)).getTitle());
        // The selected row (or the first row when nothing is selected) is highlighted
        if (position == NoticeItem.getPosition() || (NoticeItem.getPosition() == -1 && position == 0)) {
            // Highlighted rows share the same light text colour, but the first row gets a drawable
            // background and any other row a solid colour.
            if (position == 0) {
                holder.textView.setTextColor(Color.rgb(253, 227, 249));
                holder.textView.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_notice_bg_list1"));
            } else {
                holder.textView.setTextColor(Color.rgb(253, 227, 249));
                holder.textView.setBackgroundColor(Color.rgb(248, 143, 75));
            }
        } else {
            // Every other row is reset to grey text on a fully transparent background, which
            // clears a highlight that a recycled view may still carry.
            holder.textView.setTextColor(Color.rgb(103, 103, 102));
            holder.textView.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }
        return view;
    }
}
