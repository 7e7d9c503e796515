/*
 * Singleton that builds, once at init, a list of texture handles for each effect name. It then
 * creates, starts, ticks, draws and retires Effect instances that share one effectList. init must
 * run first: it takes the effect handle map from TextureManager, then orders each name's handles
 * by the frame number in the file names. startEffect gets a new effect from getEffect, which adds
 * it to effectList, and starts it at a spot chosen by name. update and draw touch only active
 * effects, and checkFinish later drops the inactive ones.
 */
package zennodex.mobile.gostop.menu.field.effect;

import android.content.Context;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.TextureManager;
import zennodex.mobile.gostop.menu.entity.Size;
import zennodex.mobile.gostop.menu.field.Dealer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EffectController {
    public static String TAG = "EffectController";
    public Context context;
    private static EffectController effectController;
    /**
     * Maps each effect name to its frame handles. Every Effect made for a name receives this same
     * list object, not a copy.
     */
    public HashMap<String, ArrayList<Integer>> effectHandleMap;
    public TextureManager textureManager;
    public EffectLoader effectLoader;
    public MenuController menuController;
    public ArrayList<Effect> effectList = new ArrayList<>();
    public String texturePath = "image/effect";

    public ArrayList<String> effectNames;

    /**
     * Maps asset file names to texture handles, taken from TextureManager by loadTextures.
     */
    public HashMap<String, Integer> handleMap;

    public EffectController(Context context) {
        this.context = context;
        effectHandleMap = new HashMap<>();
    }

    /**
     * loadTextures must run before createEffects, because createHandles looks up each file in
     * handleMap.
     */
    public void init() {
        textureManager = TextureManager.getInstance(MainActivity.activity);
        menuController = MenuController.getInstance(MainActivity.activity);

        effectNames = new ArrayList<>();

        loadTextures();
        createEffects();
    }

    /**
     * File names must have the form name_N.ext, with N counting frames from 1. Each handle lands
     * in slot N - 1 whatever order the files are listed in, so tak_3.png fills slot 2. A number
     * outside 1 to the file count throws IndexOutOfBoundsException, and a file missing from
     * handleMap throws NullPointerException when unboxed.
     */
    public ArrayList<Integer> createHandles(String path) {
        String[] filenames = textureManager.getFiles(path);
        int handleSize = filenames.length;
        ArrayList<Integer> handles = new ArrayList<>();

        for (int i = 0; i < handleSize; i++) {
            handles.add(-1);
        }

        for (int i = 0; i < handleSize; i++) {
            String filename = filenames[i];

            int num = Integer.valueOf(filename.split("_")[1].split("\\.")[0]);
            int idx = num - 1;

            int handle = handleMap.get(filename);
            handles.set(idx, handle);
        }
        return handles;
    }

    public void createEffects() {
        String path = "image/effect";

        effectNames = new ArrayList<>(Arrays.asList(textureManager.effectNames));

        // Builds one handle list per name in TextureManager.effectNames from the folder
        // image/effect/name, and advances the intro loading bar once per name.
        for (int i = 0; i < effectNames.size(); i++) {
            String name = effectNames.get(i);
            String key = path + "/" + name;
            ArrayList<Integer> handleList = createHandles(key);
            effectHandleMap.put(name, handleList);
            menuController.menuIntro.loadingBar.count();
        }
    }

    public void loadTextures() {
        // 이펙트 핸들 맵 참조
        this.handleMap = textureManager.effectHandleMap;
    }

    public void startEffect(String effectName, boolean autoDestroy) {
        Effect effect = getEffect(effectName, autoDestroy);
        // stop is placed at a fixed design point scaled to the screen. clean and the go counts are
        // placed on the dealer's center stack, and the yaku names at screen center. Any other name
        // is created and listed but left inactive, so checkFinish removes it.
        switch (effectName) {
            case "stop":
                effect.start(500 * Define.scaleX, 260 * Define.scaleY);
                break;
            case "clean":
            case "1go":
            case "2go":
            case "3go":
            case "4go":
            case "5go":
            case "6go":
            case "7go":
            case "8go":
            case "9go":
                effect.start(Dealer.centerStackX, Dealer.centerStackY);
                break;
            case "hongdan":
            case "chungdan":
            case "chodan":
            case "godori":
            case "kw5":
                effect.start(Define.surfaceWidthHalf, Define.surfaceHeightHalf);
                break;

        }
    }

    /**
     * Builds a handle list with the same name_N rule as createHandles, but lists the asset folder
     * EFFECT_PATH + prefix directly. If listing throws, the result is an empty list.
     */
    public ArrayList<Integer> createEffectHandle(String prefix) {
        ArrayList<String> names = new ArrayList<>();
        try {
            String[] images = context.getAssets().list(EffectLoader.EFFECT_PATH + prefix);
            names = new ArrayList<>(Arrays.asList(images));
        } catch (IOException e) {
            e.printStackTrace();
        }

        int handleSize = names.size();
        ArrayList<Integer> bitmaps = new ArrayList<>();

        for (int i = 0; i < handleSize; i++) {
            bitmaps.add(-1);
        }

        for (int i = 0; i < handleSize; i++) {
            String filename = names.get(i);

            int num = Integer.valueOf(filename.split("_")[1].split("\\.")[0]);
            int idx = num -1;
            int handle = handleMap.get(filename);
            bitmaps.set(idx, handle);
        }
        return bitmaps;
    }

    /**
     * Creates a new Effect on every call, around the shared handle list for the name. After the
     * handles, the constructor takes pre-delay ticks, switchMax, post-delay ticks, the two margins
     * and the size.
     */
    public Effect getEffect(String name, boolean autoDestroy) {
        Effect effect = null;
        // Negative offsets of 15 and 70 units, scaled to the screen. Only zzak, tak and bomb use
        // them.
        float marginX = Define.scaleX * -15;
        float marginY = Define.scaleY * -70;
        switch (name) {
            case "kw5":
                {
                    Size size = new Size(390, 170);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    // Waits 10 ticks before playing, shows a new frame every 4 calls, then holds
                    // for 4 ticks.
                    effect = new Effect(name, handles, 10, 3, 4, 0, 0, size);
                }
                break;
            case "hongdan":
            case "chungdan":
            case "chodan":
                {
                    Size size = new Size(390, 170);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 10, 3, 4, 0, 0, size);
                }
                break;
            case "godori":
                {
                    Size size = new Size(390, 170);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 10, 3, 4, 0, 0, size);
                }
                break;
            case "zzak":
                {
                    Size size = new Size(422, 333);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 0, 2, 0, marginX, marginY, size);
                }
                break;
            case "tak":
                {
                    Size size = new Size(349, 348);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 0, 1, 0, marginX, marginY, size);
                }
                break;
            case "bomb": // 폭탄
                {
                    Size size = new Size(408, 381);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 0, 1, 0, marginX, marginY, size);
                }
                break;
            case "clean": // 청소
                {
                    Size size = new Size(614, 487);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 0, 0, 0, 0, 0, size);
                }
                break;
            case "stop": // 스톱
                {
                    Size size = new Size(450, 558);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 0, 1, 0, 0, 0, size);
                }
                break;
            case "ppuk": // 뻑
                {
                    Size size = new Size(256, 379);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 0, 1, 0, 0, 0, size);
                }
                break;
            case "zzok": // 쪽
                {
                    Size size = new Size(598, 346);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 0, 1, 0, 0, 0, size);
                }
                break;
            case "tadak": // 따닥
                {
                    Size size = new Size(504, 403);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 0, 1, 0, 0, 0, size);
                }
                break;
            case "1go":
            case "2go":
            case "3go":
            case "4go":
            case "5go":
            case "6go":
            case "7go":
            case "8go":
            case "9go":
                {
                    Size size = new Size(618, 630);
                    ArrayList<Integer> handles = effectHandleMap.get(name);
                    effect = new Effect(name, handles, 0, 0, 0, 0, 0, size);
                }
                break;
        }
        // name must match one of the cases above; otherwise effect is still null here and this
        // call throws NullPointerException.
        effect.setEffectList(effectList);
        return effect;
    }

    /**
     * Inactive effects stay in the list untouched until checkFinish removes them.
     */
    public void update() {
        for (int i = 0; i < effectList.size(); i++) {
            Effect effect = effectList.get(i);
            if (effect.bActive)
                effect.update();
        }
    }

    public void draw(float[] canvas) {
        for (int i = 0; i < effectList.size(); i++) {
            Effect effect = effectList.get(i);
            if (effect.bActive) {
                effect.draw(canvas);
            }
        }
    }

    /**
     * Resets and forgets every listed inactive effect, including one created but not yet started.
     * Its textures are kept, as they are shared with other effects of the same name.
     */
    public void checkFinish() {
        for (int i = 0; i < effectList.size(); i++) {
            Effect effect = effectList.get(i);
            if (!effect.bActive) {
                effect.clear();
                // Stepping i back makes the loop check the effect that has just shifted into slot
                // i, so it is not skipped.
                effectList.remove(i);
                i--;
            }
        }
    }

    public boolean isEmpty() {
        return effectList.isEmpty();
    }

    /**
     * Resets and drops every effect without deleting any textures, so the lists in effectHandleMap
     * stay usable.
     */
    public void clear() {
        for (int i = 0; i < effectList.size(); i++) {
            Effect effect = effectList.get(i);
            effect.clear();
        }
        effectList.clear();
    }

    public void destroy() {
        recycleBitmaps();
    }

    // 이펙트 텍스처 해제
    public void recycleBitmaps() {
        for (int i = 0; i < effectList.size(); i++) {
            Effect effect = effectList.get(i);
            effect.destroy();
        }
        effectNames.clear();
    }

    /**
     * The first call needs a non-null context and keeps its application context. Later calls
     * return the same instance and ignore the argument.
     */
    public static EffectController getInstance(Context context) {
        if (effectController == null) {
            effectController = new EffectController(context.getApplicationContext());
        }
        return effectController;
    }

}
