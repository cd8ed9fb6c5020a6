/*
 * Pages through a notice's image attachments full screen. initializeView keeps only the
 * attachments whose extension is an image type and records where the starting one sits in that
 * filtered list; if no images remain, the screen closes at once. The pager adapter loads each
 * page's image by attachment number through Glide, and a page-change listener keeps the count
 * label in step. The save button hands the current page's attachment to ChannelFileManager for
 * download.
 */
package kr.co.telvonix.nim.view.activity.channel;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.Http.channel.ChannelFileManager;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiAttInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.ChattingView;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.view.photoview.PhotoPager;
import kr.co.telvonix.nim.view.view.photoview.PhotoView;

/**
 * 알림글 이미지 보기. "intent.att.list" 의 이미지 첨부를 넘겨 보며 "intent.att.info" 에서 시작한다.
 * "intent.issave" 가 true 면 저장 버튼으로 보고 있는 이미지를 내려받는다.
 */
public class AcaActivityChannelPhoto extends NvActivityBase implements View.OnClickListener {

    private PhotoPager mViewPager;
    private TextView countText;
    /**
     * Filled once in initializeView; the adapter, the count label and the save button all index
     * into it.
     */
    private final ArrayList<HttpAcaNotiAttInfo> imageList = new ArrayList<>();

    @Override
    public int getLayoutResourceId() {
        return R.layout.photo_pager;
    }

    @Override
    public void initializeView() {
        mViewPager = (PhotoPager) findViewById(R.id.photo_pager_view);
        countText = (TextView) findViewById(R.id.photo_pager_count_text);
        findViewById(R.id.photo_pager_album_layout).setVisibility(View.GONE);
        findViewById(R.id.photo_pager_close_layout).setOnClickListener(this);
        View saveLayout = findViewById(R.id.photo_pager_save_layout);
        saveLayout.setOnClickListener(this);
        // The save button is hidden unless the caller asked for it, and the album button is always
        // hidden.
        saveLayout.setVisibility(getIntent().getBooleanExtra("intent.issave", false) ? View.VISIBLE : View.GONE);

        HttpAcaNotiAttInfo startInfo = (HttpAcaNotiAttInfo) getIntent().getSerializableExtra("intent.att.info");
        ArrayList<HttpAcaNotiAttInfo> attList = (ArrayList<HttpAcaNotiAttInfo>) getIntent().getSerializableExtra("intent.att.list");
        int position = 0;
        if (attList != null) {
            for (HttpAcaNotiAttInfo attInfo : attList) {
                if (ChattingView.getFileType(attInfo.getFileExt()) == ChattingView.FILE_TYPE.IMG) {
                    if (startInfo != null && startInfo.getAttSEQ() == attInfo.getAttSEQ()) {
                        // The index is taken before add, so it is the start item's place among the
                        // images only. For example, attachments [pdf, image A, image B] with B as
                        // the start give imageList [A, B] and position 1.
                        position = imageList.size();
                    }
                    imageList.add(attInfo);
                }
            }
        }
        // Closing here keeps the pager from being built with no pages, so later get calls on
        // imageList always have an item.
        if (imageList.isEmpty()) {
            finish();
            return;
        }

        // The listener covers swipes. The first label is set directly below, because selecting the
        // start page need not produce a callback.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions are zero-based, so the label gets position + 1; page 0 of 3
                // pages is shown with the values 1 and 3.
                countText.setText(getString(R.string.photo_pager_count, position + 1, imageList.size()));
            }
        });
        mViewPager.setAdapter(new ChannelPhotoAdapter());
        countText.setText(getString(R.string.photo_pager_count, position + 1, imageList.size()));
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_pager_close_layout) {
            finish();
        } else if (v.getId() == R.id.photo_pager_save_layout) {
            // Downloads the attachment of the page now on screen, not the one the screen opened
            // on.
            ChannelFileManager.getInstance().download(imageList.get(mViewPager.getCurrentItem()));
        }
    }

    private class ChannelPhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.photo_main, container, false);
            final ImageView damageImage = view.findViewById(R.id.photo_main_damaged_image);
            final ProgressBar progressBar = view.findViewById(R.id.photo_main_progress);
            PhotoView picture = view.findViewById(R.id.photo_main_photoview);

            // The download address passes the attachment number as the p_att_seq query parameter.
            // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk, so
            // revisiting a page reuses them.
            mGlideRequestManager.load(NioUrl.getAcaNotiAttDownloadUrl() + "?p_att_seq=" + imageList.get(position).getAttSEQ())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            damageImage.setVisibility(View.VISIBLE);
                            // Returning false lets Glide still apply its own failure handling to
                            // the target; the listener only swaps the progress view and the
                            // broken-image view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            damageImage.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(picture);

            // The inflated page is added to the container and also returned as the page key. That
            // is why isViewFromObject compares by identity and destroyItem removes that same view.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
