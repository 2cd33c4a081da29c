public class Walker
{

	public SpriteAnimation spriteSequence;

	public int state;

	public int startx;

	public int starty2;

	public int width;

	public int height;

	public int columns;

	public int rows;

	public Tile val;

	public int counter;

	public int[] patrolPoints;

	public boolean right = false;

	public void update()
	{
		if ((state == 6) || (state == 7))
		{
			if (state == 6)
			{
				starty2 = computeState(starty2);
				int temp = starty2;
				if (Collision.intersects(new Tile(startx, starty2 - 2, width, height + 2), PlayerController.level) && (temp > PlayerController.playerY + 18))
				{
					PlayerController.playerY = temp - 22;
				}
			}
			else
			{
				int e = startx;
				startx = computeState(startx);

				// carry the grabbing player along with the horizontal movement
				if (PlayerController.grabbed == this)
				{
					if (e < startx)
					{
						PlayerController.playerX++;
					}
					if (e > startx)
					{
						PlayerController.playerX--;
					}
				}
			}
			val.setBounds(startx, starty2, width, height);
		}
	}

	public int computeState(int e)
	{
		if (!right)
		{
			e++;
			if (e > patrolPoints[1])
			{
				right = !right;
			}
		}
		else
		{
			e--;
			if (e < patrolPoints[0])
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
		if ((spriteSequence == PlatformGame.playerSpriteSet) && (spriteSequence.currentFrame == (spriteSequence.frameCount - 1)))
		{
			state = 3;
		}
		if ((state == 6) || (state == 7))
		{
			spriteSequence.draw(startx - Level.cameraX, starty2 - Level.cameraY);
		}
		else
		{
			// tile the sprite over the area, skipping tiles outside the screen
			int temp3 = 0;
			int temp = height / rows;
			int temp2 = width / columns;
			Tile temp4 = new Tile(0, 0, GameMenuCanvas.canvasWidth, GameMenuCanvas.canvasHeight);
			temp3 = startx - Level.cameraX;
			for (int q = 0; q < columns; q++)
			{
				int temp5 = starty2 - Level.cameraY;
				for (int a = 0; a < rows; a++)
				{
					if (Collision.intersects(new Tile(temp3, temp5, width, height), temp4))
					{
						spriteSequence.draw(temp3, temp5);
					}
					temp5 += temp;
				}
				temp3 += temp2;
			}
		}
	}
}
