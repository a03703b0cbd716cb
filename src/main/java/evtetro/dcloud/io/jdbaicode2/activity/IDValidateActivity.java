/*
 * Collects two identity photos, one per image slot, from either the camera or the gallery, and
 * uploads each one as soon as it is chosen. Tapping a slot records it in tag (1 or 2) and opens a
 * bottom popup. The camera path writes to a file from createImageFile through a FileProvider URI.
 * The gallery path turns the picked content URI into a file path with getImagePath.
 * onActivityResult stores that path in url and calls updata, which shows the image in its slot and
 * calls postData. The validate button is enabled only after both slots have uploaded with code
 * 200, and it opens CardValidateActivity.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.utils.CommenUtil;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;
import evtetro.dcloud.io.jdbaicode2.utils.MyTools;

public class IDValidateActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img1, img2;
    private Button btn;
    private Context mContext;
    private View v;
    private PopupWindow pop;
    private RelativeLayout main;
    private View mask;
    /**
     * These request codes tell results apart in onActivityResult. RESULT_REQUEST_CODE is passed
     * only by startPhotoZoom, and onActivityResult has no branch for it.
     */
    private final static int REQUEST_TAKE_PHOTO = 1;
    private final static int REQUEST_TAKE_PIC = 2;
    public static final int RESULT_REQUEST_CODE = 102;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 555;
    /**
     * Set by createImageFile; keeps the last file it created.
     */
    private File photoFile;
    private int CAMERA_PERMISSIONS_REQUEST_CODE = 444;
    /**
     * Absolute path of the last camera file. With EXTRA_OUTPUT the camera writes the picture there
     * instead of returning it, so onActivityResult reads the path back from this field.
     */
    private String mCurrentPhotoPath;
    /**
     * Path of the image currently being shown and uploaded. It is written in onActivityResult and
     * read by updata and postData.
     */
    private String url = null;
    /**
     * Slot for the next chosen image: 1 means img1, any other value means img2. It is set on each
     * tap, before the popup opens.
     */
    private  int tag=1;
    /**
     * Per-slot success flags set by postData. Nothing here resets them, so once true they stay
     * true for the life of the activity.
     */
    private boolean b1=false,b2=false;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        mContext = this;
        setTitleText("身份验证");
        v = LayoutInflater.from(mContext).inflate(R.layout.activity_idvalidate, null);
        initData();
        return v;
    }

    private void initData() {
        img1 = v.findViewById(R.id.img_01);
        img2 = v.findViewById(R.id.img_02);
        btn = v.findViewById(R.id.validate_btn);
        mask = v.findViewById(R.id.mask);
        main = v.findViewById(R.id.idvalidate);

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        btn.setOnClickListener(this);

        // Stays disabled until postData has seen a 200 for both slots.
        CommenUtil.setBtn(btn, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_01:
                tag=1;
                showPopup();
                break;
            case R.id.img_02:
                tag=2;
                showPopup();
                break;
            // This only opens the next screen and sends nothing itself; each photo was already
            // uploaded when it was chosen.
            case R.id.validate_btn:
                Intent intent=new Intent(mContext,CardValidateActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * 上传照片
     */
    private void postData() {
        // tag is copied into a final local so the callback marks the slot this upload belonged to.
        // This holds even if the user taps the other slot, changing tag, before the response
        // arrives.
        final int photo = tag;
        HashMap<String,String> map=new HashMap<>();
        map.put("fileType","10");
        // The file is read from url but always uploaded under the part name "file" and the file
        // name "a.png", whatever its real type.
        OkHttpUtils.post()
                .addFile("file","a.png",new File(url))
                .params(map)
                .url("http://203.0.113.5:8081/ejtx/file/upload")
                .build()
                .execute(new ApiStringCallBack(mContext) {
                    @Override
                    public void onResponse(String response, int id) {
                        // Any code other than 200 does nothing here. The slot's flag stays false,
                        // even though the image is already displayed.
                        if (code==200){
                            MyToast.show(mContext,"设置成功");
                            if (photo == 1) {
                                b1 = true;
                            } else {
                                b2 = true;
                            }
                            // Both flags are needed. For example, slot 1 succeeds (b1 = true),
                            // then slot 2 succeeds (b2 = true), and the button is enabled on that
                            // second response.
                            if (b1&&b2){
                                CommenUtil.setBtn(btn,true);
                            }
                        }
                    }
                });
    }

    private void showPopup() {
        // The mask darkens the screen behind the popup. Cancel and the dismiss listener hide it
        // again.
        mask.setVisibility(View.VISIBLE);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.take_photo_dialog, null);
        TextView tvCamera = contentView.findViewById(R.id.tv_take_pic);
        TextView tvPic = contentView.findViewById(R.id.tv_from_gallery);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakePictureIntent();
            }
        });
        tvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOpenPic();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mask.setVisibility(View.GONE);
                pop.dismiss();
            }
        });
        // The popup width is 60 less than MyTools.getWindowWidth, its height wraps its content,
        // and it is focusable, so back and outside taps reach it.
        pop = new PopupWindow(contentView, MyTools.getWindowWidth(mContext) - 60, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置点击空白区域弹框消失
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());//要为popiewindow设置一个背景才有效
        // Anchored to the bottom centre of the root layout, raised 15 from the bottom edge.
        pop.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 15);
        // Every dismissal, including outside touches, back, and the dismiss in onActivityResult,
        // hides the mask.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setVisibility(View.GONE);
                pop.dismiss();
            }
        });
    }

    /**
     * 相机权限监测
     */
    private void dispatchTakePictureIntent() {
        // The camera path needs both CAMERA and READ_EXTERNAL_STORAGE. If either is missing, both
        // are requested with code 444, and this tap ends there without opening the camera.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                try {
                    // If creation throws, photoFile keeps its previous value; it is null only
                    // before any file has been created.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "evtetro.dcloud.io.jdbaicode2.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    // Grants read and write on the URI to every package that resolves the capture
                    // intent, so whichever camera app runs can write the file.
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoURI,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        } else {
            // This is true after an earlier denial. The toast is informational only, and the
            // permission request below is still made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(mContext, "您已经拒绝过一次", Toast.LENGTH_SHORT).show();
            }
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * 打开相册权限监测
     */
    private void setOpenPic() {
        // The gallery path needs only READ_EXTERNAL_STORAGE. When it is missing, the code requests
        // it with 555 and returns without opening the picker.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            // Picks from external images; the result returns with REQUEST_TAKE_PIC.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_TAKE_PIC);
        }
    }

    /**
     * 创建拍照保存的图片文件
     *
     * @return
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile inserts a generated part between this prefix and ".jpg", so two photos
        // taken in the same second still get separate files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the app's own external pictures directory. If it is null, createTempFile falls
        // back to the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is kept because the camera result carries no image data; onActivityResult reads
        // it from here.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is closed on every result, including cancellations, and its dismiss listener
        // hides the mask.
        if (pop != null){
            pop.dismiss();
        }
        // For a camera result the Intent is not read; the image is already in the file at
        // mCurrentPhotoPath.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            url=mCurrentPhotoPath;
            updata();
        }
        // The gallery URI is resolved to a file path. It comes back null when the query gives no
        // cursor, and then nothing is shown or uploaded.
        if (requestCode == REQUEST_TAKE_PIC && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            url=getImagePath(this,uri);
            if (url != null) {
                updata();
            }

        }
    }


    /**
     * Asks a crop activity for a 1:1 frame with a 200 by 400 output and the bitmap returned in
     * extras. The result arrives with RESULT_REQUEST_CODE, and returns early on a null URI.
     */
    private void startPhotoZoom(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 裁剪框的比例，1：1
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        //output图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }


    /**
     * Queries the MediaStore DATA column for the URI. managedQuery ties the cursor to this
     * activity's lifecycle. The method moves to the first row and returns that column, giving null
     * only when the cursor itself is null.
     */
    public static String getImagePath(IDValidateActivity activity, Uri uri)// 查询图片Uri对应的文件路径
    {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(proj[0]);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void updata() {
        // tag picks the target view: 1 loads into img1, anything else into img2. The same url is
        // then uploaded by postData.
        if (tag==1){
            Glide.with(mContext).load(url).into(img1);
        }else{
            Glide.with(mContext).load(url).into(img2);
        }
        postData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
