/**
 * Map object that is either a moving platform or a static block tiled from one sprite. In states 6
 * and 7, update moves it one pixel per call along patrolRange, vertically or horizontally, and
 * carries the player along. draw shows the sprite once at the moving position or repeats it over a
 * columns by rows grid; state 3 hides it, and it enters state 3 once the crate-break animation
 * reaches its last frame.
 */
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

	public int seenStamp;

	public int[] patrolRange;

	public boolean returning = false;

	public void update()
	{
		if ((state == 6) || (state == 7))
		{
			if (state == 6)
			{
				y = moveAlongRange(y);
				// The test box reaches two pixels higher so a player resting on top still overlaps
				// it; the player is lifted to 22 pixels above only when the platform is more than
				// 18 pixels below playerY.
				if (Collision.intersects(new Tile(x, y - 2, width, height + 2), PlayerController.bounds) && (y > PlayerController.playerY + 18))
				{
					PlayerController.playerY = y - 22;
				}
			}
			else
			{
				int oldX = x;
				x = moveAlongRange(x);

				// carry the grabbing player along with the horizontal movement
				if (PlayerController.grabbed == this)
				{
					if (oldX < x)
					{
						PlayerController.playerX++;
					}
					if (oldX > x)
					{
						PlayerController.playerX--;
					}
				}
			}
			bounds.setBounds(x, y, width, height);
		}
	}

	public int moveAlongRange(int position)
	{
		if (!returning)
		{
			position++;
			// The direction flips only after passing an end, so with a range of {10, 20} the
			// position reaches 21 before it heads back.
			if (position > patrolRange[1])
			{
				returning = !returning;
			}
		}
		else
		{
			position--;
			if (position < patrolRange[0])
			{
				returning = !returning;
			}
		}
		return position;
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
			int drawX = 0;
			int stepY = height / rows;
			int stepX = width / columns;
			Tile screen = new Tile(0, 0, GameMenuCanvas.canvasWidth, GameMenuCanvas.canvasHeight);
			drawX = x - Level.cameraX;
			for (int column = 0; column < columns; column++)
			{
				int drawY = y - Level.cameraY;
				for (int row = 0; row < rows; row++)
				{
					if (Collision.intersects(new Tile(drawX, drawY, width, height), screen))
					{
						sprite.draw(drawX, drawY);
					}
					drawY += stepY;
				}
				drawX += stepX;
			}
		}
	}
}
