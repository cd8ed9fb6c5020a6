/*
 * Shows the device's external images in a grid, lets the user pick several, and returns their file
 * paths to the calling activity. initializeView sets the title, configures the process-wide
 * ImageLoader, then runs init, which builds the adapter and posts the media query and the
 * empty-view check. The right title button checks the selection against a limit of 10 that counts
 * images the caller already holds, then returns the paths. The left button closes without a
 * result. The packet listener callbacks do nothing here.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.adapter.NvAdapterCustomGallery;
import kr.co.telvonix.nim.process.gallery.CustomGallery;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * 이미지 갤러리 (멀티선택) Activity
 * 이미지 캐시 - UniversalImageLoader사용
 */
public class NvActivityGallery extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener {

    private GridView gridview;
    private RelativeLayout emptyLayout;

    Handler handler;
    NvAdapterCustomGallery galleryAdapter;

    private ImageLoader imageLoader;

    /**
     * Images the caller already holds, from the "imageCount" extra; it is added to the selection
     * size for the 10-image limit, so with 7 held at most 3 more can be picked.
     */
    private int count = 0;
    
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    public int getLayoutResourceId() {
        return R.layout.gallery_activity;
    }

    @Override
    public void resData(ResponseResult result) {
    }

    @Override
    public void error(NioError error) {
    }

    @Override
    public void initializeView() {
        setTitle("사진");
        // Must run before init(), because the adapter and the scroll listener both receive
        // imageLoader.
        initImageLoader();
        init();
    }
   	
    /**
     * 이미지 로더 초기화
     */
   	private void initImageLoader(){
   		// Any exception in this setup is caught and ignored, so initializeView goes on to init()
   		// either way.
   		try{
   			String TEMP_LOCAL_FILE_PATH  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
   			File cacheDir = new File(TEMP_LOCAL_FILE_PATH);
   			// The result of mkdirs is not checked; StorageUtils then resolves its own cache
   			// directory under the same name.
   			cacheDir.mkdirs();
   			File cachePath = StorageUtils.getOwnCacheDirectory(getBaseContext(),".temp_tmp");
   			
   			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory
   			// for the grid thumbnails.
   			DisplayImageOptions options = new DisplayImageOptions.Builder()
   					.cacheOnDisc(true)
   					.imageScaleType(ImageScaleType.EXACTLY)
   					.bitmapConfig(Bitmap.Config.RGB_565)
   					.build();
			// UnlimitedDiskCache places no size cap on cached files, and WeakMemoryCache holds
			// bitmaps through weak references the garbage collector may clear.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())
					.defaultDisplayImageOptions(options)
					.diskCache(new UnlimitedDiskCache(cachePath))
					.memoryCache(new WeakMemoryCache())
					.build();
			// getInstance returns a singleton shared across the process.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
   		}catch (Exception e) {
   		}
   	}
   	
    /**
     * 초기화
     */
    private void init(){
    	handler = new Handler();
    	gridview = (GridView) findViewById(R.id.gallery_gridview);
    	emptyLayout = (RelativeLayout)findViewById(R.id.gallery_empty_layout);
    	count = getIntent().getIntExtra("imageCount",0);

    	gridview.setFastScrollEnabled(true);
    	galleryAdapter = new NvAdapterCustomGallery(this,imageLoader,count);

    	 // The two true flags pause image loading while the grid scrolls and while it flings, then
    	 // resume it afterwards.
    	 PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
         gridview.setOnScrollListener(listener);
    	
    	gridview.setAdapter(galleryAdapter);

    	// The Runnable is posted to handler, which was created in init(). It therefore runs on the
    	// thread that called init(), not on this new thread, and the views it touches belong to
    	// that thread. The looper is quit before Looper.loop(), so this thread ends after the post.
    	Thread thread = new Thread(){
    		@Override
    		public void run() {
    			Looper.prepare();
    			 handler.post(new Runnable() {
    				 
    				 @Override
    				 public void run() {
    					 // The media query runs here, on the thread that owns handler.
    					 galleryAdapter.addAll(getGalleryPhotos());
    					 // Runs after addAll so the empty view matches the loaded list.
    					 checkImageStatus();
    				 }
    			 });
    			 
    			Looper.myLooper().quit();
    			Looper.loop();
    		}
    	};
    	thread.start();
    }
    
    /**
     * image check
     */
    private void checkImageStatus(){
    	if (galleryAdapter.isEmpty()) {
    		emptyLayout.setVisibility(View.VISIBLE);
    	}else {
    		emptyLayout.setVisibility(View.GONE);
		}
    }
    
    /**
     * 사진폴더 가져오기 (최신순)
     */
    private ArrayList<CustomGallery> getGalleryPhotos() {
        ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
        try {
            final String [] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
            final String orderBy = MediaStore.Images.Media._ID;
            // Rows come back in ascending _ID order; the list is reversed below so the highest _ID
            // comes first.
            Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
            // A null or empty cursor leaves the list empty, which later shows emptyLayout.
            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext()) {
                    CustomGallery item = new CustomGallery();
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // Only the DATA path is stored; _ID is requested but used only for ordering.
                    item.setSdcardPath(imagecursor.getString(dataColumnIndex)); 
                    galleryList.add(item);
                }
            }
        } catch (Exception e) {
            // Rows read before the failure stay in the list and are still reversed and returned.
            e.printStackTrace();
        }
        // For example, IDs 1, 2, 3 are read in that order and returned as 3, 2, 1.
        Collections.reverse(galleryList);
        return galleryList;
    }
    
    @Override
    public Activity getActivity() {
        return NvActivityGallery.this;
    }

	@Override
	public NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK;
	}

	@Override
	public NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() {
		return null;
	}

	@Override
	public String getRightBtnText2() {
		return null;
	}

	@Override
	public boolean getBarcodeMode() {
		return false;
	}

	@Override
	public boolean getSearchMode() {
		return false;
	}

	@Override
	public String getLeftBtnText() {
		return null;
	}

	@Override
	public String getRightBtnText() {
		// The right button is shown as this text, since getRightBtnType returns no icon; its click
		// is handled in getOnTitleClickListener.
		return "선택";
	}
	
	@Override
	public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
		// No service types are listed, and resData and error are empty.
		return new ArrayList<>();
	}
	
	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		return new NvViewTitle.onTitleClickListener() {
			@Override
			public void onSearch(TextView _searchEdit) {
			}
			@Override
			public void onClick(NvViewTitle.TYPE type) {
				if (type == NvViewTitle.TYPE.RIGHT) {
					ArrayList<CustomGallery> selected = galleryAdapter.getSelected();
					// An empty selection only shows a toast and keeps the screen open.
					if(selected.size() == 0){
						ToastUtil.showToast("이미지를 선택하세요.");
					}else if(selected.size() + count > 10){
						ToastUtil.showToast("한번에 10개까지 전송 가능합니다.");
					}else{
						ArrayList<String> list = new ArrayList<String>();
						for (CustomGallery item : selected) {
							list.add(item.getSdcardPath());
						}
						Intent intent = new Intent();
						// Paths are returned under "GALLERY_LIST" in the order getSelected gives
						// them.
						intent.putStringArrayListExtra("GALLERY_LIST", list);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}else if(type == NvViewTitle.TYPE.LEFT){
					// No result is set, so the caller receives RESULT_CANCELED.
					finish();
				}
			}
		};
	}
    
	
}
