/*
 * Drives a grouped user picker for adding chat members: each BuddyGroupEntity becomes a header,
 * and its children become user rows with a checkbox. getGroupView draws the header with an expand
 * arrow and a member count. When the context is an AcaActivityTree, the header also gets a
 * group-select button reported through groupCheckedResult. getRealChildView binds rows of SEARCH
 * and GROUP_USER groups through setUserInfo and attaches checkListener. checkListener toggles the
 * user's sequence in checkUserSet, reports it through onItemCheckedResult and redraws. isOldUser
 * disables rows, and getCheckUser returns the picks.
 */
package kr.co.telvonix.nim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.telvonix.bizlogic.query.entity.BuddyGroupEntity;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.util.InitialUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.AcaActivityTree;
import kr.co.telvonix.nim.view.view.widget.AnimatedExpandableListView;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;
import kr.co.telvonix.nim.view.view.widget.ExpandableIndexListAdapter;

/**
 * 대화상대 추가 화면,그룹채팅 상대 선택
 */
public class NvAdapterAddChatUserList extends ExpandableIndexListAdapter {

    private static final String LOG_TAG = NvAdapterAddChatUserList.class.getSimpleName();
    public RequestManager mGlideRequestManager;//글라이드 매니져
    /**
     * User sequence numbers cast to int; rows whose user is here are drawn disabled.
     */
    public Set<Integer> isOldUser;
    /**
     * Current picks, toggled by row clicks and read back by getCheckUser.
     */
    public Set<Integer> checkUserSet;
    private String searchKeyword = null;
    private OnItemCheckedListener mListener;
    /**
     * Kept to choose the header style: only an AcaActivityTree context gets the group-select
     * button.
     */
    private Context context;

    public void addOldUser(Integer userSeq) {
        this.isOldUser.add(userSeq);
    }

    public void addUserSet(Integer userSeq) {
        this.checkUserSet.add(userSeq);
    }

    public NvAdapterAddChatUserList(Context context, List<BuddyGroupEntity> groups, OnItemCheckedListener mListener, RequestManager mGlideRequestManager) {
        // The base class receives the groups and Glide manager; inflater, mContext, profileBaseUrl
        // and the holder fields used below are not declared here and come from it.
        super(context, groups, mGlideRequestManager);
        this.context = context;
        this.mGlideRequestManager = mGlideRequestManager;
        this.isOldUser = new HashSet<Integer>();
        this.checkUserSet = new HashSet<Integer>();
        this.mListener = mListener;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // New headers are inflated and their views cached in a ViewHeaderHolder set as the tag;
        // recycled headers reuse that tag.
        if (convertView == null) {
            viewHeaderHolder = new ViewHeaderHolder();
            convertView = inflater.inflate(R.layout.main_tabs_buddy_list_header, null);
            viewHeaderHolder.tv_headerName = (TextView) convertView.findViewById(R.id.list_group_header_text);
            viewHeaderHolder.tv_headerNumber = (TextView) convertView.findViewById(R.id.list_group_header_number_text);
            viewHeaderHolder.tv_headerArrow = (TextView) convertView.findViewById(R.id.list_group_header_arrow);
            viewHeaderHolder.btn_headerChat = (Button) convertView.findViewById(R.id.list_group_header_chat_btn);
            convertView.setTag(viewHeaderHolder);
        } else {
            viewHeaderHolder = (ViewHeaderHolder) convertView.getTag();
        }

        // The arrow follows the state the list passes in: ▲ when expanded, ▼ when collapsed.
        if (isExpanded) {
            viewHeaderHolder.tv_headerArrow.setText("▲");
        } else {
            viewHeaderHolder.tv_headerArrow.setText("▼");
        }

        // A group with no children hides its name and has its click listener cleared.
        if (getChildrenCount(groupPosition) > 0) {
            viewHeaderHolder.tv_headerName.setText(getGroup(groupPosition).getGROUP_NAME());
            // The count text is the group's child list size formatted into the
            // list_group_number_text string.
            viewHeaderHolder.tv_headerNumber.setText(mContext.getString(R.string.list_group_number_text, String.valueOf(getGroup(groupPosition).getChildList().size())));
            viewHeaderHolder.tv_headerName.setVisibility(View.VISIBLE);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // isExpanded is the value captured when this header was drawn. The parent is
                    // cast to AnimatedExpandableListView for the animated toggle, so this adapter
                    // must be attached to one. The arrow is set here directly so it changes before
                    // the header is redrawn.
                    if (isExpanded) {
                        ((AnimatedExpandableListView) parent).collapseGroupWithAnimation(groupPosition);
                        TextView arrowView = ((TextView) view.findViewById(R.id.list_group_header_arrow));
                        arrowView.setText("▼");
                    } else {
                        ((AnimatedExpandableListView) parent).expandGroupWithAnimation(groupPosition);
                        TextView arrowView = ((TextView) view.findViewById(R.id.list_group_header_arrow));
                        arrowView.setText("▲");
                    }
                }
            });
        } else {
            viewHeaderHolder.tv_headerName.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
        }

        viewHeaderHolder.tv_headerArrow.setVisibility(View.VISIBLE);

        // Only an AcaActivityTree context shows the button, labeled for group selection, and a tap
        // passes the group position to groupCheckedResult; in any other context the button is
        // hidden.
        if (this.context instanceof AcaActivityTree) {
            viewHeaderHolder.btn_headerChat.setText("그룹선택");
            viewHeaderHolder.btn_headerChat.setVisibility(View.VISIBLE);
            viewHeaderHolder.btn_headerChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.groupCheckedResult(groupPosition);
                }
            });
        } else {
            viewHeaderHolder.btn_headerChat.setText("그룹대화");
            viewHeaderHolder.btn_headerChat.setVisibility(View.GONE);
        }

        return convertView;
    }


    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows use the same row layout as AcaAdapterAddChatUserList and cache their views in
        // a ViewHolder set as the row's tag.
        if (convertView == null) {
            viewHolder = new ExpandableIndexListAdapter.ViewHolder();

            convertView = inflater.inflate(R.layout.add_chat_list_row, null);
            viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.add_chat_user_name_view);
            viewHolder.img_userImage = (CircleImageView) convertView.findViewById(R.id.add_chat_user_image_view);
            viewHolder.tv_gradeName = (TextView) convertView.findViewById(R.id.add_chat_user_grade_view);
            viewHolder.tv_teamName = (TextView) convertView.findViewById(R.id.add_chat_user_team_view);
            viewHolder.tv_checkBox = (CheckBox) convertView.findViewById(R.id.add_chat_user_check_btn);
            viewHolder.img_connect = (ImageView) convertView.findViewById(R.id.add_chat_user_connect_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExpandableIndexListAdapter.ViewHolder) convertView.getTag();
        }

        // Only SEARCH and GROUP_USER groups are bound and made clickable; children of other list
        // types come back as inflated or recycled rows with nothing set.
        if (getGroup(groupPosition).getList_type() == BuddyGroupEntity.LIST_TYPE.SEARCH
                || getGroup(groupPosition).getList_type() == BuddyGroupEntity.LIST_TYPE.GROUP_USER) {
            if (getGroup(groupPosition).getChildList().get(childPosition) instanceof EntUserSubInfo) {
                EntUserSubInfo user = (EntUserSubInfo) getGroup(groupPosition).getChildList().get(childPosition);
                setUserInfo(user, viewHolder);
                viewHolder.tv_checkBox.setTag(user);

                // isOldUser rows are disabled, but the checked state set next follows checkUserSet
                // alone, since it is applied last.
                if (isOldUser.contains((int) user.getUserSeq())) {
                    convertView.setEnabled(false);
                    viewHolder.tv_checkBox.setEnabled(false);
                    viewHolder.tv_checkBox.setChecked(true);
                } else {
                    convertView.setEnabled(true);
                    viewHolder.tv_checkBox.setEnabled(true);
                    viewHolder.tv_checkBox.setChecked(false);
                }

                if (checkUserSet.contains((int) user.getUserSeq())) {
                    viewHolder.tv_checkBox.setChecked(true);
                } else {
                    viewHolder.tv_checkBox.setChecked(false);
                }
            }

            // Shared listener; it finds the holder from the row tag and the user from the checkbox
            // tag.
            convertView.setOnClickListener(checkListener);
        }
        return convertView;
    }

    /**
     * Fills the row through the viewHolder field, which getRealChildView has just set to the same
     * holder it passes in; a null user leaves the row unchanged.
     */
    public void setUserInfo(EntUserSubInfo userInfo, ViewHolder holder) {
        if (null == userInfo) {

            return;
        }

        if (getSearchKeyword() != null) {
            viewHolder.tv_userName.setText(getSpannableText(userInfo.getUserName().trim(), getSearchKeyword()));
        } else {
            viewHolder.tv_userName.setText(userInfo.getUserName().trim());
        }

        viewHolder.tv_gradeName.setVisibility(View.VISIBLE);
        // Front_YN users get a fixed label in place of their rank, and the team line is always
        // hidden.
        if (userInfo.getFront_YN()) {
            viewHolder.tv_gradeName.setText("학원상담자");
        } else {
            viewHolder.tv_gradeName.setText(userInfo.getRank());
        }
        viewHolder.tv_teamName.setVisibility(View.GONE);

        // Any exception while reading login or user details is only printed, and the icon is
        // then hidden.
        try {
            // The logged-in user's own row has no icon; for others, the on icon needs both
            // getMobileYN and isStatusLogin.
            if (userInfo.getUserSeq() == AppConfigStorage.getInstance().getNioLogin().UserSeq) {
                viewHolder.img_connect.setVisibility(View.GONE);
            } else {
                viewHolder.img_connect.setVisibility(View.VISIBLE);
                if (userInfo.getEntUserInfo().getMobileYN() && userInfo.isStatusLogin()) {
                    viewHolder.img_connect.setImageResource(R.drawable.ic_connect_on);
                } else {
                    viewHolder.img_connect.setImageResource(R.drawable.ic_connect_off);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.img_connect.setVisibility(View.GONE);
        }

        // With no user details or no image path, the placeholder is set directly, which also
        // clears a recycled row's old picture. Otherwise the path goes after profileBaseUrl and
        // loads through Glide, falling back to the placeholder on error.
        if (userInfo.getEntUserInfo() == null) {
            viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);
        } else {
            if (StringUtil.isNotEmpty(userInfo.getEntUserInfo().getProfileImage())) {
                String url = profileBaseUrl + userInfo.getEntUserInfo().getProfileImage();
                mGlideRequestManager.load(url)
                        .error(R.drawable.img_nophoto_50)
                        .into(viewHolder.img_userImage);
            } else {
                viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);

            }
        }
    }

    View.OnClickListener checkListener = new View.OnClickListener() {    // 항목 클릭 시 사용자 선택 상태 전환

        @Override
        public void onClick(View view) {
            // The row tag gives the holder and the checkbox tag the user, both set in
            // getRealChildView.
            ViewHolder holder = (ViewHolder) view.getTag();
            EntUserSubInfo user = (EntUserSubInfo) holder.tv_checkBox.getTag();

            // Closes the soft keyboard before the selection changes.
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // A user not yet picked is added, and one already picked is removed. Either way the
            // listener receives the inverse of the checkbox's current state, so a checked box
            // reports false. The box then flips, and notifyDataSetChanged rebinds rows from
            // checkUserSet.
            if (!checkUserSet.contains((int) user.getUserSeq())) {
                NvAdapterAddChatUserList.this.addUserSet((int) user.getUserSeq());
                mListener.onItemCheckedResult(user, holder.tv_checkBox.isChecked() ? false : true);

                holder.tv_checkBox.setChecked(!holder.tv_checkBox.isChecked());

                NvAdapterAddChatUserList.this.notifyDataSetChanged();
            } else {
                checkUserSet.remove((int) user.getUserSeq());
                mListener.onItemCheckedResult(user, holder.tv_checkBox.isChecked() ? false : true);

                holder.tv_checkBox.setChecked(!holder.tv_checkBox.isChecked());

                NvAdapterAddChatUserList.this.notifyDataSetChanged();
            }

        }

    };

    /*
	 * checkUserSet 사용자 id값 리스트 
	 */
    public List<Integer> getCheckUser() {
        // Returns a copy in HashSet iteration order, not click order, so changing it does not
        // affect the selection.
        List<Integer> checkUser = new ArrayList<Integer>();
        for (Integer userId : checkUserSet) {
            checkUser.add(userId);
        }
        return checkUser;
    }

    /**
     * Both name and keyword go through InitialUtil.getDivideKorea, and the match index is found in
     * the converted name. The span is placed on the original name for searchText.length()
     * characters: a match at 0 with a 2-character keyword colors characters 0 and 1. No match (-1)
     * returns the name unstyled.
     */
    private Spannable getSpannableText(String origin, String searchText) {
        String first = InitialUtil.getDivideKorea(origin);
        String second = InitialUtil.getDivideKorea(searchText);

        int color = Color.parseColor("#5684c3");
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        int len = searchText.length();
        int spanStartIdx = first.indexOf(second);

        Spannable spannable = new SpannableString(origin);
        if (spanStartIdx >= 0)
            spannable.setSpan(span, spanStartIdx, spanStartIdx + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * onItemCheckedResult is called on each user-row click with the state the click moves to;
     * groupCheckedResult is called only from the group-select button shown in an AcaActivityTree.
     */
    public interface OnItemCheckedListener {

        public void onItemCheckedResult(EntUserSubInfo user, boolean isChecked);

        public void groupCheckedResult(int groupPosition);
    }

}
