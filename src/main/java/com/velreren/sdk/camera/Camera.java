/*
 * Launches the system camera to save a photo into a new file under the app's external pictures
 * directory, then turns the matching activity result into that file's path. showCamera records the
 * request code and the file in the shared instance. onActivityResult must get the same request
 * code to return the path, and it returns it only once.
 */
package com.velreren.sdk.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.velreren.utils.DLog;

import java.io.File;

public class Camera {
    private static final String TAG = Camera.class.getSimpleName();

    private static Camera sInstance = null;
    private int mRequestCode = -1;
    private File mPictureFile;

    private Camera() {}

    public static Camera getInstance(Activity activity) {
        if (null == sInstance) {
            sInstance = new Camera();
        }
        return sInstance;
    }

    public void showCamera(Activity activity, int requestCode) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The timestamp in the name gives each shot its own file, so an earlier photo is not
        // overwritten.
        mPictureFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        mRequestCode = requestCode;
        // getUriForFile needs a FileProvider declared for this authority with a path that covers
        // the pictures directory.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".camera.fileprovider", mPictureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照返回，成功时返回图片路径
     */
    public String onActivityResult(int requestCode, int resultCode) {
        // Other request codes, or a call before any showCamera, give null and leave the pending
        // request in place.
        if (requestCode != mRequestCode || mPictureFile == null) {
            return null;
        }
        // Clearing the code first means a repeated result for the same request returns null, even
        // after a cancel.
        mRequestCode = -1;
        if (resultCode != Activity.RESULT_OK) {
            DLog.e(TAG, "camera canceled " + resultCode);
            return null;
        }
        return mPictureFile.getAbsolutePath();
    }
}
