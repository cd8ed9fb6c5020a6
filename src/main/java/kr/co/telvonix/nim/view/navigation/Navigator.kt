/*
 * Opens the academy attendance, counsel and channel screens from any Activity, passing data in a
 * Bundle stored under one shared extra key. Each navigate function returns without doing anything
 * when the caller is already the target screen. The attendance and counsel routes put Serializable
 * values in the Bundle and call startActivity. The channel routes send no data and launch through
 * an ActivityResultLauncher, so the caller receives the result. Receivers read EXTRA_BUNDLE first
 * and then the matching BUNDLE_ key.
 */
package kr.co.telvonix.nim.view.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import java.util.Calendar
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo
import kr.co.telvonix.network.http.acaone.AcaOneDashBoarad
import kr.co.telvonix.nim.NimApplication
import kr.co.telvonix.nim.view.activity.acaone.channel.AcaOneChannelInsertActivity
import kr.co.telvonix.nim.view.activity.acaone.channel.AcaOneChannelSetActivity
import kr.co.telvonix.nim.view.activity.acaone.dashboard.AcaOneAttendActivity
import kr.co.telvonix.nim.view.activity.acaone.dashboard.AcaOneCounselActivity
import kr.co.telvonix.nim.view.activity.acaone.dashboard.AcaOneCounselDetailActivity

class Navigator {
    companion object{
        /**
         * Prefixed with the application class's package name; if that package is null, the string
         * template inserts the text null.
         */
        val EXTRA_BUNDLE = "${NimApplication::class.java.`package`?.name}.extra.BUNDLE"
        val BUNDLE_STUDENT = "BUNDLE_STUDENT"
        val BUNDLE_CALENDAR = "BUNDLE_CALENDAR"
        val BUNDLE_COUNSEL = "BUNDLE_COUNSEL"
        val BUNDLE_CHANNEL_FIX_TOP = "BUNDLE_CHANNEL_FIX_TOP"
        val BUNDLE_CHANNEL_IS_PUSH = "BUNDLE_CHANNEL_IS_PUSH"
        val BUNDLE_CHANNEL_IS_OPEN_WRITER = "BUNDLE_CHANNEL_IS_OPEN_WRITER"

        fun navigateToAttend(activity:Activity, studentInfo: HttpRegisterUserInfo.StudentInfo, calendar:Calendar){
            if(activity is AcaOneAttendActivity){
                return
            }

            val intent = Intent(activity, AcaOneAttendActivity::class.java)
            val b = Bundle()

            b.putSerializable(BUNDLE_STUDENT, studentInfo)
            b.putSerializable(BUNDLE_CALENDAR, calendar)

            intent.putExtra(EXTRA_BUNDLE, b)
            // With CLEAR_TOP and SINGLE_TOP, if the target is already in the task, the screens
            // above it close and the existing instance gets the Intent through onNewIntent instead
            // of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.startActivity(intent)
        }

        fun navigateToCounselList(activity:Activity, studentInfo: HttpRegisterUserInfo.StudentInfo){

            if(activity is AcaOneCounselActivity){
                return
            }

            val intent = Intent(activity, AcaOneCounselActivity::class.java)
            val b = Bundle()

            b.putSerializable(BUNDLE_STUDENT, studentInfo)
            intent.putExtra(EXTRA_BUNDLE, b)

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            activity.startActivity(intent)
        }

        fun navigateToCounselDetail(activity:Activity, counselInfo:AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo){
            if( activity is AcaOneCounselDetailActivity){
                return
            }

            val intent = Intent(activity, AcaOneCounselDetailActivity::class.java)

            val b = Bundle()

            // The receiver must read this value with BUNDLE_COUNSEL; this route does not set
            // BUNDLE_STUDENT.
            b.putSerializable(BUNDLE_COUNSEL, counselInfo)
            intent.putExtra(EXTRA_BUNDLE, b)

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            activity.startActivity(intent)
        }

        /**
         * The launcher must be registered before the calling screen is started, as
         * registerForActivityResult requires.
         */
        fun navigateToChannelInsert(activity:Activity, launcher: ActivityResultLauncher<Intent>){
            if( activity is AcaOneChannelInsertActivity){
                return
            }

            val intent = Intent(activity, AcaOneChannelInsertActivity::class.java)

            val b = Bundle()
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // The result goes to the callback registered with this launcher rather than being
            // returned here.
            launcher.launch(intent)
        }

        fun navigateToChannelSet(activity:Activity, launcher: ActivityResultLauncher<Intent>){
            if( activity is AcaOneChannelSetActivity){
                return
            }

            val intent = Intent(activity, AcaOneChannelSetActivity::class.java)

            val b = Bundle()
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            launcher.launch(intent)
        }
    }
}
