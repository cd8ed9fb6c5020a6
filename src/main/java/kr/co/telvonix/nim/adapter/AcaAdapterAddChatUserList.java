/*
 * Backs a flat list of users for choosing chat members. setList supplies the rows, and getView
 * inflates or reuses a row, stores its holder in the shared viewHolder field, then calls
 * setUserInfo. setUserInfo fills that same holder with name, grade, presence icon and profile
 * picture. Selection lives in two sets of user sequence numbers: isOldUser marks rows to draw
 * disabled, and checkUserSet holds the current picks. checkListener toggles a user in
 * checkUserSet, reports the change to the OnItemCheckedListener and redraws the list, and
 * getCheckUser hands the picks back as a list.
 */
package kr.co.telvonix.nim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.util.InitialUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

public class AcaAdapterAddChatUserList extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = AcaAdapterAddChatUserList.class.getSimpleName();

    /**
     * Holder of the row most recently bound by getView; setUserInfo writes through this field, so
     * getView must set it before calling setUserInfo.
     */
    public ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;
    private List<EntUserSubInfo> list;
    private String searchKeyword = null;
    public Context mContext;
    public RequestManager mGlideRequestManager;//글라이드 매니져
    /**
     * Read once in the constructor and put in front of each profile image path, so
     * AppConfigStorage must already hold version info when the adapter is built.
     */
    private final String profileBaseUrl;
    /**
     * Both sets hold user sequence numbers cast to int: isOldUser marks rows drawn disabled, and
     * checkUserSet holds the rows currently picked.
     */
    public Set<Integer> isOldUser, checkUserSet;
    private OnItemCheckedListener mListener;

    public void addOldUser(Integer userSeq) {
        this.isOldUser.add(userSeq);
    }

    public void addUserSet(Integer userSeq) {
        this.checkUserSet.add(userSeq);
    }

    public AcaAdapterAddChatUserList(Context context, OnItemCheckedListener listener, RequestManager glideRequestManager) {
        super();
        inflater = LayoutInflater.from(context);
        mContext = context;
        mGlideRequestManager = glideRequestManager;

        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();

        this.mContext = context;
        this.isOldUser = new HashSet<Integer>();
        this.checkUserSet = new HashSet<Integer>();
        this.mListener = listener;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public List<EntUserSubInfo> getList() {
        return list;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show up at the next
     * redraw.
     */
    public void setList(List<EntUserSubInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // list starts null, so setList must run before the list view first asks for a count.
        return list.size();
    }

    @Override
    public EntUserSubInfo getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated and its child views cached in a ViewHolder stored as the view's
        // tag; a recycled row gets its holder back from that tag, which checkListener also reads.
        if (view == null) {
            viewHolder = new ViewHolder();

            view = inflater.inflate(R.layout.add_chat_list_row, null);
            viewHolder.tv_userName = (TextView) view.findViewById(R.id.add_chat_user_name_view);
            viewHolder.img_userImage = (CircleImageView) view.findViewById(R.id.add_chat_user_image_view);
            viewHolder.tv_gradeName = (TextView) view.findViewById(R.id.add_chat_user_grade_view);
            viewHolder.tv_teamName = (TextView) view.findViewById(R.id.add_chat_user_team_view);
            viewHolder.tv_checkBox = (CheckBox) view.findViewById(R.id.add_chat_user_check_btn);
            viewHolder.img_connect = (ImageView) view.findViewById(R.id.add_chat_user_connect_image);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        EntUserSubInfo userInfo = getItem(position);
        setUserInfo(userInfo);

        // The checkbox carries the bound user so the shared click listener can tell which user a
        // row shows.
        viewHolder.tv_checkBox.setTag(userInfo);

        // Rows for users in isOldUser are disabled along with their checkbox.
        if (isOldUser.contains((int) userInfo.getUserSeq())) {
            view.setEnabled(false);
            viewHolder.tv_checkBox.setEnabled(false);
            viewHolder.tv_checkBox.setChecked(true);
        } else {
            view.setEnabled(true);
            viewHolder.tv_checkBox.setEnabled(true);
            viewHolder.tv_checkBox.setChecked(false);
        }

        // This step runs last, so the checkbox ends checked exactly when the user is in
        // checkUserSet.
        if (checkUserSet.contains((int) userInfo.getUserSeq())) {
            viewHolder.tv_checkBox.setChecked(true);
        } else {
            viewHolder.tv_checkBox.setChecked(false);
        }

        // Every row shares one listener, which tells rows apart by their tags.
        view.setOnClickListener(checkListener);

        return view;
    }

    View.OnClickListener checkListener = new View.OnClickListener(){	// 항목 클릭 시 사용자 선택 상태 전환

        @Override
        public void onClick(View view){
            // The row's tag gives the holder and the checkbox tag gives the user, both set in
            // getView.
            ViewHolder holder = (ViewHolder) view.getTag();
            EntUserSubInfo user = (EntUserSubInfo) holder.tv_checkBox.getTag();

            // Closes the soft keyboard before the selection changes.
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);

            // A user not yet picked is added and one already picked is removed. Either way the
            // listener gets the opposite of the checkbox's current state, so an unchecked box
            // reports true. The box is then flipped, and notifyDataSetChanged rebinds every row
            // from checkUserSet.
            if (!checkUserSet.contains((int) user.getUserSeq())) {
                AcaAdapterAddChatUserList.this.addUserSet((int) user.getUserSeq());
                mListener.onItemCheckedResult(user, holder.tv_checkBox.isChecked() ? false : true);

                holder.tv_checkBox.setChecked(!holder.tv_checkBox.isChecked());
                AcaAdapterAddChatUserList.this.notifyDataSetChanged();
            } else {
                checkUserSet.remove((int) user.getUserSeq());
                mListener.onItemCheckedResult(user, holder.tv_checkBox.isChecked() ? false : true);
                holder.tv_checkBox.setChecked(!holder.tv_checkBox.isChecked());
                AcaAdapterAddChatUserList.this.notifyDataSetChanged();
            }

        }

    };

    /*
	 * checkUserSet 사용자 id값 리스트 
	 */
    public List<Integer> getCheckUser() {
        // Copies the set, so changes to the result don't alter the selection; order follows
        // HashSet iteration, not the order of clicks.
        List<Integer> checkUser = new ArrayList<Integer>();
        for (Integer userId : this.checkUserSet) {
            checkUser.add(userId);
        }
        return checkUser;
    }

    /**
     * Both strings go through InitialUtil.getDivideKorea, and the match index is taken in the
     * converted name. The span is then applied to the original name from that index for
     * searchText.length() characters: a match at index 2 with a 3-character keyword colors
     * characters 2 to 4. No match (-1) leaves the name plain.
     */
    private Spannable getSpannableText(String origin, String searchText) {
        String first = InitialUtil.getDivideKorea(origin);
        String second = InitialUtil.getDivideKorea(searchText);

        int color = Color.parseColor("#5684c3");
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        int len = searchText.length();
        int spanStartIdx = first.indexOf(second);

        Spannable spannable = new SpannableString(origin);
        if (spanStartIdx >= 0) {
            spannable.setSpan(span, spanStartIdx, spanStartIdx + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public void setUserInfo(EntUserSubInfo userInfo) {
        // A null user leaves the row as it was, including whatever a recycled row showed before.
        if (null == userInfo) {

            return;
        }

        // With a search keyword set, the name gets the highlighted match; otherwise it is plain
        // trimmed text.
        if (getSearchKeyword() != null) {
            viewHolder.tv_userName.setText(getSpannableText(userInfo.getUserName().trim(), getSearchKeyword()));
        } else {
            viewHolder.tv_userName.setText(userInfo.getUserName().trim());
        }

        viewHolder.tv_gradeName.setVisibility(View.VISIBLE);
        // Users with the Front_YN flag show a fixed label instead of their rank, and the team line
        // is always hidden.
        if (userInfo.getFront_YN()) {
            viewHolder.tv_gradeName.setText("학원상담자");
        } else {
            viewHolder.tv_gradeName.setText(userInfo.getRank());
        }
        viewHolder.tv_teamName.setVisibility(View.GONE);

        // Any exception here is only printed, and the connection icon is then hidden.
        try {
            // The logged-in user's own row gets no presence icon; other rows get the on icon only
            // when both getMobileYN and isStatusLogin hold.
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
        //프로필 사진 설정
        if (userInfo.getEntUserInfo() != null && StringUtil.isNotEmpty(userInfo.getEntUserInfo().getProfileImage())) {
            // The image path is put after profileBaseUrl and loaded through Glide, with the
            // placeholder shown if loading fails.
            String url = profileBaseUrl + userInfo.getEntUserInfo().getProfileImage();
            mGlideRequestManager.load(url)
                    .error(R.drawable.img_nophoto_50)
                    .into(viewHolder.img_userImage);
        } else {
            // Setting the placeholder directly keeps a recycled row from showing the previous
            // user's picture.
            viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);

        }
    }

    /**
     * Cache of a row's child views, kept as the row's tag; getView fills every field except
     * tv_intro.
     */
    public class ViewHolder {

        public TextView tv_userName;
        public CircleImageView img_userImage;
        public TextView tv_gradeName;
        public TextView tv_teamName;
        public CheckBox tv_checkBox;
        public ImageView img_connect;
        public TextView tv_intro;
    }

    /**
     * Called from checkListener on each row click, with the user and the checkbox state the click
     * moves to.
     */
    public interface OnItemCheckedListener {

        public void onItemCheckedResult(EntUserSubInfo user, boolean isChecked);
    }

}
