/*
 * Shows the active chat rooms of the configured company, newest event first, in an editable list,
 * and reloads that list when the server confirms a room exit. initializeView builds the greenDAO
 * query, wraps the rows in NvAdapterRoomEditList and attaches it to the list view. refreshListView
 * reruns the same query and hands the new rows to that same adapter. resData gets SVC_TYPE_ROOM
 * responses because getResSvcType registers them, and it triggers the refresh on the UI thread.
 * Leaving by the back key or the title's left button reports RESULT_OK to the caller.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.adapter.NvAdapterRoomEditList;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.view.widget.IndexableListView;

/**
 * 대화방 편집 Activity Class
 * NvImplementTitle = 타이틀 설정 임플리먼트
 * OnActivityPacketResultListener = resData함수 오버라이딩 하기위한 리스너
 */
public class NvActivityRoomInfoEdit extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener {

	private final static String LOG_TAG = NvActivityRoomInfoEdit.class.getSimpleName();

	/**
	 * Created in initializeView; refreshListView reassigns it from the list view's adapter, so
	 * both references point at the same adapter object.
	 */
	private NvAdapterRoomEditList nvAdapter_roomEditList;
	public IndexableListView mListView;
	/**
	 * 해당 Activity가 가진 View 들에 대한 처리를 부탁합니다.
	 */
	@Override
	public void initializeView() {

		setTitle("대화방 편집");

		mListView = findViewById(R.id.room_edit_listview);
		mListView.setFastScrollEnabled(false);

		// Each where call adds an AND condition, so a stored company code narrows the result
		// further; when the code is null, rooms of all companies match.
		QueryBuilder<EntRoomInfo> queryBuilder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();

        // 회사코드
        if (AppConfigStorage.getInstance().getCompanyCode() != null) {
            queryBuilder.where(DaoRoomInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
        }

        // Only rooms flagged active are listed.
        queryBuilder.where(DaoRoomInfo.Properties.ActiveYN.eq(true));

		queryBuilder.orderDesc(DaoRoomInfo.Properties.LastEventDate); // 최신순 대화문서

		List<EntRoomInfo> entRoomInfoList = queryBuilder.list();

		// Makes sure the adapter gets a list rather than null; the list is empty when no room
		// matches.
		if(entRoomInfoList == null) entRoomInfoList = new ArrayList<EntRoomInfo>();

		nvAdapter_roomEditList = new NvAdapterRoomEditList(
				this.getActivity(),
				entRoomInfoList,
				getSupportFragmentManager(),
				this.mGlideRequestManager);

		mListView.setAdapter(nvAdapter_roomEditList);
	}

	/**
	 * Reruns the query of initializeView and pushes the rows into the existing adapter instead of
	 * creating a new one. Before initializeView has set mListView, it does nothing.
	 */
	public void refreshListView() {

		if(mListView != null) {
			QueryBuilder<EntRoomInfo> queryBuilder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();

			if (AppConfigStorage.getInstance().getCompanyCode() != null) {
				queryBuilder.where(DaoRoomInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
			}
			queryBuilder.where(DaoRoomInfo.Properties.ActiveYN.eq(true));
			queryBuilder.orderDesc(DaoRoomInfo.Properties.LastEventDate); // 최신순 대화문서

			List<EntRoomInfo> entRoomInfoList = queryBuilder.list();
			if (entRoomInfoList == null) entRoomInfoList = new ArrayList<EntRoomInfo>();

			// The cast assumes the adapter set in initializeView is still attached to the list
			// view.
			nvAdapter_roomEditList = (NvAdapterRoomEditList) mListView.getAdapter();
			nvAdapter_roomEditList.setList(entRoomInfoList);
			// Without this notification the list view keeps drawing the old rows.
			nvAdapter_roomEditList.notifyDataSetChanged();
		}
	}

	/**
	 * 타이틀 왼쪽 버튼 이미지 구분 설정
	 * 없을 경우는 SIDE_BTN_IMG_TYPE.NONE
	 * @return NvImplementTitle.SIDE_BTN_IMG_TYPE
	 */
	@Override
	public SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return SIDE_BTN_IMG_TYPE.BACK;
	}

	/**
	 * 타이틀 왼쪽 버튼 text 설정
	 * 이미지가 있을경우 null로 return 해주세요
	 * @return String
	 */
	@Override
	public String getLeftBtnText() {
		return null;
	}

	/**
	 * 타이틀 오른쪽 이미지 구분 설정
	 * 없을경우 SIDE_BTN_IMG_TYPE.NONE
	 * @return SIDE_BTN_IMG_TYPE
	 */
	@Override
	public SIDE_BTN_IMG_TYPE getRightBtnType() {
		return SIDE_BTN_IMG_TYPE.NONE;
	}

	/**
	 * 버튼이 텍스트 일경우 text를 설정해주세요.
	 * 이미지가 있을경우 null로 return 해주세요
	 * @return String
	 */
	@Override
	public String getRightBtnText() {
		return null;
	}
	@Override
	public String getRightBtnText2() {return null;}

	@Override
	public boolean getBarcodeMode() {
		return false;
	}

	@Override
	public boolean getSearchMode() {
		return false;
	}

	/**
	 *
	 * @return NvViewTitle.onTitleClickListener
	 */
	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		// Only the LEFT type is handled; other title clicks and onSearch do nothing.
		return new NvViewTitle.onTitleClickListener() {
			@Override
			public void onClick(NvViewTitle.TYPE p_type) {

				if(p_type == NvViewTitle.TYPE.LEFT) {
					// Same result as onBackPressed, so the caller sees RESULT_OK whichever way the
					// screen is closed.
					setResult(RESULT_OK);   // RESULT_OK 반환
					finish();
				}
			}

			@Override
			public void onSearch(TextView view) {

			}
		};
	}

	/**
	 * 해당 activity의 contentView를 설정해주세요.
	 */
	@Override
	public int getLayoutResourceId() {
		return R.layout.room_edit_list_main;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void resData(ResponseResult p_result) {
		// Only room exit responses are acted on; other sub types of SVC_TYPE_ROOM fall through the
		// switch untouched.
		switch (p_result.sub_service_type) {
			case SSVC_TYPE_ROOM_EXIT_RES:
				// View and adapter changes must run on the Android main thread, so the work is
				// posted there. The dialog held by the adapter is dismissed only after the list
				// has been reloaded.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						refreshListView();
						nvAdapter_roomEditList.nvFragmentDialog.dismiss();
					}
				});
				break;
		}
	}

	/**
	 * resData callback Type을 설정합니다.
	 * @return Array List
	 */
	@Override
	public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
		// Registers this screen for SVC_TYPE_ROOM responses, which resData then narrows by sub
		// type.
		return Arrays.asList(new NioProtocol.SERVICE_TYPE[] {
				NioProtocol.SERVICE_TYPE.SVC_TYPE_ROOM
		});
	}

	@Override
	public void error(NioError error) {
		// Failures are only shown as a toast; the list and the adapter's dialog are left as they
		// are.
		ToastUtil.showToast(error.getErrorMessage());
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);   // RESULT_OK 반환
		super.onBackPressed();
	}
}
