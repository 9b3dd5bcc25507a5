/*
 * Stand-in for Android-Image-Cropper's CropImage helper under its ProGuard name (com.theartofdev.edmodo.cropper.d),
 * with the calls AddBabyActivity makes:
 *   a(Activity)         startPickImageActivity: an ACTION_GET_CONTENT image/* chooser, for result with request 200
 *                        (no camera entry, unlike the real one);
 *   a(Context, Intent)  getPickImageResultUri: the picked Uri (the result's data);
 *   a(Context, Uri)     isReadExternalStoragePermissionsRequired;
 *   a(Uri)              activity(source): the builder d.a_2, whose a(Activity) starts CropImageActivity for 203;
 *   a(Intent)           getActivityResult: the crop result d.b_2 (null for a null Intent, e.g. a cancelled crop).
 * The crop itself is done, without UI, by this package's CropImageActivity.
 */
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public final class d {

    /** Request code of the pick-image chooser. */
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    /** Request code of the crop activity. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /** Result code of the crop activity when cropping failed. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    // Extras of the crop request (read by CropImageActivity).
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_CROP_SHAPE = "CROP_IMAGE_EXTRA_CROP_SHAPE";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_FLAG = "CROP_IMAGE_EXTRA_FLAG";
    static final String EXTRA_REQUEST_WIDTH = "CROP_IMAGE_EXTRA_REQUEST_WIDTH";
    static final String EXTRA_REQUEST_HEIGHT = "CROP_IMAGE_EXTRA_REQUEST_HEIGHT";
    static final String EXTRA_REQUEST_SIZE_OPTIONS = "CROP_IMAGE_EXTRA_REQUEST_SIZE_OPTIONS";

    // Extras of the crop result (written by CropImageActivity).
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private d() {
    }

    /** startPickImageActivity: a chooser over the apps that give an image, started for result with 200. */
    public static void a(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick, "Select source"),
                PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /** getPickImageResultUri: the Uri the picker returned, or null when it returned none. */
    public static Uri a(Context context, Intent data) {
        return data == null ? null : data.getData();
    }

    /**
     * isReadExternalStoragePermissionsRequired: true when READ_EXTERNAL_STORAGE is not granted yet and the Uri is
     * one that needs it, that is a file outside the app's own data folder, or a MediaStore content Uri the picker
     * did not grant read access to.
     */
    public static boolean a(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        int pid = Process.myPid();
        int uid = Process.myUid();
        if (context.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, pid, uid)
                == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath() != null && !isInside(uri.getPath(), context.getApplicationInfo().dataDir);
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return MediaStore.AUTHORITY.equals(uri.getAuthority())
                    && context.checkUriPermission(uri, pid, uid, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    != PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    private static boolean isInside(String path, String folder) {
        if (folder == null) {
            return false;
        }
        try {
            String file = new File(path).getCanonicalPath();
            String dir = new File(folder).getCanonicalPath();
            return file.equals(dir) || file.startsWith(dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /** activity(source): a crop request for the image at the given Uri. */
    public static a_2 a(Uri source) {
        return new a_2(source);
    }

    /** getActivityResult: the crop activity's result, or null when there is no result Intent. */
    public static b_2 a(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        Exception error = (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR);
        return new b_2(uri, error);
    }

    /**
     * ActivityBuilder: the crop options, kept and passed to CropImageActivity as extras. Defaults are the real
     * library's: rectangle, free aspect ratio 1:1, guidelines on touch, no requested size.
     */
    public static final class a_2 {
        private final Uri source;
        private CropImageView.b_2 cropShape = CropImageView.b_2.RECTANGLE;
        private int aspectRatioX = 1;
        private int aspectRatioY = 1;
        private boolean fixAspectRatio;
        private CropImageView.c guidelines = CropImageView.c.ON_TOUCH;
        private boolean flag = true;
        private int requestedWidth;
        private int requestedHeight;
        private CropImageView.h requestedSizeOptions = CropImageView.h.RESIZE_INSIDE;

        a_2(Uri source) {
            this.source = source;
        }

        /** setCropShape. */
        public a_2 a(CropImageView.b_2 cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        /** setAspectRatio; as in the real library this also fixes the ratio. */
        public a_2 a(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            this.fixAspectRatio = true;
            return this;
        }

        /** setFixAspectRatio: when false the whole image is kept (there is no UI to choose a window). */
        public a_2 b(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        /** setGuidelines. */
        public a_2 a(CropImageView.c guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /**
         * One boolean option of the crop UI; which one (multi-touch, auto-zoom, rotation …) the code does not tell.
         * It is kept and passed on, with no effect without a crop UI.
         */
        public a_2 a(boolean flag) {
            this.flag = flag;
            return this;
        }

        /** setRequestedSize(width, height, options): 0 for no requested size. */
        public a_2 a(int requestedWidth, int requestedHeight, CropImageView.h options) {
            this.requestedWidth = requestedWidth;
            this.requestedHeight = requestedHeight;
            this.requestedSizeOptions = options;
            return this;
        }

        /** start(activity): the crop activity, for result with request 203. */
        public void a(Activity activity) {
            activity.startActivityForResult(intent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Intent intent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_CROP_SHAPE, cropShape.name());
            intent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            intent.putExtra(EXTRA_FLAG, flag);
            intent.putExtra(EXTRA_REQUEST_WIDTH, requestedWidth);
            intent.putExtra(EXTRA_REQUEST_HEIGHT, requestedHeight);
            intent.putExtra(EXTRA_REQUEST_SIZE_OPTIONS, requestedSizeOptions.name());
            return intent;
        }
    }

    /** ActivityResult: a() the cropped image's Uri (null on error), b() the error (null on success). */
    public static final class b_2 {
        private final Uri uri;
        private final Exception error;

        public b_2(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** getUri. */
        public Uri a() {
            return uri;
        }

        /** getError. */
        public Exception b() {
            return error;
        }
    }
}
