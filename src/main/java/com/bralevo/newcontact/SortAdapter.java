/*
 * Backs a sorted contact list: updateListView sets both the shown list and the full list that the
 * filter reads from, and getView draws a header where a row starts a new sort letter. The filter
 * builds a new list from allList off the main thread, and publishResults swaps it into list.
 * Because allList stays whole, an empty key brings back every contact.
 */
package com.bralevo.newcontact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bralevo.activity.contact.CharacterParser;
import com.bralevo.data.bean.ContactInfo;
import com.ntsshop.taolebao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows with a letter header at the first row of each letter. The filter narrows
 * {@link #list} to the contacts whose name, pinyin start or number matches.
 */
public class SortAdapter extends BaseAdapter implements Filterable, SectionIndexer {

    /** The rows shown: every contact, or the filtered ones while a filter is active. */
    public List<ContactInfo> list = new ArrayList<>();
    private List<ContactInfo> allList = new ArrayList<>();
    private Context mContext;

    public SortAdapter(Context context) {
        mContext = context;
    }

    /**
     * Both fields take the same list, so any active filter is dropped until it runs again.
     */
    public void updateListView(List<ContactInfo> list) {
        this.list = list;
        this.allList = list;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are reused, so every field below, including the header's visibility, is set on each
        // call.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.contact_sort_item, parent, false);
        }
        ContactInfo info = list.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.sort_catalog);
        // A header shows only on the first row of its letter: with letters A, A, B, position 1
        // maps to 'A', whose first row is 0, so its header is hidden, while position 2 maps to
        // 'B', whose first row is 2.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(info.sortLetters);
        } else {
            catalog.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.sort_name)).setText(info.name);
        ((TextView) view.findViewById(R.id.sort_phone)).setText(info.phone);
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /** The first row whose sort letter is the given character, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sortLetters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).sortLetters.charAt(0);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Spaces around the key are dropped, so a key of only spaces matches every
                // contact.
                String key = constraint.toString().trim();
                List<ContactInfo> result = new ArrayList<>();
                for (ContactInfo info : allList) {
                    if (key.isEmpty() || matches(info, key)) {
                        result.add(info);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, so this swap happens there; allList is
                // left as it was.
                list = (List<ContactInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A contact matches when its number contains the key, its name contains it, or the name's
     * CharacterParser spelling starts with it, ignoring case; e.g. key "138" matches number
     * "13812345678".
     */
    private static boolean matches(ContactInfo info, String key) {
        if (info.phone != null && info.phone.contains(key)) {
            return true;
        }
        return info.name != null && (info.name.contains(key)
                || CharacterParser.getInstance().getSelling(info.name).toLowerCase().startsWith(key.toLowerCase()));
    }
}
