/*
 * Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper.CropImageView). The app uses
 * only its nested option enums, under their ProGuard names: b_2 (CropShape), c (Guidelines) and h
 * (RequestSizeOptions). There is no crop view here (the stand-in crop activity has no UI), so the class itself only
 * holds the enums.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    /**
     * CropShape: the shape of the crop window. As in the real library it shapes only the window the user sees;
     * the cropped image is always the rectangle around it.
     */
    public enum b_2 {
        RECTANGLE,
        OVAL
    }

    /** Guidelines: when the crop window shows its guidelines (no effect without a crop UI). */
    public enum c {
        OFF,
        ON_TOUCH,
        ON
    }

    /** RequestSizeOptions: how the cropped image is brought to the requested width and height. */
    public enum h {
        /** Keep the cropped size. */
        NONE,
        /** Scale down, keeping the aspect ratio, only when larger than the requested size. */
        RESIZE_INSIDE,
        /** Scale up or down, keeping the aspect ratio, to fit the requested size. */
        RESIZE_FIT,
        /** Scale to exactly the requested size. */
        RESIZE_EXACT
    }
}
