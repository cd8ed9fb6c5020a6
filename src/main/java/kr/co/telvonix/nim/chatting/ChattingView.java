/*
 * Draws one chat row from an EntEventInfo: setEventInfo picks a centered notice or a bubble, then
 * a bind method per message type fills the shared content views, and bindInfo adds the time and
 * the unread or sending state. The same view is rebound for different rows, so showBubble resets
 * every child view and listener, and setContentText stores the unhighlighted text in
 * contentBaseText so setKeyWord and setAnimationIndex can redraw highlights later. init must run
 * first, since roomSeq, the image width and the Glide manager all come from it. Static flags on
 * NvActivityChatting and the static videoUploadTried set allow at most one video download and one
 * video upload at a time across all rows.
 */
package kr.co.telvonix.nim.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.RequestManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.bizlogic.Http.FileDownLoadManager;
import kr.co.telvonix.bizlogic.Http.FileEntity;
import kr.co.telvonix.bizlogic.Http.FileManager;
import kr.co.telvonix.bizlogic.domain.NioFileEntity;
import kr.co.telvonix.bizlogic.domain.NioLogin;
import kr.co.telvonix.bizlogic.domain.Sticker;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntFileInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.network.http.domain.HttpBaseDomain;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.ProfileUtil;
import kr.co.telvonix.nim.view.activity.AcaActivityTextView;
import kr.co.telvonix.nim.view.activity.NvActivityPhotoPager;
import kr.co.telvonix.nim.view.view.emoji.StickerProvider;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

/**
 * <pre>
 * 대화방 목록의 한 줄.
 * 날짜/읽음 위치/누락/입장/퇴장은 가운데 안내 줄로, 나머지는 내 말풍선(오른쪽) 또는 상대 말풍선(왼쪽, 사진과 이름)으로 그린다.
 * 글, 스티커, 긴 글(전체보기), 파일(사진은 사진 보기, 그 외는 받아서 저장), 동영상(받아서 재생)을 보여주고,
 * 읽지 않은 사람 수와 시간, 보내는 중/실패 상태를 표시한다.
 * 아직 서버에 올라가지 않은 내 동영상 줄(EventSeq -1)은 이 줄이 업로드한 뒤 동영상 이벤트로 보낸다.
 * </pre>
 */
public class ChattingView extends LinearLayout {
    private static final String LOG_TAG = ChattingView.class.getSimpleName();

    /** 첨부 파일 종류 (확장자로 판단) */
    public enum FILE_TYPE {
        /**
         * getFileType maps six image extensions to IMG; every other extension, and null, is FILE.
         */
        IMG, FILE
    }

    /** 이 시간이 지나도 서버 응답이 없는 보내는 중 메시지는 실패로 본다 */
    private static final long SEND_FAIL_MILLIS = TimeUnit.SECONDS.toMillis(30);

    /** 업로드를 시도한 동영상 (방 + 메시지 ID), 같은 줄을 다시 그려도 한 번만 올린다 */
    private static final Set<String> videoUploadTried = new HashSet<>();

    /**
     * Child views come from chatting_view inflated into this layout; since the view is rebound for
     * other rows, each bind must reset whatever a previous row set on them.
     */
    private final TextView noticeText;
    private final LinearLayout messageLayout;
    private final CircleImageView profileImage;
    private final TextView nameText;
    /**
     * Holds infoLayout and bubbleLayout side by side; showBubble moves infoLayout to child 0 or 1
     * to put the time and unread count on the correct side.
     */
    private final LinearLayout bubbleRow;
    private final LinearLayout infoLayout;
    private final LinearLayout bubbleLayout;
    private final View contentImageLayout;
    private final ImageView contentImage;
    private final TextView playText;
    private final TextView contentText;
    private final TextView actionText;
    private final TextView unreadText;
    private final TextView timeText;

    /** 대화 글씨 크기(sp): 설정값 0 (저장 안 됨, 보통), 1 작게, 2 보통, 3 크게, 4 아주크게 */
    private static final float[] FONT_SIZES = {15, 13, 15, 18, 22};

    /**
     * Null until init; while null, countUnread returns 0 and setEventInfo cannot load the room
     * when none is passed.
     */
    private Long roomSeq;
    /**
     * Set from init; 0 or less lifts the width and height limits in showBubble and
     * showContentImage.
     */
    private int imageWidth;
    /**
     * Null leaves every picture unloaded, since each load is guarded by a null check.
     */
    private RequestManager glide;
    /**
     * Read when a button is tapped, not when the row is bound, so a later setExpiredCheck also
     * affects listeners already set on this row.
     */
    private boolean expiredCheck;
    private boolean videoExpireCheck;
    private String keyword;
    /**
     * Any value other than -1 switches applyKeyword to its second highlight colour.
     */
    private int animationIndex = -1;
    /** 검색어 강조 전의 글 */
    private CharSequence contentBaseText;

    public ChattingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.chatting_view, this, true);
        noticeText = findViewById(R.id.chatting_view_notice_text);
        messageLayout = findViewById(R.id.chatting_view_message_layout);
        profileImage = findViewById(R.id.chatting_view_profile_image);
        nameText = findViewById(R.id.chatting_view_name_text);
        bubbleRow = findViewById(R.id.chatting_view_bubble_row);
        infoLayout = findViewById(R.id.chatting_view_info_layout);
        bubbleLayout = findViewById(R.id.chatting_view_bubble_layout);
        contentImageLayout = findViewById(R.id.chatting_view_content_image_layout);
        contentImage = findViewById(R.id.chatting_view_content_image);
        playText = findViewById(R.id.chatting_view_play_text);
        contentText = findViewById(R.id.chatting_view_content_text);
        actionText = findViewById(R.id.chatting_view_action_text);
        unreadText = findViewById(R.id.chatting_view_unread_text);
        timeText = findViewById(R.id.chatting_view_time_text);
    }

    /**
     * @param roomSeq   대화방
     * @param thirdScreenWidth 화면 폭의 1/3 (사진, 스티커 폭)
     */
    public void init(Long roomSeq, int thirdScreenWidth, RequestManager glide) {
        // imageWidth limits pictures and, doubled, the text width; roomSeq is used for room
        // loading and unread counts.
        this.roomSeq = roomSeq;
        this.imageWidth = thirdScreenWidth;
        this.glide = glide;
    }

    public Long getRoomSeq() {
        return roomSeq;
    }

    /** 파일 보관 기간이 지나 받을 수 없는 방이면 true */
    public void setExpiredCheck(boolean expiredCheck) {
        this.expiredCheck = expiredCheck;
    }

    /** 동영상 보관 기간이 지나 받을 수 없는 방이면 true */
    public void setVideoExpireCheck(boolean videoExpireCheck) {
        this.videoExpireCheck = videoExpireCheck;
    }

    /** 대화 검색어 (null 이면 강조 없음) */
    public void setKeyWord(String keyword) {
        this.keyword = keyword;
        // Re-applies highlighting to the text already bound, so the keyword can be set before or
        // after setEventInfo.
        applyKeyword();
    }

    /** 검색으로 찾아 흔드는 줄이면 그 위치, 아니면 -1. 찾은 줄은 검색어를 더 진하게 강조한다. */
    public void setAnimationIndex(int animationIndex) {
        this.animationIndex = animationIndex;
        applyKeyword();
    }

    public static FILE_TYPE getFileType(String ext) {
        if (ext == null) {
            return FILE_TYPE.FILE;
        }
        // Lower-casing with Locale.ROOT and dropping one leading dot make ".JPG" and "jpg" both
        // return IMG, while "pdf" returns FILE.
        String lower = ext.toLowerCase(Locale.ROOT);
        if (lower.startsWith(".")) {
            lower = lower.substring(1);
        }
        switch (lower) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return FILE_TYPE.IMG;
            default:
                return FILE_TYPE.FILE;
        }
    }

    /**
     * 한 줄을 그린다.
     *
     * @param roomInfo 대화방 (null 이면 init 의 대화방을 읽는다)
     */
    public void setEventInfo(final EntEventInfo eventInfo, EntRoomInfo roomInfo) {
        // Cleared first so a row without text does not let a later setKeyWord redraw text left
        // over from the previous row.
        contentBaseText = null;
        if (roomInfo == null && roomSeq != null) {
            // Callers may pass null; the room is then read from the database by the roomSeq from
            // init, and stays null if init gave none.
            roomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(roomSeq);
        }

        EntEventInfo.TYPE_EVENT type = eventInfo.getTypeEvent();
        switch (type) {
            case DATA:
            case READLINE:
            case OMIT:
                // Notice rows return before showBubble, so the bubble views keep their old state
                // but are hidden inside messageLayout.
                showNotice(eventInfo.getEventMessage());
                return;
            case JOIN:
            case OUT:
                // A stored message wins; only an empty one is replaced by the user's name plus the
                // entered or left phrase.
                if (StringUtil.isNotEmpty(eventInfo.getEventMessage())) {
                    showNotice(eventInfo.getEventMessage());
                } else {
                    String name = getUserName(roomInfo, eventInfo.getUserSeq());
                    showNotice(name + (type == EntEventInfo.TYPE_EVENT.JOIN ? "님이 입장하셨습니다." : "님이 나가셨습니다."));
                }
                return;
            default:
                break;
        }

        final boolean isMe = isMine(eventInfo);
        // showBubble resets all content views, so it must run before the bind methods below that
        // turn some of them back on.
        showBubble(isMe, roomInfo, eventInfo.getUserSeq());

        switch (type) {
            case IMOTICON_ME:
            case IMOTICON_OTHER:
                bindSticker(eventInfo);
                break;
            case MASS_TEXT_ME:
            case MASS_TEXT_OTHER:
                bindMassText(eventInfo);
                break;
            case FILE_ME:
            case FILE_OTHER:
                bindFile(eventInfo);
                break;
            case VIDEO_ME:
            case VIDEO_OTHER:
                bindVideo(eventInfo, isMe);
                break;
            default:
                // Plain text and any other bubble type show the event message as text.
                setContentText(eventInfo.getEventMessage());
                break;
        }
        // Runs for every bubble type after the content, filling the time and the unread or sending
        // status.
        bindInfo(eventInfo, roomInfo);
    }

    private void showNotice(String text) {
        messageLayout.setVisibility(GONE);
        noticeText.setVisibility(VISIBLE);
        noticeText.setText(text);
        // Clears any click listener a previous row set on the whole view.
        setOnClickListener(null);
    }

    /**
     * 말풍선 틀: 내 글은 오른쪽(시간이 말풍선 왼쪽), 상대 글은 사진과 이름을 붙여 왼쪽(시간이 말풍선 오른쪽)
     */
    private void showBubble(boolean isMe, EntRoomInfo roomInfo, final Long userSeq) {
        noticeText.setVisibility(GONE);
        messageLayout.setVisibility(VISIBLE);
        messageLayout.setGravity(isMe ? Gravity.END : Gravity.START);

        bubbleRow.removeView(infoLayout);
        // Removing and re-adding moves infoLayout: index 0 puts it before the bubble for my
        // messages, index 1 after it for others.
        bubbleRow.addView(infoLayout, isMe ? 0 : 1);
        infoLayout.setGravity(isMe ? Gravity.END : Gravity.START);

        GradientDrawable bubble = new GradientDrawable();
        // 12dp converted to pixels; at density 2.0 the radius is 24px.
        bubble.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        bubble.setColor(Color.parseColor(isMe ? "#FFE94A" : "#E3E8EF"));
        bubbleLayout.setBackground(bubble);

        // Every content part starts hidden and without listeners; the bind method for the message
        // type shows only what it uses.
        contentImageLayout.setVisibility(GONE);
        contentImage.setImageDrawable(null);
        contentImage.setOnClickListener(null);
        playText.setVisibility(GONE);
        contentText.setVisibility(GONE);
        // The stored font option indexes FONT_SIZES directly, so option 3 gives 18sp.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZES[OptionStorage.getInstance().getFontSize()]);
        // Text may be two image widths wide; with imageWidth 360 the limit is 720px.
        contentText.setMaxWidth(imageWidth > 0 ? imageWidth * 2 : Integer.MAX_VALUE);
        actionText.setVisibility(GONE);
        actionText.setOnClickListener(null);
        bubbleLayout.setOnClickListener(null);

        if (isMe) {
            profileImage.setVisibility(GONE);
            nameText.setVisibility(GONE);
            // My bubbles have no photo or name, so the lookups below are skipped.
            return;
        }
        profileImage.setVisibility(VISIBLE);
        nameText.setVisibility(VISIBLE);
        nameText.setText(getUserName(roomInfo, userSeq));
        // The placeholder is set first so a reused row never shows the previous sender's photo
        // while Glide loads or when this user has none.
        profileImage.setImageResource(R.drawable.img_nophoto_50);
        EntUserInfo userInfo = userSeq == null ? null : DatabaseManager.getDao().getDaoUserInfo().load(userSeq);
        if (userInfo != null && StringUtil.isNotEmpty(userInfo.getProfileImage()) && glide != null) {
            // The full URL is the profile root from the stored app version info followed by the
            // user's image name.
            glide.load(AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot() + userInfo.getProfileImage())
                    .placeholder(R.drawable.img_nophoto_50).error(R.drawable.img_nophoto_50).into(profileImage);
        }
        profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile only for a known user and only when the view sits in an
                // Activity.
                if (userSeq != null && getContext() instanceof Activity) {
                    ProfileUtil.getInstance().showUserProfile(getContext(), String.valueOf(userSeq));
                }
            }
        });
    }

    private void setContentText(CharSequence text) {
        contentText.setVisibility(VISIBLE);
        // Null becomes an empty string so contentBaseText is set and applyKeyword does not skip
        // the row.
        contentBaseText = text == null ? "" : text;
        applyKeyword();
    }

    private void bindSticker(EntEventInfo eventInfo) {
        Sticker sticker = null;
        try {
            // Gson returns null for a null message and throws on text that is not JSON; both end
            // in the plain-text fallback below.
            sticker = GsonUtil.getGSonBuilder().create().fromJson(eventInfo.getEventMessage(), Sticker.class);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, "sticker json = {}", eventInfo.getEventMessage());
        }
        if (sticker == null) {
            setContentText(eventInfo.getEventMessage());
            return;
        }
        int res = StickerProvider.getInstance().getRes(sticker);
        // 0 means no drawable for this sticker: no picture is shown, though attached chat text
        // still is. With a picture, the bubble background is removed so the sticker stands alone.
        if (res != 0) {
            showContentImage();
            contentImage.setImageResource(res);
            bubbleLayout.setBackground(null);
        }
        if (StringUtil.isNotEmpty(sticker.getChat())) {
            setContentText(sticker.getChat());
        }
    }

    /**
     * 긴 글: 앞부분만 보이고 "전체보기" 로 글 파일을 받아 글 보기 화면을 연다.
     */
    private void bindMassText(EntEventInfo eventInfo) {
        // The preview prefers the added message and falls back to the event message.
        setContentText(StringUtil.isNotEmpty(eventInfo.getAddMessage()) ? eventInfo.getAddMessage() : eventInfo.getEventMessage());
        final EntFileInfo fileInfo = parseFileInfo(eventInfo);
        // Without file JSON or an attachment number there is nothing to fetch, so no full-view
        // button is added.
        if (fileInfo == null || fileInfo.getAttSEQ() == null) {
            return;
        }
        actionText.setVisibility(VISIBLE);
        actionText.setText("전체보기");
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expiredCheck) {
                    ToastUtil.showToast("보관 기간이 지난 파일입니다.");
                    return;
                }
                // Without a stored name the attachment number names the file, so attachment 123
                // becomes 123.txt.
                String fileName = StringUtil.isNotEmpty(fileInfo.getFileName()) ? fileInfo.getFileName() : fileInfo.getAttSEQ() + ".txt";
                download(fileInfo, fileName, new DownloadResult() {
                    @Override
                    public void onFile(File file) {
                        Intent intent = new Intent(getContext(), AcaActivityTextView.class);
                        intent.putExtra("filePath", file.getPath());
                        getContext().startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * 파일: 사진이면 미리보기와 사진 보기, 그 외는 파일 이름과 "저장" (받은 뒤 저장 위치를 고른다).
     * 보내는 중인 내 사진은 이벤트 메시지가 기기의 파일 경로다.
     */
    private void bindFile(final EntEventInfo eventInfo) {
        final EntFileInfo fileInfo = parseFileInfo(eventInfo);
        // A null result sends the event message straight to Glide as the picture source, with no
        // tap action.
        if (fileInfo == null) {
            showContentImage();
            if (glide != null) {
                glide.load(eventInfo.getEventMessage()).fitCenter().error(R.drawable.img_damaged_40).into(contentImage);
            }
            return;
        }

        // Only fileExt decides the branch; a missing extension counts as a plain file.
        if (getFileType(fileInfo.getFileExt()) == FILE_TYPE.IMG) {
            showContentImage();
            if (glide != null) {
                glide.load(fileInfo.getThumbURL()).fitCenter().placeholder(R.drawable.btn_setting_photo).error(R.drawable.img_damaged_40).into(contentImage);
            }
            contentImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expiredCheck) {
                        ToastUtil.showToast("보관 기간이 지난 파일입니다.");
                        return;
                    }
                    Intent intent = new Intent(getContext(), NvActivityPhotoPager.class);
                    intent.putExtra(FileAlbum.INTENT_PHOTO_ALBUM_SHOW_YN, true);
                    intent.putExtra(FileAlbum.INTENT_PHOTO_ATTSEQ, String.valueOf(fileInfo.getAttSEQ()));
                    intent.putExtra(FileAlbum.INTENT_PHOTO_ROOMSEQ, eventInfo.getRoomSeq());
                    getContext().startActivity(intent);
                }
            });
        } else {
            // Shows the name; chat text attached to the file, set below, replaces it in the same
            // text view.
            setContentText(fileInfo.getFileName());
            actionText.setVisibility(VISIBLE);
            actionText.setText("저장");
            actionText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expiredCheck) {
                        ToastUtil.showToast("보관 기간이 지난 파일입니다.");
                        return;
                    }
                    download(fileInfo, fileInfo.getFileName(), new DownloadResult() {
                        @Override
                        public void onFile(File file) {
                            // The downloaded file is handed to the chat activity only when this
                            // view lives in NvActivityChatting; otherwise nothing more happens.
                            if (getContext() instanceof NvActivityChatting) {
                                ((NvActivityChatting) getContext()).createFile(file);
                            }
                        }
                    });
                }
            });
        }
        if (StringUtil.isNotEmpty(fileInfo.getChat())) {
            setContentText(fileInfo.getChat());
        }
    }

    /**
     * 동영상: 미리보기와 재생 표시. 받은 동영상은 눌러서 받아 재생한다.
     * 보내는 중인 내 동영상은 이벤트 메시지가 미리보기 경로, 추가 메시지가 동영상 경로이며 여기서 업로드한다.
     */
    private void bindVideo(final EntEventInfo eventInfo, boolean isMe) {
        showContentImage();
        playText.setVisibility(VISIBLE);
        // -1 marks a video not yet on the server; its event message is loaded as the thumbnail and
        // no tap action is set.
        if (eventInfo.getEventSeq() == -1) {
            if (glide != null) {
                glide.load(eventInfo.getEventMessage()).fitCenter().error(R.drawable.img_damaged_40).into(contentImage);
            }
            // Only my own pending videos upload from here; another user's pending row just shows
            // the thumbnail.
            if (isMe) {
                uploadVideo(eventInfo);
            }
            return;
        }

        final EntFileInfo fileInfo = parseFileInfo(eventInfo);
        if (fileInfo == null) {
            return;
        }
        if (glide != null) {
            glide.load(fileInfo.getThumbURL()).fitCenter().placeholder(R.drawable.btn_setting_photo).error(R.drawable.img_damaged_40).into(contentImage);
        }
        if (StringUtil.isNotEmpty(fileInfo.getDuration())) {
            // Duration is stored in seconds, so "125" shows as 2:05.
            setContentText(formatDuration(fileInfo.getDuration()));
        }
        contentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoExpireCheck) {
                    ToastUtil.showToast("보관 기간이 지난 동영상입니다.");
                    return;
                }
                // Prefixing the attachment number keeps names apart: attachment 55 named clip.mp4
                // is saved as 55_clip.mp4, and a nameless one as 55_video.mp4.
                final String fileName = fileInfo.getAttSEQ() + "_" + (StringUtil.isNotEmpty(fileInfo.getFileName()) ? fileInfo.getFileName() : "video.mp4");
                // A video already saved under that name plays at once without downloading.
                if (FileManager.getInstance().isVideo(fileInfo, fileName)) {
                    playVideo(new File(FileManager.getInstance().getResultPath(fileName)));
                    return;
                }
                // The static flag lets only one video download run at a time across all rows; a
                // second tap just repeats the notice.
                if (NvActivityChatting.isVideoDown) {
                    ToastUtil.showToast("동영상을 받는 중입니다.");
                    return;
                }
                // Set before the download starts and cleared in both the error and the result
                // callback, so a failed download frees the next one.
                NvActivityChatting.isVideoDown = true;
                ToastUtil.showToast("동영상을 받는 중입니다.");
                FileEntity entity = new FileEntity();
                entity.setFileName(fileName);
                entity.setAttSize(parseLong(fileInfo.getAttSize()));
                FileManager.getInstance().vDownload(fileInfo.getVideoURL(), entity, new FileDownLoadManager.OnProgressListener() {
                    @Override
                    public void onProgress(int progress, double byteLength) {
                    }

                    @Override
                    public void errorMessage(String message) {
                        NvActivityChatting.isVideoDown = false;
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void result(final File file) {
                        NvActivityChatting.isVideoDown = false;
                        // Playback is posted to this view's UI thread before an activity is
                        // started.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                playVideo(file);
                            }
                        });
                    }
                }, false);
            }
        });
    }

    private void playVideo(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The FileProvider authority is the app package name; getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers the file.
        Uri uri = FileProvider.getUriForFile(getContext(), NetworkConstants.getAppPackageName(), file);
        intent.setDataAndType(uri, "video/*");
        // The grant lets the chosen player read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast("작업을 수행할 수 있는 앱이 없습니다.");
        }
    }

    /**
     * 보내는 중인 내 동영상을 올리고, 성공하면 그 결과를 동영상 이벤트로 보낸다. 한 번에 하나씩, 줄마다 한 번만 시도한다.
     */
    private void uploadVideo(final EntEventInfo eventInfo) {
        // Only one upload runs at a time, shared through the static flag, and only inside
        // NvActivityChatting, whose controller supplies the room.
        if (!(getContext() instanceof NvActivityChatting) || NvActivityChatting.isVideoUpload) {
            return;
        }
        final NvChattingController controller = ((NvActivityChatting) getContext()).getChattingController();
        if (controller == null || controller.getRoomInfo() == null) {
            return;
        }
        final String key = eventInfo.getRoomSeq() + EntityUtil.DELIMITER + eventInfo.getMSG_ID();
        // add returns false for a key already present. Entries are only added, so within the
        // process each pending row is tried at most once, even after a failure or when the row is
        // redrawn.
        if (!videoUploadTried.add(key)) {
            return;
        }

        NioFileEntity fileEntity = new NioFileEntity();
        fileEntity.setFilePath(eventInfo.getEventMessage());
        fileEntity.setVideoPath(eventInfo.getAddMessage());
        // Duration comes from the local video file in whole seconds, or 0 if it cannot be read.
        fileEntity.setDuration(String.valueOf(videoSeconds(eventInfo.getAddMessage())));
        fileEntity.setRoomSeq(String.valueOf(controller.getRoomInfo().getRoomSeq()));
        try {
            NioLogin login = AppConfigStorage.getInstance().getNioLogin();
            fileEntity.setUserSeq(String.valueOf(login.UserSeq));
            fileEntity.setUserToken(login.Token);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "login = {}", e);
            return;
        }

        // Set before the request and cleared in both callbacks; the 전송중 label stays until the row
        // is rebound.
        NvActivityChatting.isVideoUpload = true;
        actionText.setVisibility(VISIBLE);
        actionText.setText("전송중...");
        RequestHttpClient.getInstance().requestVideoUploadApi(fileEntity, AppConfigStorage.getInstance().getAppVersionInfo().getUploadVURL(), new RequestUtil.onCallbackListener<HttpBaseDomain>() {
            @Override
            public void onResult(HttpBaseDomain response) {
                NvActivityChatting.isVideoUpload = false;
                EntFileInfo info = null;
                if (response != null && StringUtil.isNotEmpty(response.result)) {
                    try {
                        info = GsonUtil.getGSonBuilder().create().fromJson(response.result, EntFileInfo.class);
                    } catch (RuntimeException e) {
                        LogUtil.e(LOG_TAG, "video upload result = {}", response.result);
                    }
                }
                // Success needs the reply to parse as EntFileInfo with status code "200"; the raw
                // reply text then goes out as a video message carrying this row's MSG_ID.
                if (info != null && "200".equals(info.getStatusCode())) {
                    controller.getMessageReqUtil().reqMessage(controller.getRoomInfo().getRoomSeq(), response.result, eventInfo.getMSG_ID(), EntEventInfo.TYPE_EVENT.VIDEO.getValue(), "");
                } else {
                    ToastUtil.showToast("동영상 전송에 실패했습니다.");
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                NvActivityChatting.isVideoUpload = false;
                ToastUtil.showToast("동영상 전송에 실패했습니다.");
            }
        });
    }

    /**
     * 시간과 읽지 않은 사람 수. 보내는 중인 내 글은 "전송중", 오래되면 "전송실패"(눌러서 삭제).
     */
    private void bindInfo(final EntEventInfo eventInfo, EntRoomInfo roomInfo) {
        // Pending rows show their local send time; sent rows show the server event date.
        Date date = eventInfo.getEventSeq() == -1 ? eventInfo.getEventSendTime() : eventInfo.getEventDate();
        // "a h:mm" in the Korean locale prints 14:05 as 오후 2:05.
        timeText.setText(date == null ? "" : new SimpleDateFormat("a h:mm", Locale.KOREA).format(date));

        if (eventInfo.getEventSeq() == -1) {
            // Checked only when the row is bound: a message sent 31 seconds ago, or one with no
            // time, shows 전송실패 and can be tapped to delete, while one 10 seconds old shows 전송중
            // until the row is drawn again.
            boolean failed = date == null || System.currentTimeMillis() - date.getTime() > SEND_FAIL_MILLIS;
            unreadText.setText(failed ? "전송실패" : "전송중");
            unreadText.setOnClickListener(failed ? new OnClickListener() {
                @Override
                public void onClick(View v) {
                    askDeleteUnsent(eventInfo);
                }
            } : null);
            return;
        }
        // Clears a delete listener a reused failed row may have left.
        unreadText.setOnClickListener(null);
        int unread = countUnread(eventInfo.getEventSeq());
        // Zero leaves the count blank.
        unreadText.setText(unread > 0 ? String.valueOf(unread) : "");
    }

    private void askDeleteUnsent(final EntEventInfo eventInfo) {
        // Deleting goes through the chat activity's controller, so other hosts do nothing.
        if (!(getContext() instanceof NvActivityChatting)) {
            return;
        }
        final NvActivityChatting activity = (NvActivityChatting) getContext();
        new AlertDialog.Builder(activity)
                .setMessage("전송에 실패한 메시지를 삭제하시겠습니까?")
                .setNegativeButton("취소", null)
                .setPositiveButton("삭제", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the pending message by its MSG_ID.
                        activity.getChattingController().unSendDeleteEvent(eventInfo.getMSG_ID());
                    }
                })
                .show();
    }

    /**
     * 이 이벤트까지 읽지 않은 대화 참여자 수 (읽은 위치가 eventSeq 보다 앞인 사람)
     */
    private int countUnread(long eventSeq) {
        if (roomSeq == null) {
            return 0;
        }
        // Queries the database on each bind, counting only users still in the room.
        List<EntRoomUser> users = DatabaseManager.getDao().getDaoRoomUser().queryBuilder()
                .where(DaoRoomUser.Properties.RoomSeq.eq(roomSeq), DaoRoomUser.Properties.JoinYN.eq(true))
                .list();
        int count = 0;
        for (EntRoomUser user : users) {
            // A user with no read position counts as unread; for event 100 and readers at 100, 99
            // and none, the result is 2.
            if (user.getEventSeq() == null || user.getEventSeq() < eventSeq) {
                count++;
            }
        }
        return count;
    }

    private boolean isMine(EntEventInfo eventInfo) {
        try {
            // Any exception while reading the login makes the row count as someone else's.
            return eventInfo.getUserSeq() != null && eventInfo.getUserSeq() == AppConfigStorage.getInstance().getNioLogin().UserSeq;
        } catch (Exception e) {
            return false;
        }
    }

    /** 대화방 학원에서의 이름 (없으면 빈 문자) */
    private String getUserName(EntRoomInfo roomInfo, Long userSeq) {
        if (userSeq == null) {
            return "";
        }
        // User names are stored per academy: the key is the company code, the delimiter and the
        // user number, and the company code falls back to the app setting when the room is
        // unknown.
        String companyCode = roomInfo != null ? roomInfo.getCompanyCode() : AppConfigStorage.getInstance().getCompanyCode();
        EntUserSubInfo userSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + userSeq);
        return userSubInfo != null && userSubInfo.getUserName() != null ? userSubInfo.getUserName() : "";
    }

    private EntFileInfo parseFileInfo(EntEventInfo eventInfo) {
        String json = eventInfo.getEventMessage();
        // Only text whose trimmed form starts with "{" is parsed; anything else, such as a local
        // path, returns null.
        if (json == null || !json.trim().startsWith("{")) {
            return null;
        }
        try {
            return GsonUtil.getGSonBuilder().create().fromJson(json, EntFileInfo.class);
        } catch (RuntimeException e) {
            // Malformed JSON is logged and treated like no file info.
            LogUtil.e(LOG_TAG, "file json = {}", json);
            return null;
        }
    }

    private void showContentImage() {
        contentImageLayout.setVisibility(VISIBLE);
        // Pictures may be one image width wide and two tall; with imageWidth 360 that is 360 by
        // 720px.
        contentImage.setMaxWidth(imageWidth > 0 ? imageWidth : Integer.MAX_VALUE);
        contentImage.setMaxHeight(imageWidth > 0 ? imageWidth * 2 : Integer.MAX_VALUE);
    }

    private void applyKeyword() {
        if (contentBaseText == null) {
            return;
        }
        // An empty keyword shows the stored text unchanged, removing earlier highlights.
        if (StringUtil.isEmpty(keyword)) {
            contentText.setText(contentBaseText);
            return;
        }
        SpannableString spannable = new SpannableString(contentBaseText);
        // Both sides are lower-cased, so matching ignores case.
        String text = contentBaseText.toString().toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int color = animationIndex != -1 ? Color.parseColor("#FF9800") : Color.parseColor("#FFF59D");
        // Searching resumes after each match, so matches never overlap: in "aaaa" the key "aa" is
        // marked at 0 and 2.
        for (int start = text.indexOf(key); start >= 0; start = text.indexOf(key, start + key.length())) {
            spannable.setSpan(new BackgroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentText.setText(spannable);
    }

    /**
     * Called on the UI thread with the saved file once it exists.
     */
    private interface DownloadResult {
        void onFile(File file);
    }

    /**
     * 첨부 파일을 앱의 받은 파일 폴더로 받는다. 이미 같은 크기로 받아 두었으면 그 파일을 쓴다.
     */
    private void download(EntFileInfo fileInfo, String fileName, final DownloadResult result) {
        File saved = new File(FileManager.getInstance().getResultPath(fileName));
        // A saved file whose length equals the attachment size is reused; for size "2048" only a
        // 2048-byte file counts, and an unreadable size of 0 matches only an empty file.
        if (saved.isFile() && saved.length() == parseLong(fileInfo.getAttSize())) {
            result.onFile(saved);
            return;
        }
        FileEntity entity = new FileEntity();
        try {
            NioLogin login = AppConfigStorage.getInstance().getNioLogin();
            entity.setUserSeq(String.valueOf(login.UserSeq));
            entity.setUserToken(login.Token);
            // A missing JWT is sent as an empty string.
            entity.setJwt(login.Jwt != null ? login.Jwt : "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "login = {}", e);
            // Without login data nothing is downloaded and the callback is never called.
            return;
        }
        entity.setAttSeq(String.valueOf(fileInfo.getAttSEQ()));
        entity.setFileName(fileName);
        entity.setAttSize(parseLong(fileInfo.getAttSize()));
        ToastUtil.showToast("파일을 받는 중입니다.");
        FileManager.getInstance().download(AppConfigStorage.getInstance().getAppVersionInfo().getDownloadURL(), entity, new FileDownLoadManager.OnProgressListener() {
            @Override
            public void onProgress(int progress, double byteLength) {
            }

            @Override
            public void errorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void result(final File file) {
                // The callback runs on this view's UI thread so it can start activities.
                post(new Runnable() {
                    @Override
                    public void run() {
                        result.onFile(file);
                    }
                });
            }
        }, false);
    }

    /** 동영상 길이 (초), 읽지 못하면 0 */
    private static long videoSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Metadata gives milliseconds as text; "95400" becomes 95 seconds, and a missing value
            // parses as 0.
            retriever.setDataSource(path);
            return TimeUnit.MILLISECONDS.toSeconds(parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Release runs whether or not reading failed, and its own exception is ignored.
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    /** 초 단위 길이를 m:ss 로 */
    private static String formatDuration(String seconds) {
        long total = parseLong(seconds);
        // Integer division and remainder split 125 seconds into 2 and 5, printed as 2:05;
        // unreadable input gives 0:00.
        return String.format(Locale.ROOT, "%d:%02d", total / 60, total % 60);
    }

    private static long parseLong(String value) {
        try {
            // Null, blank or non-numeric text becomes 0; surrounding spaces are trimmed first.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
