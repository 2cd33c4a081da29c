public class Walker
{

	public SpriteAnimation sprite;

	public int state;

	public int x;

	public int y;

	public int width;

	public int height;

	public int columns;

	public int rows;

	public Tile bounds;

	public int frame;

	public int[] patrolRange;

	public boolean right = false;

	public void update()
	{
		if ((state == 6) || (state == 7))
		{
			if (state == 6)
			{
				y = computeState(y);
				int temp = y;
				if (Collision.intersects(new Tile(x, y - 2, width, height + 2), PlayerController.bounds) && (temp > PlayerController.playerY + 18))
				{
					PlayerController.playerY = temp - 22;
				}
			}
			else
			{
				int e = x;
				x = computeState(x);

				// carry the grabbing player along with the horizontal movement
				if (PlayerController.grabbed == this)
				{
					if (e < x)
					{
						PlayerController.playerX++;
					}
					if (e > x)
					{
						PlayerController.playerX--;
					}
				}
			}
			bounds.setBounds(x, y, width, height);
		}
	}

	public int computeState(int e)
	{
		if (!right)
		{
			e++;
			if (e > patrolRange[1])
			{
				right = !right;
			}
		}
		else
		{
			e--;
			if (e < patrolRange[0])
			{
				right = !right;
			}
		}
		return e;
	}

	public void draw()
	{
		if (state == 3)
		{
			return;
		}
		if ((sprite == PlatformGame.crateBreakSprite) && (sprite.currentFrame == (sprite.frameCount - 1)))
		{
			state = 3;
		}
		if ((state == 6) || (state == 7))
		{
			sprite.draw(x - Level.cameraX, y - Level.cameraY);
		}
		else
		{
			// tile the sprite over the area, skipping tiles outside the screen
			int temp3 = 0;
			int temp = height / rows;
			int temp2 = width / columns;
			Tile temp4 = new Tile(0, 0, GameMenuCanvas.canvasWidth, GameMenuCanvas.canvasHeight);
			temp3 = x - Level.cameraX;
			for (int q = 0; q < columns; q++)
			{
				int temp5 = y - Level.cameraY;
				for (int a = 0; a < rows; a++)
				{
					if (Collision.intersects(new Tile(temp3, temp5, width, height), temp4))
					{
						sprite.draw(temp3, temp5);
					}
					temp5 += temp;
				}
				temp3 += temp2;
			}
		}
	}
}
