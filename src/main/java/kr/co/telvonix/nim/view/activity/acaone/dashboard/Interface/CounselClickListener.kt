/*
 * Callback that hands a selected counsel entry to its handler.
 */
package kr.co.telvonix.nim.view.activity.acaone.dashboard.Interface

import kr.co.telvonix.network.http.acaone.AcaOneDashBoarad

interface CounselClickListener {
    fun counselItemClick(counselInfo: AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo)
}
