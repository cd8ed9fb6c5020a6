/*
 * Builds one configurable popup dialog whose title, body and button row are chosen from string
 * values in the fragment's arguments Bundle. onCreateView reads those arguments into fields and
 * then makes three separate choices: the title, the body and the buttons. The title is hidden,
 * fixed text, or a name looked up in the local greenDAO database from a room, group or user key.
 * The body is plain text, an image area, or a ListView fed by one of the inner adapters, and the
 * buttons are none, cancel, confirm or both. Row taps and button taps go to the caller through
 * OnListSelectListener; a row tap also dismisses the dialog, a button tap does not.
 */
package kr.co.telvonix.nim.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntGroupInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiAttInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.aca.teacher.HttpBonusList;
import kr.co.telvonix.network.http.aca.teacher.HttpClassList;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacherData;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.adapter.NvAdapterDialogList;

/**
 * Create with new, put the key constants below into a Bundle passed to setArguments, then call
 * setSelectListener before showing. The listener is a plain field, so it is not in the arguments
 * Bundle and is null again if the system recreates the fragment.
 */
public class NvFragmentDialog extends DialogFragment {
    private static final String LOG_TAG = NvFragmentDialog.class.getSimpleName();

    /**
     * View references looked up once in onCreateView; the title, content and button sections below
     * only toggle their visibility and text.
     */
    private RelativeLayout dialogTitleLayout;
    private TextView dialogTitleText;
    private ListView menuListView;
    private RelativeLayout dialogContentLayout;
    private TextView dialogContentText;
    private TextView dialogSubContentText;
    private RelativeLayout dialogContentImageLayout;
    private RelativeLayout buttonLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    private RelativeLayout btnDividerLayout;

    /**
     * Raw argument strings, compared with the enum getValue() strings. A null value matches no
     * branch, so that section keeps the visibility set in the dialog_main layout.
     */
    private String titleTypeValue;
    private String contentTypeValue;
    private String buttonTypeValue;
    private String cancelBtnText;
    private String confirmBtnText;
    private String content;
    /**
     * Row texts for the LIST content type, read from ARRAY_CONTENT.
     */
    private ArrayList<String> menuList;
    private String subContent;
    /**
     * Plain title text; only read when no entRoomInfo key was passed, because the key checks in
     * onCreateView form a single if/else chain.
     */
    private String dialogTitle = null;
    /**
     * Entities loaded by primary key from the string ids in the arguments; at most one of them is
     * loaded per dialog.
     */
    private EntUserInfo entUserInfo;
    private EntRoomInfo entRoomInfo;
    private EntGroupInfo entGroupInfo;

    private DIALOG_TITLE_TYPE titleType;
    private DIALOG_TYPE type;
    private DIALOG_BUTTON_TYPE buttonType;

    /**
     * Keys for the arguments Bundle. CONTENT_TYPE selects a DIALOG_TYPE, and each ACA_* key must
     * hold the Serializable payload that the matching content branch casts it to.
     */
    public static String CONTENT = "CONTENT";
    public static String ARRAY_CONTENT = "ARRAY_CONTENT";
    public static String ACA_USER_ARRAY = "ACA_USER_ARRAY";
    public static String ACA_CHANNEL_ATT_ARRAY = "ACA_CHANNEL_ATT_ARRAY";
    public static String ACA_BONUS_ARRAY = "ACA_BONUS_ARRAY";
    public static String ACA_CLASS_TYPE_OR_CLASS_ARRAY = "ACA_CLASS_TYPE_OR_CLASS_ARRAY";
    public static String ACA_CLASS_ARRAY = "ACA_CLASS_ARRAY";

    public static String SUB_CONTENT = "SUB_CONTENT";
    public static String TITLE_TYPE = "TITLE_TYPE";
    public static String CONTENT_TYPE = "CONTENT_TYPE";
    public static String BUTTON_TYPE = "BUTTON_TYPE";

    /**
     * Filled only by the content branch that uses them, and only handed to a new adapter there.
     */
    private ArrayList<HttpRegisterUserInfo.StudentInfo> acaStudentList;
    private HttpAcaNotiAttInfo attInfo;
    private HttpBonusList bonusList;
    private HttpTeacher httpTeacher;
    private HttpClassList httpClassList;


    /**
     * Each value string equals its constant name; callers put getValue() into the Bundle and
     * onCreateView compares with equals, so any other string leaves the title section as laid out.
     */
    public enum DIALOG_TITLE_TYPE {
        NONE("NONE"),
        NORMAL("NORMAL");

        String value;

        DIALOG_TITLE_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Selects the body: NORMAL shows text, IMAGE_CONTENT the image area, and every other type a
     * ListView filled by a matching adapter.
     */
    public enum DIALOG_TYPE {
        NORMAL("NORMAL"),
        LIST("LIST"),
        IMAGE_CONTENT("IMAGE_CONTENT"),
        ACA_USER_LIST("ACA_USER_LIST"),
        ACA_CHANNEL_ATT_LIST("ACA_CHANNEL_ATT_LIST"),
        ACA_BONUS_LIST("ACA_BONUS_LIST"),
        ACA_CLASS_TYPE_OR_CLASS_LIST("ACA_CLASS_TYPE_OR_CLASS_LIST"),
        ACA_CLASS_LIST("ACA_CLASS_LIST");

        String value;

        DIALOG_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Selects which of the two button areas are shown; BOTH also shows the divider between them.
     */
    public enum DIALOG_BUTTON_TYPE {
        NONE("NONE"),
        CANCEL("CANCEL"),
        CONFIRM("CONFIRM"),
        BOTH("BOTH");

        String value;

        DIALOG_BUTTON_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * May stay null; every call site checks for null before calling it, so taps then only dismiss
     * (rows) or do nothing (buttons).
     */
    OnListSelectListener selectListener;

    /**
     * For every list type, index is the tapped position, value is the row text, and uid comes from
     * the row text view's tag.
     */
    public interface OnListSelectListener {
        public void onListSelected(int index, String value, String uid); // 리스트 선택시의 콜백함수
        public void onButtonClicked(boolean isPositiveBtn); // 버튼 클릭시의 콜백함수
    }

    public OnListSelectListener getSelectListener() {
        return selectListener;
    }

    public void setSelectListener(OnListSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Runs every step in one pass: find views, read arguments, pick the title, pick the body, pick
     * the buttons, attach click handlers. getArguments() is called without a null check, so the
     * dialog must always be given an arguments Bundle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_main, container, false);
        // Asks for a window without the platform title bar; the dialog's own title area from the
        // layout is used instead.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        dialogTitleLayout = (RelativeLayout) v.findViewById(R.id.dialog_title_layout);
        dialogTitleText = (TextView) v.findViewById(R.id.dialog_title_text);
        menuListView = (ListView) v.findViewById(R.id.dialog_listview);
        dialogContentLayout = (RelativeLayout) v.findViewById(R.id.dialog_content_text_layout);
        dialogContentText = (TextView) v.findViewById(R.id.dialog_content_text);
        dialogSubContentText = (TextView) v.findViewById(R.id.dialog_sub_content_text);
        dialogContentImageLayout = (RelativeLayout) v.findViewById(R.id.dialog_content_image_text_layout);
        buttonLayout = (RelativeLayout) v.findViewById(R.id.dialog_button_layout);
        cancelLayout = (RelativeLayout) v.findViewById(R.id.dialog_cancel_layout);
        confirmLayout = (RelativeLayout) v.findViewById(R.id.dialog_confirm_layout);
        btnDividerLayout = (RelativeLayout) v.findViewById(R.id.dialog_btn_divider_layout);

        // Each argument is copied only when present, so a missing key leaves the field null and
        // the matching section falls through all its branches.
        if (getArguments().getString(TITLE_TYPE) != null) {
            titleTypeValue = getArguments().getString(TITLE_TYPE);
        }

        if (getArguments().getString(CONTENT_TYPE) != null) {
            contentTypeValue = getArguments().getString(CONTENT_TYPE);
        }

        if (getArguments().getString(BUTTON_TYPE) != null) {
            buttonTypeValue = getArguments().getString(BUTTON_TYPE);
        }

        if (getArguments().getString(CONTENT) != null) {
            content = getArguments().getString(CONTENT);
        }

        if (getArguments().getStringArrayList(ARRAY_CONTENT) != null) {
            menuList = getArguments().getStringArrayList(ARRAY_CONTENT);
        }

        if (getArguments().getString(SUB_CONTENT) != null) {
            subContent = getArguments().getString(SUB_CONTENT);
        }

        // Custom button labels are stored under the enum value strings "CANCEL" and "CONFIRM"
        // instead of separate key constants.
        if (getArguments().getString(DIALOG_BUTTON_TYPE.CANCEL.getValue()) != null) {
            cancelBtnText = getArguments().getString(DIALOG_BUTTON_TYPE.CANCEL.getValue());
        }

        if (getArguments().getString(DIALOG_BUTTON_TYPE.CONFIRM.getValue()) != null) {
            confirmBtnText = getArguments().getString(DIALOG_BUTTON_TYPE.CONFIRM.getValue());
        }

        // Only the first key found in this order is used: room, then plain title text, then group,
        // then user. The ids are decimal strings; Long.parseLong throws NumberFormatException for
        // any other text.
        if (getArguments().getString("entRoomInfo") != null) {
            entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.parseLong(getArguments().getString("entRoomInfo")));
        } else if (getArguments().getString("dialogTitle") != null) {
            dialogTitle = getArguments().getString("dialogTitle");
        } else if (getArguments().getString("entGroupInfo") != null) {
            entGroupInfo = DatabaseManager.getDao().getDaoGroupInfo().load(Long.parseLong(getArguments().getString("entGroupInfo")));
        } else if (getArguments().getString("entUserInfo") != null) {
            entUserInfo = DatabaseManager.getDao().getDaoUserInfo().load(Long.parseLong(getArguments().getString("entUserInfo")));
        }

        // With titleTypeValue null or any other string, neither branch runs and the title layout
        // keeps its layout visibility.
        if (DIALOG_TITLE_TYPE.NONE.getValue().equals(titleTypeValue)) {
            dialogTitleLayout.setVisibility(View.GONE); // 다이얼로그 타이틀 숨김
        } else if (DIALOG_TITLE_TYPE.NORMAL.getValue().equals(titleTypeValue)) {
            dialogTitleLayout.setVisibility(View.VISIBLE);
            // A room title comes from, in order, the room name, the company name for a bot room,
            // or the names of the room's members.
            if (entRoomInfo != null) {
                // The name is trimmed before the emptiness check; a null name counts as empty.
                if (entRoomInfo.getRoomName() != null && StringUtil.isNotEmpty(entRoomInfo.getRoomName().trim())) {
                    dialogTitleText.setText(entRoomInfo.getRoomName().trim());
                } else {
                    // A bot room without a name shows the company name, but only when that name is
                    // not empty; otherwise the member lookup below runs.
                    if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.BOT &&
                            StringUtil.isNotEmpty(AppConfigStorage.getInstance().getCompanyName())) {
                        dialogTitleText.setText(AppConfigStorage.getInstance().getCompanyName());
                    } else {
                        // Builds a query over user sub-info rows for the members of this room,
                        // excluding the logged-in user, so the title lists the other members.
                        QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                        try {
                            // If reading the logged-in user's seq throws, the stack trace is
                            // printed and the query goes on without excluding the current user.
                            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.notEq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Matches rows of the current company or rows whose company code is a
                        // single space.
                        queryBuilder.whereOr(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()), DaoUserSubInfo.Properties.CompanyCode.eq(" "));
                        // The join keeps only users that have a room-user row with this room's
                        // seq.
                        queryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq).where(DaoRoomUser.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()));
                        List<EntUserSubInfo> entUserSubInfoList = queryBuilder.list();
                        if (entUserSubInfoList == null) {
                            dialogTitleText.setText("(대화상대 없음)");
                        } else {
                            // More than two other members give the fixed group title "그룹대화"; one
                            // or two members are listed by name.
                            if (entUserSubInfoList.size() > 2) {
                                dialogTitleText.setText("그룹대화");
                            } else {
                                // Each name is followed by ", ". Example: names A and B give "A,
                                // B, "; deleting from the last comma to the end leaves "A, B".
                                StringBuffer sb = new StringBuffer();
                                for (EntUserSubInfo data : entUserSubInfoList) {
                                    sb.append(data.getUserName());
                                    sb.append(", ");
                                }
                                // An empty result leaves the buffer empty, so trim() is empty and
                                // the placeholder text is shown instead of calling lastIndexOf,
                                // which would return -1.
                                if (StringUtil.isNotEmpty(sb.toString().trim())) {
                                    sb.delete(sb.lastIndexOf(","), sb.length());
                                    dialogTitleText.setText(sb.toString());
                                } else {
                                    dialogTitleText.setText("(대화상대 없음)");
                                }
                            }
                        }
                    }
                }
            } else if (StringUtil.isNotEmpty(dialogTitle)) {
                // Reached only when no room key was passed, since dialogTitle is read only in that
                // case.
                dialogTitleText.setText(dialogTitle);
            } else if (entGroupInfo != null) {
                dialogTitleText.setText(entGroupInfo.getGroupName());
            } else if (entUserInfo != null) {

                // Looks up the active sub-info row of this user in the current company; all three
                // where calls are combined with AND.
                QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
                queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(entUserInfo.getUserSeq()));
                queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));

                // unique() expects at most one matching row; with none, the fixed "unknown user"
                // text is shown below.
                EntUserSubInfo entUserSubInfo = queryBuilder.unique();

                if (entUserSubInfo != null) {
                    dialogTitleText.setText(entUserSubInfo.getUserName());
                } else {
                    LogUtil.e(LOG_TAG, "entUserSubInfo = null");
                    dialogTitleText.setText("알수없는 사용자");
                }
            } else {
                // A NORMAL title with no usable source hides the title area instead of showing it
                // empty.
                dialogTitleLayout.setVisibility(View.GONE);
                LogUtil.e(LOG_TAG, "entUserSubInfo = null");
            }
        }

        // Each content type shows exactly one of the text area, image area or list and hides the
        // other two; an unknown type changes none of them.
        if (DIALOG_TYPE.NORMAL.getValue().equals(contentTypeValue)) {
            dialogContentLayout.setVisibility(View.VISIBLE);
            dialogContentImageLayout.setVisibility(View.GONE);
            menuListView.setVisibility(View.GONE);
            // Text is trimmed before display; empty content keeps the layout's text.
            if (StringUtil.isNotEmpty(content)) {
                dialogContentText.setText(content.trim());
            }

            // The sub-text line is hidden when empty, so no blank line is left in the dialog.
            if (StringUtil.isNotEmpty(subContent)) {
                dialogSubContentText.setVisibility(View.VISIBLE);
                dialogSubContentText.setText(subContent.trim());
            } else {
                dialogSubContentText.setVisibility(View.GONE);
            }
        } else if (DIALOG_TYPE.LIST.getValue().equals(contentTypeValue)) {
            // Plain string menu: rows come from ARRAY_CONTENT.
            menuListView.setVisibility(View.VISIBLE);
            dialogContentLayout.setVisibility(View.GONE);
            dialogContentImageLayout.setVisibility(View.GONE);

            // Without ARRAY_CONTENT no adapter is set and the list stays empty, but the click
            // handler is still attached.
            if (menuList != null) {
                NvAdapterDialogList dialogListAdapter = new NvAdapterDialogList(getActivity(), menuList);
                menuListView.setAdapter(dialogListAdapter);
            }

            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                    if (getSelectListener() != null) {
                        // value is the row text; uid is the row text view's tag cast to String, so
                        // its value depends on what the row adapter sets as tag.
                        getSelectListener().onListSelected(which, (String)((TextView) view.findViewById(R.id.dialog_list_row_text)).getText(), (String) view.findViewById(R.id.dialog_list_row_text).getTag());
                    }
                    // Dismissed after the callback, so the listener runs while the dialog is still
                    // attached.
                    dismiss();
                }
            });
        } else if (DIALOG_TYPE.IMAGE_CONTENT.getValue().equals(contentTypeValue)) {
            dialogContentImageLayout.setVisibility(View.VISIBLE);
            dialogContentLayout.setVisibility(View.GONE);
            menuListView.setVisibility(View.GONE);
        } else if (DIALOG_TYPE.ACA_USER_LIST.getValue().equals(contentTypeValue)) {
            menuListView.setVisibility(View.VISIBLE);
            dialogContentLayout.setVisibility(View.GONE);
            dialogContentImageLayout.setVisibility(View.GONE);

            // Students come from the list stored in AppConfigStorage for the current company code;
            // with no company code the list stays null and no adapter or click handler is set.
            if (AppConfigStorage.getInstance().getCompanyCode() != null) {
                acaStudentList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(AppConfigStorage.getInstance().getCompanyCode());
            }

            if (acaStudentList != null) {
                NvAdapterSelectUserDialogList dialogListAdapter = new NvAdapterSelectUserDialogList(getActivity(), acaStudentList);
                menuListView.setAdapter(dialogListAdapter);
                menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        if (getSelectListener() != null) {
                            // uid is the student id that NvAdapterSelectUserDialogList stores as
                            // the row tag.
                            getSelectListener().onListSelected(which, (String) ((TextView) view.findViewById(R.id.dialog_list_row_text)).getText(), (String) view.findViewById(R.id.dialog_list_row_text).getTag());
                        }
                        dismiss();
                    }
                });
            }
        } else if (DIALOG_TYPE.ACA_CHANNEL_ATT_LIST.getValue().equals(contentTypeValue)) {
            menuListView.setVisibility(View.VISIBLE);
            dialogContentLayout.setVisibility(View.GONE);
            dialogContentImageLayout.setVisibility(View.GONE);

            // The payload is a single HttpAcaNotiAttInfo, not a list, despite the ARRAY key name.
            if (getArguments().getSerializable(ACA_CHANNEL_ATT_ARRAY) != null) {
                attInfo = (HttpAcaNotiAttInfo) getArguments().getSerializable(ACA_CHANNEL_ATT_ARRAY);
                if (attInfo != null) {
                    // Wrapped in a one-element list so the adapter shows exactly one row.
                    ArrayList<HttpAcaNotiAttInfo> tmpList = new ArrayList<>();
                    tmpList.add(attInfo);

                    AcaAdapterChannelAttDialogList dialogListAdapter = new AcaAdapterChannelAttDialogList(getActivity(), tmpList);
                    menuListView.setAdapter(dialogListAdapter);
                    menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                            // String.valueOf turns the tag into text; a null tag would be sent as
                            // the string "null".
                            if (getSelectListener() != null) {
                                getSelectListener().onListSelected(which, (String) ((TextView) view.findViewById(R.id.dialog_list_row_text)).getText(), String.valueOf(((TextView) view.findViewById(R.id.dialog_list_row_text)).getTag()));
                            }
                            dismiss();
                        }
                    });
                }
            }
        } else if (DIALOG_TYPE.ACA_BONUS_LIST.getValue().equals(contentTypeValue)) {
            menuListView.setVisibility(View.VISIBLE);
            dialogContentLayout.setVisibility(View.GONE);
            dialogContentImageLayout.setVisibility(View.GONE);

            // Bonus choices come from a serialized HttpBonusList; a missing list or missing item
            // list leaves the ListView empty with no handler.
            if (getArguments().getSerializable(ACA_BONUS_ARRAY) != null) {
                bonusList = (HttpBonusList) getArguments().getSerializable(ACA_BONUS_ARRAY);

                if (bonusList != null) {
                    if (bonusList.getBonusitem() != null) {
                        AcaBonusAdapter acaBonusAdapter = new AcaBonusAdapter(getActivity(), bonusList.getBonusitem());
                        // With more than five rows the list height is fixed to 5.5 row heights, so
                        // half a row shows at the bottom. Example: a first row measured at 100 px
                        // gives a 550 px list; five rows or fewer keep the layout height.
                        if (acaBonusAdapter.getCount() > 5) {
                            View item = acaBonusAdapter.getView(0, null, menuListView);
                            // measure(0, 0) measures the first row unconstrained in both
                            // directions, only to read its natural height.
                            item.measure(0, 0);
                            // A new RelativeLayout.LayoutParams has no layout rules, so any
                            // positioning rules the list had in the layout are replaced.
                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((item.getMeasuredHeight() * 5.5)));
                            menuListView.setLayoutParams(param);
                        }
                        menuListView.setAdapter(acaBonusAdapter);
                        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                                if (getSelectListener() != null) {
                                    // uid is the bonus point value that AcaBonusAdapter stores as
                                    // the row tag.
                                    getSelectListener().onListSelected(which, (String) ((TextView) view.findViewById(R.id.dialog_list_row_text)).getText(), String.valueOf(((TextView) view.findViewById(R.id.dialog_list_row_text)).getTag()));
                                }
                                dismiss();
                            }
                        });
                    }
                }
            }
        } else if (DIALOG_TYPE.ACA_CLASS_TYPE_OR_CLASS_LIST.getValue().equals(contentTypeValue)) {
            menuListView.setVisibility(View.VISIBLE);
            dialogContentLayout.setVisibility(View.GONE);
            dialogContentImageLayout.setVisibility(View.GONE);

            // Same height cap and click handling as the bonus list, with rows built by
            // AcaClassAdapter from the teacher data.
            if (getArguments().getSerializable(ACA_CLASS_TYPE_OR_CLASS_ARRAY) != null) {
                httpTeacher = (HttpTeacher) getArguments().getSerializable(ACA_CLASS_TYPE_OR_CLASS_ARRAY);

                if (httpTeacher != null) {
                    if (httpTeacher.getTeacherdata() != null) {
                        AcaClassAdapter acaClassAdapter = new AcaClassAdapter(getActivity(), httpTeacher.getTeacherdata());
                        if (acaClassAdapter.getCount() > 5) {
                            View item = acaClassAdapter.getView(0, null, menuListView);
                            item.measure(0, 0);
                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((item.getMeasuredHeight() * 5.5)));
                            menuListView.setLayoutParams(param);
                        }
                        menuListView.setAdapter(acaClassAdapter);
                        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                                if (getSelectListener() != null) {
                                    // uid is either the row's id or its class id, depending on
                                    // which case AcaClassAdapter used for that row.
                                    getSelectListener().onListSelected(which, (String) ((TextView) view.findViewById(R.id.dialog_list_row_text)).getText(), String.valueOf(((TextView) view.findViewById(R.id.dialog_list_row_text)).getTag()));
                                }
                                dismiss();
                            }
                        });
                    }
                }
            }
        } else if (DIALOG_TYPE.ACA_CLASS_LIST.getValue().equals(contentTypeValue)) {
            menuListView.setVisibility(View.VISIBLE);
            dialogContentLayout.setVisibility(View.GONE);
            dialogContentImageLayout.setVisibility(View.GONE);

            // Same height cap and click handling, with rows from AcaClassOnlyAdapter; rows lacking
            // a class id or class name send the string "null" as uid.
            if (getArguments().getSerializable(ACA_CLASS_ARRAY) != null) {
                httpClassList = (HttpClassList) getArguments().getSerializable(ACA_CLASS_ARRAY);

                if (httpClassList != null) {
                    if (httpClassList.getClasslist() != null) {
                        AcaClassOnlyAdapter acaClassOnlyAdapter = new AcaClassOnlyAdapter(getActivity(), httpClassList.getClasslist());
                        if (acaClassOnlyAdapter.getCount() > 5) {
                            View item = acaClassOnlyAdapter.getView(0, null, menuListView);
                            item.measure(0, 0);
                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((item.getMeasuredHeight() * 5.5)));
                            menuListView.setLayoutParams(param);
                        }
                        menuListView.setAdapter(acaClassOnlyAdapter);
                        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                                if (getSelectListener() != null) {
                                    getSelectListener().onListSelected(which, (String) ((TextView) view.findViewById(R.id.dialog_list_row_text)).getText(), String.valueOf(((TextView) view.findViewById(R.id.dialog_list_row_text)).getTag()));
                                }
                                dismiss();
                            }
                        });
                    }
                }
            }
        }

        // An unknown or null button type leaves the button row as laid out.
        if (DIALOG_BUTTON_TYPE.NONE.getValue().equals(buttonTypeValue)) {
            buttonLayout.setVisibility(View.GONE);
        } else if (DIALOG_BUTTON_TYPE.BOTH.getValue().equals(buttonTypeValue)) {
            buttonLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
            btnDividerLayout.setVisibility(View.VISIBLE);
        } else if (DIALOG_BUTTON_TYPE.CANCEL.getValue().equals(buttonTypeValue)) {
            buttonLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);
            btnDividerLayout.setVisibility(View.GONE);
        } else if (DIALOG_BUTTON_TYPE.CONFIRM.getValue().equals(buttonTypeValue)) {
            buttonLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.VISIBLE);
            btnDividerLayout.setVisibility(View.GONE);
        }

        // Labels are set without checking that the matching button is visible; empty labels keep
        // the layout text.
        if (StringUtil.isNotEmpty(cancelBtnText)) {
            TextView cancelText = (TextView) v.findViewById(R.id.dialog_cancel_text);
            cancelText.setText(cancelBtnText);
        }

        if (StringUtil.isNotEmpty(confirmBtnText)) {
            TextView confirmText = (TextView) v.findViewById(R.id.dialog_confirm_text);
            confirmText.setText(confirmBtnText);
        }

        // The buttons do not dismiss the dialog; the listener must call dismiss itself. Handlers
        // are attached even when the button row is hidden.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSelectListener() != null) {
                    getSelectListener().onButtonClicked(false);
                }
            }
        });

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSelectListener() != null) {
                    getSelectListener().onButtonClicked(true);
                }
            }
        });

        return v;
    }

    /**
     * Both onAttach overloads only delegate to the superclass.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Lists students by name and stores each student id in the row text view's tag, which the
     * ACA_USER_LIST click handler reports as uid.
     */
    public class NvAdapterSelectUserDialogList extends BaseAdapter {
        private Context context;
        private List<HttpRegisterUserInfo.StudentInfo> userList;
        private long userSeq;

        public NvAdapterSelectUserDialogList(Context context, List<HttpRegisterUserInfo.StudentInfo> userList) {
            this.context = context;
            this.userList = userList;
        }

        @Override
        public int getCount() {
            // The list must not be null; onCreateView only builds this adapter with a non-null
            // list.
            return this.userList.size();
        }

        @Override
        public HttpRegisterUserInfo.StudentInfo getItem(int position) {
            // An empty list gives null; otherwise get(position) throws for an out-of-range
            // position.
            if (userList.size() == 0)
                return null;
            return this.userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; callers use the position and tag instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HttpRegisterUserInfo.StudentInfo userSubInfo = this.userList.get(position);

            ViewHolder viewHolder = null;
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // ViewHolder is kept in the row's tag so findViewById runs once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means the row root's layout_ parameters are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_row, null);
                viewHolder.menuText = (TextView) convertView.findViewById(R.id.dialog_list_row_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Text and tag are set on every call, so a recycled row never shows a previous
            // student.
            viewHolder.menuText.setText(userSubInfo.getName());
            viewHolder.menuText.setTag(userSubInfo.getStudentid());

            return convertView;
        }

        class ViewHolder {
            TextView menuText;
        }
    }

    /**
     * Always shows one fixed label, "이미지 저장", per attachment and stores the attachment seq in the
     * tag.
     */
    public class AcaAdapterChannelAttDialogList extends BaseAdapter {
        private Context context;
        private List<HttpAcaNotiAttInfo> attList;
        private long userSeq;

        public AcaAdapterChannelAttDialogList(Context context, List<HttpAcaNotiAttInfo> attList) {
            this.context = context;
            this.attList = attList;
        }

        @Override
        public int getCount() {
            return this.attList.size();
        }

        @Override
        public HttpAcaNotiAttInfo getItem(int position) {
            if (attList.size() == 0)
                return null;
            return this.attList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HttpAcaNotiAttInfo attInfo = this.attList.get(position);

            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_row, null);
                viewHolder.menuText = (TextView) convertView.findViewById(R.id.dialog_list_row_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.menuText.setText("이미지 저장");
            // The seq tag is what the ACA_CHANNEL_ATT_LIST click handler turns into the uid
            // string.
            viewHolder.menuText.setTag(attInfo.getAttSEQ());

            return convertView;
        }

        class ViewHolder {
            TextView menuText;
        }
    }

    /**
     * Shows each bonus title with its point value as a sub-text, and stores the full point string
     * in the tag.
     */
    public class AcaBonusAdapter extends BaseAdapter {
        private Context context;
        private List<HttpBonusList.BonusItem> bonusLists;

        public AcaBonusAdapter(Context context, List<HttpBonusList.BonusItem> bonusLists) {
            this.context = context;
            this.bonusLists = bonusLists;
        }

        @Override
        public int getCount() {
            return this.bonusLists.size();
        }

        @Override
        public HttpBonusList.BonusItem getItem(int position) {
            if (bonusLists.size() == 0)
                return null;
            return this.bonusLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HttpBonusList.BonusItem bonusInfo = this.bonusLists.get(position);

            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_row, null);
                viewHolder.menuText = (TextView) convertView.findViewById(R.id.dialog_list_row_text);
                viewHolder.subMenuText = (TextView) convertView.findViewById(R.id.dialog_list_row_sub_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.menuText.setText(bonusInfo.getTitle());
            viewHolder.menuText.setTag(bonusInfo.getPoint());

            // The sub-text line is hidden by default in the row layout, so it is made visible for
            // bonus rows only.
            viewHolder.subMenuText.setVisibility(View.VISIBLE);

            // Shows the integer part of the point. Example: "12.50" splits on the dot into "12"
            // and "50", so "12" is shown; ".5" gives an empty first piece, so the whole ".5" is
            // shown.
            if (StringUtil.isNotEmpty(bonusInfo.getPoint().split("\\.")[0])) {
                viewHolder.subMenuText.setText(bonusInfo.getPoint().split("\\.")[0]);
            } else {
                viewHolder.subMenuText.setText(bonusInfo.getPoint());
            }

            return convertView;
        }

        class ViewHolder {
            TextView menuText;
            TextView subMenuText;
        }
    }

    /**
     * Lists teacher data rows; the tag stored on each row becomes the uid in the
     * ACA_CLASS_TYPE_OR_CLASS_LIST click handler.
     */
    public class AcaClassAdapter extends BaseAdapter {
        private Context context;
        private List<HttpTeacherData> teacherDataList;

        public AcaClassAdapter(Context context, List<HttpTeacherData> teacherDataList) {
            this.context = context;
            this.teacherDataList = teacherDataList;
        }

        @Override
        public int getCount() {
            return this.teacherDataList.size();
        }

        @Override
        public HttpTeacherData getItem(int position) {
            if (teacherDataList.size() == 0)
                return null;
            return this.teacherDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row data is read by position on every call, so the labels always match the current
            // list contents.
            final HttpTeacherData teacherData = this.teacherDataList.get(position);

            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_row, null);
                viewHolder.menuText = (TextView) convertView.findViewById(R.id.dialog_list_row_text);
                // The sub-text view is found but left untouched, so it keeps the row layout's
                // visibility.
                viewHolder.subMenuText = (TextView) convertView.findViewById(R.id.dialog_list_row_sub_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Rows with a real id (not -1) and a name are labelled "name schoolgrade+grade" and
            // tagged with the id. Otherwise a row with both class id and class name is labelled
            // with the class name and tagged with the class id. Rows matching neither case are
            // shown blank with no tag.
            if (teacherData.getId() != -1 && StringUtil.isNotEmpty(teacherData.getName())) {
                viewHolder.menuText.setText(teacherData.getName() + " " + teacherData.getSchoolgrade() + teacherData.getGrade());
                viewHolder.menuText.setTag(teacherData.getId());
            } else if (StringUtil.isNotEmpty(teacherData.getClassid()) && StringUtil.isNotEmpty(teacherData.getClassname())) {
                viewHolder.menuText.setText(teacherData.getClassname());
                viewHolder.menuText.setTag(teacherData.getClassid());
            } else {
                viewHolder.menuText.setText("");
                viewHolder.menuText.setTag(null);
            }

            return convertView;
        }

        class ViewHolder {
            TextView menuText;
            TextView subMenuText;
        }
    }

    /**
     * Class rows labelled with the class name and tagged with the class id. Rows missing either
     * value are shown blank with no tag.
     */
    public class AcaClassOnlyAdapter extends BaseAdapter {
        private Context context;
        private List<HttpRegisterUserInfo.StudentInfo.ClassInfo> classInfoList;

        public AcaClassOnlyAdapter(Context context, List<HttpRegisterUserInfo.StudentInfo.ClassInfo> classInfoList) {
            this.context = context;
            this.classInfoList = classInfoList;
        }

        @Override
        public int getCount() {
            // The list must not be null; onCreateView only builds this adapter after checking
            // getClasslist() for null.
            return this.classInfoList.size();
        }

        @Override
        public HttpRegisterUserInfo.StudentInfo.ClassInfo getItem(int position) {
            if (classInfoList.size() == 0)
                return null;
            return this.classInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each item is a class entry of a student record, read fresh for every row.
            final HttpRegisterUserInfo.StudentInfo.ClassInfo teacherData = this.classInfoList.get(position);

            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_row, null);
                viewHolder.menuText = (TextView) convertView.findViewById(R.id.dialog_list_row_text);
                // Like AcaClassAdapter, the sub-text view is looked up but never given text here.
                viewHolder.subMenuText = (TextView) convertView.findViewById(R.id.dialog_list_row_sub_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (StringUtil.isNotEmpty(teacherData.getClassid()) && StringUtil.isNotEmpty(teacherData.getClassname())) {
                viewHolder.menuText.setText(teacherData.getClassname());
                viewHolder.menuText.setTag(teacherData.getClassid());
            } else {
                viewHolder.menuText.setText("");
                viewHolder.menuText.setTag(null);
            }

            return convertView;
        }

        class ViewHolder {
            TextView menuText;
            TextView subMenuText;
        }
    }
}
