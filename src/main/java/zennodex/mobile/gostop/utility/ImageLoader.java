/*
 * Decodes bitmaps from app assets, optionally resized by separate X and Y factors. Every public
 * method catches any exception, such as a missing asset or a failed decode, prints it and returns
 * null, so callers must check for null. All of them decode through decodeAsset, which closes the
 * asset stream.
 */
package zennodex.mobile.gostop.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
    public static Bitmap getAssetImage(Context context, String imagePath) {
        AssetManager assetMgr = context.getAssets();
        Bitmap bitmap;

        try {
            bitmap = decodeAsset(assetMgr, imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * With bStretch true, scaling is skipped only when both factors are 1; with bStretch false it
     * is skipped whenever scaleX is 1, so scaleX 1 with scaleY 2 returns the image unscaled.
     */
    public static Bitmap getAssetImageScaled(Context context, String imagePath, float scaleX, float scaleY, boolean bStretch) {
        AssetManager assetMgr = context.getAssets();
        Bitmap bitmap, scaledBitmap;

        try {
            if (bStretch) {
                if (scaleX == 1.0f && scaleY == 1.0f) {
                    scaledBitmap = decodeAsset(assetMgr, imagePath);
                } else {
                    bitmap = decodeAsset(assetMgr, imagePath);
                    // Target sizes truncate, so a 101 px width at 0.5 becomes 50; a factor that
                    // makes either side 0 throws IllegalArgumentException, which the catch turns
                    // into null.
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                            (int) ((float) bitmap.getWidth() * scaleX),
                            (int) ((float) bitmap.getHeight() * scaleY), true);
                    // The unscaled source is recycled once the scaled copy exists, freeing its
                    // pixels.
                    bitmap.recycle();
                }
            } else {
                if (scaleX == 1.0f) {
                    scaledBitmap = decodeAsset(assetMgr, imagePath);
                } else {
                    bitmap = decodeAsset(assetMgr, imagePath);
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                            (int) ((float) bitmap.getWidth() * scaleX),
                            (int) ((float) bitmap.getHeight() * scaleY), true);
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            scaledBitmap = null;
        }
        return scaledBitmap;
    }

    /**
     * Same as the stretch case of the five-argument version: scaling is skipped only when both
     * factors are 1.
     */
    public static Bitmap getAssetImageScaled(Context context, String imagePath, float scaleX, float scaleY) {
        AssetManager assetMgr = context.getAssets();
        Bitmap bitmap, scaledBitmap;

        try {
            if (scaleX == 1.0f && scaleY == 1.0f) {
                scaledBitmap = decodeAsset(assetMgr, imagePath);
            } else {
                bitmap = decodeAsset(assetMgr, imagePath);
                scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                        (int) ((float) bitmap.getWidth() * scaleX),
                        (int) ((float) bitmap.getHeight() * scaleY), true);
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            scaledBitmap = null;
        }
        return scaledBitmap;
    }

    /**
     * The finally block closes the stream even if decoding throws, and an IOException from open
     * passes to the caller's catch.
     */
    private static Bitmap decodeAsset(AssetManager assetMgr, String imagePath) throws IOException {
        InputStream is = assetMgr.open(imagePath);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }
}
