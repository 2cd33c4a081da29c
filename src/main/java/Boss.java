public class Boss
{

	public int x;

	public int y;

	public int frame;

	public SpriteAnimation[] sprites;

	public static int[] left = { 0, 6, 4, 18, -10, -15, 0 };

	public static int[] top = { 0, -14, 15, 10, 18, -12, 0 };

	public Tile val;

	public Boss(int x, int y)
	{
		val = new Tile(x - 20, y - 20, 40, 40);
		this.x = x;
		this.y = y;
		sprites = new SpriteAnimation[6];
		for (int i = 0; i < 6; i++)
		{
			sprites[i] = PlatformGame.explosionSprite.copy();
			sprites[i].playing = false;
		}
		PlatformGame.vibrate(300);
		PlatformGame.playSound(PlatformGame.jumpSound);
	}

	public void update()
	{
		frame++;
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
		if (Collision.intersects(PlayerController.bounds, val))
		{
			PlayerController.startDeath();
		}
		for (int i = 0; i < SpriteGrid.enemyCount; i++)
		{
			if (Collision.intersects(SpriteGrid.enemies[i].bounds, val))
			{
				SpriteGrid.enemies[i].shoot();
			}
		}
	}

	public boolean animate()
	{
		int x2 = x - Level.cameraX;
		int y2 = y - Level.cameraY;
		for (int i = 0; i < 6; i++)
		{
			SpriteAnimation temp = sprites[i];
			if (temp.playing)
			{
				temp.draw(x2 + left[i], y2 + top[i]);
				if (temp.currentFrame == (temp.frameCount - 1))
				{
					if (temp.frameTick == temp.frameDelay - 1)
					{
						temp.playing = false;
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
