/*
 * Sticker picker panel: a row of category tabs above a ViewPager whose pages are three-column
 * grids of up to six stickers. onViewCreated runs initialize, which builds one tab per
 * StickerMenuProvider entry and starts the pager on StickerProvider's recent list. Tapping a tab
 * swaps in a new adapter built from the recent list or from a string-array resource. Tapping a
 * sticker passes its file key to the chatting activity.
 */
package kr.co.telvonix.nim.view.view.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.NvActivityChatting;
import kr.co.telvonix.nim.view.activity.menu.StickerMenuInfo;
import kr.co.telvonix.nim.view.activity.menu.StickerMenuProvider;
import kr.co.telvonix.nim.view.base.NvViewGroupBase;

public class VwStickerView extends NvViewGroupBase {

    private ViewPager stickerPager;
    private StickerPagerAdapter stickerPagerAdapter;
    private LinearLayout stickerTabLayout;
    private List<StickerMenuInfo> stickerInfoList;

    /**
     * Set only by the one-argument constructor, which casts the context, so that constructor needs
     * an NvActivityChatting; with the other constructors, sticker clicks send nothing.
     */
    private NvActivityChatting nvActivityChatting;

    public VwStickerView(Context context) {
        super(context);
        nvActivityChatting = (NvActivityChatting)context;
    }

    public VwStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VwStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onViewCreated(Context context, AttributeSet attrs, int defStyleAttr) {
        initialize();
    }

    private void initialize() {

        stickerInfoList = new StickerMenuProvider().getStickerMenuList();

        // These lookups expect sticker_viewpager and sticker_tab_linear among this view's
        // children.
        stickerPager = findViewById(R.id.sticker_viewpager);
        stickerTabLayout = findViewById(R.id.sticker_tab_linear);


        // Each tab's tag holds its StickerMenuInfo so the touch handler can read it back; only the
        // first tab starts pressed.
        for(int i=0; i < stickerInfoList.size(); i++) {
            View itemview = LayoutInflater.from(getContext()).inflate(R.layout.sticker_tabs_menu, null);

            ImageView iconView = itemview.findViewById(R.id.sticker_icon);
            iconView.setBackgroundResource(stickerInfoList.get(i).getIconResId());
            itemview.setTag(stickerInfoList.get(i));

            stickerTabLayout.addView(itemview, i);
            if(i == 0 ){
                stickerTabLayout.getChildAt(i).setPressed(true);
            }else{
                stickerTabLayout.getChildAt(i).setPressed(false);
            }

            // Acts only on ACTION_UP but returns true for every event, so the tab consumes the
            // whole gesture. It clears the pressed state of all tabs, then presses this one and
            // replaces the pager's adapter.
            itemview.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        for(int i=0; i <stickerInfoList.size();i++){
                            stickerTabLayout.getChildAt(i).setPressed(false);
                        }
                        v.setPressed(true);
                        if (v.getTag() instanceof StickerMenuInfo) {
                            StickerMenuInfo info = (StickerMenuInfo) v.getTag();

                            if (info.isLatestMenu()) {

                                // The recent list is passed as StickerProvider's live object, not
                                // as a copy.
                                stickerPagerAdapter = new StickerPagerAdapter(getContext(), StickerProvider.getInstance().getLatestList());
                            } else {
                                stickerPagerAdapter = new StickerPagerAdapter(getContext(), info.getArrayRes());
                            }
                            stickerPager.setAdapter(stickerPagerAdapter);
                        }
                    }
                    return true;
                }
            });
        }

        // Before any tab is tapped, the pager shows the recent list.
        stickerPagerAdapter = new StickerPagerAdapter(getContext(), StickerProvider.getInstance().getLatestList());
        stickerPager.setAdapter(stickerPagerAdapter);
    }


    //이모지 Set  item
    public class StickerItem{
        private int pageMaxCnt = 0;
        private String bastStickerName;
        private ArrayList<String> stickerNames;

    }

    /**
     * Splits a list of sticker keys into pages of six, each a GridView created on demand; views
     * tracks the attached pages by position.
     */
    private class StickerPagerAdapter extends PagerAdapter {

        SparseArray<View> views = new SparseArray<View>();
        ArrayList<String> stickerArray;

        // 배열 리소스에서 스티커 이름 목록을 읽어온다
        public StickerPagerAdapter(
                Context context, Integer arrayResId
        ) {
            // A null id leaves stickerArray null, so getCount reports no pages.
            if(arrayResId != null) {
                TypedArray typedArray = getContext().getResources().obtainTypedArray(arrayResId);
                int length = typedArray.length();
                stickerArray = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    stickerArray.add(typedArray.getString(i));
                }
                // The TypedArray is recycled after all names are copied out, so it must not be
                // read afterwards.
                typedArray.recycle();
            }
        }

        public StickerPagerAdapter(Context context, ArrayList stickers){
            // Keeps the caller's list itself, so later changes to it show up when pages are next
            // built.
            this.stickerArray= stickers;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the GridView that instantiateItem returned for this position.
            container.removeView((GridView) object);
            views.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //레이아웃 처리(GridView)
            GridView gridView = new GridView(container.getContext());
            // Three columns lay out a full page of six stickers in two rows.
            gridView.setNumColumns(3);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setClickable(false);

            //각 페이지 별 gridArray 에 들어갈 데이터 생성
            ArrayList<String>gridArray = new ArrayList<String>();
            int arrayCnt = stickerArray.size();  //sticker 총 개수
            // Page p covers indices p*6 up to but not including min(size, p*6+6); with 14
            // stickers, page 2 gets only indices 12 and 13.
            int pos = position*6;

            for( int i=pos; i < (arrayCnt < pos + 6 ?arrayCnt:pos + 6) ; i++)
            {
                gridArray.add(stickerArray.get(i));
            }

            //생성한 gridArray 를 어댑터로 GridView 에 적용

            gridView.setAdapter(new GridAdapter(gridArray));

            // The GridView itself is returned as the page key, which isViewFromObject matches by
            // identity.
            container.addView(gridView);
            views.put(position, gridView);
            return gridView;
        }

        @Override
        public int getCount() {
            if(stickerArray == null){
                return 0;
            }else{
                // Rounds up: 14 stickers give (14+5)/6 = 3 pages, 12 give 2, and an empty list
                // gives none.
                return (stickerArray.size() + 5) / 6;
            }
        }

        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }
        /**
         * No adapter state is kept; saveState returns null, so nothing is saved or restored for
         * the pages.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
        @Override
        public Parcelable saveState() {
            return null;
        }

        private class GridAdapter extends BaseAdapter implements View.OnClickListener {

            ArrayList<String> gridList;

            public GridAdapter( ArrayList<String> gridList) {
                this.gridList = gridList;
            }

            @Override
            public int getCount() { return gridList.size(); }

            @Override
            public Object getItem(int position) { return gridList.get(position); }

            @Override
            public long getItemId(int position) { return position; }


            /**
             * The button's tag is its sticker file key; nothing is sent when no chatting activity
             * was given.
             */
            @Override
            public void onClick(View v) {
                if(nvActivityChatting != null){
                    nvActivityChatting.onEmojiSelected((String)v.getTag());
                }
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Builds a new button on every call and ignores convertView; an unknown key gets
                // image resource 0 from StickerProvider.getRes.
                ImageButton iv = new ImageButton(parent.getContext());
                iv.setTag(gridList.get(position));
                iv.setBackgroundResource(android.R.color.transparent);
                iv.setImageResource(StickerProvider.getInstance().getRes(gridList.get(position)));
                iv.setOnClickListener(this);

                return iv;
            }
        }

    }




    @Override
    public int getDefaultViewResId() {
        return R.layout.chat_sticker_layout;
    }
}
