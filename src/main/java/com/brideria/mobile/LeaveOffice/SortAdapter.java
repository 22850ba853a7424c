/*
 * Adapter over a list of PersonnelData.Data2 that inflates item_personnel_sort rows and reuses
 * recycled views. A row shows its letter heading only when its sort letters differ from the
 * previous row's. The list must therefore already be sorted by getSortLetters for each initial to
 * appear once.
 */
package com.brideria.mobile.LeaveOffice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brideria.mobile.R;

import java.util.List;

/**
 * Rows of the staff list: name and employee id, with the letter heading shown at the first
 * person of each initial.
 */
public class SortAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference, not copied; updateListView swaps in the caller's list.
     */
    private List<PersonnelData.Data2> list;

    public SortAdapter(Context context, List<PersonnelData.Data2> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Shows the given list (the staff the search box's text filters in).
     */
    public void updateListView(List<PersonnelData.Data2> list) {
        this.list = list;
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
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_personnel_sort, parent, false);
        }
        PersonnelData.Data2 person = list.get(position);
        TextView letter = (TextView) view.findViewById(R.id.tv_catalog);
        String section = person.getSortLetters();
        // For example, letters A, A, B put headings on rows 0 and 2 only. getSortLetters must not
        // be null here, since equals is called on it.
        boolean first = position == 0 || !section.equals(list.get(position - 1).getSortLetters());
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        // Set even when hidden, so a recycled view never keeps another row's letter.
        letter.setText(section);
        ((TextView) view.findViewById(R.id.tv_name)).setText(person.getTrueName());
        ((TextView) view.findViewById(R.id.tv_employee_id)).setText(person.getEmployeeId());
        return view;
    }
}
