/*
 * Shows a slide panel of the channel detail screen listing the users who liked a channel item, and
 * opens a tapped user's profile when allowed. The host activity is captured in onAttachActivity
 * and supplies the current user, the company info and the drawer toggle. onCreate binds the Glide
 * manager that the row adapter loads photos with. initializeView must run before setFavList or
 * refreshFavList, because both use the list and count views without checks. Both setters copy the
 * entries with the current user's entry moved to the front, then bind the copy to
 * ChannelFavUserAdapter and set a count label.
 */
package kr.co.telvonix.nim.view.fragment.channel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.query.CommonQuery;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.util.DateUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiFavInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.ProfileUtil;
import kr.co.telvonix.nim.view.activity.channel.AcaActivityChannelDetail;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;


public class AcaFragmentChannelFavSlide extends NvFragmentBase<AcaActivityChannelDetail> implements
        FragmentManager.OnBackStackChangedListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Bound to the host activity in onCreate, so image loads follow that activity's lifecycle. The
     * adapter's getView reads this field, so rows can only render after onCreate.
     */
    public RequestManager mGlideRequestManager;

    private ListView mListView;
    private ChannelFavUserAdapter channelFavUserAdapter;
    private TextView favCountText;
    private RelativeLayout exitLayout;
    private LinearLayout favLayout;

    private Query<EntUserSubInfo> profileInfoQuery;

    /**
     * Set in onAttachActivity. It provides the current user (getMyInfo), the company info used for
     * the group check, and the drawer toggle behind the exit footer.
     */
    private AcaActivityChannelDetail acaActivityChannelDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide 설정
        mGlideRequestManager = Glide.with(getActivity());

    }

    @Override
    protected void onAttachActivity(AcaActivityChannelDetail activity) {
        this.acaActivityChannelDetail = activity;
    }

    @Override
    public void initializeView(View rootView) {
        favLayout = (LinearLayout) rootView.findViewById(R.id.channel_fav_slide_top_layout);
        favLayout.setClickable(false);

        //좋아요
        favCountText = (TextView) rootView.findViewById(R.id.channel_fav_slide_count_text);

        mListView = (ListView) rootView.findViewById(R.id.channel_fav_slide_list);
        // Row taps are handled by this fragment's onItemClick.
        mListView.setOnItemClickListener(this);


        //footer
        exitLayout = (RelativeLayout) rootView.findViewById(R.id.channel_fav_slide_exit_layout);
        // The footer's tap goes to this fragment's onClick, which closes or moves the drawer
        // through the host.
        exitLayout.setOnClickListener(this);
    }

    /**
     * Only has an effect while no adapter exists. Once an adapter has been created, this method
     * changes neither the list nor the count, and later updates must use refreshFavList.
     */
    public void setFavList(ArrayList<HttpAcaNotiFavInfo> data) {

        ArrayList<HttpAcaNotiFavInfo> favlist = new ArrayList<>();

        if (data != null) {
            for (HttpAcaNotiFavInfo channelUserFavInfo : data) {

                // When the host or its user info is missing, no entry is added, so the list and
                // count come out empty. Example: for data [A(5), B(7), C(9)] with my seq 7, the
                // result is [B, A, C]. If two entries match, the later one ends up first, because
                // each match is inserted at index 0.
                if (acaActivityChannelDetail!=null && acaActivityChannelDetail.getMyInfo()!=null) {

                    if (channelUserFavInfo.getUserSEQ() == acaActivityChannelDetail.getMyInfo().getUserSeq()) {
                        favlist.add(0, channelUserFavInfo);
                    } else {
                        favlist.add(channelUserFavInfo);
                    }
                }
            }
        }

        // A detached fragment has no activity, and in that case nothing is bound.
        if (getActivity() != null) {
            if (channelFavUserAdapter == null) {
                channelFavUserAdapter = new ChannelFavUserAdapter(getActivity(), favlist);
                mListView.setAdapter(channelFavUserAdapter);

                if (favlist.size() > 0) {
                    favCountText.setVisibility(View.VISIBLE);
                    // The size is passed as a string argument to the channel_user_dept_text
                    // format. For example, 3 entries fill the placeholder with "3".
                    favCountText.setText(getString(R.string.channel_user_dept_text, String.valueOf(favlist.size())));
                } else {
                    favCountText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Unlike setFavList, entries are kept when the host or its user info is missing; they are just
     * appended in their given order. The adapter is created on first use or given the new list
     * otherwise, and the count label is always updated. This needs the fragment attached, because
     * getString reads resources from its context.
     */
    public void refreshFavList(ArrayList<HttpAcaNotiFavInfo> data) {

        ArrayList<HttpAcaNotiFavInfo> favlist = new ArrayList<>();

        if (data != null) {
            for (HttpAcaNotiFavInfo channelUserFavInfo : data) {

                if (acaActivityChannelDetail != null && acaActivityChannelDetail.getMyInfo() != null
                        && channelUserFavInfo.getUserSEQ() == acaActivityChannelDetail.getMyInfo().getUserSeq()) {
                    favlist.add(0, channelUserFavInfo);
                } else {
                    favlist.add(channelUserFavInfo);
                }
            }
        }

        if (channelFavUserAdapter == null) {
            channelFavUserAdapter = new ChannelFavUserAdapter(getActivity(), favlist);
            mListView.setAdapter(channelFavUserAdapter);
        } else {
            // Goes through the adapter's overload, which swaps in the new list before redrawing.
            channelFavUserAdapter.notifyDataSetChanged(favlist);
        }

        if (favlist.size() > 0) {
            favCountText.setVisibility(View.VISIBLE);
            favCountText.setText(getString(R.string.channel_user_dept_text, String.valueOf(favlist.size())));
        } else {
            favCountText.setVisibility(View.GONE);
        }
    }



    @Override
    public void onClick(View v) {

        int btnId = v.getId();

        // The exit footer is the only view that registers this listener.
        if (btnId == R.id.channel_fav_slide_exit_layout) {
            if (acaActivityChannelDetail != null) {
                acaActivityChannelDetail.moveDrawlayout();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The cast holds because this fragment only ever sets a ChannelFavUserAdapter on
        // mListView.
        ChannelFavUserAdapter adapter = (ChannelFavUserAdapter) parent.getAdapter();

        // Profile rules: with no current user info, any tapped user's profile opens. Tapping
        // yourself opens your own profile. For anyone else, the company info must exist and
        // CommonQuery.isMyGroup must pass; otherwise a toast explains why nothing opened. Any
        // exception, such as a missing host, is printed and the tap does nothing.
        try {
            if (acaActivityChannelDetail.getMyInfo() != null) {

                if (acaActivityChannelDetail.getMyInfo().getUserSeq() == adapter.getItem(position).getUserSEQ()) {
                    ProfileUtil.getInstance().showUserProfile(getActivity(), String.valueOf(adapter.getItem(position).getUserSEQ()));
                } else {
                    if (acaActivityChannelDetail.getMyCompInfo() != null) {

                        if (CommonQuery.isMyGroup(acaActivityChannelDetail.getMyCompInfo(), acaActivityChannelDetail.getMyInfo(), adapter.getItem(position).getUserSEQ())) {
                            ProfileUtil.getInstance().showUserProfile(getActivity(), String.valueOf(adapter.getItem(position).getUserSEQ()));
                        } else {
                            // Toast text: only profiles of contacts in the default group can be
                            // viewed.
                            Toast.makeText(getActivity(), "기본 그룹의 대화 상대자 프로필만 조회됩니다.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Toast text: there is no user information.
                        Toast.makeText(getActivity(), "사용자 정보가 없습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {

                ProfileUtil.getInstance().showUserProfile(getActivity(), String.valueOf(adapter.getItem(position).getUserSEQ()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     @Override
    public int getLayoutResourceId() {

        return R.layout.channel_fav_slide;
    }


    @Override
    public void onBackStackChanged() {

    }

    /**
     * List adapter over the like entries using the view-holder pattern. It reads the profile image
     * base URL once at construction, so a later change in config does not reach an existing
     * adapter.
     */
    public class ChannelFavUserAdapter extends BaseAdapter {

        public Context mContext;
        private LayoutInflater inflater = null;
        private List<HttpAcaNotiFavInfo> favInfoList;
        private ViewHolder viewHolder = null;
        private String companyCode, profileBaseUrl;

        public ChannelFavUserAdapter(Context mContext, List<HttpAcaNotiFavInfo> favInfoList) {
            super();
            this.mContext = mContext;
            this.favInfoList = favInfoList;
            // The lines below read config singletons, so construction needs the app version info
            // to be loaded. A missing value throws here.
            inflater = LayoutInflater.from(mContext);

            companyCode = AppConfigStorage.getInstance().getCompanyCode();
            profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
        }

        /**
         * Replaces the list only when one is already held, then tells the ListView to query
         * getCount and getView again. The fragment always passes a new non-null list, so the swap
         * happens on each refresh.
         */
        public void notifyDataSetChanged(List<HttpAcaNotiFavInfo> favInfoList) {

            if (this.favInfoList != null) {
                this.favInfoList = favInfoList;
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // favInfoList must never be null here, or every layout pass throws.
            return favInfoList.size();
        }

        @Override
        public HttpAcaNotiFavInfo getItem(int position) {
            return favInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across refreshes that
            // reorder the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rootView = null;

            // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
            // row's tag. Recycled rows reuse that tag. viewHolder is a field that is reassigned on
            // every call, so it is only valid within one call.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                // Inflating without a parent drops the layout params declared on the row layout's
                // root.
                rootView = inflater.inflate(R.layout.channel_fav_slide_row, null);

                viewHolder.userImageView = (CircleImageView) rootView.findViewById(R.id.channel_fav_slide_row_imageMask);
                viewHolder.connectImage = (ImageView) rootView.findViewById(R.id.channel_fav_slide_row_connect_image);
                viewHolder.userNameText = (TextView) rootView.findViewById(R.id.channel_fav_slide_row_name);
                viewHolder.userGradeText = (TextView) rootView.findViewById(R.id.channel_fav_slide_row_grade);
                viewHolder.dateText = (TextView) rootView.findViewById(R.id.channel_fav_slide_row_date);
                viewHolder.favMeBtn = (ImageButton) rootView.findViewById(R.id.channel_fav_slide_row_me_btn);
                // A focusable child in a ListView row keeps the row's item click from firing.
                // Turning focus off keeps onItemClick working.
                viewHolder.favMeBtn.setFocusable(false);


                rootView.setTag(viewHolder);
            } else {
                rootView = convertView;
                viewHolder = (ViewHolder)rootView.getTag();
            }

            HttpAcaNotiFavInfo favInfo = getItem(position);

            //프로필사진
            if(favInfo != null){
                // The URL is the base plus the stored relative path. For example, base "B/" and
                // image "x.jpg" load "B/x.jpg". The placeholder is shown on a load error or when
                // no path is stored.
                if (StringUtil.isNotEmpty(favInfo.getUserImage())) {
                    mGlideRequestManager
                            .load(profileBaseUrl + favInfo.getUserImage())
                            .error(R.drawable.img_nophoto_50)
                            .into(viewHolder.userImageView);
                } else {
                    viewHolder.userImageView.setImageResource(R.drawable.img_nophoto_50);
                }
                // Every field below is set on each branch, so a recycled row never shows the
                // previous user's text.
                if (StringUtil.isNotEmpty(favInfo.getUserName())) {
                    viewHolder.userNameText.setText(favInfo.getUserName());
                } else {
                    viewHolder.userNameText.setText("-");
                }
                if (StringUtil.isNotEmpty(favInfo.getUserGrade())) {
                    viewHolder.userGradeText.setText(favInfo.getUserGrade());
                } else {
                    viewHolder.userGradeText.setText("-");
                }

                if (StringUtil.isNotEmpty(favInfo.getRegDate())) {

                    // The stored registration date is parsed and then reformatted by DateUtil for
                    // display.
                    java.util.Date dateTime = DateUtil.convertDateParse(favInfo.getRegDate());

                    String date = DateUtil.getRoomDateParse(dateTime);
                    viewHolder.dateText.setText(date);
                } else {
                    viewHolder.dateText.setText("-");
                }

                // "Y" shows the online icon, any other non-empty value shows the offline icon, and
                // an empty value hides it.
                if (StringUtil.isNotEmpty(favInfo.getUserM_YN())) {
                    viewHolder.connectImage.setVisibility(View.VISIBLE);
                    if (favInfo.getUserM_YN().equals("Y")) {
                        viewHolder.connectImage.setImageResource(R.drawable.ic_connect_on);
                    } else {
                        viewHolder.connectImage.setImageResource(R.drawable.ic_connect_off);
                    }
                } else {
                    viewHolder.connectImage.setVisibility(View.GONE);
                }

                try {
                    // This runs last, so it sets the final visibility of connectImage for every
                    // row: hidden on the own row, and on the rest shown only when the online flag is set.
                    if (AppConfigStorage.getInstance().getNioLogin().UserSeq == favInfo.getUserSEQ()) {

                        // The row of the logged-in user, matched by the login record's UserSeq,
                        // shows the "me" button.
                        viewHolder.favMeBtn.setVisibility(View.VISIBLE);
                        viewHolder.connectImage.setVisibility(View.GONE);
                    } else {
                        viewHolder.favMeBtn.setVisibility(View.GONE);
                        viewHolder.connectImage.setVisibility(StringUtil.isNotEmpty(favInfo.getUserM_YN()) ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    // If reading the login record fails, the "me" button is hidden and
                    // connectImage keeps the visibility set above.
                    viewHolder.favMeBtn.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            return rootView;
        }

        /**
         * One instance per inflated row, kept as that row's tag.
         */
        class ViewHolder {

            public CircleImageView userImageView;
            public ImageView connectImage;
            public TextView userNameText;
            public TextView userGradeText;
            public TextView dateText;
            public ImageButton favMeBtn;
        }

    }
}
