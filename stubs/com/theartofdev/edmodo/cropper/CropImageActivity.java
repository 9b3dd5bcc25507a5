/*
 * Stand-in for Android-Image-Cropper's crop activity (com.theartofdev.edmodo.cropper.CropImageActivity, declared
 * in the manifest under this name), started by d.a_2.a(Activity) for request 203. It has no UI: in onCreate it
 * decodes the source Uri through the ContentResolver, takes the centred region of the requested aspect ratio (the
 * whole image when the ratio is not fixed), brings it to the requested size (CropImageView.h), writes it as a PNG
 * under getFilesDir()/cropped and finishes with RESULT_OK and the file's Uri, or with result code 204 and the
 * exception as the error; d.a(Intent) reads either. The crop shape only shapes the real library's crop window, so
 * the output is the rectangle, as there. EXIF rotation is not applied.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            result.putExtra(d.EXTRA_RESULT_URI, crop(getIntent()));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(d.EXTRA_RESULT_ERROR, e);
            setResult(d.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        } catch (OutOfMemoryError e) {
            result.putExtra(d.EXTRA_RESULT_ERROR, new IOException("Not enough memory to crop the image", e));
            setResult(d.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    /** Crops the request's source image and returns the Uri of the written PNG. */
    private Uri crop(Intent request) throws IOException {
        Uri source = request.getParcelableExtra(d.EXTRA_SOURCE);
        if (source == null) {
            throw new IllegalArgumentException("No source image to crop");
        }
        boolean fixAspectRatio = request.getBooleanExtra(d.EXTRA_FIX_ASPECT_RATIO, false);
        int aspectX = request.getIntExtra(d.EXTRA_ASPECT_X, 1);
        int aspectY = request.getIntExtra(d.EXTRA_ASPECT_Y, 1);
        int requestedWidth = request.getIntExtra(d.EXTRA_REQUEST_WIDTH, 0);
        int requestedHeight = request.getIntExtra(d.EXTRA_REQUEST_HEIGHT, 0);
        String optionName = request.getStringExtra(d.EXTRA_REQUEST_SIZE_OPTIONS);
        CropImageView.h options = optionName == null ? CropImageView.h.NONE : CropImageView.h.valueOf(optionName);

        ContentResolver resolver = getContentResolver();

        // Size of the whole image, then of the region and of the output at full resolution.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(resolver, source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode the image at " + source);
        }
        Rect fullRegion = centredRegion(bounds.outWidth, bounds.outHeight, fixAspectRatio, aspectX, aspectY);
        int[] target = targetSize(fullRegion.width(), fullRegion.height(), requestedWidth, requestedHeight, options);

        // Decode at the largest power-of-two sample that still leaves the region at least the output size.
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize(fullRegion.width(), fullRegion.height(), target[0], target[1]);
        Bitmap image;
        try (InputStream in = open(resolver, source)) {
            image = BitmapFactory.decodeStream(in, null, decode);
        }
        if (image == null) {
            throw new IOException("Cannot decode the image at " + source);
        }

        Rect region = centredRegion(image.getWidth(), image.getHeight(), fixAspectRatio, aspectX, aspectY);
        Bitmap cropped = Bitmap.createBitmap(image, region.left, region.top, region.width(), region.height());
        Bitmap output = cropped;
        if (cropped.getWidth() != target[0] || cropped.getHeight() != target[1]) {
            output = Bitmap.createScaledBitmap(cropped, target[0], target[1], true);
        }

        File folder = new File(getFilesDir(), "cropped");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File file = File.createTempFile("crop_", ".png", folder);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!output.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            if (output != cropped) {
                output.recycle();
            }
            if (cropped != image) {
                cropped.recycle();
            }
            image.recycle();
        }
        return Uri.fromFile(file);
    }

    private static InputStream open(ContentResolver resolver, Uri source) throws FileNotFoundException {
        InputStream in = resolver.openInputStream(source);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + source);
        }
        return in;
    }

    /** The largest centred rectangle of ratio aspectX:aspectY, or the whole image when the ratio is not fixed. */
    static Rect centredRegion(int width, int height, boolean fixAspectRatio, int aspectX, int aspectY) {
        int cropWidth = width;
        int cropHeight = height;
        if (fixAspectRatio && aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) Math.round((double) height * aspectX / aspectY);
            } else {
                cropHeight = (int) Math.round((double) width * aspectY / aspectX);
            }
            cropWidth = Math.max(1, Math.min(width, cropWidth));
            cropHeight = Math.max(1, Math.min(height, cropHeight));
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /** The output size for a region of the given size, after the request size options. */
    static int[] targetSize(int width, int height, int requestedWidth, int requestedHeight,
            CropImageView.h options) {
        if (options == CropImageView.h.NONE || requestedWidth <= 0 || requestedHeight <= 0) {
            return new int[]{width, height};
        }
        if (options == CropImageView.h.RESIZE_EXACT) {
            return new int[]{requestedWidth, requestedHeight};
        }
        double scale = Math.min((double) requestedWidth / width, (double) requestedHeight / height);
        if (options == CropImageView.h.RESIZE_INSIDE && scale >= 1) {
            return new int[]{width, height};
        }
        return new int[]{
                Math.max(1, (int) Math.round(width * scale)),
                Math.max(1, (int) Math.round(height * scale))};
    }

    private static int sampleSize(int width, int height, int targetWidth, int targetHeight) {
        int sample = 1;
        while (width / (sample * 2) >= targetWidth && height / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        return sample;
    }
}
