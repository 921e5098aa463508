/*
 * Lets the user take a photo or pick one from the gallery and returns the path of a compressed
 * copy to the starting activity. The album and camera buttons pass EasyPermissions checks before
 * the external activity is launched for result. onActivityResult resolves a picked uri to a path,
 * or handleCameraResult takes the pre-created capture file; both hand the path to compressImage.
 * Compression runs through Luban, and its listener calls returnResult, so the activity finishes
 * only once compression succeeds or fails. The capture file and its uri are kept in fields saved
 * across recreation.
 */
package mo.gov.smart.common.component.picker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.BaseActivity;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.util.DialogUtils;
import com.alibaba.yihutong.common.utils.FileUriUtilsKt;
import mo.gov.smart.common.util.FileUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImagePickerActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE_FILE = 10;
    private static final int REQUEST_CODE_ALBUM = 11;
    private static final int REQUEST_CODE_CAMERA = 12;

    private static final int REQUEST_CODE_FILE_PERMISSION = 1110;
    private static final int REQUEST_CODE_ALBUM_PERMISSION = 1111;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1112;

    /**
     * Same key string as in FilePickerActivity, so either class's getSelectedImages reads both
     * results.
     */
    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection_image";

    /**
     * Bundle keys for the pending capture's file path and uri.
     */
    private static final String STATE_IMAGE_FILE = "state_image_file";
    private static final String STATE_IMAGE_URI = "state_image_uri";

    private static String TAG = ImagePickerActivity.class.getSimpleName();

    /**
     * Set by startCamera and read back in handleCameraResult, possibly after the activity was
     * recreated.
     */
    private Uri imageUri;

    private File imageFile;

    @Override
    protected String getPageName() {
        return "ImagePicker";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            outState.putString(STATE_IMAGE_FILE, imageFile.getAbsolutePath());
        }
        outState.putParcelable(STATE_IMAGE_URI, imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // When no path was saved, imageFile keeps its current value instead of being reset.
        String savedPath = savedInstanceState.getString(STATE_IMAGE_FILE);
        if (savedPath != null) {
            imageFile = new File(savedPath);
        }
        imageUri = savedInstanceState.getParcelable(STATE_IMAGE_URI);
    }

    /**
     * Returns an empty JPEG in the shared Pictures directory, named from the current time to the
     * second, or null on IOException. An existing file of the same name is returned as is.
     */
    private File createImageFile() {
        StringBuffer imageFileName = new StringBuffer();
        imageFileName.append("IMG_");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        imageFileName.append(simpleDateFormat.format(new Date()));
        imageFileName.append(".jpg");
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName.toString());
        try {
            storageDir.mkdirs();
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return image;
    }

    /**
     * If no app handles the gallery pick, nothing is launched and the screen stays open.
     */
    private void startAlbum() {
        Intent pictureIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (pictureIntent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        try {
            startActivityForResult(pictureIntent, REQUEST_CODE_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file and uri are stored before launch because the result arrives later through
     * handleCameraResult. Any failing step returns without feedback.
     */
    private void startCamera() {
        imageFile = createImageFile();
        if (imageFile == null) {
            return;
        }
        imageUri = FileUriUtilsKt.getUriFromFile(imageFile, context);
        if (imageUri == null) {
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        if (cameraIntent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        // On API 19 and lower, each app handling the capture intent gets explicit read and write
        // access to the uri so it can store the photo.
        if (Build.VERSION.SDK_INT <= 19) {
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        try {
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful capture with both fields set is indexed by the media scanner and compressed,
     * and compressImage then returns the result. If either field is missing, the file is deleted
     * and a null list is returned. On cancel only the placeholder file is deleted, and the
     * activity stays open.
     */
    private void handleCameraResult(boolean resultOk) {
        if (resultOk) {
            if (imageUri != null && imageFile != null) {
                scanFile(context, imageFile.getAbsolutePath());
                compressImage(imageFile.getAbsolutePath());
            } else {
                FileUtils.deleteFile(imageFile);
                returnResult((ArrayList<String>) null);
            }

        } else {
            if (null != imageFile) {
                FileUtils.deleteFile(imageFile);
            }
        }
    }

    /**
     * Compresses the image at filePath into the shared Pictures directory with Luban. Files of 200
     * KB or less are not compressed, and the alpha channel is not kept. On success the compressed
     * file's path is returned; on error the original filePath is returned, so a failed compression
     * still yields a selection.
     */
    private void compressImage(final String filePath) {
        LogUtil.debug(TAG, "compresseCameraImage filePath:" + filePath);
        final File compresseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Luban.Builder builder = Luban.with(this);
        builder.load(filePath);
        builder.ignoreBy(200);
        builder.setTargetDir(compresseDir.getAbsolutePath());
        builder.setFocusAlpha(false);
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(file.getAbsolutePath());
                returnResult(arrayList);
            }

            @Override
            public void onError(Throwable e) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(filePath);
                returnResult(arrayList);
            }
        });
        // launch only starts the work. This method returns at once, and the activity finishes
        // later from the listener.
        builder.launch();
    }

    @OnClick(R.id.btn_album)
    void album() {
        checkAlbumPermission();
    }

    @OnClick(R.id.btn_camera)
    void camera() {
        checkCameraPermission();
    }

    @OnClick(R.id.btn_cancel)
    void close() {
        finish();
    }

    /**
     * For album and file results, a null intent finishes without setResult, so the caller sees
     * RESULT_CANCELED; a non-OK result carrying data leaves the screen open. A resolved path goes
     * to compressImage, which returns the result. The camera case ignores data because the photo
     * is written to the EXTRA_OUTPUT uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ALBUM:
            case REQUEST_CODE_FILE: {
                if (data == null) {
                    finish();
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String path = com.alibaba.yihutong.common.utils.FileUtils.getPath(context, data.getData());
                        // A null path from an unresolvable URI returns a null list, meaning no selection.
                        if (path == null) {
                            returnResult((ArrayList<String>) null);
                        } else {
                            compressImage(path);
                        }
                    }
                }
            }
            break;
            case REQUEST_CODE_CAMERA: {
                handleCameraResult(resultCode == Activity.RESULT_OK);
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Called on a click and again by EasyPermissions once storage is granted, which then opens the
     * gallery.
     */
    @AfterPermissionGranted(REQUEST_CODE_ALBUM_PERMISSION)
    public void checkAlbumPermission() {
        if (EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startAlbum();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.picker_permission_album),
                    REQUEST_CODE_ALBUM_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Requests camera and storage together. The rationale shows the camera text when the camera
     * permission is missing, and otherwise the album text, since only storage is lacking.
     */
    @AfterPermissionGranted(REQUEST_CODE_CAMERA_PERMISSION)
    public void checkCameraPermission() {
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(context, perms)) {
            startCamera();
        } else if (!EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, getString(R.string.picker_permission_camera),
                    REQUEST_CODE_CAMERA_PERMISSION, perms);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.picker_permission_album),
                    REQUEST_CODE_CAMERA_PERMISSION, perms);
        }
    }

    /**
     * API 26 exactly gets an unspecified orientation and every other version gets portrait,
     * applied both before and after the container listener. A tap on the container outside the
     * buttons finishes without a result.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_picker_image);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View layout = findViewById(R.id.container);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * The caller's onActivityResult gets requestCode and reads the path list through
     * getSelectedImages.
     */
    public static void start(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, ImagePickerActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * 获取选中的照片列表
     * <p>
     * Note: 返回null, 代表用户没有选择
     */
    public static List<String> getSelectedImages(Intent intent) {
        return intent != null ? intent.getStringArrayListExtra(EXTRA_RESULT_SELECTION) : null;
    }


    /**
     * Requests a media scan of the given file and logs when it has completed
     */
    private void scanFile(@Nullable Context context, @NonNull String path) {
        // Without a context no scan is requested.
        if (null == context) {
            return;
        }

        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        LogUtil.info(TAG, "Finished scanning " + path);
                    }
                }
        );
    }

    /**
     * Reports RESULT_OK even for a null list, so callers check the list, not the result code; then
     * finishes.
     */
    private void returnResult(ArrayList<String> imageUris) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION, imageUris);
        setResult(RESULT_OK, data);
        finish();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        LogUtil.debug(TAG, "onPermissionsGranted: " + requestCode + " >> " + permissions);
    }

    /**
     * A permanent denial shows a failure message, and an ordinary one is only logged. For the
     * camera request, the camera message is shown when that permission is missing, and the album
     * message otherwise.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        LogUtil.debug(TAG, "onPermissionsDenied: " + requestCode + " >> " + permissions);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_PERMISSION: {
                if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) {
                    if (!EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
                        DialogUtils.showMessage(this, getString(R.string.picker_permission_camera_failure));
                    } else if (!EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogUtils.showMessage(this, getString(R.string.picker_permission_album_failure));
                    }
                } else {
                    LogUtil.debug(TAG, "onPermissionsDenied:  用户拒绝权限");
                }
            }
            break;
            case REQUEST_CODE_ALBUM_PERMISSION: {
                if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) {
                    DialogUtils.showMessage(this, getString(R.string.picker_permission_album_failure));
                } else {
                    LogUtil.debug(TAG, "onPermissionsDenied:  用户拒绝权限");
                }
            }
            break;
            case REQUEST_CODE_FILE_PERMISSION:
                if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) {
                    DialogUtils.showMessage(this, getString(R.string.picker_permission_file_failure));
                } else {
                    LogUtil.debug(TAG, "onPermissionsDenied:  用户拒绝权限");
                }
                break;
            default:
                break;
        }
    }

}
