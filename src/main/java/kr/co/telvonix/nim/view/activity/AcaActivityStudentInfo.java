/*
 * Shows one student's details as a row of tabs over a ViewPager, fetched from the server by either
 * a user seq or a student id taken from the launching intent. initializeView builds the tab row
 * from StudentInfoMenuProvider, marks tab 0 selected and sends the detail request. A valid
 * response creates StudentPagerAdapter, which builds each tab's fragment on first use, caches it
 * in mFragmentMap and hands it the student record. Any other response shows the empty layout with
 * a retry button. Tab clicks, swipes and selectTab keep the pager and the tab row in step, and a
 * finished image crop is checked for size and handed to the cached page-0 fragment for upload.
 */
package kr.co.telvonix.nim.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.api.client.http.HttpContent;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.network.http.acaone.AcaOneLogin;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.menu.StudentInfoMenuProvider;
import kr.co.telvonix.nim.view.activity.menu.TabMenuInfo;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaFragmentDashBoard;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaOneFragmentDashBoard;
import kr.co.telvonix.nim.view.fragment.student.AcaFragmentStudentInfo;

public class AcaActivityStudentInfo extends NvActivityBase implements View.OnClickListener, NvImplementTitle, AcaFragmentDashBoard.OnDashBoardListener {
	/**
	 * Only one of userSeq and studentId is filled from the intent; the other stays null and
	 * decides which request body is built.
	 */
	private String companyCode = null;
	private String userSeq = null;
	private String studentId = null;

	private LinearLayout tabMenuLayout;
	public ViewPager mViewPager;
	private StudentPagerAdapter studentPagerAdapter;
	/**
	 * Index of the tab currently shown as selected (disabled); starts at 0 to match the first
	 * selectTab(0) call.
	 */
	private int previousPosition = 0;
	/**
	 * Fragments already built by getItem, keyed by page index; onActivityResult reads index 0 from
	 * here.
	 */
	public HashMap<Integer, Fragment> mFragmentMap;
	private List<TabMenuInfo> menuInfoList;

	/**
	 * First entry of the response's studentdata list, with the company code stamped onto it before
	 * any fragment gets it.
	 */
	private HttpRegisterUserInfo.StudentInfo studentInfo;
	private HttpRegisterUserInfo httpRegisterUserInfo;
	private HttpTeacher httpTeacher;
	private AcaOneLogin acaOneLogin;
	private RelativeLayout mainLayout;
	private RelativeLayout emptyLayout;

	private ProgressBar progressBar;
	private Button retryBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initializeView() {

		setTitle("학생정보");

		acaOneLogin = AcaStorage.getInstance().getAcaOneLogin();
		companyCode = AppConfigStorage.getInstance().getCompanyCode();
		// USER_SEQ wins: when both extras are present, studentId is never read and stays null.
		if (getIntent().getStringExtra("USER_SEQ") != null) {
			userSeq = getIntent().getStringExtra("USER_SEQ");
		} else if (getIntent().getStringExtra("STUDENT_ID") != null) {
			studentId = getIntent().getStringExtra("STUDENT_ID");
		}

		if (getIntent().getSerializableExtra("TEACHER_INFO") != null) {
			httpTeacher = (HttpTeacher) getIntent().getSerializableExtra("TEACHER_INFO");
		}

		// Only a toast here; with both ids empty neither branch at the end of this method sends a
		// request, so no result layout is switched on.
		if (StringUtil.isEmpty(userSeq) && StringUtil.isEmpty(studentId)) {
			ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
		}

		mainLayout = (RelativeLayout) findViewById(R.id.student_info_main_layout);
		emptyLayout = (RelativeLayout) findViewById(R.id.student_info_empty_layout);
		progressBar = (ProgressBar) findViewById(R.id.student_info_progress);
		retryBtn = (Button) findViewById(R.id.student_info_retry_btn);
		retryBtn.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.student_info_pager);
		StudentInfoMenuProvider infoMenuProvider = new StudentInfoMenuProvider();
		menuInfoList = infoMenuProvider.getTabMenuList();
		mFragmentMap = new HashMap<>();

		// Looks the container up only once and reuses the held reference afterwards.
		if (tabMenuLayout == null) {
			tabMenuLayout = (LinearLayout) findViewById(R.id.student_info_tab_menu);
		}

		for (final TabMenuInfo info : menuInfoList) {
			// Inflated without a parent, so layout params are set by hand; weight 1 gives every
			// tab the same share of the row.
			View inflate = LayoutInflater.from(this).inflate(R.layout.student_tabs_menu, null, false);

			// Keeps the inflated view on the menu entry so selectTab can toggle its enabled state
			// later.
			info.setMenu(inflate);
			((TextView) inflate.findViewById(R.id.student_tabs_text)).setText(info.getTabName());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			inflate.setLayoutParams(params);
			// The fragment class is the tag, and the click handler maps it back to a page index
			// through searchFromItem.
			inflate.setTag(info.getClazz());
			tabMenuLayout.addView(inflate);

			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Class<?> tag = (Class<?>) v.getTag();
					searchFromItem(tag);
				}
			});
		}
		// Runs before any adapter exists; since previousPosition is already 0, this only disables
		// tab 0 to mark it selected.
		selectTab(0);


		if (StringUtil.isNotEmpty(userSeq)) {
			requestStudentDetail(userSeq, true);
		} else if (StringUtil.isNotEmpty(studentId)) {
			requestStudentDetail(studentId, false);
		}
	}

	// flag: true when id is a user seq, false when it is a student id
	public void requestStudentDetail(String id, boolean flag) {

		// true builds the body keyed by user seq, false the body keyed by student id, both with
		// the current company code.
		HttpContent requestBody = flag ? RequestContents.getInstance().makeAcaStudentDetailMidRequestBody(companyCode, id) :
				RequestContents.getInstance().makeAcaStudentDetailStudentIdRequestBody(companyCode, id);

		// Success needs all four checks below: a non-null result, status 0, a non-empty
		// studentdata list and a non-null first entry. For example, status 1 or an empty list both
		// end in errorResult.
		RequestHttpClient.getInstance().requestAcaStudentDetail(requestBody, new RequestUtil.onCallbackListener<HttpRegisterUserInfo>() {
			@Override
			public void onResult(HttpRegisterUserInfo result) {

				if (result != null) {
					if (result.getStatus() == 0) {
						httpRegisterUserInfo = result;

						if (httpRegisterUserInfo.getStudentdata() != null && !httpRegisterUserInfo.getStudentdata().isEmpty()) {

							if (httpRegisterUserInfo.getStudentdata().get(0) != null) {

								studentInfo = httpRegisterUserInfo.getStudentdata().get(0);
								studentInfo.setCompanyCode(companyCode);

								// The adapter constructor registers itself on mViewPager, so
								// mViewPager must already be set here. A retry that succeeds
								// builds a fresh adapter, while mFragmentMap keeps any fragments
								// cached earlier.
								studentPagerAdapter = new StudentPagerAdapter(getSupportFragmentManager());

								if (mViewPager != null) {
									mViewPager.setAdapter(studentPagerAdapter);
								}

								successResult();
							} else {
								errorResult();
							}
						} else {
							errorResult();
						}
					} else {
						errorResult();
					}
				} else {
					errorResult();
				}
			}

			@Override
			public void onError(HttpErrorDomain error) {
				errorResult();
			}
		});
	}

	/**
	 * Classes are matched by identity, and the loop does not stop at a hit. setCurrentItem fires
	 * onPageSelected, which updates the tab row.
	 */
	private void searchFromItem(Class<?> tag) {
		for (int i = 0; i < menuInfoList.size(); i++) {
			if (tag == menuInfoList.get(i).getClazz()) {
				mViewPager.setCurrentItem(i, true);
			}
		}
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.student_info_main;
	}


	@Override
	public void onClick(View view) {
		// Retry uses the same precedence as the first request: user seq first, then student id.
		if (view.getId() == R.id.student_info_retry_btn) {
			if (StringUtil.isNotEmpty(userSeq)) {
				requestStudentDetail(userSeq, true);
			} else if (StringUtil.isNotEmpty(studentId)) {
				requestStudentDetail(studentId, false);
			}
		}
	}

	/**
	 * Pages are the menu entries in order. The adapter also listens to page changes so swipes move
	 * the tab highlight.
	 */
	public class StudentPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

		public StudentPagerAdapter(FragmentManager fm) {
			super(fm);
			mViewPager.addOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// Builds a page only once. Later calls return the cached instance, so arguments are
			// set just on first creation.
			if (mFragmentMap.get(position) == null) {
				// Creates the fragment by class name through its no-argument constructor, for the
				// menu entry at this position.
				fragment = Fragment.instantiate(AcaActivityStudentInfo.this, menuInfoList.get(position).getClazz().getName());
				Bundle bundle = new Bundle();
				// Each known fragment type gets its own argument keys. Any other type gets no
				// arguments, and a known type gets an empty bundle when studentInfo is still null.
				if (fragment instanceof AcaFragmentStudentInfo) {
					if (studentInfo != null) {
						bundle.putSerializable("STUDENT_INFO", studentInfo);
					}

					if (httpTeacher != null) {
						bundle.putSerializable("TEACHER_INFO", httpTeacher);
					}
					fragment.setArguments(bundle);

				} else if (fragment instanceof AcaFragmentDashBoard) {
					if (studentInfo != null) {
						bundle.putString("COMPANY_CODE", companyCode);
						bundle.putSerializable("STUDENT_INFO", studentInfo);
					}
					fragment.setArguments(bundle);

				} else if (fragment instanceof AcaOneFragmentDashBoard) {
					if (studentInfo != null) {
						bundle.putString(AcaFragmentDashBoard.COMPANY_CODE, companyCode);
						bundle.putSerializable(AcaOneFragmentDashBoard.STUDENT_INFO, studentInfo);
						bundle.putSerializable(AcaOneFragmentDashBoard.ACAONE_LOGIN, acaOneLogin);
					}
					fragment.setArguments(bundle);

				}
				mFragmentMap.put(position, fragment);
			} else {
				fragment = mFragmentMap.get(position);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// One page per menu entry, the same list the tab row was built from.
			return menuInfoList.size();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab row in step when the user swipes instead of tapping a tab.
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}


	/**
	 * Hides the main and progress views and shows the empty layout and retry button; each view is
	 * only changed when it is not already in the wanted state.
	 */
	public void errorResult() {
		if (mainLayout.getVisibility() == View.VISIBLE) {
			mainLayout.setVisibility(View.GONE);
		}
		if (emptyLayout.getVisibility() == View.GONE) {
			emptyLayout.setVisibility(View.VISIBLE);
		}

		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}

		if (retryBtn.getVisibility() == View.GONE) {
			retryBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reverse of errorResult: shows the main layout and hides the empty layout, progress bar and
	 * retry button.
	 */
	public void successResult() {
		if (mainLayout.getVisibility() == View.GONE) {
			mainLayout.setVisibility(View.VISIBLE);
		}

		if (emptyLayout.getVisibility() == View.VISIBLE) {
			emptyLayout.setVisibility(View.GONE);
		}

		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}

		if (retryBtn.getVisibility() == View.VISIBLE) {
			retryBtn.setVisibility(View.GONE);
		}
	}


	/**
	 * A disabled tab is the selected look. Example: previous 0, position 2 re-enables tab 0,
	 * stores 2 and disables tab 2. Calling with the same position just disables that tab again.
	 */
	public void selectTab(int position) {
		if (previousPosition != position) {
			menuInfoList.get(previousPosition).getMenu().setEnabled(true);
			menuInfoList.get(previousPosition).getMenu().findViewById(R.id.student_tabs_text).setEnabled(true);
			previousPosition = position;
		}
		menuInfoList.get(position).getMenu().findViewById(R.id.student_tabs_text).setEnabled(false);
		menuInfoList.get(position).getMenu().setEnabled(false);
	}

	@Override
	public boolean getBarcodeMode() {
		return false;
	}

	@Override
	public boolean getSearchMode() {
		return false;
	}

	@Override
	public SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return SIDE_BTN_IMG_TYPE.BACK;
	}

	@Override
	public String getLeftBtnText() {
		return null;
	}

	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		return new NvViewTitle.onTitleClickListener() {
			@Override
			public void onClick(NvViewTitle.TYPE type) {
				// The back button ends the screen with RESULT_OK and an empty intent; other title
				// buttons do nothing.
				if (type == NvViewTitle.TYPE.LEFT) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onSearch(TextView keyword) {

			}
		};
	}

	@Override
	public SIDE_BTN_IMG_TYPE getRightBtnType() {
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
	public void messageFromChildFragment(String url) {
	}

	String mCurrentPhotoPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Result of the crop screen; other request codes fall through untouched.
			case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				// cropping was cancelled
				if (result == null) {
					return;
				}
				Uri resultUri = result.getUri();
				// Grants read and write access on the cropped file's URI to the package named by
				// NetworkConstants.
				grantUriPermission(NetworkConstants.getAppPackageName(),  resultUri,
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				LogUtil.e(LOG_TAG, "Result!! resultUri = {}", new Object[]{resultUri.toString()});

				// The URI path is used directly as a file-system path for the size check and the
				// upload.
				String imagePath = resultUri.getPath();
				LogUtil.e(LOG_TAG, "Result!! imagePath = {}", new Object[]{imagePath});

				if (imagePath != null) {
					File file = new File(imagePath);
					// Builds a content URI for the same file with the package name as authority;
					// it and file2 serve only the log lines below.
					Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), NetworkConstants.getAppPackageName(), file);
					LogUtil.e(LOG_TAG, "파일 uri = {}", new Object[]{contentUri.toString()});


					File file2 = new File(contentUri.getPath());

					// Whole megabytes through integer division, so 3,500,000 bytes logs as 3.
					LogUtil.e(LOG_TAG, "파일 사이즈 = {}", new Object[]{file.length() / 1024 / 1024});
					LogUtil.e(LOG_TAG, "file2 사이즈 = {}", new Object[]{file2.length() / 1024 / 1024});

					// limit uploads to 10 MB
					if (file.length() > 10L * 1024 * 1024) {
						// Reached only above 10,485,760 bytes; a file of exactly that size goes on
						// to upload.
						LogUtil.e(LOG_TAG, "파일 사이즈 초과");
						ToastUtil.showToast("파일사이즈가 너무 큽니다.");
						return;
					}

					// Upload runs through the fragment cached for position 0, when there is one.
					Fragment cachedFragment = mFragmentMap.get(0);
					// If page 0 was never built, or is a different fragment type, the cropped
					// image is not uploaded and no message is shown.
					if (cachedFragment instanceof AcaFragmentStudentInfo) {
						AcaFragmentStudentInfo acaFragmentStudentInfo = (AcaFragmentStudentInfo) cachedFragment;
						// pressImage runs first on the file path, and its return value is what
						// imageUpload sends.
						acaFragmentStudentInfo.imageUpload(acaFragmentStudentInfo.pressImage(imagePath));
					}
				}
			}
		}
	}
}
