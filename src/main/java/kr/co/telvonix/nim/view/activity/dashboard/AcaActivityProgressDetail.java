/*
 * Shows one progress record that arrives as the "ProgressInfo" intent extra. initializeView copies
 * its fields into the layout, hides the optional sections that are empty, and builds an attachment
 * popup only when the record names a file. Tapping the attachment row opens or closes that popup,
 * and picking its single row sends an AcaFileEntity to AcaFileManager for download. Both the title
 * bar's left button and the system back key set RESULT_OK and finish. progressInfo and
 * listPopupWindow are set in initializeView and read later by the click handlers, so those
 * handlers depend on it having run first.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.co.telvonix.bizlogic.Http.AcaFileEntity;
import kr.co.telvonix.bizlogic.Http.AcaFileManager;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpProgressInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class AcaActivityProgressDetail extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created only when the record has a non-empty filename and left null otherwise; in that case
	 * the attachment row is GONE, so onClick cannot reach it.
	 */
	private ListPopupWindow listPopupWindow;
	private HttpProgressInfo.ProgressInfo progressInfo = null;
	/**
	 * Input format for regdate: a dash-separated date followed by 24-hour hours and minutes.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
	/**
	 * Display format: a dot-separated date followed by the weekday; with Locale.KOREA, E yields
	 * the Korean day name placed before the literal suffix.
	 */
	private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy.MM.dd E요일", Locale.KOREA);
	private LinearLayout attachLayout;

	@Override
	public int getLayoutResourceId() {
		return R.layout.progress_detail_main;
	}

	@Override
	public void initializeView() {
		setTitle("진도 상세");

		// Null when the extra is missing, which leads to the error-toast branch at the end of this
		// method.
		progressInfo = (HttpProgressInfo.ProgressInfo) getIntent().getSerializableExtra("ProgressInfo");

		if (progressInfo != null) {
			// Every text field is set explicitly, to the value or to an empty string, so no
			// placeholder text from the layout stays visible.
			if (StringUtil.isNotEmpty(progressInfo.getClassname())) {
				((TextView) findViewById(R.id.progress_detail_class_text)).setText(progressInfo.getClassname());
			} else {
				((TextView) findViewById(R.id.progress_detail_class_text)).setText("");
			}
			
			if (StringUtil.isNotEmpty(progressInfo.getWriter())) {
				((TextView) findViewById(R.id.progress_detail_writer_text)).setText(progressInfo.getWriter());
			} else {
				((TextView) findViewById(R.id.progress_detail_writer_text)).setText("");
			}

			// regdate is parsed with sdf2 and reformatted with sdf3, and the same result is
			// written to both the period and the top-day views; a parse failure or an empty value
			// blanks both views.
			if (StringUtil.isNotEmpty(progressInfo.getRegdate())) {
				final Calendar calRegdate = Calendar.getInstance();
				try {
					calRegdate.setTime((sdf2.parse(progressInfo.getRegdate())));
					((TextView) findViewById(R.id.progress_detail_period_text)).setText(sdf3.format(calRegdate.getTime()));
					((TextView) findViewById(R.id.progress_detail_top_day_text)).setText(sdf3.format(calRegdate.getTime()));
				} catch (ParseException e) {
					((TextView) findViewById(R.id.progress_detail_period_text)).setText("");
					((TextView) findViewById(R.id.progress_detail_top_day_text)).setText("");
					e.printStackTrace();
				}
			} else {
				((TextView) findViewById(R.id.progress_detail_period_text)).setText("");
				((TextView) findViewById(R.id.progress_detail_top_day_text)).setText("");
			}

			attachLayout = (LinearLayout) findViewById(R.id.progress_detail_attach_layout);
			// The listener is registered even when the row is hidden below, because the visibility
			// decision comes afterwards.
			attachLayout.setOnClickListener(this);
			if (StringUtil.isNotEmpty(progressInfo.getFilename())) {
				attachLayout.setVisibility(View.VISIBLE);
				// The popup is modal, has a fixed row width from dimens, wraps its content in
				// height and is anchored to the attachment row.
				listPopupWindow = new ListPopupWindow(this);
				listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_popover));
				listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				listPopupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.task_detail_popup_row_width));
				listPopupWindow.setModal(true);
				
				// The adapter receives a one-element list holding this same record, so the popup
				// shows exactly one row: the filename.
				List<HttpProgressInfo.ProgressInfo> progressInfoList = new ArrayList<HttpProgressInfo.ProgressInfo>();
				progressInfoList.add(progressInfo);
				PopupListAdapter adapter = new PopupListAdapter(this, progressInfoList);
				listPopupWindow.setAnchorView(attachLayout);
				listPopupWindow.setVerticalOffset(getResources().getDimensionPixelSize(R.dimen.task_detail_popup_vertical_offset));
				// The horizontal offset is negated, which moves the popup left of the anchor's
				// start edge by that dimension.
				listPopupWindow.setHorizontalOffset(-getResources().getDimensionPixelSize(R.dimen.task_detail_popup_horizontal_offset));
				listPopupWindow.setAdapter(adapter);
				listPopupWindow.setOnItemClickListener(this);

			} else {
				attachLayout.setVisibility(View.GONE);
			}

			if (StringUtil.isNotEmpty(progressInfo.getSubject())) {
				((TextView) findViewById(R.id.progress_detail_title_text)).setText(progressInfo.getSubject());
				((TextView) findViewById(R.id.progress_detail_top_title_text)).setText(progressInfo.getSubject());
			} else {
				((TextView) findViewById(R.id.progress_detail_title_text)).setText("");
				((TextView) findViewById(R.id.progress_detail_top_title_text)).setText("");
			}
			
			if (StringUtil.isNotEmpty(progressInfo.getProgress())) {
				((TextView) findViewById(R.id.progress_detail_content_text)).setText(progressInfo.getProgress());
			} else {
				((TextView) findViewById(R.id.progress_detail_content_text)).setText("");
			}
			
			// Optional sections (material, test, homework, other) hide their whole layout when
			// empty instead of showing a blank label.
			if(StringUtil.isNotEmpty(progressInfo.getMaterial())){
				((LinearLayout) findViewById(R.id.progress_detail_material_layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.progress_detail_material_text)).setText(progressInfo.getMaterial());
			} else {
				((LinearLayout) findViewById(R.id.progress_detail_material_layout)).setVisibility(View.GONE);
			}
			
			if (StringUtil.isNotEmpty(progressInfo.getTest())) {
				((LinearLayout) findViewById(R.id.progress_detail_test_layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.progress_detail_test_text)).setText(progressInfo.getTest());
			} else {
				((LinearLayout) findViewById(R.id.progress_detail_test_layout)).setVisibility(View.GONE);
			}
			
			if(StringUtil.isNotEmpty(progressInfo.getHomework())){
				((LinearLayout) findViewById(R.id.progress_detail_homework_layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.progress_detail_homework_text)).setText(progressInfo.getHomework());
			} else {
				((LinearLayout) findViewById(R.id.progress_detail_homework_layout)).setVisibility(View.GONE);
			}
			
			if (StringUtil.isNotEmpty(progressInfo.getOther())) {
				((LinearLayout) findViewById(R.id.progress_detail_other_layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.progress_detail_other_text)).setText(progressInfo.getOther());
			} else {
				((LinearLayout) findViewById(R.id.progress_detail_other_layout)).setVisibility(View.GONE);
			}
		} else {
			// Without a record, the screen keeps its layout defaults and only this toast is shown.
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
		}
	}

	@Override
	public boolean getBarcodeMode() {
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
	public boolean getSearchMode() {
		return false;
	}

	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		// A new listener is returned on each call; only the LEFT button is handled, and it behaves
		// like onBackPressed.
		return new NvViewTitle.onTitleClickListener() {
			@Override
			public void onClick(NvViewTitle.TYPE type) {
				// Any other title button type is ignored.
				if (type == NvViewTitle.TYPE.LEFT) {
					AcaActivityProgressDetail.this.setResult(NvActivityBase.RESULT_OK);
					AcaActivityProgressDetail.this.finish();
				}
			}

			@Override
			public void onSearch(TextView view) {
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK; the calling screen gets no other result from here.
		this.setResult(NvActivityBase.RESULT_OK);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Each tap toggles the popup, so a second tap on the row closes it.
		if (v.getId() == R.id.progress_detail_attach_layout) {
			// Checked again because this handler runs independently of initializeView's null
			// branch.
			if (progressInfo != null) {
				if (listPopupWindow.isShowing()) {
					listPopupWindow.dismiss();
				} else {
					listPopupWindow.show();
				}
			} else {
				ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.e(LOG_TAG, parent.getAdapter().getItem(position) + "");
		// The item is the record placed in the adapter's list, so it is the same object as
		// progressInfo.
		HttpProgressInfo.ProgressInfo selectTaskInfo = (HttpProgressInfo.ProgressInfo) parent.getAdapter().getItem(position);
		AcaFileEntity acaFileEntity = new AcaFileEntity();
		// The download request combines the configured company code, the record's filename and its
		// id converted to a string.
		acaFileEntity.setAcanum(AppConfigStorage.getInstance().getCompanyCode());
		acaFileEntity.setFileName(selectTaskInfo.getFilename());
		acaFileEntity.setId(selectTaskInfo.getId() + "");
		// The type is the fixed value "C" for every download from this screen.
		acaFileEntity.setType("C");
		AcaFileManager.getInstance().download(acaFileEntity);
	}

	/**
	 * Backs the attachment popup, producing one row per record that shows the record's filename.
	 */
	public class PopupListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater = null;
		private List<HttpProgressInfo.ProgressInfo> progressInfoList;
		/**
		 * Reassigned on every getView call, so it refers to the current row only during that call.
		 */
		private ViewHolder viewHolder = null;

		class ViewHolder {
			LinearLayout attachRowLayout;
			TextView attachText;
		}

		public PopupListAdapter(Context mContext, List<HttpProgressInfo.ProgressInfo> progressInfos) {
			this.mContext = mContext;
			progressInfoList = progressInfos;
			// The inflater comes from the enclosing activity rather than from the Context passed
			// in.
			inflater = (LayoutInflater) AcaActivityProgressDetail.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return progressInfoList.size();
		}

		@Override
		public HttpProgressInfo.ProgressInfo getItem(int position) {
			return progressInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: on first inflation the row's views are looked up once and stored as
			// the tag; a recycled row gets them back from the tag, avoiding repeated findViewById
			// calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.task_list_popup_row, null);

				viewHolder.attachRowLayout = (LinearLayout) convertView.findViewById(R.id.task_detail_attach_row_layout);
				viewHolder.attachText = (TextView) convertView.findViewById(R.id.task_detail_attach_row_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			HttpProgressInfo.ProgressInfo assignmentInfo = getItem(position);

			// Text is set only for a non-empty filename; the popup is built only when the record
			// has one, so for the single row here this check holds.
			if (StringUtil.isNotEmpty(assignmentInfo.getFilename())) {
				viewHolder.attachText.setText(assignmentInfo.getFilename());
			}
			return convertView;
		}
	}
}
