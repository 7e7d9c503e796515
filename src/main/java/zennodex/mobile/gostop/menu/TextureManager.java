/*
 * Singleton that assigns OpenGL texture names to asset images and uploads them. The names are not
 * generated by GL. addHandle lists an asset folder, stores its file list in nameMap and gives each
 * file the next integer from texCnt in handleMap. init builds these tables; loadBitmapAll then
 * decodes each file, uploads it with bindTexture and records file-to-name pairs in textureMap or
 * effectHandleMap. getTextures copies those pairs into a caller's map. Text textures take names
 * above texCnt from a reusable pool.
 */
package zennodex.mobile.gostop.menu;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.entity.GLTextView;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.utility.ImageLoader;
import zennodex.mobile.gostop.utility.LoadingBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TextureManager {
	private static TextureManager textureManager;
	public MainActivity activity;
	/**
	 * Keyed by file name alone, so when two folders hold the same file name the later folder's
	 * number wins.
	 */
	public HashMap<String, Integer> handleMap;
	public HashMap<String, Integer> textureMap;
	public HashMap<String, String[]> nameMap;
	public ArrayList<TextObject> textHandleList;

    public int texCnt = 0;
    /**
     * Counts text handles ever created; a text handle equals texCnt plus its position in
     * textHandleList.
     */
    public int textHandleCnt = 0;
	
	public LoadingBar loadingBar;
	public Context context;
	public String[] effectNames;
	public HashMap<String, Integer> effectHandleMap;

	/**
	 * Folders loaded by loadBitmapAll and summed by calTotalTexture; each must already be in
	 * nameMap from createMenuHandles.
	 */
	public String[] pathArr = {
		"0_common",
		"1_mainmenu",
		"1_mainmenu_background",
		"2_game",
		"3_selectstage",
		"4_marketstore",
		"5_gameresult",
		"5_gameresult_story",
		"6_gacha",
		"8_setting",
		"10_charge",
		"11_quest",
		"12_selectchar",
		"13_attendance",
		"16_help",
		"17_storymode",
		"17_storymode_char",
		"20_userdetail",
		"21_ranking",
		"22_setting",
		"23_levelReward",
		"pop",
		"cards",
	};
	
	private TextureManager( MainActivity activity ) {
		effectNames = null;
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}

	public void init() {
		handleMap = new HashMap<String, Integer>();
		textureMap = new HashMap<String, Integer>();
		nameMap = new HashMap<String, String[]>();
		textHandleList = new ArrayList<TextObject>();

		texCnt = 0;
		textHandleCnt = 0;
		effectHandleMap = new HashMap<String, Integer>();

		createHandles();
	}

	public int calTotalTexture() {
		int totalCnt = 0;
		
		for( int i=0; i<pathArr.length; i++ ) {
			String path = pathArr[i];
			
			if( path.equals("18_intro") ) {
				continue;
			}
			
			if( path.equals("19_loading") ) {
				continue;
			}

			// Only pathArr folders are summed, so effect images loaded by loadBitmapEffects are
			// left out of the total.
			String[] filenames = nameMap.get("image/"+path);
			totalCnt += filenames.length;
		}
		
		return totalCnt;
	}
	
	public void createIntroHandles() {
		addHandle( "image/18_intro" );
	}

	public void createLoadingHandle() {
		addHandle( "image/19_loading" );
	}

	public void createHandles() {
		createMenuHandles();
		createEffectHandles();
	}

	public void createMenuHandles() {
		String[] paths = null;
		try {
			paths = context.getAssets().list( "image" );
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Intro and loading folders have their own create methods, and effect is skipped because
		// its entries are subfolders that createEffectHandles handles.
		for( int i=0; i<paths.length; i++ ) {
			String path = paths[i];
			
			if( path.equals("18_intro") ) {
				continue;
			}
			
			if( path.equals("19_loading") ) {
				continue;
			}
			
			if( path.equals("effect") ) {
				continue;
			}

			addHandle( "image/"+path );
		}
	}

	public void loadBitmapAll() {
		for( int i=0; i<pathArr.length; i++ ) {
			String path = pathArr[i];

			loadBitmaps( "image/"+path, textureMap, true );
		}
		
		loadBitmapEffects();
	}
	
	public void createEffectHandles() {
		try {
			effectNames = context.getAssets().list( "image/effect" );
		} catch (IOException e) {
			e.printStackTrace();
		}

		for( int i=0; i<effectNames.length; i++ ) {
			String filename = effectNames[i];

			// Each entry under image/effect is passed to addHandle as a folder, so each effect
			// gets its own file list in nameMap.
			addHandle( "image/effect/"+filename );
		}
	}
	
	public void loadBitmapEffects() {
		String[] names = null;
		try {
			names = context.getAssets().list( "image/effect" );
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for( int i=0; i<names.length; i++ ) {
			String path = names[i];
			loadBitmaps( "image/effect/"+path, effectHandleMap, true );
		}
	}

	public void setLoadingBar( LoadingBar loadingBar ) {
		this.loadingBar = loadingBar;
	}

	public void addHandle( String path ) {
		String[] images = null;
		try {
			images = context.getAssets().list( path );
			nameMap.put(path, images);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// For example, folders listed with 3 files and then 2 files get names 0, 1, 2 and 3, 4,
		// and texCnt ends at 5.
		for( int i=0; i<images.length; i++ ) {
			String filename = images[i];
			handleMap.put(filename, texCnt);
			texCnt++;
		}
	}

	public void loadBitmaps( String path, HashMap<String, Integer> textureMap, boolean all ) {
		String[] images = nameMap.get(path);
		
		for( int i=0; i<images.length; i++ ) {
			String filename = images[i];
			
			Bitmap bitmap = ImageLoader.getAssetImage(context, path+"/"+filename);

			// handleMap must already hold this file name from addHandle; the lookup runs even when
			// the bitmap fails to decode.
			int handle = handleMap.get(filename);

			// Files that fail to load are skipped without advancing the loading bar and get no
			// textureMap entry.
			if( bitmap != null ) {
				if( loadingBar != null ) {
					loadingBar.count();
				}
				
				bindTexture( handle, bitmap );

				textureMap.put(filename, handle);
			}
		}
	}

	public String[] getFiles( String path ) {
		return nameMap.get(path);
	}

	public HashMap<String, Integer> loadTexturesDirect( String path, HashMap<String, Integer> textureMap ) {
		String[] images = nameMap.get(path);
		
		for( int i=0; i<images.length; i++ ) {
			String filename = images[i];
			
			Bitmap bitmap = ImageLoader.getAssetImage(context, path+"/"+filename);

			int handle = handleMap.get(filename);

			if( bitmap != null ) {
				bindTexture( handle, bitmap );

				textureMap.put(filename, handle);
			}
		}
		
		return textureMap;
	}
	
	public HashMap<String, Integer> getTextures( String path, HashMap<String, Integer> textureMap ) {
		String[] images = textureManager.nameMap.get(path);
		
		for( int i=0; i<images.length; i++ ) {
			// The bar advances once per file even though nothing is uploaded here.
			if( loadingBar != null ) {
				loadingBar.count();
			}

			String filename = images[i];
			
			// A file missing from the shared textureMap is stored with a null value.
			textureMap.put(filename, this.textureMap.get(filename));
		}
		
		return textureMap;
	}

	public int bindTexture( int handle, Bitmap bitmap ) {
        GLES20.glBindTexture(GL_TEXTURE_2D, handle);
        
        GLES20.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER,GL_LINEAR);
        GLES20.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER,GL_LINEAR);

        GLES20.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_T,GL_CLAMP_TO_EDGE);

        // Uploads the bitmap as mip level 0 of the texture bound above; the linear filters need no
        // further levels.
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);

        // The bitmap is recycled here, so callers must not use it after passing it in.
        bitmap.recycle();
        
        return handle;
	}
	
	public int getTextHandle() {
		int textHandle = -1;
		
		// Takes the first freed handle in list order and marks it in use again.
		for( int i=0; i<textHandleList.size(); i++ ) {
			TextObject textObject = textHandleList.get(i);
			
			if( textObject.enable ) {
				textHandle = textObject.handle;
				textObject.setDisable();
				
				break;
			}
		}
		
		if( textHandle == -1 ) {
			// For example, with texCnt 120 and no free entry, the first call returns 120 at list
			// index 0 and the next returns 121 at index 1.
			textHandle = texCnt + textHandleCnt;
			textHandleCnt++;
			
			TextObject textObject = new TextObject(textHandle);
			textHandleList.add(textObject);
		}
		
		return textHandle;
	}

	public int bindTextBitmap( Bitmap bitmap ) {
		int handle = getTextHandle();

        bindTexture(handle, bitmap);
        
        return handle;
	}

	public void deleteText( int textHandle ) {
		// Maps a handle back to its list position: handle 121 with texCnt 120 gives index 1.
		// Handles below texCnt give a negative index and are ignored.
		int textHandleIdx = textHandle - texCnt;
		
		if( textHandleIdx >= 0 ) {
			if( textHandleList.size() > textHandleIdx ) {
				TextObject textObject = textHandleList.get(textHandleIdx);
				
				int[] handleArr = new int[1];
				handleArr[0] = textObject.handle;
				
				GLES20.glDeleteTextures(1, handleArr, 0);

				// The GL texture is deleted but its integer name is marked free, so the next
				// getTextHandle hands it out again.
				textObject.setEnable();
			}
		}
	}

	public void deleteTextView(Layout curMenu, GLTextView textView) {
		deleteText(textView.textHandle);
		curMenu.textViews.remove(textView);
	}

	public static TextureManager getInstance( MainActivity activity ) {
		if( textureManager == null ) {
			textureManager = new TextureManager( activity );
		}
		
		return textureManager;
	}

	public void deleteTexture( HashMap<String, Integer> textureMap ) {
		// Values are copied into an int array because glDeleteTextures takes primitive names; the
		// map is emptied afterwards.
		Object[] objArr = textureMap.values().toArray();
		
		int[] textureArr = new int[objArr.length];
		for( int i=0; i<objArr.length; i++ ) {
			textureArr[i] = (Integer)objArr[i];
		}
		
		GLES20.glDeleteTextures(textureArr.length, textureArr, 0);
		textureMap.clear();
	}

	public void deleteTexture( int[] textureArr ) {
		GLES20.glDeleteTextures(textureArr.length, textureArr, 0);
	}

	public void destroy() {
		handleMap.clear();
		deleteTexture(textureMap);
		deleteTexture(effectHandleMap);
	}
}
