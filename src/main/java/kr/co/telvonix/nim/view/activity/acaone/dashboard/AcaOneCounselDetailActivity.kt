/*
 * Shows one counsel record, first filling the date, content and writer from the CounselInfo passed
 * in the intent bundle, then asking the server for that record's detail by counselId. A successful
 * response overwrites those three fields and fills in the target group text, which is not
 * available from the passed record. The TextView fields are looked up in initializeView and later
 * written by the response callback, so the request is sent only after they are assigned.
 */
package kr.co.telvonix.nim.view.activity.acaone.dashboard

import android.annotation.SuppressLint
import android.widget.TextView
import com.google.api.client.http.HttpHeaders
import kr.co.telvonix.bizlogic.network.AcaRequestUtil
import kr.co.telvonix.bizlogic.network.RequestContents
import kr.co.telvonix.bizlogic.network.RequestHttpClient
import kr.co.telvonix.bizlogic.storage.AcaStorage
import kr.co.telvonix.network.http.acaone.AcaOneCounselDetail
import kr.co.telvonix.network.http.acaone.AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo
import kr.co.telvonix.network.http.domain.HttpErrorDomain
import kr.co.telvonix.nim.R
import kr.co.telvonix.nim.view.base.NvActivityBase
import kr.co.telvonix.nim.view.base.NvViewTitle.TYPE
import kr.co.telvonix.nim.view.base.NvViewTitle.onTitleClickListener
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle.SIDE_BTN_IMG_TYPE
import kr.co.telvonix.nim.view.navigation.Navigator

class AcaOneCounselDetailActivity : NvActivityBase(), NvImplementTitle {

    /**
     * Record handed over from the list screen; its counselId selects which detail to fetch.
     */
    lateinit var counselInfo : CounselInfo
    var dateText : TextView? = null
    var targetText : TextView? = null
    var contentText : TextView? = null
    var writerText : TextView? = null


    @SuppressLint("SetTextI18n")
    override fun initializeView() {

        setTitle("상담 상세")

        val bundle = intent.getBundleExtra(Navigator.EXTRA_BUNDLE)
        // The non-null cast needs the bundle and the counsel extra; a missing one throws here.
        counselInfo = bundle?.getSerializable(Navigator.BUNDLE_COUNSEL) as CounselInfo



        dateText = findViewById(R.id.acaone_counsel_detail_date_text)
        dateText?.text = counselInfo.counselDate

        // Left blank until the server response arrives, since the passed record is not used for
        // the target group.
        targetText = findViewById(R.id.acaone_counsel_detail_target_text)

        contentText = findViewById(R.id.acaone_counsel_detail_content_text)
        contentText?.text = counselInfo.counselContent

        writerText = findViewById(R.id.acaone_counsel_detail_writer_text)
        writerText?.text = "상담: " + counselInfo.writerName

        // Sent last so every TextView field is already assigned when the callback writes to it.
        requestCounselDetail(counselInfo)
    }

    fun requestCounselDetail(counselInfo: CounselInfo) {

        // The id is sent as a string; only the counsel id goes into the detail request.
        val requestContents = RequestContents.getInstance().makeAcaOneCounselDetail(counselInfo.counselId.toString())
        val requestHeader = HttpHeaders()
        requestHeader.set("encToken", AcaStorage.getInstance().acaOneLogin.encToken)
        RequestHttpClient.getInstance().requestAcaOneCounselDetail(requestContents,
            object : AcaRequestUtil.onCallbackListener<AcaOneCounselDetail> {
                override fun onResult(result: AcaOneCounselDetail?) {
                    // Only a non-null result with resCode 0 changes the screen; otherwise the
                    // values from the passed record stay shown.
                    if (result != null && result.resCode == 0){

                        dateText?.text = result.jsonData!!.counselDate
                        // The target group name gets " 상담" appended, and the writer line below
                        // uses the same "상담: " prefix as the list row.
                        targetText?.text = result.jsonData!!.targetGroupName +" 상담"
                        contentText?.text = result.jsonData!!.counselContent
                        writerText?.text = "상담: " + result.jsonData!!.writerName
                    }
                }

                override fun onError(errorDomain: HttpErrorDomain?) {

                }
            }, requestHeader)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.acaone_counsel_detail_main
    }

    override fun getOnTitleClickListener(): onTitleClickListener {
        return object : onTitleClickListener {
            override fun onClick(type: TYPE?) {
                // Only the left title button acts, closing the screen; search is ignored.
                if (type == TYPE.LEFT) {

                    finish()
                }
            }

            override fun onSearch(v: TextView?) {}
        }
    }

    /**
     * Same title bar setup as the list screen: a back button and no right button.
     */
    override fun getLeftBtnType(): SIDE_BTN_IMG_TYPE {
        return SIDE_BTN_IMG_TYPE.BACK
    }

    override fun getLeftBtnText(): String {
        return ""
    }

    override fun getRightBtnType(): SIDE_BTN_IMG_TYPE {
        return SIDE_BTN_IMG_TYPE.NONE
    }

    override fun getRightBtnText(): String {
        return ""
    }

    override fun getRightBtnText2(): String {
        return ""
    }


    override fun getBarcodeMode(): Boolean {
        return false
    }

    override fun getSearchMode(): Boolean {
        return false
    }
}
