/*
 * Shows a screen whose buttons pick a gallery image, take a photo or pick any file, and returns
 * the chosen item's filesystem path to the activity that started it. Each button first passes an
 * EasyPermissions check. Once the permissions are held, the matching external activity is started
 * for result, and onActivityResult turns its answer into a one-item path list handed to
 * returnResult. A camera capture is written to a file created beforehand; its File and Uri live in
 * fields saved with the instance state, because the activity may be recreated while the camera app
 * is in front. Callers launch the activity with start and read the list with getSelectedImages.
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

public class FilePickerActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Codes for the external picker activities, matched in onActivityResult. The permission
     * request codes below use a separate range and are matched by EasyPermissions and
     * onPermissionsDenied.
     */
    private static final int REQUEST_CODE_FILE = 10;
    private static final int REQUEST_CODE_ALBUM = 11;
    private static final int REQUEST_CODE_CAMERA = 12;

    private static final int REQUEST_CODE_FILE_PERMISSION = 1110;
    private static final int REQUEST_CODE_ALBUM_PERMISSION = 1111;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1112;

    /**
     * Extra key of the returned path list; ImagePickerActivity uses the same string.
     */
    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection_image";

    /**
     * Bundle keys for the pending camera capture, so imageUri and imageFile survive recreation
     * between startCamera and handleCameraResult.
     */
    private static final String STATE_IMAGE_URI = "state_image_uri";

    private static final String STATE_IMAGE_FILE = "state_image_file";

    private static String TAG = FilePickerActivity.class.getSimpleName();

    /**
     * Content uri handed to the camera as EXTRA_OUTPUT; set by startCamera and checked by
     * handleCameraResult.
     */
    private Uri imageUri;

    /**
     * Placeholder file the camera writes into. Its absolute path is what the caller receives, and
     * it is deleted when the capture is cancelled.
     */
    private File imageFile;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_IMAGE_URI, imageUri);
        if (imageFile != null) {
            outState.putString(STATE_IMAGE_FILE, imageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable(STATE_IMAGE_URI);
        String path = savedInstanceState.getString(STATE_IMAGE_FILE);
        // A missing path leaves imageFile null, which makes a successful camera result return a
        // null list.
        imageFile = path != null ? new File(path) : null;
    }

    @Override
    protected String getPageName() {
        return "FilePicker";
    }

    /**
     * Creates an empty JPEG named from the current time, to the second, in the shared Pictures
     * directory, and returns it; returns null on IOException. The results of mkdirs and
     * createNewFile are not checked, so an existing file with the same name is returned as is.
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
     * Opens the system image picker. If no app handles ACTION_PICK on the external images uri, it
     * returns without feedback and the picker screen stays open.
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
     * Builds a chooser for any openable file. When a vendor file manager answers its pick action,
     * that intent leads the chooser and the generic ACTION_GET_CONTENT intent is offered as an
     * extra entry; otherwise only the generic intent is used.
     */
    private void startFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent samsungIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        samsungIntent.putExtra("CONTENT_TYPE", "*/*");
        samsungIntent.addCategory(Intent.CATEGORY_DEFAULT);
        Intent chooserIntent;
        if (context.getPackageManager().resolveActivity(samsungIntent, 0) != null) {
            chooserIntent = Intent.createChooser(samsungIntent, context.getString(R.string.dialog_choose_file));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        } else {
            chooserIntent = Intent.createChooser(intent, context.getString(R.string.dialog_choose_file));
        }
        // Without a resolvable chooser nothing is launched and the screen stays open.
        if (chooserIntent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        try {
            startActivityForResult(chooserIntent, REQUEST_CODE_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target file and its uri are created and stored in the fields before launch, because the
     * camera writes to that uri and the result handler reads the fields afterwards. Each failing
     * step returns without feedback.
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
        // On API 19 and lower, each app that can handle the capture intent is explicitly granted
        // read and write access to the uri so it can write the photo there.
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
     * Starts the picker for result. The caller's onActivityResult receives requestCode and reads
     * the selection with getSelectedImages.
     */
    public static void start(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, FilePickerActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * On success with both fields set, asks the media scanner to index the photo and returns its
     * absolute path, not the uri. On success without them, returns a null list. On cancel, deletes
     * the empty placeholder file and does not finish the activity, so the buttons stay available.
     */
    private void handleCameraResult(boolean resultOk) {
        if (resultOk) {
            ArrayList<String> imageUris = null;
            if (imageUri != null && imageFile != null) {
                scanFile(context, imageFile.getAbsolutePath());
                imageUris = new ArrayList<>();
                imageUris.add(imageFile.getAbsolutePath());
            } else {
                FileUtils.deleteFile(imageFile);
            }
            returnResult(imageUris);
        } else {
            if (null != imageFile) {
                FileUtils.deleteFile(imageFile);
            }
        }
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

    @OnClick(R.id.btn_file)
    void file() {
        checkFilePermission();
    }

    /**
     * For album and file results, a null intent finishes without setResult, so the caller sees
     * RESULT_CANCELED. A non-OK result that carries data does nothing and the screen stays open. A
     * successful pick is converted by FileUtils.getPath to a filesystem path and returned as a
     * one-item list. The camera case ignores data because the photo is written to the EXTRA_OUTPUT
     * uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ALBUM: {
                if (data == null) {
                    finish();
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String path = com.alibaba.yihutong.common.utils.FileUtils.getPath(context, data.getData());
                        if (path == null) {
                            // An unresolvable URI returns a null list, meaning no selection.
                            returnResult(null);
                            return;
                        }
                        ArrayList<String> resultList = new ArrayList<>();
                        resultList.add(path);
                        returnResult(resultList);
                    }
                }
            }
            break;
            case REQUEST_CODE_CAMERA: {
                handleCameraResult(resultCode == Activity.RESULT_OK);
            }
            break;
            case REQUEST_CODE_FILE: {
                if (data == null) {
                    finish();
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String path = com.alibaba.yihutong.common.utils.FileUtils.getPath(context, data.getData());
                        if (path == null) {
                            // An unresolvable URI returns a null list, meaning no selection.
                            returnResult(null);
                            return;
                        }
                        ArrayList<String> resultList = new ArrayList<>();
                        resultList.add(path);
                        returnResult(resultList);
                    }
                }
            }
            break;
        }
    }

    /**
     * Forwarding to EasyPermissions triggers onPermissionsGranted, onPermissionsDenied and, once
     * all requested permissions are held, the method annotated with the matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_CODE_FILE_PERMISSION)
    public void checkFilePermission() {
        if (EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startFilePicker();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.picker_permission_file),
                    REQUEST_CODE_FILE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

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
     * Camera and storage are requested together. The rationale shows the camera text when the
     * camera permission is absent; otherwise it shows the album text, because only storage is
     * lacking.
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
     * Orientation is left unspecified on API 26 exactly and locked to portrait on every other
     * version; the same choice is applied again after the listener below is set. Tapping the
     * container outside the buttons finishes the activity without a result.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_picker_file);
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
     * 获取选中的照片列表
     * <p>
     * Note: 返回null, 代表用户没有选择
     */
    public static List<String> getSelectedImages(Intent intent) {
        // A cancelled result arrives with a null intent, which also yields null here.
        return intent != null ? intent.getStringArrayListExtra(EXTRA_RESULT_SELECTION) : null;
    }


    /**
     * Requests a media scan of the given file and logs when it has completed
     */
    private void scanFile(@Nullable Context context, @NonNull String path) {
        // With no context the scan is skipped; the file itself is unaffected.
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
     * Reports RESULT_OK even for a null list, so callers must test the list rather than the result
     * code to detect that nothing was selected.
     */
    private void returnResult(ArrayList<String> imageUris) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION, imageUris);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Only a permanent denial, where the system no longer prompts, shows a message; an ordinary
     * denial is just logged. For the camera request, the message names the camera when that
     * permission is still missing and shows the album message otherwise.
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

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        LogUtil.debug(TAG, "onPermissionsGranted: " + requestCode + " >> " + permissions);
    }
}
