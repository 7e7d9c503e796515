/*
 * Plays the game's audio through a lazily created singleton. Short effects go through a SoundPool
 * whose sample IDs are cached by raw resource ID, while two MediaPlayers handle looping background
 * music and character voices read from assets. init must run before play or loadSound, since it
 * creates the pool, the cache map and both players. The playback paths first require
 * ServerController.userInfo.data01.soundBgm to equal 1, and background music is further gated by
 * Define.bBgm. destroy releases the players and the pool, after which init is needed again.
 */
package zennodex.mobile.gostop.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.GoogleAccountHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.MainController;
import zennodex.mobile.gostop.R;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.io.IOException;
import java.util.HashMap;

public class SoundController
{
    private static SoundController soundController;

    public MainActivity activity;
    public String curSound;
    public static String TAG = "SoundController";

    public final static String SOUND_CHAR_01 = "sound/justiceman.mp3";
    public final static String SOUND_CHAR_02 = "sound/elderly.mp3";
    public final static String SOUND_CHAR_03 = "sound/rushy.mp3";
    public final static String SOUND_CHAR_04 = "sound/princess.mp3";
    public final static String SOUND_CHAR_05 = "sound/bumseang.mp3";
    public final static String SOUND_CHAR_06 = "sound/okwsinsung.mp3";
    public final static String SOUND_CHAR_07 = "sound/sinsunjo.mp3";

    /**
     * Asset paths handed to playMedia, one per character in a fixed order.
     */
    public final static String [] charSoundArr = {SOUND_CHAR_01, SOUND_CHAR_02, SOUND_CHAR_03, SOUND_CHAR_04,
            SOUND_CHAR_05, SOUND_CHAR_06, SOUND_CHAR_07};


    public final static String SOUND_MAIN_1 = "sound/bgm1.mp3";
    public final static String SOUND_MAIN_2 = "sound/bgm2.mp3";
    public final static String SOUND_MAIN_3 = "sound/bgm3.mp3";

    /**
     * playRandomBgm picks from these three entries by index.
     */
    public final static String [] bgmArr = {SOUND_MAIN_1, SOUND_MAIN_2, SOUND_MAIN_3};

    /**
     * Raw resource IDs passed to play and loadSound; both TAK constants name the same resource, so
     * loadSounds loads it twice and the cache keeps the second sample ID.
     */
    public static int    SOUND_TAK01 			= R.raw.throw_empty1;
    public static int    SOUND_TAK02 			= R.raw.throw_empty1;

    public static int    SOUND_ZZAK_01 			= R.raw.throw_ok;
    public static int    SOUND_ZZAK_02 			= R.raw.throw_ok_old;

    public static int    SOUND_BOMB_01 			= R.raw.bomb1;
    public static int    SOUND_BOMB_02 			= R.raw.bomb2;
    public static int    SOUND_BOMB_03 			= R.raw.bomb3;

    public static int    SOUND_SHAKE_01 			= R.raw.shake;
    public static int    SOUND_SHAKE_02 			= R.raw.shake_2;

    public static int    SOUND_CHODAN_01 			= R.raw.chodan;
    public static int    SOUND_CHODAN_02 			= R.raw.chodan_2;

    public static int    SOUND_CHUNGDAN_01 			= R.raw.chungdan;
    public static int    SOUND_CHUNGDAN_02 			= R.raw.chungdan_2;

    public static int    SOUND_HONGDAN_01 			= R.raw.hongdan;
    public static int    SOUND_HONGDAN_02 			= R.raw.hongdan_2;

    public static int    SOUND_GODORI_01 			= R.raw.godori;
    public static int    SOUND_GODORI_02 			= R.raw.godori_2;

    public static int    SOUND_BI_3KWANG_01 			= R.raw.bikw3;
    public static int    SOUND_BI_3KWANG_02 			= R.raw.bikw3_2;

    public static int    SOUND_3KWANG_01 			= R.raw.kw3;
    public static int    SOUND_3KWANG_02 			= R.raw.kw3_2;

    public static int    SOUND_5KWANG_01 			= R.raw.kw5;
    public static int    SOUND_5KWANG_02 			= R.raw.kw5_2;

    public static int    SOUND_CLEAN_01 			= R.raw.clean;
    public static int    SOUND_CLEAN_02 			= R.raw.clean_2;

    public static int    SOUND_FAIL_01 				= R.raw.fail;
    public static int    SOUND_FAIL_02 				= R.raw.fail_2;

    public static int    SOUND_WIN_01 				= R.raw.win;
    public static int    SOUND_WIN_02 				= R.raw.win_2;

    public static int    SOUND_GET_PI_01 		    = R.raw.get_pi;
    public static int    SOUND_GET_PI_02 			= R.raw.get_pi_2;

    public static int     SOUND_1GO_01 		                  = R.raw.go1;
    public static int     SOUND_1GO_02 		                  = R.raw.go1_2;

    public static int     SOUND_2GO_01 		                  = R.raw.go2;
    public static int     SOUND_2GO_02 		                  = R.raw.go2_2;
    public static int     SOUND_3GO_01 		                  = R.raw.go3;
    public static int     SOUND_3GO_02 		                  = R.raw.go3_2;
    public static int     SOUND_4GO_01 		                  = R.raw.go4;
    public static int     SOUND_4GO_02 		                  = R.raw.go4_2;
    public static int     SOUND_5GO_01 		                  = R.raw.go5;
    public static int     SOUND_5GO_02 		                  = R.raw.go5_2;
    public static int     SOUND_6GO_01 		                  = R.raw.go6;
    public static int     SOUND_6GO_02 		                  = R.raw.go6_2;
    public static int     SOUND_7GO_01 		                  = R.raw.go7;
    public static int     SOUND_7GO_02 		                  = R.raw.go7_2;
    public static int     SOUND_8GO_01 		                  = R.raw.go8;
    public static int     SOUND_8GO_02 		                  = R.raw.go8_2;
    public static int     SOUND_9GO_01 		                  = R.raw.go9;
    public static int     SOUND_9GO_02 		                  = R.raw.go9_2;

    public static int     SOUND_WARM 		                  = R.raw.becare;
    public static int     SOUND_YAHO 		                  = R.raw.yaho;
    public static int     SOUND_COUNT 		                  = R.raw.count;

    /**
     * Row k holds the two variants of the constants numbered k+1, so a count of n selects row n-1.
     */
    public static int[][]    SOUND_GO_ARR = {
            {SOUND_1GO_01, SOUND_1GO_02},
            {SOUND_2GO_01, SOUND_2GO_02},
            {SOUND_3GO_01, SOUND_3GO_02},
            {SOUND_4GO_01, SOUND_4GO_02},
            {SOUND_5GO_01, SOUND_5GO_02},
            {SOUND_6GO_01, SOUND_6GO_02},
            {SOUND_7GO_01, SOUND_7GO_02},
            {SOUND_8GO_01, SOUND_8GO_02},
            {SOUND_9GO_01, SOUND_9GO_02}
    };

    public static int SOUND_MISSION_POP				= R.raw.mission_popup;
    public static int SOUND_MISSION_FAIL			= R.raw.mission_f;
    public static int SOUND_MISSION_SUCCESS		= R.raw.mission_s;

    public static int SOUND_PUK_01 = R.raw.puk;
    public static int SOUND_PUK_02 = R.raw.puk_2;
    public static int SOUND_TADAK_01 = R.raw.tadak;
    public static int SOUND_TADAK_02 = R.raw.tadak_2;
    public static int SOUND_ZZOK_01 = R.raw.zzok;
    public static int SOUND_ZZOK_02 = R.raw.zzok_2;
    public static int SOUND_POPUP 					= R.raw.popup;
    public static int SOUND_SELF_PUK_01 			= R.raw.japuk;

    public static int SOUND_SELF_PUK_02 			= R.raw.japuk_2;
    public static int SOUND_DEAL_OUT				= R.raw.throw_ani;

    public static int SOUND_STOP_01	            	= R.raw.stop;
    public static int SOUND_STOP_02	            	= R.raw.stop_2;
    public static int SOUND_GET_CARDS					= R.raw.get_card;

    public SoundPool.OnLoadCompleteListener soundListener;
    public SoundPool soundPool;
    public Context context;
    /**
     * Maps a raw resource ID to the SoundPool sample ID returned by load; each createSoundPool
     * call replaces it with a new empty map.
     */
    public static HashMap<Integer, Integer> soundCash;

    /**
     * Descriptors for the current BGM and voice assets, each closed as soon as setDataSource has
     * taken it.
     */
    AssetFileDescriptor afd = null;
    AssetFileDescriptor afd02 = null;

    public MediaPlayer player;
    public MediaPlayer charPlayer;

    /**
     * The only start() calls are inside these listeners, so playback begins once prepare
     * completes.
     */
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnPreparedListener preparedListener02;

    public UserInfo userInfo;

    /**
     * Private so that instances come only from getInstance, which keeps one shared controller.
     */
    private SoundController(MainActivity activity)
    {
        this.activity = activity;
        context = this.activity.getApplicationContext();
    }

    public void createSoundPool()
    {
        soundCash = new HashMap<Integer, Integer>();

        // Both branches allow 10 simultaneous streams; the pre-API-21 constructor also fixes the
        // stream type to music.
        if(Build.VERSION.SDK_INT >= 21 )
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .build();
        else
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);

        // Fires when a sample finishes loading and plays it at once, which is how play() is heard
        // on the first request for a sound. While MainController.bCompleteLoad is false, loaded
        // samples stay silent, so preloading before that flag is set makes no noise.
        soundListener = new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
            {
                Log.i(TAG, "onLoadComplete");

                if( !MainController.bCompleteLoad )
                {
                    Log.i(TAG, "MainController.bCompleteLoad : false 라서 return");

                    return;
                }

                soundPool.play(sampleId, 1f, 1f, 0, 0, 1f);
            }
        };

        soundPool.setOnLoadCompleteListener(soundListener);
    }

    /**
     * createSoundPool has to come before loadSounds, which uses soundPool and soundCash.
     */
    public void  init()
    {
        createSoundPool();

        createMediaPlayer();

        createCharMediaPlayer();

        loadSounds();
    }

    public void loadSounds()
    {
        loadSound(SOUND_ZZAK_01);
        loadSound(SOUND_ZZAK_02);

        loadSound(SOUND_TAK01);
        loadSound(SOUND_TAK02);

        loadSound(SOUND_COUNT);
    }

    /**
     * Loading the same ID again creates a new sample and replaces the cached one.
     */
    public void loadSound(int soundID)
    {
        int temp = soundPool.load(context, soundID, 1);
        soundCash.put(soundID, temp);
    }

    /**
     * Takes a stream ID as returned by play, not a resource ID; the 0 that play can return names
     * no stream.
     */
    public void stopSound(int streamID)
    {
        Log.i(TAG, "stopSound : " + streamID);

        soundPool.stop(streamID);
    }

    /**
     * Returns the SoundPool stream ID, or 0 when sound is off or the sample was not cached yet. In
     * the second case the stream starts later from the load listener, and its ID is never handed
     * back.
     */
    public int play(int soundID)
    {
        Log.i(TAG, "soundID" + soundID);

        if( ServerController.userInfo.data01.soundBgm != 1 )
        {
            Log.i(TAG, "ServerController.userInfo.data01.soundBgm" + ServerController.userInfo.data01.soundBgm + " 라서 리턴");

            return 0;
        }

        int streamID = 0;
        int soundKey = 0;

        // A sound not loaded yet is only loaded here; the load listener plays it.
        if( !soundCash.containsKey(soundID) )
        {
            Log.i(TAG, "!soundCash.containsKey(soundID) : true ");

            soundKey = soundPool.load(context, soundID, 1);
            soundCash.put(soundID, soundKey);
        }
        else
        {
            Log.i(TAG, "!soundCash.containsKey(soundID) : false");

            soundKey = (Integer)soundCash.get(soundID);
            // Priority 1 here against 0 in the load listener: when all 10 streams are busy,
            // SoundPool stops lower-priority streams first.
            streamID = soundPool.play(soundKey, 1f, 1f, 1, 0, 1f);
        }

        return streamID;
    }

    public void playRandomBgm()
    {
        // The result indexes the three-entry bgmArr, so it has to stay within 0 to 2.
        int ranValue = UtilFunc.getRandom(0, 2);
        playBGM(bgmArr[ranValue]);
    }

    public void playBGM(String fileName)
    {
        if( !Define.bBgm )
            return;

        userInfo = ServerController.userInfo;

        if( userInfo.data01.soundBgm != 1 )
            return;

        // Asking for the track already in curSound does nothing, so repeated calls don't restart
        // the music; stopBGM and destroyMediaPlayer clear curSound so the same file can start
        // again.
        if( curSound != null )
        {
            if( curSound.equals(fileName) )
            {
                return;
            }
        }

        // curSound is set before the asset opens, so it still names this file if openFd or prepare
        // throws.
        curSound = fileName;

        try
        {
            if( player == null ) createMediaPlayer();

            if( player.isPlaying() )
                player.stop();

            afd = context.getAssets().openFd(fileName);
            // reset returns the player to the idle state, which setDataSource requires whether the
            // player was stopped, playing or never used.
            player.reset();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setLooping(true);

            player.prepare();

        } catch ( IOException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses charPlayer, so a voice never interrupts the BGM player; bHold makes it loop until
     * stopCharMedia. Unlike playBGM it ignores Define.bBgm and does not skip a repeat of the same
     * file.
     */
    public void playMedia(String fileName, boolean bHold)
    {
        userInfo = ServerController.userInfo;

        if( userInfo.data01.soundBgm != 1 )
            return;

        try
        {
            if( charPlayer == null ) createCharMediaPlayer();

            if( charPlayer.isPlaying() )
                charPlayer.stop();

            afd02 = context.getAssets().openFd(fileName);
            charPlayer.reset();
            charPlayer.setDataSource(afd02.getFileDescriptor(), afd02.getStartOffset(), afd02.getLength());
            afd02.close();
            charPlayer.setLooping(bHold);

            charPlayer.prepare();

        } catch ( IOException e )
        {
            e.printStackTrace();
        }
    }

    public void createMediaPlayer()
    {
        player = new MediaPlayer();

        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                player.start();
            }
        };
        player.setOnPreparedListener(preparedListener);
        player.setLooping(true);
    }

    public void createCharMediaPlayer()
    {
        charPlayer = new MediaPlayer();

        preparedListener02 = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                charPlayer.start();
            }
        };
        charPlayer.setOnPreparedListener(preparedListener02);
        charPlayer.setLooping(false);
    }

    public String getRandBGM()
    {
        int randVal = 0;
        String randSound = SOUND_MAIN_1;
        randVal = UtilFunc.getRandom(0, 99);

        Log.i(TAG, "randVal" + randVal);
        // Example: randVal 50 gives SOUND_MAIN_1, while 80 and 95 both give SOUND_MAIN_2; any
        // value outside 0 to 100 keeps the SOUND_MAIN_1 default.
        if( randVal >= 0 && randVal <= 70 ) randSound = SOUND_MAIN_1;
        else if( 70 < randVal && randVal <= 85 ) randSound = SOUND_MAIN_2;
        else if( 85 < randVal && randVal <= 100 ) randSound = SOUND_MAIN_2;

        return randSound;
    }

    /**
     * Starts a weighted random track only when a menu other than menuField or menuOrder is shown,
     * no Google sign-in is in progress, sound is on and nothing is playing yet; a track already
     * playing is kept, not replaced.
     */
    public void playBGM()
    {
        if( !Define.bBgm )
            return;

        MenuController menuController = MenuController.getInstance(activity);

        if( menuController.curMenu == null ||
                menuController.curMenu == menuController.menuField ||
                menuController.curMenu == menuController.menuOrder )
            return;

        userInfo = ServerController.userInfo;

        // 구글 계정 동기화상이라면, 리턴.
        if( GoogleAccountHandler.bSigning ) return;
        if( userInfo == null ) return;
        if( userInfo.data01.soundBgm != 1 )
            return;

        if( player == null ) createMediaPlayer();
        if( player.isPlaying() )return;

        curSound = getRandBGM();

        try
        {
            if( player.isPlaying() ) player.stop();

            afd = context.getAssets().openFd(curSound);

            player.reset();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setLooping(true);

            player.prepare();

        } catch ( IOException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Clearing curSound lets a later playBGM(String) call with the same file start it again.
     */
    public void stopBGM()
    {
        if( player != null ) if( player.isPlaying() ) player.stop();
        curSound = null;
    }

    public void stopCharMedia()
    {
        if( charPlayer != null ) if( charPlayer.isPlaying() ) charPlayer.stop();
    }

    /**
     * After release the player is set to null, so the next BGM call builds a fresh one through
     * createMediaPlayer.
     */
    public void destroyMediaPlayer()
    {
        if( player != null )
        {
            if( player.isPlaying() ) player.stop();
            player.release();
            player = null;

            curSound = null;
        }
    }

    /**
     * Ignores its argument and builds the controller from MainActivity.activity, so that static
     * field must be set before the first call through this overload.
     */
    public static SoundController getInstance(Context context)
    {
        if( soundController == null )
        {
            soundController = new SoundController(MainActivity.activity);
        }

        return soundController;
    }

    public static SoundController getInstance(MainActivity activity)
    {
        if( soundController == null )
        {
            soundController = new SoundController(activity);
        }

        return soundController;
    }

    /**
     * The players are stopped and released before the pool. soundPool itself is not set to null,
     * so init must run again before any further play call.
     */
    public void destroy()
    {
        stopBGM();
        destroyMediaPlayer();

        if( charPlayer != null )
        {
            charPlayer.release();
            charPlayer = null;
        }

        releaseSoundPool();
    }

    /**
     * soundCash is cleared because its sample IDs belong to the released pool and would be stale
     * in a new one.
     */
    public void releaseSoundPool()
    {
        if( soundPool != null )
            soundPool.release();

        if( soundCash != null )
            soundCash.clear();
    }
}
