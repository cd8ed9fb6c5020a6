/*
 * Hosts the main tabbed screen, in which a ViewPager's pages and a row of bottom menu views are
 * both built from the TabMenuInfo list that TabMenuProvider returns. A tab position therefore
 * indexes the same entry in menuInfoList, the pager adapter and mFragmentMap. initializeView loads
 * the signed-in user and company rows, builds the QR overlay, menu and adapter, picks the opening
 * tab, handles notification extras and registers a local broadcast receiver, which onDestroy
 * unregisters. Broadcasts, network responses in resData and results from child screens in
 * onActivityResult all find the target fragment through getClassPosition and ask it to reload.
 * Unread room counts drive the chat tab badge, the launcher badge and the clearing of
 * notifications.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.linkedin.android.litr.MediaTransformer;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.SyncTimeStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntGroupUser;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.network.http.domain.HttpVersionInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.app.AppNotification;
import kr.co.telvonix.nim.chatting.NvActivityChatting;
import kr.co.telvonix.nim.databinding.MainTabsBinding;
import kr.co.telvonix.nim.util.QRCodeUtil;
import kr.co.telvonix.nim.util.litr.data.TransformationState;
import kr.co.telvonix.nim.view.activity.channel.AcaActivityChannelDetail;
import kr.co.telvonix.nim.view.activity.menu.TabMenuInfo;
import kr.co.telvonix.nim.view.activity.menu.TabMenuProvider;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaFragmentDashBoard;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentChannelList;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentDashBoardParents;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentManagement;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentPaymentParent;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentTempTab;
import kr.co.telvonix.nim.view.fragment.tabs.AcaOneFragmentDashBoardParents;
import kr.co.telvonix.nim.view.fragment.tabs.NvFragmentBuddyList;
import kr.co.telvonix.nim.view.fragment.tabs.NvFragmentRoomList;
import kr.co.telvonix.nim.view.view.alert.SpotsDialog;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * responsible for managing the views in the main screen
 */
public class NvActivityMainTabs extends NvActivityBase implements NvImplementTitle,
		OnActivityPacketResultListener, AcaFragmentDashBoard.OnDashBoardListener, View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. Each only
	 * needs to differ from the other request codes this activity uses. Several of them are matched
	 * there but take no action.
	 */
	static public final int
			PAYMENT_DETAIL = 34578
			, CHANNEL_DETAIL = 34579
			, CHANNEL_INSERT = 34580
			, PAYMENT_KICC = 34581
			, PAYMENT = 34582
			, PAYMENT_KIS = 34583
			, PAYMENT_DETAIL_KIS = 34584;


	/**
	 * Request codes for the profile, chat and editing screens. An ADD_CHAT or ACA_ADD_CHAT result
	 * is forwarded to the chat screen under CHAT. CHAT, ROOM_EDIT and ROOMNAME_EDIT results all
	 * refresh the room list and the unread badge.
	 */
	static public final int USER_PROFILE = 34576;
	static public final int CHAT = 5392;
	static public final int ADD_CHAT = 5393;
	static public final int ACA_ADD_CHAT = 5394;
	static public final int ACA_FONT_SIZE = 5395;
	static public final int ACA_PASSWORD_SET = 5396;
	/**
	 * Matched in onActivityResult, where it takes no action.
	 */
	static private final int BUDDY_EDIT = 5397;
	static public final int ROOMNAME_EDIT = 5398;
	static public final int ROOM_EDIT = 5399;


	public static final int LECTURE_MAIN = 30480; // 사이버강의
	public static final int TASK_MAIN = 30481; // 과제


	/**
	 * Video request codes. navigateToGallery starts its picker with REQUEST_VIDEO_GALLERY.
	 * onActivityResult has no case for these codes, so their results reach the default branch.
	 */
	static public final int REQUEST_VIDEO_GALLERY = 0x9202;
	static public final int REQUEST_VIDEO_CAPTURE = 0x9201;
	static public final int RECORD_VIDEO_REQUEST  = 0x9203;

	private enum MENU_TYPE {
		 BUDDY
		,CHAT
		,CHANNEL
		,ORG
		,OPTION
	}

	static public final int ANALY_DETAIL = 34833;

	/**
	 * Container that receives one inflated menu view per tab. initializeTabsMenu looks it up the
	 * first time it runs.
	 */
	private LinearLayout mTabsMenuLayout;
	/**
	 * Its order defines the tab positions used by the pager adapter, getClassPosition, setTabTitle
	 * and the badge code. Each entry also keeps its inflated menu view once initializeTabsMenu has
	 * run.
	 */
	private List<TabMenuInfo> menuInfoList; // 탭 메뉴 정보 리스트
	private MENU_TYPE menu_type;

	/**
	 * Used in onPageSelected to hide the soft keyboard whenever the user switches tabs.
	 */
	private InputMethodManager imm;

	/**
	 * QR overlay views. The title's second right button toggles the overlay, and a tap on it or
	 * the back key hides it again.
	 */
	private RelativeLayout qrCodeLayout;
	private ImageView qrCodeImage;
	private TextView qrName;


	private MainTabsBinding binding;
	public ViewPager mViewPager;
	/**
	 * Created in initializeView. The buddy tab's sync sends it a delayed message 0 as a ten second
	 * timeout that closes the progress dialog. A sync-complete broadcast removes that pending
	 * message.
	 */
	public UpdateTimerHandler mHandler = null;
	private CollectionPagerAdapter mCollectionPagerAdapter;
	/**
	 * Cache from tab position to fragment, filled only by CollectionPagerAdapter.getItem.
	 * Positions whose page has not been created yet have no entry, which is why most lookups check
	 * for null first.
	 */
	public HashMap<Integer, Fragment> mFragmentMap;
	/**
	 * Receives the local broadcasts registered at the end of initializeView. Nothing is done
	 * unless a company code is stored. Each branch posts its view work through runOnUiThread and
	 * reaches the target fragment through getClassPosition and mFragmentMap.
	 */
	private final BroadcastReceiver mMainTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (AppConfigStorage.getInstance().getCompanyCode() != null) {
				if (BizConstants.BROADCAST_ACTION_ME_DATA_CHANGED.equals(action)) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// getClassPosition returns 0 when the class is not among the tabs, so
							// the lookup then uses the fragment at position 0.
							int classPosition = getClassPosition(NvFragmentBuddyList.class);
							if (mFragmentMap.get(classPosition) != null) {
								((NvFragmentBuddyList) mFragmentMap.get(classPosition)).initializeList();
							}
						}
					});
				}
				else if (BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED.equals(action)) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Recounts unread messages for the chat badge before the room list
							// itself reloads.
							refreshRoomBadgeCount();
							int classPosition = getClassPosition(NvFragmentRoomList.class);
							if (mFragmentMap.get(classPosition) != null) {
								((NvFragmentRoomList) mFragmentMap.get(classPosition)).refreshListView(getActivity());
							}
						}
					});
				}
				else if (BizConstants.BROADCAST_ACTION_DASHBOARD_MOVE.equals(action)) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dashboard tab may be either of two parent classes, as chosen by
							// getDashboardClass, and each exposes its inner dashboard through a
							// different field.
							if (getDashboardClass() == AcaOneFragmentDashBoardParents.class) {
								int classPosition = getClassPosition(AcaOneFragmentDashBoardParents.class);
								// The instanceof check keeps the cast from applying to a fragment
								// of another class stored at the fallback position.
								if (mFragmentMap.get(classPosition) != null && mFragmentMap.get(classPosition) instanceof AcaOneFragmentDashBoardParents) {
									LogUtil.e(LOG_TAG, "AcaOneFragmentDashBoardParents initializeDashBoard");
									if(((AcaOneFragmentDashBoardParents)mFragmentMap.get(classPosition)).acaOneFragmentDashBoard!=null) {
										((AcaOneFragmentDashBoardParents) mFragmentMap.get(classPosition)).acaOneFragmentDashBoard.initializeDashBoard();
									}
								}
							} else {
								int classPosition = getClassPosition(AcaFragmentDashBoardParents.class);
								if (mFragmentMap.get(classPosition) != null && mFragmentMap.get(classPosition) instanceof AcaFragmentDashBoardParents) {
									LogUtil.e(LOG_TAG, "AcaFragmentDashBoardParents initializeDashBoard");
									// The parent's student is set before the inner dashboard
									// refreshes.
									if(((AcaFragmentDashBoardParents)mFragmentMap.get(classPosition)).acaFragmentDashBoard!=null) {
										((AcaFragmentDashBoardParents) mFragmentMap.get(classPosition)).setStudent();
										((AcaFragmentDashBoardParents) mFragmentMap.get(classPosition)).acaFragmentDashBoard.refreshDashBoard();
									}
								}
							}
						}
					});
				}
				else if (BizConstants.BROADCAST_ACTION_ACA_NOTI_NEW_INFO.equals(action)) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							newAcaNotiInfo();
						}
					});
				}
				else if  (BizConstants.BROADCAST_ACTION_ACA_TEACHER_INFO.equals(action)) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int classPosition = getClassPosition(AcaFragmentManagement.class);
							if (mFragmentMap.get(classPosition) != null) {
								LogUtil.e(LOG_TAG, "AcaFragmentManagement initialize");
								((AcaFragmentManagement)mFragmentMap.get(classPosition)).initialize();
							}
						}
					});
				}
				else if  (BizConstants.BROADCAST_ACTION_ACA_NOTI_INSERT.equals(action)) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Shows a confirmation toast, then reloads the channel list if its
							// fragment exists.
							ToastUtil.showToast("알림이 등록되었습니다.");
							int classPosition = getClassPosition(AcaFragmentChannelList.class);
							if (mFragmentMap.get(classPosition) != null) {
								LogUtil.e(LOG_TAG, "AcaFragmentChannelList refresh");
								((AcaFragmentChannelList)mFragmentMap.get(classPosition)).refreshList();
							}
						}
					});
				}
				else if  (BizConstants.BROADCAST_ACTION_ACA_NOTI_UPDATE2.equals(action)) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int classPosition = getClassPosition(AcaFragmentChannelList.class);
							if (mFragmentMap.get(classPosition) != null) {
								LogUtil.e(LOG_TAG, "AcaFragmentChannelList refresh");
								((AcaFragmentChannelList)mFragmentMap.get(classPosition)).refreshList();
							}
						}
					});
				}
				else if  (BizConstants.BROADCAST_ACTION_ACA_NOTI_DELETE.equals(action)) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int classPosition = getClassPosition(AcaFragmentChannelList.class);
							if (mFragmentMap.get(classPosition) != null) {
								LogUtil.e(LOG_TAG, "AcaFragmentChannelList refresh");
								((AcaFragmentChannelList)mFragmentMap.get(classPosition)).refreshList();
							}
						}
					});
				}
				else if (BizConstants.BROADCAST_ACTION_SYNC_COMPLETE.equals(action)) {
					// Sync finished: closes the progress dialog opened by the buddy tab's sync,
					// reloads the buddy and room lists and restores the title's left button.
					LogUtil.e(LOG_TAG, "BROADCAST_ACTION_SYNC_COMPLETE == ");
					SpotsDialog.closeProgress();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int classPosition = getClassPosition(NvFragmentBuddyList.class);
							if (mFragmentMap.get(classPosition) != null) {
								((NvFragmentBuddyList) mFragmentMap.get(classPosition)).initializeList();
							}
							// The LOADING icon set when the sync started is replaced only while
							// the buddy tab is current. Employees get the refresh button back, and
							// everyone else gets none.
							if (menuInfoList.get(mViewPager.getCurrentItem()).getClazz() == NvFragmentBuddyList.class) {
								if (myEntUserSubInfo != null) {
									if (myEntUserSubInfo.getEmployee_YN()) {
										getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.REFRESH);
									} else {
										getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE);
									}
								} else {
									getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE);
								}
							}
						}
					});
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int classPosition = getClassPosition(NvFragmentRoomList.class);
							if (mFragmentMap.get(classPosition) != null){
								((NvFragmentRoomList) mFragmentMap.get(classPosition)).refreshListView(getActivity());
							}
						}
					});
					// Cancels the pending ten second timeout message so that it cannot close a
					// progress dialog shown later.
					mHandler.removeMessages(0);
				}
			}
		}
	};

	/**
	 * Position of the menu entry that setTabTitle last disabled. It starts at 0, the first tab.
	 */
	private int previousPosition = 0;

	/**
	 * Signed-in user's row, loaded lazily through getMyInfo. It stays null when no matching row
	 * exists, so every reader checks it.
	 */
	public EntUserSubInfo myEntUserSubInfo;
	public EntCompanyInfo myEntCompInfo;

	private Date startDate = null, endDate = null;
	private Query<EntUserSubInfo> entUserSubInfoQuery;

	/**
	 * Finds the active user row for the stored company code and the logged-in UserSeq and stores
	 * it in myEntUserSubInfo as a side effect. If the login is missing or the query throws, the
	 * exception is printed and the field keeps its previous value. For example, when the field
	 * already holds a row and the lookup then throws, that older row is returned.
	 */
	public EntUserSubInfo getMyInfo() {
		try {
			QueryBuilder<EntUserSubInfo> userSubInfoQueryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
			userSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
			userSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
			userSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
			myEntUserSubInfo = userSubInfoQueryBuilder.unique();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myEntUserSubInfo;
	}

	/**
	 * Returns the active company row with status YES for the stored company code. It returns null
	 * when no company code is stored or no row matches.
	 */
	public EntCompanyInfo getMyCompInfo() {
		EntCompanyInfo entCompanyInfo = null;
		if (AppConfigStorage.getInstance().getCompanyCode() != null) {
			QueryBuilder<EntCompanyInfo> companyInfoQueryBuilder = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
			companyInfoQueryBuilder.where(DaoCompanyInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
			companyInfoQueryBuilder.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
			companyInfoQueryBuilder.where(DaoCompanyInfo.Properties.CompanyStatus.eq(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue()));
			entCompanyInfo = companyInfoQueryBuilder.unique();
		}
		return entCompanyInfo;
	}

	/**
	 * The first back press closes the QR overlay if it is showing. Only when the overlay is hidden
	 * does the screen set RESULT_OK and close.
	 */
	@Override
	public void onBackPressed() {

		if (qrCodeLayout.getVisibility() == View.VISIBLE) {
			qrCodeLayout.setVisibility(View.GONE);
		} else {
			setResult(Activity.RESULT_OK);
			super.onBackPressed();
		}
	}

	/**
	 * Only RESULT_OK results are handled. For ADD_CHAT and ACA_ADD_CHAT the returned intent is
	 * sent on to the chat screen with its extras intact, so the chat's own result later comes back
	 * as CHAT.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e(LOG_TAG, "onActivityResult = {}", data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case BUDDY_EDIT:
					break;
				case ADD_CHAT:
				case ACA_ADD_CHAT:
					data.setClass(getActivity(), NvActivityChatting.class);
					startActivityForResult(data, CHAT);
					break;
				case ACA_FONT_SIZE:
					break;
				case ACA_PASSWORD_SET:
					break;
				// This branch checks only that mFragmentMap is non-empty before it casts the
				// fragment found at the room list's position.
				case CHAT:
				case ROOM_EDIT:
				case ROOMNAME_EDIT:
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshRoomBadgeCount();
							int classPosition = getClassPosition(NvFragmentRoomList.class);
							if (mFragmentMap != null && mFragmentMap.size() > 0) {
								((NvFragmentRoomList) mFragmentMap.get(classPosition)).refreshListView(getActivity());
							}
						}
					});
					break;
				// Reloads the payment tab with a fixed list path after a payment detail screen
				// returns.
				case PAYMENT_DETAIL:
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int classPosition = getClassPosition(AcaFragmentPaymentParent.class);
							if (mFragmentMap != null && mFragmentMap.size() > 0) {
								((AcaFragmentPaymentParent) mFragmentMap.get(classPosition)).loadPayList("list.aspx?p_t=MA");
							}
						}
					});
					break;
				case PAYMENT_KICC:
					break;
				// Refreshes whichever dashboard parent getDashboardClass selects, as the
				// DASHBOARD_MOVE broadcast does.
				case PAYMENT:
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getDashboardClass() == AcaOneFragmentDashBoardParents.class) {
								int classPosition = getClassPosition(AcaOneFragmentDashBoardParents.class);
								if (mFragmentMap != null && mFragmentMap.size() > 0) {
									if (((AcaOneFragmentDashBoardParents) mFragmentMap.get(classPosition)).acaOneFragmentDashBoard != null) {
										((AcaOneFragmentDashBoardParents) mFragmentMap.get(classPosition)).acaOneFragmentDashBoard.initializeDashBoard();
									}
								}
							} else {
								int classPosition = getClassPosition(AcaFragmentDashBoardParents.class);
								if (mFragmentMap != null && mFragmentMap.size() > 0) {
									if (((AcaFragmentDashBoardParents) mFragmentMap.get(classPosition)).acaFragmentDashBoard != null) {
										((AcaFragmentDashBoardParents) mFragmentMap.get(classPosition)).setStudent();
										((AcaFragmentDashBoardParents) mFragmentMap.get(classPosition)).acaFragmentDashBoard.refreshDashBoard();
									}
								}
							}
						}
					});
					break;
				case PAYMENT_KIS:
					break;
				case PAYMENT_DETAIL_KIS:
					break;
				default:

					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Lists the service types whose responses this activity wants delivered to resData and error.
	 */
	@Override
	public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
		return Arrays.asList(new NioProtocol.SERVICE_TYPE[]
				{
						NioProtocol.SERVICE_TYPE.SVC_TYPE_ROOM,
						NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT,
						NioProtocol.SERVICE_TYPE.SVC_TYPE_QUERY_DATA,
						NioProtocol.SERVICE_TYPE.SVC_TYPE_OPTION,
						NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA,
						NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_COMP,
						NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ACA_GROUP,
						NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ROOM,
						NioProtocol.SERVICE_TYPE.SVC_TYPE_INFO
				}
		);
	}

	/**
	 * Dispatches on the response's sub-service type. Changes to views are posted with
	 * runOnUiThread, while database work in the revision branch runs on the calling thread.
	 */
	@Override
	public void resData(final ResponseResult resultEvent) {
		switch (resultEvent.sub_service_type) {
			case SSVC_TYPE_ROOM_UPD_RES:
			case SSVC_TYPE_ROOM_EXIT_RES:
			case SSVC_TYPE_ROOM_INFO_RES:
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int classPosition = getClassPosition(NvFragmentRoomList.class);
						if (mFragmentMap.get(classPosition) != null) {
							((NvFragmentRoomList) mFragmentMap.get(classPosition)).refreshListView(getActivity());
						}
					}
				});
				break;
			// Closes the progress dialog and then falls through into the revision branch, because
			// there is no break.
			case SSVC_TYPE_ACA_TREE_RES:
				SpotsDialog.closeProgress();
			case SSVC_TYPE_ACA_REVISION_RES:
				if (myEntUserSubInfo == null) {
					myEntUserSubInfo = getMyInfo();
				}
					// Any non-null obj, true or false, takes the resync path, and syncYN is only
					// logged. A null obj skips the sync and restores the title button.
					if (resultEvent.obj != null) {
						boolean syncYN = (boolean) resultEvent.obj;
						LogUtil.e(LOG_TAG, "SSVC_TYPE_ACA_REVISION_RES == syncYN = {} ", syncYN);
						// Deactivates every user sub-info row and clears the join flag on every
						// group and room membership, writing each list back in one transaction. It
						// then resets all stored sync times and asks for a full company sync. The
						// progress dialog stays open until the sync-complete broadcast or the
						// handler timeout closes it.
						List<EntUserSubInfo> entUserSubInfoUpdateList = DatabaseManager.getDao().getDaoUserSubInfo().loadAll();
						if (entUserSubInfoUpdateList != null) {
							for (EntUserSubInfo entUserSubInfo : entUserSubInfoUpdateList) {
								entUserSubInfo.setActive_YN(false);
							}
							DatabaseManager.getDao().getDaoUserSubInfo().insertOrReplaceInTx(entUserSubInfoUpdateList);
						}
						List<EntGroupUser> entUserUpdateList = DatabaseManager.getDao().getDaoGroupUser().loadAll();
						if (entUserUpdateList != null) {
							for(EntGroupUser entUser : entUserUpdateList) {
								entUser.setJoinYN(false);
							}
							DatabaseManager.getDao().getDaoGroupUser().insertOrReplaceInTx(entUserUpdateList);
						}
						List<EntRoomUser> entRoomUserUpdateList = DatabaseManager.getDao().getDaoRoomUser().loadAll();
						if (entRoomUserUpdateList != null) {
							for(EntRoomUser entUser : entRoomUserUpdateList) {
								entUser.setJoinYN(false);
							}
							DatabaseManager.getDao().getDaoRoomUser().insertOrReplaceInTx(entRoomUserUpdateList);
						}
						SyncTimeStorage.resetAllSyncTime();
						NetworkMaster.getInstance().requestApiCompanySync();
					} else {
						SpotsDialog.closeProgress();


						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (menuInfoList.get(mViewPager.getCurrentItem()).getClazz() == NvFragmentBuddyList.class) {
									if (myEntUserSubInfo != null) {
										if (myEntUserSubInfo.getEmployee_YN()) {
											getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.REFRESH);
										} else {
											getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE);
										}
									} else {
										getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE);
									}
								}
							}
						});

					}
				break;
			// A busy-state response reloads the buddy list so its status shows.
			case SSVC_TYPE_INFO_GET_BUSY_RES:

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int classPosition = getClassPosition(NvFragmentBuddyList.class);
						if (mFragmentMap.get(classPosition) != null) {
							((NvFragmentBuddyList) mFragmentMap.get(classPosition)).initializeList();
						}
					}
				});

			break;
			// The boolean in obj selects which of the two toasts confirms the busy setting, and no
			// toast is shown when obj is null. The buddy list reloads either way.
			case SSVC_TYPE_INFO_SET_BUSY_RES:
				if(resultEvent.obj!=null){
					if((boolean)resultEvent.obj) {
						ToastUtil.showToast("대화제한이 정상적으로 설정되었습니다.\n본 설정은 자정에 자동 해제됩니다.");
					} else {
						ToastUtil.showToast("대화제한이 정상적으로 해제되었습니다.");
					}
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int classPosition = getClassPosition(NvFragmentBuddyList.class);
						if (mFragmentMap.get(classPosition) != null) {
							((NvFragmentBuddyList) mFragmentMap.get(classPosition)).initializeList();
						}
					}
				});

			break;
			default:
			{
				break;
			}
		}
	}

	/**
	 * Any network error only closes the progress dialog, on the UI thread.
	 */
	@Override
	public void error(NioError error) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpotsDialog.closeProgress();
			}
		});
	}

	/**
	 * A tap on the QR overlay hides it.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.qrcode_layout:
				if (qrCodeLayout.getVisibility() == View.VISIBLE) {
					qrCodeLayout.setVisibility(View.GONE);
				}
				break;
		}

	}

	/**
	 * Handles notification extras when the activity is already running. With no login it restarts
	 * at the splash screen with CLEAR_TOP. Otherwise it opens the dashboard or the channel list.
	 * Any exception in these branches, including a role or sequence that fails to parse, is
	 * printed and the intent is otherwise ignored.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (myEntUserSubInfo == null) {
			myEntUserSubInfo = getMyInfo();
		}
		if (intent.getStringExtra(AppNotification.ACA_COMP_SEQ) != null) {
			try {
				if (AppConfigStorage.getInstance().getNioLogin() == null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent.setClass(this, AcaActivitySplash.class));
					return;
				} else {
					if (myEntUserSubInfo != null && myEntUserSubInfo.getRole() != null) {
						// Here any numeric role up to 36 opens the dashboard, whereas
						// initializeView accepts only roles 30, 35 and 36.
						if (Integer.parseInt(myEntUserSubInfo.getRole()) <= 36) {
							// setTabTitle marks entry 2 at once. searchFromItem then moves the
							// pager to the dashboard class's actual position, and onPageSelected
							// re-marks that position if the page changes.
							setTabTitle(2);
							searchFromItem(getDashboardClass());
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (intent.getStringExtra(AppNotification.ACA_CHANNEL_COMP_SEQ) != null) {
			try {
				if (AppConfigStorage.getInstance().getNioLogin() == null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent.setClass(this, AcaActivitySplash.class));
					return;
				} else {
					setTabTitle(getClassPosition(AcaFragmentChannelList.class));
					searchFromItem(AcaFragmentChannelList.class);
					Intent intent_m = new Intent(getActivity(), AcaActivityChannelDetail.class);
					String seq = intent.getStringExtra(AppNotification.ACA_CHANNEL_ITEM_SEQ);
					LogUtil.e(LOG_TAG, "ACA_CHANNEL_ITEM_SEQ !! = {}", seq);
					if (seq != null) {
						intent_m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent_m.putExtra(AcaActivityChannelDetail.CHANNEL_ITEM_SEQ, Long.parseLong(seq));
						startActivityForResult(intent_m, CHANNEL_DETAIL);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Runs the screen setup in an order the code depends on. The user and company rows load first,
	 * then menuInfoList and mFragmentMap are filled before the adapter that reads them. The
	 * adapter is built after mViewPager is found, and the menu views exist before setTabTitle or
	 * the badge code touch them.
	 */
	@Override
	public void initializeView() {
		LogUtil.e(LOG_TAG, "initializeView !! = {}", new SimpleDateFormat("HH:mm:ss.SSS'Z'").format(new Date()));
		if (getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ) != null) {
			LogUtil.e(LOG_TAG, "GCM_ROOM_SEQ = {}", getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ));
		}
		// Starts a fresh transformation state that is idle, has a random request id and shows zero
		// progress.
		transformationState = new TransformationState();
		transformationState.requestId = UUID.randomUUID().toString();
		transformationState.setState(TransformationState.STATE_IDLE);
		transformationState.setStats(null);
		transformationState.setProgress(0);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (myEntUserSubInfo == null) {
			myEntUserSubInfo = getMyInfo();
		}
		myEntCompInfo = getMyCompInfo();
		// The barcode button appears when the user's role is 30 and, if the version info carries a
		// QR company list, the company is on that list. For example, with a list of A and B, a
		// role 30 user at company B sees the button and one at company C does not. With no list,
		// role 30 alone is enough.
		HttpVersionInfo versionInfo = AppConfigStorage.getInstance().getAppVersionInfo();
		if (versionInfo.getQRCompanyList() != null) {
			List<String> qrCompanyList = versionInfo.getQRCompanyList();

			for (String qrCompanyCode : qrCompanyList) {
				if (myEntCompInfo != null && myEntUserSubInfo != null && myEntUserSubInfo.getRole() != null && qrCompanyCode.equals(myEntCompInfo.getCompanyCode())) {
					if (Integer.parseInt(myEntUserSubInfo.getRole()) == 30) {
						getTitleView().visibleBarcodeVw();
					}
				}
			}
		} else {
			if (myEntUserSubInfo != null && myEntUserSubInfo.getRole() != null) {
				if (Integer.parseInt(myEntUserSubInfo.getRole()) == 30) {
					getTitleView().visibleBarcodeVw();
				}
			}
		}
		// Must exist before the title's left button or the sync-complete broadcast can use it.
		mHandler = new UpdateTimerHandler();

		mViewPager = (ViewPager) findViewById(R.id.pager);
		menuInfoList = new TabMenuProvider().getTabMenuList();
		mFragmentMap = new HashMap<>();
		// The adapter's constructor adds itself as a page listener on mViewPager, so the view must
		// already be found.
		mCollectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());

		if(mViewPager!=null) {
			mViewPager.setAdapter(mCollectionPagerAdapter);
		}

		qrCodeLayout = (RelativeLayout) findViewById(R.id.qrcode_layout);
		qrCodeImage = (ImageView) findViewById(R.id.qrcode_image);
		qrName = (TextView) findViewById(R.id.qr_student_name);

		qrCodeLayout.setOnClickListener(this);

		// The QR payload holds a version, a type, the user's sequence and today's date, serialized
		// to JSON with Gson. It is drawn at error correction level Q with a margin of 2. If the
		// login is missing, the id stays unset and the exception is printed.
		QRCodeUtil.QRContent qrContent = new QRCodeUtil.QRContent();

		qrContent.setVer("1.0");
		qrContent.setType("acamsr");
		try {
			qrContent.setId(String.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		qrContent.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

		Bitmap qrCode = QRCodeUtil.newInstance(this)
				.setContent(GsonUtil.getGSonBuilder().create().toJson(qrContent))
				.setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
				.setMargin(2)
				.getQRCOde();
		qrCodeImage.setImageBitmap(qrCode);
		if (myEntUserSubInfo != null) {
			qrName.setText(myEntUserSubInfo.getUserName());
		}

		// The observer only logs adapter data changes.
		mCollectionPagerAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				LogUtil.e(LOG_TAG, "onChanged");
				super.onChanged();
			}

			@Override
			public void onInvalidated() {
				LogUtil.e(LOG_TAG, "onInvalidated");
				super.onInvalidated();
			}
		});

		// Fills mTabsMenuLayout and sets the initial badges. Everything below that calls
		// setTabTitle or reads a menu view relies on this step.
		initializeTabsMenu();

		// A room notification opens that room's chat. With no login it restarts at the splash
		// screen. Otherwise the extra is removed, so the same notification is not handled again,
		// and the chat opens only when the room's type is not UNKNOWN.
		if (getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ) != null) {

			try {
				if (AppConfigStorage.getInstance().getNioLogin() == null) {
					Intent i = new Intent(this, AcaActivitySplash.class);

					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					return;
				} else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.e(LOG_TAG, "initializeView == ");
							String roomSeq = getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ);
							getIntent().removeExtra(AppNotification.GCM_ROOM_SEQ);

							QueryBuilder<EntRoomInfo> builder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
							builder.where(DaoRoomInfo.Properties.RoomSeq.eq(roomSeq));
							EntRoomInfo entRoomInfoItem = builder.unique();
							if (entRoomInfoItem.getMappingRoomType() != EntRoomInfo.ROOM_TYPE.UNKNOWN) {
								Intent intent = new Intent(NvActivityMainTabs.this, NvActivityChatting.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

								intent.putExtra(DaoRoomInfo.Properties.RoomSeq.name, roomSeq);
								startActivityForResult(intent, CHAT);
							}

						}
					});

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Chooses the opening tab. If the company's open option is Y and the open-page flag is not
		// yet saved, users with role 30, 35 or 36 land on the dashboard once and the flag is
		// saved. In every other case, company unread counts above zero open tab 1 and anything
		// else opens tab 0. For example, rooms with 2 and 3 unread give 5, so tab 1 opens.
		if (myEntCompInfo != null) {
			if (!AppConfigStorage.getInstance().getAppOpenPage().equals(BizConstants.APP_PAGE_OPEN) &&
					myEntCompInfo.getAcaOpenOption().equals("Y")) {
				if (myEntUserSubInfo != null) {
					if (myEntUserSubInfo.getRole() != null) {
						if ((Integer.parseInt(myEntUserSubInfo.getRole()) == 35 ||
								Integer.parseInt(myEntUserSubInfo.getRole()) == 36) ||
								Integer.parseInt(myEntUserSubInfo.getRole()) == 30) {
							setTabTitle(2);
							AppConfigStorage.getInstance().saveAppOpenPage(BizConstants.APP_PAGE_OPEN);
							searchFromItem(getDashboardClass());
						} else {
							if (getCompanyUnReadCount(AppConfigStorage.getInstance().getCompanyCode()) > 0) {
								setTabTitle(1);
								setMenuType(1);
								mViewPager.setCurrentItem(1);
							} else {
								// Position 0 is already current, so no page-change event arrives
								// and the title and menu state must be set here directly.
								setTabTitle(0);
								setMenuType(0);
							}

						}
					} else {
						setTabTitle(0);
						setMenuType(0);
					}
				} else {
					setTabTitle(0);
					setMenuType(0);
				}
			} else {

				if (getCompanyUnReadCount(AppConfigStorage.getInstance().getCompanyCode()) > 0) {
					setTabTitle(1);
					setMenuType(1);
					mViewPager.setCurrentItem(1);
				} else {
					setTabTitle(0);
					setMenuType(0);
				}
			}
		} else {

			if (getCompanyUnReadCount(AppConfigStorage.getInstance().getCompanyCode()) > 0) {
				setTabTitle(1);
				setMenuType(1);
				mViewPager.setCurrentItem(1);
			} else {
				setTabTitle(0);
				setMenuType(0);
			}
		}

		// At creation, notification extras repeat the onNewIntent handling. Here a role that is
		// null or not a number throws, and the exception is printed.
		if (getIntent().getStringExtra(AppNotification.ACA_COMP_SEQ) != null) {
			try {


						if (AppConfigStorage.getInstance().getNioLogin() == null) {
							Intent i = new Intent(this, AcaActivitySplash.class);

							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							return;
						} else {
							if (myEntUserSubInfo != null && (Integer.parseInt(myEntUserSubInfo.getRole()) == 35 ||
									Integer.parseInt(myEntUserSubInfo.getRole()) == 36 ||
									Integer.parseInt(myEntUserSubInfo.getRole()) == 30)) {
								setTabTitle(2);
								searchFromItem(getDashboardClass());
							}
						}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (getIntent().getStringExtra(AppNotification.ACA_CHANNEL_COMP_SEQ) != null) {
			try {

					if (AppConfigStorage.getInstance().getNioLogin() == null) {
						Intent i = new Intent(this, AcaActivitySplash.class);

						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						return;
					} else {
						setTabTitle(getClassPosition(AcaFragmentChannelList.class));
						searchFromItem(AcaFragmentChannelList.class);
						Intent intent_m = new Intent(getActivity(), AcaActivityChannelDetail.class);
						String seq = getIntent().getStringExtra(AppNotification.ACA_CHANNEL_ITEM_SEQ);
						LogUtil.e(LOG_TAG, "ACA_CHANNEL_ITEM_SEQ !! = {}", seq);
						if (seq != null) {
							intent_m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent_m.putExtra(AcaActivityChannelDetail.CHANNEL_ITEM_SEQ, Long.parseLong(seq));
							startActivityForResult(intent_m, CHANNEL_DETAIL);
						}
					}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Registers for eight actions with LocalBroadcastManager, so only broadcasts sent inside
		// this app through that manager arrive. This happens last, after the views the receiver
		// uses exist, and not at all when an early return sends the user to the splash screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BizConstants.BROADCAST_ACTION_ME_DATA_CHANGED);
		intentFilter.addAction(BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED);
		intentFilter.addAction(BizConstants.BROADCAST_ACTION_DASHBOARD_MOVE);
		intentFilter.addAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_NEW_INFO);
		intentFilter.addAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_INSERT);
		intentFilter.addAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_UPDATE2);
		intentFilter.addAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_DELETE);
		intentFilter.addAction(BizConstants.BROADCAST_ACTION_SYNC_COMPLETE);

		LocalBroadcastManager.getInstance(NvActivityMainTabs.this).registerReceiver(mMainTabReceiver, intentFilter);
	}

	/**
	 * Unregisters the receiver registered at the end of initializeView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(NvActivityMainTabs.this).unregisterReceiver(mMainTabReceiver);
	}

	/**
	 * Returns the first tab index whose fragment class equals the argument, comparing by identity.
	 * If no tab matches, it returns 0. For example, with tabs Buddy, Room and Dashboard, the room
	 * class gives 1 and an absent class gives 0.
	 */
	public int getClassPosition (Class<?> _class) {
		int position = 0;
		for (int i = 0; i < menuInfoList.size(); i ++) {
			if (_class == menuInfoList.get(i).getClazz()) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Flags every tab entry of the given class, so that a later getDataChanged reports the change
	 * once.
	 */
	private void setDataChanged(Class<?> _class) {
		for (int i = 0; i < menuInfoList.size(); i ++) {
			if (_class == menuInfoList.get(i).getClazz()) {
				menuInfoList.get(i).setViewDataSetChanged(true);
			}
		}
	}

	/**
	 * Read-and-clear check on the first tab entry that matches the fragment's class. It returns
	 * true once per flag set, then resets the flag. It returns false when the flag is clear or no
	 * tab matches.
	 */
	public boolean getDataChanged(NvFragmentBase fragmentBase) {
		boolean changed = false;
		for (int i = 0; i < menuInfoList.size(); i ++) {
			if (fragmentBase.getClass() == menuInfoList.get(i).getClazz()) {
				if(menuInfoList.get(i).isViewDataSetChanged()) {
					menuInfoList.get(i).setViewDataSetChanged(false);
					changed = true;
				}

				break;
			}
		}

		return changed;
	}

	/**
	 * Moves the pager, with smooth scrolling, to every index whose class matches, so with
	 * duplicates the last one wins. It does nothing if the class is not among the tabs.
	 */
	private void searchFromItem(Class<?> _class) {
		for (int i = 0; i < menuInfoList.size(); i ++) {
			if (_class == menuInfoList.get(i).getClazz()) {
				mViewPager.setCurrentItem(i, true);
			}
		}
	}

	/**
	 * Picks the dashboard parent class. The ACA365 variant is used only in the 365 build when the
	 * loaded company's service type is ACA365. A null company row or any other build or service
	 * type gives the regular parent.
	 */
	private Class<?> getDashboardClass() {
		Class<?> dashboardClass;
		// TabMenuProvider 와 같은 기준: ACA365 대시보드는 ACA365 앱에서만
		if(NimApplication.is365 && myEntCompInfo!=null){
			if (myEntCompInfo.getSvcType().equals("ACA365")) {
				dashboardClass = AcaOneFragmentDashBoardParents.class;
			} else {
				dashboardClass = AcaFragmentDashBoardParents.class;
			}
		} else {
			dashboardClass = AcaFragmentDashBoardParents.class;
		}
		return dashboardClass;
	}

	/**
	 * Inflates one menu view per tab with equal layout weight and stores it in its TabMenuInfo.
	 * Each view is tagged with its fragment class so that a tap can select the page through
	 * searchFromItem. Each call appends views.
	 */
	private void initializeTabsMenu(){

		if(mTabsMenuLayout == null){
			mTabsMenuLayout = findViewById(R.id.main_tabs_menu);
		}
		for(TabMenuInfo mi : menuInfoList){
			View menuView = null;
			menuView = LayoutInflater.from(NvActivityMainTabs.this).inflate(R.layout.main_tabs_menu, null, false);
			mi.setMenu(menuView);
			((TextView)menuView.findViewById(R.id.menu_name)).setText(mi.getTabName());
			((ImageView)menuView.findViewById(R.id.menu_icon)).setImageResource(mi.getIconResId());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			menuView.setLayoutParams(params);
			menuView.setTag(mi.getClazz());
			mTabsMenuLayout.addView(menuView);

			menuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Class<?> clazz = (Class<?>) (v.getTag());
					searchFromItem(clazz);
				}
			});
		}

		// Badges are set only now, because both methods below look up views inside each entry's
		// menu.
		refreshRoomBadgeCount();
		newAcaNotiInfo();
	}

	/**
	 * Sums unread counts over the company's active rooms that have unread messages, showing the
	 * total on the chat tab or hiding the badge at zero. The query is built once and cached, so it
	 * keeps the company code present when it was first built. Each row is refreshed from the
	 * database before its count is added. For example, 3 and 4 unread give a badge of 7.
	 */
	public void refreshRoomBadgeCount() {
		int unRead = 0;
		if (AppConfigStorage.getInstance().getCompanyCode() != null) {
			if (entRoomInfoQuery == null) {
				QueryBuilder<EntRoomInfo> roomInfoQueryBuilder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
				roomInfoQueryBuilder.where(DaoRoomInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
				roomInfoQueryBuilder.where(DaoRoomInfo.Properties.RoomUnReadCount.notEq(0),
						DaoRoomInfo.Properties.ActiveYN.eq(true));
				entRoomInfoQuery = roomInfoQueryBuilder.build();
			}
			List<EntRoomInfo> entRoomInfoList = entRoomInfoQuery.list();
			for (EntRoomInfo info : entRoomInfoList) {
				info.refresh();
				unRead = unRead + info.getRoomUnReadCount();
			}
			for(int i = 0; i < menuInfoList.size(); i ++) {
				Class<?> clazz = menuInfoList.get(i).getClazz();
				if (NvFragmentRoomList.class == clazz) {
					if (unRead == 0) {
						menuInfoList.get(i).getMenu().findViewById(R.id.menu_badge).setVisibility(View.GONE);
					} else {
						menuInfoList.get(i).getMenu().findViewById(R.id.menu_badge).setVisibility(View.VISIBLE);
						((TextView) menuInfoList.get(i).getMenu().findViewById(R.id.menu_badge)).setText(String.valueOf(unRead));
					}
				}
			}
			// Before Android O the count goes to ShortcutBadger, if the launcher supports it. From
			// O onward notifications are cleared and a badge broadcast is sent.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				if (ShortcutBadger.isBadgeCounterSupported(getActivity())) {
					LogUtil.e(LOG_TAG, "BadgeCount = " + unRead);

					ShortcutBadger.applyCount(getActivity(), unRead);
				}
			} else {
				LogUtil.e(LOG_TAG, "changeBadgeCount BadgeCount = {}", unRead);
				NotificationManager notificationManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				// stop all notifications if badge count is equals to zero
				if (notificationManager != null) {
					// At zero unread, all of the app's notifications are cancelled. Otherwise each
					// of the app's active notifications has its id bound as the room sequence in
					// the query. Notifications whose room now has zero unread are cancelled,
					// followed by the two fixed ids.
					if (unRead == 0) {
						notificationManager.cancelAll();
					} else {
						QueryBuilder<EntRoomInfo> roomInfoQueryBuilder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
						roomInfoQueryBuilder.where(DaoRoomInfo.Properties.RoomSeq.eq(null),
								DaoRoomInfo.Properties.ActiveYN.eq(true));
						Query<EntRoomInfo> roomQuery = roomInfoQueryBuilder.build();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
							for (StatusBarNotification sbn : notifications) {
								if (sbn.getPackageName().equals(getActivity().getPackageName())) {
									LogUtil.e(LOG_TAG, "sbn.get = {}", sbn.getId());
									LogUtil.e(LOG_TAG, "sbn.getPackageName = {}", sbn.getPackageName());

									roomQuery.setParameter(0, sbn.getId());
									EntRoomInfo roomInfo = roomQuery.unique();
									if (roomInfo != null) {
										if (roomInfo.getRoomUnReadCount() == 0) {
											LogUtil.e(LOG_TAG, "방 seq {} noti clear!!", roomInfo.toString());
											notificationManager.cancel(AppNotification.NOTIFY_TAG, sbn.getId());
										}
									}
							   }
							}
						}
						notificationManager.cancel(AppNotification.NOTIFY_TAG, AppNotification.NOTIFY_ID_R);
						notificationManager.cancel(AppNotification.NOTIFY_TAG, AppNotification.NOTIFY_ID_A);
					}
				}
				// Broadcast carrying the count together with this package name and launcher
				// activity name, for launchers that listen for it.
				Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count", unRead);
				intent.putExtra("badge_count_package_name", getPackageName());
				intent.putExtra("badge_count_class_name", getLauncherClassName(this));
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Returns the name of the first launcher activity that belongs to this package, compared
	 * without regard to case. It returns null when there is none.
	 */
	public String getLauncherClassName(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
				0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			if (resolveInfo.activityInfo.applicationInfo.packageName
					.equalsIgnoreCase(context.getPackageName())) {
				return resolveInfo.activityInfo.name;
			}
		}
		return null;
	}

	/**
	 * Shows an N badge on the channel tab while the stored new-info flag for the current company
	 * is set, and hides it otherwise.
	 */
	public void newAcaNotiInfo() {
		if (AppConfigStorage.getInstance().getCompanyCode() != null) {
			for(int i = 0; i < menuInfoList.size(); i ++) {
				Class<?> clazz = menuInfoList.get(i).getClazz();
				if (AcaFragmentChannelList.class == clazz) {
					if (AppConfigStorage.getInstance().isAcaNotiNewInfo(AppConfigStorage.getInstance().getCompanyCode())) {
						menuInfoList.get(i).getMenu().findViewById(R.id.menu_badge).setVisibility(View.VISIBLE);
						((TextView) menuInfoList.get(i).getMenu().findViewById(R.id.menu_badge)).setText("N");
					} else {
						menuInfoList.get(i).getMenu().findViewById(R.id.menu_badge).setVisibility(View.GONE);
					}
				}
			}
		}
	}



	@Override
	public boolean getBarcodeMode() {
		return false;
	}

	private MENU_TYPE getMenuType() {
		return menu_type;
	}
	/**
	 * Sets the title's left button for the tab at the given position. The buddy tab shows refresh
	 * for employees, the room tab shows the edit label, and the payment and channel tabs show
	 * refresh. The remaining listed tabs clear the button. A class not listed leaves the title
	 * unchanged.
	 */
	public void setMenuType(int menuPosition){

		if (menuInfoList.get(menuPosition).getClazz() == NvFragmentBuddyList.class) {
			if (myEntUserSubInfo == null) {
				myEntUserSubInfo = getMyInfo();
			}

			if (myEntUserSubInfo != null) {
				if (myEntUserSubInfo.getEmployee_YN()) {
					getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.REFRESH);
				} else {
					getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE);
				}
			} else {
				getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE);
			}
			getTitleView().setLeftTextView(null);
		} else if (menuInfoList.get(menuPosition).getClazz() == NvFragmentRoomList.class) {
			getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE);
			getTitleView().setLeftTextView("편집");
		}else if (menuInfoList.get(menuPosition).getClazz() == AcaFragmentTempTab.class){
			getTitleView().setLeftImageView(SIDE_BTN_IMG_TYPE.NONE);
			getTitleView().setLeftTextView(null);
		}else if (menuInfoList.get(menuPosition).getClazz() == AcaFragmentDashBoardParents.class){
			getTitleView().setLeftImageView(SIDE_BTN_IMG_TYPE.NONE);
			getTitleView().setLeftTextView(null);
		}else if (menuInfoList.get(menuPosition).getClazz() == AcaFragmentPaymentParent.class) {
			getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.REFRESH);
			getTitleView().setLeftTextView(null);
		} else if (menuInfoList.get(menuPosition).getClazz() == AcaFragmentChannelList.class) {
			getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.REFRESH);
			getTitleView().setLeftTextView(null);
		} else if (menuInfoList.get(menuPosition).getClazz() == AcaFragmentManagement.class){
			getTitleView().setLeftImageView(SIDE_BTN_IMG_TYPE.NONE);
			getTitleView().setLeftTextView(null);
		} else if (menuInfoList.get(menuPosition).getClazz() == AcaOneFragmentDashBoardParents.class){
			getTitleView().setLeftImageView(SIDE_BTN_IMG_TYPE.NONE);
			getTitleView().setLeftTextView(null);
		}
	}

	/**
	 * Sets the title to the company name and uses the disabled state to mark the selected menu
	 * entry. For example, with previousPosition 0 and a position of 2, entry 0 is re-enabled,
	 * entry 2 is disabled and previousPosition becomes 2.
	 */
	public void setTabTitle(int position){

		setTitle(AppConfigStorage.getInstance().getCompanyName());

		if(previousPosition != position){
			menuInfoList.get(previousPosition).getMenu().setEnabled(true);
			menuInfoList.get(previousPosition).getMenu().findViewById(R.id.menu_icon).setEnabled(true);
			menuInfoList.get(previousPosition).getMenu().findViewById(R.id.menu_name).setEnabled(true);
			previousPosition = position;
		}

		menuInfoList.get(position).getMenu().findViewById(R.id.menu_icon).setEnabled(false);
		menuInfoList.get(position).getMenu().findViewById(R.id.menu_name).setEnabled(false);

		menuInfoList.get(position).getMenu().setEnabled(false);
	}

	@Override
	public SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return SIDE_BTN_IMG_TYPE.NONE;
	}

	@Override
	public SIDE_BTN_IMG_TYPE getRightBtnType() {
		return SIDE_BTN_IMG_TYPE.HOME;
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.main_tabs;
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	/**
	 * Title button handler. Left acts on the current tab, right closes the screen with RESULT_OK,
	 * and second right toggles the QR overlay.
	 */
	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		return new NvViewTitle.onTitleClickListener() {
			
			@Override
			public void onSearch(TextView v) {

			}

			@Override
			public void onClick(NvViewTitle.TYPE tp) {
				
				if(tp==NvViewTitle.TYPE.LEFT) {

					// On the room tab the left button opens room editing, and its result comes
					// back as ROOM_EDIT.
					if(menuInfoList.get(mViewPager.getCurrentItem()).getClazz() == NvFragmentRoomList.class) {
						Intent intent = new Intent(NvActivityMainTabs.this, NvActivityRoomInfoEdit.class);
						startActivityForResult(intent, ROOM_EDIT);
					} else if (menuInfoList.get(mViewPager.getCurrentItem()).getClazz() == NvFragmentBuddyList.class) {
						// Shows a loading icon and a progress dialog and arms a ten second timeout
						// before requesting a revision check. The response is handled in resData's
						// revision branch, and the dialog closes there, on sync completion or at
						// the timeout.
						getTitleView().setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.LOADING);
						SpotsDialog.showProgress(getActivity(), "동기화 중입니다.", 0, false, null);
						mHandler.sendEmptyMessageDelayed(0, 10000);
						NetworkMaster.getInstance().requestApiRevision(AppConfigStorage.getInstance().getCompanyCode());
					} else if(menuInfoList.get(mViewPager.getCurrentItem()).getClazz() == AcaFragmentPaymentParent.class) {
						int position = getClassPosition(AcaFragmentPaymentParent.class);
						if (mFragmentMap.get(position) != null && mFragmentMap.get(position) instanceof AcaFragmentPaymentParent) {
							((AcaFragmentPaymentParent)mFragmentMap.get(position)).refreshWebView();
						}
					} else if (menuInfoList.get(mViewPager.getCurrentItem()).getClazz() == AcaFragmentChannelList.class) {
						int position = getClassPosition(AcaFragmentChannelList.class);
						if (mFragmentMap.get(position) != null && mFragmentMap.get(position) instanceof AcaFragmentChannelList) {
							((AcaFragmentChannelList)mFragmentMap.get(position)).refreshList();
						}
					}
						
				} else if (tp == NvViewTitle.TYPE.RIGHT) {
					setResult(Activity.RESULT_OK);
					finish();
				} else if (tp == NvViewTitle.TYPE.SECOND_RIGHT) {
					if (qrCodeLayout.getVisibility() == View.VISIBLE) {
						qrCodeLayout.setVisibility(View.GONE);
					} else {
						qrCodeLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	}

	/**
	 * Starts the activity for a result after 250 ms, through a Handler bound to the calling
	 * thread's looper.
	 */
	public void startActivityForResultHandler(final Intent _intent, final int code) {


		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run() {
				startActivityForResult(_intent, code);
			}
		}, 250);
	}

	/**
	 * Opens a content picker for any video type, and its result returns as REQUEST_VIDEO_GALLERY.
	 */
	public void navigateToGallery() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");

		startActivityForResult(intent, REQUEST_VIDEO_GALLERY);
	}
	/**
	 * Sums unread counts over all active rooms of the given company, and returns 0 when the code
	 * is null. The query is built once with a placeholder, and each call binds the company code to
	 * parameter 1, which is the second condition. For example, rooms with 0, 2 and 5 unread give
	 * 7.
	 */
	public Long getCompanyUnReadCount(String companyCode) {
		long unReadCount = 0;
		if (companyCode != null) {
			if (entRoomInfoQuery2 == null) {
				QueryBuilder<EntRoomInfo> roomInfoQueryBuilder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
				roomInfoQueryBuilder.where(DaoRoomInfo.Properties.ActiveYN.eq(true));
				roomInfoQueryBuilder.where(DaoRoomInfo.Properties.CompanyCode.eq(null));
				entRoomInfoQuery2 = roomInfoQueryBuilder.build();
			}

			entRoomInfoQuery2.setParameter(1, companyCode);

			List<EntRoomInfo> dbGroupInfoList = entRoomInfoQuery2.list();

			for (EntRoomInfo dbRoomInfo : dbGroupInfoList) {
				unReadCount = unReadCount + dbRoomInfo.getRoomUnReadCount();
			}

			return unReadCount;
		}
		return unReadCount;
	}

	/**
	 * Cached room queries, one for the badge count and one for the company unread total, built on
	 * first use.
	 */
	Query<EntRoomInfo> entRoomInfoQuery;
	Query<EntRoomInfo> entRoomInfoQuery2;
	private TransformationState transformationState;
	private MediaTransformer mediaTransformer;
	private File transcodedFile = null;
	private File renameFile = null;

	/**
	 * URL-encodes the string before extracting the extension, then maps a found extension to its
	 * MIME type, which may be null if the extension is unknown. With no extension it returns the
	 * text after the last dot, or "mp4" when there is no dot past the first character. For
	 * example, a name ending in .mp4 gives video/mp4.
	 */
	public String getMimeType(String uri) {
		try {
			uri = URLEncoder.encode(uri, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String ret = "";
		String ext = MimeTypeMap.getFileExtensionFromUrl(uri);
		if (StringUtil.isNotEmpty(ext)) {
			ret = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		} else {
			int index = uri.lastIndexOf('.');
			ret = (index > 0) ? uri.substring(index + 1) : "mp4";
		}

		return ret;
	}

	/**
	 * Reads the media duration in milliseconds from the metadata retriever and parses it as a
	 * long.
	 */
	private long getMediaDuration(Uri mediaUri) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(getActivity(), mediaUri);
		return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
	}


	/**
	 * Returns the integer value for the key, or -1 when the format lacks it.
	 */
	private int getInt(MediaFormat format, String name) {
		return getInt(format, name, -1);
	}

	private int getInt(MediaFormat format, String name, int def) {
		if (format.containsKey(name)) {
			return format.getInteger(name);
		}
		return def;
	}

	/**
	 * Returns the long value for the key, or -1 when the format lacks it.
	 */
	private long getLong(MediaFormat format, String name) {
		return format.containsKey(name) ? format.getLong(name) : -1;
	}

	/**
	 * Rotation key name chosen by SDK level, with a literal key on older releases.
	 */
	private final String KEY_ROTATION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? MediaFormat.KEY_ROTATION : "rotation-degrees";

	/**
	 * Returns the aca_images directory under external storage, creating it and any missing parents
	 * first.
	 */
	private File getTargetFileDirectory() {
		File aca_image = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
		if (aca_image.exists() == false) {
			aca_image.mkdirs();
		}

		return aca_image;
	}
	/**
	 * Returns the first row's display name for the URI. It falls back to the current
	 * elapsed-realtime value as text when the query gives no cursor or no rows, and it closes any
	 * cursor it opens.
	 */
	public static String getDisplayName(Context context, Uri uri){
		String name = Long.toString(SystemClock.elapsedRealtime());
		String[] projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if(cursor != null) {
			if(cursor.moveToFirst()){
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	/**
	 * Pager adapter with one page per tab, which also listens for page changes on mViewPager. Its
	 * constructor registers that listener, so mViewPager must be assigned first.
	 */
	public class CollectionPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		public CollectionPagerAdapter(FragmentManager fm) {
			super(fm);
			mViewPager.addOnPageChangeListener(this);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

		}

		@Override
		public void onPageScrolled(int i, float v, int i2) {
		}

		/**
		 * On a tab change it updates the selected menu entry and the title buttons and hides the
		 * keyboard. It also refreshes the N badge when the channel tab is selected.
		 */
		@Override
		public void onPageSelected(int i) {
			setTabTitle(i);
			setMenuType(i);
			if(imm!=null){
				imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
			}
			Class<?> clazz = menuInfoList.get(i).getClazz();
			if (AcaFragmentChannelList.class == clazz) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						newAcaNotiInfo();
					}
				});
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}

		/**
		 * Creates the tab's fragment by class name on first request and caches it in mFragmentMap.
		 * Later requests for that position return the cached instance.
		 */
		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;
			if (mFragmentMap.get(i) == null) {
				fragment = Fragment.instantiate(NvActivityMainTabs.this, menuInfoList.get(i).getClazz().getName());
				mFragmentMap.put(i, fragment);
			} else {
				fragment = mFragmentMap.get(i);
			}
			
			return fragment;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public Parcelable saveState() {
			return super.saveState();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * One page per tab entry.
		 */
		@Override
		public int getCount() {
			return menuInfoList.size();
		}
		
		@Override
		public String getPageTitle(int position) {
			return menuInfoList.get(position).getTabName();
		}
		
		@Override
		public float getPageWidth(int position) {
			return super.getPageWidth(position);
		}
	}
	
	/**
	 * Any message closes the progress dialog. The buddy tab's sync uses message 0, sent with a ten
	 * second delay, as its timeout.
	 */
	public class UpdateTimerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SpotsDialog.closeProgress();
		}
	}

	@Override
	public String getLeftBtnText() {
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
	public boolean getSearchMode() {
		return false;
	}

	@Override
	public void messageFromChildFragment(String tag) {
	}
}
