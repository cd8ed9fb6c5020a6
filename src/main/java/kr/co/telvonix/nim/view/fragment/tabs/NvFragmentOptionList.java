/*
 * Builds the options tab from three rows that share one item layout, setting each row's icon and
 * label. The profile and settings rows start their activities on tap, while the notice row only
 * gets its icon and label, with no click listener.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.NvActivityMyProfileEdit;
import kr.co.telvonix.nim.view.activity.NvActivitySetting;
import kr.co.telvonix.nim.view.base.NvFragmentBase;

public class NvFragmentOptionList extends NvFragmentBase<NvActivityMainTabs>
{
    /**
     * Set in onAttachActivity; it serves as the Intent context for both activity launches.
     */
    private NvActivityMainTabs mMainTabsActivity;


    @Override
    protected void onAttachActivity(NvActivityMainTabs activity)
    {
        mMainTabsActivity = activity;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.main_tabs_option_list;
    }

    @Override
    public void initializeView(View v)
    {
        // Each row includes the same item layout, so the row is found by its own id first and then
        // the shared inner ids are looked up inside it.
        View option_profile = v.findViewById(R.id.main_option_item_profile);
        // The click listener goes on the inner layout rather than the row view.
        RelativeLayout option_profile_llayout = (RelativeLayout)option_profile.findViewById(R.id.main_option_item_layout);
        ImageView option_profile_image = (ImageView)option_profile.findViewById(R.id.main_option_item_image);
        TextView option_profile_text = (TextView)option_profile.findViewById(R.id.main_option_item_text);
        option_profile_image.setImageResource(R.drawable.menu_option_item_profile);
        option_profile_text.setText("내 프로필");
        option_profile_llayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the profile edit screen on top of the tabs activity.
                Intent i = new Intent(mMainTabsActivity, NvActivityMyProfileEdit.class);
                startActivity(i);
            }
        });

        View option_setting = v.findViewById(R.id.main_option_item_setting);
        RelativeLayout option_setting_llayout = (RelativeLayout)option_setting.findViewById(R.id.main_option_item_layout);
        ImageView option_setting_image = (ImageView)option_setting.findViewById(R.id.main_option_item_image);
        TextView option_setting_text = (TextView)option_setting.findViewById(R.id.main_option_item_text);
        option_setting_image.setImageResource(R.drawable.menu_option_item_setting);
        option_setting_text.setText("설정");
        option_setting_llayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the settings screen the same way.
                Intent i = new Intent(mMainTabsActivity, NvActivitySetting.class);
                startActivity(i);
            }
        });


        // Built like the other two rows, but no listener is attached, so tapping it does nothing.
        View option_notice = v.findViewById(R.id.main_option_item_notice);
        RelativeLayout option_notice_llayout = (RelativeLayout)option_notice.findViewById(R.id.main_option_item_layout);
        ImageView option_notice_image = (ImageView)option_notice.findViewById(R.id.main_option_item_image);
        TextView option_notice_text = (TextView)option_notice.findViewById(R.id.main_option_item_text);
        option_notice_image.setImageResource(R.drawable.menu_option_item_notice);
        option_notice_text.setText("공지사항");

    }
}
