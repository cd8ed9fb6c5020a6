/*
 * Shows a chat room's images in a swipeable pager and lets the user step through them, save the
 * visible one to the device gallery, or jump to the full album. initializeView loads the room's
 * file records from the database, keeps only image types in listItem, and picks the start page
 * whose attachment number matches the one in the intent. The inner PhotoPagerAdapter builds one
 * page per item and loads each image through Glide from a download URL made by getUrl.
 * GlideUrlCustomCacheKey cuts the p_ttokick part off that URL, so cached images are keyed on the
 * rest. Each page is tagged with its index, which lets onClick find the visible page's bitmap and
 * write it into MediaStore on a background thread.
 */
package kr.co.telvonix.nim.view.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioLogin;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoFileInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntFileInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.AcaActivityAlbum;
import kr.co.telvonix.nim.chatting.ChattingView;
import kr.co.telvonix.nim.chatting.FileAlbum;
import kr.co.telvonix.nim.util.FileUtils;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.view.photoview.PhotoPager;
import kr.co.telvonix.nim.view.view.photoview.PhotoView;
import kr.co.telvonix.nim.view.view.photoview.PhotoViewAttacher;

/**
 * <b>NvActivityPhotoPager</b> 이미지 뷰어
 *
 */
public class NvActivityPhotoPager extends NvActivityBase implements View.OnClickListener{
    /**
     * Bundle key under which onSaveInstanceState stores the pager's locked state.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    private PhotoPager mViewPager;
    private String attSeq;
    private long roomSeq;
    private Query<EntEventInfo> entEventInfoQuery;
    /**
     * Image-only FileAlbum items for the room, in query order; the adapter reads this same list
     * for its count, its pages and getList.
     */
    private ArrayList<FileAlbum> listItem;
    private PhotoPagerAdapter photoPagerAdapter;
    private RelativeLayout topLayout;
    private RelativeLayout albumLayout;
    private RelativeLayout closeLayout;
    private RelativeLayout saveLayout;
    private TextView countText;
    private Bitmap bitmap;
    /**
     * Index in listItem of the image whose attachment number equals the intent's attSeq; it stays
     * 0 when nothing matches, so the pager then opens on the first image.
     */
    private int position;
    /**
     * Kept current by the page listener in initializeView; the save and album actions read
     * mViewPager.getCurrentItem() instead.
     */
    private int currentPosition;
    private boolean albumShowYn = false; //전체 앨범 보기 보여주기


    @Override
    public int getLayoutResourceId() {
        return R.layout.photo_pager;
    }


    /**
     * Reads the intent extras, fills listItem, then wires up the pager; listItem must be filled
     * before setAdapter because getCount and the count text both read it.
     */
    @Override
    public void initializeView() {
        mViewPager = (PhotoPager) findViewById(R.id.photo_pager_view);
        topLayout = (RelativeLayout) findViewById(R.id.photo_pager_top_layout);
        albumLayout = (RelativeLayout) findViewById(R.id.photo_pager_album_layout);
        closeLayout = (RelativeLayout) findViewById(R.id.photo_pager_close_layout);
        saveLayout = (RelativeLayout) findViewById(R.id.photo_pager_save_layout);
        countText = (TextView) findViewById(R.id.photo_pager_count_text);
        albumLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        albumShowYn = getIntent().getBooleanExtra("intent.photo.album.yn",false);//전체 앨범 보여주기
        attSeq = getIntent().getStringExtra("intent.photo.attseq");
        // roomSeq falls back to 0 when the extra is absent, and that value then feeds the LIKE
        // pattern below.
        roomSeq = getIntent().getLongExtra("intent.photo.roomseq",0L);
        QueryBuilder<EntFileInfo> queryBuilder = DatabaseManager.getDao().getDaoFileInfo().queryBuilder();
        // Matches any EventRoomSeq that starts with the room number directly followed by "$$$".
        // For example, roomSeq 12 gives the pattern "12$$$%".
        queryBuilder.where(DaoFileInfo.Properties.EventRoomSeq.like(roomSeq + "$$$%"));
        List<EntFileInfo> tmpFileInfoDatas = queryBuilder.list();
        listItem = new ArrayList<>();
        for(int i=0;i<tmpFileInfoDatas.size();i++){
            EntFileInfo fileInfo = tmpFileInfoDatas.get(i);
            // Records whose extension is not an image type are skipped, so listItem indices do not
            // match the order of the database rows.
            ChattingView.FILE_TYPE fileType = ChattingView.getFileType(fileInfo.getFileExt()); //확장자에 따라서 이미지형식이면 아이템 추가
            if(fileType == ChattingView.FILE_TYPE.IMG){
                FileAlbum fileAlbum = new FileAlbum();
                fileAlbum.setEntFileInfo(fileInfo);
                listItem.add(fileAlbum);
                // If several records share the attachment number, the last match wins because
                // position is overwritten on each hit.
                if(fileInfo.getAttSEQ().toString().equals(attSeq)){
                    position = listItem.size()-1;
                }
            }
        }
        if(albumShowYn == true){
            albumLayout.setVisibility(View.VISIBLE);
        }else{
            albumLayout.setVisibility(View.GONE);
        }
        // This listener only mirrors the page index into currentPosition; the adapter registers
        // its own listener in its constructor to update the count text.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Constructing the adapter registers it as a page-change listener before it is attached to
        // the pager.
        mViewPager.setAdapter(new PhotoPagerAdapter(mGlideRequestManager,this));
        // The count for the first page is set here, and later page changes update it through the
        // adapter's onPageSelected. For example, opening the 2nd of 3 images passes 2 and 3 to the
        // photo_pager_count format, and an empty list passes 1 and 0.
        countText.setText(getString(R.string.photo_pager_count,position+1,listItem.size()));
        mViewPager.setCurrentItem(position);

    }

    /**
     * Creates an "aca_images" folder at the external storage root if it is missing, then returns
     * the file's path inside it; for example, "x.jpg" gives the external root followed by
     * "/aca_images/x.jpg".
     */
    public String getSaveFilePath(String fileName){
        File folder = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return Environment.getExternalStorageDirectory()+"/aca_images/"+fileName;
    }/**
     *
     * @param v - View binding된 컴포넌트
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: close finishes the activity, save writes the
        // visible image to the gallery on a separate thread, and album opens AcaActivityAlbum at
        // the current image.
        if(v.getId() == R.id.photo_pager_close_layout){
            finish();
        }else if(v.getId() == R.id.photo_pager_save_layout){ // 앨범 사진 저장
            // The save runs on a daemon thread so it does not keep the process alive, and it
            // reuses the bitmap already on screen rather than downloading the image again.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Finds the current page by the "photoDetail" plus index tag set in
                    // instantiateItem; if no view carries the tag, the click does nothing.
                    View childView2 = mViewPager.findViewWithTag("photoDetail"+mViewPager.getCurrentItem());
                    if(childView2 != null){
                        PhotoView imageView = (PhotoView) childView2.findViewById(R.id.photo_main_photoview);
                        // The cast relies on the PhotoView holding a BitmapDrawable, which is what
                        // setImageBitmap installs.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable)imageView.getDrawable();
                        if(bitmapDrawable != null){
                            Bitmap tmpBitmap = bitmapDrawable.getBitmap();
                            if(tmpBitmap != null){
                                String fileName = "";
                                // Reloads the record by its attachment number so that the saved
                                // name can use the stored file name.
                                String findFileName = listItem.get(mViewPager.getCurrentItem()).getEntFileInfo().getAttSEQ().toString();
                                EntFileInfo entFileInfo = DatabaseManager.getDao().getDaoFileInfo().load(Long.parseLong(findFileName));
                                if(entFileInfo != null){
                                    Long attSEQ = entFileInfo.getAttSEQ();
                                    String orgFileName = entFileInfo.getFileName();
                                    // For example, attSEQ 105 with file name "a.png" gives
                                    // "105_a.png".
                                    fileName = attSEQ+"_"+orgFileName;
                                }else{
                                    // Fallback used when the record is no longer in the database:
                                    // a name built from the current time with ".jpg" appended.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
                                    fileName = dateFormat.format(new Date(System.currentTimeMillis()))+".jpg";
                                }
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                                values.put(MediaStore.Images.Media.MIME_TYPE, FileUtils.getMimeTypes(fileName)); // MIME 타입 지정
                                // On Android 10 and later the row is inserted as pending, which
                                // keeps it hidden from other apps until the bytes are written and
                                // IS_PENDING is cleared by the update below.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// Android 10 이상에서는 is_pending 모드로 설정
                                    values.put(MediaStore.Images.Media.IS_PENDING, 1); // RELATIVE_PATH를 사용하지 않고, Scoped Storage로 자동 설정됨
                                }
                                ContentResolver resolver = getContentResolver();
                                // The insert creates the gallery row first, and the bytes are then
                                // written through the returned uri.
                                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                boolean saved = false;
                                try {
                                    ParcelFileDescriptor pdf = resolver.openFileDescriptor(imageUri, "w", null);
                                    if (pdf == null) {
                                        ToastUtil.showToast("사진 저장이 실패하였습니다!!");
                                    } else {
                                        // The nested finally blocks close the output stream, the
                                        // input stream and the descriptor in reverse order of
                                        // opening, even when a write fails.
                                        try {
                                            // The bytes are produced from the decoded bitmap by
                                            // FileUtils rather than copied from the downloaded
                                            // file.
                                            InputStream inputStream = FileUtils.getImageInputStream(tmpBitmap);
                                            try {
                                                byte[] strToByte = FileUtils.getBytes(inputStream);
                                                FileOutputStream fos = new FileOutputStream(pdf.getFileDescriptor());
                                                try {
                                                    fos.write(strToByte);
                                                } finally {
                                                    fos.close();
                                                }
                                            } finally {
                                                inputStream.close();
                                            }
                                        } finally {
                                            pdf.close();
                                        }
                                        // IS_PENDING is set to 0 on the same values object, so the
                                        // update publishes the image and also rewrites the name
                                        // and MIME type unchanged.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            values.put(MediaStore.Images.Media.IS_PENDING, 0);
                                        }
                                        resolver.update(imageUri, values, null, null);
                                        // saved becomes true only after the write and the update
                                        // finish without an exception.
                                        saved = true;
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast("사진 저장이 실패하였습니다!!");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast("사진 저장이 실패하였습니다!!");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast("사진 저장이 실패하였습니다!!");
                                }
                                // On any failure the inserted row is deleted, so no empty entry is
                                // left in the gallery; the null check covers an insert that
                                // returned no uri.
                                if (saved) {
                                    ToastUtil.showToast("사진 저장이 완료되었습니다.");
                                } else if (imageUri != null) {
                                    resolver.delete(imageUri, null, null);
                                }
                            }else{
                                // Reached when the drawable holds no bitmap.
                                ToastUtil.showToast("에러가 발생했습니다.\n관리자에 문의하세요");
                            }
                        }
                    }
                }
            });
            thread.setDaemon(true);
            thread.start();
        }else if(v.getId() == R.id.photo_pager_album_layout){ // 전체 앨범 보기
            // Passes the room and the current image's attachment number so the album can locate
            // the image the user is viewing.
            if(mViewPager.getCurrentItem() >= 0){
                Intent intent = new Intent(this, AcaActivityAlbum.class);
                intent.putExtra("intent.photo.roomseq", roomSeq);
                if(mViewPager.getAdapter() != null){
                    if(((PhotoPagerAdapter) mViewPager.getAdapter()).getList() != null){
                        intent.putExtra("intent.photo.attseq",((PhotoPagerAdapter) mViewPager.getAdapter()).getList().get(mViewPager.getCurrentItem()).getEntFileInfo().getAttSEQ().toString()); //현재 앨범 이미지 위치 확인
                    }
                }
                startActivity(intent);
            }
        }
    }

    /**
     * True once initializeView has assigned the pager.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null) && (mViewPager instanceof PhotoPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the pager's lock flag under ISLOCKED_ARG only when the pager exists, then lets
        // the base class save its own state.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, mViewPager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the download URL for one attachment from the configured base URL, the logged-in
     * user's number, the fixed device code "A" and app code "UC", the attachment number and the
     * stored p_ttokick value, each URL-encoded as UTF-8. p_ttokick is appended last, which is what
     * lets GlideUrlCustomCacheKey drop it by cutting at its name. It returns null only if the
     * UTF-8 encoding is rejected.
     */
    public String getUrl(String attSeq){
        NioLogin login = null;
        try {
            // A failing getNioLogin is only printed, which leaves login null.
            login = AppConfigStorage.getInstance().getNioLogin();
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            return new StringBuffer().append(AppConfigStorage.getInstance().getAppVersionInfo().getDownloadURL())
                    .append("?")
                    .append("p_user_seq=").append(URLEncoder.encode(String.valueOf(login.UserSeq),"UTF-8")).append("&")
                    .append("p_device_type=").append(URLEncoder.encode("A","UTF-8")).append("&")
                    .append("p_app_type=").append(URLEncoder.encode("UC","UTF-8")).append("&")
                    .append("p_att_seq=").append(URLEncoder.encode(String.valueOf(attSeq),"UTF-8")).append("&")
                    .append("p_ttokick=").append(URLEncoder.encode(String.valueOf(AppConfigStorage.getInstance().getTtokick()), "UTF-8")).toString();
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return null;

    }
    /**
     * Builds the same query as getUrl without the trailing p_ttokick parameter; for one
     * attachment, its result equals getUrl's cache key minus the final "&".
     */
    public String getSignature(String attSeq){
        NioLogin login = null;
        try {
            login = AppConfigStorage.getInstance().getNioLogin();
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            return  new StringBuffer().append(AppConfigStorage.getInstance().getAppVersionInfo().getDownloadURL())
                    .append("?")
                    .append("p_user_seq=").append(URLEncoder.encode(String.valueOf(login.UserSeq),"UTF-8")).append("&")
                    .append("p_device_type=").append(URLEncoder.encode("A","UTF-8")).append("&")
                    .append("p_app_type=").append(URLEncoder.encode("UC","UTF-8")).append("&")
                    .append("p_att_seq=").append(URLEncoder.encode(String.valueOf(attSeq),"UTF-8")).toString();
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads and decodes one image synchronously, so it needs a background thread on Android.
     * It returns null when the URL is malformed, the read fails, or BitmapFactory cannot decode
     * the data.
     */
    private Bitmap getImageFromUrl(String str_url){
        Bitmap bitmap = null;
        URL imgUrl = null;
        try {
            imgUrl = new URL(str_url);
            URLConnection urlConnection = imgUrl.openConnection();
            urlConnection.connect();
            // The content length reported by the server is used as the stream's buffer size.
            int size = urlConnection.getContentLength();
            BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream(),size);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A GlideUrl whose cache key is the URL up to "p_ttokick=", so the same image fetched with a
     * different p_ttokick value maps to the same cache entry; the constructors only forward to
     * GlideUrl.
     */
    public class GlideUrlCustomCacheKey extends GlideUrl {

        public GlideUrlCustomCacheKey(String url) {
            super(url);
        }        public GlideUrlCustomCacheKey(String url, Headers headers) {
            super(url, headers);
        }
        public GlideUrlCustomCacheKey(URL url) {
            super(url);
        }
        public GlideUrlCustomCacheKey(URL url, Headers headers) {
            super(url, headers);
        }

        @Override
        public String getCacheKey() {
            String url = toStringUrl();
            String cacheKey = url;
            // For example, "...&p_att_seq=42&p_ttokick=abc" gives the key "...&p_att_seq=42&",
            // which keeps the "&" before the cut; a URL without the parameter is used whole.
            if(url.contains("p_ttokick=")){
                cacheKey = url.substring(0,url.indexOf("p_ttokick="));
            }
            return cacheKey;
        }
    }
    /**
     * AsyncTask that expects its params in this order: the target ImageView, then the image URL
     * string. The download runs in the background, and onPostExecute sets the result on the UI
     * thread, which is a null bitmap if loading failed.
     */
    private class OpenHttpConnection extends AsyncTask<Object, Void, Bitmap> {
        ImageView bmImage;

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap mIcon11 = null;
            this.bmImage = (ImageView) params[0];
            String imageUrl = (String)params[1];
            try {
                InputStream in = new java.net.URL(imageUrl).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Builds one page per listItem entry and keeps the count text in step with the selected page;
     * it registers itself as a page-change listener when it is created.
     */
    private class PhotoPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private final Handler handler;
        private final RequestManager glide;
        private Context context;

        public PhotoPagerAdapter(final RequestManager requestManager,Context context) {
            handler = new Handler();
            mViewPager.addOnPageChangeListener(this);
            this.context = context;
            this.glide = requestManager;
        }

        @Override
        public int getCount() {
            // Reads the activity's list directly, so any change to listItem has to be followed by
            // notifyDataSetChanged to keep the pager consistent.
            return listItem.size();
        }

        public ArrayList<FileAlbum> getList(){
            return listItem;
        }

        /**
         * Inflates photo_main for one item, starts a Glide load of its download URL into the
         * PhotoView, and adds the page to the container. The page is tagged "photoDetail" plus its
         * position, for example "photoDetail3" for the fourth image, so the save action can find
         * it.
         */
        @Override
        public View instantiateItem(final ViewGroup container, final int position) {
            String fileName = listItem.get(position).getEntFileInfo().getAttSEQ().toString();
            final View v = LayoutInflater.from(context).inflate(R.layout.photo_main,container,false);
            final RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.photo_main_layout);
            final ImageView damageImage = (ImageView) v.findViewById(R.id.photo_main_damaged_image);
            final PhotoView photoView = (PhotoView) v.findViewById(R.id.photo_main_photoview);
            // Tapping the image toggles the top bar between shown and hidden.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) { //이미지 터치시 상단에 close 버튼 활성화
                    if(topLayout.getVisibility() == View.VISIBLE){
                        topLayout.setVisibility(View.GONE);
                    }else{
                        topLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.photo_main_progress);
            String url = getUrl(fileName);
            GlideUrlCustomCacheKey glideUrl = new GlideUrlCustomCacheKey(url);
            // the logged form leaves out the p_ttokick value
            LogUtil.e(LOG_TAG,"url = {}",glideUrl.getCacheKey());


            // Disk strategy ALL stores both the source data and the transformed bitmap under the
            // custom cache key, so revisiting a page or reopening the viewer can skip the
            // download.
            glide.asBitmap()
                    .load(glideUrl)
                    .fitCenter()
                    .error(R.drawable.img_damaged_40)
                    .listener(new RequestListener<Bitmap>() {
                        // On failure, the page layout gets a 150 dp height with weight 1, and the
                        // damaged-image icon replaces the spinner. Returning false lets Glide
                        // still apply the error drawable to the PhotoView.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            LogUtil.e(LOG_TAG,"onException  = {}",e);
                            LogUtil.e(LOG_TAG,"onException position = {}, model = {}",position,model);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150, NvActivityPhotoPager.this.getResources().getDisplayMetrics()),1);
                            layout.setLayoutParams(lp);
                            layout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            damageImage.setVisibility(View.VISIBLE);
                            return false;
                        }

                        // Sets the bitmap on the PhotoView directly and shows the page; returning
                        // false lets Glide also deliver the bitmap to the target, so the same
                        // bitmap is set twice.
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            LogUtil.e(LOG_TAG,"onResourceReady position = {} , model = {} ",position,model);
                            photoView.setImageBitmap(resource);
                            layout.setVisibility(View.VISIBLE);
                            damageImage.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);
            // The page is added at full size, and instantiateItem returns the view itself, which
            // isViewFromObject then compares by identity.
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            v.setTag("photoDetail"+position);
            return v;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Once a page is removed, its tag can no longer be found, so the save action only
            // works on pages that are still attached.
            container.removeView((View) object);
        }

        @Override
        public void onPageSelected(final int position) {
            // position is 0-based, so page index 0 is shown as 1 of the total.
            countText.setText(getString(R.string.photo_pager_count,position+1,getCount()));
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
