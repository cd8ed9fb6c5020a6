/*
 * Shows a screen titled 대상 whose behavior sits entirely in the title-bar callbacks the base class
 * asks for. Back closes it, and 완료 closes it with a success result, so the caller can tell
 * confirmation from dismissal.
 */
package kr.co.telvonix.nim.view.activity.acaone.channel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import kr.co.telvonix.nim.R
import kr.co.telvonix.nim.view.base.NvActivityBase
import kr.co.telvonix.nim.view.base.NvViewTitle
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle
import kr.co.telvonix.nim.view.navigation.Navigator

class AcaOneChannelTargetActivity : NvActivityBase(), NvImplementTitle {
    override fun getLayoutResourceId(): Int = R.layout.acaone_channel_target_main

    override fun initializeView() {
        setTitle("대상")
    }

    /**
     * The left side shows the BACK image with empty text, and the right side shows 완료 as text with
     * image type NONE.
     */
    override fun getLeftBtnText(): String? {
        return ""
    }

    override fun getLeftBtnType(): NvImplementTitle.SIDE_BTN_IMG_TYPE? {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK
    }

    override fun getRightBtnText(): String? {
        return "완료"
    }

    override fun getRightBtnText2(): String? {
        return ""
    }

    override fun getRightBtnType(): NvImplementTitle.SIDE_BTN_IMG_TYPE? {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE
    }

    override fun getBarcodeMode(): Boolean {
        return false
    }

    override fun getSearchMode(): Boolean {
        return false
    }

    override fun getOnTitleClickListener(): NvViewTitle.onTitleClickListener? {
        return object : NvViewTitle.onTitleClickListener {
            override fun onClick(type: NvViewTitle.TYPE?) {
                // LEFT finishes without calling setResult, so the caller gets Android's default
                // canceled result. Any other type, including null, is ignored.
                if (type === NvViewTitle.TYPE.LEFT) {
                    finish()
                } else if (type === NvViewTitle.TYPE.RIGHT) {
                    // The result carries an empty Bundle under Navigator.EXTRA_BUNDLE, so a caller
                    // reading that extra gets a non-null bundle with no entries.
                    val intent = Intent()
                    val bundle = Bundle()
                    intent.putExtra(Navigator.EXTRA_BUNDLE, bundle)

                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

            override fun onSearch(v: TextView?) {

            }
        }
    }
}
