/*
 * Plays a looping animation over an array of Sprite frames. draw() paints the current frame at the
 * given position, mirrored if requested, and advances to the next frame every frameDelay calls.
 * copy() makes a new animation over the same frames with its own timing.
 */
import javax.microedition.lcdui.game.Sprite;

public class SpriteAnimation {

    public int frameDelay = 1;
    /**
     * Counts draws since the last frame change.
     */
    public int frameTick = 0;
    public Sprite[] frames;
    public int width;
    public int height;
    public boolean mirrored = false;
    public boolean playing = true;
    public int currentFrame;
    public int frameCount;
    public static int created = 0;

    public void draw(int x, int y) {
        // While playing is false, draw() paints nothing and the frame does not advance.
        if (playing) {
            if (mirrored) {
                frames[currentFrame].setTransform(Sprite.TRANS_MIRROR);
            } else {
                frames[currentFrame].setTransform(Sprite.TRANS_NONE);
            }
            frames[currentFrame].setPosition(x, y);
            frames[currentFrame].paint(PlatformGame.graphics);
            frameTick++;
            // Example: with frameDelay 3 the frame changes on every third draw and wraps to 0
            // after frameCount - 1.
            if (frameTick == frameDelay) {
                if (currentFrame != frameCount - 1) {
                    currentFrame = currentFrame + 1;
                } else {
                    currentFrame = 0;
                }
                frameTick = 0;
            }
        }
    }    

    public SpriteAnimation copy() {
        // The copy shares the same Sprite objects, so transform and position set on one affect the
        // other. currentFrame and playing start fresh.
        SpriteAnimation copy = new SpriteAnimation(frames);
        copy.mirrored = mirrored;
        copy.frameDelay = frameDelay;
        copy.width = width;
        copy.height = height;
        return copy;
    }    

    public SpriteAnimation(Sprite[] f) {
        frameCount = f.length;
        frames = f;
    }

    /**
     * Allocates empty frame slots that must be filled before draw() is called.
     */
    public SpriteAnimation(int frameCount) {
        this.frameCount = frameCount;
        frames = new Sprite[this.frameCount];
    }
}
