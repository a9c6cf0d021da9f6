/*
 * Runs the game's top level on libGDX: create sets GL depth state, builds shared batches, a white
 * texture and the font, loads preferences and hands control to the splash screen, which later
 * builds the other screens and calls loadSoundtrack. Each render clears the frame, draws the
 * current screen and then the now-playing overlay, records the back key and flushes preferences
 * when a stat changed. The static helpers wrap Preferences access in a lock on that Preferences
 * object, and the Retrieve methods reconcile incoming stat values with stored ones. Music
 * completion callbacks drive an endless playlist over whichever tracks loaded.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class SpectrumTunnel extends Game implements Music.OnCompletionListener {
  public SpriteBatch spriteBatch;
  public Texture white4by4;
  /**
   * Set true by SplashScreen after the other screens and the soundtrack exist; render waits for it
   * before touching mainMenuScreen.
   */
  public boolean hasInitited = false;

  public MainMenuScreen mainMenuScreen;
  public GameScreen gameScreen;
  public OptionsScreen optionsScreen;
  public HelpScreen helpScreen;
  public SplashScreen splashScreen;
  public NowPlayingOverlay nowPlayingOverlay;
  public CreditsScreen creditsScreen;

  public ModelBatch modelBatch;

  public static boolean useTouch = false;
  public static int numPoints = 0;
  
  public static int lastBindedTexture;
  /**
   * Recomputed at the end of every render, after the screen has rendered, so a screen sees whether
   * Back or Escape was held during the previous frame.
   */
  public static boolean wasBackPressed;

  Random rand;

  public static IActivityRequestHandler adHandler;

  public static Preferences commonPrefs;
  public static Preferences userPrefs;

  /**
   * Set by the Retrieve methods when a stored stat grows; render flushes both preference files and
   * clears it.
   */
  public static boolean prefsUpdated = false;
  public static boolean soundOff;
  /**
   * Read from commonPrefs in create, so it is true only until a launch has stored false.
   */
  public static boolean firstStart = true;

  /**
   * File names under data/audio; the index here is the song index kept in soundtrackSongs and used
   * to look up songsFullName, so both arrays must stay in the same order.
   */
  static final String[] songs = new String[] {
      "HOMEResonance.aac", "HOMEOnTheWayOut.aac", "HOMETides.aac",
      "HOMENights.aac", "HOMENative.aac", "HOMEIntro.aac",
      "HOMEDecay.aac", "HeavyTraffic.aac", "HotNights.aac",
      "JensKillstofteGoldCoast.aac", "Back.aac", "DieHistoric.aac" };
  
  static final String[] songsFullName = new String[] {
      "HOME - Resonance", "HOME - On The Way Out", "HOME - Tides", "HOME - Nights",
      "HOME - Native", "HOME - Intro", "HOME - Decay", "Three Chain Links - Heavy Traffic",
      "Three Chain Links - Hot Nights In Los Angeles", "Jens Kiilstofte - Gold Coast", "kaavaa - back",
      "Three Chain Links - Die Historic"};

  public BitmapFont font;

  public SpectrumTunnel(IActivityRequestHandler handler)
  {
    // Stored statically because static methods such as RetrieveScore and setScreen's analytics
    // calls go through it.
    SpectrumTunnel.adHandler = handler;
    
  }

  @Override
  public void create() 
  {
    //TODO: get a proper seed
    rand = new Random(System.currentTimeMillis());
    // Catching Back stops the platform from handling it by default; render reads the key into
    // wasBackPressed instead.
    Gdx.input.setCatchBackKey(true);

    Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
    Gdx.gl.glDepthFunc(GL20.GL_LESS);

    ModelLoader.Initialize();

    spriteBatch = new SpriteBatch();
    modelBatch = new ModelBatch();

    Pixmap white4 = new Pixmap(4, 4, Pixmap.Format.RGBA4444);
    white4.setColor(Color.WHITE);
    white4.fill();
    white4by4 = new Texture(white4);
    white4.dispose();
    white4by4.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

    // Static fields keep their values while the class stays loaded, so a second create reuses the
    // open preferences and whatever user file switchUser chose.
    if (commonPrefs == null)
    {
      commonPrefs = Gdx.app.getPreferences("tunnel-racer-common-prefs");
      userPrefs = Gdx.app.getPreferences("tunnel-racer-anon-prefs");
    }
    
    useTouch = getPrefsBoolean(userPrefs, "useTouch", false);
    soundOff = getPrefsBoolean(commonPrefs, "soundOff", false);
    // The first-start flag is read, then set false only in memory; it reaches disk on the next
    // flush of commonPrefs.
    firstStart = getPrefsBoolean(commonPrefs, "firstStart", true);
    putPrefsBoolean(commonPrefs, "firstStart", false);
    
    font = new BitmapFont(Gdx.files.internal("data/fonts/fixedsys.fnt"),
        Gdx.files.internal("data/fonts/fixedsys_0.png"), false);

    splashScreen = new SplashScreen(this);
    // setScreen is overridden below and logs through adHandler, so the constructor must have set
    // the handler before this.
    setScreen(splashScreen);

    Gdx.graphics.setVSync(true);
  }
  
  public static void switchUser(String id)
  {
    // A null id maps to the same anon file that create opens, so signing out returns to the shared
    // anonymous settings.
    if (id == null)
      id = "anon";
    
    synchronized (userPrefs) {
      userPrefs = Gdx.app.getPreferences("tunnel-racer-" + id + "-prefs");
    }
    
    // Settings held in other classes are reloaded from the newly chosen file; keys absent there
    // fall back to 0.5 and false.
    OptionsScreen.touchSensitivity = getPrefsFloat(userPrefs, "touchSensitivity", 0.5f);
    OptionsScreen.accelometerSensitivity = getPrefsFloat(userPrefs, "accelometerSensitivity", 0.5f);
    useTouch = getPrefsBoolean(userPrefs, "useTouch", false);
  }
  
  public static void prefsFlush(Preferences prefs)
  {
    // Locking on the Preferences object makes calls on the same object from different threads run
    // one at a time; every wrapper below uses the same lock.
    synchronized (prefs)
    {
      prefs.flush();
    }
  }
  
  public static boolean getPrefsBoolean(Preferences prefs, String key, boolean defaultval)
  {
    synchronized (prefs)
    {
      return prefs.getBoolean(key, defaultval);
    }
  }
  
  public static void putPrefsBoolean(Preferences prefs, String key, boolean value)
  {
    synchronized (prefs)
    {
      prefs.putBoolean(key, value);
    }
  }
  
  public static int getPrefsInteger(Preferences prefs, String key, int defaultval)
  {
    synchronized (prefs)
    {
      return prefs.getInteger(key, defaultval);
    }
  }
  
  public static void putPrefsInteger(Preferences prefs, String key, int value)
  {
    synchronized (prefs)
    {
      prefs.putInteger(key, value);
    }
  }
  
  public static float getPrefsFloat(Preferences prefs, String key, float defaultval)
  {
    synchronized (prefs)
    {
      return prefs.getFloat(key, defaultval);
    }
  }
  
  public static void putPrefsFloat(Preferences prefs, String key, float value)
  {
    synchronized (prefs)
    {
      prefs.putFloat(key, value);
    }
  }

  public void setSoundOff(boolean off)
  {
    soundOff = off;
    putPrefsBoolean(commonPrefs, "soundOff", off);
    prefsFlush(commonPrefs);
    
    // Switching sound back on calls onCompletion with null, which advances to the next play-order
    // position instead of resuming the stopped track, and marks nothing as listened.
    if (off)
    {
      int trackId = soundtrackPlayOrder.get(lastPlayedTrack);
      soundtrack.get(trackId).stop();
    }
    else
      onCompletion(null);
  }
  
  /**
   * soundtrack, soundtrackListened and soundtrackSongs (the song index of each loaded track) share
   * load order. soundtrackPlayOrder holds positions in that order. lastPlayedTrack is a position in
   * soundtrackPlayOrder, and -1 means nothing has played yet, so the first advance lands on 0.
   */
  ArrayList<Music> soundtrack = new ArrayList<Music>();
  ArrayList<Boolean> soundtrackListened = new ArrayList<Boolean>();
  ArrayList<Integer> soundtrackSongs = new ArrayList<Integer>();
  ArrayList<Integer> soundtrackPlayOrder = new ArrayList<Integer>();
  int lastPlayedTrack = -1;
  
  public void loadSoundtrack()
  {
    // A song that fails to load is skipped, so load positions can fall behind song indices: if the
    // fourth song fails, position 3 holds song index 4, which is why soundtrackSongs keeps the
    // mapping.
    for (int i = 0; i < songs.length; i++)
    {
      String path = "data/audio/" + songs[i];
      try
      {
      Music track = Gdx.audio.newMusic(Gdx.files.internal(path));
      track.setOnCompletionListener(this);  
      soundtrack.add(track);
      soundtrackListened.add(false);
      soundtrackSongs.add(i);
      // The play order starts as 0, 1, 2 and so on, one entry per loaded track.
      soundtrackPlayOrder.add(soundtrack.size() - 1);
      } catch (GdxRuntimeException e)
      {
        Gdx.app.error("Spectrum Tunnel", "Failed to load beat");
        HashMap<String, String> anaParams = new HashMap<String, String>();
        anaParams.put("file", songs[i]);
        adHandler.logAnalytics("song_load_failed", anaParams);
      }
    }

    // On the very first launch the list order is kept, so playback starts with the first loaded
    // song; later launches shuffle it once per load.
    if (!firstStart)
      Collections.shuffle(soundtrackPlayOrder);
    //start the track
    onCompletion(null);
  }
  
  @Override
  public void onCompletion(Music music) {
    // With no loaded tracks or sound muted nothing advances, so lastPlayedTrack stays where it
    // was.
    if (soundtrack.isEmpty() || soundOff)
      return;
    
    // A non-null argument means a track really finished, so the track at the current position is
    // marked listened before moving on; the null calls from loadSoundtrack and setSoundOff only
    // start playback.
    if (music != null)
    {
      int trackId = soundtrackPlayOrder.get(lastPlayedTrack);
      soundtrackListened.set(trackId, true);
      adHandler.logAnalytics("song_played_" + Integer.toString(soundtrackSongs.get(trackId)), null);
      // The achievement is requested when every loaded track, not every listed song, has finished
      // at least once.
      boolean hasListenedAll = true;
      for (boolean listened : soundtrackListened)
      {
        if (!listened)
        {
          hasListenedAll = false;
          break;
        }
      }
      
      if (hasListenedAll)
        adHandler.rewardAchievement(SpectrumTunnel.ACH_I_3_MUSIC);
      
    }
    
    // Advances cyclically through the play order: with 12 loaded tracks, position 11 wraps to 0,
    // and the starting -1 becomes 0.
    if (lastPlayedTrack + 1 == soundtrack.size())
      lastPlayedTrack = 0;
    else
      lastPlayedTrack++;
    
    int trackId = soundtrackPlayOrder.get(lastPlayedTrack);
    nowPlayingOverlay.show(songsFullName[soundtrackSongs.get(trackId)]);
    
    Music nextTrack = soundtrack.get(trackId);
    nextTrack.play();
  }
  
  public static void setUserSignoutOrCancelledGooglePlay(boolean result)
  {
    SpectrumTunnel.putPrefsBoolean(SpectrumTunnel.commonPrefs, "user_signout", result);
    prefsFlush(SpectrumTunnel.commonPrefs);
  }
  
  @Override
  public void setScreen(Screen screen)
  {
    super.setScreen(screen);
    // The screen's simple class name is used both as the analytics screen name and in the enter_
    // event, so renaming a screen class changes what gets logged.
    String className = screen.getClass().getSimpleName(); 
    adHandler.logAnalyticsCurrentScreen(className, className);
    adHandler.logAnalytics("enter_" + className, null);
  }

  @Override
  public void render() { 
    Gdx.gl.glClearColor(0, 0, 0, 1);
    // Depth is cleared along with color because create enables depth testing for the 3D models.
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

    if (getScreen() != null)
      getScreen().render(Gdx.graphics.getDeltaTime());
    
    // Drawn after the screen so the track title appears on top; it is null until SplashScreen
    // builds it.
    if (nowPlayingOverlay != null)
      nowPlayingOverlay.render(Gdx.graphics.getDeltaTime(), spriteBatch);
    
    if (Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE))
      wasBackPressed = true;
    else
      wasBackPressed = false;
    
    // Flushing waits for hasInitited because mainMenuScreen is only created by the splash screen;
    // after the flush the main menu is refreshed.
    if (prefsUpdated && hasInitited)
    {
      prefsFlush(commonPrefs);
      prefsFlush(userPrefs);
      prefsUpdated = false;
      mainMenuScreen.Update();
    }
  }

  @Override
  public void dispose() {
    // Game.dispose hides the current screen. It is then disposed here, with what create built.
    super.dispose();
    getScreen().dispose();
    spriteBatch.dispose();
    modelBatch.dispose();
    white4by4.dispose();
    font.dispose();
    for (Music track : soundtrack)
      track.dispose();
  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);
    
    if (nowPlayingOverlay != null)
      nowPlayingOverlay.resize(width, height);
  }

  @Override
  public void resume() 
  {
    //restore the depth test state
    Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
    Gdx.gl.glDepthFunc(GL20.GL_LESS);
    super.resume();
  }
  
  public static void RetrieveScore(long score)
  {
	  // Reconciles a stat with the stored one: with 500 stored, passing 800 stores 800 and marks
	  // preferences for the next render flush, passing 300 submits 500 through adHandler, and
	  // passing 500 does nothing. The Retrieve methods below follow the same pattern with their
	  // own keys.
	  int hs = getPrefsInteger(userPrefs, "highscore", 0);
    if (score > hs )
    {
      putPrefsInteger(userPrefs, "highscore", (int)score);
      prefsUpdated = true;
    }
    else if (score < hs)
    {
      adHandler.submitScore(hs);
    }
  }
  
  public static void RetrieveTravel(long travel)
  {
	  // The key is used with this exact spelling; changing it would stop reading values already
	  // saved under it.
	  int lt = getPrefsInteger(userPrefs, "lenghtTravelled", 0);
    if (travel > lt)
    {
    	putPrefsInteger(userPrefs, "lenghtTravelled", (int)travel);
      prefsUpdated = true;
    }
    else if (travel < lt)
    {
      adHandler.submitTravel(lt);
    }
  }
  
  public static void RetrieveTotalScore(long totalScore)
  {
	  int ts = getPrefsInteger(userPrefs, "totalScore", 0);
    if (totalScore > ts)
    {
    	putPrefsInteger(userPrefs, "totalScore", (int)totalScore);
      prefsUpdated = true;
    }
    else if (totalScore < ts)
    {
      adHandler.submitTotalScore(ts);
    }
  }
  
  public static void RetrieveNumStarts(long numStarts)
  {
	  int ns = getPrefsInteger(userPrefs, "numStarts", 0);
    if (numStarts > ns)
    {
    	putPrefsInteger(userPrefs, "numStarts", (int)numStarts);
      prefsUpdated = true;
    }
    else if (numStarts < ns)
    {
      adHandler.submitNumStarts(ns);
    }
  }
  
  public static void RetrieveNumSlowmo(long timesSlowmo)
  {
	  int ts = getPrefsInteger(userPrefs, "timesSlowmo", 0);
    if (timesSlowmo > ts)
    {
    	putPrefsInteger(userPrefs, "timesSlowmo", (int)timesSlowmo);
      prefsUpdated = true;
    }
    else if (timesSlowmo < ts)
    {
      adHandler.submitNumSlowmo(ts);
    }
  }
  
public static void RetrieveNum360(long num360)
{
	  int n360 = getPrefsInteger(userPrefs, "num360", 0);
  if (num360 > n360)
    {
    	putPrefsInteger(userPrefs, "num360", (int)num360);
      prefsUpdated = true;
    }
    else if (num360 < n360)
    {
      adHandler.submitNum360(n360);
    }
  }

	// Achievement ID's
	public static final String ACH_BEGINNER              = "CgkIoZjphpEaEAIQAQ";
	public static final String ACH_VETERAN               = "CgkIoZjphpEaEAIQAw";
	public static final String ACH_ADVANCED              = "CgkIoZjphpEaEAIQAg";
	public static final String ACH_BEGINNER_SLOWMOER     = "CgkIoZjphpEaEAIQBg";
	public static final String ACH_ADVANCED_SLOWMOER     = "CgkIoZjphpEaEAIQBw";
	public static final String ACH_ADVANCED_TRAVELLER    = "CgkIoZjphpEaEAIQBQ";
	public static final String ACH_BEGINNER_TRAVELLER    = "CgkIoZjphpEaEAIQBA";
	public static final String ACH_VETERAN_SLOWMOER      = "CgkIoZjphpEaEAIQGg";
	public static final String ACH_VETERAN_TRAVELLER     = "CgkIoZjphpEaEAIQGA";
	public static final String ACH_NOVICE                = "CgkIoZjphpEaEAIQFw";
	public static final String ACH_NOVICE_TRAVELLER      = "CgkIoZjphpEaEAIQGQ";
	public static final String ACH_I_3_MUSIC             = "CgkIoZjphpEaEAIQGw";
	public static final String ACH_ALMOST_FAINTED        = "CgkIoZjphpEaEAIQIg";
	public static final String ACH_ROLLING               = "CgkIoZjphpEaEAIQIA";
	public static final String ACH_SPINNING_AROUND       = "CgkIoZjphpEaEAIQIQ";
	public static final String ACH_LET_ME_TRY_AGAIN      = "CgkIoZjphpEaEAIQHA";
	public static final String ACH_THIS_IS_MY_GAME       = "CgkIoZjphpEaEAIQHw";
	public static final String ACH_CANT_STOP             = "CgkIoZjphpEaEAIQHQ";
	public static final String ACH_ADDICTED              = "CgkIoZjphpEaEAIQHg";
	public static final String ACH_WHAT_IS_STRAIGHT      = "CgkIoZjphpEaEAIQIw";
	
	// Leaderboard ID's
	public static final String LEAD_HISCORES             = "CgkIoZjphpEaEAIQAA";
	public static final String LEAD_TOTAL_SCORE          = "CgkIoZjphpEaEAIQCQ";
	public static final String LEAD_TOTAL_TRAVELLED      = "CgkIoZjphpEaEAIQCA";
	public static final String LEAD_NUMBER_OF_STARTS     = "CgkIoZjphpEaEAIQCg";
	public static final String LEAD_TIMES_IN_SLOWMO      = "CgkIoZjphpEaEAIQCw";
	public static final String LEAD_NUMBER_OF_360S       = "CgkIoZjphpEaEAIQFg";
	
	/**
	 * Returns -1, 0 or 1 by the sign of x; both zeros give 0, and NaN gives -1 because it fails
	 * both comparisons.
	 */
	public static int sign(float x)
	{
		return x == 0 ? 0 : (x > 0 ? 1 : -1);
	}
}
