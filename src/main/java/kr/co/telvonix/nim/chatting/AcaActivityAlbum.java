/*
 * Shows a grid of one chat room's image attachments, built from the local file-info table, and
 * opens a photo pager when a tile is tapped. initializeView reads the room and attachment sequence
 * from the intent. It queries rows whose EventRoomSeq begins with the room number plus "$$$" and
 * keeps only those whose extension is an image type. It also notes where the requested attachment
 * sits so the grid can open near it. The inner adapter binds each entry to a tile and loads its
 * thumbnail URL through Glide. It also keeps a per-entry selection flag capped at ten. The network
 * result callbacks are left empty.
 */
package kr.co.telvonix.nim.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoFileInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntFileInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityPhotoPager;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class AcaActivityAlbum extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener {
    AcaAdapterAlbum galleryAdapter;
    private GridView gridview;
    private long roomSeq;
    Handler handler;
    private String attSeq;
    private int count = 0;
    private RelativeLayout emptyLayout;
    private ImageLoader imageLoader;
    /**
     * The same list object is handed to the adapter, so the adapter's addAll and selection changes
     * act on this list too.
     */
    private ArrayList<FileAlbum> listItem;
    /**
     * A 1-based position of the requested attachment among the image entries. It stays 0 when no
     * image entry matches.
     */
    private int scrollPosition;

    @Override
    public void initializeView() {

        setTitle("앨범");
        // attSeq is null when the caller sends none, and roomSeq falls back to 0.
        attSeq = getIntent().getStringExtra("intent.photo.attseq");
        roomSeq = getIntent().getLongExtra("intent.photo.roomseq", 0);

        // The query has no order clause, so entries appear in the order the query returns them.
        QueryBuilder queryBuilder = DatabaseManager.getDao().getDaoFileInfo().queryBuilder();
        // Matches rows whose EventRoomSeq starts with the room number followed by "$$$". For roomSeq
        // 12 the pattern is "12$$$%".
        queryBuilder.where(DaoFileInfo.Properties.EventRoomSeq.like(roomSeq + "$$$%"));
        List<EntFileInfo> entFileInfoList = queryBuilder.list();

        gridview = findViewById(R.id.gallery_gridview);
        emptyLayout = findViewById(R.id.gallery_empty_layout);
        // When no attachment was requested, the last row of the query result becomes the target.
        // That row may be a non-image file, and then no tile matches.
        if (attSeq == null && entFileInfoList.size() > 0) {
            EntFileInfo tmpInfo = entFileInfoList.get(entFileInfoList.size() - 1);
            attSeq = String.valueOf(tmpInfo.getAttSEQ());
        }

        listItem = new ArrayList<FileAlbum>();
        for (int i = 0; i < entFileInfoList.size(); i++) {
            EntFileInfo entFileInfo = entFileInfoList.get(i);
            if (ChattingView.getFileType(entFileInfo.getFileExt()) == ChattingView.FILE_TYPE.IMG) {
                FileAlbum fileAlbum = new FileAlbum();
                fileAlbum.setEntFileInfo(entFileInfo);
                listItem.add(fileAlbum);
                // The sequences are compared as strings, and if several rows match, the last one
                // wins. scrollPosition is read after the add, so the third image kept gives 3.
                if (entFileInfo.getAttSEQ().toString().equals(attSeq)) {
                    scrollPosition = listItem.size();
                }
            }
        }
        gridview.setFastScrollEnabled(true);
        galleryAdapter = new AcaAdapterAlbum(listItem, this);
        gridview.setAdapter(galleryAdapter);
        // For a match at scrollPosition 5 (index 4), the grid selects index 2, so the target shows
        // a little below the top. Matches at positions 1 or 2 fall through and select index 0, but
        // only when there are at least two items.
        if (scrollPosition > 2) {
            gridview.setSelection(scrollPosition - 3);
        } else if (listItem.size() > 1) {
            gridview.setSelection(0);
        }
        // This must run after setAdapter because it asks the adapter whether it is empty.
        checkImageStatus();


    }

    /**
     * The empty placeholder is shown only when no image entries were found, and hidden otherwise.
     */
    private void checkImageStatus() {
        if(galleryAdapter.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gallery_activity;
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void resData(ResponseResult result) {

    }

    /**
     * An empty list, so this screen subscribes to no packet service types, which matches the empty
     * resData and error callbacks.
     */
    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return new ArrayList<>();
    }

    @Override
    public void error(NioError err) {

    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    @Override
    public String getRightBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    /**
     * Only the left (back) button acts, by closing the screen; other title events are ignored.
     */
    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView textView) {

            }
        };
    }

    /**
     * The adapter keeps a reference to the list it is given, not a copy, and its item ids are
     * simply positions.
     */
    public class AcaAdapterAlbum extends BaseAdapter {
        private final String LOG_TAG = AcaAdapterAlbum.class.getSimpleName();
        private LayoutInflater infalter;
        private ArrayList<FileAlbum> fileAlbums;

        public AcaAdapterAlbum(ArrayList<FileAlbum> apps, Context context) {
            fileAlbums = apps;
            infalter = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return fileAlbums.size();
        }

        @Override
        public EntFileInfo getItem(int position) {
            return fileAlbums.get(position).getEntFileInfo();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final ViewHolder holder;
            // A fresh tile is inflated only when there is no recycled view. Its child views are
            // cached in a ViewHolder on the view's tag so later binds skip findViewById.
            if (v == null) {
                v = infalter.inflate(R.layout.gallery_item, null);
                holder = new ViewHolder();
                holder.layout = (RelativeLayout) v.findViewById(R.id.gallery_item_layout);
                holder.imageview = (ImageView) v.findViewById(R.id.thumbImage);
                holder.checkbox = (CheckBox) v.findViewById(R.id.itemCheckBox);
                holder.clickLayout = v.findViewById(R.id.gallery_click_layout);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The same drawable serves as both placeholder and error image. The listener also sets
            // the bitmap directly on the holder's image view. It returns false, so Glide still
            // delivers the result to the into() target as usual.
            mGlideRequestManager.asBitmap()
                    .load(fileAlbums.get(position).getEntFileInfo().getThumbURL())
                    .fitCenter()
                    .placeholder(R.drawable.btn_setting_photo)
                    .error(R.drawable.btn_setting_photo)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                            holder.imageview.setImageBitmap(bitmap);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageview);

            // The checkbox is always hidden here, so changeSelection is never triggered from these
            // tiles. Positions are stored in the tags for any handler that needs them.
            holder.checkbox.setVisibility(View.GONE);
            holder.layout.setTag(position);
            holder.clickLayout.setTag(position);
            holder.checkbox.setTag(position);
            // Tapping opens the pager for this attachment in the same room with the album flag set
            // to false. FLAG_ACTIVITY_NO_HISTORY keeps the pager out of the back stack.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 갤러리 뷰어로 이동
                    Intent intent = new Intent(getActivity(), NvActivityPhotoPager.class);
                    intent.putExtra("intent.photo.album.yn", false);
                    intent.putExtra("intent.photo.attseq", fileAlbums.get(position).getEntFileInfo().getAttSEQ().toString());
                    intent.putExtra("intent.photo.roomseq", roomSeq);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    getActivity().startActivity(intent);
                }
            });

            return v;
        }

        /**
         * Builds a new list of the selected entries in adapter order, and it is empty when nothing
         * is selected.
         */
        public ArrayList<FileAlbum> getSelected() {
            ArrayList<FileAlbum> retAlbums = new ArrayList<FileAlbum>();
            for (int i = 0; i < fileAlbums.size(); i++) {
                if (fileAlbums.get(i).isSeleted()) {
                    retAlbums.add(fileAlbums.get(i));
                }
            }
            return retAlbums;
        }

        /**
         * Up to ten entries can be selected. With ten already selected, tapping a selected entry
         * clears it, while tapping an unselected one shows the limit toast and unchecks the box.
         * With fewer than ten, the tap simply toggles the entry and mirrors the flag onto the
         * checkbox.
         */
        public void changeSelection(CheckBox v, int position) {
            ArrayList<FileAlbum> selectedAlbums = getSelected();
            if (selectedAlbums.size() >= 10) {
                if (fileAlbums.get(position).isSeleted()) {
                    fileAlbums.get(position).setSeleted(false);
                    v.setChecked(fileAlbums.get(position).isSeleted());
                } else {
                    ToastUtil.showToast("한번에 10개까지 전송 가능합니다.");
                    v.setChecked(false);
                }
            } else {
                if (fileAlbums.get(position).isSeleted()) {
                    fileAlbums.get(position).setSeleted(false);
                } else {
                    fileAlbums.get(position).setSeleted(true);
                }
                v.setChecked(fileAlbums.get(position).isSeleted());
            }
        }

        /**
         * The backing list, which is the activity's listItem, is cleared and refilled in place.
         * notifyDataSetChanged runs even if the copy throws, so the grid redraws whatever the list
         * holds.
         */
        public void addAll(ArrayList<FileAlbum> alfileAlbums) {
            try {
                this.fileAlbums.clear();
                this.fileAlbums.addAll(alfileAlbums);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.notifyDataSetChanged();
        }

        /**
         * The cached child views of one tile, reused when the grid recycles a view.
         */
        public class ViewHolder {
            ImageView imageview;
            CheckBox checkbox;
            RelativeLayout layout;
            RelativeLayout clickLayout;
        }


    }


}
