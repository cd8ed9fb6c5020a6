/*
 * Loads one student's exam results and shows them as a list with one row per exam and class.
 * initializeView reads the student from the intent and loads the logged-in user's record from the
 * local database. It then sets up the list and calls requestExamList. The asynchronous response is
 * grouped by exam id and class id, and the groups are handed to the inner adapter. The adapter
 * formats each group into a date, school line, class name and score summary. Tapping a row opens
 * AcaActivityExamDetail with that group's rows and the same student.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.api.client.http.HttpContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ComparatorUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpExamInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class AcaActivityExam extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * The student whose results are listed. requestExamList sends its student id, and onItemClick
	 * passes it on to the detail screen.
	 */
	private HttpRegisterUserInfo.StudentInfo userInfo = null;
	/**
	 * Stays null if the database load throws. requestExamList then only shows a toast and sends
	 * nothing.
	 */
	private EntUserSubInfo myEntUserSubInfo;
	private ListView mListView;
	private AcaAdapterExamList mExamAdapter;
	private RelativeLayout emptyLayout;
	private int lastItemId = -1;
    @Override
    public int getLayoutResourceId() {
        return R.layout.exam_main;
    }
    
	@Override
	public void initializeView() {

	     // A missing extra gives null, which is handled right below by closing the screen.
	     userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
	     
	     if (userInfo == null) {
	    	 ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
	    	 // Returning after finish keeps the view lookups and the network request from running
	    	 // on a screen that is already closing.
	    	 this.finish();
	    	 return;
	     }
	     
		if(userInfo != null) {
	        setTitle("성적(" + userInfo.getName() + ")");
	       } else {
	        setTitle("성적");
	       }
		
		try {
            // The key is the company code, then EntityUtil.DELIMITER, then the login UserSeq,
            // joined as one string. Any exception here leaves myEntUserSubInfo null.
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(AppConfigStorage.getInstance().getCompanyCode() + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }

		emptyLayout = (RelativeLayout) findViewById(R.id.exam_main_empty_layout);
		
		mListView = (ListView) findViewById(R.id.exam_main_listview);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        
        // Sent once per initializeView call; the rows arrive later through the callback in
        // requestExamList.
        requestExamList();
	}
	
	/**
	 * Builds the request body from the company code, the student id, and the logged-in user's seq,
	 * role and token, then sends it asynchronously. The result is grouped and shown in the
	 * callback.
	 */
	public void requestExamList() {
		if(myEntUserSubInfo != null) {
			
			HttpContent mContent = null;
			try {
				mContent = RequestContents.getInstance().makeExamRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), AppConfigStorage.getInstance().getNioLogin().Token);
			} catch(Exception e) {
				mContent = RequestContents.getInstance().makeExamRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), "");
				e.printStackTrace();
			}
			
			RequestHttpClient.getInstance().requestExamList(mContent, new RequestUtil.onCallbackListener<HttpExamInfo>(){

				@Override
				public void onResult(HttpExamInfo result) {
					// A null result or a nonzero status shows nothing and raises no toast; only
					// onError shows a message.
					if (result != null && result.getStatus() == 0) {
						if(result.getStudentdata().size() > 0) {
							
							// Group rows by exam and class; total and average go last
							List<List<HttpExamInfo.ExamInfo>> infoList = new ArrayList<List<HttpExamInfo.ExamInfo>>();
							// Holds each "examid|classid" key in order of first appearance, so
							// groups keep the server's row order. Each new key triggers a full
							// pass over all rows.
							ArrayList<String> aKeyList = new ArrayList<String>();
							for(int i=0; i < result.getStudentdata().size(); i++) {
								// Example: rows (E1,C1,math), (E1,C1,"총점") and (E2,C1,math)
								// produce the keys "E1|C1" and "E2|C1", giving two groups.
								String mKey = result.getStudentdata().get(i).getExamid() + "|" + result.getStudentdata().get(i).getClassid();
								if(!aKeyList.contains(mKey)) {
									aKeyList.add(mKey);
									
									List<HttpExamInfo.ExamInfo> mExamInfo = new ArrayList<HttpExamInfo.ExamInfo>();
									HttpExamInfo.ExamInfo total = null;
									HttpExamInfo.ExamInfo avgTotal = null;
									for(int j=0; j < result.getStudentdata().size(); j++) {
										if(mKey.equals(result.getStudentdata().get(j).getExamid() + "|" + result.getStudentdata().get(j).getClassid())) {
											// A null subject name would throw a
											// NullPointerException here. If a group has several
											// "평균" or "총점" rows, the last one found is kept.
											if(result.getStudentdata().get(j).getSubjectname().equals("평균")) {
												avgTotal = result.getStudentdata().get(j);
											} else if(result.getStudentdata().get(j).getSubjectname().equals("총점")) {
												total = result.getStudentdata().get(j);
											} else {
												mExamInfo.add(result.getStudentdata().get(j));
											}
										}
									}
									// Adding the total and the average after the loop puts them at
									// the end of the group. Example: math, english, "총점", "평균".
									if(total != null) {
										mExamInfo.add(total);
									}
									if(avgTotal != null) {
										mExamInfo.add(avgTotal);
									}
									infoList.add(mExamInfo);
								}
							}
							
							// The first response creates the adapter. Later calls append their
							// groups after the existing ones rather than replacing them.
							if (mExamAdapter == null) {
								mExamAdapter = new AcaAdapterExamList(AcaActivityExam.this,infoList);
								mListView.setAdapter(mExamAdapter);
							} else {
								mExamAdapter.addList(infoList);
							}

						} else {
							// The empty view is only made visible here and is never hidden again
							// in this class.
							if(emptyLayout.getVisibility() == View.GONE) {
								emptyLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				@Override
				public void onError(HttpErrorDomain error) {
					ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
				}
				
			});
		} else {
			ToastUtil.showToast("해당 학원정보가 없습니다.");
		}
		
	}
    
	@Override
	public NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK;
	}

	@Override
	public String getLeftBtnText() {
		return null;
	}

	@Override
	public NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() {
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
	public boolean getBarcodeMode() {
		return false;
	}
	
	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		return new NvViewTitle.onTitleClickListener(){

			@Override
			public void onClick(NvViewTitle.TYPE type) {
				// Only the left (back) button reacts; it closes this screen.
				if(type == NvViewTitle.TYPE.LEFT) {
					AcaActivityExam.this.finish();
				}
			}

			@Override
			public void onSearch(TextView keyword) {
				
			}
			
		};
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each adapter item is a whole exam group, not a single subject row.
		List<HttpExamInfo.ExamInfo> mExamInfo = (List<HttpExamInfo.ExamInfo>) parent.getAdapter().getItem(position);
		
		/** 개별 학생 성적 화면 **/
		Intent mIntent = new Intent(this, AcaActivityExamDetail.class);
		mIntent.putExtra("UserInfo", userInfo);
		// The cast relies on requestExamList building every group as an ArrayList, which lets the
		// list travel as a Serializable extra.
		mIntent.putExtra("ExamInfos", (ArrayList<HttpExamInfo.ExamInfo>)mExamInfo);
		// If AcaActivityExamDetail is already in the task, the activities above it are cleared
		// instead of a new copy being stacked.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(mIntent);
	}
	
	/**
	 * Shows one list row per exam group. The list passed to the constructor is stored as is, so
	 * addList appends to that same list.
	 */
	public class AcaAdapterExamList extends BaseAdapter {

        private Context mContext;
        /**
         * sdf parses the server's eight-digit date. sdf1 takes the year from it and sdf2 the month
         * and day, shown as "MM.dd".
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy", Locale.KOREA);
        private SimpleDateFormat sdf2 = new SimpleDateFormat("MM.dd", Locale.KOREA);
    	
    	private List<List<HttpExamInfo.ExamInfo>> examInfos;
    	private LayoutInflater inflater = null;
    	/**
    	 * Shared across getView calls; it is reassigned at the start of each call before any text
    	 * is set.
    	 */
    	private ViewHolder viewHolder = null;
    	
        public AcaAdapterExamList(Context c, List<List<HttpExamInfo.ExamInfo>> examInfos) {
            this.mContext = c;
            this.examInfos = examInfos;
            inflater = (LayoutInflater) AcaActivityExam.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
        	return this.examInfos.size();
        }

        @Override
        public List<HttpExamInfo.ExamInfo> getItem(int arg0) {
        	// Returns null only when there are no groups; any other out-of-range position throws
        	// from get.
        	if(this.examInfos.size() == 0)
        		return null;
        	
            return this.examInfos.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        public void addList(List<List<HttpExamInfo.ExamInfo>> examInfos) {
        	this.examInfos.addAll(examInfos);
        	this.notifyDataSetChanged();
        }
        
        public void removeItem(List<HttpExamInfo.ExamInfo> content) {
        	this.examInfos.remove(content);
            this.notifyDataSetChanged();
        }
        
        class ViewHolder {
            public TextView yearText;
            public TextView dayText;
            public TextView schoolText;
            public TextView setKindText;
            public TextView classText;
        }
    	
		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			
			// A new row is inflated only when the list has no recycled view; otherwise the cached
			// holder is reused from the tag.
			if (arg1 == null) {
				viewHolder = new ViewHolder();
				arg1 = inflater.inflate(R.layout.exam_list_row, null);

	            viewHolder.yearText = (TextView) arg1.findViewById(R.id.exam_list_row_date_year_text);
	            viewHolder.dayText = (TextView) arg1.findViewById(R.id.exam_list_row_date_day_text);
	            viewHolder.schoolText = (TextView) arg1.findViewById(R.id.exam_list_row_school_text);
	            viewHolder.setKindText = (TextView) arg1.findViewById(R.id.exam_list_row_set_kind_text);
	            viewHolder.classText = (TextView) arg1.findViewById(R.id.exam_list_row_class_text);
				arg1.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}

			List<HttpExamInfo.ExamInfo> examInfo = getItem(arg0);
            
            if(examInfo != null) {
				String avgStr = "";
				String schoolStr = "";
            	for(int i=0; i < examInfo.size(); i++) {
            		// The first entry of a group supplies the date, school, kind and class for the
            		// whole row. Every entry then adds its score to avgStr.
            		if(i == 0) {
            			if(StringUtil.isNotEmpty(examInfo.get(i).getDate())) {
                    		Calendar cal = Calendar.getInstance();
                    		
                    		try {
                    			cal.setTime(sdf.parse(examInfo.get(i).getDate()));
                    			viewHolder.yearText.setText(sdf1.format(cal.getTime()));
                    			viewHolder.dayText.setText(sdf2.format(cal.getTime()));
                    		} catch (ParseException e) {
                    			viewHolder.yearText.setText("-");
                    			viewHolder.dayText.setText("-");
                    			e.printStackTrace();
                    		}
                    	} else {
                    		viewHolder.yearText.setText("");
                    		viewHolder.dayText.setText("");
                    	}
                    
                    	if(StringUtil.isNotEmpty(examInfo.get(i).getSchoolgrade())) {
                    		// Example: school grade "S", grade "2" and kind "K" give "(S2) K".
                    		// Without a school grade, only " K" is shown.
                    		schoolStr = "(" + examInfo.get(i).getSchoolgrade();
                        
                    		if(StringUtil.isNotEmpty(examInfo.get(i).getGrade())) {
                    			schoolStr += (examInfo.get(i).getGrade());
                    		}
                        
                    		schoolStr += ")";
                    	}
                    
                    	// Kind takes priority; skubun is used only when kind is empty.
                    	if(StringUtil.isNotEmpty(examInfo.get(i).getKind())) {
                    		schoolStr += " " + examInfo.get(i).getKind();
                    	} else if(StringUtil.isNotEmpty(examInfo.get(i).getSkubun())) {
                    		schoolStr += " " + examInfo.get(i).getSkubun();
                    	}
                    
                    	viewHolder.schoolText.setText(schoolStr);
                 
                    	if(StringUtil.isNotEmpty(examInfo.get(i).getClassname())) {
                    		viewHolder.classText.setText(examInfo.get(i).getClassname());
                    	} else {
                    		viewHolder.classText.setText("-");
                    	}
            			
            		} else {
            			if(i< examInfo.size()) {
                			// A separator goes before every entry after the first except "평균"
                			// rows, which are left out of the summary below.
                			if(!examInfo.get(i).getSubjectname().equals("평균")) {
                    			avgStr += ", ";
                    		}
            			}
            		}
            		
            		// Entries of kubun "비점수" show their npt text instead of a number; this check
            		// runs before the "평균" check. A null kubun would throw here.
            		if(examInfo.get(i).getKubun().equals("비점수")) {
            			avgStr += examInfo.get(i).getSubjectname()+":"+examInfo.get(i).getNpt();
            		} else if (!examInfo.get(i).getSubjectname().equals("평균")) {
            			if(StringUtil.isNotEmpty(String.valueOf(examInfo.get(i).getPoint()))) {
            				int iext = (int)examInfo.get(i).getPoint();
            	            
            				// whole-number scores are shown without decimals
            				if (iext*100 == examInfo.get(i).getPoint()*100.0f) {
            	                avgStr += examInfo.get(i).getSubjectname() + ":" + String.valueOf(iext);
            	            } else {
            	                avgStr += examInfo.get(i).getSubjectname() + ":" + String.format("%.2f", examInfo.get(i).getPoint());
            	            }
            			}
            		}
                
            	}
            	
            	viewHolder.setKindText.setText(avgStr);
            }
			
			return arg1;
		}
		
	}
	
	/**
	 * Orders exam rows by subject name, delegating to ComparatorUtil.compare.
	 */
	private class ExamComparator implements Comparator<HttpExamInfo.ExamInfo> {

		@Override
		public int compare(HttpExamInfo.ExamInfo lhs, HttpExamInfo.ExamInfo rhs) {
			return ComparatorUtil.compare(lhs.getSubjectname(), rhs.getSubjectname());
		}

	}
	
}
