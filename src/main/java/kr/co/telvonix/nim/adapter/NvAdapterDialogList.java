/*
 * Shows each string of a menu list as one row of dialog_list_row; the item at a position is the
 * menu string itself and its id is the position.
 */
package kr.co.telvonix.nim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.telvonix.nim.R;

/**
 * 다이얼로그 메뉴 목록 (항목 글자만 보인다)
 */
public class NvAdapterDialogList extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> menuList;

    public NvAdapterDialogList(Context context, ArrayList<String> menuList) {
        // The list is stored as passed, not copied, so later changes to it appear after the
        // adapter is notified.
        this.context = context;
        this.menuList = menuList;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public String getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A reused row keeps its ViewHolder on the tag, so only the text is set again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_row, null);
            viewHolder.menuText = (TextView) convertView.findViewById(R.id.dialog_list_row_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.menuText.setText(menuList.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView menuText;
    }
}
