/*
 * Callback through which the counsel list adapter hands a tapped row's CounselInfo back to its
 * host.
 */
package kr.co.telvonix.nim.view.activity.acaone.dashboard

import kr.co.telvonix.network.http.acaone.AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo

interface CounselClickListener {
    fun counselItemClick(counselInfo: CounselInfo)
}
