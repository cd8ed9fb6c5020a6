/*
 * Shows one student's attendance as coloured marks on a month calendar, with a list of entries
 * below it. initializeView reads the student and a starting Calendar from the intent bundle, wires
 * the calendar listener and calls requestAttendanceList. That method posts the student id and date
 * with an encToken header. On success it stores the days in attendDayList, marks the calendar
 * through drawCircle and fills the list through drawBottomAttendanceList. onDaySelected reuses
 * that stored list to restore the previous day's marks and show only the picked day's entries,
 * while the calendar's left, right and today buttons fetch again.
 */
package kr.co.telvonix.nim.view.activity.acaone.dashboard

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.api.client.http.HttpContent
import com.google.api.client.http.HttpHeaders

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kr.co.telvonix.bizlogic.network.AcaRequestUtil
import kr.co.telvonix.bizlogic.network.RequestContents
import kr.co.telvonix.bizlogic.network.RequestHttpClient
import kr.co.telvonix.bizlogic.storage.AcaStorage
import kr.co.telvonix.bizlogic.storage.AppConfigStorage
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager
import kr.co.telvonix.database.entity.EntUserSubInfo
import kr.co.telvonix.database.entity.EntityUtil
import kr.co.telvonix.network.common.LogUtil
import kr.co.telvonix.network.http.aca.option.HttpAcaOptions
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo
import kr.co.telvonix.network.http.acaone.AcaOneAttend
import kr.co.telvonix.network.http.domain.HttpErrorDomain
import kr.co.telvonix.nim.R
import kr.co.telvonix.nim.util.CustomToast
import kr.co.telvonix.nim.view.base.NvActivityBase
import kr.co.telvonix.nim.view.base.NvViewTitle
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle
import kr.co.telvonix.nim.view.navigation.Navigator
import kr.co.telvonix.nim.view.view.calendar.RobotoCalendarView

class AcaOneAttendActivity : NvActivityBase(), NvImplementTitle, RobotoCalendarView.RobotoCalendarListener, View.OnClickListener{

    private var myEntUserSubInfo: EntUserSubInfo? = null
    private var robotoCalendarView: RobotoCalendarView? = null
    private var attendanceDetailLayout: LinearLayout? = null
    private var selectDayText: TextView? = null
    private var selectWeekText: TextView? = null
    var userInfo: HttpRegisterUserInfo.StudentInfo? = null
    var acaOption: HttpAcaOptions.AcaOption? = null

    private val sdf: SimpleDateFormat = SimpleDateFormat("yyyyMM", Locale.KOREA)
    /**
     * sdf3 gives the two-digit month and day joined by a dot, for list rows and the selected-day
     * header. sdf4, with pattern E in the Korean locale, gives the short weekday name, to which
     * the header appends 요일.
     */
    private val sdf3: SimpleDateFormat = SimpleDateFormat("MM.dd", Locale.KOREA)
    private val sdf4: SimpleDateFormat = SimpleDateFormat("E", Locale.KOREA)
    /**
     * sdf5 both formats the request date and parses each attendDay string, so server days must be
     * in yyyy-MM-dd form; a value that doesn't match makes parse throw ParseException.
     */
    private val sdf5: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA)
    /**
     * Holds the last fetched attendance days; the network callback writes it and onDaySelected
     * reads it. It starts empty, so picking a day before any response lists nothing.
     */
    private var attendDayList: List<AcaOneAttend.AttendDay> = ArrayList()

    override fun getLayoutResourceId(): Int = R.layout.acaone_attend_main

    override fun initializeView() {
        acaOption = AppConfigStorage.getInstance().getAcaOptions(AppConfigStorage.getInstance().companyCode)

        val bundle = intent.getBundleExtra(Navigator.EXTRA_BUNDLE)
        // The bundle and the student entry are required: a missing bundle fails on !!, and a
        // missing or null student fails the non-null cast, so the screen cannot open.
        userInfo = bundle!!.getSerializable(Navigator.BUNDLE_STUDENT) as HttpRegisterUserInfo.StudentInfo
        val calendar = bundle.getSerializable(Navigator.BUNDLE_CALENDAR) as Calendar
        setTitle("출결(" + userInfo!!.name + ")")

        // The row key is the company code and the logged-in user's UserSeq, joined by
        // EntityUtil.DELIMITER.
        myEntUserSubInfo = DatabaseManager.getDao().daoUserSubInfo.load(AppConfigStorage.getInstance().companyCode + EntityUtil.DELIMITER + AppConfigStorage.getInstance().nioLogin.UserSeq)

        robotoCalendarView = findViewById<View>(R.id.robotoCalendarPicker) as RobotoCalendarView?
        attendanceDetailLayout = findViewById<View>(R.id.attendance_main_detail_layout) as LinearLayout?
        selectDayText = findViewById<View>(R.id.attendance_main_day_text) as TextView?
        selectWeekText = findViewById<View>(R.id.attendance_main_week_text) as TextView?
        robotoCalendarView?.setRobotoCalendarListener(this)
        robotoCalendarView?.setShortWeekDays(true)
        robotoCalendarView?.showDateTitle(true)
        robotoCalendarView?.setCalendar(calendar)

        // Calendar.MONTH is zero-based, so a MONTH of 2 shows 3월 전체. The weekday label stays
        // hidden until a single day is picked.
        selectDayText?.text = (calendar.get(Calendar.MONTH) + 1).toString() + "월 전체"
        selectWeekText?.visibility = View.GONE

        // This call must come after the findViewById calls, because clearBottomAttendList
        // dereferences attendanceDetailLayout with !!.
        requestAttendanceList(calendar)
    }

    fun requestAttendanceList(calendar: Calendar) {
        // Old rows are removed before the request, so the list is empty while waiting and stays
        // empty if resCode is not 0, though earlier calendar marks remain.
        clearBottomAttendList()

        val contents: RequestContents = RequestContents.getInstance()
        // The full date of the given Calendar is sent as yyyy-MM-dd, not only its month.
        val reqData: HttpContent? = contents.makeAcaOneDashboard(userInfo?.studentid, sdf5.format(calendar.time))


        val httpHeaders = HttpHeaders()
        // The token comes from the stored AcaOne login and is sent as the encToken header.
        httpHeaders.set("encToken", AcaStorage.getInstance().acaOneLogin.encToken)

        RequestHttpClient.getInstance().requestAcaOneAttend(reqData, object: AcaRequestUtil.onCallbackListener<AcaOneAttend>{
            override fun onResult(result: AcaOneAttend?) {
                if(result != null){
                    if(result.resCode == 0){
                        // attendDayList is replaced when resCode is 0 and emptied on a null result.
                        // On another code, the previous list stays, and onDaySelected keeps using it.
                        attendDayList = result.jsonData
                        // The view updates run through runOnUiThread and reset the header to the
                        // whole-month label, hiding the weekday even if a single day was picked
                        // before.
                        runOnUiThread {
                            drawCircle(attendDayList)
                            drawBottomAttendanceList(attendDayList, null)
                            selectDayText!!.text = (calendar.get(Calendar.MONTH) + 1).toString() + "월 전체"
                            selectWeekText!!.visibility = View.GONE
                        }
                    } else {
                        CustomToast.customToastView(this@AcaOneAttendActivity, result.resMsg)
                    }
                } else {
                    // A null result empties the stored list, clears both the calendar marks and
                    // the rows, then shows a load-failure toast.
                    attendDayList = ArrayList()
                    runOnUiThread {
                        robotoCalendarView?.clearCalendar()
                        clearBottomAttendList()
                        CustomToast.customToastView(this@AcaOneAttendActivity, "출결 정보를 불러오지 못했습니다.")
                    }
                }
            }

            override fun onError(errorDomain: HttpErrorDomain?) {

            }
        }, httpHeaders)
    }

    /**
     * Clears all marks, then adds one circle per attendance entry, so a day with two entries gets
     * markCircleImage called twice for the same date. An absence whose attendKubun is 보강 대체 uses
     * the acaone_absent_sub_circle drawable; every other entry uses only its attendanceColor.
     */
    fun drawCircle(attendDayList: List<AcaOneAttend.AttendDay>){
        robotoCalendarView?.clearCalendar()
        // A single Calendar instance is reset to each parsed day before being handed to
        // markCircleImage.
        val tmpCal = Calendar.getInstance()

        for(parentDay in attendDayList){
            val date: Date? = sdf5.parse(parentDay.attendDay)
            tmpCal.time = date!!
            for(childDay in parentDay.attendList){
                if(childDay.attendStatus == "결석" && childDay.attendKubun == "보강 대체"){
                    robotoCalendarView?.markCircleImage(tmpCal, childDay.attendanceColor, R.drawable.acaone_absent_sub_circle)
                } else {
                    robotoCalendarView?.markCircleImage(tmpCal, childDay.attendanceColor)
                }
            }
        }
    }

    /**
     * Requires attendanceDetailLayout to be set; the !! throws if the layout id was not found.
     */
    fun clearBottomAttendList(){
        val layoutCount = attendanceDetailLayout!!.childCount
        if (layoutCount > 0)
            attendanceDetailLayout?.removeAllViews()
    }

    /* 출결 리스트 그리기 */
    fun drawBottomAttendanceList(attendDayList: List<AcaOneAttend.AttendDay>, selectDay: Calendar?){
        // With selectDay null, every day is kept; otherwise only days whose attendDay string
        // equals selectDay formatted as yyyy-MM-dd remain. Sorting the zero-padded yyyy-MM-dd
        // strings orders days by date.
        var tmpList: List<AcaOneAttend.AttendDay>

        if(selectDay != null)
            tmpList = attendDayList.filter { it.attendDay == sdf5.format(selectDay.time) }.sortedBy { it.attendDay }
        else
            tmpList = attendDayList.sortedBy { it.attendDay }

        val inflater = LayoutInflater.from(this)

        for(parentDay in tmpList){
            for(childDay in parentDay.attendList){
                // One row is inflated per entry, not per day, so a day with three entries adds
                // three rows. With a null parent, the inflated root's layout parameters are not
                // applied and addView uses the LinearLayout defaults.
                val v = inflater.inflate(R.layout.attendance_detail_view,null)

                val detailLayout: RelativeLayout = v.findViewById<View>(R.id.attendance_detail_color_layout) as RelativeLayout

                // The entry's attendanceColor tints both the colour strip and the status text.
                detailLayout.setBackgroundColor(childDay.attendanceColor)

                val mainText: TextView = v.findViewById<View>(R.id.attendace_detail_main_text) as TextView
                mainText.text = childDay.attendStatus
                mainText.setTextColor(childDay.attendanceColor)

                val subText: TextView = v.findViewById<View>(R.id.attendace_detail_sub_text) as TextView
                // This is the same absent-with-보강 대체 test as drawCircle, so the note appears on
                // the rows whose circle uses the special drawable.
                if(childDay.attendStatus == "결석" && childDay.attendKubun == "보강 대체") {
                    subText.visibility = View.VISIBLE
                    subText.text = "(보강 대체)"
                } else
                    subText.visibility = View.GONE

                val date: Date?

                val dayCalendar = Calendar.getInstance()
                // Each row parses its parent day again to print the MM.dd date and the short
                // weekday.
                date = sdf5.parse(parentDay.attendDay)
                dayCalendar.time = date!!

                val dayText: TextView = v.findViewById<View>(R.id.attendace_detail_day_text) as TextView
                val weekText: TextView = v.findViewById<View>(R.id.attendace_detail_week_text) as TextView
                dayText.text = sdf3.format(dayCalendar.time)
                weekText.text = sdf4.format(dayCalendar.time)

                val classText: TextView = v.findViewById<View>(R.id.attendace_detail_class_text) as TextView
                classText.text = childDay.className.trim()

                val reasonText: TextView = v.findViewById<View>(R.id.attendace_detail_reason_text) as TextView
                reasonText.text = childDay.reason.trim()

                attendanceDetailLayout?.addView(v)
            }
        }
    }

    /* Top Action Bar Title Button type 설정 */
    override fun getLeftBtnText(): String {
        return ""
    }

    /* Top Action Bar Title Button type 설정 */
    override fun getLeftBtnType(): NvImplementTitle.SIDE_BTN_IMG_TYPE {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK
    }

    /* Top Action Bar Title Button type 설정 */
    override fun getRightBtnText(): String {
        return ""
    }

    override fun getRightBtnText2(): String? {
        return ""
    }

    /* Top Action Bar Title Button type 설정 */
    override fun getRightBtnType(): NvImplementTitle.SIDE_BTN_IMG_TYPE {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE
    }

    override fun getBarcodeMode(): Boolean {
        return false
    }

    override fun getSearchMode(): Boolean {
        return false
    }

    /* Top Action Bar Title Button Click listener */
    override fun getOnTitleClickListener(): NvViewTitle.onTitleClickListener? {
        return object : NvViewTitle.onTitleClickListener {
            /**
             * Only LEFT is handled; the right side has empty text and image type NONE.
             */
            override fun onClick(type: NvViewTitle.TYPE) {
                /* type 이 left 일때 back button 구분 */
                if (type === NvViewTitle.TYPE.LEFT) {
                    finish()
                }
            }

            override fun onSearch(v: TextView?) {

            }
        }
    }

    /**
     * CalendarListener
     */
    override fun onDaySelected(lastSelectCalendar: Calendar?, daySelectedCalendar: Calendar) {

        // The previous selection's highlight is cleared, then that day's circles are marked again
        // from attendDayList by comparing year, month and day of month with each parsed attendDay.
        // With no previous selection, nothing is redrawn.
        robotoCalendarView?.clearSelectedDay(lastSelectCalendar)
        if(lastSelectCalendar != null) {
            for (parentDay in attendDayList) {
                val tmpCal = Calendar.getInstance()
                val date: Date? = sdf5.parse(parentDay.attendDay)
                tmpCal.time = date!!
                if (lastSelectCalendar.get(Calendar.YEAR) == tmpCal.get(Calendar.YEAR) && lastSelectCalendar.get(Calendar.MONTH) == tmpCal.get(Calendar.MONTH) && (lastSelectCalendar.get(
                        Calendar.DAY_OF_MONTH
                    ) == tmpCal.get(Calendar.DAY_OF_MONTH))
                ) {
                    for (childDay in parentDay.attendList) {
                        // Every entry of the previously selected day is written to the log at
                        // error level.
                        LogUtil.e(
                                LOG_TAG,
                                childDay.toString()
                        )
                        if (childDay.attendStatus == "결석" && childDay.attendKubun == "보강 대체") {
                            robotoCalendarView?.markCircleImage(
                                lastSelectCalendar,
                                childDay.attendanceColor,
                                R.drawable.acaone_absent_sub_circle
                            )
                        } else {
                            robotoCalendarView?.markCircleImage(
                                lastSelectCalendar,
                                childDay.attendanceColor
                            )
                        }
                    }
                }
            }
        }

        // The new day is highlighted and the list is rebuilt for that day only; the header shows
        // its MM.dd date and weekday name.
        robotoCalendarView?.markDayAsSelectedDay(daySelectedCalendar)

        clearBottomAttendList()
        drawBottomAttendanceList(attendDayList, daySelectedCalendar)
        selectDayText?.text = sdf3.format(daySelectedCalendar.time)
        selectWeekText?.visibility = View.VISIBLE
        selectWeekText?.text = sdf4.format(daySelectedCalendar.time) + "요일"
    }

    /**
     * Each calendar button refetches using the Calendar the view supplies; on success the header
     * goes back to the whole-month label.
     */
    override fun onRightButtonClick(calendar: Calendar) {
        requestAttendanceList(calendar)
    }

    override fun onLeftButtonClick(calendar: Calendar) {
        requestAttendanceList(calendar)
    }

    override fun onTodayButtonClick(calendar: Calendar) {
        requestAttendanceList(calendar)
    }

    override fun onClick(v: View?) {

    }
}
