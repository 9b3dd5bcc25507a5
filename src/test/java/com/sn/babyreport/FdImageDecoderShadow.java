package com.sn.babyreport;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shadow for Robolectric's legacy graphics: its ImageDecoder shadow lacks the file-descriptor nCreate of SDK 31+,
 * without which ImageView.setImageURI(file or content Uri) gets a null decoder and throws. This reads the descriptor
 * through the shadow's stream decoder. Use with @Config(shadows = FdImageDecoderShadow.class).
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FdImageDecoderShadow extends ShadowImageDecoder {

    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) throws IOException {
        return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
    }
}
