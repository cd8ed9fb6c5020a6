/*
 * Shows one person's profile in a fragment. The person is either a registered member, read from
 * the local greenDAO tables, or an academy student, looked up in AppConfigStorage by ID when the
 * userSeq argument is "0". initializeProfileView reads the arguments and loads several records
 * into fields: the viewer's own record, the viewed user's record, the company row and the group
 * membership. It finishes the host activity as soon as required data is missing. Otherwise it
 * fills the header and builds the bottom menu. Each menu slot's inner layout is given a new id so
 * that onClick can route the tap to chat, dialer, dashboard, payment or edit screens. An OK result
 * from the edit screen triggers refreshImage.
 */
package kr.co.telvonix.nim.view.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoGroupUser;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntGroupUser;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.NvActivityChatting;
import kr.co.telvonix.nim.util.ProfileUtil;
import kr.co.telvonix.nim.view.activity.AcaActivityProfilePhoto;
import kr.co.telvonix.nim.view.activity.AcaActivityStudentInfo;
import kr.co.telvonix.nim.view.activity.NvActivityCommonProfile;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.NvActivityMyProfileEdit;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityDashBoard;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityPayment;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

/**
 * The base class drives this fragment through hooks: initializeProfileView builds the screen,
 * while getLayoutResourceId and getAnimationLayoutResId supply resources. The fragment registers
 * itself as the click listener for each interactive view, so those taps all arrive in onClick.
 */
public class NvFragmentUserProfile extends NvFragmentBaseProfile implements View.OnClickListener {
    /**
     * Created in onCreate and bound to the host activity. showProfileImage and refreshImage load
     * images through it, so they can only run after onCreate.
     */
    public RequestManager mGlideRequestManager;
    /**
     * Read from the fragment arguments. The value "0" switches the methods into student mode,
     * where the profile comes from acaStudentInfo instead of the local user tables.
     */
    private String userSeq;
    /**
     * Only assigned when the argument is non-null. In student mode it is the key passed to
     * getAcaUserInfoFromUserId.
     */
    private String acaUserId;
    private String companyCode;
    /**
     * Set in student mode during initialization. In member mode, the dashboard and payment
     * branches of onClick overwrite it with a fresh lookup by userSeq before opening their
     * screens.
     */
    private HttpRegisterUserInfo.StudentInfo acaStudentInfo;
    private CircleImageView circleImageView;
    private String profileBaseUrl;
    /**
     * The viewer's own active record in the current company. It stays null when the query throws
     * or finds nothing, which hides the phone row and the call menu.
     */
    private EntUserSubInfo myUserSubInfo;
    private EntCompanyInfo entCompanyInfo;
    /**
     * Non-null only when the viewed user has joined group sequence 1 of the company. It decides
     * phone visibility when the company's phone option is "N".
     */
    private EntGroupUser entGroupUser;
    private NvActivityCommonProfile nvActivityCommon_profile;
    private TextView conditionMessageText;
    /**
     * The viewed user's active record. It is only guaranteed non-null in member mode, once
     * initialization has passed its checks.
     */
    private EntUserSubInfo mEntUserSubInfo;

    /**
     * An empty override of the base hook: nothing is done on attach.
     */
    @Override
    protected void onAttachActivity(FragmentActivity FragmentActivity) {
    }

    /**
     * Resets the argument-derived fields. The real values are loaded later, in
     * initializeProfileView.
     */
    public NvFragmentUserProfile() {
        userSeq = null;
        acaUserId = null;
        companyCode = null;
        acaStudentInfo = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding Glide to the activity ties image requests to that activity's lifecycle.
        mGlideRequestManager = Glide.with(getActivity());
    }

    /**
     * Only forwards to the base class.
     */
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs once to populate the view: it reads the arguments, loads the records, validates them,
     * then fills the header and menus. Each failed check returns early after finishing the host
     * activity. Code after the checks can therefore rely on entCompanyInfo being non-null, and in
     * member mode also mEntUserSubInfo and its EntUserInfo.
     */
    @Override
    void initializeProfileView(View view) {
        userSeq = getArguments().getString(ProfileUtil.PROFILE_VALUE);
        if (getArguments().getString(ProfileUtil.PROFILE_ID) != null) {
            acaUserId = getArguments().getString(ProfileUtil.PROFILE_ID);
        }

        // Without a userSeq neither mode can be resolved, so the screen is closed immediately.
        if (StringUtil.isEmpty(userSeq)) {
            getActivity().finish();
            return;
        }

        companyCode = AppConfigStorage.getInstance().getCompanyCode();
        // In student mode the student is found from app config using the company code and
        // acaUserId, not from the database.
        if (userSeq.equals("0")) {
            acaStudentInfo = AppConfigStorage.getInstance().getAcaUserInfoFromUserId(companyCode, acaUserId);
        }

        try {
            // Loads the viewer's own record, matched on company, the logged-in UserSeq and the
            // active flag. The join to EntUserInfo excludes rows without a matching user row. Any
            // exception is printed and leaves myUserSubInfo null instead of aborting the screen.
            QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(companyCode));
            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            queryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntUserInfo.class, DaoUserInfo.Properties.UserSeq);

            myUserSubInfo = queryBuilder.unique();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads the viewed user's active record in the same company. In student mode this runs
        // with "0", and the result is only read by the null-checked role test in
        // initializeBottomLayout.
        QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
        queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
        queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(userSeq));
        queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(companyCode));

        try {
            mEntUserSubInfo = queryBuilder.unique();
        } catch (IllegalArgumentException e) {
            // If the query throws IllegalArgumentException, the close animation runs and the
            // activity finishes from its callback.
            close(new onCloseListener() {
                @Override
                public void close() {
                    getActivity().finish();
                }
            });
            return;
        }
        // Member mode needs three things: the sub record, its linked EntUserInfo and the company
        // row. If any one is missing, the "no user information" toast is shown and the activity
        // finishes.
        if (!userSeq.equals("0")) {
            if (mEntUserSubInfo == null) {
                ToastUtil.showToast("사용자 정보가 없습니다.");
                getActivity().finish();
                return;
            }

            if (mEntUserSubInfo.getEntUserInfo() == null) {
                ToastUtil.showToast("사용자 정보가 없습니다.");
                getActivity().finish();
                return;
            }

            // The company is loaded by primary key, using the viewed user's company code.
            entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(mEntUserSubInfo.getCompanyCode());
            if (entCompanyInfo == null) {
                ToastUtil.showToast("사용자 정보가 없습니다.");
                getActivity().finish();
                return;
            }

            // Membership lookup on company, JoinYN true, group sequence 1 and the viewed user's
            // seq. A null result means the user is not a joined member of that group.
            QueryBuilder<EntGroupUser> groupUserQueryBuilder = DatabaseManager.getDao().getDaoGroupUser().queryBuilder();
            groupUserQueryBuilder.where(DaoGroupUser.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
            groupUserQueryBuilder.where(DaoGroupUser.Properties.JoinYN.eq(true));
            groupUserQueryBuilder.where(DaoGroupUser.Properties.GroupSeq.eq(1));
            groupUserQueryBuilder.where(DaoGroupUser.Properties.UserSeq.eq(mEntUserSubInfo.getUserSeq()));
            entGroupUser = groupUserQueryBuilder.unique();
        } else {
            // Student mode needs the student info and its company code to load the company row,
            // which the payment menu reads later.
            if (acaStudentInfo == null) {
                ToastUtil.showToast("사용자 정보가 없습니다.");
                getActivity().finish();
                return;
            }

            if (acaStudentInfo.getCompanyCode() == null) {
                ToastUtil.showToast("사용자 정보가 없습니다.");
                getActivity().finish();
                return;
            }

            entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(acaStudentInfo.getCompanyCode());
            if (entCompanyInfo == null) {
                ToastUtil.showToast("사용자 정보가 없습니다.");
                getActivity().finish();
                return;
            }
        }

        // profileBaseUrl must be set before showProfileImage runs, because that method prefixes it
        // to the stored image path.
        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
        circleImageView = (CircleImageView) view.findViewById(R.id.profile_image_view);
        showProfileImage(circleImageView);
        view.findViewById(R.id.profile_action_btn).setOnClickListener(this);
        conditionMessageText = (TextView) view.findViewById(R.id.profile_user_intro);

        // Tapping the background layout closes the profile. The action button is hidden for every
        // user, even though it has a listener.
        view.findViewById(R.id.profile_user_background_layout).setOnClickListener(this);
        (view.findViewById(R.id.profile_action_btn)).setVisibility(View.GONE);

        // In student mode the header shows the name and the fixed "학생" role label, and hides
        // phone, email and intro.
        if (userSeq.equals("0")) {
            if (acaStudentInfo != null) {
                ((TextView) view.findViewById(R.id.user_name)).setText(acaStudentInfo.getName());
                ((TextView) view.findViewById(R.id.user_grade_team)).setText("학생");
                ((TextView) view.findViewById(R.id.user_phone)).setVisibility(View.INVISIBLE);
                ((TextView) view.findViewById(R.id.user_email)).setVisibility(View.INVISIBLE);
                conditionMessageText.setVisibility(View.INVISIBLE);
            } else {
                ToastUtil.showToast("사용자 정보가 없습니다.");
                getActivity().finish();
            }
            // Student mode always builds the other-user menu, because the own-profile menu only
            // applies to a member seq.
            initializeBottomLayout(view);
        } else {
            ((TextView) view.findViewById(R.id.user_name)).setText(mEntUserSubInfo.getUserName());
            // The role line is empty when the rank is empty. Otherwise, when Front_YN is true, the
            // "학원상담자" label replaces the rank.
            if (StringUtil.isEmpty(mEntUserSubInfo.getRank())) {
                ((TextView) view.findViewById(R.id.user_grade_team)).setText("");
            } else {
                if (mEntUserSubInfo.getFront_YN()) {
                    ((TextView) view.findViewById(R.id.user_grade_team)).setText("학원상담자");
                } else {
                    ((TextView) view.findViewById(R.id.user_grade_team)).setText(mEntUserSubInfo.getRank());
                }
            }

            // Phone row visibility. An admin viewer sees it. For a non-admin viewer with
            // PhoneOpenOption "N": it is hidden if the viewed user is in group 1 with Employee_YN
            // true, shown with Employee_YN false, and hidden if the user is not in the group. Any
            // option other than "N" shows it, and a missing viewer record hides it.
            if (myUserSubInfo != null) {
                if (myUserSubInfo.getAdmin_YN()) {
                    ((TextView) view.findViewById(R.id.user_phone)).setVisibility(View.VISIBLE);
                } else {
                    if (entCompanyInfo.getPhoneOpenOption().equals("N")) {
                        if (entGroupUser != null) {
                            if (mEntUserSubInfo.getEmployee_YN()) {
                                ((TextView) view.findViewById(R.id.user_phone)).setVisibility(View.GONE);
                            } else {
                                ((TextView) view.findViewById(R.id.user_phone)).setVisibility(View.VISIBLE);
                            }
                        } else {
                            ((TextView) view.findViewById(R.id.user_phone)).setVisibility(View.GONE);
                        }
                    } else {
                        ((TextView) view.findViewById(R.id.user_phone)).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ((TextView) view.findViewById(R.id.user_phone)).setVisibility(View.GONE);
            }

            // The number text is filled even when the row is hidden, using the formatted form of
            // Hp_Number.
            if (StringUtil.isEmpty(mEntUserSubInfo.getHp_Number())) {
                ((TextView) view.findViewById(R.id.user_phone)).setText("");
            } else {
                ((TextView) view.findViewById(R.id.user_phone)).setText(mEntUserSubInfo.getFormatingPhoneNumber());
            }

            if (StringUtil.isEmpty(mEntUserSubInfo.getEntUserInfo().getIntro())) {
                conditionMessageText.setText("");
            } else {
                // The intro is converted to bytes with the platform default charset before
                // emoticon substitution.
                conditionMessageText.setText(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(mEntUserSubInfo.getEntUserInfo().getIntro().getBytes()));
            }
            ((TextView) view.findViewById(R.id.user_email)).setVisibility(View.GONE);

            try {

                // When the viewed user is the logged-in user, the own-profile menu with edit is
                // built; otherwise the contact menu is built. An exception here, such as a
                // non-numeric role reaching Integer.parseInt, is printed and leaves the remaining
                // slots as the layout defines them.
                if (mEntUserSubInfo.getUserSeq() == AppConfigStorage.getInstance().getNioLogin().UserSeq)
                    initializeMeBottomLayout(view);
                else
                    initializeBottomLayout(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Own-profile menu. Chat, dashboard and payment start hidden, then the phone slot becomes the
     * edit entry. Dashboard and payment are shown again only when their own conditions hold. The
     * local acaStudentInfo is looked up by userSeq and shadows the field without changing it.
     */
    private void initializeMeBottomLayout(View view) {
        HttpRegisterUserInfo.StudentInfo acaStudentInfo = AppConfigStorage
                .getInstance().getAcaUserInfoFromSeq(companyCode, userSeq);
        (view.findViewById(R.id.profile_menu_chat)).setVisibility(View.GONE);
        (view.findViewById(R.id.profile_menu_dashboard)).setVisibility(View.GONE);
        (view.findViewById(R.id.profile_menu_payment)).setVisibility(View.GONE);

        View mRelativeLayoutCallMenu = view.findViewById(R.id.profile_menu_phone);
        RelativeLayout mRelativeLayoutCallLayout = (RelativeLayout) mRelativeLayoutCallMenu.findViewById(R.id.profile_menu_item_layout);
        ImageView mRelativeLayoutCallImage = (ImageView) mRelativeLayoutCallMenu.findViewById(R.id.profile_menu_item_image);
        mRelativeLayoutCallLayout.setOnClickListener(this);
        // Changing the inner layout's id routes the tap to the edit branch of onClick, while the
        // entry still sits in the phone slot.
        mRelativeLayoutCallLayout.setId(R.id.edit);
        TextView mRelativeLayoutCallText = (TextView) mRelativeLayoutCallMenu.findViewById(R.id.main_option_item_text);
        mRelativeLayoutCallImage.setImageResource(R.drawable.profile_ic_edit);
        mRelativeLayoutCallText.setText("프로필편집");

        View mRelativeLayoutSmsMenu = view.findViewById(R.id.profile_menu_dashboard);
        RelativeLayout mRelativeLayoutSmsLayout = (RelativeLayout) mRelativeLayoutSmsMenu.findViewById(R.id.profile_menu_item_layout);
        ImageView mRelativeLayoutSmsImage = (ImageView) mRelativeLayoutSmsMenu.findViewById(R.id.profile_menu_item_image);
        mRelativeLayoutSmsLayout.setOnClickListener(this);
        mRelativeLayoutSmsLayout.setId(R.id.dashboard);
        TextView mRelativeLayoutSmsText = (TextView) mRelativeLayoutSmsMenu.findViewById(R.id.main_option_item_text);
        mRelativeLayoutSmsImage.setImageResource(R.drawable.profile_ic_dashboard);
        mRelativeLayoutSmsText.setText("학원생활");
        // The dashboard slot appears only when app config holds academy data for the viewer's own
        // seq.
        if (acaStudentInfo != null) {
            mRelativeLayoutSmsMenu.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutSmsMenu.setVisibility(View.GONE);
        }

        View mRelativeLayoutMailMenu = view.findViewById(R.id.profile_menu_payment);
        RelativeLayout mRelativeLayoutMailLayout = (RelativeLayout) mRelativeLayoutMailMenu.findViewById(R.id.profile_menu_item_layout);
        ImageView mRelativeLayoutMailImage = (ImageView) mRelativeLayoutMailMenu.findViewById(R.id.profile_menu_item_image);
        mRelativeLayoutMailLayout.setOnClickListener(this);
        mRelativeLayoutMailLayout.setId(R.id.payment);
        TextView mRelativeLayoutMailText = (TextView) mRelativeLayoutMailMenu.findViewById(R.id.main_option_item_text);
        mRelativeLayoutMailImage.setImageResource(R.drawable.profile_ic_payment);
        mRelativeLayoutMailText.setText("결제하기");
        // Payment needs PaymentAllOpenOption "Y", the viewer's own academy data, and
        // PaymentOpenOption "Y". For example, "Y" with data present but "N" for the second option
        // hides it.
        if (entCompanyInfo.getPaymentAllOpenOption().equals("Y")) {
            if (acaStudentInfo != null) {
                if (entCompanyInfo.getPaymentOpenOption().equals("Y")) {
                    mRelativeLayoutMailMenu.setVisibility(View.VISIBLE);
                } else {
                    mRelativeLayoutMailMenu.setVisibility(View.GONE);
                }
            } else {
                mRelativeLayoutMailMenu.setVisibility(View.GONE);
            }
        } else {
            mRelativeLayoutMailMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Contact menu for another member or a student. Each of the four slots gets an icon, a label,
     * this listener and a new inner id that onClick matches.
     */
    private void initializeBottomLayout(View view) {
        View mRelativeLayoutChatMenu = view.findViewById(R.id.profile_menu_chat);
        RelativeLayout mRelativeLayoutChatLayout = (RelativeLayout) mRelativeLayoutChatMenu.findViewById(R.id.profile_menu_item_layout);
        ImageView mRelativeLayoutChatImage = (ImageView) mRelativeLayoutChatMenu.findViewById(R.id.profile_menu_item_image);
        mRelativeLayoutChatLayout.setOnClickListener(this);
        mRelativeLayoutChatLayout.setId(R.id.chat);
        TextView mRelativeLayoutChatText = (TextView) mRelativeLayoutChatMenu.findViewById(R.id.main_option_item_text);
        mRelativeLayoutChatImage.setImageResource(R.drawable.profile_ic_chat);
        mRelativeLayoutChatText.setText("1:1대화");
        // Chat needs a member seq, so student mode hides it.
        if (userSeq.equals("0")) {
            mRelativeLayoutChatMenu.setVisibility(View.GONE);
        } else {
            mRelativeLayoutChatMenu.setVisibility(View.VISIBLE);
        }

        View mRelativeLayoutDashboardMenu = view.findViewById(R.id.profile_menu_dashboard);
        RelativeLayout mRelativeLayoutDashboardLayout = (RelativeLayout) mRelativeLayoutDashboardMenu.findViewById(R.id.profile_menu_item_layout);
        ImageView mRelativeLayoutDashboardImage = (ImageView) mRelativeLayoutDashboardMenu.findViewById(R.id.profile_menu_item_image);
        mRelativeLayoutDashboardLayout.setOnClickListener(this);
        mRelativeLayoutDashboardLayout.setId(R.id.dashboard);
        TextView mRelativeLayoutDashboardText = (TextView) mRelativeLayoutDashboardMenu.findViewById(R.id.main_option_item_text);
        mRelativeLayoutDashboardImage.setImageResource(R.drawable.profile_ic_dashboard);

        // A viewer whose role is above 36 gets the "학생정보" entry. It is shown only if the viewer is
        // an authorized teacher and the viewed user's role is 30. For example, an authorized
        // viewer with role 40 sees it for a role-30 user but not for a role-36 user. Any other
        // viewer gets "학원생활", shown in student mode or when academy data exists for userSeq.
        if (myUserSubInfo != null && Integer.parseInt(myUserSubInfo.getRole()) > 36) {
            mRelativeLayoutDashboardText.setText("학생정보");
            if (AppConfigStorage.getInstance().isAuthorityTeacher(String.valueOf(myUserSubInfo.getUserSeq()), companyCode)) {
                if (mEntUserSubInfo != null && Integer.parseInt(mEntUserSubInfo.getRole()) == 30) {
                    mRelativeLayoutDashboardMenu.setVisibility(View.VISIBLE);
                } else {
                    mRelativeLayoutDashboardMenu.setVisibility(View.GONE);
                }
            } else {
                mRelativeLayoutDashboardMenu.setVisibility(View.GONE);
            }
        } else {
            mRelativeLayoutDashboardText.setText("학원생활");
            if (userSeq.equals("0")) {
                mRelativeLayoutDashboardMenu.setVisibility(View.VISIBLE);
            } else {
                if (AppConfigStorage.getInstance().getAcaUserInfoFromSeq(companyCode, userSeq) == null) {
                    mRelativeLayoutDashboardMenu.setVisibility(View.GONE);
                } else {
                    mRelativeLayoutDashboardMenu.setVisibility(View.VISIBLE);
                }
            }
        }

        View mRelativeLayoutMailMenu = view.findViewById(R.id.profile_menu_payment);
        RelativeLayout mRelativeLayoutMailLayout = (RelativeLayout) mRelativeLayoutMailMenu.findViewById(R.id.profile_menu_item_layout);
        ImageView mRelativeLayoutMailImage = (ImageView) mRelativeLayoutMailMenu.findViewById(R.id.profile_menu_item_image);
        mRelativeLayoutMailLayout.setOnClickListener(this);
        mRelativeLayoutMailLayout.setId(R.id.payment);
        TextView mRelativeLayoutMailText = (TextView) mRelativeLayoutMailMenu.findViewById(R.id.main_option_item_text);
        mRelativeLayoutMailImage.setImageResource(R.drawable.profile_ic_payment);
        mRelativeLayoutMailText.setText("결제하기");
        // Payment first needs PaymentAllOpenOption "Y", then academy data for userSeq. Student
        // mode skips the data check.
        if (entCompanyInfo.getPaymentAllOpenOption().equals("Y")) {
            if (userSeq.equals("0")) {
                mRelativeLayoutMailMenu.setVisibility(View.VISIBLE);
            } else {
                if (AppConfigStorage.getInstance().getAcaUserInfoFromSeq(companyCode, userSeq) == null) {
                    mRelativeLayoutMailMenu.setVisibility(View.GONE);
                } else {
                    mRelativeLayoutMailMenu.setVisibility(View.VISIBLE);
                }
            }

            // PaymentOpenOption "N" hides payment again when the viewer record is missing or the
            // viewer has role 30. With "N", a role-40 viewer keeps the entry and a role-30 viewer
            // loses it.
            if (entCompanyInfo.getPaymentOpenOption().equals("N")) {
                if (myUserSubInfo == null || Integer.parseInt(myUserSubInfo.getRole()) == 30) {
                    mRelativeLayoutMailMenu.setVisibility(View.GONE);
                }
            }
        } else {
            mRelativeLayoutMailMenu.setVisibility(View.GONE);
        }

        View mRelativeLayoutCallMenu = view.findViewById(R.id.profile_menu_phone);
        RelativeLayout mRelativeLayoutCallLayout = (RelativeLayout) mRelativeLayoutCallMenu.findViewById(R.id.profile_menu_item_layout);
        ImageView mRelativeLayoutCallImage = (ImageView) mRelativeLayoutCallMenu.findViewById(R.id.profile_menu_item_image);
        mRelativeLayoutCallLayout.setOnClickListener(this);
        mRelativeLayoutCallLayout.setId(R.id.phone);
        TextView mRelativeLayoutCallText = (TextView) mRelativeLayoutCallMenu.findViewById(R.id.main_option_item_text);
        mRelativeLayoutCallImage.setImageResource(R.drawable.profile_ic_phone);
        mRelativeLayoutCallText.setText("휴대폰");

        // The call menu is hidden in student mode or without a viewer record. Otherwise it follows
        // the same rules as the phone row in initializeProfileView.
        if (userSeq.equals("0") || myUserSubInfo == null) {
            mRelativeLayoutCallMenu.setVisibility(View.GONE);
        } else {
            if (myUserSubInfo.getAdmin_YN()) {
                mRelativeLayoutCallMenu.setVisibility(View.VISIBLE);
            } else {
                if (entCompanyInfo.getPhoneOpenOption().equals("N")) {
                    if (entGroupUser != null) {
                        if (mEntUserSubInfo.getEmployee_YN()) {
                            mRelativeLayoutCallMenu.setVisibility(View.GONE);
                        } else {
                            mRelativeLayoutCallMenu.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mRelativeLayoutCallMenu.setVisibility(View.GONE);
                    }
                } else {
                    mRelativeLayoutCallMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Loads the photo with Glide from profileBaseUrl plus the stored path. It falls back to the
     * placeholder on a load error or when no path is stored, and student mode always shows the
     * placeholder. It also makes the image tappable so onClick can open the photo viewer.
     */
    private void showProfileImage(CircleImageView profileImageView) {
        circleImageView.setOnClickListener(this);
        if (!userSeq.equals("0")) {
            if (StringUtil.isNotEmpty(mEntUserSubInfo.getEntUserInfo().getProfileImage())) {
                mGlideRequestManager.load(profileBaseUrl
                        + mEntUserSubInfo.getEntUserInfo().getProfileImage()).error(R.drawable.img_nophoto_122).into(circleImageView);
            } else {
                circleImageView.setImageResource(R.drawable.img_nophoto_122);
            }
        } else {
            circleImageView.setImageResource(R.drawable.img_nophoto_122);
        }
    }

    /**
     * Dispatches by view id. The menu ids come from the setId calls in the two menu builders.
     */
    public void onClick(View view) {

        if (R.id.chat == view.getId()) {
            Intent intent = new Intent(getActivity(), NvActivityChatting.class);

            // Inside a chat activity, CLEAR_TOP brings the existing chat screen forward. From
            // anywhere else the profile host is finished first, so it is not left on the back
            // stack.
            if (getActivity() instanceof NvActivityChatting) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                getActivity().finish();
            }

            // The seq is narrowed to int and stored under the name of the UserSeq property.
            intent.putExtra(DaoUserInfo.Properties.UserSeq.name, (int) mEntUserSubInfo.getUserSeq());
            // onActivityResult handles no case for CHAT, so this result is ignored.
            startActivityForResult(intent, NvActivityMainTabs.CHAT);

        } else if (R.id.mail == view.getId()) {
            // Mail needs a stored address. The address is trimmed and sent through a chooser with
            // an empty subject and body.
            if (StringUtil.isNotEmpty(mEntUserSubInfo.getEmail())) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mEntUserSubInfo.getEmail().trim()});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");

                startActivity(Intent.createChooser(intent, ""));
            } else {
                ToastUtil.showToast("이메일이 등록 되어있지 않습니다.");
            }
        } else if (R.id.phone == view.getId()) {
            if (StringUtil.isNotEmpty(mEntUserSubInfo.getHp_Number())) {
                // Opens the dialer with the number prefilled rather than placing the call, so no
                // call permission is needed.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mEntUserSubInfo.getHp_Number().toString()));
                startActivity(intent);
            } else {
                ToastUtil.showToast("전화번호가 등록 되어있지 않습니다.");
            }
        } else if (R.id.edit == view.getId()) {
            Intent editview = new Intent(getActivity(), NvActivityMyProfileEdit.class);
            // PROFILE_EDIT must match the case in onActivityResult that refreshes the intro and
            // photo after editing.
            startActivityForResult(editview, NvActivityMyProfileEdit.PROFILE_EDIT);
        } else if (R.id.profile_user_background_layout == view.getId()) {
            close(new onCloseListener() {
                @Override
                public void close() {
                    getActivity().finish();
                }
            });

        } else if (R.id.sms == view.getId()) {
            // The SMS branch does nothing when no number is stored; no toast is shown.
            if (StringUtil.isNotEmpty(mEntUserSubInfo.getHp_Number())) {
                Uri uri = Uri.parse("smsto:" + mEntUserSubInfo.getHp_Number());
                Intent sms = new Intent("android.intent.action.SENDTO", uri);
                startActivity(sms);
            }
        } else if (R.id.dashboard == view.getId()) {
            // The teacher path mirrors the menu rule, but it uses getCompanyAcaTeacher and
            // requires its Search flag to be "Y". Nothing opens when a condition fails. USER_SEQ
            // is omitted in student mode.
            if (myUserSubInfo != null && Integer.parseInt(myUserSubInfo.getRole()) > 36) {
                HttpTeacher teacher = AppConfigStorage.getInstance().getCompanyAcaTeacher(String.valueOf(myUserSubInfo.getUserSeq()), companyCode);
                if (teacher != null && (teacher.getSearch().equals("Y")) && Integer.parseInt(mEntUserSubInfo.getRole()) == 30) {
                    Intent studentinfo = new Intent(getActivity(), AcaActivityStudentInfo.class);
                    if (!userSeq.equals("0")) {
                        studentinfo.putExtra("USER_SEQ", userSeq);
                    }
                    studentinfo.putExtra("TEACHER_INFO", teacher);
                    studentinfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(studentinfo);
                }
            } else {
                // Student mode reuses the info loaded during initialization. Member mode re-reads
                // it by userSeq and stores it in the field.
                if (userSeq.equals("0")) {
                    if (acaStudentInfo != null) {
                        Intent intent = new Intent(getActivity(), AcaActivityDashBoard.class);
                        intent.putExtra("StudentInfo", acaStudentInfo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast("사용자 정보가 없습니다. 관리자에 문의하세요.");
                    }
                } else {
                    acaStudentInfo = AppConfigStorage.getInstance().getAcaUserInfoFromSeq(companyCode, userSeq);
                    if (acaStudentInfo != null) {
                        Intent intent = new Intent(getActivity(), AcaActivityDashBoard.class);
                        intent.putExtra("StudentInfo", acaStudentInfo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast("사용자 정보가 없습니다. 관리자에 문의하세요.");
                    }
                }
            }
        } else if (R.id.payment == view.getId()) {
            // Follows the same lookup pattern as the dashboard branch, but opens the payment
            // screen.
            if (userSeq.equals("0")) {
                if (acaStudentInfo != null) {
                    Intent intent = new Intent(getActivity(), AcaActivityPayment.class);
                    intent.putExtra("StudentInfo", acaStudentInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("사용자 정보가 없습니다. 관리자에 문의하세요.");
                }
            } else {
                acaStudentInfo = AppConfigStorage.getInstance().getAcaUserInfoFromSeq(companyCode, userSeq);
                if (acaStudentInfo != null) {
                    Intent intent = new Intent(getActivity(), AcaActivityPayment.class);
                    intent.putExtra("StudentInfo", acaStudentInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("사용자 정보가 없습니다. 관리자에 문의하세요.");
                }
            }
        } else if (R.id.profile_image_view == view.getId()) {
            // The photo viewer receives a one-element list holding the full image URL, with the
            // org flag set to true.
            if (userSeq.equals("0")) {
                ToastUtil.showToast("프로필 사진이 존재하지 않습니다.");
            } else {
                if (StringUtil.isNotEmpty(mEntUserSubInfo.getEntUserInfo().getProfileImage())) {
                    ArrayList<String> path = new ArrayList<String>();
                    path.add(profileBaseUrl + mEntUserSubInfo.getEntUserInfo().getProfileImage());
                    Intent intent = new Intent(getActivity(), AcaActivityProfilePhoto.class);
                    intent.putExtra("intent.photo.path.url", path);
                    intent.putExtra("intent.photo.org", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("프로필 사진이 존재하지 않습니다.");

                }
            }
        }
    }

    /**
     * Re-reads both entities from the database so that edits saved elsewhere appear. It then
     * redraws the intro and photo with the same rules as initialization. It dereferences
     * mEntUserSubInfo, so it is only called in member mode.
     */
    public void refreshImage() {
        mEntUserSubInfo.refresh();
        mEntUserSubInfo.getEntUserInfo().refresh();

        if (StringUtil.isNotEmpty(mEntUserSubInfo.getEntUserInfo().getIntro())) {
            conditionMessageText.setText(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(mEntUserSubInfo.getEntUserInfo().getIntro().getBytes()));
        } else {
            conditionMessageText.setText("");
        }

        if (StringUtil.isNotEmpty(mEntUserSubInfo.getEntUserInfo().getProfileImage())) {
            mGlideRequestManager.load(profileBaseUrl
                    + mEntUserSubInfo.getEntUserInfo().getProfileImage()).error(R.drawable.img_nophoto_122).into(circleImageView);
        } else {
            circleImageView.setImageResource(R.drawable.img_nophoto_122);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {

        } else {
            // Only the edit screen's result (PROFILE_EDIT) is acted on.
            switch (requestCode) {

                // returned from the profile edit screen
                case NvActivityMyProfileEdit.PROFILE_EDIT:
                    // Student mode has no member record to refresh.
                    if (!userSeq.equals("0")) {
                        refreshImage();
                    }
                    break;

            }
        }

    }

    /**
     * Supplies the id of the root view that the base class animates.
     */
    @Override
    int getAnimationLayoutResId() {
        return R.id.profile_parent_layout;
    }

    /**
     * Supplies the layout inflated for this fragment.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.profile_user;
    }
}
