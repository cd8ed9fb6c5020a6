/*
 * Implements a title bar with left and right buttons, a title text or image, optional search and
 * barcode buttons, and a separate search bar that can replace the main bar. Configuration arrives
 * through setImplTitle, which stores an NvImplementTitle and calls initialize to copy its button
 * images, texts, toggles and listener into the views and register this object as click and
 * editor-action handler. Child views are looked up lazily by id and cached in fields by their
 * getters. Clicks become TYPE values passed to one optional listener, and search-bar events reach
 * it only while the search layout is visible. visibleMainLayout and visibleSearchLayout switch
 * between the two layouts and hide or show the soft keyboard through a shared, lazily fetched
 * InputMethodManager.
 */
package kr.co.telvonix.nim.view.base;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * The class is itself the click and editor-action listener for its children, so every event is
 * routed through onClick or onEditorAction below.
 */
public class NvViewTitle extends NvViewGroupBase implements View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Configuration source read by initialize; initialize dereferences it, so calling initialize
	 * before setImplTitle throws NullPointerException.
	 */
	private NvImplementTitle mNvImplementTitle;

	/**
	 * Events reported to the listener's onClick; TITLE is used for both the title image and the
	 * title text.
	 */
	public static enum TYPE {
		LEFT, RIGHT, RIGHT2, TITLE, SUB_RIGHT, SECOND_RIGHT, SEARCH_CANCEL, SEARCH_UP, SEARCH_DOWN, DELETE_KEYWORD
	}

	private TextView leftTxtVw;
	private ImageView leftImgVw;
	private TextView rightTxtVw;
	private TextView rightTxtVw2;
	private ImageView rightImgVw;
	private ImageView rightImgVw2;
	private ImageView leftNewImgVw;
	private ImageView rightNewImgVw;
	private ImageView titleImgVw;
	private TextView titleTxtVw;
	private ProgressBar leftProgressBar;
	private ProgressBar rightProgressBar;

	/**
	 * Optional receiver of title events; every dispatch checks it for null, so with no listener
	 * clicks are silently dropped.
	 */
	private onTitleClickListener onTitleClickListener;

	private LinearLayout searchButtonLayout;
	private LinearLayout barcodeButtonLayout;

	private RelativeLayout mainLayout;
	private RelativeLayout searchLayout;
	/**
	 * Fetched on first use by either visibleMainLayout or visibleSearchLayout and reused
	 * afterwards.
	 */
	private InputMethodManager imm;

	public interface onTitleClickListener {
		void onClick(TYPE type);

		void onSearch(TextView editText);
	}

	public NvViewTitle(Context context) {
		super(context);
	}

	public NvViewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Nothing is set up here; all view wiring waits until initialize runs from setImplTitle.
	 */
	@Override
	public void onViewCreated(Context context, AttributeSet attrs, int defStyle) {
	}

	public void setImplTitle(NvImplementTitle implementTitle) {
		mNvImplementTitle = implementTitle;

		initialize();
	}

	/**
	 * Applies every setting from mNvImplementTitle and then attaches this object to each clickable
	 * child and to the search field. Calling it again reapplies the settings and replaces the same
	 * listeners, so repeated calls do not stack handlers.
	 */
	public void initialize() {
		setLeftImageView(mNvImplementTitle.getLeftBtnType());
		setRightImageView(mNvImplementTitle.getRightBtnType());
		setLeftTextView(mNvImplementTitle.getLeftBtnText());
		setRightTextView(mNvImplementTitle.getRightBtnText());
		setRightTextView2(mNvImplementTitle.getRightBtnText2());
		setSearchButton(mNvImplementTitle.getSearchMode());
		setBarcodeButton(mNvImplementTitle.getBarcodeMode());
		setOnTitleClickListener(mNvImplementTitle.getOnTitleClickListener());

		findViewById(R.id.view_title_left_view).setOnClickListener(this);
		findViewById(R.id.view_title_right_view).setOnClickListener(this);
		findViewById(R.id.view_title_right_view2).setOnClickListener(this);

		findViewById(R.id.view_title_right_sub_view).setOnClickListener(this);
		findViewById(R.id.view_title_right_second_view).setOnClickListener(this);
		findViewById(R.id.view_title_image).setOnClickListener(this);
		findViewById(R.id.view_title_text).setOnClickListener(this);
		findViewById(R.id.view_title_search_left_view).setOnClickListener(this);
		findViewById(R.id.view_title_search_right_view).setOnClickListener(this);
		findViewById(R.id.view_title_search_up_layout).setOnClickListener(this);
		findViewById(R.id.view_title_search_down_layout).setOnClickListener(this);
		findViewById(R.id.view_title_search_delete_btn).setOnClickListener(this);
		((EditText) findViewById(R.id.view_title_search_edit_text)).setOnEditorActionListener(this);
	}

	/**
	 * Any text that StringUtil.isNotEmpty rejects clears the label rather than leaving the
	 * previous text.
	 */
	public void setLeftTextView(String text) {
		if (StringUtil.isNotEmpty(text)) {
			getLeftTxtVw().setText(text);
		} else {
			getLeftTxtVw().setText("");
		}
	}

	public void setRightTextView(String text) {
		if (StringUtil.isNotEmpty(text)) {
			getRightTxtVw().setText(text);
		} else {
			getRightTxtVw().setText("");
		}
	}

	/**
	 * Unlike the other two labels, this one is also set to GONE when empty, so it takes no room in
	 * the bar.
	 */
	public void setRightTextView2(String text) {
		if (StringUtil.isNotEmpty(text)) {
			getRightTxtVw2().setVisibility(View.VISIBLE);
			getRightTxtVw2().setText(text);
		} else {
			getRightTxtVw2().setVisibility(View.GONE);
			getRightTxtVw2().setText("");
		}
	}

	/**
	 * The spinner and the "new" badge are reset to GONE first, so a previous LOADING or
	 * NEW_HOME_SLIDE state does not linger. Null and NONE clear the image. A value with no branch
	 * here, such as NEW_INVITE, leaves the previous image in place while still hiding badge and
	 * spinner.
	 */
	public void setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE side_BTN_IMG_TYPE) {
		// default
		getLeftProgressBar().setVisibility(View.GONE);
		getLeftNewImgVw().setVisibility(View.GONE);

		if (side_BTN_IMG_TYPE != null && side_BTN_IMG_TYPE != NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE) {
			if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.ADD) {
				getLeftImgVw().setImageResource(R.drawable.action_title_btn_added);

			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK) {
				getLeftImgVw().setImageResource(R.drawable.action_title_btn_back);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.CONFIRM) {
				getLeftImgVw().setImageResource(R.drawable.action_title_btn_confirm);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.MENU) {
				getLeftImgVw().setImageResource(R.drawable.action_title_btn_menu);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.REFRESH) {
				getLeftImgVw().setImageResource(R.drawable.action_title_btn_refresh);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.LOADING) {
				// LOADING shows only the spinner, so the image is cleared instead of kept.
				getLeftImgVw().setImageDrawable(null);
				getLeftProgressBar().setVisibility(View.VISIBLE);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.HOME) {
				getLeftImgVw().setImageResource(R.drawable.action_title_btn_home);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.INVITE) {
				getLeftImgVw().setImageResource(R.drawable.title_invite_btn);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.HOME_SLIDE) {
				getLeftImgVw().setImageResource(R.drawable.action_title_btn_slide);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.NEW_HOME_SLIDE) {
				// Same image as HOME_SLIDE; the only difference is the visible badge.
				getLeftImgVw().setImageResource(R.drawable.action_title_btn_slide);
				getLeftNewImgVw().setVisibility(View.VISIBLE);
			}
		} else {
			getLeftImgVw().setImageDrawable(null);
		}
	}

	/**
	 * Defaults are restored first: the main right image is shown, the second image, spinner and
	 * badge are hidden. This lets a switch from INVITE back to, say, MENU show the main image
	 * again. NEW_HOME_SLIDE has no branch here, so it keeps whatever image was set before.
	 */
	public void setRightImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE side_BTN_IMG_TYPE) {
		// default
		getRightImgVw().setVisibility(View.VISIBLE);
		getRightImgVw2().setVisibility(View.GONE);
		getRightProgressBar().setVisibility(View.GONE);
		getRightNewImgVw().setVisibility(View.GONE);

		if (side_BTN_IMG_TYPE != null && side_BTN_IMG_TYPE != NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE) {
			if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.ADD) {
				getRightImgVw().setImageResource(R.drawable.action_title_btn_added);

			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK) {
				getRightImgVw().setImageResource(R.drawable.action_title_btn_back);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.CONFIRM) {
				getRightImgVw().setImageResource(R.drawable.action_title_btn_confirm);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.MENU) {
				getRightImgVw().setImageResource(R.drawable.action_title_btn_menu);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.REFRESH) {
				getRightImgVw().setImageResource(R.drawable.action_title_btn_refresh);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.LOADING) {
				getRightImgVw().setImageDrawable(null);
				getRightProgressBar().setVisibility(View.VISIBLE);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.HOME) {
				getRightImgVw().setImageResource(R.drawable.action_title_btn_home);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.INVITE) {
				// Invite uses the second right image view instead of the main one, so the main one
				// is hidden.
				getRightImgVw().setVisibility(View.GONE);
				getRightImgVw2().setVisibility(View.VISIBLE);
				getRightImgVw2().setImageResource(R.drawable.title_invite_btn);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.NEW_INVITE) {
				getRightImgVw().setVisibility(View.GONE);
				getRightImgVw2().setVisibility(View.VISIBLE);
				getRightImgVw2().setImageResource(R.drawable.title_invite_btn);
				// NEW_INVITE is INVITE plus the visible badge.
				getRightNewImgVw().setVisibility(View.VISIBLE);
			} else if (side_BTN_IMG_TYPE == NvImplementTitle.SIDE_BTN_IMG_TYPE.HOME_SLIDE) {
				getRightImgVw().setImageResource(R.drawable.action_title_btn_slide);
			}
		} else {
			getRightImgVw().setImageDrawable(null);
		}
	}

	// 일반 상태로 설정하기
	public void visibleMainLayout() {
		if (getMainLayout().getVisibility() == View.GONE) {
			getMainLayout().setVisibility(View.VISIBLE);
		}

		if (getSearchLayout().getVisibility() == View.VISIBLE) {
			getSearchLayout().setVisibility(View.GONE);
		}

		if (imm == null) {
			imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.view_title_search_edit_text)).getWindowToken(), 0);
	}

	// 검색 상태로 설정하기
	public void visibleSearchLayout() {
		if (getMainLayout().getVisibility() == View.VISIBLE) {
			getMainLayout().setVisibility(View.GONE);
		}

		if (getSearchLayout().getVisibility() == View.GONE) {
			getSearchLayout().setVisibility(View.VISIBLE);
		}

		((EditText) findViewById(R.id.view_title_search_edit_text)).setText("");
		((EditText) findViewById(R.id.view_title_search_edit_text)).requestFocus();

		if (imm == null) {
			imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		imm.showSoftInput(((EditText) findViewById(R.id.view_title_search_edit_text)), InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Same lazy pattern as the other getters: the first call looks the view up by id, later calls
	 * return the cached field. If the id is absent, findViewById yields null and the getter keeps
	 * retrying on each call.
	 */
	public RelativeLayout getMainLayout() {
		if (mainLayout == null) {
			mainLayout = (RelativeLayout) findViewById(R.id.view_title_main_layout);
		}

		return mainLayout;
	}

	public RelativeLayout getSearchLayout() {
		if (searchLayout == null) {
			searchLayout = (RelativeLayout) findViewById(R.id.view_title_search_layout);
		}

		return searchLayout;
	}

	/**
	 * The search button is the view_title_right_sub_view container, so tapping it reports
	 * SUB_RIGHT.
	 */
	public void setSearchButton(boolean searchMode) {
		if (searchMode) {
			getSearchModeVw().setVisibility(View.VISIBLE);
		} else {
			getSearchModeVw().setVisibility(View.GONE);
		}
	}

	public LinearLayout getSearchModeVw() {
		if (searchButtonLayout == null) {
			searchButtonLayout = (LinearLayout) findViewById(R.id.view_title_right_sub_view);
		}

		return searchButtonLayout;
	}

	/**
	 * The barcode button is the view_title_right_second_view container, whose taps report
	 * SECOND_RIGHT.
	 */
	public void setBarcodeButton(boolean barcodeMode) {
		if (barcodeMode) {
			getBarcodeVw().setVisibility(View.VISIBLE);
		} else {
			getBarcodeVw().setVisibility(View.GONE);
		}
	}

	public LinearLayout getBarcodeVw() {
		if (barcodeButtonLayout == null) {
			barcodeButtonLayout = (LinearLayout) findViewById(R.id.view_title_right_second_view);
		}

		return barcodeButtonLayout;
	}

	/**
	 * Only ever shows the barcode button; hiding it requires setBarcodeButton(false).
	 */
	public void visibleBarcodeVw() {
		if (getBarcodeVw().getVisibility() == View.GONE) {
			getBarcodeVw().setVisibility(View.VISIBLE);
		}
	}

	public ImageView getLeftImgVw() {
		if (leftImgVw == null) {
			leftImgVw = (ImageView) findViewById(R.id.view_title_left_img);
		}

		return leftImgVw;
	}

	public ImageView getLeftNewImgVw() {
		if (leftNewImgVw == null) {
			leftNewImgVw = (ImageView) findViewById(R.id.view_title_left_new_img);
		}

		return leftNewImgVw;
	}

	public TextView getLeftTxtVw() {
		if (leftTxtVw == null) {
			leftTxtVw = (TextView) findViewById(R.id.view_title_left_text);
		}

		return leftTxtVw;
	}

	public ImageView getRightImgVw() {
		if (rightImgVw == null) {
			rightImgVw = (ImageView) findViewById(R.id.view_title_right_img);
		}

		return rightImgVw;
	}

	public ImageView getRightImgVw2() {
		if (rightImgVw2 == null) {
			rightImgVw2 = (ImageView) findViewById(R.id.view_title_right_img2);
		}

		return rightImgVw2;
	}

	public ImageView getRightNewImgVw() {
		if (rightNewImgVw == null) {
			rightNewImgVw = (ImageView) findViewById(R.id.view_title_right_new_img);
		}

		return rightNewImgVw;
	}

	public TextView getRightTxtVw() {
		if (rightTxtVw == null) {
			rightTxtVw = (TextView) findViewById(R.id.view_title_right_text);
		}

		return rightTxtVw;
	}

	public TextView getRightTxtVw2() {
		if (rightTxtVw2 == null) {
			rightTxtVw2 = (TextView) findViewById(R.id.view_title_right_text2);
		}

		return rightTxtVw2;
	}

	public TextView getTitleTxtVw() {
		if (titleTxtVw == null) {
			titleTxtVw = (TextView) findViewById(R.id.view_title_text);
		}

		return titleTxtVw;
	}

	public ImageView getTitleImgVw() {
		if (titleImgVw == null) {
			titleImgVw = (ImageView) findViewById(R.id.view_title_image);
		}

		return titleImgVw;
	}

	public ProgressBar getRightProgressBar() {
		if (rightProgressBar == null) {
			rightProgressBar = (ProgressBar) findViewById(R.id.view_title_right_progress);
		}

		return rightProgressBar;
	}

	public ProgressBar getLeftProgressBar() {
		if (leftProgressBar == null) {
			leftProgressBar = (ProgressBar) findViewById(R.id.view_title_left_progress);
		}

		return leftProgressBar;
	}

	/**
	 * The null checks make every setTitle overload a no-op when the layout has no matching view.
	 */
	public void setTitle(Spanned spanned) {
		if (getTitleTxtVw() != null) {
			getTitleTxtVw().setText(spanned);
		}
	}

	public void setTitle(String str) {
		if (getTitleTxtVw() != null) {
			getTitleTxtVw().setText(str);
		}
	}

	/**
	 * This overload treats the int as a drawable for the title image's background, not as a string
	 * resource, so it never changes the title text.
	 */
	public void setTitle(int titleImgResId) {
		if (getTitleImgVw() != null) {
			getTitleImgVw().setBackgroundResource(titleImgResId);
		}
	}

	public void setOnTitleClickListener(onTitleClickListener onTitleClickListener) {
		this.onTitleClickListener = onTitleClickListener;
	}

	public onTitleClickListener getOnTitleClickListener() {
		return onTitleClickListener;
	}

	/**
	 * Main-bar ids forward their TYPE directly. The search-bar ids forward only while the search
	 * layout is visible, which ignores taps on a hidden bar.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.view_title_left_view) {
			if (getOnTitleClickListener() != null) {
				getOnTitleClickListener().onClick(TYPE.LEFT);
			}
		} else if (v.getId() == R.id.view_title_right_view) {
			if (getOnTitleClickListener() != null) {
				getOnTitleClickListener().onClick(TYPE.RIGHT);
			}
		} else if (v.getId() == R.id.view_title_right_view2) {
			if (getOnTitleClickListener() != null) {
				getOnTitleClickListener().onClick(TYPE.RIGHT2);
			}
		} else if (v.getId() == R.id.view_title_image || v.getId() == R.id.view_title_text) {
			if (getOnTitleClickListener() != null) {
				getOnTitleClickListener().onClick(TYPE.TITLE);
			}
		} else if (v.getId() == R.id.view_title_right_sub_view) {
			if (getOnTitleClickListener() != null) {
				getOnTitleClickListener().onClick(TYPE.SUB_RIGHT);
			}
		} else if (v.getId() == R.id.view_title_right_second_view) {
			if (getOnTitleClickListener() != null) {
				getOnTitleClickListener().onClick(TYPE.SECOND_RIGHT);
			}
		} else if (v.getId() == R.id.view_title_search_left_view) {
			if (getOnTitleClickListener() != null && getSearchLayout().getVisibility() == View.VISIBLE) {
				getOnTitleClickListener().onClick(TYPE.SEARCH_CANCEL);
			}
		} else if (v.getId() == R.id.view_title_search_up_layout) {
			if (getOnTitleClickListener() != null && getSearchLayout().getVisibility() == View.VISIBLE) {
				getOnTitleClickListener().onClick(TYPE.SEARCH_UP);
			}
		} else if (v.getId() == R.id.view_title_search_down_layout) {
			if (getOnTitleClickListener() != null && getSearchLayout().getVisibility() == View.VISIBLE) {
				getOnTitleClickListener().onClick(TYPE.SEARCH_DOWN);
			}
		} else if (v.getId() == R.id.view_title_search_delete_btn) {
			if (getOnTitleClickListener() != null && getSearchLayout().getVisibility() == View.VISIBLE) {
				// The listener is notified before the field is cleared, so it can still read the
				// old keyword. With no listener set, the field is not cleared at all.
				getOnTitleClickListener().onClick(TYPE.DELETE_KEYWORD);
				((EditText) findViewById(R.id.view_title_search_edit_text)).setText("");

			}
		}
	}

	/**
	 * Only IME_ACTION_SEARCH from a visible search bar is consumed (returns true) and passed to
	 * onSearch with the edited TextView. Any other action returns false, so the system's default
	 * handling still runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (getOnTitleClickListener() != null && getSearchLayout().getVisibility() == View.VISIBLE) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				getOnTitleClickListener().onSearch(v);

				return true;
			}
		}

		return false;
	}

	/**
	 * The base class receives view_common_title through this method as the default layout
	 * resource.
	 */
	@Override
	public int getDefaultViewResId() {
		return R.layout.view_common_title;
	}
}
