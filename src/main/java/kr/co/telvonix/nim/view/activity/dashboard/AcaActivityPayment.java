/*
 * Hosts the payment fragment for one student and reloads its list when a result comes back to this
 * activity. Setup follows the payment-history screen: the company code from app config and the
 * "StudentInfo" extra go into the fragment's arguments, and the fragment replaces the payment_main
 * container. onActivityResult relies on acaFragmentPayment having been set by initializeView; on
 * RESULT_OK it reloads the fragment's list from a URL in the returned data or from a default list
 * path.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaFragmentDashBoard;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentPayment;

/**
 *	결제 화면
 */
public class AcaActivityPayment extends NvActivityBase implements NvImplementTitle, View.OnClickListener {

	private HttpRegisterUserInfo.StudentInfo selectStudentInfo;
	private String companyCode = null;
	/**
	 * Kept so onActivityResult can call loadPayList on the instance that was committed.
	 */
	private AcaFragmentPayment acaFragmentPayment;

	@Override
	public void initializeView() {
		companyCode = AppConfigStorage.getInstance().getCompanyCode();
		selectStudentInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
		// As in the history screen, finish() does not end this method, so the fragment is still
		// built and committed after the toast.
		if (companyCode == null) {
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
			finish();
		}
		if (selectStudentInfo == null) {
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
			finish();
		} else {
			setTitle("결제(" + selectStudentInfo.getName() + ")");
		}
		acaFragmentPayment = new AcaFragmentPayment();
		Bundle bundle = new Bundle();
		bundle.putString(AcaFragmentDashBoard.COMPANY_CODE, companyCode);
		bundle.putSerializable(AcaFragmentDashBoard.STUDENT_INFO, selectStudentInfo);
		acaFragmentPayment.setArguments(bundle);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.payment_main, acaFragmentPayment);
		t.commit();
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
	public int getLayoutResourceId() {
		return R.layout.payment_main_frame;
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
	public SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return SIDE_BTN_IMG_TYPE.BACK;
	}

	@Override
	public SIDE_BTN_IMG_TYPE getRightBtnType() {
		return null;
	}

	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		return new NvViewTitle.onTitleClickListener() {
			@Override
			public void onClick(NvViewTitle.TYPE type) {
				if (type == NvViewTitle.TYPE.LEFT) {
					finish();
				}
			}

			@Override
			public void onSearch(TextView searchText) {

			}
		};
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other non-OK results leave the list as it is and set no result.
		if (resultCode != RESULT_OK) {
			return;
		}
		// With data, this screen also reports RESULT_OK to its own caller, then reloads using the
		// "refreshUrl" extra when it is non-empty.
		if (data != null) {
			setResult(RESULT_OK);
			String url = data.getStringExtra("refreshUrl");
			if (StringUtil.isNotEmpty(url)) {
				acaFragmentPayment.loadPayList(url);
			} else {
				// A null or empty refreshUrl falls back to the default list path list.aspx?p_t=MA.
				acaFragmentPayment.loadPayList("list.aspx?p_t=MA");
			}
		} else {
			// Without data the list is reloaded from the default path, but no result is set for
			// this screen's caller.
			acaFragmentPayment.loadPayList("list.aspx?p_t=MA");
		}
	}
}
