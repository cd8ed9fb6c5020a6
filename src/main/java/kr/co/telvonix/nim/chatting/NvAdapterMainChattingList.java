/*
 * Feeds a chat room's event rows to a list view, each row drawn by a ChattingView set up with the
 * room sequence, a third of the screen width and the Glide request manager. The append and delete
 * methods edit the row list in place. They insert marker rows (a date header, a read line, a gap
 * row) and drop pending or deactivated rows; some notify the view and some leave that to the
 * caller. Room members are cached in a map keyed by user sequence, filled from the room info and
 * topped up from the database. initializeRoomList belongs first, since the gap check reads the
 * stored room info without a null check.
 */
package kr.co.telvonix.nim.chatting;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import androidx.collection.LruCache;

import com.bumptech.glide.RequestManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.DaoEventInfo;
import kr.co.telvonix.database.DataAccessObject.DaoOmitRoomEvent;
import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntOmitRoomEvent;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.DateUtil;

/**
 * <pre>
 * 1. 설명  : 메인 채팅방 채팅 리스트 Adapter
 * </pre>
 * */
public class NvAdapterMainChattingList extends BaseAdapter {
	private static final String LOG_TAG = NvAdapterMainChattingList.class.getSimpleName();
	
	private LayoutInflater inflater = null;
	private Context mContext = null;
	private ViewHolder viewHolder = null;
	private List<EntEventInfo> chatList;
	public Map<Long, EntRoomUser> entRoomUserMap;
	public RequestManager mGlideRequestManager;
	private EntRoomInfo entRoomInfo;
	public int currentPosition;
	public String keyword;
	int memoryClass = 0;
	int maxMemorySize = 0;
	boolean expiredCheck = false;
	boolean videoExpireCheck = false;

	/** 프로필 이미지 */
	private final String profileBaseUrl;

	/**
	 * Bitmap cache keyed by image URI, written only by the loading listener below.
	 */
	LruCache<String, Bitmap> downloadMap = null;

	/** 이미지 다운로드 결과를 캐시에 저장 */
	SimpleImageLoadingListener chattingListImageDownloaderListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			downloadMap.put(imageUri, null);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			downloadMap.put(imageUri, loadedImage);
		}
	};

	/**실제 디스플레이 사용값*/
	public int thirdScreenWidth = 0;
	public ArrayList<Integer> searchList = null;
	public void setSearchList(ArrayList<Integer> searchList) {
		this.searchList = searchList;
	}

	/**
	 * Creates an empty list on first read, so callers of the getter never receive null.
	 */
	public ArrayList<Integer> getSearchList() {
		if(searchList == null)
		{
			searchList = new ArrayList<Integer>();
		}
		return searchList;
	}
	/**
	 * Position of the row to shake in getView; -1 means no row.
	 */
	private int animIndex = -1;
	public int getAnimIndex() {
		return animIndex;
	}

	public void setAnimIndex(int animIndex) {
		this.animIndex = animIndex;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Sizes the bitmap cache from the app's memory class and derives the row width budget from the
	 * default display.
	 */
	public NvAdapterMainChattingList(Context mContext, RequestManager mGlideRequestManager) {
		this.mContext = mContext;
		this.mGlideRequestManager = mGlideRequestManager;
		if(chatList == null) {
			chatList = new ArrayList<>();
		}
		entRoomUserMap = new HashMap<>();
		profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();

		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		memoryClass = am.getMemoryClass();

		// Memory class is in megabytes; for example 256 gives 268435456 bytes, so the cache limit
		// and maxMemorySize are both 134217728.
		int memClass = memoryClass * 1024 * 1024;
				maxMemorySize = memClass / 2;

		downloadMap = new LruCache<String, Bitmap>(memClass/2) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Every bitmap is weighed as maxMemorySize, which equals the cache limit, so the
				// cache keeps one entry at a time.
				return maxMemorySize;
			}
		};

		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// For example a 1080-pixel-wide display gives 360, which each ChattingView receives in
		// init.
		thirdScreenWidth = outMetrics.widthPixels/3;
	}

	/**
	 * Stores the room and merges its member list into the member map, which also notifies the
	 * view.
	 */
	public void initializeRoomList(EntRoomInfo entRoomInfo) {
		this.entRoomInfo = entRoomInfo;
		setRoomUserList(entRoomInfo.getEntRoomUserList());
	}
	/**
	 * Returns the cached member, or looks up a joined member by the key companyCode, delimiter,
	 * roomSeq, delimiter, userSeq and caches what the query returns; without room info it returns
	 * the cached value as is.
	 */
	public EntRoomUser getRoomUserInfo(Long userSeq) {
		EntRoomUser returnRoomUser = entRoomUserMap.get(userSeq);
		if(returnRoomUser == null && entRoomInfo != null){
			QueryBuilder<EntRoomUser> entRoomUserQueryBuilder = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
			entRoomUserQueryBuilder.where(DaoRoomUser.Properties.JoinYN.eq(true));
			entRoomUserQueryBuilder.where(DaoRoomUser.Properties.RoomUserSeq.eq(entRoomInfo.getCompanyCode() + EntityUtil.DELIMITER
					+ entRoomInfo.getRoomSeq() + EntityUtil.DELIMITER + userSeq));

			returnRoomUser = entRoomUserQueryBuilder.unique();
			entRoomUserMap.put(userSeq, returnRoomUser);
		}
		return returnRoomUser;
	}

	public EntRoomInfo getRoomInfo() {
		return this.entRoomInfo;
	}

	public List<EntEventInfo> getChatList() {
		return chatList;
	}

	/**
	 * Keeps the given list itself, so later in-place edits by this adapter change the caller's
	 * list too.
	 */
	public void setChatList(List<EntEventInfo> chatList){
		this.chatList = chatList;
		notifyDataSetChanged();
	}
	
	/**
	 * <pre>
	 * 1. 설명 : 중간에 누락된 데이터가 없는지 체크하고 누락 부분을 추가한다.
	 * 2. 처리 내용 : 1. 누락 라인을 생성하여 리스트에 삽입
	 * 				 2. 누락 Data 를 GET EventSync 요청.
	 * 3. Function Name : appendOmitLine
	 * 4. Parameter : 없음
	 * 5. Return : 없음
	 * </pre>
	 */
	public void appendOmitLine() {
		LogUtil.e(LOG_TAG, "누락데이터 체크!");
		QueryBuilder<EntOmitRoomEvent> entOmitRoomEventQueryBuilder = DatabaseManager.getDao().getDaoOmitRoomEvent().queryBuilder();
		// Template query whose single placeholder is filled per gap with the key roomSeq,
		// delimiter, first missing seq, delimiter, last missing seq.
		entOmitRoomEventQueryBuilder.where(DaoOmitRoomEvent.Properties.RoomOmitEventSeq.eq(null));
		Query<EntOmitRoomEvent> qViewTotal = entOmitRoomEventQueryBuilder.build();

		if(chatList != null && !chatList.isEmpty()) {
			//누락 라인 제거 후 새로 생성할 수 있도록 기존 라인은 리스트에서 제거한다.
			for(int i = chatList.size() - 1; i >= 0; i--){
				if(chatList.get(i) != null && chatList.get(i).getEventType().equals(EntEventInfo.TYPE_EVENT.OMIT.getValue()))
				{
					chatList.remove(i);
				}
			}

			// Second template with two placeholders, room seq and event seq, used to test whether
			// one event is stored locally.
			QueryBuilder<EntEventInfo> entEventInfoQueryBuilder = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
			entEventInfoQueryBuilder.where(DaoEventInfo.Properties.RoomSeq.eq(null));
			entEventInfoQueryBuilder.where(DaoEventInfo.Properties.EventSeq.eq(null));
			Query<EntEventInfo> qViewTotalOmit = entEventInfoQueryBuilder.build();

			// Walks backward so a gap row inserted at i + 1 does not shift the rows still to be
			// visited; the last row is skipped since it has no successor.
			for (int i = chatList.size() - 1; i >= 0; i--) {
				if (chatList.size() > (i + 1) && chatList.get(i) != null) {
					// A gap exists when the next seq is neither equal nor one higher and the
					// current row is not an unsent (-1) row; for example rows 10 and 15 give the
					// gap 11 to 14.
					if (chatList.get(i).getEventSeq() + 1 != chatList.get(i + 1).getEventSeq() && chatList.get(i).getEventSeq() != chatList.get(i + 1).getEventSeq() && chatList.get(i).getEventSeq() != -1) {
						LogUtil.e(LOG_TAG, "누락 데이터 확인 = {} ~ {}", chatList.get(i).getEventSeq() + 1, chatList.get(i + 1).getEventSeq() - 1);
						qViewTotal.setParameter(0, entRoomInfo.getRoomSeq() + EntityUtil.DELIMITER + (chatList.get(i).getEventSeq() + 1)
								+ EntityUtil.DELIMITER + (chatList.get(i + 1).getEventSeq() - 1));
						EntOmitRoomEvent omitRoomEvent = qViewTotal.unique();
						// A stored omit record for this exact range means the range is known, so a
						// gap row is shown instead of asking the server again.
						if (omitRoomEvent != null) {
							boolean b = false;
							// Marks the range as incomplete if any seq in it, such as 11 to 14,
							// has no local event row.
							for(int j = (int)(chatList.get(i).getEventSeq() + 1); j < (chatList.get(i + 1).getEventSeq()); j++){
								qViewTotalOmit.setParameter(0, entRoomInfo.getRoomSeq());
								qViewTotalOmit.setParameter(1, j);
								EntEventInfo entEventInfo = qViewTotalOmit.unique();
								if( entEventInfo == null) {
									b = true;
								}
							}
							if(b) {
								// The gap row borrows the following row's seq, room key and date
								// so it sorts and renders beside that row.
								EntEventInfo omitEntEventInfo = new EntEventInfo();
								omitEntEventInfo.setEventRoomSeq(chatList.get(i + 1).getEventRoomSeq());
								omitEntEventInfo.setEventSeq(chatList.get(i + 1).getEventSeq());
								omitEntEventInfo.setEventDate(chatList.get(i + 1).getEventDate());
								omitEntEventInfo.setEventMessage("누락 데이터");
								omitEntEventInfo.setEventType(EntEventInfo.TYPE_EVENT.OMIT.getValue());

								chatList.add(i + 1, omitEntEventInfo);
							}
						} else {
							boolean b = false;

							for(int j = (int)(chatList.get(i).getEventSeq() + 1); j < (chatList.get(i + 1).getEventSeq()); j++){
								qViewTotalOmit.setParameter(0, entRoomInfo.getRoomSeq());
								qViewTotalOmit.setParameter(1, j);
								EntEventInfo entEventInfo = qViewTotalOmit.unique();
								if( entEventInfo == null) {
									b = true;
								}
							}
							if(b) {
								// For rows 10 and 15 this requests sync from seq 15 with count 15
								// - 11 = 4, the number of missing events.
								NetworkMaster.getInstance().requestApiSyncEvent(
										entRoomInfo.getRoomSeq().toString(), (int) (chatList.get(i + 1).getEventSeq()), 0,
										(int) (chatList.get(i + 1).getEventSeq() - (chatList.get(i).getEventSeq() + 1))
								);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * <pre>
	 * 1. 설명 : 현재의 채팅 리스트로 notify 를 설정하지 않고 채팅 리스트 데이터만을 변경하는 메서드
	 *
	 * 2. 처리 내용 : 설명과 동일
	 *
	 * 3. Function Name : setChatListNotNotiChange
	 * 4. Parameter : List<EntEventInfo>
	 * 5. Return : void
	 * </pre>
	 */
	public void setChatListNotNotiChange(List<EntEventInfo> chatList){
		this.chatList = chatList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return ( chatList != null ) ? chatList.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public EntEventInfo getItem(int position) {
		return chatList.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across list edits.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Follows the parent's context so inflation and the shake animation use the current
		// screen's context.
		if (mContext == null || mContext != parent.getContext())
			mContext = parent.getContext();

		// A recycled view without a holder tag is discarded and a fresh row is inflated, exactly
		// as when no view is recycled.
		if (convertView != null) {
			if(convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.chat_main_list_row_layout, null);

				viewHolder.chatView = (ChattingView)convertView.findViewById(R.id.chat_row_item);
				if( entRoomInfo != null) {
					viewHolder.chatView.init(entRoomInfo.getRoomSeq(), thirdScreenWidth, mGlideRequestManager);
				}
				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.chat_main_list_row_layout, null);

			viewHolder.chatView = (ChattingView)convertView.findViewById(R.id.chat_row_item);
			if( entRoomInfo != null) {
				viewHolder.chatView.init(entRoomInfo.getRoomSeq(), thirdScreenWidth, mGlideRequestManager);
			}
			convertView.setTag(viewHolder);
		}

		final EntEventInfo rowInfo = getItem(position);

		// Rows created before initializeRoomList ran are set up here once the room info exists.
		if(viewHolder.chatView.getRoomSeq() == null && entRoomInfo != null) {
			viewHolder.chatView.init(entRoomInfo.getRoomSeq(), thirdScreenWidth, mGlideRequestManager);
		}
		viewHolder.chatView.setExpiredCheck(expiredCheck);
		viewHolder.chatView.setVideoExpireCheck(videoExpireCheck);
		viewHolder.chatView.setEventInfo(rowInfo, null);

		// Clears the keyword on recycled rows when no search is active so highlights from an
		// earlier row do not remain.
		if(StringUtil.isNotEmpty(getKeyword())) {
			viewHolder.chatView.setKeyWord(getKeyword());
		}
		else {
			viewHolder.chatView.setKeyWord(null);
		}

		// Only the row at animIndex shakes; every other row is told -1 so a recycled view stops
		// reporting the index.
		if(getAnimIndex() != -1 && getAnimIndex() == position) {
			Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
			shake.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			viewHolder.chatView.startAnimation(shake);
			viewHolder.chatView.setAnimationIndex(getAnimIndex());
		} else {
			viewHolder.chatView.setAnimationIndex(-1);
		}
		return convertView;
	}

	public void setRoomUserList(List<EntRoomUser> userList) {
		// Later members with the same user seq replace earlier ones; a failed put is logged and
		// the loop continues.
		for(EntRoomUser entRoomUser : userList ) {
			try {
				entRoomUserMap.put(entRoomUser.getUserSeq(), entRoomUser);
			}catch (Exception e) {
				LogUtil.e(LOG_TAG, "clone exception");
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * <pre>
	 * 1. 설명 : 이벤트 삭제시 리스트를 수정한다.
	 *
	 * 2. 처리 내용 : 1. 비활성 이벤트는 리스트에서 삭제한다.
	 *
	 * 3. Function Name : deleteEventItem
	 * 4. Parameter : EntEventInfo eventInfo
	 * 5. Return : void
	 * </pre>
	 */
	public void deleteEventItem(EntEventInfo eventInfo) {
		// Returns before logging when the list is empty.
		Long currentSeq = eventInfo.getEventSeq();
		if(chatList.isEmpty()) {
			return;
		}
		LogUtil.e(LOG_TAG, "deleteEventItem = {}", eventInfo.toString());
		// An inactive event removes the last row with the same seq, then notifies; if none
		// matches, nothing changes and no notify occurs.
		if(!eventInfo.getActiveYN())
		{
			for(int i = (chatList.size() - 1); i >= 0; i--) {
				if(chatList.get(i) != null && chatList.get(i).getEventSeq() == currentSeq) {
					chatList.remove(i);
					notifyDataSetChanged();
					return;
				}
			}
		}
		else {
		    // An active event leaves the rows unchanged and only triggers a redraw.
		    setChatList(chatList);
		}
	}
	
	/**
	 * <pre>
	 * 1. 설명 : 미전송 이벤트의 성공 또는 실패 시 MSG_ID가 같은 항목을 삭제한다.
	 *
	 * 2. 처리 내용 : 설명과 동일
	 *
	 * 3. Function Name : deleteNontransItem
	 * 4. Parameter : short
	 * 5. Return : void
	 * </pre>
	 */
	public void deleteNontransItem(short msg_id) {
		if(chatList.isEmpty()) {
			return;
		}

		// MSG_ID 0 marks rows with no pending message id, so it matches nothing here.
		if(msg_id == 0 ) {
			return;
		}

		// Removes every row carrying this id, not just the first, then redraws once.
		for(int i = (chatList.size() - 1); i >= 0; i--) {
			if(chatList.get(i) != null && chatList.get(i).getMSG_ID() == msg_id) {
				chatList.remove(i);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * <pre>
	 * 1. 설명 : 열람 라인을 삽입한다.<br>
	 * 2. 처리 내용 : 1. 기존 열람 마크는 삭제한다.<br>
	 * 3. Function Name : appendReadLine<br>
	 * 4. Parameter : eventSeq
	 * 5. Return : 삽입된 위치, 없으면 -1
	 * </pre>
	 */
	public int appendReadLine(long eventSeq){
		LogUtil.e(LOG_TAG,"여기까지 읽음 체크. seq = {}" , eventSeq);
		//제거방식으로 진행
		int lastIndex = -1;
		if(chatList != null && !chatList.isEmpty()) {
			//열람 라인 제거 후 새로 생성할 수 있도록 기존 라인은 리스트에서 제거한다.
			for(int i = chatList.size() - 1; i >= 0; i--){
				// Only the nearest read line from the end is removed, and the scan stops at the
				// first null row.
				if(chatList.get(i) != null) {
					if(chatList.get(i).getEventType().equals(EntEventInfo.TYPE_EVENT.READLINE.getValue()))
					{
						chatList.remove(i);
						break;
					}
				} else {
					break;
				}
			}

			for (int i = chatList.size() - 1; i >= 0; i--) {
				if (chatList.get(i) != null) {
					// Places the line after the last sent row whose seq is at most eventSeq; for
					// seqs 5, 6, 7, 8 and eventSeq 6 it goes in at index 2, which is returned.
					if (chatList.get(i).getEventSeq() <= eventSeq && chatList.get(i).getEventSeq() != -1) {
						EntEventInfo readLine = new EntEventInfo();
						readLine.setEventRoomSeq(chatList.get(i).getEventRoomSeq());
						readLine.setEventSeq(eventSeq);
						readLine.setEventDate(chatList.get(i).getEventDate());
						readLine.setEventMessage("여기까지 읽으셨습니다.");
						readLine.setEventType(EntEventInfo.TYPE_EVENT.READLINE.getValue());
						lastIndex = i+1;
						chatList.add(i + 1, readLine);
						break;
					}
				} else {
					break;
				}
			}
		}
		// Callers must notify the view themselves, as this method does not.
		return lastIndex;
	}

    /**
	 * <pre>
	 * 1. 설명 : view 채팅 리스트 표시 시 모든 데이터가 chatList로 이동되므로 해당 리스트에 있는지 체크 후 없는 경우 이벤트 삽입
	 *
	 * 2. 처리 내용 : 1. MSG_ID가 같은 기존 항목은 삭제한다.
	 *
	 * 3. Function Name : appendEventItem
	 * 4. Parameter : data
	 * </pre>
	 */
	public void appendEventItem(EntEventInfo data) {

		// Relies on EntEventInfo equality to skip a row already listed.
		if (chatList.contains(data))
		{
			LogUtil.e(LOG_TAG, "contains : = {}", data.toString());
			return;
		}

		//리스트가 비었으면 이벤트의 날짜를 보여준다.
		if(chatList.isEmpty()) {
			// The header row copies the event's seq and date and shows the day-of-week text from
			// DateUtil.
			String firstDate = DateUtil.getDayofWeek(data.getEventDateString());
			EntEventInfo firstInfo = new EntEventInfo();
			firstInfo.setEventRoomSeq(data.getEventRoomSeq());
			firstInfo.setEventSeq(data.getEventSeq());
			firstInfo.setEventDate(data.getEventDate());
			firstInfo.setEventMessage(firstDate);
			firstInfo.setEventType(EntEventInfo.TYPE_EVENT.DATA.getValue());
			chatList.add(firstInfo);
		}

		//입장 퇴장이었다면 그냥 붙임
		if(data.getTypeEvent() == EntEventInfo.TYPE_EVENT.JOIN || data.getTypeEvent() == EntEventInfo.TYPE_EVENT.OUT)
		{
			// Join and leave events go straight to the end without the MSG_ID matching below.
			chatList.add(data);
			notifyDataSetChanged();
		}
		else
		{
			// Drops the last row sharing a nonzero MSG_ID, the local copy of a message now
			// confirmed; the scan stops at a null row.
			for (int i = (chatList.size() - 1); i >= 0; i--) {
				if(chatList.get(i) != null) {
					//MSG_ID가 같은 데이터가 들어왔다면
					if (data.getMSG_ID() != 0 && chatList.get(i).getMSG_ID() == data.getMSG_ID()) {
						chatList.remove(i);
						break;
					}
				} else {
					break;
				}
			}

			// Inserts after the last row that has a seq or is a date header, so unsent (-1) rows
			// stay below it; MSG_ID is reset to 0 so later deletes by id skip this row.
			for(int i = (chatList.size() - 1); i >= 0; i--) {
				if(chatList.get(i) != null) {
					//EventSeq가 있거나 날짜 구분자라면 그 뒤에 삽입
					if(chatList.get(i).getEventSeq() != -1 || chatList.get(i).getEventType().equals(EntEventInfo.TYPE_EVENT.DATA.getValue())) {
						data.setMSG_ID((short) 0);
						chatList.add(i+1, data);
						notifyDataSetChanged();
						break;
					}
				} else {
					break;
				}
			}
		}
	}


	/**
	 * <pre>
	 * 1. 설명 : 메시지 전송 시 채팅 리스트에 추가하기위한 함수
	 * (메시징이 성공오면 MSG_ID로 매칭하여 해당 아이템을 삭제하기위해서)
	 * 2. 처리 내용 : 설명과 동일
	 *
	 * 3. Function Name : sendEventItem
	 * 4. Parameter : EntEventInfo
	 * 5. Return : void
	 * </pre>
	 */
	public void sendEventItem(EntEventInfo entEventInfo) {
		// Appends the pending row without notifying, so the caller decides when to redraw.
		chatList.add(entEventInfo);
	}

	public void deleteTransedEvent(EntEventInfo entEventInfo) {

	}

	/**
	 * <pre>
	 * 1. 설명 : 뷰홀더
	 *
	 * 2. 처리 내용 : 설명과 동일
	 *
	 * 3. Function Name : ViewHolder
	 * </pre>
	 */
	public class ViewHolder {
		/**
		 * Custom row view found in the inflated layout and reused while the row view is recycled.
		 */
		ChattingView chatView;
	}


}
