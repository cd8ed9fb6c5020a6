/*
 * Feeds an animated expandable list with search results. Each group is one
 * SearchEditText.SearchResult, and its children are the entities in that result's list. setData
 * swaps the list and notifies the observers held in the adapter's own DataSetObservable, which the
 * list registers through registerDataSetObserver. getGroupView draws a header with the group name,
 * a count and an arrow, and clicking it expands or collapses the group with animation.
 * getRealChildView draws user rows only for user-type groups, through setUserInfo, which
 * highlights the search keyword and loads profile images with the Glide manager passed in.
 */
package kr.co.telvonix.nim.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.util.List;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityBase;
import kr.co.telvonix.database.util.InitialUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.view.SearchEditText;
import kr.co.telvonix.nim.view.view.widget.AnimatedExpandableListView;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

public class NvAdapterSearchList extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements ExpandableListAdapter {

    public Context mContext;
    private List<SearchEditText.SearchResult> searchResult;
    /**
     * Each bound view carries its own holder as its tag, and this field is reassigned on every
     * bind, so it only points at the row currently being drawn.
     */
    private ViewHolder viewHolder = null;
    private ViewHeaderHolder viewHeaderHolder = null;
    public LayoutInflater inflater = null;
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    public RequestManager mGlideRequestManager;
    /**
     * Read once in the constructor; profile image paths are appended to it as they are, with no
     * separator added.
     */
    public final String profileBaseUrl;

    public NvAdapterSearchList(Context context, RequestManager requestManager) {
        mContext = context;
        mGlideRequestManager = requestManager;
        inflater = LayoutInflater.from(mContext);

        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show on the
     * next redraw; null is allowed and makes getGroupCount report 0.
     */
    public void setData(List<SearchEditText.SearchResult> dataSet) {
        searchResult = dataSet;
        notifyDataSetChanged();
    }

    protected DataSetObservable getDataSetObservable() {
        return dataSetObservable;
    }

    public void notifyDataSetChanged() {
        getDataSetObservable().notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        getDataSetObservable().notifyInvalidated();

    }

    /**
     * Null observers are ignored; registered observers hear of changes from setData and the two
     * notify methods.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            getDataSetObservable().registerObserver(observer);

        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            getDataSetObservable().unregisterObserver(observer);
        }
    }

    @Override
    public int getGroupCount() {
        // Only this count is null-safe; getGroup, getChild and getRealChildrenCount assume setData
        // has supplied a list.
        return searchResult == null ? 0 : searchResult.size();
    }

    @Override
    public SearchEditText.SearchResult getGroup(int groupPosition) {
        return searchResult.get(groupPosition);
    }


    @Override
    public EntityBase getChild(int groupPosition, int childPosition) {
        return (EntityBase) searchResult.get(groupPosition).getEntInfoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false: an item's id
        // changes whenever the data moves.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // On a view's first use the header is inflated and its three text views are cached in a
        // holder; recycled views reuse that cached holder.
        if (convertView == null) {
            viewHeaderHolder = new ViewHeaderHolder();

            convertView = inflater.inflate(R.layout.search_list_header, null);

            viewHeaderHolder.tv_headerName = (TextView) convertView.findViewById(R.id.search_list_group_header_text);
            viewHeaderHolder.tv_headerArrow = (TextView) convertView.findViewById(R.id.search_list_group_header_arrow);
            viewHeaderHolder.tv_headerNumber = (TextView) convertView.findViewById(R.id.search_list_group_header_number_text);


            convertView.setTag(viewHeaderHolder);
        } else {
            viewHeaderHolder = (ViewHeaderHolder) convertView.getTag();
        }

        if (isExpanded) {
            viewHeaderHolder.tv_headerArrow.setText("▲");
        } else {
            viewHeaderHolder.tv_headerArrow.setText("▼");
        }
        //비어있으면 헤더를 숨긴다.
        if (getChildrenCount(groupPosition) > 0) {
            viewHeaderHolder.tv_headerName.setText(getGroup(groupPosition).getGroupName().trim());
            // The count text is a string resource formatted with the size of the entity list as
            // its argument.
            viewHeaderHolder.tv_headerNumber.setText(mContext.getString(R.string.list_group_number_text, String.valueOf(getGroup(groupPosition).getEntInfoList().size())));
            viewHeaderHolder.tv_headerName.setVisibility(View.VISIBLE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isExpanded is the state captured when this header was bound; the arrow text
                    // on the clicked view is switched to the new state straight away.
                    if (isExpanded) {
                        ((AnimatedExpandableListView) parent).collapseGroupWithAnimation(groupPosition);
                        TextView arrowView = (TextView) v.findViewById(R.id.search_list_group_header_arrow);
                        arrowView.setText("▼");
                    } else {
                        ((AnimatedExpandableListView) parent).expandGroupWithAnimation(groupPosition);
                        TextView arrowView = (TextView) v.findViewById(R.id.search_list_group_header_arrow);
                        arrowView.setText("▲");
                    }
                }
            });

        } else {
            viewHeaderHolder.tv_headerName.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.search_list_row, null);

            viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.user_name_view);
            viewHolder.img_userImage = (CircleImageView) convertView.findViewById(R.id.user_image_view);
            viewHolder.tv_gradeName = (TextView) convertView.findViewById(R.id.user_grade_view);
            viewHolder.tv_teamName = (TextView) convertView.findViewById(R.id.user_team_view);
            viewHolder.img_connect = (ImageView) convertView.findViewById(R.id.user_connect_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only GROUP_USER groups are bound, and their children must be EntUserSubInfo; rows for
        // other group types are returned as inflated or recycled, with no new data.
        if (getGroup(groupPosition).getEntity_type() == SearchEditText.ENTITY_TYPE.GROUP_USER) {
            SearchEditText.SearchResult result = getGroup(groupPosition);
            EntUserSubInfo entityBase = (EntUserSubInfo) result.getEntInfoList().get(childPosition);
            setUserInfo(entityBase, viewHolder, result.getKeyword());
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Reports the result's own count, not the size of its entity list; getRealChildView
        // indexes that list, so the two must agree.
        return searchResult.get(groupPosition).getCount();
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return childId;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Fills a user row with the highlighted name, a grade line, an emptied team line, a connection
     * icon and a profile image. All writes go to the viewHolder field, which getRealChildView has
     * just set to this row's holder.
     */
    private void setUserInfo(EntUserSubInfo item, ViewHolder holder, String keyword) {
        if (item == null) return;

        viewHolder.tv_userName.setText(getSpannableText(item.getUserName().trim(), keyword));
        // When the front flag is set, a fixed label takes the place of the rank.
        if (item.getFront_YN()) {
            viewHolder.tv_gradeName.setText("학원상담자");
        } else {
            viewHolder.tv_gradeName.setText(item.getRank().trim());
        }
        viewHolder.tv_teamName.setText("");

        // Any exception from the login lookup or getEntUserInfo() is only printed. The indicator
        // is then hidden.
        try {
            // The signed-in user's own row hides the icon. Other rows show the on image only when
            // the mobile flag and the login status are both true; for example, mobile true but not
            // logged in gives the off image.
            if (item.getUserSeq() == (AppConfigStorage.getInstance().getNioLogin().UserSeq)) {
                viewHolder.img_connect.setVisibility(View.GONE);
            } else {
                viewHolder.img_connect.setVisibility(View.VISIBLE);

                if (item.getEntUserInfo().getMobileYN() && item.isStatusLogin()) {
                    viewHolder.img_connect.setImageResource(R.drawable.ic_connect_on);
                } else {
                    viewHolder.img_connect.setImageResource(R.drawable.ic_connect_off);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.img_connect.setVisibility(View.GONE);
        }

        // With no user info or an empty image path, the default photo is set directly; otherwise
        // Glide loads base URL plus path and falls back to the same photo if the load fails.
        if (item.getEntUserInfo() != null) {
            if (StringUtil.isNotEmpty(item.getEntUserInfo().getProfileImage())) {
                mGlideRequestManager.load(profileBaseUrl + item.getEntUserInfo().getProfileImage())
                        .error(R.drawable.img_nophoto_50)
                        .into(viewHolder.img_userImage);
            } else {
                viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);
            }
        } else {
            viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);
        }
    }

    /**
     * Both strings are split by InitialUtil.getDivideKorea and lower-cased before the search, and
     * the index found there is applied to the original name, using the filter's original length.
     */
    private Spannable getSpannableText(String userName, String filterText) {
        String divKorTarget = InitialUtil.getDivideKorea(userName);
        String divKorTargetFilter = InitialUtil.getDivideKorea(filterText);

        int color = Color.parseColor("#5684c3");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);

        int strIndex = divKorTarget.toLowerCase().indexOf(divKorTargetFilter.toLowerCase());
        Spannable spannable = new SpannableString(userName);
        // Keeps the span inside the name: an index of 2 with a 3-character filter on a 4-character
        // name gives an end of 5, which is past 4, so no highlight is set.
        if (strIndex >= 0 && strIndex + filterText.length() <= userName.length()) {
            spannable.setSpan(foregroundColorSpan, strIndex, strIndex + filterText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    private class ViewHeaderHolder {
        public TextView tv_headerName;
        public TextView tv_headerNumber;
        public TextView tv_headerArrow;
    }

    private class ViewHolder {
        public TextView tv_userName;
        public CircleImageView img_userImage;
        public TextView tv_gradeName;
        public TextView tv_teamName;
        public ImageView img_connect;
    }

}
