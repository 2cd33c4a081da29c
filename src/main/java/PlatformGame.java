/*
 * Runs the game as a MIDlet and holds, in static fields, the state that the canvas, loader and
 * level classes share. The constructor translates the menu labels, prepares three MIDI players and
 * starts a LoadThread without waiting for it. loadAssets waits for graphics to be set, shows a
 * proverb and a loading screen, reads the saved options and loads the sprites, moving state
 * through -1, 0 and 3. updateGame acts only in state 5: it handles a pause request, loads the next
 * stage when no enemies remain, and switches to game over when the player's state reaches 255.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class PlatformGame extends MIDlet
{

	/**
	 * The drawing target is shared across threads: loadAssets spins until another thread sets it,
	 * and showBanner draws into it directly.
	 */
	public static volatile Graphics graphics;

	public static GameMenuCanvas gameCanvas;

	public static PlatformGame instance;

	public static int score;

	public static boolean refreshBuffer = false;

	public static boolean running = false;

	public static boolean onScreen = false;

	public static boolean playing = false;

	public static boolean finished = false;

	public static boolean footstarted = false;

	public static boolean loadingbackground = false;

	public static boolean hold = false;

	public static boolean startescape = false;

	public static boolean newBoss = false;

	public static boolean paused = false;

	public static boolean slowmotion = false;

	public static boolean goNextStage = false;

	/**
	 * Game state code. This class assigns -1, 0, 2, 3, 9, 10 (LAST_STAGE) and 12, and updateGame
	 * does anything only while it is 5.
	 */
	public static int state;

	/**
	 * The state to enter after a loading or banner phase: 5 after a stage load and 3 after game
	 * over.
	 */
	public static int nextState;

	public static int heartsTaken;

	public static boolean showTime;

	public static int ammoCrates;

	public static int counter;

	public static int frame;

	public static int x;

	public static int y;

	public static int hits;

	public static int shots;

	public static int ammoTaken;

	public static int heartCrates;

	public static int loadProgress;

	public static boolean keyUp;

	public static boolean keyDown;

	public static boolean keyLeft;

	public static boolean keyRight;

	public static boolean key1;

	public static boolean key3;

	public static boolean key7;

	public static boolean key9;

	public static boolean key0;

	public static boolean selectPressed;

	public static boolean softLeft;

	public static boolean softRight;

	public static int[] counters = new int[5];

	public static SpriteAnimation bulletSprite;

	public static SpriteAnimation ammoIcon;

	public static SpriteAnimation explosionSprite;

	public static SpriteAnimation rocketIcon;

	public static SpriteAnimation gunIcon;

	public static SpriteAnimation heartIcon;

	public static SpriteAnimation crateBreakSprite;

	public static SpriteAnimation rocketSprite;

	public static Effect heartPickup;

	public static Effect ammoPickup;

	public static int stage;

	public static int enemiesLeft;

	public static long beforeTime;

	public static final int LAST_STAGE = 10;

	public static boolean stageLoading = false;

	public static boolean vibraEnabled = false;

	public static boolean soundEnabled = false;

	public static int difficulty;

	public static Image backgroundImage;

	public static Image antennaImage1;

	public static Image antennaImage2;

	public static Image antennaImage3;

	public static Image finishImage;

	public static Image fullScreenImage;

	public static Image loadingimg;

	public static SpriteAnimation antenna1;

	public static SpriteAnimation antenna2;

	public static SpriteAnimation antenna3;

	public static SpriteAnimation antenna4;

	public static SpriteAnimation antenna5;

	public static SpriteAnimation antenna6;

	/**
	 * loadAssets sets this and keeps repainting until another thread clears it, so it is volatile
	 * to make that change visible to the looping thread.
	 */
	public static volatile boolean loadingvisible = false;

	public static boolean vsdrawed = false;

	public static boolean gameoverdrawed = false;

	public static boolean proverbdrawed = false;

	public static boolean destroying = false;

	public static Player playingSound;

	public static Player stageSound;

	public static Player gameOverSound;

	public static Player jumpSound;

	public static Image proverbImage;

	/**
	 * Backs localize; callers treat a null translation as none and keep their default text.
	 */
	public static Translator trans = new Translator();

	public PlatformGame()
	{
		System.gc();
		instance = this;
		gameCanvas = new GameMenuCanvas();
		String temps;
		// Each main menu label doubles as its own translation key and is replaced only when a
		// translation exists.
		for (int i = 0; i < GameMenuCanvas.mainMenu.length; i++)
		{
			temps = localize(GameMenuCanvas.mainMenu[i]);
			if (temps != null)
			{
				GameMenuCanvas.mainMenu[i] = temps;
			}
		}
		// Main menu slot 1 is overwritten with the ContinueGame text, whatever its own key
		// translated to.
		temps = localize("ContinueGame");
		if (temps != null)
		{
			GameMenuCanvas.mainMenu[1] = temps;
		}
		// Shifts main menu entries down by one, so pauseMenu[0] = mainMenu[1] and so on. The pause
		// menu therefore gets the translated labels, including ContinueGame, and this must come
		// after the main menu is translated.
		for (int i = 1; i < GameMenuCanvas.pauseMenu.length + 1; i++)
		{
			GameMenuCanvas.pauseMenu[i - 1] = GameMenuCanvas.mainMenu[i];
		}
		temps = localize("Loading");
		if (temps != null)
		{
			GameMenuCanvas.loadingLabel = temps;
		}
		temps = localize("GameOver");
		if (temps != null)
		{
			GameMenuCanvas.gameOverText = temps;
		}
		// Labels looked up by their current value are translated in place, keeping the default
		// when the lookup returns null.
		temps = localize(GameMenuCanvas.backLabel);
		if (temps != null)
		{
			GameMenuCanvas.backLabel = temps;
		}
		temps = localize("SoundON");
		if (temps != null)
		{
			GameMenuCanvas.soundLabels[0] = temps;
		}
		temps = localize("SoundOFF");
		if (temps != null)
		{
			GameMenuCanvas.soundLabels[1] = temps;
		}
		temps = localize("VibraON");
		if (temps != null)
		{
			GameMenuCanvas.vibraLabels[0] = temps;
		}
		temps = localize("VibraOFF");
		if (temps != null)
		{
			GameMenuCanvas.vibraLabels[1] = temps;
		}
		temps = localize("DiffNORMAL");
		if (temps != null)
		{
			GameMenuCanvas.difficultyLabels[0] = temps;
		}
		temps = localize("DiffHARD");
		if (temps != null)
		{
			GameMenuCanvas.difficultyLabels[1] = temps;
		}
		temps = localize("DiffULTIMATE");
		if (temps != null)
		{
			GameMenuCanvas.difficultyLabels[2] = temps;
		}
		temps = localize("PressAKey");
		if (temps != null)
		{
			GameMenuCanvas.pressKeyText = temps;
		}
		temps = localize("TopGuy");
		if (temps != null)
		{
			GameMenuCanvas.topGuyText = temps;
		}
		temps = localize(GameMenuCanvas.secondsUnit);
		if (temps != null)
		{
			GameMenuCanvas.secondsUnit = temps;
		}
		temps = localize(GameMenuCanvas.minutesUnit);
		if (temps != null)
		{
			GameMenuCanvas.minutesUnit = temps;
		}
		temps = localize(GameMenuCanvas.fragLabel);
		if (temps != null)
		{
			GameMenuCanvas.fragLabel = temps;
		}
		temps = localize(GameMenuCanvas.fragsLabel);
		if (temps != null)
		{
			GameMenuCanvas.fragsLabel = temps;
		}
		temps = localize(GameMenuCanvas.optionsTitle);
		if (temps != null)
		{
			GameMenuCanvas.optionsTitle = temps;
		}
		temps = localize(GameMenuCanvas.okLabel);
		if (temps != null)
		{
			GameMenuCanvas.okLabel = temps;
		}
		temps = localize("Save");
		if (temps != null)
		{
			GameMenuCanvas.saveLabel = temps;
		}
		temps = localize("Next");
		if (temps != null)
		{
			GameMenuCanvas.nextLabel = temps;
		}
		temps = localize("PgDown");
		if (temps != null)
		{
			GameMenuCanvas.pageDownLabel = temps;
		}
		// Failures are swallowed. If creating a player fails, the players after it stay null, and
		// a failed prefetch skips the prefetches after it.
		try
		{
			try
			{
				stageSound = Manager.createPlayer(getClass().getResourceAsStream("/r/i.mid"), "audio/midi");
				gameOverSound = Manager.createPlayer(getClass().getResourceAsStream("/r/l.mid"), "audio/midi");
				jumpSound = Manager.createPlayer(getClass().getResourceAsStream("/r/jump.mid"), "audio/midi");
			}
			catch (Exception e)
			{
			}
			try
			{
				stageSound.prefetch();
				gameOverSound.prefetch();
				jumpSound.prefetch();
			}
			catch (Exception e)
			{
			}
		}
		catch (Exception ex)
		{

		}
		// Loading starts on a separate thread and the constructor does not wait for it.
		LoadThread t1 = new LoadThread();
		t1.start();
	}

	public final void stopGame()
	{
		// Level data is released before the MIDlet reports itself destroyed.
		clearLevel();
		destroying = true;
		destroyApp(false);
		notifyDestroyed();
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	protected void pauseApp()
	{
		gameCanvas.stopThread();
	}

	protected void startApp()
	{
		// The canvas is made current before its thread starts.
		setScreen(gameCanvas);
		gameCanvas.startThread();
	}

	public final void setScreen(Displayable nextDisplay)
	{
		Display.getDisplay(this).setCurrent(nextDisplay);
	}

	public static final void resetCounters()
	{
		// Puts a run back to its starting values; runStage calls this after the final stage.
		state = 3;
		PlayerController.ammo = 3;
		PlayerController.hearts = 3;
		counters[0] = counters[1] = counters[2] = counters[3] = counters[4] = 0;
		PlayerController.state = 0;
		PlayerController.weapon = 0;
		stage = 0;
	}

	public static void runStage()
	{
		// At LAST_STAGE the vs banner is shown, which blocks for about five seconds. The screen is
		// then blanked and the run reset. Otherwise the game enters loading state 2 with state 5
		// to follow, frees the current level, starts a LoadThread and spins until its finished
		// flag is set.
		if (stage == LAST_STAGE)
		{
			state = LAST_STAGE;
			showBanner("vs");
			graphics.setColor(0);
			graphics.fillRect(0, 0, 255, 255);
			resetCounters();
		}
		else
		{
			state = 2;
			GameMenuCanvas.needsRedraw = true;
			nextState = 5;
			stageLoading = true;
			clearLevel();
			LoadThread t1 = new LoadThread();
			t1.start();

			// wait until the loader thread is done
			while (!t1.finished)
			{

			}
		}
	}

	public static void loadAssets()
	{
		// Blocks until another thread assigns graphics, because the loading steps below depend on
		// drawing.
		while (graphics == null)
		{

		}
		try
		{
			// proverbdrawed flags the proverb screen for the 1.5 seconds it stays up; if the image
			// fails to load, the wait is skipped.
			proverbImage = Image.createImage("/r/prov.png");
			proverbdrawed = true;
			Thread.sleep(1500);
		}
		catch (Exception ex)
		{
		}
		proverbdrawed = false;
		state = -1;
		System.gc();
		try
		{
			fullScreenImage = Image.createImage("/r/fs");
			loadingimg = Image.createImage("/r/loading");

			// repaint until loadingvisible is cleared
			loadingvisible = true;
			// Repaints until another thread clears loadingvisible, and only then releases the
			// loading image.
			while (loadingvisible)
			{
				gameCanvas.repaint();
				gameCanvas.serviceRepaints();
			}

			loadingimg = null;
			backgroundImage = Image.createImage("/r/back");
			antennaImage1 = Image.createImage("/r/v1");
			antennaImage2 = Image.createImage("/r/v2");
			antennaImage3 = Image.createImage("/r/v3");
			finishImage = Image.createImage("/r/vf");
			// Builds one three-frame antenna animation, then copies it five times so each of the
			// six antennas keeps its own frame.
			antenna1 = new SpriteAnimation(new Sprite[] { new Sprite(antennaImage1), new Sprite(antennaImage2), new Sprite(antennaImage3) });
			antenna1.frameDelay = 1;
			antenna2 = antenna1.copy();
			antenna3 = antenna1.copy();
			antenna4 = antenna1.copy();
			antenna5 = antenna1.copy();
			antenna6 = antenna1.copy();

			// The options record holds three bytes: the sound flag, the vibration flag and the
			// difficulty. An empty store gets an all-zero record as record 1, so both flags start
			// off and difficulty starts at 0.
			RecordStore rs = RecordStore.openRecordStore("options", true);
			byte record[];
			if (rs.getNumRecords() == 0)
			{
				record = new byte[3];
				record[0] = 0;
				record[1] = 0;
				record[2] = 0;
				rs.addRecord(record, 0, record.length);
			}
			else
			{
				record = rs.getRecord(1);
			}
			// Only the byte value 1 turns a flag on; since the flags default to false, any other
			// value leaves them off.
			if (record[0] == 1)
			{
				soundEnabled = true;
			}
			if (record[1] == 1)
			{
				vibraEnabled = true;
			}
			difficulty = record[2];
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("ERROR " + e);
		}
		System.gc();
		state = 0;
		ResourceLoader.loadSprites();
		state = 3;
	}

	public static final void updateGame()
	{
		if (state == 5)
		{
			// A pause request switches to menu state 3 showing the pause menu, and adds the play
			// time since startTime to accumulatedTime.
			if (paused)
			{
				slowmotion = false;
				hold = false;
				paused = false;
				GameMenuCanvas.selectedItem = 0;
				GameMenuCanvas.currentMenu = GameMenuCanvas.pauseMenu;
				state = 3;
				GameMenuCanvas.accumulatedTime += System.currentTimeMillis() - GameMenuCanvas.startTime;
			}
			// With no enemies left the next stage is loaded, and the same call still continues to
			// the checks below.
			if (enemiesLeft == 0)
			{
				PlatformGame.runStage();
			}
			// Game over plays its sound and shows the go banner, which sets state 12 and sleeps;
			// state is then overwritten with 9, with state 3 to follow. The level is cleared and
			// the method returns, so Level.update never runs on the freed data.
			if (PlayerController.state == 255)
			{
				playSound(gameOverSound);
				showBanner("go");
				GameMenuCanvas.selectedItem = 0;
				GameMenuCanvas.currentMenu = GameMenuCanvas.mainMenu;
				nextState = 3;
				state = 9;
				PlatformGame.stageLoading = true;
				GameMenuCanvas.needsRedraw = true;
				clearLevel();
				return;
			}
			else
			{
				Level.update();
				PlayerController.update();
			}
		}

	}

	public static final void clearLevel()
	{
		// Drops references to the level's sprites, effects, grids and player animations and
		// empties the shared lists so they can be collected; all of these must be rebuilt before
		// the next level runs.
		rocketSprite = null;
		crateBreakSprite = null;
		heartIcon = null;
		gunIcon = null;
		rocketIcon = null;
		explosionSprite = null;
		ammoIcon = null;
		bulletSprite = null;
		ammoPickup = null;
		heartPickup = null;
		SpriteGrid.pickups.removeAllElements();
		SpriteGrid.nearbyItems = null;
		SpriteGrid.nearbySpecials = null;
		SpriteGrid.enemies = null;
		Level.explosions.removeAllElements();
		Level.effects.removeAllElements();
		Level.bullets = null;
		SpriteGrid.cells = null;
		PlayerController.animations = null;
		System.gc();
	}

	public static final void vibrate(int ms)
	{
		try
		{
			// Skipped while a sound is playing. Otherwise it vibrates for 100 ms and blocks the
			// caller for another 100 ms, and all errors are ignored.
			if (vibraEnabled)
			{
				if ((playingSound != null) && (playingSound.getState() == Player.STARTED))
				{
					return;
				}
				Display.getDisplay(instance).vibrate(100);
				Thread.sleep(100);
			}
		}
		catch (Exception e)
		{
		}
	}

	public static final void playSound(Player sound)
	{
		// Plays one sound at a time: the call is ignored while the last started player is still
		// STARTED, otherwise the new player starts and becomes playingSound. Errors, including a
		// null player, are ignored.
		if (soundEnabled)
		{
			try
			{
				if ((playingSound != null) && (playingSound.getState() == Player.STARTED))
				{
					return;
				}
				sound.start();
				playingSound = sound;
			}
			catch (Exception e)
			{
			}
		}
	}

	public static void saveOptions()
	{
		try
		{
			// Writes the same three-byte layout that loadAssets reads, overwriting record 1, which
			// loadAssets creates when the store is empty.
			RecordStore rs = RecordStore.openRecordStore("options", true);
			byte record[] = new byte[3];
			if (soundEnabled)
			{
				record[0] = 1;
			}
			else
			{
				record[0] = 0;
			}
			if (vibraEnabled)
			{
				record[1] = 1;
			}
			else
			{
				record[1] = 0;
			}
			record[2] = (byte) difficulty;
			rs.setRecord(1, record, 0, record.length);
			rs.closeRecordStore();
			rs = null;
		}
		catch (Exception e)
		{
		}
	}

	public final static String localize(String key)
	{
		return trans.translate(key);
	}

	public static final void showBanner(String banner)
	{
		try
		{
			// Each banner draws straight into graphics, forces a repaint and then blocks the
			// calling thread for five seconds; any other banner name does nothing.
			if (banner.equals("vs"))
			{
				vsdrawed = true;
				graphics.setColor(0);
				graphics.fillRect(0, 0, 255, 255);
				try
				{
					// The image is centred on the canvas by halving its size with >> 1, so a
					// 176-pixel-wide canvas gives x = 88.
					graphics.drawImage(Image.createImage("/r/vs"), GameMenuCanvas.canvasWidth >> 1, GameMenuCanvas.canvasHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
				}
				catch (Exception ex)
				{
				}
				gameCanvas.repaint();
				gameCanvas.serviceRepaints();
				vsdrawed = false;
				Thread.sleep(5000);
			}
			if (banner.equals("go"))
			{
				gameoverdrawed = true;
				graphics.setColor(0xFFFFFF);
				// outline the text by drawing it shifted one pixel in each direction
				graphics.drawString(GameMenuCanvas.gameOverText, (GameMenuCanvas.canvasWidth >> 1) - 1, GameMenuCanvas.canvasHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
				graphics.drawString(GameMenuCanvas.gameOverText, GameMenuCanvas.canvasWidth >> 1, (GameMenuCanvas.canvasHeight >> 1) - 1, Graphics.BASELINE | Graphics.HCENTER);
				graphics.drawString(GameMenuCanvas.gameOverText, (GameMenuCanvas.canvasWidth >> 1) + 1, GameMenuCanvas.canvasHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
				graphics.drawString(GameMenuCanvas.gameOverText, GameMenuCanvas.canvasWidth >> 1, (GameMenuCanvas.canvasHeight >> 1) + 1, Graphics.BASELINE | Graphics.HCENTER);
				graphics.setColor(0xFF00000);
				graphics.drawString(GameMenuCanvas.gameOverText, GameMenuCanvas.canvasWidth >> 1, GameMenuCanvas.canvasHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
				gameCanvas.repaint();
				gameCanvas.serviceRepaints();
				gameoverdrawed = false;
				// State 12 is set before the wait; updateGame overwrites it with 9 once this
				// returns.
				state = 12;
				Thread.sleep(5000);
			}
		}
		catch (Exception e)
		{
		}
	}

}
