/*
 * Backs a list of chat rooms in an edit screen, where each row shows a room name, an avatar, a
 * preview of the last event, a member count for group rooms and an exit button. getView reads the
 * EntRoomInfo at a position and picks the preview text by last event type; sticker JSON becomes an
 * inline image span through getStikerMessage and CenteredImageSpan. It picks the name and image by
 * room type, either querying the local greenDAO tables for the other participant or calling
 * getRoomName. Two compiled queries are kept in fields and reused for every row by rebinding their
 * parameters, and the sticker map is filled on first use. Each row's exit button opens the one
 * shared NvFragmentDialog, and confirming sends an exit-room request for that row's room through
 * NetworkMaster.
 */
package kr.co.telvonix.nim.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telvonix.bizlogic.domain.Sticker;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityRoomInfoEdit;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

public class NvAdapterRoomEditList extends BaseAdapter {

	
	
	private static final String LOG_TAG = NvAdapterRoomEditList.class.getSimpleName();

	
	
	private LayoutInflater inflater = null;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call before touching
	 * any view.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * Backing rooms; getCount calls size on it, so it must not be null while the adapter is
	 * attached.
	 */
	private List<EntRoomInfo> list = null;
	private FragmentManager fm =null;
	/**
	 * One dialog instance serves every row; each exit click overwrites its arguments and listener
	 * before showing it.
	 */
	public NvFragmentDialog nvFragmentDialog =null;
	private Context mContext;
	public RequestManager mGlideRequestManager;
	/**
	 * Maps sticker file keys such as "01_03" to drawable ids; stays null until getStikerMessage
	 * first needs it.
	 */
	private Map<String, Integer> stikerMap;
	/**
	 * Read once at construction and prepended to each profile image name passed to Glide.
	 */
	private final String profileBaseUrl;
	/**
	 * Compiled once by getRoomUserCount and rebound with a new room sequence on each later call.
	 */
	CountQuery<EntRoomUser> entRoomUserCountQuery;
	
	private Query<EntUserInfo> SingleEntUserInfoQuery;
	private Query<EntUserSubInfo> entMultiRoomUserSubInfoQuery;			//MultiChat에서 대화방 이름을 만들기 위해 포함된 User의 이름을 쿼리하기 위함(오블리그 스트링이므로 한번만 쿼리를 날리고 재사용)
	
	
	public List<EntRoomInfo> getList() {
		return list;
	}

	/**
	 * Only swaps the reference; nothing here triggers a redraw.
	 */
	public void setList(List<EntRoomInfo> list) {
		this.list = list;
	}

	public NvAdapterRoomEditList(Context context, List<EntRoomInfo> list, FragmentManager fm , RequestManager glideRequestManager){
		mContext=context;
		mGlideRequestManager = glideRequestManager;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.fm =fm;
		this.nvFragmentDialog = new NvFragmentDialog();
		profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
		}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EntRoomInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not room identity.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its ViewHolder as its tag, so inflation and view lookups
		// happen only for new rows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.room_edit_list_row, null);
			viewHolder.tv_roomName = (TextView) convertView.findViewById(R.id.room_edit_name_view);
			viewHolder.tv_lastMessage = (TextView) convertView.findViewById(R.id.room_edit_last_message_view);
			viewHolder.tv_exitLayout = (RelativeLayout) convertView.findViewById(R.id.room_edit_exit_btn_layout);
			viewHolder.tv_userImage = (CircleImageView) convertView.findViewById(R.id.room_edit_image_view);
			viewHolder.tv_userCnt = (TextView) convertView.findViewById(R.id.room_edit_group_num);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the exit-button listener below can capture this row's room.
		final EntRoomInfo roomInfo = getItem(position);

		/*********************************************************************
		 * 현재 대화방의 이름 설정 1. 사용자가 입력한 방이름 2. 포함된 사용자의 이름
		 * **********************************************************************/
		if (roomInfo != null) {


			if (EntEventInfo.TYPE_EVENT.FILE.getValue().equals(roomInfo.getLastEventType())) { // 마지막 인벤트가 파일일 경우
																								// 사용자 변경
				viewHolder.tv_lastMessage.setText("첨부파일을 보냈습니다.");
			} else if (EntEventInfo.TYPE_EVENT.VIDEO.getValue().equals(roomInfo.getLastEventType())) { // 마지막
																												// 인벤트가
																												// 비디어일
																												// 경우
																												// 사용자
																												// 변경
				viewHolder.tv_lastMessage.setText("동영상을 보냈습니다.");
			} else if (EntEventInfo.TYPE_EVENT.IMOTICON.getValue().equals(roomInfo.getLastEventType())) {
				// An empty sticker payload and a payload Gson cannot parse both fall back to the
				// same generic sticker text.
				if (StringUtil.isNotEmpty(roomInfo.getLastEventMessage())) {
					try {
						EmoticonUtil emoticon = EmoticonUtil.getInstance();
						viewHolder.tv_lastMessage.setText(getStikerMessage(
								emoticon.stringByReplacingWithEmoticon(roomInfo.getLastEventMessage().getBytes())));
					} catch (JsonSyntaxException e) {
						viewHolder.tv_lastMessage.setText("스티커를 보냈습니다.");
					}
				} else
					viewHolder.tv_lastMessage.setText("스티커를 보냈습니다.");

			} else {// 이모지 처리
				// Any other event type shows its text with emoticon codes replaced; getBytes uses
				// the platform default charset.
				if (StringUtil.isEmpty(roomInfo.getLastEventMessage())) {
					viewHolder.tv_lastMessage.setText("대화내용 없음");
				} else {
					EmoticonUtil emoticon = EmoticonUtil.getInstance();
					viewHolder.tv_lastMessage.setText(
							emoticon.stringByReplacingWithEmoticon(roomInfo.getLastEventMessage().getBytes()));
				}

			}

			// Only MULTI and MAX rooms show a count, and the badge is hidden again when the count
			// is null or zero.
			if (roomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MULTI
					|| roomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MAX) {

				viewHolder.tv_userCnt.setVisibility(View.VISIBLE);
				final Long cnt = getRoomUserCount(roomInfo.getRoomSeq());

				if (cnt != null && cnt != 0) {
					viewHolder.tv_userCnt.setText(String.valueOf(cnt));
				} else {
					viewHolder.tv_userCnt.setVisibility(View.GONE);
				}

			} else {
				viewHolder.tv_userCnt.setVisibility(View.GONE);
			}

			List<EntRoomUser> entRoomUserList = roomInfo.getEntRoomUserList();
			viewHolder.tv_exitLayout.setVisibility(View.VISIBLE);
			// Rooms with a non-empty user list get a name and image by type; rooms without one
			// always use getRoomName and the no-photo image.
			if (entRoomUserList != null && !entRoomUserList.isEmpty()) {
				
				/*********************************************************************
				 * 1:1 채팅방 자신의 아이디를 제외하고 나머지 정보를 가져오기 위한 쿼리 문장 
				 * **********************************************************************/
				if (roomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.SINGLE) {
					List<EntUserSubInfo> list;
					EntUserSubInfo info = null;

					// Finds the other participant: user sub-info rows that are not the logged-in
					// user, whose company code is the room's or a single space, joined to this
					// room's room-user rows.
					QueryBuilder<EntUserSubInfo> singleChatSubQB = DatabaseManager.getDao().getDaoUserSubInfo()
							.queryBuilder();
					// If the login lookup throws, the stack trace is printed and building
					// continues with the remaining conditions.
					try {
						singleChatSubQB.where(
								DaoUserSubInfo.Properties.UserSeq.notEq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
					} catch (Exception e) {
						e.printStackTrace();
					}
					/* 회사코드 공백값및 roomSeq를 바인딩 해야함 */
					singleChatSubQB.whereOr(DaoUserSubInfo.Properties.CompanyCode.eq(roomInfo.getCompanyCode()),
							DaoUserSubInfo.Properties.CompanyCode.eq(" "));
					singleChatSubQB.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class,
							DaoRoomUser.Properties.UserSeq)
							.where(DaoRoomUser.Properties.RoomSeq.eq(roomInfo.getRoomSeq()));

					list = singleChatSubQB.list();

					// Only the first match is used; with no match the row shows the no-photo image
					// and a no-partner label.
					if (!list.isEmpty()) {
						info = list.get(0);
					}
					if (info != null) {

						// With an empty profile image name Glide is skipped; otherwise the
						// no-photo drawable is used as Glide's error image.
						if (StringUtil.isNotEmpty(info.getEntUserInfo().getProfileImage())) {
							mGlideRequestManager.load(profileBaseUrl + info.getEntUserInfo().getProfileImage())
									.error(R.drawable.img_nophoto_50).into(viewHolder.tv_userImage);
						} else {
							viewHolder.tv_userImage.setImageResource(R.drawable.img_nophoto_50);
						}

						viewHolder.tv_roomName.setText(info.getUserName());
					} else {
						viewHolder.tv_userImage.setImageResource(R.drawable.img_nophoto_50);
						viewHolder.tv_roomName.setText("(대화상대 없음)");
					}

				}
				else if (roomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MULTI) { 
					viewHolder.tv_roomName.setText(getRoomName(roomInfo));
					viewHolder.tv_userImage.setImageResource(R.drawable.img_groupphoto_50);

				} else if (roomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.BOT) { // 벗일 경우
					// A bot room shows the configured company name and app icon when one is set;
					// otherwise it looks up a participant the same way as a single room.
					if (StringUtil.isNotEmpty(AppConfigStorage.getInstance().getCompanyName())) {
						viewHolder.tv_roomName.setText(AppConfigStorage.getInstance().getCompanyName());
						viewHolder.tv_userImage.setImageResource(R.mipmap.appicon_android);
					} else {

						List<EntUserSubInfo> list;
						EntUserSubInfo info = null;

						QueryBuilder<EntUserSubInfo> singleChatSubQB = DatabaseManager.getDao().getDaoUserSubInfo()
								.queryBuilder();
						try {
							singleChatSubQB.where(DaoUserSubInfo.Properties.UserSeq
									.notEq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
						} catch (Exception e) {
							e.printStackTrace();
						}
						/* 회사코드 공백값및 roomSeq를 바인딩 해야함 */
						singleChatSubQB.whereOr(DaoUserSubInfo.Properties.CompanyCode.eq(roomInfo.getCompanyCode()),
								DaoUserSubInfo.Properties.CompanyCode.eq(" "));
						singleChatSubQB.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class,
								DaoRoomUser.Properties.UserSeq).where(DaoRoomUser.Properties.RoomSeq.eq(roomInfo.getRoomSeq()));
						list = singleChatSubQB.list();

						if (!list.isEmpty()) {
							info = list.get(0);
						}
						if (info != null) {
							viewHolder.tv_roomName.setText(info.getUserName());
							if (StringUtil.isNotEmpty(info.getEntUserInfo().getProfileImage())) {
								mGlideRequestManager.load(profileBaseUrl + info.getEntUserInfo().getProfileImage())
										.error(R.drawable.img_nophoto_50).into(viewHolder.tv_userImage);
							} else {
								// Unlike a single room, a bot participant without a profile image
								// gets the group photo.
								viewHolder.tv_userImage.setImageResource(R.drawable.img_groupphoto_50);
							}
						} else {
							// No participant found, so the app name and icon stand in.
							viewHolder.tv_roomName.setText(mContext.getString(R.string.app_name));
							viewHolder.tv_userImage.setImageResource(R.mipmap.appicon_android);

						}
					}

					viewHolder.tv_exitLayout.setVisibility(View.VISIBLE);
				} else if (roomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MAX) {
					viewHolder.tv_roomName.setText(getRoomName(roomInfo));
					viewHolder.tv_userImage.setImageResource(R.drawable.img_groupphoto_50);
				} else if (roomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.NOTI) {
					viewHolder.tv_roomName.setText("공지사항");
					viewHolder.tv_userImage.setImageResource(R.drawable.img_nophoto_50);
				}

			} else {
				viewHolder.tv_roomName.setText(getRoomName(roomInfo));
				viewHolder.tv_userImage.setImageResource(R.drawable.img_nophoto_50);
			}
		}

		// The listener is set on every bind, so a recycled row always refers to the room it
		// currently shows.
		viewHolder.tv_exitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				// The room sequence is stored as a string under the key "entRoomInfo".
				bundle.putString("entRoomInfo", roomInfo.getRoomSeq().toString());
				bundle.putString(NvFragmentDialog.CONTENT, "대화방을 나가시겠습니까?");
				bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
				bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());
				bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
				nvFragmentDialog.setArguments(bundle);
				nvFragmentDialog.setCancelable(false);
				nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {

					@Override
					public void onListSelected(int position, String result, String type) {

					}

					@Override
					public void onButtonClicked(boolean result) {
						// Confirming sends the exit request with a null callback; cancelling
						// dismisses the dialog.
						if (result) {
								NetworkMaster.getInstance().requestApiExitRoom(roomInfo.getRoomSeq().toString(), null);
						} else {
							nvFragmentDialog.dismiss();
						}
					}
				});
				nvFragmentDialog.show(fm, NvActivityRoomInfoEdit.class.getName());
			}
		});

		return convertView;
	}

	/**
	 * Only these nine keys resolve to a drawable; any other file key falls back to text in
	 * getStikerMessage.
	 */
	private void initializeStiker() {
		stikerMap = new HashMap<String, Integer>();
		stikerMap.put("01_01", R.drawable.sticker01_01);
		stikerMap.put("01_02", R.drawable.sticker01_02);
		stikerMap.put("01_03", R.drawable.sticker01_03);
		stikerMap.put("01_04", R.drawable.sticker01_04);
		stikerMap.put("01_05", R.drawable.sticker01_05);
		stikerMap.put("01_06", R.drawable.sticker01_06);
		stikerMap.put("01_07", R.drawable.sticker01_07);
		stikerMap.put("01_08", R.drawable.sticker01_08);
		stikerMap.put("01_09", R.drawable.sticker01_09);
	}

	/**
	 * Builds the preview for a sticker event: the character at index 0 is a placeholder that is
	 * replaced by the sticker image, followed by the sticker's chat text.
	 */
	public SpannableString getStikerMessage(String message) {

		if (stikerMap == null)
			initializeStiker();

		GsonBuilder gBuilder = GsonUtil.getGSonBuilder();
		Gson gson = gBuilder.create();
		SpannableString ss = null;

		// Gson throws JsonSyntaxException on malformed input; getView catches it and shows the
		// generic sticker text.
		Sticker eventSticker = gson.fromJson(message, Sticker.class);
		// 자동 치환 구현
		if (StringUtil.isEmpty(eventSticker.getChat())) {
			ss = new SpannableString("I");
		} else {
			StringBuffer msgBuff = new StringBuffer();
			String msgchat = eventSticker.getChat();
			// Chat text of 20 or more characters is split after index 20, for example a
			// 25-character chat becomes 20 characters, a newline, four tabs, then the last 5
			// characters.
			if (msgchat.length() >= 20) {
				msgBuff.append(msgchat.substring(0, 20));
				msgBuff.append("\n");
				msgBuff.append("\t\t\t\t");
				msgBuff.append(msgchat.substring(20, msgchat.length()));
			} else {
				msgBuff.append(msgchat);
			}
			// The space after "I" keeps the text apart from the image that replaces the "I".
			ss = new SpannableString("I " + msgBuff.toString());
		}

		// A file that is not one of the keys put in initializeStiker falls back to plain text,
		// because the lookup result is unboxed to the int drawable id.
		Integer stickerRes = stikerMap.get(eventSticker.getFile());
		if (stickerRes == null) {
			return new SpannableString("스티커를 보냈습니다.");
		}
		// The span covers only index 0, the "I" placeholder.
		ImageSpan span = new CenteredImageSpan(mContext, stickerRes);
		ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ss;
	}

	/********************************************************
	 * 내용 : 대화방의 참여자 숫자를 가져오기 위한 메소드
	 ********************************************************/
	public Long getRoomUserCount(long roomSeq) {
		// The query is built once with the first room sequence; JoinYN true limits the count to
		// members still in the room.
		if (entRoomUserCountQuery == null) {
			QueryBuilder<EntRoomUser> countBuilder = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
			countBuilder.where(DaoRoomUser.Properties.RoomSeq.eq(roomSeq));
			countBuilder.where(DaoRoomUser.Properties.JoinYN.eq(true));
			entRoomUserCountQuery = countBuilder.buildCount();
		}
		// Parameter 0 is the RoomSeq condition, the first one added, so each call counts its own
		// room.
		entRoomUserCountQuery.setParameter(0, roomSeq);

		return entRoomUserCountQuery.count();
	}

	/**
	 * Holds a row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView tv_roomName;
		public TextView tv_lastMessage;
		public RelativeLayout tv_exitLayout;
		public CircleImageView tv_userImage;
		public TextView tv_userCnt;

	}

	/**
	 * Draws the sticker at a quarter of its intrinsic size and shifts it vertically against the
	 * text line.
	 */
	class CenteredImageSpan extends ImageSpan {
		/**
		 * Weak cache of the drawable shared by getSize and draw; it is re-fetched if collected.
		 */
		private WeakReference<Drawable> mDrawableRef;

		public CenteredImageSpan(Context context, int drawableRes) {
			super(context, drawableRes);
		}

		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fm) {
			Drawable d = getCachedDrawable();
			// Bounds are a quarter of the intrinsic size, for example a 200x200 drawable is laid
			// out as 50x50.
			d.setBounds(0, 0, d.getIntrinsicWidth() / 4, d.getIntrinsicHeight() / 4);

			// Get the Bounds of Drawable.
			Rect rect = d.getBounds();

			// When Font Metrics int given is not null, adjust ascent and descent to
			// include it.
			if (fm != null) {
				// Copying the paint's own metrics keeps the line height set by the text rather
				// than the image.
				Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
				fm.ascent = pfm.ascent;
				fm.descent = pfm.descent;
				fm.top = pfm.top;
				fm.bottom = pfm.bottom;
			}

			// returns the right position for the text
			return rect.right;
		}

		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			// recupere le drawable
			Drawable drawable = getCachedDrawable();

			canvas.save();

			// Get the Bounds of Drawable.
			int transY = bottom - drawable.getBounds().bottom;

			int size = drawable.getIntrinsicHeight();

			// Ascent is negative, so this is the intrinsic height minus the text's descent and
			// ascent magnitudes; for example, height 200, descent 10 and ascent -40 give 150.
			int lineHeight = size - paint.getFontMetricsInt().descent
					+ paint.getFontMetricsInt().ascent;

			// Continuing that example, the offset is 75 - 66 = 9 pixels down from the
			// bottom-aligned position.
			transY = transY + (lineHeight / 2) - (drawable.getIntrinsicHeight() / 3);

			canvas.translate(x, transY);
			drawable.draw(canvas);
			canvas.restore();
		}

		/**
		 * Returns the cached drawable if still reachable; otherwise it loads the drawable again
		 * from ImageSpan and re-caches it.
		 */
		private Drawable getCachedDrawable() {
			WeakReference<Drawable> wr = mDrawableRef;
			Drawable d = null;

			if (wr != null)
				d = wr.get();

			if (d == null) {
				d = getDrawable();
				mDrawableRef = new WeakReference<Drawable>(d);
			}

			return d;
		}
	}

	/**
	 * Returns the user-set room name when it is not blank, or else the joined names of the other
	 * active, still-joined members; a null room gives an empty string.
	 */
	public String getRoomName(EntRoomInfo entRoomInfo) {	  
		if (entRoomInfo != null) {

		    /*********************************************************************
			*  1. 사용자가 그룹 챗 이름을 지정했을 경우 
			***********************************************************************/
			if (entRoomInfo.getRoomName() != null && !StringUtil.isEmpty(entRoomInfo.getRoomName().trim())) { // 사용자가 그룹
																												// 챗 이름을
																												// 지정했을
																												// 경우
				return entRoomInfo.getRoomName();
			} 
			
			/********************************************************************************************
			 * 2. 그룹 챗 이름을 정하지 않았을경우 User리스트의 이름과 조인해서 대화방이름으로 사용
			 ******************************************************************************************/
			else {
			
				// Built once and reused; null placeholders stand for the company code and room
				// sequence until they are bound below.
				if(entMultiRoomUserSubInfoQuery==null) {
					QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();	
					try{
						builder.where(DaoUserSubInfo.Properties.UserSeq.notEq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
					}catch(Exception e){
						e.printStackTrace();
					}
					builder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
					builder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
					builder.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq).where(DaoRoomUser.Properties.JoinYN.eq(true)).where(DaoRoomUser.Properties.RoomSeq.eq(null));
					entMultiRoomUserSubInfoQuery = builder.build();
								
				}
				
				// Indices follow the order the conditions were added: 0 own UserSeq, 1
				// CompanyCode, 2 Active_YN, 3 JoinYN, 4 RoomSeq.
				entMultiRoomUserSubInfoQuery.setParameter(1,entRoomInfo.getCompanyCode());
				entMultiRoomUserSubInfoQuery.setParameter(4,entRoomInfo.getRoomSeq());
				final List<EntUserSubInfo> list = entMultiRoomUserSubInfoQuery.list();

				if (list == null) {
					return "(대화상대 없음)";
				} else {
					StringBuffer sb = new StringBuffer();
					// Each name is followed by ", ", for example "A, B, ".
					for (EntUserSubInfo info : list) {
						sb.append(info.getUserName());
						sb.append(", ");
					}
					// An empty result leaves the buffer empty and yields the no-partner label;
					// otherwise everything from the last comma on is cut, so "A, B, " becomes "A,
					// B".
					if (StringUtil.isNotEmpty(sb.toString().trim())) {
						final int index = sb.lastIndexOf(",");
						sb.delete(index, sb.length());
						return sb.toString();
					} else {
						return "(대화상대 없음)";
					}
				}
			}
		} else {
			return "";
		}
	}
}
