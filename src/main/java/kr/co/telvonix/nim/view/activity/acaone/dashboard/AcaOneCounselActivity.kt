/*
 * Shows a paged list of counsel records for one student passed in through the intent bundle,
 * loading further pages as the list is scrolled to its bottom. initializeView reads the student,
 * attaches a scroll listener and sends the first request. requestCounselList asks for page pageNum
 * with 15 items, then either creates the nested CounselListAdapter or appends to it. The
 * refreshCheck flag is shared by the scroll listener and the response callback: it is cleared when
 * a request goes out and set again only when more items remain or a request fails, so scrolling
 * does not start a second load while one is pending. Tapping a row reaches counselItemClick, which
 * opens the detail screen for that entry.
 */
package kr.co.telvonix.nim.view.activity.acaone.dashboard

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.api.client.http.HttpHeaders
import java.text.SimpleDateFormat
import java.util.Locale
import kr.co.telvonix.bizlogic.network.AcaRequestUtil
import kr.co.telvonix.bizlogic.network.RequestContents
import kr.co.telvonix.bizlogic.network.RequestHttpClient
import kr.co.telvonix.bizlogic.storage.AcaStorage
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo
import kr.co.telvonix.network.http.acaone.AcaOneCounselList
import kr.co.telvonix.network.http.acaone.AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo
import kr.co.telvonix.network.http.domain.HttpErrorDomain
import kr.co.telvonix.nim.R
import kr.co.telvonix.nim.util.CustomToast
import kr.co.telvonix.nim.view.base.NvActivityBase
import kr.co.telvonix.nim.view.base.NvViewTitle.TYPE
import kr.co.telvonix.nim.view.base.NvViewTitle.onTitleClickListener
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle.SIDE_BTN_IMG_TYPE
import kr.co.telvonix.nim.view.navigation.Navigator

class AcaOneCounselActivity : NvActivityBase(), NvImplementTitle, CounselClickListener {

    lateinit var studentInfo : HttpRegisterUserInfo.StudentInfo
    var recyclerView : RecyclerView? = null
    var emptyLayout : RelativeLayout? = null
    /**
     * Gate for the scroll listener: true only while another page may be requested and no request
     * is pending.
     */
    private var refreshCheck : Boolean = false
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA)
    /**
     * 1-based page index sent with each request; it advances only after a successful page that
     * leaves items still to load.
     */
    private var pageNum = 1

    @SuppressLint("SetTextI18n")
    override fun initializeView() {

        val bundle = intent.getBundleExtra(Navigator.EXTRA_BUNDLE)
        // The non-null cast needs both the bundle and the student extra to be present; if either
        // is missing, this line throws instead of showing an empty screen.
        studentInfo  = bundle?.getSerializable(Navigator.BUNDLE_STUDENT) as HttpRegisterUserInfo.StudentInfo
        setTitle("상담(${studentInfo.name})")

        recyclerView = findViewById(R.id.counsel_main_recyclerView)
        emptyLayout = findViewById(R.id.counsel_main_empty_layout)
        recyclerView?.isVerticalScrollBarEnabled = false
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the last row is reached; onScrolled can fire many times there, so refreshCheck
                // keeps this from sending repeated requests.
                if (!recyclerView.canScrollVertically(1)){
                    if (refreshCheck){
                        requestCounselList()
                    }
                }
            }
        })

        refreshCheck = true
        requestCounselList()
    }

    // 리사이클러뷰에 붙일 상담 리스트 불러오기
    fun requestCounselList() {

        refreshCheck = false
        // Page number and page size are sent as strings; the page size of 15 is fixed here.
        val requestContents = RequestContents.getInstance().makeAcaOneCounselList(studentInfo.studentid,pageNum.toString(),"15")
        val requestHeader = HttpHeaders()
        // Each request carries the encToken stored from the AcaOne login, so a login must have
        // populated AcaStorage before this screen loads.
        requestHeader.set("encToken", AcaStorage.getInstance().acaOneLogin.encToken)
        RequestHttpClient.getInstance().requestAcaOneCounselList(requestContents,
            object : AcaRequestUtil.onCallbackListener<AcaOneCounselList> {
                override fun onResult(result: AcaOneCounselList?) {
                    if (result != null && result.resCode == 0){
                        // Copied into a new ArrayList because the adapter keeps this list and
                        // appends later pages into it; jsonData is asserted non-null whenever
                        // resCode is 0.
                        val counselList = ArrayList<CounselInfo>(result.jsonData!!)
                        // The first successful page creates the adapter; every later page is
                        // appended so earlier rows stay in place.
                        if (recyclerView?.adapter == null){
                            recyclerView?.adapter = CounselListAdapter(counselList,this@AcaOneCounselActivity)
                        }else {
                            (recyclerView?.adapter as CounselListAdapter).addCounselList(counselList)
                        }

                        // 불러온 데이터들이 있고, 없음에 따라 리사이클러뷰와 비어있다는 메시지를 전환시킨다.
                        if ((recyclerView?.adapter as CounselListAdapter).itemCount > 0) {
                            // The visibility checks only switch the empty message when it is in
                            // the opposite state, so an empty first page shows it and any loaded
                            // rows hide it.
                            if (emptyLayout?.visibility == View.VISIBLE) {
                                emptyLayout?.visibility = View.GONE
                            }
                        } else {
                            if (emptyLayout?.visibility == View.GONE) {
                                emptyLayout?.visibility = View.VISIBLE
                            }
                        }

                        // 리사이클러뷰 레이아웃
                        if (recyclerView?.layoutManager == null) {
                            recyclerView?.layoutManager = LinearLayoutManager(this@AcaOneCounselActivity)
                        }

                        // pageAllCount is compared against the rows already loaded. Example:
                        // pageAllCount 40 gives 15 rows after page 1 (40 > 15, next page 2), 30
                        // after page 2 (next page 3), then 40 after page 3, where 40 > 40 fails
                        // and paging stops.
                        val pageAllCount = result.pageAllCount
                        if (pageAllCount > (recyclerView?.adapter as CounselListAdapter).itemCount){
                            pageNum++
                            refreshCheck = true
                        }else{
                            refreshCheck = false
                        }
                    } else if (result == null) {
                        // A null result shows a toast and reopens the gate without changing
                        // pageNum, so the next scroll to the bottom asks for the same page again.
                        CustomToast.customToastView(this@AcaOneCounselActivity, "상담 내역을 불러오지 못했습니다.")
                        refreshCheck = true
                    }
                }

                // On a non-zero resCode, refreshCheck stays false, so scrolling sends no further
                // page requests. A failed request (null result) sets it again so the same page can
                // be requested later.
                override fun onError(errorDomain: HttpErrorDomain?) {

                }
            }, requestHeader)
    }

    /**
     * Holds a mutable list that grows as pages arrive; getItemCount reflects everything appended
     * so far.
     */
    class CounselListAdapter(private var counselList:ArrayList<CounselInfo>, val counselClicklistener: CounselClickListener): RecyclerView.Adapter<CounselListAdapter.CounselViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CounselViewHolder {
            return CounselViewHolder(parent)
        }

        override fun onBindViewHolder(holder: CounselViewHolder, position: Int) {
            val counselInfo = counselList[position]
            holder.bind(counselInfo, counselClicklistener)
        }

        override fun getItemCount(): Int {
            return counselList.size
        }

        class CounselViewHolder(parent: ViewGroup)
            : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.acaone_counsel_list_row, parent, false))
        {
            /**
             * Rows are recycled, so each bind replaces the click listener and all three texts with
             * the values for the current position.
             */
            fun bind(counselInfo: CounselInfo, counselClickListener: CounselClickListener) {

                itemView.findViewById<RelativeLayout>(R.id.acaone_counsel_row_layout).setOnClickListener {
                    counselClickListener.counselItemClick(counselInfo)
                }

                itemView.findViewById<TextView>(R.id.acaone_counsel_row_date_text).text = counselInfo.counselDate
                itemView.findViewById<TextView>(R.id.acaone_counsel_row_writer_text).text = "상담: " + counselInfo.writerName
                itemView.findViewById<TextView>(R.id.acaone_counsel_row_content_text).text = counselInfo.counselContent
            }
        }

        /**
         * notifyDataSetChanged rebinds every visible row, not only the appended ones.
         */
        fun addCounselList(counselList: List<CounselInfo>) {
            this.counselList.addAll(counselList)
            notifyDataSetChanged()
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.acaone_counsel_list_main
    }

    override fun getOnTitleClickListener(): onTitleClickListener {
        return object : onTitleClickListener {
            override fun onClick(type: TYPE?) {
                // Only the left title button does anything; it closes this screen. onSearch is
                // left empty.
                if (type == TYPE.LEFT) {

                    finish()
                }
            }

            override fun onSearch(v: TextView?) {}
        }
    }

    /**
     * Title bar setup: a back button on the left, no right button, and empty button texts.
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

    /**
     * Passes the tapped row's CounselInfo to the navigator, which opens the detail screen with
     * that record.
     */
    override fun counselItemClick(counselInfo: CounselInfo) {
        Navigator.navigateToCounselDetail(this, counselInfo)
    }

    override fun getBarcodeMode(): Boolean {
        return false
    }

    override fun getSearchMode(): Boolean {
        return false
    }
}
