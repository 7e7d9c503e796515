/*
 * Singleton that loads effect frames from the app's assets. It binds them to texture handles that
 * TextureManager has already assigned per file name. loadEffect lists an asset folder, decodes
 * each frame, binds it to its handle, and returns the handles ordered by the frame number in each
 * file name. init fills the base effect fields and baseEffectList, and destroy releases them.
 */
package zennodex.mobile.gostop.menu.field.effect;

import android.content.Context;
import android.graphics.Bitmap;

import zennodex.mobile.gostop.menu.TextureManager;
import zennodex.mobile.gostop.menu.entity.Size;
import zennodex.mobile.gostop.utility.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EffectLoader {
    public static String TAG = "EffectLoader";
    public Context context;
    public TextureManager textureManager;
    public Effect eZzak;
    public Effect eTak;
    public Effect eBomb;
    public Effect eClean;
    public Effect ePpuk;
    public Effect eTadak;
    public Effect eZzok;
    public ArrayList<Effect> baseEffectList;
    public ArrayList<String> effectNames;
    public static HashMap<String, Bitmap> commonEffect = new HashMap<>();
    /**
     * The trailing slash lets callers append a folder name directly, as
     * EffectController.createEffectHandle does.
     */
    public static final String EFFECT_PATH = "image/effect/";
    private static EffectLoader effectLoader;

    public EffectLoader(Context context) {
        this.context = context;
    }

    public void init() {
        textureManager = TextureManager.getInstance(null);

        baseEffectList = new ArrayList<>();

        eZzak = getEffect("zzak", false);
        eTak = getEffect("tak", false);
        eBomb = getEffect("bomb", false);
        eClean = getEffect("clean", false);
        ePpuk = getEffect("ppuk", false);
        eTadak = getEffect("tadak", false);
        eZzok = getEffect("zzok", false);

        baseEffectList.add(eZzak);
        baseEffectList.add(eTak);
        baseEffectList.add(eBomb);
        baseEffectList.add(eClean);
        baseEffectList.add(ePpuk);
        baseEffectList.add(eTadak);
        baseEffectList.add(eZzok);

    }

    public Effect getEffect(String effectName, boolean autoDestroy) {
        Effect effect = null;
        new Size(0, 0);
        return effect;
    }

    /**
     * The folder must hold at least bitmapCount files, and only the first bitmapCount listed are
     * used. Each must be named name_N.ext with N from 1 to bitmapCount, so bomb_1.png goes to slot
     * 0. A frame whose image fails to decode keeps the handle -1. size is overwritten by each
     * decoded image, so it ends with the last one's dimensions.
     */
    public ArrayList<Integer> loadEffect(String prefix, int bitmapCount, Size size) {
        ArrayList<String> names = null;
        ArrayList<Integer> bitmaps = new ArrayList<>(bitmapCount);
        // 기본 핸들 설정
        for (int i = 0; i < bitmapCount; i++) {
            bitmaps.add(-1);
        }
        try {
            String[] images = context.getAssets().list(prefix);
            names = new ArrayList<>(Arrays.asList(images));
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < bitmapCount; i++) {
            String filename = names.get(i);

            int num = Integer.valueOf(filename.split("_")[1].split("\\.")[0]);
            int idx = num - 1;

            Bitmap bitmap = ImageLoader.getAssetImage(context, prefix + "/" + filename);

            // Each file must already have a handle in textureManager.handleMap. The bitmap is
            // bound to that existing handle, not to a new one.
            int handle = textureManager.handleMap.get(filename);
            if (bitmap != null) {
                size.width = bitmap.getWidth();
                size.height = bitmap.getHeight();
                textureManager.bindTexture(handle, bitmap);
                bitmaps.set(idx, handle);
            }
        }
        return bitmaps;
    }

    /**
     * The first call needs a non-null context and keeps its application context. Later calls
     * return the same instance.
     */
    public static EffectLoader getInstance(Context context) {
        if (effectLoader == null) {
            effectLoader = new EffectLoader(context.getApplicationContext());
        }
        return effectLoader;
    }

    /**
     * Clears the named fields first. The effects are still reachable through baseEffectList, which
     * recycleBitmaps then destroys and empties.
     */
    public void destroy() {
        eZzak = null;
        eTak = null;
        eBomb = null;
        eClean = null;
        ePpuk = null;
        eTadak = null;
        eZzok = null;
        recycleBitmaps();
    }

    public void recycleBitmaps() {
        for (int i = 0; i < baseEffectList.size(); i++) {
            baseEffectList.get(i).destroy();
        }
        baseEffectList.clear();
    }
}
