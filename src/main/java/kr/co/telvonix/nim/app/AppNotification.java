/*
 * Builds and posts Android status-bar notifications for incoming push messages, with a separate
 * builder for notices and unrecognised types, academy news ("A"), alert-talk ("R") and messenger
 * ("M") pushes. showNotification first sets the launcher badge, then may drop the push on pre-O
 * devices, then dispatches on the push type. Each builder reads the sound, preview and vibration
 * options from OptionStorage, picks a notification channel on Android O and later, fills in the
 * text, ticker and title, attaches a PendingIntent that opens AcaActivityConnect with the
 * message's keys, and posts through showNotify under NOTIFY_TAG. Messenger pushes with an image
 * path hand their builder to a background task, which downloads the sender picture, crops it round
 * and posts only when it is done. showNotify also wakes the screen when the notification is not on
 * the silent channel.
 */
package kr.co.telvonix.nim.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.concurrent.ExecutionException;

import kr.co.telvonix.bizlogic.fcm.FcmPushMessage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.AcaActivityConnect;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Keeps no per-push state. Every builder method reads the options again on each call, so a
 * settings change applies from the next push on.
 */
public class AppNotification {
    // 알림 아이디
    public static int NOTIFY_ID_D = 9;// 기본 알림
    public static int NOTIFY_ID_P = 5;
    public static int NOTIFY_ID_R = 6;// 알림톡
    public static int NOTIFY_ID_N = 4;// 공지 푸시
    public static int NOTIFY_ID_A = 3;// 학원소식
    public static int NOTIFY_ID_GROUP = 1048;// 그룹 푸시
    /**
     * Messenger fallback id, used when the room row could not be loaded. It is also the request
     * code of the summary intent and, as the string "2", the notification category.
     */
    public static int NOTIFY_ID = 2;// 메신저
    /**
     * Both showNotify and updateNotify post with this tag, so replacing or cancelling one of these
     * notifications needs both this tag and the id.
     */
    public static String NOTIFY_TAG = "notify_tag";// notification tag 구분자

    /**
     * Extra key on the launch intent that pushTypeA fills with the push's room seq.
     */
    public static String ACA_COMP_SEQ = "aca_company_seq";//학원소식 파라미터 정보
    /**
     * pushTypeR puts the room seq under this key. The item key below is added only when the push
     * has a non-null sub key id.
     */
    public static String ACA_CHANNEL_COMP_SEQ = "aca_channel_company_seq";//알림톡 파라미터 정보
    public static String ACA_CHANNEL_ITEM_SEQ = "aca_channel_item_seq";//알림톡 파라미터 정보

    /**
     * pushTypeM puts the room seq under this key on the message's launch intent.
     */
    public static String GCM_ROOM_SEQ = "gcm_room_seq"; // gcm 룸키 값 전달
    public static String COMPANY_NAME = "company_name"; // gcm 회사명

    private int REQUEST_CODE_INTENT = 1;


    /**
     * 푸쉬 알림
     *
     * @param context
     * @param intent
     */
    public void showNotification(Context context, FcmPushMessage pushMessage, Intent intent) {


        boolean isAlarmSetting = OptionStorage.getInstance().isAlimOnOffCheck();

        // The badge is updated before any filtering, so the launcher count follows the unread
        // count even when no notification is shown. parseInt throws NumberFormatException for a
        // null or non-numeric count, and that exception leaves showNotification before anything is
        // posted.
        if (ShortcutBadger.isBadgeCounterSupported(NimApplication.getApplication())) {
            LogUtil.e("ShortcutBadger", "pushMessage.getUnReadCnt() = " + pushMessage.getUnReadCnt());
            ShortcutBadger.applyCount(NimApplication.getApplication(), Integer.parseInt(pushMessage.getUnReadCnt()));
        }

        // Below Android O the in-app alarm switch silences everything here. From O on this check
        // is skipped, the push is still posted, and the chosen channel decides how loud it is.
        if (!isAlarmSetting && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }

        // An empty message is dropped only before O. From O on it is still posted, and
        // defaultType, pushTypeA, pushTypeR and pushTypeM without room info put it on the
        // "_NOSOUND" channel.
        if (StringUtil.isEmpty(pushMessage.getMessage())
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }


        // A switch on a String throws NullPointerException when the push type is null. "N", "P"
        // and every unrecognised type go to defaultType, so they all share NOTIFY_ID_D.
        switch (pushMessage.getPushType()) {
            case "N":// 공지사항
                defaultType(context, pushMessage, intent);
                break;
            case "M":// 메신저
                pushTypeM(context, pushMessage, intent);
                break;

            case "A":// 학원 소식
                pushTypeA(context, pushMessage, intent);
                break;

            case "R":// 알림톡
                pushTypeR(context, pushMessage, intent);
                break;

            case "P":
                defaultType(context, pushMessage, intent);
                break;

            default:// 알 수 없는 타입도 기본 알림으로 처리
                defaultType(context, pushMessage, intent);
        }

    }

    /**
     * 기본 알림 처리
     * N, P 및 그 외 타입
     *
     * @param context
     * @param pushMessage
     * @param intent
     */
    public void defaultType(Context context, FcmPushMessage pushMessage, Intent intent) {
        NotificationCompat.Builder builder = null;

        // Only sound, preview and vibration shape this notification. Whether to show it at all was
        // decided in showNotification.
        boolean isSound = OptionStorage.getInstance().isSound();
        boolean isPreView = OptionStorage.getInstance().isPreView();
        boolean isVibrator = OptionStorage.getInstance().isVibrator();
        boolean isAlarmSetting = OptionStorage.getInstance().isAlimOnOffCheck();


        // From O on a channel id is required. The suffix is "_NOSOUND" for an empty message and
        // "_DEFAULT_1" otherwise. Android does not show notifications posted to a channel that was
        // never created, so both channels must exist before this runs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (StringUtil.isEmpty(pushMessage.getMessage())) {
                builder = new NotificationCompat.Builder(context,
                        NetworkConstants.getAppPackageName() + "_NOSOUND");
            } else {
                builder = new NotificationCompat.Builder(context,
                        NetworkConstants.getAppPackageName() + "_DEFAULT_1");
            }
        } else {
            // Below O there is no channel, and the system takes sound and vibration from the
            // builder's own settings set below.
            builder = new NotificationCompat.Builder(context);

        }
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        // The text set here is always replaced by one of the preview branches further down.
        builder.setContentText(pushMessage.getMessage());
        builder.setSmallIcon(R.drawable.ic_stat_);
        builder.setColor(ContextCompat.getColor(context, R.color.app_background));
        // Parses the unread count a second time, with the same NumberFormatException on a
        // non-numeric value.
        builder.setNumber(Integer.parseInt(pushMessage.getUnReadCnt()));
        builder.setShowWhen(true);

        // Builder sound and vibration take effect only below O. From O on the channel's own
        // settings apply instead.
        if (!isSound) {
            builder.setSound(null);
        } else {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        // An empty pattern means no vibration. The pattern {0, 1000, 1000} waits 0 ms, vibrates
        // for 1000 ms, then pauses for 1000 ms.
        builder.setVibrate(!isVibrator ? new long[]{} : new long[]{0L, 1000L, 1000L});

        // The body is shown only when preview is on and the message is non-empty. Otherwise a
        // fixed generic text hides the content.
        if (isPreView) {
            if (StringUtil.isNotEmpty(pushMessage.getMessage())) {
                builder.setContentText(pushMessage.getMessage());
            } else {
                builder.setContentText("학원친구 알림.");
            }
        } else {
            builder.setContentText("학원친구 알림.");
        }


        // NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP together with
        // SINGLE_TOP reuses an AcaActivityConnect already on the stack instead of stacking a new
        // one.
        Intent resultIntent = new Intent(context, AcaActivityConnect.class);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The request code is NOTIFY_ID_D and no extras are attached, so an existing matching
        // PendingIntent can be reused as it is, without FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                NOTIFY_ID_D, resultIntent, PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon_android));

        // The title comes from the sender name, else the push title, else a fixed app name. The
        // ticker includes the message only when preview is on. For example, sender " Teacher "
        // with message "Hi" and preview on gives ticker "Teacher: Hi" and title "Teacher".
        if (StringUtil.isNotEmpty(pushMessage.getSenderName())) {
            if (isPreView) {
                builder.setTicker(pushMessage.getSenderName().trim() + ": " + pushMessage.getMessage());
            } else {
                builder.setTicker("학원친구 알림");
            }
            builder.setContentTitle(pushMessage.getSenderName().trim());

        } else {
            if (StringUtil.isNotEmpty(pushMessage.getTitle())) {
                if (isPreView) {
                    builder.setTicker(pushMessage.getTitle().trim() + ": " + pushMessage.getMessage());
                } else {
                    builder.setTicker("학원친구 알림");
                }
                builder.setContentTitle(pushMessage.getTitle().trim());
            } else {
                // With preview on and no sender or title, the ticker is the raw message, which may
                // be empty.
                builder.setTicker(isPreView ? pushMessage.getMessage() : "학원친구 알림");
                builder.setContentTitle("학원친구");
            }
        }

        // The group key is the push type. "N" and "P" still post under the same id, so they
        // replace each other regardless of group.
        builder.setGroup(pushMessage.getPushType());
        Notification notification = builder.build();

        // Any later "N", "P" or unrecognised push replaces this notification, because they all
        // share the tag and NOTIFY_ID_D.
        showNotify(context, NOTIFY_ID_D, notification);

    }

    /**
     * 학원소식
     *
     * @param context
     * @param pushMessage
     * @param intent
     */
    public void pushTypeA(Context context, FcmPushMessage pushMessage, Intent intent) {
        // Follows the same steps as defaultType. It differs in its fallback texts, its NOTIFY_ID_A
        // slot, and the room seq extra it puts on the launch intent.
        NotificationCompat.Builder builder = null;

        boolean isSound = OptionStorage.getInstance().isSound();
        boolean isPreView = OptionStorage.getInstance().isPreView();
        boolean isVibrator = OptionStorage.getInstance().isVibrator();
        boolean isAlarmSetting = OptionStorage.getInstance().isAlimOnOffCheck();


        // Uses the same channel rule as defaultType: "_NOSOUND" for an empty message, "_DEFAULT_1"
        // otherwise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            if (StringUtil.isEmpty(pushMessage.getMessage())) {
                builder = new NotificationCompat.Builder(context,
                        NetworkConstants.getAppPackageName() + "_NOSOUND");
            } else {
                builder = new NotificationCompat.Builder(context,
                        NetworkConstants.getAppPackageName() + "_DEFAULT_1");
            }
        } else {
            builder = new NotificationCompat.Builder(context);

        }
        builder.setAutoCancel(true);

        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentText(pushMessage.getMessage());
        builder.setSmallIcon(R.drawable.ic_stat_);
        builder.setColor(ContextCompat.getColor(context, R.color.app_background));
        // Throws NumberFormatException for a null or non-numeric unread count before anything is
        // posted.
        builder.setNumber(Integer.parseInt(pushMessage.getUnReadCnt()));
        builder.setShowWhen(true);

        // Sound is muted whenever the sound option is off, for local and FCM pushes alike.
        if (!isSound) {
            builder.setSound(null);
        } else {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }


        // Vibration follows the same rule as sound: it is suppressed whenever vibration is
        // turned off.
        builder.setVibrate(!isVibrator ? new long[]{} : new long[]{0L, 1000L, 1000L});
        // Shows the message only with preview on and a non-empty body. Otherwise a fixed "new
        // message" text is used.
        if (isPreView) {
            if (StringUtil.isNotEmpty(pushMessage.getMessage())) {
                builder.setContentText(pushMessage.getMessage());
            } else {
                builder.setContentText("새로운 메시지가 있습니다.");
            }
        } else {
            builder.setContentText("새로운 메시지가 있습니다.");
        }

        Intent resultIntent = new Intent(context, AcaActivityConnect.class);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Carries the push's room seq to AcaActivityConnect under ACA_COMP_SEQ.
        resultIntent.putExtra(ACA_COMP_SEQ, pushMessage.getRoomSeq());

        // All academy-news pushes share request code NOTIFY_ID_A. FLAG_UPDATE_CURRENT replaces the
        // extras held by an earlier PendingIntent, so a tap carries the newest room seq and not
        // the one from a previous push.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                NOTIFY_ID_A, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        LogUtil.e("AppNotification", "pushMessage = {}", pushMessage.toString());
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon_android));

        // Uses the same title and ticker priority as defaultType (sender, then title, then app
        // name), with academy-news texts when preview is off.
        if (StringUtil.isNotEmpty(pushMessage.getSenderName())) {
            if (isPreView) {
                builder.setTicker(pushMessage.getSenderName().trim() + ": " + pushMessage.getMessage());
            } else {
                builder.setTicker("학원생활 새로운 정보가 등록되었습니다.");
            }
            builder.setContentTitle(pushMessage.getSenderName().trim());

        } else {
            if (StringUtil.isNotEmpty(pushMessage.getTitle())) {
                if (isPreView) {
                    builder.setTicker(pushMessage.getTitle().trim() + ": " + pushMessage.getMessage());
                } else {
                    builder.setTicker("학원생활 새로운 정보가 등록되었습니다.");
                }
                builder.setContentTitle(pushMessage.getTitle().trim());
            } else {
                builder.setTicker(isPreView ? pushMessage.getMessage() : "학원생활 새로운 정보가 등록되었습니다.");
                builder.setContentTitle("학원친구");
            }
        }


        builder.setGroup(pushMessage.getPushType());
        Notification notification = builder.build();
        // Posts under the fixed NOTIFY_ID_A, so each new academy-news push replaces the previous
        // one.
        showNotify(context, NOTIFY_ID_A, notification);


    }


    /**
     * 알림톡
     *
     * @param context
     * @param pushMessage
     * @param intent
     */
    public void pushTypeR(Context context, FcmPushMessage pushMessage, Intent intent) {
        // Has the same structure as pushTypeA, but with alert-talk texts, slot NOTIFY_ID_R and two
        // possible extras.
        NotificationCompat.Builder builder = null;

        boolean isSound = OptionStorage.getInstance().isSound();
        boolean isPreView = OptionStorage.getInstance().isPreView();
        boolean isVibrator = OptionStorage.getInstance().isVibrator();

        LogUtil.e("pushTypeR", pushMessage.toString());

        // Uses the same channel rule as the other fixed-id types, keyed only on whether the
        // message is empty.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            if (StringUtil.isEmpty(pushMessage.getMessage())) {
                builder = new NotificationCompat.Builder(context,
                        NetworkConstants.getAppPackageName() + "_NOSOUND");
            } else {
                builder = new NotificationCompat.Builder(context,
                        NetworkConstants.getAppPackageName() + "_DEFAULT_1");
            }
        } else {
            builder = new NotificationCompat.Builder(context);

        }

        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentText(pushMessage.getMessage());
        builder.setSmallIcon(R.drawable.ic_stat_);
        builder.setColor(ContextCompat.getColor(context, R.color.app_background));
        // Throws NumberFormatException for a null or non-numeric unread count.
        builder.setNumber(Integer.parseInt(pushMessage.getUnReadCnt()));
        builder.setShowWhen(true);

        if (!isSound) {
            builder.setSound(null);
        } else {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        builder.setVibrate(!isVibrator ? new long[]{} : new long[]{0L, 1000L, 1000L});
        if (isPreView) {
            if (StringUtil.isNotEmpty(pushMessage.getMessage())) {
                builder.setContentText(pushMessage.getMessage());
            } else {
                builder.setContentText("새로운 메시지가 있습니다.");
            }
        } else {
            builder.setContentText("새로운 메시지가 있습니다.");
        }

        Intent resultIntent = new Intent(context, AcaActivityConnect.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The room seq is always put on the intent. The sub key id is added only when it is
        // non-null, so an absent key tells the receiver there is no item.
        resultIntent.putExtra(ACA_CHANNEL_COMP_SEQ, pushMessage.getRoomSeq());
        if (pushMessage.getSubKeyId() != null) {
            resultIntent.putExtra(ACA_CHANNEL_ITEM_SEQ, pushMessage.getSubKeyId());
        }

        // FLAG_UPDATE_CURRENT on the shared NOTIFY_ID_R request code makes the newest push's
        // extras, including an added or now-missing item key, replace the older ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                NOTIFY_ID_R, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        LogUtil.e("AppNotification", "pushMessage = {}", pushMessage.toString());
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon_android));

        // Uses the same title and ticker priority as the other builders: sender, then title, then
        // the app name.
        if (StringUtil.isNotEmpty(pushMessage.getSenderName())) {
            if (isPreView) {
                builder.setTicker(pushMessage.getSenderName().trim() + ": " + pushMessage.getMessage());
            } else {
                builder.setTicker("학원알림 새로운 정보 등록되었습니다.");
            }
            builder.setContentTitle(pushMessage.getSenderName().trim());

        } else {
            if (StringUtil.isNotEmpty(pushMessage.getTitle())) {
                if (isPreView) {
                    builder.setTicker(pushMessage.getTitle().trim() + ": " + pushMessage.getMessage());
                } else {
                    builder.setTicker("학원알림 새로운 정보가 등록되었습니다.");
                }
                builder.setContentTitle(pushMessage.getTitle().trim());
            } else {
                builder.setTicker(isPreView ? pushMessage.getMessage() : "학원알림 새로운 정보가 등록되었습니다.");
                builder.setContentTitle("학원친구");
            }
        }


        builder.setGroup(pushMessage.getPushType());

        Notification notification = builder.build();

        // Posts under the fixed NOTIFY_ID_R, so alert-talk pushes replace one another.
        showNotify(context, NOTIFY_ID_R, notification);


    }


    /**
     * 메신저
     *
     * @param context
     * @param pushMessage
     * @param intent
     */
    public void pushTypeM(Context context, FcmPushMessage pushMessage, Intent intent) {
        // builder carries the message. stBuilder is configured as a group summary with the same
        // channel. stBuilder is created only from O on and stays null below O, which is why every
        // use of it is null-guarded.
        NotificationCompat.Builder stBuilder = null;
        NotificationCompat.Builder builder = null;

        boolean isSound = OptionStorage.getInstance().isSound();
        boolean isPreView = OptionStorage.getInstance().isPreView();
        boolean isVibrator = OptionStorage.getInstance().isVibrator();
        boolean isAlarmSetting = OptionStorage.getInstance().isAlimOnOffCheck();
        // The group-push option only matters for the channel choice of multi-member rooms.
        boolean isGroupPush = OptionStorage.getInstance().isGroupPush();// 그룹 푸시 여부

        LogUtil.e("pushTypeM", pushMessage.toString());

        EntRoomInfo entRoomInfo = null;
        try {
            // Long.valueOf throws NumberFormatException for a non-numeric room seq, and that
            // exception is not caught here. Only SQLiteException is caught: it leaves entRoomInfo
            // null, and the push is then handled like one from an unknown room.
            entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.valueOf(pushMessage.getRoomSeq()));
        } catch (SQLiteException e) {
            // 방 정보 없이 진행
        }

        // Example of the channel choice: a multi room with group push on and notice flag FALSE
        // gets "_NOSOUND". A multi room with group push off always gets "_NOSOUND". Other rooms
        // get "_NOSOUND" only when the notice flag is FALSE. With no room info, an empty message
        // decides.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (entRoomInfo != null) {
                // When the room type is non-null, a null getNoticeYN() falls back to "_DEFAULT_1"
                // in the branches below, as in the else branch.
                if (entRoomInfo.getRoomType() != null) {
                    // Boolean.FALSE.equals treats a null notice flag as not muted, so the room
                    // gets the sounding channel.
                    if (entRoomInfo.getRoomType().equals(EntRoomInfo.ROOM_TYPE.MULTI.getValue())) {
                        if (isGroupPush) {
                            // 단체 채팅 그룹 푸시 사용
                            if (Boolean.FALSE.equals(entRoomInfo.getNoticeYN())) {
                                // 무음 모드 상태
                                builder = new NotificationCompat.Builder(context,
                                        NetworkConstants.getAppPackageName() + "_NOSOUND");
                                stBuilder = new NotificationCompat.Builder(context,
                                        NetworkConstants.getAppPackageName() + "_NOSOUND");
                            } else {
                                // 유음 모드 상태
                                builder = new NotificationCompat.Builder(context,
                                        NetworkConstants.getAppPackageName() + "_DEFAULT_1");
                                stBuilder = new NotificationCompat.Builder(context,
                                        NetworkConstants.getAppPackageName() + "_DEFAULT_1");
                            }
                        } else {
                            // 단체 채팅 그룹 푸시 미사용
                            builder = new NotificationCompat.Builder(context,
                                    NetworkConstants.getAppPackageName() + "_NOSOUND");
                            stBuilder = new NotificationCompat.Builder(context,
                                    NetworkConstants.getAppPackageName() + "_NOSOUND");
                        }
                    } else {
                        if (Boolean.FALSE.equals(entRoomInfo.getNoticeYN())) {
                            builder = new NotificationCompat.Builder(context,
                                    NetworkConstants.getAppPackageName() + "_NOSOUND");
                            stBuilder = new NotificationCompat.Builder(context,
                                    NetworkConstants.getAppPackageName() + "_NOSOUND");
                        } else {
                            builder = new NotificationCompat.Builder(context,
                                    NetworkConstants.getAppPackageName() + "_DEFAULT_1");
                            stBuilder = new NotificationCompat.Builder(context,
                                    NetworkConstants.getAppPackageName() + "_DEFAULT_1");

                        }
                    }
                } else {
                    // With no room type, the notice flag is null-checked before the unboxing "!"
                    // below, which would throw NullPointerException on null.
                    if (entRoomInfo.getNoticeYN() != null) {
                        if (!entRoomInfo.getNoticeYN()) {
                            builder = new NotificationCompat.Builder(context,
                                    NetworkConstants.getAppPackageName() + "_NOSOUND");
                            stBuilder = new NotificationCompat.Builder(context,
                                    NetworkConstants.getAppPackageName() + "_NOSOUND");
                        } else {
                            builder = new NotificationCompat.Builder(context,
                                    NetworkConstants.getAppPackageName() + "_DEFAULT_1");
                            stBuilder = new NotificationCompat.Builder(context,
                                    NetworkConstants.getAppPackageName() + "_DEFAULT_1");

                        }
                    } else {
                        builder = new NotificationCompat.Builder(context,
                                NetworkConstants.getAppPackageName() + "_DEFAULT_1");
                        stBuilder = new NotificationCompat.Builder(context,
                                NetworkConstants.getAppPackageName() + "_DEFAULT_1");
                    }
                }
            } else {
                // Without room info this falls back to the same empty-message rule the other push
                // types use.
                if (StringUtil.isEmpty(pushMessage.getMessage())) {
                    builder = new NotificationCompat.Builder(context,
                            NetworkConstants.getAppPackageName() + "_NOSOUND");
                    stBuilder = new NotificationCompat.Builder(context,
                            NetworkConstants.getAppPackageName() + "_NOSOUND");
                } else {
                    builder = new NotificationCompat.Builder(context,
                            NetworkConstants.getAppPackageName() + "_DEFAULT_1");
                    stBuilder = new NotificationCompat.Builder(context,
                            NetworkConstants.getAppPackageName() + "_DEFAULT_1");
                }
            }
        } else {
            // Below O only the main builder exists, and sound and vibration come from the builder
            // settings.
            builder = new NotificationCompat.Builder(context);

        }

        builder.setAutoCancel(true);
        if (stBuilder != null) {
            stBuilder.setAutoCancel(true);
        }

        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentText(pushMessage.getMessage());
        builder.setSmallIcon(R.drawable.ic_stat_);
        if (stBuilder != null) {
            stBuilder.setSmallIcon(R.drawable.ic_stat_);
            stBuilder.setColor(ContextCompat.getColor(context, R.color.app_background));
        }
        builder.setColor(ContextCompat.getColor(context, R.color.app_background));
        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);

        // The count is parsed once and reused. A non-numeric value throws NumberFormatException
        // here.
        int unReadCount = Integer.parseInt(pushMessage.getUnReadCnt());
        LogUtil.e("AppNotification", "unReadCount = " + unReadCount);
        builder.setNumber(unReadCount);
        builder.setShowWhen(true);

        if (!isSound) {
            builder.setSound(null);
        } else {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }


        builder.setVibrate(!isVibrator ? new long[]{} : new long[]{0L, 1000L, 1000L});
        // Applies the same preview rule to both builders, so the summary never shows the body when
        // the main notification hides it.
        if (isPreView) {
            if (StringUtil.isNotEmpty(pushMessage.getMessage())) {
                builder.setContentText(pushMessage.getMessage());
                if (stBuilder != null) {
                    stBuilder.setContentText(pushMessage.getMessage());
                }
            } else {
                if (stBuilder != null) {
                    stBuilder.setContentText("새로운 메시지가 있습니다.");
                }
                builder.setContentText("새로운 메시지가 있습니다.");
            }
        } else {
            if (stBuilder != null) {
                stBuilder.setContentText("새로운 메시지가 있습니다.");
            }

            builder.setContentText("새로운 메시지가 있습니다.");
        }

        Intent resultIntent;

        // Requires the incoming intent to have a non-null action, or getAction().equals throws.
        // The FCM or local action is copied so AcaActivityConnect can tell where the push came
        // from. Any other action gives a launch intent with no action.
        if (intent.getAction().equals(FcmPushMessage.getFcmMessageKey())) {// push message
            resultIntent = new Intent(context, AcaActivityConnect.class);
            resultIntent.setAction(FcmPushMessage.getFcmMessageKey());
        } else if (intent.getAction().equals(FcmPushMessage.getLocalMessageKey())) {
            resultIntent = new Intent(context, AcaActivityConnect.class);
            resultIntent.setAction(FcmPushMessage.getLocalMessageKey());
        } else {
            resultIntent = new Intent(context, AcaActivityConnect.class);
        }

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // When the room row loaded, each room gets its own slot keyed by its seq. For example,
        // room "137" posts under id 137 and replaces only that room's previous notification. A seq
        // that fits a long but not an int makes parseInt throw. Pushes from unknown rooms all
        // share NOTIFY_ID.
        int PUSH_ID = NOTIFY_ID;
        if (entRoomInfo != null) {
            PUSH_ID = Integer.parseInt(pushMessage.getRoomSeq());
        }

        // The summary's intent carries no room extra and uses the fixed request code NOTIFY_ID
        // with FLAG_IMMUTABLE only.
        if (stBuilder != null) {
            Intent stResultIntent = new Intent(context, AcaActivityConnect.class);
            stResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            stResultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent stPendingIntent = PendingIntent.getActivity(context,
                    NOTIFY_ID, stResultIntent, PendingIntent.FLAG_IMMUTABLE);
            stBuilder.setContentIntent(stPendingIntent);

        }

        // Tells AcaActivityConnect which room to open.
        resultIntent.putExtra(GCM_ROOM_SEQ, pushMessage.getRoomSeq());
        // The request code is the same per-room id. With FLAG_UPDATE_CURRENT, an existing
        // PendingIntent with that code takes the extras of the latest push.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                PUSH_ID, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);


        LogUtil.e("AppNotification", "pushMessage = {}", pushMessage.toString());

        // Every messenger notification shares the group key "M". stBuilder is flagged as that
        // group's summary.
        builder.setGroup(pushMessage.getPushType());
        if (stBuilder != null) {
            stBuilder.setGroup(pushMessage.getPushType());
        }
        if (stBuilder != null) {
            stBuilder.setGroupSummary(true);
        }

        // The category is the string form of NOTIFY_ID, that is "2".
        builder.setCategory(String.valueOf(NOTIFY_ID));

        // When an image path is present, posting is handed to the async task. The builder must not
        // be changed afterwards, because the task builds it later and would include any change.
        // getSenderSeq() must be non-null here, or equals throws.
        if (StringUtil.isNotEmpty(pushMessage.getSenderName())) {
            if (isPreView) {
                builder.setTicker(pushMessage.getSenderName().trim() + ": " + pushMessage.getMessage());
            } else {
                builder.setTicker("새로운 메시지가 있습니다.");
            }
            builder.setContentTitle(pushMessage.getSenderName().trim());

            if (stBuilder != null) {
                stBuilder.setContentTitle(pushMessage.getSenderName().trim());
            }
            if (StringUtil.isNotEmpty(pushMessage.getImagePath())) {
                // The image URL is the profile root joined directly to the image path, with no
                // separator added between them.
                showNotificationThread(context, builder,
                        AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot() + pushMessage.getImagePath(), pushMessage.getRoomSeq(), PUSH_ID);
            } else {
                // Sender seq "1" gets the app icon, and every other sender gets the no-photo
                // placeholder.
                builder.setLargeIcon(
                        pushMessage.getSenderSeq().equals("1")
                                ?
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon_android)
                                :
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.img_nophoto_122));
                Notification notification = builder.build();

                showNotify(context, PUSH_ID, notification);
            }
        } else {
            // Without a sender name the title is used. There is no sender seq check, so the icon
            // is the placeholder unless an image is loaded.
            if (StringUtil.isNotEmpty(pushMessage.getTitle())) {
                if (isPreView) {
                    builder.setTicker(pushMessage.getTitle().trim() + ": " + pushMessage.getMessage());
                } else {
                    builder.setTicker("새로운 메시지가 있습니다.");
                }
                builder.setContentTitle(pushMessage.getTitle().trim());

                if (stBuilder != null) {
                    stBuilder.setContentTitle(pushMessage.getTitle().trim());
                }
                if (StringUtil.isNotEmpty(pushMessage.getImagePath())) {
                    showNotificationThread(context, builder,
                            AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot() + pushMessage.getImagePath(), pushMessage.getRoomSeq(), PUSH_ID);
                } else {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_nophoto_122));
                    Notification notification = builder.build();

                    showNotify(context, PUSH_ID, notification);
                }
            } else {
                // With neither sender nor title, a fixed unknown-user title is used, and any image
                // path is ignored.
                builder.setTicker(isPreView ? pushMessage.getMessage() : "새로운 메시지가 있습니다.");
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_nophoto_122));
                builder.setContentTitle("알수 없는 사용자");
                if (stBuilder != null) {
                    stBuilder.setContentTitle("알수 없는 사용자");

                }
                Notification notification = builder.build();
                showNotify(context, PUSH_ID, notification);

            }
        }


        NotificationManager notifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

    }


    /**
     * Finds this app's launcher activity by querying all MAIN/LAUNCHER activities and matching the
     * package name case-insensitively. It returns the first match's class name, or null when none
     * matches.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();

        // create intent to filter for MAIN action and LAUNCHER category
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The query returns launchers of every installed app, which is why the package filter
        // below is needed.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveInfos) {
            if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return info.activityInfo.name;
            }
        }

        return null; // none found
    }


    /**
     * Downloads the image at the given path and posts the builder under NOTI_ID once it arrives.
     * The roomSeq is stored by the task but not used in posting.
     */
    public void showNotificationThread(Context context, NotificationCompat.Builder builder, String path, String roomSeq, int NOTI_ID) {
        // Each call starts a new task. AsyncTask.execute runs tasks one at a time on the shared
        // serial executor, so a slow download delays the posting of later image pushes.
        NotificationAsyncTask task = new NotificationAsyncTask(context, builder, roomSeq, NOTI_ID);
        task.execute(path);
    }


    /**
     * Non-static inner class, so onPostExecute can call the outer instance's showNotify. It holds
     * the builder and context until the download finishes.
     */
    private class NotificationAsyncTask extends AsyncTask<String, Void, Bitmap> {

        private NotificationCompat.Builder builder;
        private String roomSeq;
        private Context context;
        private int NOTI_ID;

        public NotificationAsyncTask(Context context, NotificationCompat.Builder builder, String roomSeq, int NOTI_ID) {
            this.builder = builder;
            this.roomSeq = roomSeq;
            this.context = context;
            this.NOTI_ID = NOTI_ID;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap circleBitmap = null;
            try {
                circleBitmap =
                        getRoundedBitmap(
                                Glide.with(context)
                                        .asBitmap()
                                        .load(params[0])
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(150, 150).get());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return circleBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Bitmap imageBitmap = bitmap;

            if (imageBitmap == null) {
                imageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_nophoto_122);
            }
            builder.setLargeIcon(imageBitmap);
            Notification notification = builder.build();
            showNotify(context, NOTI_ID, notification);
        }


        /**
         * Paints an opaque oval filling the bitmap, then draws the source with SRC_IN, which keeps
         * source pixels only where the oval is. A 150x150 input gives a circle of diameter 150,
         * and a non-square input would give an ellipse.
         */
        public Bitmap getRoundedBitmap(Bitmap bitmap) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent, so the corners outside the oval stay
            // transparent.
            canvas.drawARGB(0, 0, 0, 0);

            // Only the alpha of this colour matters, because SRC_IN replaces the oval's colour
            // with the source pixels.
            paint.setColor(0xFF888888);
            canvas.drawOval(rectF, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        }

        // 각진 형태 안 사용
        public Bitmap getSquareBitmap(Bitmap bitmap) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, 10, 10, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        }

    }


    /**
     * 알림
     *
     * @param context
     * @param id
     * @param notification
     */
    private void showNotify(Context context, int id, Notification notification) {
        NotificationManager notifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyMgr != null) {
            notifyMgr.notify(NOTIFY_TAG, id, notification);

            // From O on, every notification built in this class has a channel, so getChannelId is
            // non-null. Any channel other than "_NOSOUND" turns the screen on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notification.getChannelId().equals(NetworkConstants.getAppPackageName() + "_NOSOUND")) {

                } else {
                    // 사운드를 켠상태로 푸시를 보낼시 화면 ON 하기 위함
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (powerManager != null) {
                        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP switches the screen on. The
                        // timed acquire releases itself after 15000 ms, and it requires the
                        // WAKE_LOCK permission.
                        PowerManager.WakeLock wl =
                                powerManager.
                                        newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
                        wl.acquire(15000);
                    }
                }
            }
        }
    }


    /**
     * Re-posts under the same tag and id without the wake-lock step, so it replaces the content of
     * a notification from showNotify without waking the screen.
     */
    public void updateNotify(Context context, int id, Notification notification) {
        NotificationManager notifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyMgr != null) {
            notifyMgr.notify(NOTIFY_TAG, id, notification);
        }
    }


}
