/**
 * Plays a timed cluster of six explosion animations around a point and damages whatever overlaps a
 * 40 by 40 square centred there. update advances a frame counter that starts the animations in
 * stages and checks the square against the player and each enemy; animate draws the running ones
 * at fixed offsets and returns false once the sixth finishes.
 */
public class Boss
{

	public int x;

	public int y;

	public int frame;

	public SpriteAnimation[] sprites;

	/**
	 * Offsets from (x, y) for each sprite, indexed like sprites; animate reads only the first six
	 * entries.
	 */
	public static int[] offsetX = { 0, 6, 4, 18, -10, -15, 0 };

	public static int[] offsetY = { 0, -14, 15, 10, 18, -12, 0 };

	public Tile bounds;

	public Boss(int x, int y)
	{
		// The square is centred on the given point, so a boss at (100, 80) covers 80..120
		// horizontally and 60..100 vertically.
		bounds = new Tile(x - 20, y - 20, 40, 40);
		this.x = x;
		this.y = y;
		sprites = new SpriteAnimation[6];
		for (int i = 0; i < 6; i++)
		{
			// Each slot gets its own copy of the shared explosion sprite and starts stopped, so
			// update can switch them on one by one.
			sprites[i] = PlatformGame.explosionSprite.copy();
			sprites[i].playing = false;
		}
		PlatformGame.vibrate(300);
		PlatformGame.playSound(PlatformGame.jumpSound);
	}

	public void update()
	{
		frame++;
		// Staggered start: sprite 0 on frame 1, sprites 1 to 3 on frames 3 to 5, and sprites 4 and
		// 5 together on frame 6; frame 2 starts none.
		if (frame == 1)
		{
			sprites[0].playing = true;
		}
		if (frame == 3)
		{
			sprites[1].playing = true;
		}
		if (frame == 4)
		{
			sprites[2].playing = true;
		}
		if (frame == 5)
		{
			sprites[3].playing = true;
		}
		if (frame == 6)
		{
			sprites[4].playing = true;
			sprites[5].playing = true;
		}
		// These hit checks run on every update, not just the early frames, so the square stays
		// deadly for as long as update is called.
		if (Collision.intersects(PlayerController.bounds, bounds))
		{
			PlayerController.startDeath();
		}
		for (int i = 0; i < SpriteGrid.enemyCount; i++)
		{
			if (Collision.intersects(SpriteGrid.enemies[i].bounds, bounds))
			{
				SpriteGrid.enemies[i].takeHit();
			}
		}
	}

	public boolean animate()
	{
		int screenX = x - Level.cameraX;
		int screenY = y - Level.cameraY;
		for (int i = 0; i < 6; i++)
		{
			SpriteAnimation sprite = sprites[i];
			if (sprite.playing)
			{
				sprite.draw(screenX + offsetX[i], screenY + offsetY[i]);
				// A sprite is done when it is on its last frame and its tick is one short of the
				// delay, which is its final draw.
				if (sprite.currentFrame == (sprite.frameCount - 1))
				{
					if (sprite.frameTick == sprite.frameDelay - 1)
					{
						sprite.playing = false;
						// the last sprite finishing ends the whole animation
						if (i == 5)
						{

							return false;
						}
					}
				}
			}
		}
		return true;
	}
}
