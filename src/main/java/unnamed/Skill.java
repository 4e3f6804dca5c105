/*
 * Models one skill: setLevel fills its name, radius, duration and damage from its type and level,
 * launch and update move it as a projectile towards a target, and the paint methods draw its
 * images. update steps a small state machine where -1 is idle, 0 waits 24 frames and 1 flies for
 * up to 48 frames. GameScreen.fastMode doubles both the frame step and the velocity. images is
 * indexed by type (0 to 5), by 6 + type for the alternate picture, and by 12 and 13 for
 * backgrounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Skill
{
	public Image[] images;
	/**
	 * Sprite width used to aim from the sprite's centre; 21 / 2 gives an offset of 10 in update.
	 */
	private int size;
	public double posX;
	public double posY;
	double targetX;
	double targetY;
	private double velocityX;
	private double velocityY;
	public int state;
	public int level;
	public int type;
	/**
	 * Length of the velocity vector per update, before fast-mode doubling.
	 */
	private int speed;
	public int frame;
	public int count;
	public int damage;
	public int radius;
	public int duration;
	public String name;

	public Skill()
	{
		type = -1;
		state = -1;
		size = 21;
		speed = 20;
		level = 1;
		count = 0;
	}

	// Computes the per-frame velocity from the start position towards the target
	public final void launch(double currentX, double currentY, double targetX, double targetY)
	{
		posX = currentX;
		posY = currentY;
		this.targetX = targetX;
		this.targetY = targetY;
		double angle;
		// MathUtil.angle receives the absolute vertical and horizontal distances truncated to int,
		// and its result is treated as degrees below. A zero result falls to the axis cases, where
		// only one velocity component is set to plus or minus speed.
		if ((angle = MathUtil.angle((int)Math.abs(this.targetY - posY), (int)Math.abs(this.targetX - posX))) == 0)
		{
			if (this.targetY == posY)
			{
				if (posX < this.targetX)
				{
					velocityX = speed;
				}
				else if (posX > this.targetX)
				{
					velocityX = -speed;
				}
			}
			else if (this.targetX == posX)
			{
				if (posY > this.targetY)
				{
					velocityY = -speed;
				}
				else if (posY < this.targetY)
				{
					velocityY = speed;
				}
			}
		}
		else
		{
			// speedY = sin(a) * speed and speedX = speedY / tan(a) = cos(a) * speed, so the vector
			// has length speed: at 30 degrees with speed 20, speedY = 10 and speedX is about
			// 17.32. The signs then follow the direction to the target.
			double speedY = Math.sin(angle * Math.PI / 180D) * speed;
			if (posY > this.targetY)
			{
				velocityY = -speedY;
			}
			else if (posY < this.targetY)
			{
				velocityY = speedY;
			}
			double speedX = speedY / Math.tan(angle * Math.PI / 180D);
			if (posX < this.targetX)
			{
				velocityX = speedX;
			}
			else if (posX > this.targetX)
			{
				velocityX = -speedX;
			}
		}
		// In fast mode the 30-degree example becomes about (34.64, 20).
		if (GameScreen.fastMode)
		{
			velocityX *= 2D;
			velocityY *= 2D;
		}
	}

	public final void setPosition(int x, int y)
	{
		posX = x;
		posY = y;
	}

	public final void setLevel(int level)
	{
		// For levels 1 to 4, each type reads damage from its own row of GameConfig.configValues at
		// column level - 1 (Fire row 2, Freeze 3, Power up 4, EarthQuake 0, Vines 1), and level 5
		// has damage 0. A level outside 1 to 5 leaves radius, duration and damage as they were.
		// Integer.parseInt throws NumberFormatException if the config string is not a number.
		switch (type)
		{
			case 0:
			{
				name = "Fire";
				switch (level)
				{
					case 1:
					{
						radius = 35;
						duration = 4;
						damage = Integer.parseInt(GameConfig.configValues[2][0]);
						break;
					}
					case 2:
					{
						radius = 55;
						duration = 4;
						damage = Integer.parseInt(GameConfig.configValues[2][1]);
						break;
					}
					case 3:
					{
						radius = 115;
						duration = 5;
						damage = Integer.parseInt(GameConfig.configValues[2][2]);
						break;
					}
					case 4:
					{
						radius = 165;
						duration = 5;
						damage = Integer.parseInt(GameConfig.configValues[2][3]);
						break;
					}
					case 5:
					{
						radius = 195;
						duration = 7;
						damage = 0;
						break;
					}
				}
				break;
			}
			case 1:
			{
				name = "Freeze";
				switch (level)
				{
					case 1:
					{
						radius = 20;
						duration = 5;
						damage = Integer.parseInt(GameConfig.configValues[3][0]);
						break;
					}
					case 2:
					{
						radius = 45;
						duration = 6;
						damage = Integer.parseInt(GameConfig.configValues[3][1]);
						break;
					}
					case 3:
					{
						radius = 85;
						duration = 7;
						damage = Integer.parseInt(GameConfig.configValues[3][2]);
						break;
					}
					case 4:
					{
						radius = 135;
						duration = 8;
						damage = Integer.parseInt(GameConfig.configValues[3][3]);
						break;
					}
					case 5:
					{
						radius = 170;
						duration = 10;
						damage = 0;
						break;
					}
				}
				break;
			}
			case 2:
			{
				name = "Power up";
				radius = 0;
				switch (level)
				{
					case 1:
					{
						duration = 5;
						damage = Integer.parseInt(GameConfig.configValues[4][0]);
						break;
					}
					case 2:
					{
						duration = 7;
						damage = Integer.parseInt(GameConfig.configValues[4][1]);
						break;
					}
					case 3:
					{
						duration = 12;
						damage = Integer.parseInt(GameConfig.configValues[4][2]);
						break;
					}
					case 4:
					{
						duration = 18;
						damage = Integer.parseInt(GameConfig.configValues[4][3]);
						break;
					}
					case 5:
					{
						duration = 20;
						damage = 0;
						break;
					}
				}
				break;
			}
			case 3:
			{
				name = "EarthQuake";
				duration = 0;
				switch (level)
				{
					case 1:
					{
						radius = 80;
						damage = Integer.parseInt(GameConfig.configValues[0][0]);
						break;
					}
					case 2:
					{
						radius = 115;
						damage = Integer.parseInt(GameConfig.configValues[0][1]);
						break;
					}
					case 3:
					{
						radius = 150;
						damage = Integer.parseInt(GameConfig.configValues[0][2]);
						break;
					}
					case 4:
					{
						radius = 225;
						damage = Integer.parseInt(GameConfig.configValues[0][3]);
						break;
					}
					case 5:
					{
						radius = 270;
						damage = 0;
						break;
					}
				}
				break;
			}
			case 4:
			{
				name = "Vines";
				radius = 0;
				switch (level)
				{
					case 1:
					{
						duration = 5;
						damage = Integer.parseInt(GameConfig.configValues[1][0]);
						break;
					}
					case 2:
					{
						duration = 7;
						damage = Integer.parseInt(GameConfig.configValues[1][1]);
						break;
					}
					case 3:
					{
						duration = 12;
						damage = Integer.parseInt(GameConfig.configValues[1][2]);
						break;
					}
					case 4:
					{
						duration = 15;
						damage = Integer.parseInt(GameConfig.configValues[1][3]);
						break;
					}
					case 5:
					{
						duration = 20;
						damage = 0;
						break;
					}
				}
				break;
			}
			// Reborn ignores the level: damage comes from GameConfig.rebornCost, and the stored
			// level is forced to 1 below.
			case 5:
			{
				name = "Reborn";
				duration = 0;
				radius = 0;
				damage = Integer.parseInt(GameConfig.rebornCost);
				break;
			}
		}
		this.level = level;
		if (type == 5)
		{
			this.level = 1;
		}
	}

	public final void update()
	{
		// Counting by 2 in fast mode halves the time, so state 0 reaches 24 after 12 updates
		// instead of 24.
		if (state == 0)
		{
			if (!GameScreen.fastMode)
			{
				frame++;
			}
			else
			{
				frame += 2;
			}
			if (frame >= 24)
			{
				state = 1;
				frame = 0;
			}
		}
		else if (state == 1)
		{
			if (!GameScreen.fastMode)
			{
				frame++;
			}
			else
			{
				frame += 2;
			}
			// Move until the time runs out or the target is reached
			if (frame < 48)
			{
				posX += velocityX;
				posY += velocityY;
				// The sprite's centre, position plus 10, is tested against the target with
				// GameUtil.inCircle and sizes 30. A hit ends the flight just as the 48-frame limit
				// does, returning the skill to -1 with frame 0.
				if (!GameUtil.inCircle(((int)posX + size / 2), ((int)posY + size / 2), (int)targetX, (int)targetY, 30, 30))
				{
					return;
				}
			}
			state = -1;
			frame = 0;
		}
	}

	public final void paintProjectile(Graphics g, double x, double y)
	{
		// Only an active projectile is drawn: background image 12, then the type's image, both
		// centred on the given point.
		if (state != -1)
		{
			drawImage(g, 12, (int)x, (int)y, Graphics.HCENTER | Graphics.VCENTER);
			drawImage(g, type, (int)x, (int)y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public final void paintSkill(Graphics g)
	{
		// With charges left, the icon is image 12 plus the type's image, and at 0 it is image 13
		// plus the alternate image 6 + type. The count is drawn as, for example, "X3", offset by
		// 15 and 18.
		if (count > 0)
		{
			drawImage(g, 12, (int)posX, (int)posY, Graphics.TOP | Graphics.LEFT);
			drawImage(g, type, (int)posX, (int)posY, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			drawImage(g, 13, (int)posX, (int)posY, Graphics.TOP | Graphics.LEFT);
			drawImage(g, (6 + type), (int)posX, (int)posY, Graphics.TOP | Graphics.LEFT);
		}
		Core.GameMain.owner.font.drawString(g, ("X" + count), ((int)posX + 15), ((int)posY + 18), 2);
	}

	public final void paintIcon(Graphics g)
	{
		// Makes the same image choice as paintSkill but draws no background, and writes the count
		// with GameUtil.drawText at offset 10, 20.
		if (count > 0)
		{
			drawImage(g, type, (int)posX, (int)posY, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			drawImage(g, (6 + type), (int)posX, (int)posY, Graphics.TOP | Graphics.LEFT);
		}
		GameUtil.drawText(g, ("X" + count), ((int)posX + 10), ((int)posY + 20), 0);
	}

	public final void paintAt(Graphics g, int x, int y)
	{
		// Level 5 uses the alternate image 6 + type, and levels below 5 use the type's image.
		if (level < 5)
		{
			drawImage(g, type, x, y, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			drawImage(g, 6 + type, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void drawImage(Graphics g, int index, int x, int y, int anchor)
	{
		// A null array or entry is skipped, so a missing image leaves a gap. An index past the end
		// of the array still throws ArrayIndexOutOfBoundsException.
		if (images != null)
		{
			if (images[index] != null)
			{
				g.drawImage(images[index], x, y, anchor);
			}
		}
	}
}
