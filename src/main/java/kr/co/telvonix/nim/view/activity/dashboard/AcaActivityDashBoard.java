/*
 * Hosts the dashboard fragment for one selected student. initializeView takes the company code
 * from stored config and the student from the intent, titles the screen with the student's name,
 * and hands both to a new AcaFragmentDashBoard through its argument bundle before placing it in
 * the dashboard_main container. The activity itself only handles the back button.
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

/**
 * Implements the fragment's listener interface so the fragment can call back into this activity.
 */
public class AcaActivityDashBoard extends NvActivityBase
  implements NvImplementTitle
  , View.OnClickListener
  , AcaFragmentDashBoard.OnDashBoardListener
{
  //member data
  //----------------------------------------------------------------------------------------------
  private AcaFragmentDashBoard acaFragmentDashBoard;
  
  /**
   * Company code passed to the fragment; null when the stored config has none.
   */
  private String companyCode = null;
  /**
   * Student chosen on the previous screen, read from the "StudentInfo" extra.
   */
  private HttpRegisterUserInfo.StudentInfo selectStudentInfo;
  //==============================================================================================
  
  
  
  //초기화
  //----------------------------------------------------------------------------------------------
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
  
  }
  
  @Override
  public void initializeView() {
    companyCode = AppConfigStorage.getInstance().getCompanyCode();
    selectStudentInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
    
    // A missing company code or student shows an error toast and asks the activity to finish.
    if(companyCode == null){
      //업체코드가 없습니다.
      ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
      finish();
    }
  
    if(selectStudentInfo == null){
      //학생정보가 없습니다.
      ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
      finish();
    }else{
      setTitle("학원생활(" + selectStudentInfo.getName() + ")");
    }
  
    acaFragmentDashBoard = new AcaFragmentDashBoard();
    Bundle bundle = new Bundle();
    // The keys are the fragment's own constants, so the fragment reads them back under the same
    // names.
    bundle.putString(AcaFragmentDashBoard.COMPANY_CODE, companyCode);
    bundle.putSerializable(AcaFragmentDashBoard.STUDENT_INFO, selectStudentInfo);
    acaFragmentDashBoard.setArguments(bundle);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // replace swaps out any fragment already in the container, so running this again does not
    // stack dashboards.
    transaction.replace(R.id.dashboard_main, acaFragmentDashBoard);
  
    // commit schedules the transaction; the fragment is attached on a later pass of the main
    // thread, not immediately.
    transaction.commit();
  
  }
  //==============================================================================================
  
  //액션
  //----------------------------------------------------------------------------------------------
  
  @Override
  public void messageFromChildFragment(String action) {
  
  }
  
  @Override
  public void onClick(View v) {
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
  public boolean getBarcodeMode() {
    return false;
  }
  
  /**
   * Only the left back button reacts, closing the screen; the search hook does nothing.
   */
  @Override
  public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
    return new NvViewTitle.onTitleClickListener() {
      @Override
      public void onClick(NvViewTitle.TYPE type) {
        if(type == NvViewTitle.TYPE.LEFT) {
          finish();
        }
      }
  
      @Override
      public void onSearch(TextView search_text) {
      
      }
    };
  }
  
  @Override
  public int getLayoutResourceId() {
    return R.layout.dashboard_main_frame;
  }
  //==============================================================================================
}
