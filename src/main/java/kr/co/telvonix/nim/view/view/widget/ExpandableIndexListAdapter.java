/*
 * Adapts a list of BuddyGroupEntity groups to an AnimatedExpandableListView, where each group's
 * child list holds either EntUserSubInfo members or Service entries. getGroupView picks the header
 * layout from the first child's class and the group's LIST_TYPE. User groups get a member count, a
 * group-chat button and tap-to-toggle; the ME group checks the local database to decide whether to
 * show a busy toggle, and gets an expand/collapse-all button; service groups get only
 * tap-to-toggle. getRealChildView picks setUserInfo or setService from the group's LIST_TYPE. Both
 * helpers write into the viewHolder field assigned just before they run.
 */
package kr.co.telvonix.nim.view.view.widget;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioLogin;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.query.entity.BuddyGroupEntity;
import kr.co.telvonix.bizlogic.service.model.Service;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.AcaActivityChattingAdd;
import kr.co.telvonix.nim.util.StringMatcher;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;

public class ExpandableIndexListAdapter
		extends AnimatedExpandableListView.AnimatedExpandableListAdapter
		implements SectionIndexer, ExpandableListAdapter
{
	private final static String LOG_TAG = ExpandableIndexListAdapter.class.getSimpleName();

	/**
	 * Used both for inflating views and for casting to NvActivityMainTabs when a group chat is
	 * started, so it must be that activity for the chat button to work.
	 */
	public Context mContext;
	public LayoutInflater inflater = null;
	/**
	 * Holder of the row most recently bound by getRealChildView; setService reads this field
	 * instead of taking a holder argument, so it must be assigned before setService is called.
	 */
	public ViewHolder viewHolder = null;


	/**
	 * Owns the observers registered through this adapter. setList does not notify them, so list
	 * views learn of new data only when a caller invokes notifyDataSetChanged or
	 * notifyDataSetInvalidated.
	 */
	private final DataSetObservable dataSetObservable = new DataSetObservable();

	protected DataSetObservable getDataSetObservable()
	{
		return dataSetObservable;
	}

	public void notifyDataSetChanged()
	{
		getDataSetObservable().notifyChanged();
	}

	public void notifyDataSetInvalidated()
	{
		getDataSetObservable().notifyInvalidated();
	}

	public void registerDataSetObserver(DataSetObserver observer)
	{
		// Null observers are ignored here, because DataSetObservable.registerObserver throws
		// IllegalArgumentException for null.
		if (observer != null)
		{
			getDataSetObservable().registerObserver(observer);
		}
	}

	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		// Same null guard as registration; DataSetObservable.unregisterObserver would also throw
		// for null.
		if (observer != null)
		{
			getDataSetObservable().unregisterObserver(observer);
		}
	}


	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are positions only, so child 0 of every group has id 0 and ids shift when the list
		// is reordered; hasStableIds reports false to match.
		return childPosition;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId)
	{
		// Combined ids are passed through unchanged, so group 0 and child 0 of any group share the
		// combined id 0.
		return childId;
	}

	@Override
	public long getCombinedGroupId(long groupId)
	{
		return groupId;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition)
	{

	}

	@Override
	public void onGroupExpanded(int groupPosition)
	{

	}

	/**
	 * Section labels for the fast-scroll index: index 0 is '?', index 1 is '*', and indices 2 to
	 * 15 are the fourteen Hangul initial consonants. getSections and getPositionForSection both
	 * index into this same string.
	 */
	private String mSections = "?*ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎ";

	/**
	 * Sections 0 and 1 map straight to groups 0 and 1. For a later section, the first pass compares
	 * each group's first character with mSections.charAt(sectionIndex). Then each earlier section
	 * down to "*" is tried, and finally the digits 0 to 9. The first group that matches is
	 * returned. No match at all gives 0. Group names must have at least one character.
	 */
	@Override
	public int getPositionForSection(int sectionIndex)
	{
		LogUtil.e(getClass().getSimpleName(), "start section : {}", sectionIndex);
		if (sectionIndex == 0)
		{
			return 0;
		} else if (sectionIndex == 1)
		{
			return 1;
		} else
		{
			// 섹션을 거슬러 올라가며 검색, 0일 때는 0 ~ 9까지 처리
			for (int i = sectionIndex; i >= 0; i--)
			{
				// Groups are scanned in list order for each section, so the lowest-positioned
				// matching group wins even if a later group also matches.
				for (int j = 0; j < getGroupCount(); j++)
				{
					// 0일때만 예외처리
					if (i == 0)
					{
						// The '?' label at index 0 is never compared itself; instead each group is
						// tested against the digits 0 to 9, and the first group matching any digit
						// is returned.
						LogUtil.e(getClass().getSimpleName(), "i == 0");
						for (int k = 0; k <= 9; k++)
						{
							LogUtil.e(getClass().getSimpleName(), "charAt == {}", String.valueOf(getGroup(j).getGROUP_NAME().charAt(0)));
							LogUtil.e(getClass().getSimpleName(), "k == {}", String.valueOf(k));
							if (StringMatcher.match(String.valueOf(getGroup(j).getGROUP_NAME().charAt(0)), String.valueOf(k)))
							{
								LogUtil.e(getClass().getSimpleName(), "return j == {}", String.valueOf(j));
								return j;
							}
						}
					} else
					{
						// Example: sectionIndex 4 compares against 'ㄷ'. If no group name starts
						// with a match, i drops to 3 ('ㄴ'), then 2 ('ㄱ'), then 1 ('*'), and only
						// then does the digit scan run. Matching is whatever StringMatcher.match
						// decides.
						if (StringMatcher.match(String.valueOf(getGroup(j).getGROUP_NAME().charAt(0)), String.valueOf(mSections.charAt(i))))
						{
							LogUtil.e(getClass().getSimpleName(), "return j == {}", String.valueOf(j));
							return j;
						}
					}
				}
			}
		}
		// Reached when no group matches any tried label, including when the group list is empty.
		return 0;
	}

	@Override
	public Object[] getSections()
	{
		// A new array is built on every call, one single-character string per label, so its
		// indices line up with sectionIndex in getPositionForSection.
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return position;
	}


	private List<BuddyGroupEntity> list;

	public List<BuddyGroupEntity> getList()
	{
		// Replaces a null list with an empty one. getGroupCount, getGroup, getChild and
		// getRealChildrenCount read the field directly, so they see that empty list only after
		// getList has run.
		if (list == null)
		{
			list = new ArrayList<BuddyGroupEntity>();
		}

		return list;
	}

	public void setList(List<BuddyGroupEntity> list)
	{
		// Stores the reference without copying and without notifying observers; call
		// notifyDataSetChanged afterwards to refresh the view.
		this.list = list;
	}

	@Override
	public int getGroupCount()
	{
		return list.size();
	}

	@Override
	public BuddyGroupEntity getGroup(int groupPosition)
	{
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// The element's class follows the group's LIST_TYPE: EntUserSubInfo for ME and GROUP_USER
		// groups, Service for SERVICE groups.
		return list.get(groupPosition).getChildList().get(childPosition);
	}

	/**
	 * Holder of the header most recently bound; reassigned on every getGroupView call. The click
	 * listeners never read it, so each listener works on the view it was attached to.
	 */
	public ViewHeaderHolder viewHeaderHolder = null;

	/**
	 * Prefix read once at construction; setUserInfo appends each profile image path to it to build
	 * the URL Glide loads.
	 */
	public final String profileBaseUrl;
	public RequestManager mGlideRequestManager;

	public ExpandableIndexListAdapter(Context mContext, List<BuddyGroupEntity> list, RequestManager glideRequestManager)
	{

		this.mContext = mContext;
		this.mGlideRequestManager = glideRequestManager;
		this.list = list;
		// With a null context no inflater is created, and getGroupView and getRealChildView cannot
		// inflate new views.
		if (mContext != null)
		{
			inflater = LayoutInflater.from(mContext);
		}
		// Requires AppConfigStorage to already hold app version info when the adapter is created.
		profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();

	}

	/**
	 * Caches header subviews in the header's tag, so recycled headers skip the findViewById
	 * lookups.
	 */
	public class ViewHeaderHolder
	{
		public TextView tv_headerName;
		public TextView tv_headerNumber;
		public LinearLayout header_common_layout;
		public TextView tv_headerArrow;

		public LinearLayout header_busy_layout;
		public Button header_busy_btn;

		public Button btn_headerChat;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent)
	{
		// A header is inflated only when the list offers no recycled view; otherwise the cached
		// holder is reused. Every visibility is therefore set explicitly below, because a recycled
		// header may carry another group type's state.
		if (convertView == null)
		{
			viewHeaderHolder = new ViewHeaderHolder();

			convertView = inflater.inflate(R.layout.main_tabs_buddy_list_header, null);

			// 헤더 이름
			viewHeaderHolder.tv_headerName = (TextView) convertView.findViewById(R.id.list_group_header_text);
			// 그룹에 인원 수
			viewHeaderHolder.tv_headerNumber = (TextView) convertView.findViewById(R.id.list_group_header_number_text);
			// 그룹 대화 버튼 Layout
			viewHeaderHolder.header_common_layout = (LinearLayout) convertView.findViewById(R.id.list_group_header_common_layout);

			// 그룹 접기 화살표
			viewHeaderHolder.tv_headerArrow = (TextView) convertView.findViewById(R.id.list_group_header_arrow);
			// 그룹 대화 버튼
			viewHeaderHolder.btn_headerChat = (Button) convertView.findViewById(R.id.list_group_header_chat_btn);

			viewHeaderHolder.header_busy_layout = (LinearLayout) convertView.findViewById(R.id.list_group_header_busy_layout);

			// 바쁨 변경버튼
			viewHeaderHolder.header_busy_btn = (Button) convertView.findViewById(R.id.list_group_header_busy_btn);

			// headerHolder 셋팅
			convertView.setTag(viewHeaderHolder);
		} else
		{
			viewHeaderHolder = (ViewHeaderHolder) convertView.getTag();
		}
		if (isExpanded)
		{
			// The arrow shows the state as of this bind; the click listeners update it
			// immediately, before the list rebinds.
			viewHeaderHolder.tv_headerArrow.setText("▲");
		} else
		{
			viewHeaderHolder.tv_headerArrow.setText("▼");
		}

		final BuddyGroupEntity dataEntry = getGroup(groupPosition);

		// The header type is decided by the first child, so every group passed in needs a
		// non-empty child list or get(0) throws.
		if (dataEntry.getChildList().get(0) instanceof EntUserSubInfo)
		{
			EntUserSubInfo item = (EntUserSubInfo)dataEntry.getChildList().get(0);
			// A first member whose role parses to 35 or 36 adds a suffix to the group name. A
			// non-numeric role throws NumberFormatException out of getGroupView.
			if (Integer.parseInt(item.getRole()) == 35 || Integer.parseInt(item.getRole()) == 36)
			{

				viewHeaderHolder.tv_headerName.setText(dataEntry.getGROUP_NAME() + " (학부모)");
			} else
			{
				viewHeaderHolder.tv_headerName.setText(dataEntry.getGROUP_NAME());
			}
			viewHeaderHolder.tv_headerName.setVisibility(View.VISIBLE);


			// Any group other than the user's own gets a member count, the group-chat button and
			// tap-to-toggle. The busy layout is hidden because a recycled header may have shown
			// it.
			if(getGroup(groupPosition).getList_type() != BuddyGroupEntity.LIST_TYPE.ME)
			{
				viewHeaderHolder.header_common_layout.setVisibility(View.VISIBLE);
				viewHeaderHolder.header_busy_layout.setVisibility(View.GONE);
				viewHeaderHolder.tv_headerArrow.setVisibility(View.VISIBLE);

				// The count is the size of the child list, so it includes every member, the
				// logged-in user among them.
				viewHeaderHolder.tv_headerNumber.setText(mContext.getString(R.string.list_group_number_text, String.valueOf(dataEntry.getChildList().size())));
				viewHeaderHolder.tv_headerNumber.setVisibility(View.VISIBLE);
				viewHeaderHolder.btn_headerChat.setVisibility(View.VISIBLE);
				viewHeaderHolder.btn_headerChat.setText("그룹대화");
				viewHeaderHolder.btn_headerChat.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Collects the seqs of all members except the logged-in user and those
						// with seq 0. If reading one member throws, that member is logged and
						// skipped while the rest are still collected.
						ArrayList<Integer> groupChatList = new ArrayList<Integer>();
						for (EntUserSubInfo item : (ArrayList<EntUserSubInfo>) getGroup(groupPosition).getChildList())
						{
							try
							{
								if (item.getUserSeq() != AppConfigStorage.getInstance().getNioLogin().UserSeq)
								{
									if (!String.valueOf(item.getUserSeq()).equals("0"))
									{
										groupChatList.add(Integer.parseInt(String.valueOf(item.getUserSeq())));
									}
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}

						}
						// The chat screen opens only when at least one other member remains.
						// mContext must be an NvActivityMainTabs, and request code ACA_ADD_CHAT is how
						// that activity recognises the result.
						if (groupChatList.size() > 0)
						{
							Intent groupChatIntent = new Intent(ExpandableIndexListAdapter.this.mContext, AcaActivityChattingAdd.class);
							// The group seq and the filtered member seqs go to the chat screen
							// under these two keys; the seq list travels as a Serializable
							// ArrayList<Integer>.
							groupChatIntent.putExtra("GROUP_CHAT_GROUP_SEQ", getGroup(groupPosition).getGROUP_SEQ());
							groupChatIntent.putExtra("GROUP_CHAT_USER_SEQ", groupChatList);
							((NvActivityMainTabs) ExpandableIndexListAdapter.this.mContext).startActivityForResult(groupChatIntent, NvActivityMainTabs.ACA_ADD_CHAT);
						} else
						{
							ToastUtil.showToast("대화 상대가 없습니다.");
						}
					}
				});

				// Tapping the header toggles the group with animation based on isExpanded as
				// captured at bind time, and sets the arrow at once. parent must be an
				// AnimatedExpandableListView for these casts.
				convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (isExpanded)
						{
							((AnimatedExpandableListView) parent).collapseGroupWithAnimation(groupPosition);
							((TextView) v.findViewById(R.id.list_group_header_arrow)).setText("▼");
						} else
						{
							((AnimatedExpandableListView) parent).expandGroupWithAnimation(groupPosition);
							((TextView) v.findViewById(R.id.list_group_header_arrow)).setText("▲");
						}
					}
				});
			}
			else
			{

					// The own-user header shows busy controls only when the logged-in user is an
					// employee and the active company has the busy option set to "Y". If no row
					// matches, unique() returns null, the next call throws, and the catch hides
					// the busy layout.
					try
					{

						// 로그인 정보
						NioLogin nioLogin = AppConfigStorage.getInstance().getNioLogin();

						// 유저 정보 쿼리
						QueryBuilder<EntUserSubInfo> daoUserSubInfoQueryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
						// 유저 정보 조건
						daoUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
						// Filters for the logged-in user's active record within the current
						// company code; unique() expects at most one such row.
						daoUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
						daoUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(nioLogin.UserSeq));


						// 유저 정보
						EntUserSubInfo userSubInfo = daoUserSubInfoQueryBuilder.unique();

						// 현재 유저가 직원인 경우
						if (userSubInfo.getEmployee_YN())
						{
							// 회사 정보 쿼리
							QueryBuilder<EntCompanyInfo> daoCompanyInfoQueryBuilder = DatabaseManager.getDao().getDaoCompanyInfo()
									.queryBuilder();
							// 회사 정보 조건
							daoCompanyInfoQueryBuilder.where(DaoCompanyInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
							daoCompanyInfoQueryBuilder.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
							// Only an active company whose status equals YES counts. If none
							// exists, companyInfo is null and the catch hides the busy layout.
							daoCompanyInfoQueryBuilder.where(DaoCompanyInfo.Properties.CompanyStatus.eq(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue()));

							EntCompanyInfo companyInfo = daoCompanyInfoQueryBuilder.unique();


							// 바쁨 옵션을 쓰는 경우에만 바쁨 헤더 표시
							if (companyInfo.getAcaBusyOption().equals("Y"))
								viewHeaderHolder.header_busy_layout.setVisibility(View.VISIBLE);
							else
								viewHeaderHolder.header_busy_layout.setVisibility(View.GONE);

							// 현재 바쁨 상태
							final boolean isBusy;

							// A busyYn of "B" is treated as busy: the button then shows the red
							// "On" look, and any other value shows the blue "Off" look.
							if (nioLogin.busyYn.equals("B"))
							{
								isBusy = true;
								viewHeaderHolder.header_busy_btn.setBackgroundResource(R.drawable.chat_busy_off_btn);
								viewHeaderHolder.header_busy_btn.setText("대화제한 On");
								viewHeaderHolder.header_busy_btn.setTextColor(Color.parseColor("#fd5d51"));
								viewHeaderHolder.header_busy_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_on_red, 0, 0, 0);
							} else
							{
								isBusy = false;
								viewHeaderHolder.header_busy_btn.setBackgroundResource(R.drawable.chat_busy_on_btn);
								viewHeaderHolder.header_busy_btn.setText("대화제한 Off");
								viewHeaderHolder.header_busy_btn.setTextColor(Color.parseColor("#5684c3"));
								viewHeaderHolder.header_busy_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_off_blue, 0, 0, 0);
							}

							// 바쁨 버튼 클릭
							viewHeaderHolder.header_busy_btn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// isBusy was fixed when the header was bound. A tap switches
									// the button to the opposite look at once and sends the
									// flipped value through NetworkMaster, before any reply
									// arrives.
									if (isBusy)
									{
										Button btn = (Button) v;
										btn.setBackgroundResource(R.drawable.chat_busy_on_btn);
										btn.setText("대화제한 Off");
										btn.setTextColor(Color.parseColor("#5684c3"));
										btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_off_blue, 0, 0, 0);
									} else
									{
										Button btn = (Button) v;
										btn.setBackgroundResource(R.drawable.chat_busy_off_btn);
										btn.setText("대화제한 On");
										btn.setTextColor(Color.parseColor("#fd5d51"));
										btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_on_red, 0, 0, 0);
									}

									NetworkMaster.getInstance().requestSetBusyYn(!isBusy);
								}
							});
						} else
						{
							viewHeaderHolder.header_busy_layout.setVisibility(View.GONE);
						}
					} catch (Exception e)
					{
						viewHeaderHolder.header_busy_layout.setVisibility(View.GONE);
						e.printStackTrace();
					}
					// The own-user header never collapses, so its arrow and member count are
					// hidden.
					viewHeaderHolder.tv_headerArrow.setVisibility(View.GONE);


					viewHeaderHolder.header_common_layout.setVisibility(View.VISIBLE);
					viewHeaderHolder.tv_headerArrow.setVisibility(View.GONE);


					viewHeaderHolder.tv_headerNumber.setVisibility(View.GONE);
					viewHeaderHolder.btn_headerChat.setVisibility(View.VISIBLE);
					viewHeaderHolder.btn_headerChat.setText("그룹전체 접기/펼치기");
					// Clears the toggle listener a recycled user-group header may still carry, so
					// tapping this header does nothing.
					convertView.setOnClickListener(null);
					convertView.setClickable(false);
					// The button's tag cycles through three states. With no tag, every group is
					// collapsed and the tag becomes "expand"; with "expand", every group is
					// expanded and the tag becomes "collapse"; with "collapse", every group is
					// collapsed again. ME and SERVICE groups are skipped, and the changes run
					// without animation.
					viewHeaderHolder.btn_headerChat.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// 태그가 없거나 "collapse"이면 접고, 아니면 펼침
							if (v.getTag() != null)
							{
								if (v.getTag() == "collapse")
								{
									for (int j = 0; j < getGroupCount(); j++)
									{
										if (getGroup(j).getList_type() != BuddyGroupEntity.LIST_TYPE.ME && getGroup(j).getList_type() != BuddyGroupEntity.LIST_TYPE.SERVICE)
											((AnimatedExpandableListView) parent).collapseGroup(j);
									}
									((Button) v).setTag("expand");
								} else
								{
									for (int j = 0; j < getGroupCount(); j++)
									{
										if (getGroup(j).getList_type() != BuddyGroupEntity.LIST_TYPE.ME && getGroup(j).getList_type() != BuddyGroupEntity.LIST_TYPE.SERVICE)
											((AnimatedExpandableListView) parent).expandGroup(j);
									}
									((Button) v).setTag("collapse");
								}
							} else
							{
								for (int j = 0; j < getGroupCount(); j++)
								{
									if (getGroup(j).getList_type() != BuddyGroupEntity.LIST_TYPE.ME && getGroup(j).getList_type() != BuddyGroupEntity.LIST_TYPE.SERVICE)
										((AnimatedExpandableListView) parent).collapseGroup(j);
								}
								((Button) v).setTag("expand");
							}
						}
					});
			}
		}
		else if(dataEntry.getChildList().get(0) instanceof Service)
		{
			// Service headers show only the name and arrow; the count and chat button are hidden,
			// and tapping toggles the group the same way as a user group.
			viewHeaderHolder.tv_headerName.setVisibility(View.VISIBLE);
			viewHeaderHolder.tv_headerName.setText(dataEntry.getGROUP_NAME());
			viewHeaderHolder.header_common_layout.setVisibility(View.VISIBLE);
			viewHeaderHolder.header_busy_layout.setVisibility(View.GONE);
			viewHeaderHolder.tv_headerArrow.setVisibility(View.VISIBLE);
			viewHeaderHolder.tv_headerNumber.setVisibility(View.GONE);
			viewHeaderHolder.btn_headerChat.setVisibility(View.GONE);

			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isExpanded)
					{
						((AnimatedExpandableListView) parent).collapseGroupWithAnimation(groupPosition);
						((TextView) v.findViewById(R.id.list_group_header_arrow)).setText("▼");
					} else
					{
						((AnimatedExpandableListView) parent).expandGroupWithAnimation(groupPosition);
						((TextView) v.findViewById(R.id.list_group_header_arrow)).setText("▲");
					}
				}
			});
		}

		return convertView;
	}


	@Override
	public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// A row is inflated only when no recycled view is offered; otherwise the holder cached
			// in its tag is reused.
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.main_tabs_buddy_list_row, null);
			viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.user_name_view);
			viewHolder.img_userImage = (CircleImageView) convertView.findViewById(R.id.user_image_view);
			viewHolder.tv_gradeName = (TextView) convertView.findViewById(R.id.user_grade_view);
			viewHolder.tv_teamName = (TextView) convertView.findViewById(R.id.user_team_view);
			viewHolder.tv_intro = (TextView) convertView.findViewById(R.id.user_intro_view);
			viewHolder.img_connect = (ImageView)convertView.findViewById(R.id.user_connect_image);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The row type is chosen from the group's LIST_TYPE, not from the child's class, so ME and
		// GROUP_USER groups must contain only EntUserSubInfo and SERVICE groups only Service.
		if ((BuddyGroupEntity.LIST_TYPE.ME == getGroup(groupPosition).getList_type()) || (BuddyGroupEntity.LIST_TYPE.GROUP_USER == getGroup(groupPosition).getList_type()))
		{
			EntUserSubInfo userSubInfo = (EntUserSubInfo) getGroup(groupPosition).getChildList().get(childPosition);
			setUserInfo(userSubInfo, viewHolder);
		} else if (BuddyGroupEntity.LIST_TYPE.SERVICE == getGroup(groupPosition).getList_type())
		{
			Service service = (Service) getGroup(groupPosition).getChildList().get(childPosition);
			// setService writes into the viewHolder field assigned above, which is this row's
			// holder.
			setService(service);
		}

		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition)
	{
		// The group's real child count is the size of its child list.
		return list.get(groupPosition).getChildList().size();
	}


	private void setUserInfo(EntUserSubInfo userSubInfo, ViewHolder viewHolder)
	{
		// A null member returns early, leaving the recycled row's previous contents in place.
		if (userSubInfo == null)
		{
			return;
		}

		// Grade and team are made visible again because setService hides them on rows that may be
		// recycled here.
		viewHolder.tv_gradeName.setVisibility(View.VISIBLE);
		viewHolder.tv_teamName.setVisibility(View.VISIBLE);

		viewHolder.tv_userName.setText(userSubInfo.getUserName().trim());
		// Members with Front_YN set show a fixed label in place of their rank.
		if (userSubInfo.getFront_YN())
		{
			viewHolder.tv_gradeName.setText("학원상담자");
		} else
		{
			viewHolder.tv_gradeName.setText(userSubInfo.getRank());
		}

		viewHolder.tv_teamName.setText("");
		// Seq 0 marks a member with no user record to read, so the intro, connection icon and
		// photo all take their empty form for it.
		if(userSubInfo.getUserSeq() != 0)
		{
			if (StringUtil.isNotEmpty(userSubInfo.getEntUserInfo().getIntro()))
			{
				// The emoticon replacement runs once to test whether anything but whitespace
				// remains, then again for the text shown. An intro that is only whitespace after
				// replacement is hidden.
				if (StringUtil.isNotEmpty(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(userSubInfo.getEntUserInfo().getIntro().getBytes()).trim()))
				{
					viewHolder.tv_intro.setText(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(userSubInfo.getEntUserInfo().getIntro().getBytes()));
					viewHolder.tv_intro.setVisibility(View.VISIBLE);
				} else
				{
					viewHolder.tv_intro.setVisibility(View.GONE);
				}
			}
			else
			{
				viewHolder.tv_intro.setVisibility(View.GONE);
			}
		}
		else
		{
			viewHolder.tv_intro.setVisibility(View.GONE);
		}
		try
		{
			// With no login info the connection icon is left as it was, because the checks below
			// need the logged-in seq.
			if(AppConfigStorage.getInstance().getNioLogin() != null)
			{
				//자신일경우 접속상태 표시는 하지 않는다.
				if(userSubInfo.getUserSeq() == AppConfigStorage.getInstance().getNioLogin().UserSeq)
				{
					viewHolder.img_connect.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.img_connect.setVisibility(View.VISIBLE);
					if(userSubInfo.getUserSeq() != 0)
					{
						//모바일로 접속중인자를 색상을 변경하여 준다.
				  		if(userSubInfo.getEntUserInfo().getMobileYN() && userSubInfo.isStatusLogin())
						{
							viewHolder.img_connect.setImageResource(R.drawable.ic_connect_on);
						}
				  		else
						{
							viewHolder.img_connect.setImageResource(R.drawable.ic_connect_off);
						}
					}
					else
					{
						viewHolder.img_connect.setVisibility(View.GONE);
					}
				}

			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		viewHolder.img_connect.setTag(userSubInfo.getUserSeq());
		if(userSubInfo.getUserSeq() != 0)
		{
			// 사진이 있으면.
			if (StringUtil.isNotEmpty(userSubInfo.getEntUserInfo().getProfileImage()))
			{
				// While the image loads, and if loading fails, the no-photo drawable is shown.
				mGlideRequestManager.load(profileBaseUrl + userSubInfo.getEntUserInfo().getProfileImage()).placeholder(R.drawable.img_nophoto_50).error(R.drawable.img_nophoto_50).into(viewHolder.img_userImage);
			} else
			{
				// 사진이 없으면 no photo 이미지
				viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);
			}
		}
		else
		{
			viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);
		}
	}

	private void setService(Service service)
	{
		// A null service leaves the row unchanged. Otherwise the grade, team, intro and connection
		// views are hidden, since a recycled member row may have shown them.
		if (service != null)
		{
			viewHolder.tv_gradeName.setVisibility(View.GONE);
			viewHolder.tv_teamName.setVisibility(View.GONE);
			viewHolder.tv_userName.setText(service.getServiceName().trim());
			viewHolder.tv_intro.setVisibility(View.GONE);
			viewHolder.img_connect.setVisibility(View.GONE);
			// 사진이 있으면.
			if (service.getServiceImage() != 0)
			{
				viewHolder.img_userImage.setImageResource(service.getServiceImage());
			} else
			{
				viewHolder.img_userImage.setImageResource(R.drawable.appicon_android);
			}
		}
	}

	/**
	 * Caches row subviews in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder
	{
		public TextView tv_userName;
		public CircleImageView img_userImage;
		public TextView tv_gradeName;
		public TextView tv_teamName;
		public TextView tv_intro;
		public ImageView img_connect;
		public CheckBox tv_checkBox;
	}


}
