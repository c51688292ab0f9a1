package cn.torvozo.msshop.view.sortlistview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.BrandDataItem;

import java.util.List;

/**
 * Brands sorted by their sort letter; the first brand of each letter shows the letter above it.
 */
public class SortAdapter extends BaseAdapter {

    private final List<BrandDataItem> mList;

    public SortAdapter(List<BrandDataItem> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The first position whose sort letter is the given character, or -1 when none has it. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = mList.get(i).sortLetters;
            if (letters != null && letters.length() > 0 && letters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_list, parent, false);
        }
        BrandDataItem item = mList.get(position);
        TextView tvLetter = (TextView) convertView.findViewById(R.id.catalog);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_brandname);
        // the list is sorted by letter: a row starts its letter's section when the row above has another letter
        boolean first = item.sortLetters != null && item.sortLetters.length() > 0
                && (position == 0 || !item.sortLetters.equals(mList.get(position - 1).sortLetters));
        tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
        tvLetter.setText(item.sortLetters);
        tvName.setText(item.mbrandname);
        return convertView;
    }
}
