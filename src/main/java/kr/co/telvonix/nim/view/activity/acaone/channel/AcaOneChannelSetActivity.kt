/*
 * Shows three toggles (pin to top, push, show writer) that start as false, true and true, and
 * hands their states back to the caller. The states go in a Bundle stored under
 * Navigator.EXTRA_BUNDLE with RESULT_OK, whether the user leaves by the title bar's back button or
 * by system back. AcaOneChannelInsertActivity reads these keys in its launcher callback and keeps
 * them for the post request.
 */
package kr.co.telvonix.nim.view.activity.acaone.channel

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.ToggleButton

import kr.co.telvonix.network.common.LogUtil
import kr.co.telvonix.nim.R
import kr.co.telvonix.nim.view.base.NvActivityBase
import kr.co.telvonix.nim.view.base.NvViewTitle
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle
import kr.co.telvonix.nim.view.navigation.Navigator

/**
 * 알림글 설정 화면
 */
class AcaOneChannelSetActivity : NvActivityBase(), NvImplementTitle {
    override fun getSearchMode(): Boolean = false

    override fun getBarcodeMode(): Boolean = false
    private var isFixTopToggle: ToggleButton? = null
    private var isAppPushToggle: ToggleButton? = null
    private var isOpenWriterToggle: ToggleButton? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.acaone_channel_set_main
    }

    /**
     * The toggles are set to fixed values every time the screen opens, not to the values chosen
     * last time, so reopening the screen shows false, true, true again.
     */
    override fun initializeView() {

        setTitle("알림글 설정");
        isFixTopToggle = findViewById(R.id.acaone_channel_set_fix_toggle)
        isFixTopToggle?.setChecked(false)

        isAppPushToggle = findViewById(R.id.acaone_channel_set_push_toggle)
        isAppPushToggle?.setChecked(true)

        isOpenWriterToggle = findViewById(R.id.acaone_channel_set_writer_open_toggle)
        isOpenWriterToggle?.setChecked(true)
    }

    override fun getLeftBtnType(): NvImplementTitle.SIDE_BTN_IMG_TYPE? {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK
    }

    override fun getRightBtnType(): NvImplementTitle.SIDE_BTN_IMG_TYPE? {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE
    }

    override fun getLeftBtnText(): String? {
        return ""
    }

    override fun getRightBtnText(): String? {
        return ""
    }

    override fun getRightBtnText2(): String? {
        return ""
    }

    override fun getOnTitleClickListener(): NvViewTitle.onTitleClickListener? {
        return object : NvViewTitle.onTitleClickListener {
            override fun onSearch(v: TextView?) {
            }

            /**
             * Only LEFT does anything. It puts each toggle that was found into the bundle, sets
             * RESULT_OK with it and finishes; a key left out reads as false on the receiving side.
             */
            override fun onClick(type: NvViewTitle.TYPE?) {

                if (type == NvViewTitle.TYPE.LEFT) {
                    val intent = Intent()
                    val bundle = Bundle()
                    if (isFixTopToggle != null)
                        bundle.putBoolean(Navigator.BUNDLE_CHANNEL_FIX_TOP, isFixTopToggle!!.isChecked);
                    if (isAppPushToggle != null)
                        bundle.putBoolean(Navigator.BUNDLE_CHANNEL_IS_PUSH, isAppPushToggle!!.isChecked);
                    if (isOpenWriterToggle != null)
                        bundle.putBoolean(Navigator.BUNDLE_CHANNEL_IS_OPEN_WRITER, isOpenWriterToggle!!.isChecked);
                    intent.putExtra(Navigator.EXTRA_BUNDLE, bundle)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * System back returns the same bundle as the title bar's back button. setResult runs before
     * super.onBackPressed so the result is in place before the activity finishes.
     */
    override fun onBackPressed() {
        val intent = Intent()
        val bundle = Bundle()
        LogUtil.e(LOG_TAG, "isFixTopToggle = {}", isFixTopToggle?.isChecked)
        LogUtil.e(LOG_TAG, "isAppPushToggle = {}", isAppPushToggle?.isChecked)
        LogUtil.e(LOG_TAG, "isOpenWriterToggle = {}", isOpenWriterToggle?.isChecked)
        if (isFixTopToggle != null)
            bundle.putBoolean(Navigator.BUNDLE_CHANNEL_FIX_TOP, isFixTopToggle!!.isChecked);
        if (isAppPushToggle != null)
            bundle.putBoolean(Navigator.BUNDLE_CHANNEL_IS_PUSH, isAppPushToggle!!.isChecked);
        if (isOpenWriterToggle != null)
            bundle.putBoolean(Navigator.BUNDLE_CHANNEL_IS_OPEN_WRITER, isOpenWriterToggle!!.isChecked);
        intent.putExtra(Navigator.EXTRA_BUNDLE, bundle)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }
}
