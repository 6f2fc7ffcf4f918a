/*
 * Top-level libGDX Game that holds the app-wide services: crash reporting, analytics, IAP,
 * permissions, data, the menu loader, platform hooks, the soundtrack and the current profile.
 * create starts them in a fixed order from the PlatformParams passed in. Once data is ready the
 * first menu is chosen: the web build loads the student named by the URL student code, while other
 * builds show the welcome screen until the analytics launched flag is set, and profile selection
 * after that. Other code reaches these services through the getters.
 */
package com.brivomex.kodable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Timer;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.data.CurrentProfile;
import com.brivomex.kodable.data.Data;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.data.SyncPreferences;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.gfx.dialogs.OKDialog;
import com.brivomex.kodable.iap.IAP;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.menu.MenuLoader;

public class KGame extends Game {

	private Data data;
	private CrashReporting crash;
	private IAP iap;
	private CurrentProfile profile;
	private SoundTrack soundtrack;
	private Analytics analytics;
	private Permissions permissions;
	private GeneralInterface platform;
	private MenuLoader loader;
	private boolean isMusicPlaying = true;
	private PlatformParams params;

	public KGame(PlatformParams params) {
		this.params = params;
	}

	@Override
	public void create() {

		// Crash reporting is installed first, so failures while reading the properties are
		// reported.
		crash = params.crashReporting;
		crash.addCrashReportingToThisThead();

		// The properties must be loaded before any K flag is read; K.production then decides
		// whether music starts switched on.
		K.init(Gdx.files.internal("kodable.props").readString());
		isMusicPlaying = K.production;

		initLogging();

		Debug.error("GOD MODE ENABLED: ", K.god+"");
		Debug.debug("Kodable", "Main KGame created");

		// Must run before anything that reads K.isHeadless, K.isWeb or K.isTouchScreen, including
		// the checks below.
		initPlatformSettings();

		crash = params.crashReporting;
		crash.addCrashReportingToThisThead();

		analytics = new Analytics();

		// Headless runs skip the assets, the loading screen and data.init, so no menu is ever
		// loaded.
		if (!K.isHeadless) {
			
			/* Loading assets screen */
			Assets.init(params.loader);
			setScreen(new LoadingScreen("Kodable", new ScreenAssetLoader(null)));
		}
		
		// Initialize IAP
		iap = params.iap;
		iap.init();
		
		permissions = new Permissions();
		loader = new MenuLoader();
		data = Data.getInstance();

		// The migrator runs after the Data instance exists and before data.init.
		params.oldDataMigrator.migrate();

		if (!K.isHeadless) {
			/* Set up all screens */
			data.init(new Data.DataInitCallback() {
				@Override
				public void onDataReady() {
					if (K.isWeb) {
						initWebGame();
					} else {

						SyncPreferences settings = new SyncPreferences("analytics");
						// This flag is read before trackInitialLaunch sets it. On a fresh install
						// it is false, so WELCOME loads and the launch event stores true; the next
						// launch loads PROFILE_SELECTION.
						boolean launched = settings.getBoolean("launched", false);
						if (!launched) {
							loader.load(MenuLoader.Screens.WELCOME);
						} else {
							loader.load(MenuLoader.Screens.PROFILE_SELECTION);
						}
					}
					// On the web this runs while the student fetch in initWebGame may still be
					// pending.
					analytics.trackInitialLaunch();
				} 
			});
		}
	}


	private void initPlatformSettings() {
		
		// The enum name, such as "Android" or "Desktop", is what analytics and crash reports send
		// as the platform.
		K.platform = Gdx.app.getType().name();
		
		switch (Gdx.app.getType()) {
		case Android:
			K.isAndroid = true; 
			// Only Android and iOS set isTouchScreen, so every other platform uses click-to-pick
			// in KDragAndDrop.
			K.isTouchScreen = true;
			break;
		case Desktop:
			K.isDesktop = true;
			break;
		case HeadlessDesktop:
			K.isHeadless = true;
			break;
		case WebGL:
			K.isWeb = true;
			break;
		case iOS:
			K.isIOS = true;
			K.isTouchScreen = true;
			break;
		default:
			break;
		}
		
		// System.getProperty can throw a SecurityException; when it does, K.os keeps its previous
		// value.
		try {
			K.os  = System.getProperty("os.name") + " " + System.getProperty("os.version");
		} catch (Exception e) {
			// system properties may not be readable on this platform
		}

		platform = params.platform;
		if (K.isWeb) {
			String apiUrl = platform.getApiUrl();
			platform.consoleLog("api url:"+apiUrl);
			// The web API URL is used only if it is non-null, non-empty and does not contain
			// "undefined".
			if (apiUrl != null && !apiUrl.isEmpty() && !apiUrl.contains("undefined")) {
				K.setApiUrl(apiUrl);
			}
		}



	}

	@Override
	public void dispose() {
		// Game.dispose hides the current screen before the assets are released.
		super.dispose();
		Assets.dispose();
	}

	@Override
	public void resume() {
		// Assets are restored before the screen resumes.
		Assets.resume();
		super.resume();
	}

	@Override
	public void render() {

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glClearColor(1, 1, 1, 0);
		super.render();

	}


	/**
	 * The old screen is disposed after the new one is set and after the frame that may still be
	 * drawing it, so it is not in use while disposed.
	 */
	public void switchScreen(Screen scr) {
		final Screen oldScreen = getScreen();
		setScreen(scr);
		// The posted runnable runs on the render thread after the current frame.
		if (oldScreen != null)
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					oldScreen.dispose();
				}
			});
	}


	public void setCurrentProfile(Student profile) {
		// A null profile logs out and needs a profile to be already set, since logOut is called
		// without a check.
		if (profile == null) {
			this.profile.logOut();
			this.profile = null;
		} else {
			this.profile = new CurrentProfile(profile);
			try {
				// A playlist failure is only printed, and the new profile stays set.
				this.profile.initializePlaylist();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	

	public void setSoundtrack(final SoundTrack soundtrack) {
		if (this.soundtrack != null) {
			// The previous track is paused and disposed before it is replaced.
			stopSoundtrack();
		}
		Main.game.getPlatform().consoleLog("set soundtrack: ");
		this.soundtrack = soundtrack;

		// Play is scheduled 0.1 s later. When music is off, the track is stored and waits for
		// playMusic.
		if (isMusicPlaying) {
			Timer timer = new Timer();
			timer.scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					soundtrack.play();

				}
			}, 0.1f);
		}
	}



	public void stopSoundtrack() {
		// Requires a soundtrack; setSoundtrack checks for one before calling this.
		soundtrack.pause();
		soundtrack.dispose();
		soundtrack = null;
	}


	public SoundTrack getSoundtrack() {
		return soundtrack;
	}

	public CrashReporting getCrash() {
		return crash;
	}

	public void setCrash(CrashReporting crash) {
		this.crash = crash;
	}

	public IAP getIap() {
		return iap;
	}

	public void setIap(IAP iap) {
		this.iap = iap;
	}

	public void setProfile(CurrentProfile profile) {
		this.profile = profile;
	}

	public CurrentProfile getProfile() {
		return profile;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public void setAnalytics(Analytics analytics) {
		this.analytics = analytics;
	}

	public void setPermissions(Permissions permissions) {
		this.permissions = permissions;
	}

	public void setPlatform(GeneralInterface platform) {
		this.platform = platform;
	}

	public void setLoader(MenuLoader loader) {
		this.loader = loader;
	}

	public boolean isMusicPlaying() {
		return isMusicPlaying;
	}

	public void setMusicPlaying(boolean isMusicPlaying) {
		this.isMusicPlaying = isMusicPlaying;
	}

	public void playMusic() {
		// The flag changes even with no track, so the next setSoundtrack follows it.
		isMusicPlaying = true;
		if (soundtrack != null) {
			soundtrack.play();
		}
	}

	public void pauseMusic() {
		isMusicPlaying = false;
		if (soundtrack != null) {
			soundtrack.pause();
		}
	}

	public Data getData() {
		return data;
	}

	public CrashReporting getCrashReporting(){
		return crash;
	}

	public Analytics getAnalytics()
	{
		return analytics;
	}

	public IAP getIAP()
	{
		return iap;
	}

	public Permissions getPermissions()
	{
		return permissions;
	}

	public GeneralInterface getPlatform()
	{
		return platform;
	}

	public MenuLoader getLoader()
	{
		return loader;
	}

	public PlatformParams getParams() {
		return params;
	}

	private void initWebGame() {

		// With the default platform hooks this is null.
		String currProf = platform.getUrlStudentCode();
		
		data.fetchStudentByStudentCode(currProf, true, true, new DataInterface.DataCallback() {
			@Override
			public void onSuccess(Object studentObject) {
				Debug.debug("Data", "Student fetched");
				getPlatform().consoleLog("Here");
				Student currentStudent = (Student) studentObject;
				// The profile is set before MAIN_MENU loads, so the menu can use it.
				setCurrentProfile(currentStudent);
				loader.load(MenuLoader.Screens.MAIN_MENU);
			}
			@Override
			public void notFound() {
				new OKDialog("Invalid profile", "This student code is invalid", new OKDialog.OKDialogListener() {
					@Override
					public void onAccepted() {
						platform.gotoUrl("http://game.example");
					}
				}).show();
			}
			@Override
			public void onFailed() {}
			@Override
			public void connectionError() {
				super.connectionError();
				// Accepting either dialog leaves the game through gotoUrl.
				new OKDialog("Connection error", "There was a problem\ndownloading your profile", new OKDialog.OKDialogListener() {
					@Override
					public void onAccepted() {
						platform.gotoUrl("http://game.example");
					}
				}).show();
			}
		});
	}


    private void initLogging() {

        // log level
        if (K.production) {
            // Production silences Gdx.app logging, but Debug.history still records every message,
            // including the one below.
            Gdx.app.setLogLevel(Application.LOG_NONE);
            Gdx.graphics.setTitle("Kodable");
            Debug.error("KODABLE", "PRODUCTION MODE");
        } else {
            Gdx.app.setLogLevel(Application.LOG_DEBUG);
            Gdx.graphics.setTitle("Kodable [DEV MODE]");
            Debug.error("KODABLE", "DEV MODE");
        }

    }
}
