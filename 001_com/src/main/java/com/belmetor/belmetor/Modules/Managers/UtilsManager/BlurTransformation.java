package com.belmetor.belmetor.Modules.Managers.UtilsManager;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the image: it is scaled down and back up with filtering.
 */
public class BlurTransformation implements Transformation {

    private static final int DOWNSCALE = 8;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / DOWNSCALE),
                Math.max(1, source.getHeight() / DOWNSCALE), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (small != source) {
            small.recycle();
        }
        if (blurred != source) {
            source.recycle();
        }
        return blurred;
    }

    @Override
    public String key() {
        return "blur";
    }
}
