/*
 * Reads the game's binary resources. loadSprites reads the sprite table and images, mapping each
 * entry to the sprite it draws with, and the constructor, which needs that table filled first,
 * reads one level file: title, world size, animations, items, player start and animations, enemy
 * templates and placements. It fills Level, SpriteGrid, PlayerController and PlatformGame as it
 * goes and finally assigns fixed animation slots to shared sprites and pickup templates. The level
 * stream is read strictly in order, with strings length-prefixed.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.game.Sprite;

public class ResourceLoader {
    public static ImageBank archive;
    /**
     * Animations of the level being loaded; nulled when the constructor finishes.
     */
    public static SpriteAnimation[] frames;
    public static int[] heights;
    /**
     * Maps a table index to the index whose sprite it uses; animations using an entry that maps
     * elsewhere are flagged mirrored.
     */
    public static int[] indexMap;
    /**
     * Names of loaded sprites at indices 32 to 145, consumed by releaseByName and discarded after
     * loading.
     */
    public static String[] names;
    public static Sprite[] sprites;
    public static int[] widths;

    /**
     * Sets the loading percentage and forces the canvas to repaint right away.
     */
    public static void reportProgress(int progress)
    {
        PlatformGame.loadProgress = progress;
        PlatformGame.gameCanvas.repaint();
        PlatformGame.gameCanvas.serviceRepaints();
    }

    /**
     * Drops the last character of key and returns the index of the first stored name equal to the
     * rest, clearing that slot so it matches only once; e.g. "xr" finds "x". Returns -1 when
     * nothing matches.
     */
    public static int releaseByName(String key)
    {
        key = key.substring(0, key.length() - 1);
        for(int i = 0; i < names.length; i++)
            if(names[i] != null && names[i].equals(key))
            {
                names[i] = null;
                System.gc();
                return i;
            }
        return -1;
    }

    public static void loadSprites()
    {
        try
        {
            DataInputStream dataStream = new DataInputStream(PlatformGame.instance.getClass().getResourceAsStream("/r/s"));
            short spriteCount = dataStream.readShort();
            sprites = new Sprite[spriteCount];
            widths = new int[spriteCount];
            heights = new int[spriteCount];
            indexMap = new int[spriteCount];
            names = new String[spriteCount];
            System.gc();
            archive = new ImageBank("/r/res");
            archive.setPreloadSize(37409);
            for(int i = 0; i < spriteCount; i++)
            {
                String spriteName = readString(dataStream);
                // Names ending in r load no image: entries 106 to 109 reuse entry i+4, entry 74
                // reuses 75, and the rest take the index releaseByName finds for the name without
                // its r.
                if(!spriteName.endsWith("r"))
                {
                    sprites[i] = new Sprite(archive.loadImage(spriteName));
                    widths[i] = sprites[i].getWidth();
                    heights[i] = sprites[i].getHeight();
                    indexMap[i] = i;
                    if(i > 31 && i < 146)
                        names[i] = spriteName;
                }
                else
                if(i > 105 && i < 110)
                    indexMap[i] = i + 4;
                else
                if(i == 74)
                    indexMap[i] = 75;
                else
                    indexMap[i] = releaseByName(spriteName);
                // Sprite loading reports 0 to 74 percent; e.g. 200 entries at i=100 report 37.
                reportProgress(75 * i / spriteCount);
            }

            archive = null;
            names = null;
            System.gc();
        }
        catch(Exception exception) { }
    }

    public ResourceLoader(int level)
    {
        // The level number selects the resource /Levels/<level>; LoadThread passes the incremented
        // PlatformGame.stage.
        DataInputStream dataStream = new DataInputStream(getClass().getResourceAsStream("/Levels/".concat(String.valueOf(level))));
        try
        {
            Level.title = readString(dataStream);
            PlatformGame.gameCanvas.repaint();
            PlatformGame.gameCanvas.serviceRepaints();
            Level.worldWidth = dataStream.readInt();
            Level.worldHeight = dataStream.readInt();
            // Must follow the width and height reads, since init sizes the grid from them.
            SpriteGrid.init();
            short numAnimations = dataStream.readShort();
            frames = new SpriteAnimation[numAnimations];
            for(int i = 0; i < numAnimations; i++)
            {
                byte frameDelay = dataStream.readByte();
                frames[i] = new SpriteAnimation(dataStream.readByte());
                // width and height end up from the last frame; a frame whose mapped index differs
                // from its own flags the whole animation mirrored, and any failed frame is
                // skipped.
                for(int j = 0; j < frames[i].frameCount; j++)
                    try
                    {
                        short spriteIndex = dataStream.readShort();
                        frames[i].frames[j] = sprites[indexMap[spriteIndex]];
                        frames[i].width = widths[indexMap[spriteIndex]];
                        frames[i].height = heights[indexMap[spriteIndex]];
                        SpriteAnimation.created = i;
                        if(indexMap[spriteIndex] != spriteIndex)
                            frames[i].mirrored = true;
                    }
                    catch(Exception exception) { }

                frames[i].frameDelay = frameDelay;
            }

            short numObjects = dataStream.readShort();
            System.gc();
            PlatformGame.ammoTaken = PlatformGame.heartsTaken = PlatformGame.ammoCrates = PlatformGame.heartCrates = 0;
            for(int i = 0; i < numObjects; i++)
            {
                Walker walker = new Walker();
                walker.state = dataStream.readByte();
                // Crates are counted before difficulty 2 turns heart crates (state 5) into state
                // 3, so heartCrates still counts them.
                if(walker.state == 4)
                    PlatformGame.ammoCrates++;
                if(walker.state == 5)
                    PlatformGame.heartCrates++;
                if(walker.state == 5 && PlatformGame.difficulty == 2)
                    walker.state = 3;
                walker.sprite = frames[dataStream.readShort()].copy();
                walker.x = dataStream.readInt();
                walker.y = dataStream.readInt();
                walker.width = dataStream.readShort();
                walker.height = dataStream.readShort();
                // The grid entry and bounds use the full placed area, before a state 6 or 7 item
                // is shrunk below to one sprite.
                SpriteGrid.insert(walker.x, walker.y, walker.width, walker.height, 0, walker);
                // How many sprite widths and heights fit in the placed area.
                walker.columns = walker.width / walker.sprite.width;
                walker.rows = walker.height / walker.sprite.height;
                walker.bounds = new Tile(walker.x, walker.y, walker.width, walker.height);
                // State 6 gets a vertical range and 7 a horizontal one; e.g. x=100, width 64 and a
                // 16-pixel sprite give patrolRange {100, 148} and width 16.
                if(walker.state == 6 || walker.state == 7)
                {
                    walker.patrolRange = new int[2];
                    if(walker.state == 6)
                    {
                        walker.patrolRange[0] = walker.y;
                        walker.patrolRange[1] = walker.y + walker.height - walker.sprite.height;
                        walker.height = walker.sprite.height;
                    }
                    else
                    {
                        walker.patrolRange[0] = walker.x;
                        walker.patrolRange[1] = walker.x + walker.width - walker.sprite.width;
                        walker.width = walker.sprite.width;
                    }
                }
            }

            // One byte is read and discarded to keep the stream in step.
            dataStream.readByte();
            PlayerController.playerX = dataStream.readInt();
            PlayerController.playerY = dataStream.readInt();
            PlayerController.animations = new SpriteAnimation[dataStream.readByte()];
            for(int i = 0; i < PlayerController.animations.length; i++)
                PlayerController.animations[i] = frames[dataStream.readShort()].copy();

            // Requires at least 9 player animations, since slots 1 and 8 get a frame delay of 1.
            PlayerController.animations[1].frameDelay = 1;
            PlayerController.animations[8].frameDelay = 1;
            System.gc();
            Level.centerCamera();
            short numEnemies = dataStream.readByte();
            if(numEnemies > 0)
            {
                Enemy spawns[] = new Enemy[numEnemies];
                for(int i = 0; i < numEnemies; i++)
                {
                    spawns[i] = new Enemy();
                    // Each template takes width and height from its last listed frame.
                    spawns[i].frames = new SpriteAnimation[dataStream.readByte()];
                    for(int j = 0; j < spawns[i].frames.length; j++)
                    {
                        short enemyIdx = dataStream.readShort();
                        spawns[i].frames[j] = frames[enemyIdx].copy();
                        spawns[i].width = frames[enemyIdx].width;
                        spawns[i].height = frames[enemyIdx].height;
                    }

                }

                System.gc();
                // enemiesLeft is the number of placements, each copying a template chosen by
                // index.
                PlatformGame.enemiesLeft = dataStream.readByte();
                for(int i = 0; i < PlatformGame.enemiesLeft; i++)
                {
                    Enemy enemy = (Enemy)spawns[dataStream.readByte()].copy();
                    enemy.type = dataStream.readByte();
                    enemy.hitPoints = 1;
                    if(enemy.type == 2)
                        enemy.hitPoints = 2;
                    enemy.x = dataStream.readInt();
                    enemy.y = dataStream.readInt();
                    enemy.range = new int[dataStream.readByte()];
                    for(int j = 0; j < enemy.range.length; j++)
                        enemy.range[j] = dataStream.readInt();

                    // A one-entry range pins the enemy at range[0], facing right (state 3) if its
                    // placed x lay left of it; a two-entry range registers the whole patrol span,
                    // e.g. {100, 200} with width 20 covers x 100 to 220.
                    if(enemy.range.length == 1)
                    {
                        SpriteGrid.insert(enemy.range[0], enemy.y, enemy.width, enemy.height, 1, enemy);
                        if(enemy.x < enemy.range[0])
                            enemy.state = 3;
                        enemy.x = enemy.range[0];
                    }
                    else
                    {
                        SpriteGrid.insert(enemy.range[0], enemy.y, (enemy.range[1] - enemy.range[0]) + enemy.width, enemy.height, 1, enemy);
                    }
                }

                spawns = null;
                System.gc();
            }
        }
        catch(Exception exception)
        {
            System.out.println(exception);
            exception.printStackTrace();
        }
        System.gc();
        // Runs even after a parse error; the level file must provide the shared animations at
        // indices 0 to 7, 10 and 11.
        PlatformGame.bulletSprite = frames[2];
        PlatformGame.ammoIcon = frames[7];
        PlatformGame.rocketSprite = frames[5];
        PlatformGame.explosionSprite = frames[1];
        Effect2.sprite = frames[0];
        PlatformGame.rocketIcon = frames[4];
        PlatformGame.gunIcon = frames[3];
        PlatformGame.heartIcon = frames[6];
        PlatformGame.crateBreakSprite = frames[10];
        PlatformGame.heartPickup = new Effect();
        PlatformGame.heartPickup.sprite = frames[11];
        PlatformGame.heartPickup.kind = 0;
        PlatformGame.ammoPickup = new Effect();
        PlatformGame.ammoPickup.sprite = PlatformGame.ammoIcon;
        PlatformGame.ammoPickup.kind = 1;
        frames = null;
    }

    // Reads a string prefixed by a one-byte length, retrying until the buffer is filled or the stream ends.
    public static final String readString(DataInputStream stream) throws Exception
    {
        byte[] buffer = new byte[stream.readByte()];
        int i = stream.read(buffer, 0, buffer.length);
        int j = i;
        while ((i != -1) && (j < buffer.length)) {
            i = stream.read(buffer, j, buffer.length - j);
            j += i;
        }
        return new String(buffer);
    }
}
