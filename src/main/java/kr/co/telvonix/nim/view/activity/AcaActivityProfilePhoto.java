/*
 * Shows one or more photos full screen in a swipeable pager, and the close button ends the screen.
 * initializeView reads a list of image paths and a flag from the launching intent. It finishes at
 * once when the list is missing or empty, and otherwise installs ProfilePhotoPagerAdapter, which
 * reads the same list. Each page loads its image through Glide. When the flag is set, a page first
 * asks for an "_ORG" variant of its path and retries the plain path only if that attempt fails
 * with an IOException; a damaged-image placeholder is shown when nothing can be loaded.
 */
package kr.co.telvonix.nim.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.util.ArrayList;

import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.view.photoview.PhotoPager;
import kr.co.telvonix.nim.view.view.photoview.PhotoView;

/**
 * @Brief 프로필 확대보기 액티비티
 */
public class AcaActivityProfilePhoto extends NvActivityBase implements View.OnClickListener {

    /**
     * Intent extra key for the ArrayList<String> of image paths; the pager builds one page per
     * entry.
     */
    public static final String INTENT_PHOTO_URL = "intent.photo.path.url";
    /**
     * Intent extra key for a boolean that chooses whether each page first requests the "_ORG"
     * variant of its path. When the extra is absent it is read as true.
     */
    public static final String INTENT_PHOTO_ORG = "intent.photo.org";
    /**
     * Bundle key under which onSaveInstanceState stores the pager's locked state.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    private PhotoPager mViewPager;
    private RelativeLayout closeLayout, saveLayout;
    /**
     * Set once in initializeView and read by the adapter for both the page count and each page's
     * path.
     */
    private ArrayList<String> listItem;
    private boolean orgCheck = true;

    @Override
    public void onClick(View view) {
        // Only the close layout registers this listener, so this is the one click that ends the
        // activity.
        if (view.getId() == R.id.photo_pager_close_layout) {
            finish();
        }
    }

    @Override
    public void initializeView() {

        mViewPager = (PhotoPager) findViewById(R.id.photo_pager_view);
        closeLayout = (RelativeLayout) findViewById(R.id.photo_pager_close_layout);
        saveLayout = (RelativeLayout) findViewById(R.id.photo_pager_save_layout);
        // The save control stays hidden and is given no click listener.
        saveLayout.setVisibility(View.GONE);
        closeLayout.setOnClickListener(this);

        listItem = getIntent().getStringArrayListExtra(INTENT_PHOTO_URL);
        orgCheck = getIntent().getBooleanExtra(INTENT_PHOTO_ORG, true);
        // Finishing and returning before setAdapter means the adapter never runs against a null
        // list.
        if (listItem == null || listItem.isEmpty()) {
            finish();
            return;
        }

        mViewPager.setAdapter(new ProfilePhotoPagerAdapter());
    }

    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof PhotoPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (isViewPagerActive()) {
            // Stored only when the pager exists, which is true once initializeView has run.
            outState.putBoolean(ISLOCKED_ARG, mViewPager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.profile_photo_pager;
    }

    private class ProfilePhotoPagerAdapter extends PagerAdapter {
        protected ProfilePhotoPagerAdapter() { }

        @Override
        public int getCount() {
            // Always at least 1 here, because initializeView finishes instead of setting the
            // adapter when the list is empty.
            return listItem.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            String path = listItem.get(position);

            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.photo_main,
                    container, false);
            final RelativeLayout layout = view.findViewById(R.id.photo_main_layout);
            final ImageView damageImage = view.findViewById(R.id.photo_main_damaged_image);
            final PhotoView picture = view.findViewById(R.id.photo_main_photoview);
            final ProgressBar progressBar = view.findViewById(R.id.photo_main_progress);

            String orgPath;
            // Example: "img/p1.jpg" becomes "img/p1_ORG.jpg", with "_ORG" inserted before the last
            // dot. The path must contain a dot, because lastIndexOf returns -1 otherwise and
            // substring(0, -1) throws StringIndexOutOfBoundsException.
            if(orgCheck){
                orgPath = path.substring(0, path.lastIndexOf(".")) + "_ORG" + path.substring(path.lastIndexOf("."), path.length());
            } else {
                orgPath = path;
            }

            // Memory and disk caching are both off, so every rebuilt page fetches its image again.
            // thumbnail(0.1f) first shows a copy at a tenth of the size while the full image
            // loads. The listener below decides what happens after success or failure.
            mGlideRequestManager.load(orgPath)
                    .load(orgPath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .thumbnail(0.1f)
                    .error(R.drawable.img_damaged_40)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstresource) {

                            // Only a failure whose origin is an IOException starts a second
                            // request with the unmodified path, loaded straight into the
                            // PhotoView. Any other failure goes directly to the damaged-image
                            // state.
                            if (e.getOrigin() instanceof IOException) {

                                mGlideRequestManager.load(path)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .thumbnail(0.1f)
                                        .listener(new RequestListener<Drawable>() {

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model,
                                                                        Target<Drawable> target, boolean isFirstresource) {
                                                // The page is shrunk to full width and a fixed
                                                // height of 150 dp converted to pixels, with weight
                                                // 1. For example, at density 2.0 the height is 300
                                                // px.
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                                150, getResources().getDisplayMetrics()),
                                                        1);

                                                layout.setLayoutParams(params);
                                                layout.setVisibility(View.VISIBLE);
                                                progressBar.setVisibility(View.GONE);
                                                damageImage.setVisibility(View.VISIBLE);

                                                // Returning false leaves Glide's normal failure
                                                // handling in place.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                                           DataSource dataSource, boolean isFirstResource) {

                                                // On success of the fallback the page is shown, the
                                                // placeholder hidden and the spinner stopped,
                                                // matching the first request's success path.
                                                layout.setVisibility(View.VISIBLE);
                                                damageImage.setVisibility(View.GONE);
                                                progressBar.setVisibility(View.GONE);

                                                return false;
                                            }
                                        })
                                        .into(picture);
                            } else {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                150, getResources().getDisplayMetrics()),
                                        1);
                                layout.setLayoutParams(params);
                                layout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                damageImage.setVisibility(View.VISIBLE);
                            }

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {

                            layout.setVisibility(View.VISIBLE);
                            damageImage.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);

                            // Returning false lets Glide hand the drawable on to the CustomTarget
                            // below, which puts it into the PhotoView.
                            return false;
                        }
                    })
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            picture.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

            // The inflated view is attached here and also returned as the page key. That is why
            // destroyItem casts the key back to a View and isViewFromObject compares by identity.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            return view == object;
        }
    }
}
