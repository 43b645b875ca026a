/*
 * Declares native bitmap encoders returning the encoded bytes, plus an unused-here Bitmap field.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

class ScupSpiCodec {

    Bitmap bitmap;

    public static native byte[] encodeExt(Bitmap pixels, int in_format, int quality, int bSetAlphaTransparent, int bExtractAlpha);
    public static native byte[] encode(Bitmap pixels, int in_format);

} // class
