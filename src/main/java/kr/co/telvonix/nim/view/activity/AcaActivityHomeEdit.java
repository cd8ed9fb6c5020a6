/*
 * Lets the signed-in user manage the companies they belong to: each active membership is looked up
 * in the local database and shown as a row with the company's name and image, a withdrawal button
 * and, for admins only, an image-change button. loadCompanyList fills the list from two cached,
 * parameterised greenDAO queries. It runs again when a company status response arrives through
 * resData and after an image upload succeeds. Changing an image passes from the row button through
 * a camera-or-album dialog, a camera permission check, the capture or pick activity, a 1:1 crop
 * and a size check in onActivityResult, and ends in a multipart upload in sendImageFile.
 * tempCompanyInfo, photoURI and mImageCaptureUri carry state between these steps, so the
 * image-change button must set tempCompanyInfo before any result comes back.
 */
package kr.co.telvonix.nim.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.theartofdev.edmodo.cropper.CropImage;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.comparator.CompanyComparator;
import kr.co.telvonix.bizlogic.comparator.CompanyOrderComparator;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonRequestUtil;
import kr.co.telvonix.network.http.GsonResponseListener;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.process.ProfileImageGson;
import kr.co.telvonix.nim.util.FileUtils;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

/**
 * Implements the title-bar callbacks and the packet-result callbacks; of the responses it
 * receives, only the company status sub type causes work.
 */
public class AcaActivityHomeEdit extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener {

    /**
     * Both queries are built on first use in loadCompanyList and reused afterwards; only their
     * bound parameters change, so the order of the where clauses must match the setParameter
     * indexes used below.
     */
    private Query<EntCompanyInfo> companyInfoQuery;
    private Query<EntUserSubInfo> entUserSubInfoQuery;
    /**
     * Replaced by a new list on every loadCompanyList call, and the new adapter holds that same
     * list reference.
     */
    private ArrayList<EntCompanyInfo> companyInfoList;
    /**
     * Company whose image-change button was pressed last; sendImageFile uploads for this company,
     * and while it is null the upload is refused with a toast.
     */
    private EntCompanyInfo tempCompanyInfo;
    private RelativeLayout emptyLayout;
    private ListView mListView;
    private HomeEditAdapter homeEditAdapter;
    /**
     * Joined directly with each company's image path to form the image URL, with no separator
     * added between them.
     */
    private String profileBaseUrl;
    /**
     * onActivityResult switches on these codes, so they must differ from each other and from the
     * cropper library's request code.
     */
    private final int REQUEST_ALBUM = 4629;
    private final int REQUEST_CAMERA = 4630;
    private final int REQUEST_CROP = 4631;
    String mCurrentPhotoPath;
    /**
     * Target of the latest capture, album pick or system crop; it is read back in onActivityResult
     * on API 24+ and saved across recreation.
     */
    Uri photoURI;
    /**
     * Capture target on releases before API 24; only its path is saved, and on restore it goes
     * into uriString, not back into this field.
     */
    public Uri mImageCaptureUri = null;
    public String uriString = null;
    boolean isAlbum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fields set before the camera or picker was launched are empty, so
        // they are restored here for onActivityResult; mImageCaptureUri stays null, so the pre-24
        // camera branch falls through to uriString.
        if(savedInstanceState!=null){
            uriString = savedInstanceState.getString("mImageCaptureUri");
            photoURI = savedInstanceState.getParcelable("photoURI");
            LogUtil.e(LOG_TAG,"onCreate uriString = {}",uriString);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null values are stored, so a missing key restores as null.
        if(mImageCaptureUri != null) {
            outState.putString("mImageCaptureUri", mImageCaptureUri.getPath());
        }
        if(photoURI != null) {
            outState.putParcelable("photoURI", photoURI);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.home_edit_main;
    }

    @Override
    public void initializeView() {
        setTitle("");
        setTitle(R.drawable.home_title);

        // Must be read before loadCompanyList, because the adapter created there builds image URLs
        // from it.
        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
        this.emptyLayout = (RelativeLayout) findViewById(R.id.home_empty_layout);
        this.mListView = (ListView) findViewById(R.id.home_edit_listview);

        loadCompanyList();
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }




    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public String getRightBtnText() {
        return null;
    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // The back key and the title's left button both finish with RESULT_OK, whether or not
        // anything changed.
        this.setResult(Activity.RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        NvViewTitle.onTitleClickListener titleClickListener = new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE title) {

                // Only the left button is handled; other title types and search input are ignored.
                if (title == NvViewTitle.TYPE.LEFT) {
                    AcaActivityHomeEdit.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onSearch(TextView inputStr) {

            }
        };

        return titleClickListener;
    }

    @Override
    public void resData(ResponseResult responseResult) {
        // A withdrawal request sent from the row dialog is answered with this sub type, and
        // reloading rereads the local database so the rows reflect what is stored after that
        // response.
        if(responseResult.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ACA_COMP_RES) {
            loadCompanyList();
        }
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // Registers for ACA and logout service types, though resData acts only on the company
        // status sub type.
        return Arrays.asList(new NioProtocol.SERVICE_TYPE[]{ NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA, NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT});
    }

    @Override
    public void error(NioError nioError) {

    }

    /**
     * Rebuilds companyInfoList. It finds the current user's active memberships, looks up each
     * one's company among active companies whose status is YES, sorts the result and swaps in a
     * new adapter. When nothing matches it shows the empty layout instead.
     */
    public void loadCompanyList(){
        /**
         * -본인이 가입된 회사 리스트 설정 쿼리 파라미터 순서 보고 값넣기
         */

        if(this.entUserSubInfoQuery == null) {
            // The eq(null) values are placeholders: parameter 0 is Active_YN and parameter 1 is
            // UserSeq, which is filled in below on every call.
            QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            builder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            builder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));

            this.entUserSubInfoQuery = builder.build();
        }

        // If reading or converting UserSeq throws, the error is only logged and the query keeps
        // the UserSeq parameter it already held.
        try {
            this.entUserSubInfoQuery.setParameter(1, Integer.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq));
        }catch (Exception e){
            e.printStackTrace();
        }
        List<EntUserSubInfo> entList = this.entUserSubInfoQuery.list();

        if(this.companyInfoQuery == null) {
            // Parameters are Active_YN (0), CompanyStatus (1) and CompanyCode (2); only 1 and 2
            // are rebound.
            QueryBuilder<EntCompanyInfo> builder = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();

            builder.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
            builder.where(DaoCompanyInfo.Properties.CompanyStatus.eq(null));
            builder.where(DaoCompanyInfo.Properties.CompanyCode.eq(null));

            this.companyInfoQuery = builder.build();
        }

        this.companyInfoList = new ArrayList<EntCompanyInfo>();

        // The status stays fixed for the whole loop, and only the company code changes per
        // membership.
        this.companyInfoQuery.setParameter(1, EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue());
        for (EntUserSubInfo entUserSubInfo : entList){

            this.companyInfoQuery.setParameter(2, entUserSubInfo.getCompanyCode());

            // unique() gives null when no active company with status YES has this code, and that
            // membership is skipped; for example, three memberships where one company is inactive
            // give a list of two.
            EntCompanyInfo entCompanyInfo = this.companyInfoQuery.unique();

            if(entCompanyInfo != null){
                this.companyInfoList.add(entCompanyInfo);
            }
        }

        if(this.companyInfoList != null){

            if(this.companyInfoList.size() > 0){

                // Collections.sort is stable, so the second sort sets the final order and the
                // first only decides the order among its ties.
                Collections.sort(companyInfoList, new CompanyOrderComparator());
                Collections.sort(companyInfoList, new CompanyComparator());

                // A new adapter is made on every reload, which also discards the adapter's cached
                // membership query.
                this.homeEditAdapter = new HomeEditAdapter(AcaActivityHomeEdit.this, companyInfoList);
                this.mListView.setAdapter(this.homeEditAdapter);
                this.homeEditAdapter.setList(companyInfoList);
                this.mListView.setVisibility(View.VISIBLE);
                this.emptyLayout.setVisibility(View.GONE);
                this.homeEditAdapter.notifyDataSetChanged();
            }else{
                this.mListView.setVisibility(View.GONE);
                this.emptyLayout.setVisibility(View.VISIBLE);
            }
        }else{
            this.mListView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds one row per company. It reads the enclosing activity's resources, mGlideRequestManager
     * and profileBaseUrl, and its click handlers write tempCompanyInfo and start the picker,
     * camera or withdrawal flow.
     */
    public class HomeEditAdapter extends BaseAdapter {

        private final String LOG_TAG = HomeEditAdapter.class.getSimpleName();
        private Context context;
        private ArrayList<EntCompanyInfo> companyList;
        /**
         * Membership lookup by company code; it is built on the first getView call and reused for
         * every row of this adapter.
         */
        private Query<EntUserSubInfo> entUserSubInfoQuery;

        public HomeEditAdapter(Context context, ArrayList<EntCompanyInfo> companyList) {
            this.context = context;
            this.companyList = companyList;
        }

        @Override
        public int getCount() {
            return this.companyList.size();
        }

        @Override
        public EntCompanyInfo getItem(int position) {
            // An empty list gives null, but any other out-of-range position still throws from
            // ArrayList.get.
            if(this.companyList.size()==0) {
                return null;
            }
            return this.companyList.get(position);
        }

        public ArrayList<EntCompanyInfo> getList(){
            return this.companyList;
        }

        public void setList(ArrayList<EntCompanyInfo> companyList){
            this.companyList = companyList;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final HomeEditHolder holder;
            final EntCompanyInfo comp = getItem(position);
            // A recycled row keeps its view references in the tag, so findViewById runs once per
            // inflated row. The text, image and click listeners below are rebound on every call,
            // because the same row view can later show another company.
            if(view == null) {
                holder = new HomeEditHolder();
                view = LayoutInflater.from(context).inflate(R.layout.home_edit_list_row, null);
                holder.homeEditCompanyText = (TextView) view.findViewById(R.id.home_edit_row_company_name_text);
                holder.homeEditImageView = (CircleImageView) view.findViewById(R.id.home_edit_row_imageview);
                holder.homeEditWithDrawalBtn = (Button) view.findViewById(R.id.home_edit_row_withdrawal_btn);
                holder.homeEditImageChangeBtn = (Button) view.findViewById(R.id.home_edit_row_image_change_btn);

                view.setTag(holder);
            }else{
                holder = (HomeEditHolder) view.getTag();
            }

            if(this.entUserSubInfoQuery == null){
                QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();

                // Parameter order is CompanyCode (0), UserSeq (1), Active_YN (2). Only index 0 is
                // rebound per row, so UserSeq keeps the value read when the query was built.
                builder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));

                // If UserSeq cannot be read, this clause is never added, and Active_YN becomes
                // parameter 1.
                try{

                    builder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));

                }catch (Exception e){
                    e.printStackTrace();
                }

                builder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));

                this.entUserSubInfoQuery = builder.build();
            }

            this.entUserSubInfoQuery.setParameter(0, comp.getCompanyCode());

            EntUserSubInfo entUserSubInfo = this.entUserSubInfoQuery.unique();

            // Having no active membership row for this company is treated the same as being a
            // non-admin: the second max width, and no image-change button.
            if(entUserSubInfo != null){

                if(entUserSubInfo.getAdmin_YN()){
                    holder.homeEditCompanyText.setMaxWidth((int) getResources().getDimension(R.dimen.home_edit_text_max_width1));
                    holder.homeEditImageChangeBtn.setVisibility(View.VISIBLE);
                }else{
                    holder.homeEditCompanyText.setMaxWidth((int) getResources().getDimension(R.dimen.home_edit_text_max_width2));
                    holder.homeEditImageChangeBtn.setVisibility(View.GONE);
                }

            }else{
                holder.homeEditCompanyText.setMaxWidth((int) getResources().getDimension(R.dimen.home_edit_text_max_width2));
                holder.homeEditImageChangeBtn.setVisibility(View.GONE);
            }

            holder.homeEditCompanyText.setText(comp.getCompanyName());

            // An empty image path shows the default institute image directly; a non-empty one is
            // loaded from profileBaseUrl plus the path, with the same default image if the load
            // fails.
            if(StringUtil.isNotEmpty(comp.getConpanyImage())){

                mGlideRequestManager.load(profileBaseUrl + comp.getConpanyImage())
                        .error(R.drawable.institutelist_img).into(holder.homeEditImageView);

            }else {

                holder.homeEditImageView.setImageResource(R.drawable.institutelist_img);
            }

            // The dialog is dismissed for either button. Only a true result sends the status
            // update with "X" for this company, and the reply comes back through resData, which
            // reloads the list.
            holder.homeEditWithDrawalBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fm = getSupportFragmentManager();
                    final NvFragmentDialog nvFragmentDialog = new NvFragmentDialog();

                    // 그리고 번들로 데이터 넘김

                    Bundle bundle = new Bundle();
                    bundle.putString("dialogTitle", comp.getCompanyName());
                    bundle.putString(NvFragmentDialog.CONTENT, comp.getCompanyName() + "을(를) 탈퇴하시겠습니까?");
                    bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
                    bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());
                    bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
                    bundle.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue(), "확인");
                    bundle.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CANCEL.getValue(), "취소");

                    nvFragmentDialog.setArguments(bundle);
                    nvFragmentDialog.setCancelable(true);

                    nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                        @Override
                        public void onListSelected(int selectItem, String selectCodeStr, String selectCodeStrVal) {

                        }

                        @Override
                        public void onButtonClicked(boolean button) {
                            nvFragmentDialog.dismiss();
                            if(button){
                                NetworkMaster.getInstance().requestApiCompanyStatusUpd(comp.getCompanyCode(), "X");
                            }
                        }
                    });

                    nvFragmentDialog.show(fm, AcaActivityHomeEdit.class.getName());
                }
            });

            holder.homeEditImageChangeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Remembered for sendImageFile, which runs only after the picker or camera and
                    // then the crop activity return; pressing another row's button before then
                    // replaces it.
                    tempCompanyInfo = comp;
                    FragmentManager fm = getSupportFragmentManager();

                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.add("카메라");
                    arrayList.add("사진 앨범");

                    NvFragmentDialog nvFragmentDialog = new NvFragmentDialog();

                    //데이터 하나만 넘길시에는 stringcontent 이용하면되고  여러개를 넘겨야할경우는 Arraycontent를 이용 array<String> 으로 넘길수있고 , 그 외 다이얼로그 형식은 별 호출할 필요없이
                    //타입과 버튼타입은 지정해주어야 하는데 dialogTitle = none , content = list , button = none 이면 리스트 활성화 로 이렇게 짜주면 dialog 클래스에서 그부분대로 값을 넣어준다.
                    //한마디로 dialog창에 뭐 넣어야할지 몰라서 화면설계서대로 다 구분해놓지만 결국엔 개발자가 데이터 따라서 화면을 호출해주어야함.
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList(NvFragmentDialog.ARRAY_CONTENT, arrayList);
                    bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
                    bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.LIST.getValue());
                    bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());

                    nvFragmentDialog.setArguments(bundle);
                    nvFragmentDialog.setCancelable(true);

                    nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                        @Override
                        public void onListSelected(int selectItem, String selectCodeStr, String selectCodeStrVal) {

                            // Item 0 is the camera entry and item 1 the album entry, in the order
                            // they were added to arrayList. The camera path goes through the
                            // runtime permission check and continues in permissionlistener.
                            if(selectItem == 0){

                                TedPermission.with(AcaActivityHomeEdit.this)
                                        .setPermissionListener(permissionlistener)
                                        .setDeniedMessage("카메라 권한을 필요로 합니다. 설정에 가셔서 권한을 체크해주세요.")
                                        .setPermissions(Manifest.permission.CAMERA)
                                        .check();

                            }else if(selectItem == 1){

                                // ACTION_PICK with the image directory type opens a gallery
                                // picker, and its result comes back as REQUEST_ALBUM.
                                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                                albumIntent.setType("vnd.android.cursor.dir/image");
                                startActivityForResult(albumIntent, REQUEST_ALBUM);

                            }
                        }

                        @Override
                        public void onButtonClicked(boolean button) {

                        }
                    });

                    nvFragmentDialog.show(fm, AcaActivityHomeEdit.class.getName());
                }
            });

            return view;
        }

        class HomeEditHolder{
            TextView homeEditCompanyText;
            CircleImageView homeEditImageView;
            Button homeEditWithDrawalBtn;
            Button homeEditImageChangeBtn;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK) {
            return;
        }

        Intent profileIntent = new Intent(BizConstants.BROADCAST_ACTION_ME_DATA_CHANGED);
        LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(profileIntent);

        Intent intent = new Intent("com.android.camera.action.CROP");

        switch (requestCode) {

            case REQUEST_ALBUM:

                Uri selectedImageUri;

                // On API 24+ the picked URI is also kept in photoURI. Both branches hand the same
                // data URI to the cropper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isAlbum = true;
                    //이미지의 URI를 얻어 경로값으로 반환.
                    selectedImageUri = data.getData();
                    photoURI = selectedImageUri;
                    CropImage.activity(selectedImageUri).setAspectRatio(1, 1).start(this);
                } else {
                    CropImage.activity(data.getData()).setAspectRatio(1, 1).start(this);
                }

                break;

            case REQUEST_CAMERA:

                // On API 24+ the camera wrote its image to the photoURI set in permissionlistener,
                // so only that URI is cropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isAlbum = false;
                    CropImage.activity(photoURI).setAspectRatio(1,1).start(this);
                } else {
                    // Before API 24 the sources are tried in order. The first is the capture URI
                    // set in this instance. Next is a thumbnail bitmap from the "data" extra,
                    // saved to the gallery by getImageUri. Last is the path restored into
                    // uriString after recreation. If none is present, nothing is cropped.
                    Uri selectedImageUri2 = null;
                    if (this.mImageCaptureUri != null) {
                        selectedImageUri2 = this.mImageCaptureUri;
                    }

                    if (selectedImageUri2 == null) {
                        if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                            Bitmap photo = (Bitmap) data.getExtras().get("data");
                            CropImage.activity(getImageUri(getApplicationContext(), photo)).setAspectRatio(1, 1).start(this);
                        } else {
                            if (uriString != null) {
                                Uri path = Uri.fromFile(new File(uriString));
                                CropImage.activity(path).setAspectRatio(1, 1).start(this);
                            }
                        }

                    } else {

                        CropImage.activity(selectedImageUri2).setAspectRatio(1,1).start(this);
                    }
                }

                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The cropper's output file; cropFileCopy writes a separate copy, and the upload
                // below still uses this original path.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri profileUri = result.getUri();
                String profileImgPath = profileUri.getPath();

                if(profileImgPath != null) {
                    File profileImage = new File(profileImgPath);

                    // A failed copy is only logged, and the size check and upload still go ahead.
                    try {
                        cropFileCopy(profileImage);
                    }catch (IOException e){
                        e.printStackTrace();
                    }

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(profileImage)));
                    LogUtil.e(LOG_TAG, "파일 사이즈 = {}", profileImage.length() / 1024 / 1024);

                    // Integer division rounds down to whole MiB, so 10.9 MiB gives 10 and passes,
                    // while 11.0 MiB gives 11 and is refused with a toast.
                    if (profileImage.length() / 1024 / 1024 > 10){
                        LogUtil.e(LOG_TAG, "파일 사이즈 초과");
                        ToastUtil.showToast("파일사이즈가 너무 큽니다.");
                        return;
                    }
                    sendImageFile(profileImgPath);
                }
                break;

            case REQUEST_CROP:

                try {
                    // Reached from the system crop started by cropImage. The output written to
                    // photoURI is turned into a file path, nothing happens below API 19, and any
                    // failure, such as a path that cannot be resolved, is only logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        File profileImage = new File(FileUtils.getPath(getActivity(), photoURI));

                        if(profileImage.length() / 1024 / 1024 > 10){
                            LogUtil.e(LOG_TAG,"파일 사이즈 초과");
                            ToastUtil.showToast("파일사이즈가 너무 큽니다.");
                            return;
                        }

                        sendImageFile(profileImage.getPath());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Starts the first activity that answers the system crop action on photoURI with a 1:1 aspect,
     * after granting it read and write access. It points the crop output at a new image: a
     * MediaStore row under Pictures/aca_images on API 29+, or a FileProvider URI for a file in
     * aca_images on external storage on older releases. photoURI is replaced by that output, which
     * the REQUEST_CROP branch reads back. If no crop activity resolves, nothing happens.
     */
    private void cropImage(){
        grantUriPermission(NetworkConstants.getAppPackageName(), photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoURI, "image/*");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        if(list.size() > 0){
            grantUriPermission(list.get(0).activityInfo.packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);

            String timeStamp = "CROP_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String path = Environment.DIRECTORY_PICTURES + "/aca_images";
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.DATA, path);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
                photoURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                final File rootPath = new File(Environment.getExternalStorageDirectory()+"/aca_images/");
                String strFileName = timeStamp +".jpg";
                if (rootPath.exists() == false) {
                    rootPath.mkdirs();
                }
                File file = new File(rootPath, strFileName);

                // The FileProvider authority passed here is the app's package name, so the
                // manifest's provider must declare that same authority.
                photoURI = FileProvider.getUriForFile(getActivity(),
                        NetworkConstants.getAppPackageName(),
                        file);
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            Intent i = new Intent(intent);
            // The copied intent is made explicit to the same resolved activity that received the
            // URI grants above.
            ResolveInfo res = list.get(0);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            grantUriPermission(res.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            startActivityForResult(i, REQUEST_CROP);
        }
    }

    /**
     * Saves the bitmap into the device gallery through MediaStore under the title "Title" and
     * parses the returned URI string. This gives the cropper a URI for a camera thumbnail that has
     * no file of its own.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Maps the file extension to a MIME type; for example, "/x/photo.png" gives "image/png". When
     * MimeTypeMap finds no extension, the text after the last dot is returned as it is. A name
     * with no dot, or with a dot only at index 0, gives "jpg".
     */
    public String getMimeType(String filePath) {
        String mime;
        String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if(StringUtil.isNotEmpty(ext)) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        } else {
            int dotIndex = filePath.lastIndexOf('.');
            if(dotIndex > 0) {
                mime = filePath.substring(dotIndex+1);
            } else {
                mime = "jpg";
            }
        }
        return mime;
    }

    /**
     * Uploads the file at finalFilePath as the image of tempCompanyInfo, using a multipart form
     * with the login's user seq and token, the ttokick value, device type "A" and the company
     * code. The work runs through runOnUiThread. On success the company's stored image path
     * becomes the returned sub-directory and the list is reloaded so the row shows the new image.
     * Errors are only logged.
     */
    public void sendImageFile(final String finalFilePath) {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final File uploadFile = new File(finalFilePath);

                    String mimeType = getMimeType(finalFilePath);
                    LogUtil.e(LOG_TAG,"sendImageFile = {}",String.valueOf(tempCompanyInfo));

                    if(tempCompanyInfo != null) {
                        try {
                            RequestBody photo = new MultipartBuilder()
                                    .type(MultipartBuilder.FORM)
                                    .addFormDataPart("p_user_seq", String.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq))
                                    .addFormDataPart("p_token",   String.valueOf(AppConfigStorage.getInstance().getNioLogin().Token))
                                    .addFormDataPart("p_ttokick", String.valueOf(AppConfigStorage.getInstance().getTtokick()))
                                    .addFormDataPart("p_device_type",  "A")
                                    .addFormDataPart("p_cmp_code",  tempCompanyInfo.getCompanyCode())
                                    .addFormDataPart("file", uploadFile.getName(),
                                            RequestBody.create(MediaType.parse(mimeType), uploadFile))
                                    .build();

                            GsonRequestUtil requestGsonMultipart = new GsonRequestUtil(ProfileImageGson.getType());
                            requestGsonMultipart.setUrl(NioUrl.getCmpProfileUploadUrl());
                            requestGsonMultipart.setRequestBody(photo);
                            requestGsonMultipart.requestApi(new GsonResponseListener<ProfileImageGson>() {
                                @Override
                                public void progress(long transferred, long total) {
                                }

                                @Override
                                public void resultApi(ProfileImageGson responseGson) {
                                    // load looks the company up by its key, the company code, so
                                    // the stored row is the one changed; refresh after update
                                    // reads the saved values back into that entity.
                                    EntCompanyInfo cmp = DatabaseManager.getDao().getDaoCompanyInfo().load(tempCompanyInfo.getCompanyCode());
                                    if(cmp != null) {
                                        cmp.setConpanyImage(responseGson.getProfileSubDir());
                                        cmp.update();
                                        cmp.refresh();
                                    }

                                    sendBroadcast(
                                            new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.fromFile(uploadFile)));

                                    // Rebuilding the adapter reloads every row's image from the
                                    // updated path.
                                    loadCompanyList();
                                }

                                @Override
                                public void errorApi(String error) {
                                    LogUtil.e(LOG_TAG, "Gson message = " + error.toString());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Reached when no image-change button was pressed in this activity
                        // instance, for example after recreation, because tempCompanyInfo is not
                        // saved in the instance state.
                        ToastUtil.showToast("업로드 실패.");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty file in aca_images on external storage, named with the JPEG_ timestamp
     * prefix followed by random digits from createTempFile and ".jpg", and records its absolute
     * path in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // 이미지 파일 이름 ( JPEG_{시간}_ )
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // 이미지가 저장될 폴더 이름 ( aca_images )
        File storageDir = new File(Environment.getExternalStorageDirectory()+"/aca_images/");
        if (!storageDir.exists()) storageDir.mkdirs();

        // 빈 파일 생성
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }
    /**
     * Copies the file byte for byte into a new file in aca_images. createTempFile treats all of
     * "CROP_<timestamp>.jpg" as the prefix, so the new name is that prefix, random digits and
     * another ".jpg". Both streams are closed by try-with-resources even when a read or write
     * throws, and the IOException reaches the caller.
     */
    private void cropFileCopy(File file) throws IOException {
        String timeStamp = "CROP_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = timeStamp +".jpg";
        File storageDir = new File(Environment.getExternalStorageDirectory()+"/aca_images/");
        if (storageDir.exists() == false) {
            storageDir.mkdirs();
        }

        File mediaFile = File.createTempFile(fileName, ".jpg", storageDir);


        LogUtil.e(LOG_TAG, "crop image path = {}",mediaFile.getPath());
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(mediaFile)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, so the loop copies chunks of up to 1024 bytes
            // until then.
            while ((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Runs once the camera permission is granted. It opens the camera app with EXTRA_OUTPUT set to
     * an IMG_<timestamp>.jpg URI from FileUtils, kept in photoURI on API 24+ and in
     * mImageCaptureUri before that, which is where the REQUEST_CAMERA branch looks for it.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp + ".jpg";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                String state = Environment.getExternalStorageState();

                // On API 24+ the camera starts only when external storage is mounted and some app
                // handles image capture. With no handler nothing happens; unmounted storage shows
                // a toast.
                if(Environment.MEDIA_MOUNTED.equals(state)) {

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                        photoURI = FileUtils.getUri(AcaActivityHomeEdit.this, imageFileName);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                    }


                }else{

                    ToastUtil.showToast("외장 메모리 미 지원");
                }
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                mImageCaptureUri     = FileUtils.getUri(AcaActivityHomeEdit.this, imageFileName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
        }
    };
}
