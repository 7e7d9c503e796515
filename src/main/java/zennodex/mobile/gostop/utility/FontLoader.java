/*
 * Loads typefaces from the assets font folder in bold, caching each by file name in one shared
 * instance so repeated requests reuse the same Typeface.
 */
package zennodex.mobile.gostop.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontLoader {
    private static FontLoader fontLoader;
    public Context context;
    public AssetManager assetManager;
    public HashMap<String, Typeface> fontCash = new HashMap<String, Typeface>();

    public FontLoader(Context context) {
        this.context = context;
        this.assetManager = context.getAssets();
    }

    /**
     * The cache key is the bare file name; on a miss the font is read from "font/" plus that name
     * and made bold before being stored.
     */
    public Typeface getFontTypeface(String filename) {
        String path = "font/" + filename;
        Typeface font = fontCash.get(filename);


        if (font==null) {
            font = Typeface.create(Typeface.createFromAsset(assetManager, path), Typeface.BOLD);
            fontCash.put(filename, font);
        }

        return font;
    }

    /**
     * Empties the cache, so the next request for each font reloads it from assets.
     */
    public void destory() {
        fontCash.clear();
    }



    public static FontLoader getInstance(Context context) {
        // Keeps the application context so the singleton does not hold an activity.
        if (fontLoader == null) fontLoader = new FontLoader(context.getApplicationContext());
        return fontLoader;
    }
}
