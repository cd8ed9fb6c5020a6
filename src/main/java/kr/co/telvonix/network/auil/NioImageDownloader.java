/*
 * Displays remote images in ImageViews through Universal Image Loader. A single lazily created
 * instance sets up the library's global ImageLoader once in its constructor, so the first
 * displayImageView call initializes the loader. Every display call shares one DisplayImageOptions
 * and shows the caller's placeholder resource while loading, on failure and on cancel. Two
 * listener classes are also defined: one toasts a message for each failure type, and one fades in
 * each URI the first time it loads.
 */
package kr.co.telvonix.network.auil;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kr.co.telvonix.network.NioApplication;

public class NioImageDownloader {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static NioImageDownloader Instance;

    /**
     * Shared by every later display call, so replacing it through setDisplayImageOptions changes
     * all images loaded afterwards.
     */
    private DisplayImageOptions options;

    private static NioImageDownloader getInstance() {

        if(Instance == null) {
            Instance = new NioImageDownloader();
        }

        return Instance;
    }

    private AnimateFirstDisplayListener animateFirstListener;


    private NioImageDownloader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(NioApplication.getApplication());
        config.threadPriority(Thread.MAX_PRIORITY);
        // Keeps at most one decoded size of each URI in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with files named by the MD5 hash of
        // the URI.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the newest requests first, so the images requested most recently load before
        // older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
              	.cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565) //화질을 조정 할 수 있다
                .build();
    }

    public static void displayImageView(String uri, ImageView imageView, int defaultId){
        NioImageDownloader.getInstance().display(uri, imageView, defaultId);
    }

    /**
     * defaultId 0 means no placeholder; any other value is set as the image resource on start,
     * failure and cancel.
     */
    public void display(String uri, ImageView imageView, final int defaultId){
        ImageLoader.getInstance().displayImage(uri, imageView, options, new SimpleImageLoadingListener() {
        	
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The view is cast to ImageView, so the placeholder logic depends on the view
				// being one.
				if (defaultId != 0 && view != null) {
	                ((ImageView) view).setImageResource(defaultId);
	            }
			}
        	
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (defaultId != 0 && view != null) {
                    ((ImageView) view).setImageResource(defaultId);
                }
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (defaultId != 0 && view != null) {
                    ((ImageView) view).setImageResource(defaultId);
                }
            }
        });
    }
    
    /**
     * 기본 셋팅값이외에 별도의 셋팅값  --> 그림의 사이즈나, 압축율, 화질 등
     * @param options
     */
    public void setDisplayImageOptions(DisplayImageOptions options){
    	this.options =  options;
    }

    public class NioSimpleImageLoadingListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            // Only the five listed types get a message; for any other type, message stays null
            // when the toast is made.
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = "Input/Output error";
                    break;
                case DECODING_ERROR:
                    message = "Image can't be decoded";
                    break;
                case NETWORK_DENIED:
                    message = "Downloads are denied";
                    break;
                case OUT_OF_MEMORY:
                    message = "Out Of Memory error";
                    break;
                case UNKNOWN:
                    message = "Unknown error";
                    break;
            }
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized because loading callbacks can come from different threads; each distinct
         * URI is added once and looked up with a linear scan.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade runs for 500 ms, only on the first successful load of each URI.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = "Input/Output error";
                    break;
                case DECODING_ERROR:
                    message = "Image can't be decoded";
                    break;
                case NETWORK_DENIED:
                    message = "Downloads are denied";
                    break;
                case OUT_OF_MEMORY:
                    message = "Out Of Memory error";
                    break;
                case UNKNOWN:
                    message = "Unknown error";
                    break;
            }
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }


}
