/*
 * Hosts the payment-history fragment for one student. initializeView reads the company code from
 * app config and the "StudentInfo" extra, puts the student's name in the title, and passes both
 * values to a new AcaFragmentPayHistory through its argument bundle under AcaFragmentDashBoard's
 * keys before placing it in the payment_main container. The title bar has only a back button,
 * which closes the screen.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaFragmentDashBoard;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaFragmentPayHistory;

/**
 *	납입 이력 화면
 */
public class AcaActivityPayHistory extends NvActivityBase implements NvImplementTitle, View.OnClickListener {

	/**
	 * Student chosen by the caller; the fragment receives the same object through its arguments.
	 */
	private HttpRegisterUserInfo.StudentInfo selectStudentInfo;
	private String companyCode = null;
	private AcaFragmentPayHistory acaFragmentPayHistory;

	@Override
	public void initializeView() {
		companyCode = AppConfigStorage.getInstance().getCompanyCode();
		selectStudentInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
		// A missing company code or student shows an error toast and calls finish(); finish() does
		// not return from this method, so the fragment below is still created with the values
		// read.
		if (companyCode == null) {
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
			finish();
		}
		if (selectStudentInfo == null) {
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
			finish();
		} else {
			setTitle("납입이력(" + selectStudentInfo.getName() + ")");
		}
		acaFragmentPayHistory = new AcaFragmentPayHistory();
		Bundle bundle = new Bundle();
		bundle.putString(AcaFragmentDashBoard.COMPANY_CODE, companyCode);
		bundle.putSerializable(AcaFragmentDashBoard.STUDENT_INFO, selectStudentInfo);
		acaFragmentPayHistory.setArguments(bundle);
		// replace leaves only this fragment in the payment_main container.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.payment_main, acaFragmentPayHistory);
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
		// Uses the same payment_main_frame layout as the payment screen; it must contain the
		// payment_main container.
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
}
