/*
 * Builds the etc tab from main_tab_etc and wires its one button: a tap on ect_anlay_btn starts
 * AcaActivityAnalyList.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.analy.AcaActivityAnalyList;
import kr.co.telvonix.nim.view.base.NvFragmentBase;

public class AcaFragmentEtc extends NvFragmentBase<NvActivityMainTabs> implements View.OnClickListener {

    private NvActivityMainTabs mMainTabsActivity;

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_tab_etc;
    }

    @Override
    protected void onAttachActivity(NvActivityMainTabs activity) {
        mMainTabsActivity = activity;
    }

    @Override
    public void initializeView(View rootView) {

        RelativeLayout btnAnaly = rootView.findViewById(R.id.ect_anlay_btn);
        btnAnaly.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ect_anlay_btn) {
            Intent intent = new Intent(getActivity(),AcaActivityAnalyList.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the list activity is already in the task, the
            // activities above it are finished so it comes back to the top, rather than a second
            // copy being stacked over them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
