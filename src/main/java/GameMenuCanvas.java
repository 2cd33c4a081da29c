/*
 * Drives every screen of the game on one GameCanvas: a background thread loops, calling
 * PlatformGame.updateGame, then render, then flushGraphics, with about 30 ms per frame. render
 * picks what to draw from PlatformGame flags and PlatformGame.state: loading picture, proverb,
 * level and HUD, load bar, stage results, game over, help, and the main, pause and options menus.
 * Key events only set boolean flags on PlatformGame. The menu and help branches of render, and
 * drawOverlay, read those flags and clear them, so each press acts once per frame. Progress is
 * written to and read back from a nine-byte record in the "save" RecordStore.
 */
import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * All screen state lives in static fields so the static helpers drawMenuItem, drawOverlay,
 * openHelp and loadGame can share it with render; they draw through PlatformGame.graphics, which
 * render sets at the start of each frame.
 */
public class GameMenuCanvas extends GameCanvas implements Runnable {
    /**
     * Render-loop thread; created by startThread and joined by stopThread.
     */
    public static Thread thread;
    /**
     * Highlighted row in the menu being shown; up and down keys wrap it around the row count of
     * the current screen.
     */
    public static int selectedItem = 0;
    /**
     * When true, the stage-results or game-over screen repaints its full background and figures on
     * the next frame and then clears the flag; later frames only repaint the bottom prompt strip.
     */
    public static boolean needsRedraw;
    /**
     * Frames counted towards the next blink toggle; at 10 it resets and blinkOn flips, so the
     * prompt shows for 10 frames and hides for 10.
     */
    public static int blinkCounter;
    public static boolean blinkOn;
    /**
     * Clock origin for play time; restarted when the pause menu resumes play and when a results or
     * game-over screen is dismissed.
     */
    public static long startTime;
    /**
     * Play time in ms, frozen when the results screen first loads its icons: now minus startTime
     * plus accumulatedTime.
     */
    public static long playTime;
    public static long accumulatedTime;
    /**
     * Results-screen icons, loaded lazily and set back to null on dismissal; their null state also
     * decides when playTime is recomputed.
     */
    public static Image timeIcon;
    public static Image accuracyIcon;
    public static String loadingLabel = "Loading ";
    public static String backLabel = "Back";
    /**
     * Either mainMenu or pauseMenu; select handling compares it by identity to tell the two apart.
     */
    public static String[] currentMenu;
    public static String[] mainMenu = new String[] { "Start", "Continue", "Help", "Options", "Exit" };
    /**
     * Same as mainMenu without "Start", so a selected row here is one less than the matching
     * mainMenu index.
     */
    public static String[] pauseMenu = new String[] { "Continue", "Help", "Options", "Exit" };
    public static String gameOverText = "Game Over!";
    public static String[] soundLabels = new String[] { "Sound ON", "Sound OFF" };
    public static String[] vibraLabels = new String[] { "Vibra ON", "Vibra OFF" };
    public static String[] difficultyLabels = new String[] { "Diff: NORMAL", "Diff: HARD", "Diff: ULTIMATE" };
    public static String pressKeyText = "Press a Key";
    public static String secondsUnit = "sec";
    public static String minutesUnit = "min";
    public static String fragLabel = "frag";
    public static String fragsLabel = "frags";
    public static String optionsTitle = "OPTIONS";
    public static String okLabel = "OK";
    public static String topGuyText = "TOP GUY";
    public static String saveLabel = "Save";
    public static String nextLabel = "Next";
    public static String pageDownLabel = "Page Down";
    /**
     * Canvas size used for layout; starts at 130x130 and is replaced by sizeChanged.
     */
    public static int canvasWidth = 130;
    public static int canvasHeight = 130;
    /**
     * Help is only repainted when this is true; each help key press sets it again.
     */
    public static boolean needsHelpRedraw = true;
    /**
     * State to go back to when the help screen is closed.
     */
    public static int previousScreen = 0;
    public static String helpText;
    /**
     * Word-wrapped help text, up to 100 lines; a null entry is skipped when drawing.
     */
    public static String[] helpLines;
    /**
     * Help layout values, all computed in openHelp from the current fonts and canvas size;
     * linesPerPage is also the scroll step.
     */
    public static int linesPerPage;
    public static int charsPerLine;
    public static int totalLines;
    public static int lineHeight;
    public static int helpTopY;
    public static int helpBottomY;
    public static int scrollOffset;

    /**
     * Passing false to super keeps key events flowing, so keyPressed and keyReleased are called;
     * full-screen mode gives the whole display to render.
     */
    public GameMenuCanvas() {
        super(false);
        currentMenu = mainMenu;
        setFullScreenMode(true);
    }

    public void startThread() {
        // The flag must be cleared before the thread starts, or run would exit at once.
        PlatformGame.destroying = false;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Raises the shared stop flag, waits for run to finish its current frame and leave the loop,
     * then lowers the flag so startThread can be used again.
     */
    public void stopThread() {
        try {
            PlatformGame.destroying = true;
            thread.join();
            thread = null;
            PlatformGame.destroying = false;
        } catch (Exception ignored) {
        }
    }

    public void run() {
        // The same off-screen Graphics is reused for every frame; flushGraphics copies it to the
        // display.
        Graphics gc = getGraphics();
        long last = System.currentTimeMillis();

        while (!PlatformGame.destroying) {
            PlatformGame.updateGame();
            render(gc);
            flushGraphics();
            // Sleeps for whatever is left of a 30 ms frame: a frame that took 12 ms sleeps 18 ms,
            // and one that took 40 ms does not sleep at all.
            long sleep = 30L - (System.currentTimeMillis() - last);
            if (sleep > 0L) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException ignored) {
                }
            }

            // Taken after the sleep, so the next budget measures only update, render and flush.
            last = System.currentTimeMillis();
        }
    }

    /**
     * Keeps the layout fields in step with the real canvas size.
     */
    protected void sizeChanged(int w, int h) {
        canvasWidth = w;
        canvasHeight = h;
    }

    /**
     * Stores g on PlatformGame first so static helpers draw to the same buffer. The checks run in
     * a fixed priority: loading picture, then proverb, then, unless vsdrawed or gameoverdrawed is
     * set, the branch for PlatformGame.state.
     */
    protected void render(Graphics g) {
        PlatformGame.graphics = g;
        if (PlatformGame.loadingvisible) {
            g.setColor(16711680);
            // A fixed 255x255 fill clears the area before the full-screen image and loading
            // picture are laid over it.
            g.fillRect(0, 0, 255, 255);
            g.drawImage(PlatformGame.fullScreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(PlatformGame.loadingimg, canvasWidth >> 1, canvasHeight - 30,
                    Graphics.HCENTER | Graphics.TOP);
            // The loading picture is drawn for one frame only; because nothing repaints
            // afterwards, it stays in the buffer until another branch draws.
            PlatformGame.loadingvisible = false;
        } else if (PlatformGame.proverbdrawed) {
            if (PlatformGame.proverbImage != null) {
                // The optional "ProvColor" text is parsed as a decimal RGB value for the
                // background; without it the proverb is drawn over whatever is already in the
                // buffer.
                String colorTag = PlatformGame.localize("ProvColor");
                if (colorTag != null) {
                    g.setColor(Integer.valueOf(colorTag).intValue());
                    g.fillRect(0, 0, 255, 255);
                }

                g.drawImage(PlatformGame.proverbImage, canvasWidth >> 1, canvasHeight >> 1,
                        Graphics.HCENTER | Graphics.VCENTER);
                // Dropping the image makes the proverb draw once; later frames in this state leave
                // the buffer as it is.
                PlatformGame.proverbImage = null;
            }
        } else if (!PlatformGame.vsdrawed) {
            if (!PlatformGame.gameoverdrawed) {
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // State 5 is play: the level is drawn, then the HUD on top of it.
                if (PlatformGame.state == 5) {
                    Level.render();
                    PlayerController.drawHud();
                } else if (PlatformGame.state == 0) {
                    g.setColor(2327237);
                    g.drawRect((canvasWidth >> 1) - 38, canvasHeight - 20, 77, 7);
                    g.fillRect((canvasWidth >> 1) - 36, canvasHeight - 18, PlatformGame.loadProgress, 4);
                } else if (PlatformGame.state == 2) {
                    // Each frame blanks the bottom prompt strip so the blinking text in
                    // drawOverlay can vanish, while the rest of the screen is only redrawn when
                    // needsRedraw is set.
                    g.setColor(0);
                    g.fillRect(5, canvasHeight - 25, canvasWidth - 10, 22);
                    if (needsRedraw) {
                        needsRedraw = false;
                        g.fillRect(0, 0, 255, 255);
                        g.setColor(2327237);
                        // The stage heading sits lower (y 40) for stage 1, which shows no stats
                        // beneath it.
                        g.drawString(loadingLabel + PlatformGame.stage,
                                canvasWidth >> 1, PlatformGame.stage == 1 ? 40 : 7,
                                Graphics.HCENTER | Graphics.TOP);
                        g.setColor(16711422);
                        PlatformGame.graphics.drawRect(1, 1, canvasWidth - 2, canvasHeight - 2);
                        // paused is set by the menu before it starts or loads a stage, so in that
                        // case only the heading and frame appear; otherwise the stats for the
                        // stage just finished are drawn.
                        if (!PlatformGame.paused) {
                            if (timeIcon == null) {
                                try {
                                    timeIcon = Image.createImage("/r/c");
                                    accuracyIcon = Image.createImage("/r/a");
                                    // Play time is fixed on the first frame that loads the icons,
                                    // so the figure on screen stops counting while the results are
                                    // shown.
                                    playTime = System.currentTimeMillis() - startTime + accumulatedTime;
                                } catch (Exception ignored) {
                                }
                            }

                            PlatformGame.graphics.drawImage(timeIcon, 39, 25, Graphics.TOP | Graphics.LEFT);
                            PlatformGame.graphics.drawImage(accuracyIcon, 40, 55, Graphics.TOP | Graphics.LEFT);
                            ResourceLoader.sprites[23].setPosition(38, 85);
                            ResourceLoader.sprites[23].paint(g);
                            ResourceLoader.sprites[24].setPosition(38, 115);
                            ResourceLoader.sprites[24].paint(g);
                            // Integer percentage of hits per shot, e.g. 7 hits from 9 shots gives
                            // 77; 0 when no shots were fired, and capped at 100 in case hits
                            // exceed shots.
                            int accuracy = 0;
                            if (PlatformGame.shots != 0) {
                                accuracy = PlatformGame.hits * 100 / PlatformGame.shots;
                            }

                            if (accuracy > 100) {
                                accuracy = 100;
                            }

                            PlatformGame.graphics.drawString(accuracy + "%",
                                    58, 56, Graphics.TOP | Graphics.LEFT);
                            // Splits milliseconds into minutes and remaining seconds, e.g. 135500
                            // ms gives "2 min 15 sec"; under a minute only the seconds part is
                            // shown.
                            long minutes = playTime / 60000L;
                            long seconds = playTime % 60000L / 1000L;
                            String timeString = seconds + " " + secondsUnit;
                            if (minutes > 0L) {
                                timeString = minutes + " " + minutesUnit + " " + timeString;
                            }

                            PlatformGame.graphics.drawString(timeString, 58, 28, Graphics.TOP | Graphics.LEFT);
                            PlatformGame.graphics.drawString(
                                    PlatformGame.heartsTaken + " / " + PlatformGame.heartCrates,
                                    58, 116, Graphics.TOP | Graphics.LEFT);
                            PlatformGame.graphics.drawString(
                                    PlatformGame.ammoTaken + " / " + PlatformGame.ammoCrates, 58,
                                    86, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    // Kind 1 lets drawOverlay show the load bar while the next stage loads, or the
                    // blinking Save/Next prompt once it is ready.
                    drawOverlay(1);
                } else if (PlatformGame.state == 9) {
                    // State 9 is game over: five sprites, each with a frag counter from
                    // PlatformGame.counters beside it, and a title.
                    g.setColor(0);
                    g.fillRect(5, canvasHeight - 25, canvasWidth - 10, 22);
                    if (needsRedraw) {
                        needsRedraw = false;
                        g.fillRect(0, 0, 255, 255);
                        g.setColor(16711422);
                        PlatformGame.graphics.drawRect(1, 1, canvasWidth - 2, canvasHeight - 2);
                        ResourceLoader.sprites[75].setPosition(0, 20);
                        ResourceLoader.sprites[75].paint(g);
                        ResourceLoader.sprites[102].setPosition(5, 55);
                        ResourceLoader.sprites[102].paint(g);
                        ResourceLoader.sprites[114].setPosition(65, 20);
                        ResourceLoader.sprites[114].paint(g);
                        ResourceLoader.sprites[140].setPosition(68, 55);
                        ResourceLoader.sprites[140].paint(g);
                        ResourceLoader.sprites[113].setPosition(22, 80);
                        ResourceLoader.sprites[113].paint(g);
                        String suffix = " " + fragLabel;
                        PlatformGame.graphics.drawString(PlatformGame.counters[0] + suffix,
                                22, 62, Graphics.TOP | Graphics.LEFT);
                        PlatformGame.graphics.drawString(PlatformGame.counters[1] + suffix,
                                22, 30, Graphics.TOP | Graphics.LEFT);
                        PlatformGame.graphics.drawString(PlatformGame.counters[3] + suffix,
                                89, 30, Graphics.TOP | Graphics.LEFT);
                        PlatformGame.graphics.drawString(PlatformGame.counters[4] + suffix,
                                89, 62, Graphics.TOP | Graphics.LEFT);
                        PlatformGame.graphics.drawString(PlatformGame.counters[2] + suffix,
                                65, 85, Graphics.TOP | Graphics.LEFT);
                        // The title uses a medium monospace font; the small font is restored so
                        // later text on this frame keeps the normal size.
                        PlatformGame.graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                        g.drawString(gameOverText, canvasWidth >> 1, 20,
                                Graphics.HCENTER | Graphics.BASELINE);
                        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    }

                    drawOverlay(2);
                } else if (PlatformGame.state != 3 && PlatformGame.state != 4 && PlatformGame.state != 11) {
                    if (PlatformGame.state == 15) {
                        // Help is redrawn only after a key changed the page, so unchanged frames
                        // cost nothing.
                        if (needsHelpRedraw) {
                            g.setColor(0);
                            g.fillRect(0, 0, 255, 255);
                            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                            g.setColor(16448250);
                            g.drawLine(0, helpTopY - 2, canvasWidth, helpTopY - 2);
                            g.setColor(16448250);
                            g.drawString(mainMenu[2], canvasWidth >> 1, 2, Graphics.HCENTER | Graphics.TOP);
                            g.setColor(11908276);

                            // Draws at most one page, starting at scrollOffset and stopping early
                            // at the last line.
                            for (int i = scrollOffset;
                                    i - scrollOffset < linesPerPage && i < totalLines; ++i) {
                                if (helpLines[i] != null) {
                                    g.drawString(helpLines[i], 0, (i - scrollOffset) * lineHeight + helpTopY,
                                            Graphics.LEFT | Graphics.TOP);
                                }
                            }

                            // scrollbar: one step per page
                            int step = (helpBottomY - helpTopY)
                                    / (totalLines / linesPerPage + 1);
                            g.setColor(16448250);
                            g.fillRect(this.getWidth() - 5, helpTopY, 5,
                                    step * (totalLines / linesPerPage + 1));
                            int thumb = scrollOffset / linesPerPage;
                            g.setColor(6579300);
                            g.fillRect(this.getWidth() - 4, step * thumb + helpTopY, 3, step);
                            g.setColor(16448250);
                            g.drawRect(this.getWidth() - 5, step * thumb + helpTopY, 4, step - 1);
                            g.setColor(16448250);
                            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                            // The bottom-left label reuses the last main-menu entry, and the
                            // bottom-right one names the page-down action.
                            g.drawString(mainMenu[mainMenu.length - 1], 0, canvasHeight,
                                    Graphics.LEFT | Graphics.BOTTOM);
                            g.drawString(pageDownLabel, canvasWidth, canvasHeight,
                                    Graphics.RIGHT | Graphics.BOTTOM);
                        }

                        // Down or the right soft key moves one page forward, only if another page
                        // begins before totalLines.
                        if (PlatformGame.keyDown || PlatformGame.softRight) {
                            needsHelpRedraw = true;
                            PlatformGame.softRight = false;
                            PlatformGame.keyDown = false;
                            if (scrollOffset + linesPerPage < totalLines) {
                                scrollOffset += linesPerPage;
                            }
                        } else if (PlatformGame.keyUp) {
                            needsHelpRedraw = true;
                            PlatformGame.softLeft = false;
                            PlatformGame.keyUp = false;
                            if (scrollOffset - linesPerPage >= 0) {
                                scrollOffset -= linesPerPage;
                            }
                        } else if (PlatformGame.selectPressed || PlatformGame.softLeft) {
                            needsHelpRedraw = true;
                            PlatformGame.softLeft = false;
                            PlatformGame.selectPressed = false;
                            selectedItem = 0;
                            PlatformGame.state = previousScreen;
                        }
                    }
                } else {
                    // Menu screens: state 3 is the main or pause menu, state 4 the options reached
                    // from the main menu (with difficulty), and state 11 the options reached from
                    // the pause menu (without it). The background image and an OK label at the
                    // bottom right are drawn first.
                    PlatformGame.graphics.setColor(0);
                    g.drawImage(PlatformGame.fullScreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    int okW = g.getFont().stringWidth(okLabel) + 4;
                    int okH = g.getFont().getHeight() + 4;
                    g.setColor(0);
                    g.setColor(16711422);
                    g.drawString(okLabel, canvasWidth - okW + 2, canvasHeight - okH + 2,
                            Graphics.TOP | Graphics.LEFT);
                    int i;
                    if (PlatformGame.state == 3) {
                        for (i = 0; i < currentMenu.length; ++i) {
                            drawMenuItem(currentMenu[i], i);
                        }
                    } else {
                        // Options rows are fixed: 0 Back, 1 sound, 2 vibra, and 3 difficulty,
                        // which is shown in state 4 only.
                        drawMenuItem(backLabel, 0);
                        if (PlatformGame.soundEnabled) {
                            drawMenuItem(soundLabels[0], 1);
                        } else {
                            drawMenuItem(soundLabels[1], 1);
                        }

                        if (PlatformGame.vibraEnabled) {
                            drawMenuItem(vibraLabels[0], 2);
                        } else {
                            drawMenuItem(vibraLabels[1], 2);
                        }

                        if (PlatformGame.state == 4) {
                            drawMenuItem(difficultyLabels[PlatformGame.difficulty], 3);
                        }
                    }

                    // Down wraps at the row count of the screen: the menu length in state 3, three
                    // rows in state 11, and four in state 4.
                    if (PlatformGame.keyDown) {
                        PlatformGame.keyDown = false;
                        if (PlatformGame.state == 3) {
                            if (++selectedItem == currentMenu.length) {
                                selectedItem = 0;
                            }
                        } else if (PlatformGame.state == 11) {
                            if (++selectedItem == 3) {
                                selectedItem = 0;
                            }
                        } else if (++selectedItem == 4) {
                            selectedItem = 0;
                        }
                    } else if (PlatformGame.keyUp) {
                        PlatformGame.keyUp = false;
                        // Up wraps to the last row. State 11 is entered here only from the pause
                        // menu, whose length minus 2 is 2, the last of its three rows.
                        if (--selectedItem < 0) {
                            if (PlatformGame.state == 3) {
                                selectedItem = currentMenu.length - 1;
                            } else if (PlatformGame.state == 11) {
                                selectedItem = currentMenu.length - 2;
                            } else {
                                selectedItem = 3;
                            }
                        }
                    } else if (PlatformGame.selectPressed) {
                        // The right soft key also raises selectPressed, so its own flag is cleared
                        // with it to keep one press from acting twice.
                        PlatformGame.softRight = false;
                        PlatformGame.selectPressed = false;
                        if (PlatformGame.state == 3) {
                            // the pause menu has no "Start" entry, so shift to main menu indices
                            i = selectedItem;
                            // Maps a pause-menu row onto mainMenu indices, e.g. pause row 0
                            // "Continue" becomes 1.
                            if (currentMenu == pauseMenu) {
                                ++i;
                            }

                            // Start: counters are reset and paused is set so the first loading
                            // screen shows no stats, then the stage is run.
                            if (i == 0) {
                                PlatformGame.resetCounters();
                                PlatformGame.paused = true;
                                PlatformGame.runStage();
                            } else if (i == 1) {
                                // "Continue" from the main menu loads the save; from the pause
                                // menu it resumes play with the clock restarted.
                                if (currentMenu == mainMenu) {
                                    PlatformGame.paused = true;
                                    loadGame();
                                } else {
                                    startTime = System.currentTimeMillis();
                                    PlatformGame.state = 5;
                                }
                            } else if (i == 2) {
                                openHelp();
                            } else if (i == 3) {
                                // Options open with difficulty (state 4) from the main menu and
                                // without it (state 11) from the pause menu.
                                if (currentMenu == mainMenu) {
                                    PlatformGame.state = 4;
                                } else {
                                    PlatformGame.state = 11;
                                }

                                selectedItem = 0;
                            } else if (i == 4) {
                                // Exit quits the game from the main menu, but from the pause menu
                                // it only returns to the main menu.
                                if (currentMenu == mainMenu) {
                                    PlatformGame.instance.stopGame();
                                } else {
                                    currentMenu = mainMenu;
                                    PlatformGame.state = 3;
                                    selectedItem = 0;
                                }
                            }
                        } else if (PlatformGame.state == 4 || PlatformGame.state == 11) {
                            // Back saves the options and returns to state 3; the other rows toggle
                            // sound or vibra or cycle difficulty 0, 1, 2, 0, and difficulty only
                            // changes in state 4.
                            if (selectedItem == 0) {
                                PlatformGame.state = 3;
                                PlatformGame.saveOptions();
                            } else if (selectedItem == 1) {
                                PlatformGame.soundEnabled = !PlatformGame.soundEnabled;
                            } else if (selectedItem == 2) {
                                PlatformGame.vibraEnabled = !PlatformGame.vibraEnabled;
                            } else if (selectedItem == 3 && PlatformGame.state == 4) {
                                ++PlatformGame.difficulty;
                                if (PlatformGame.difficulty > 2) {
                                    PlatformGame.difficulty = 0;
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    protected void keyPressed(int key) {
        this.handleKey(key, true);
    }

    protected void keyReleased(int key) {
        this.handleKey(key, false);
    }

    /**
     * Handles both press and release: each flag stays true while its key is held. The menu, help
     * and overlay code clear the flags once they act, so holding a key does not repeat there. The
     * raw codes -1 and -4 are used as the left and right soft keys.
     */
    protected void handleKey(int key, boolean pressed) {
        if (key == -1) {
            PlatformGame.softLeft = pressed;
        }

        if (key == -4) {
            PlatformGame.softRight = pressed;
        }

        // Each direction accepts either the mapped game action or its number key: 2 up, 4 left, 6
        // right, 8 down.
        int action = getGameAction(key);
        if (action == Canvas.UP || key == Canvas.KEY_NUM2) {
            PlatformGame.keyUp = pressed;
        }

        if (action == Canvas.LEFT || key == Canvas.KEY_NUM4) {
            PlatformGame.keyLeft = pressed;
        }

        if (action == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
            PlatformGame.keyRight = pressed;
        }

        if (key == Canvas.KEY_NUM1) {
            PlatformGame.key1 = pressed;
        }

        if (key == Canvas.KEY_NUM3) {
            PlatformGame.key3 = pressed;
        }

        if (key == Canvas.KEY_NUM7) {
            PlatformGame.key7 = pressed;
        }

        if (key == Canvas.KEY_NUM9) {
            PlatformGame.key9 = pressed;
        }

        if (key == Canvas.KEY_NUM0) {
            PlatformGame.key0 = pressed;
        }

        if (action == Canvas.DOWN || key == Canvas.KEY_NUM8) {
            PlatformGame.keyDown = pressed;
        }

        // During play (state 5) the left soft key drives paused instead of select; elsewhere FIRE,
        // 5 and both soft keys act as select except in help, and the pound key drives paused.
        if (PlatformGame.state == 5 && key == -1) {
            PlatformGame.paused = pressed;
        } else {
            if ((action == Canvas.FIRE || key == Canvas.KEY_NUM5 || key == -1 || key == -4) && PlatformGame.state != 15) {
                PlatformGame.selectPressed = pressed;
            }

            if (key == Canvas.KEY_POUND) {
                PlatformGame.paused = pressed;
            }

        }
    }

    /**
     * Gives the label a black outline by drawing it four times, one pixel off on each side, then
     * draws it in the highlight colour if it is the selected row or a dimmer one if not. Rows are
     * 18 pixels apart from y 30, e.g. index 2 is drawn at y 66.
     */
    public static final void drawMenuItem(String label, int index) {
        PlatformGame.graphics.setColor(0);
        PlatformGame.graphics.drawString(label, (canvasWidth >> 1) - 1, index * 18 + 30,
                Graphics.HCENTER | Graphics.TOP);
        PlatformGame.graphics.drawString(label, (canvasWidth >> 1) + 1, index * 18 + 30,
                Graphics.HCENTER | Graphics.TOP);
        PlatformGame.graphics.drawString(label, canvasWidth >> 1, index * 18 + 29,
                Graphics.HCENTER | Graphics.TOP);
        PlatformGame.graphics.drawString(label, canvasWidth >> 1, index * 18 + 31,
                Graphics.HCENTER | Graphics.TOP);
        if (selectedItem == index) {
            PlatformGame.graphics.setColor(16448250);
        } else {
            PlatformGame.graphics.setColor(6579300);
        }

        PlatformGame.graphics.drawString(label, canvasWidth >> 1, index * 18 + 30,
                Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Reports whether any of the listed keys is held and, if so, clears them all so the press is
     * used once; key1 and the soft-key flags are not part of the test.
     */
    public static boolean consumeInput() {
        if ((PlatformGame.keyUp | PlatformGame.keyLeft | PlatformGame.keyRight | PlatformGame.key3
                | PlatformGame.key7 | PlatformGame.key9 | PlatformGame.key0
                | PlatformGame.keyDown | PlatformGame.selectPressed)) {
            PlatformGame.selectPressed = false;
            PlatformGame.keyDown = false;
            PlatformGame.key0 = false;
            PlatformGame.key9 = false;
            PlatformGame.key7 = false;
            PlatformGame.key3 = false;
            PlatformGame.keyRight = false;
            PlatformGame.keyLeft = false;
            PlatformGame.keyUp = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bottom overlay for the results (kind 1) and game-over (kind 2) screens. While the stage is
     * not ready, only kind 1 shows a load bar. Once it is ready, the prompt blinks, the left soft
     * key can save, and any key dismisses the screen.
     */
    public static void drawOverlay(int overlayKind) {
        if (!PlatformGame.stageLoading) {
            if (overlayKind == 1) {
                PlatformGame.graphics.setColor(25800);
                PlatformGame.graphics.drawRect(27, 195, 75, 5);
                PlatformGame.graphics.setColor(13055);
                PlatformGame.graphics.fillRect(28, 195, PlatformGame.loadProgress, 5);
            }
        } else {
            ++blinkCounter;
            if (blinkCounter == 10) {
                blinkOn = !blinkOn;
                blinkCounter = 0;
            }

            if (blinkOn) {
                PlatformGame.graphics.setColor(12954659);
                // After a finished stage (results screen with paused unset), Save is offered at
                // the left and Next at the right; otherwise a single prompt is shown.
                if (PlatformGame.state == 2 && !PlatformGame.paused) {
                    PlatformGame.graphics.drawString(saveLabel, 5, canvasHeight - 5,
                            Graphics.BOTTOM | Graphics.LEFT);
                    PlatformGame.graphics.drawString(nextLabel, canvasWidth - 5,
                            canvasHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                } else {
                    PlatformGame.graphics.drawString(pressKeyText, canvasWidth >> 1,
                            canvasHeight - 5, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }

            // Saving fills record 1 of the "save" store and then raises selectPressed, so
            // consumeInput below dismisses the screen on the same frame.
            if (PlatformGame.softLeft && !PlatformGame.paused && PlatformGame.state == 2) {
                try {
                    // record layout: stage, player ammo/hearts/state, five counters
                    RecordStore store = RecordStore.openRecordStore("save", true);
                    // Nine bytes: stage, ammo, hearts, player state and the five counters. Each is
                    // cast to a signed byte, so only values from -128 to 127 read back unchanged;
                    // e.g. 200 would load as -56.
                    byte[] data = new byte[9];
                    if (store.getNumRecords() == 0) {
                        // On the first save an empty record is added so that record id 1 exists
                        // before setRecord writes to it.
                        store.addRecord(data, 0, data.length);
                    }

                    data[0] = (byte) PlatformGame.stage;
                    data[1] = (byte) PlayerController.ammo;
                    data[2] = (byte) PlayerController.hearts;
                    data[3] = (byte) PlayerController.state;
                    data[4] = (byte) PlatformGame.counters[0];
                    data[5] = (byte) PlatformGame.counters[1];
                    data[6] = (byte) PlatformGame.counters[2];
                    data[7] = (byte) PlatformGame.counters[3];
                    data[8] = (byte) PlatformGame.counters[4];
                    store.setRecord(1, data, 0, data.length);
                    store.closeRecordStore();
                    store = null;
                } catch (Exception ignored) {
                }

                PlatformGame.selectPressed = true;
            }

            // Dismissal moves to nextState and resets the per-stage stats. Dropping the icons
            // makes the next results screen reload them and recompute playTime; the clock restarts
            // from now.
            if (consumeInput()) {
                PlatformGame.stageLoading = false;
                PlatformGame.state = PlatformGame.nextState;
                accuracyIcon = null;
                timeIcon = null;
                PlatformGame.hits = 0;
                PlatformGame.shots = 0;
                accumulatedTime = 0L;
                PlatformGame.paused = false;
                startTime = System.currentTimeMillis();
                System.gc();
            }

        }
    }

    /**
     * Remembers the current state for the return, switches to help (state 15), loads the help
     * text, then lays it out in lines and pages.
     */
    public static void openHelp() {
        needsHelpRedraw = true;
        previousScreen = PlatformGame.state;
        PlatformGame.state = 15;

        try {
            DataInputStream in = new DataInputStream(
                    PlatformGame.instance.getClass().getResourceAsStream("/r/help"));

            helpText = "";
            String line = "";

            try {
                // readUTF never returns null, so the loop ends when EOFException is thrown at the
                // end of the stream, which is caught just below.
                while ((line = in.readUTF()) != null) {
                    helpText = helpText + line + "\n";
                }
            } catch (EOFException ignored) {
            }

            in.close();
        } catch (Exception ignored) {
        }

        // The bottom band reserves one medium-font line for the soft-key labels. The text area
        // then starts one small-font line plus 5 pixels from the top, and the width in characters
        // is measured with the small font's 'a', e.g. a 130-pixel canvas and a 5-pixel 'a' give 25
        // characters.
        PlatformGame.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        helpBottomY = canvasHeight - PlatformGame.graphics.getFont().getHeight();
        PlatformGame.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        charsPerLine = (canvasWidth - 5) / PlatformGame.graphics.getFont().charWidth('a');
        helpTopY = PlatformGame.graphics.getFont().getHeight() + 5;
        lineHeight = PlatformGame.graphics.getFont().getHeight() + 3;
        // Whole lines that fit between top and bottom, e.g. (112 - 18) / 16 gives 5 lines per
        // page.
        linesPerPage = (helpBottomY - helpTopY) / lineHeight;
        scrollOffset = 0;
        // Holds at most 100 wrapped lines.
        helpLines = new String[100];
        int start = 0;
        int segmentStart = 0;
        int end = 0;
        int lastSpace = 0;
        int lineCount = 0;

        // word-wrap the help text into lines of at most charsPerLine characters
        for (int i = 0; i < helpText.length(); ++i) {
            if (helpText.charAt(i) == '\n' && i - start > charsPerLine) {
                if (start < lastSpace - 1) {
                    end = lastSpace - 1;
                    segmentStart = start;
                    start = lastSpace + 1;
                } else {
                    end = start + charsPerLine - 1;
                    segmentStart = start;
                    start += charsPerLine;
                }
                // After an over-long line is split, scanning resumes from the new start so the
                // rest of the line is measured again before the same newline is handled.
                i = start;
            } else if (helpText.charAt(i) == '\n') {
                if (start != i - 1) {
                    end = i - 1;
                    segmentStart = start;
                } else {
                    ++lineCount;
                }

                start = i + 1;
            } else if (helpText.charAt(i) == ' ' && i - start > charsPerLine) {
                if (start < lastSpace - 1) {
                    end = lastSpace - 1;
                    segmentStart = start;
                    start = lastSpace + 1;
                } else {
                    end = start + charsPerLine - 1;
                    segmentStart = start;
                    start += charsPerLine;
                }
            } else if (helpText.charAt(i) == ' ') {
                lastSpace = i;
            }

            if (end != 0) {
                helpLines[lineCount] = helpText.substring(segmentStart, end + 1);
                ++lineCount;
                end = 0;
            }
        }

        // totalLines counts every stored line; render and the paging checks use it as the end of
        // the text.
        totalLines = lineCount;
    }

    /**
     * With no save record the counters are reset; otherwise stage, player values and counters are
     * restored from the nine bytes, and stage is set one lower than the stored value. runStage is
     * called only after the restore, so the stage starts with those values. Any exception skips
     * the rest, including runStage.
     */
    public static void loadGame() {
        try {
            RecordStore store = RecordStore.openRecordStore("save", true);
            if (store.getNumRecords() == 0) {
                PlatformGame.resetCounters();
            } else {
                byte[] data = store.getRecord(1);
                // Bytes are read signed, matching the casts made when saving in drawOverlay.
                PlatformGame.stage = data[0];
                --PlatformGame.stage;
                PlayerController.ammo = data[1];
                PlayerController.hearts = data[2];
                PlayerController.state = data[3];
                PlatformGame.counters[0] = data[4];
                PlatformGame.counters[1] = data[5];
                PlatformGame.counters[2] = data[6];
                PlatformGame.counters[3] = data[7];
                PlatformGame.counters[4] = data[8];
            }

            store.closeRecordStore();
            store = null;
            PlatformGame.runStage();
            System.gc();
        } catch (Exception ignored) {
        }

    }
}
