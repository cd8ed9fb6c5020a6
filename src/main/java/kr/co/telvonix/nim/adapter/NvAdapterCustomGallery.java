/*
 * Backs a grid of local photos the user can tick: addAll replaces the list, getView binds a
 * thumbnail and checkbox per row, and tapping a row flips its selection through changeSelection.
 * Selection lives on each CustomGallery item's isSeleted flag, so getSelected collects flagged
 * items in list order. The limit also counts photos already chosen elsewhere, passed in once as
 * alreadyCount.
 */
package kr.co.telvonix.nim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.process.gallery.CustomGallery;

/**
 * 갤러리 사진 목록 (여러 장 선택). 이미 보낼 목록에 있는 장수를 더해 한번에 10장까지 고를 수 있다.
 */
public class NvAdapterCustomGallery extends BaseAdapter {
    private static final int MAX_SELECT = 10;

    private final LayoutInflater infalter;
    private final ImageLoader imageLoader;
    /**
     * Fixed at construction; a new adapter is needed if the count of already chosen photos
     * changes.
     */
    private final int alreadyCount;
    private final ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();

    public NvAdapterCustomGallery(Context context, ImageLoader imageLoader, int alreadyCount) {
        this.infalter = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.alreadyCount = alreadyCount;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addAll(ArrayList<CustomGallery> files) {
        // Clears before adding, so addAll replaces rather than appends, then refreshes the grid.
        data.clear();
        data.addAll(files);
        notifyDataSetChanged();
    }

    /**
     * 선택한 사진들 (목록 순서)
     */
    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
        for (CustomGallery item : data) {
            if (item.isSeleted) {
                selected.add(item);
            }
        }
        return selected;
    }

    private void changeSelection(CheckBox checkBox, int position) {
        CustomGallery item = data.get(position);
        // Only new selections are checked. With alreadyCount 3 and 7 ticked, 7 + 3 >= 10 refuses
        // an eighth; unticking always works.
        if (!item.isSeleted && getSelected().size() + alreadyCount >= MAX_SELECT) {
            ToastUtil.showToast("한번에 10개까지 전송 가능합니다.");
        } else {
            item.isSeleted = !item.isSeleted;
        }
        // The checkbox is set from the item, so a refused tap leaves it unticked.
        checkBox.setChecked(item.isSeleted);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; its child views are then cached in a ViewHolder on the
            // tag for reuse.
            convertView = infalter.inflate(R.layout.gallery_item, null);
            holder = new ViewHolder();
            holder.clickLayout = (RelativeLayout) convertView.findViewById(R.id.gallery_click_layout);
            holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkbox.setVisibility(View.VISIBLE);
        holder.checkbox.setChecked(data.get(position).isSeleted);
        // The listener is replaced on every bind so a reused row toggles its new position, not the
        // one it first showed.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelection(holder.checkbox, position);
            }
        });
        imageLoader.displayImage("file://" + data.get(position).getSdcardPath(), holder.imageview);
        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout clickLayout;
        ImageView imageview;
        CheckBox checkbox;
    }
}
