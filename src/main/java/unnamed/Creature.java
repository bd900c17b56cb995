/*
 * Models the animated fish of the pond and the race, all kept in the shared list instances, which
 * drawAll walks each frame to move each fish and draw it into a 173-pixel-wide pixel buffer. A new
 * fish has no frames until rescale builds its tinted, scaled animation frames, so rescale must run
 * before the first draw. Each fish follows a Lissajous curve unless it is shaking (jitter in
 * place), stopped or recovering (straight line along its heading) or spinning (random turns).
 * handleKey steers a fish; the fire key catches an overlapping fish, makes it spin, locks input
 * and leaves its removal to a RespawnTask run three seconds later.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.FishPondMidlet;

public final class Creature {
	// Per-kind values; the second column is the energy at which a fish reaches full size.
	public static final long[][] kindStats = { { 1296000000, 1000000 },
            { 1468800000, 1200000 }, { 1555200000, 1350000 },
            { 1296000000, 1500000 }, { 1641600000, 1800000 },
            { 950400000, 1550000 }, { 1641600000, 1900000 },
            { 1900800000, 2200000 }, { 2160000000L, 2400000 },
            { 2592000000L, 2600000 }, { 864000000L, 2400000 },
            { 3024000000L, 2600000 }};
	// Frequency pairs of the Lissajous curve the fish swims along.
	private static int[][] ratios = { { 2, 3 }, { 2, 4 }, { 3, 2 }, { 5, 4 },
		{ 5, 6 }, { 6, 1 }, { 4, 1 }, { 2, 1 } };
	/**
	 * Ping-pong order through the four frames, so the animation plays forward and back without
	 * repeating the end frames.
	 */
	private static int[] frameSequence = { 0, 1, 2, 3, 2, 1 };
	/**
	 * Every live fish; list order is the drawing order, and handleKey and RespawnTask refer to
	 * fish by their index here.
	 */
	public static final Vector instances = new Vector();
	public String name = "";
	public long spawnTime;
	public long lastSpawnTime;
	/**
	 * Unlike strength and stamina, energy has no cap; rescale turns it into a size percentage.
	 */
	int energy;
	int strength = 100000;
	int stamina = 100000;
	/**
	 * Half of the free space left of the fish, used as both centre and amplitude of its curve.
	 */
	private int rangeX;
	private int rangeY;
	private int frameIndex;
	private int tickCount;
	int width;
	int height;
	int halfWidth;
	private int halfHeight;
	/**
	 * Size percentage rescaled by 100/128; for example 65 becomes 50.
	 */
	int displayPercent;
	public int type;
	public int hitCount = 0;
	public int missCount = 0;
	public int pendingHits = 0;
	public int pendingKills = 0;
	public int ratioIndex;
	public int moveInterval;
	public int id = -1;
	public long style = 0L;
	public final int kind;
	public static int nextId = 0;
	public double phase = 0.0;
	private double prevX;
	private double prevY;
	public double posX;
	public double posY;
	public double baseSpeed = 0.3;
	public double speed = 0.3;
	/**
	 * Gathers speed on each draw; reaching 0.6 counts as one tick.
	 */
	double moveTimer;
	public boolean stopped;
	public boolean spinning;
	public boolean shaking;
	public boolean paused;
	public boolean reverse;
	public boolean recovering;
	int[][] frames;
	/**
	 * Degrees, mapped to a direction through 270 minus heading, so 0 moves up the buffer and 90
	 * moves left.
	 */
	private double heading;
	/**
	 * List index of the fish caught by the last fire key, read by RespawnTask.
	 */
	private int instanceIndex;
	/**
	 * True from a catch until its RespawnTask runs; it blocks keys and curve motion.
	 */
	boolean waiting;
	/**
	 * Counts catches made on level 7 only.
	 */
	public static int catchCount;

	public static final void drawAll(int[] buffer)
	{
		for(int i = 0; i < instances.size(); i++)
		{
			((Creature)instances.elementAt(i)).updateAndDraw(buffer);
		}
	}

	/**
	 * Each fish whose box strictly holds the touch point gains 0.3 speed, but only while below 2,
	 * so speed tops out under 2.3 (1.9 becomes 2.2, then no more).
	 */
	public static final void poke(int i, int j)
	{
		int k = 0;
		do
		{
			if(k >= instances.size())
			{
				break;
			}
			Creature creature = (Creature)instances.elementAt(k);
			// touch point relative to the pond's origin
			int x = i - 35;
			int y = j - 36;
			if(x > creature.posX && x < creature.posX + creature.width && y > creature.posY && y < creature.posY + creature.height && creature.speed < 2D)
			{
				creature.speed += 0.3D;
			}
			k++;
		} while(true);
	}

	/**
	 * Returns the first fish with a matching id, or null; fish made by the no-argument constructor
	 * all share id -1.
	 */
	public static final Creature findById(int i)
	{
		for(int j = 0; j < instances.size(); j++)
		{
			if(((Creature)instances.elementAt(j)).id == i)
			{
				return (Creature)instances.elementAt(j);
			}
		}

		return null;
	}

	/**
	 * Picks at random which racer gets the lower ranges: its base speed starts at 0.70 and its
	 * burst interval at 140 ticks, while the other starts at 0.80 and 150.
	 */
	public static final void configure()
	{
        if(GameData.randomIndex(2) == 1)
		{
            FishRaceCanvas.racerA.baseSpeed = (70 + GameData.randomIndex(15)) / 100.0F;
            FishRaceCanvas.racerA.speed = (70 + GameData.randomIndex(40)) / 100.0F;
            FishRaceCanvas.racerA.moveInterval = 140 + GameData.randomIndex(20);
            FishRaceCanvas.racerB.baseSpeed = (80 + GameData.randomIndex(20)) / 100.0F;
            FishRaceCanvas.racerB.speed = (75 + GameData.randomIndex(50)) / 100.0F;
            FishRaceCanvas.racerB.moveInterval = 150 + GameData.randomIndex(20);
		} else
		{
            FishRaceCanvas.racerB.baseSpeed = (70 + GameData.randomIndex(15)) / 100.0F;
            FishRaceCanvas.racerB.speed = (70 + GameData.randomIndex(40)) / 100.0F;
            FishRaceCanvas.racerB.moveInterval = 140 + GameData.randomIndex(20);
            FishRaceCanvas.racerA.baseSpeed = (80 + GameData.randomIndex(20)) / 100.0F;
            FishRaceCanvas.racerA.speed = (75 + GameData.randomIndex(50)) / 100.0F;
            FishRaceCanvas.racerA.moveInterval = 150 + GameData.randomIndex(20);
		}
	}

	public Creature(int kind, long spawnTime, int energy, int strength, int stamina, int type, int id)
	{
		this.kind = kind;
		this.spawnTime = spawnTime;
		this.type = type;
		this.energy = energy;
		this.strength = strength;
		this.stamina = stamina;
        this.id = id;
		// Random curve shape, direction, starting phase and ticks between bursts, so fish of one
		// kind swim apart.
		ratioIndex = GameData.randomIndex(ratios.length);
        reverse = GameData.randomIndex(2) == 0;
        phase = GameData.randomIndex(360);
        moveInterval = 50 + GameData.randomIndex(30);
	}

	public Creature(int kind, int type)
	{
		// Ids start at 1 and wrap back to 0 before the counter can overflow.
		this(kind, System.currentTimeMillis(), 100000 + GameData.randomIndex(100000), 100000, 100000, type, ++nextId);
		if(nextId >= 2147483646)
		{
			nextId = 0;
		}
		lastSpawnTime = spawnTime;
	}

	public Creature()
	{
		// Energy starts at 500000 plus a random amount, and the kind and tint are chosen at
		// random.
		this(GameData.randomIndex(GameData.itemPrices.length), System.currentTimeMillis(), 0x7a120 + GameData.randomIndex(2000000), 100000, 100000, GameData.randomIndex(ColorTint.palette.length), -1);
		lastSpawnTime = spawnTime;
	}

	public static boolean anyShaking()
	{
		for(int i = 0; i < instances.size(); i++)
		{
			if(((Creature)instances.elementAt(i)).shaking)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Only the upper bound is enforced; a negative amount can drive stamina below zero.
	 */
	public final void addStamina(int i)
	{
		stamina += i;
		if(stamina > 100000)
		{
			stamina = 100000;
		}
	}

    public final int getStrength()
    {
        return strength;
    }

	public final int getStamina()
	{
		return stamina;
	}

    public final int getEnergy()
    {
        return energy;
    }

	public final void addStrength(int i)
	{
		strength += i;
		if(strength > 100000)
		{
			strength = 100000;
		}
	}

	public final void addEnergy(int i)
	{
		energy += i;
	}

	/**
	 * Turning shaking on moves the fish to a random spot inside the pond, using the current frame
	 * size.
	 */
	public final void setShaking(boolean flag)
	{
		shaking = flag;
		if(flag)
		{
			posX = GameData.randomIndex(173 - width - 1);
			posY = GameData.randomIndex(251 - height - 1);
		}
	}

	public final synchronized void rescale()
	{
		// The share of full-size energy maps onto 30 to 100 percent; kind 0 with 500000 energy
		// gives 30 + 35 = 65.
		int i = 30 + (int)((long)(energy * 70) / kindStats[kind][1]);
		if(i > 100)
		{
			i = 100;
		}
		loadFrames(i);
		displayPercent = (i * 100) / 128;
	}

	/**
	 * Drops the frame arrays and asks for a collection, freeing the pixel memory until the next
	 * rescale.
	 */
	public final void release()
	{
		freeFrames();
		System.gc();
	}

	public final synchronized void freeFrames()
	{
        if(frames != null)
		{
			for(int i = 0; i < frames.length; i++)
			{
				frames[i] = null;
			}

			frames = null;
		}
	}

	/**
	 * width and height hold in turn the whole strip, then one frame, then the scaled frame, so
	 * these steps must keep their order.
	 */
	private synchronized void loadFrames(int i)
	{
		Image image = GameData.loadImage((new StringBuffer()).append("f").append(kind).toString());
		width = image.getWidth();
		height = image.getHeight();
		int pixels[] = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		// the image holds four animation frames side by side
		width = width / 4;
		frames = new int[4][];
		// Each frame is tinted with this fish's palette colour before scaling.
		int hsv[] = ColorTint.rgbToHsv(ColorTint.palette[type]);
		for(int j = 0; j < 4; j++)
		{
			frames[j] = new int[width * height];
			// Copies frame j, which starts j*width pixels into each strip row whose stride is
			// width*4.
			GameData.drawPixels(pixels, j * width, width * 4, height, frames[j], 0, 0, width, height, false);
			ColorTint.applyHsv(frames[j], width, height, hsv);
		}

		System.gc();
		int scaledWidth = GameData.percentOf(i, width);
		int scaledHeight = GameData.percentOf(i, height);
		for(int j = 0; j < frames.length; j++)
		{
			frames[j] = GameData.resizePixels(frames[j], width, height, i, scaledWidth, scaledHeight);
		}

		width = scaledWidth;
		height = scaledHeight;
		halfWidth = width >> 1;
		halfHeight = height >> 1;
		// Subtraction binds tighter than the shift, so this is (173 - width) / 2; a width of 40
		// gives 66, and the curve keeps posX within 0 to 132.
		rangeX = 173 - width >> 1;
		rangeY = 251 - height >> 1;
		System.gc();
	}

	// Offset in the 173-pixel-wide buffer of the point at the edge of the fish along its heading.
	public final int getBufferOffset()
	{
		// With rotation the point sits half the frame size from the centre along the heading;
		// heading 0 gives the top centre. Without rotation it is the centre.
		if(Config.rotationEnabled)
		{
			int i = (int)(halfWidth * Math.cos(Math.toRadians(270D - heading)));
			int j = (int)(halfHeight * Math.sin(Math.toRadians(270D - heading)));
			return (int)posX + halfWidth + i + ((int)posY + halfHeight + j) * 173;
		} else
		{
			return (int)posX + halfWidth + ((int)posY + halfHeight) * 173;
		}
	}

	public final synchronized void updateAndDraw(int buffer[])
	{
		// Faster fish tick more often: at speed 0.3 a tick comes every second draw.
		if((moveTimer += speed) >= 0.6D)
		{
			moveTimer = 0.0D;
			if(++frameIndex >= frameSequence.length)
			{
				frameIndex = 0;
			}
			// Speed drifts back toward baseSpeed by 0.03 per tick and may overshoot, so it settles
			// within 0.03 of it.
			if(speed > baseSpeed)
			{
				speed -= 0.03D;
			} else
			if(speed < baseSpeed)
			{
				speed += 0.03D;
			}
			// Every moveInterval ticks a fish that swims freely makes a burst: a ripple at its
			// front edge and 0.3 extra speed.
			if(++tickCount >= moveInterval && !stopped && !shaking)
			{
				FishRaceCanvas.instance.addRipple((int)(posX + halfWidth + halfWidth * Math.cos(Math.toRadians(270D - heading))), (int)(posY + halfHeight + halfHeight * Math.sin(Math.toRadians(270D - heading))));
				speed += 0.3D;
				tickCount = 0;
			}
		}
		// Shaking jitters in place, stays 2 pixels inside the edges and draws frame 0 unrotated,
		// skipping all other motion.
		if(shaking)
		{
			posX += -1 + GameData.randomIndex(3);
			posY += -1 + GameData.randomIndex(3);
			if(posX < 2D)
			{
				posX = 2D;
			} else
			if(posX > 173 - width - 2)
			{
				posX = 173 - width - 2;
			}
			if(posY < 2D)
			{
				posY = 2D;
			} else
			if(posY > 251 - height - 2)
			{
				posY = 251 - height - 2;
			}
            GameData.drawPixels(frames[0], 0, width, height, buffer, (int)posX, (int)posY, 173, width, true);
            return;
        }
        // Straight travel along the heading; touching an edge clamps the fish and drops it to base
        // speed.
        if(stopped || recovering)
        {
            posX += Math.cos(Math.toRadians(270D - heading)) * (2D * speed);
            posY += Math.sin(Math.toRadians(270D - heading)) * (2D * speed);
            if(posX < 2D)
            {
                speed = baseSpeed;
                posX = 2D;
            } else
            if(posX > 173 - width - 2)
            {
                speed = baseSpeed;
                posX = 173 - width - 2;
            }
            if(posY < 2D)
            {
                speed = baseSpeed;
                posY = 2D;
            } else
            if(posY > 251 - height - 2)
            {
                speed = baseSpeed;
                posY = 251 - height - 2;
            }
        } else
        {
            if(spinning)
            {
                // tickCount is shared with the burst counter, so spinning also resets burst
                // timing.
                heading += -45 + GameData.randomIndex(90);
                heading %= 360D;
				if(++tickCount >= 10)
				{
					tickCount = 0;
					FishRaceCanvas.instance.addRipple((int)posX + GameData.randomIndex(width), (int)posY + GameData.randomIndex(height));
				}
            } else
            if(!waiting)
            {
                // Both axes run through 0 to twice the range, with frequencies from the chosen
                // ratio pair.
                posX = rangeX + rangeX * Math.sin(Math.toRadians(ratios[ratioIndex][0] * phase + Math.PI));
                posY = rangeY + rangeY * Math.sin(Math.toRadians(ratios[ratioIndex][1] * phase));
                phase += reverse ? -speed : speed;
				// Passing 360 degrees ends a lap; in race states the fish reports its result
				// before the phase wraps.
				if(phase > 360D)
				{
					if(FishRaceCanvas.gameState >= 15)
					{
						FishRaceCanvas.instance.showRaceResult(this);
					}
					phase -= 360D;
				}
				// face along the direction of travel since the last step
				double dx = posX - 86D - (prevX - 86D);
                // The centre offsets cancel, leaving the arctangent of dy/dx; moving right gives 0
                // + 90 and then 270, which through 270 minus heading points along +x.
                heading = Math.toDegrees(GameData.arcTan((posY - 125D - (prevY - 125D)) / dx));
				if(dx > 0D)
				{
					heading += 90D;
				} else
				{
					heading += 270D;
				}
				heading = 360D - heading;
				prevX = posX;
				prevY = posY;
			}
        }
        // Draws the current animation frame turned to the heading.
        GameData.drawRotatedPixels(frames[frameSequence[frameIndex]], width, height, buffer, (int)posX, (int)posY, heading);
    }

	/**
	 * Keys -3 and -4 turn 7 degrees with wraparound (355 + 7 gives 2), -1 boosts speed, -5 fires,
	 * and 49 and 51 combine a boost with a turn.
	 */
	public final void handleKey(int key)
	{
		if(waiting)
		{
			return;
		}
		switch(key)
		{
		case -3: 
			heading += 7D;
			if(heading > 359D)
			{
				heading -= 360D;
			}
			break;

		case -4: 
			heading -= 7D;
			if(heading < 0D)
			{
				heading = 360D + heading;
			}
			break;

		case -1: 
			speed += 0.3D;
			break;

		case -5: 
			// A stopped fish only makes a ripple at its front edge and catches nothing.
			if(stopped)
			{
				if(!shaking)
				{
					FishRaceCanvas.instance.addRipple((int)(posX + halfWidth + halfWidth * Math.cos(Math.toRadians(270D - heading))), (int)(posY + halfHeight + halfHeight * Math.sin(Math.toRadians(270D - heading))));
				}
			} else
			{
				// The front point is decoded back into a column and row of the 173-wide buffer.
				int offset = getBufferOffset();
				int column = offset % 173;
				int row = offset / 173;
                for(int k = 0; k < instances.size(); k++)
                {
                    if(!instances.elementAt(k).equals(this))
                    {
                        Creature other = (Creature)instances.elementAt(k);
                        // A 10x10 box around the front point is tested against a 10x10 box around
                        // each other fish's centre.
                        if(GameData.rectsOverlap(column - 5, row - 5, 10, 10, (int)other.posX + (other.width >> 1) - 5, (int)other.posY + (other.height >> 1) - 5, 10, 10))
                        {
                            FishPondMidlet.deathCount++;
                            if(FishPondMidlet.currentLevel == 7 && ++catchCount >= 3)
							{
								AchievementGrid.cells[7][1].unlocked = true;
							}
							other.spinning = true;
                            Timer timer = new Timer();
                            instanceIndex = k;
							waiting = true;
							recovering = false;
                            GameScreen.inputLocked = true;
                            // Returning after the first catch means one press catches at most one
                            // fish; input stays locked until the task runs.
                            timer.schedule(new RespawnTask(this), 3000L);
							return;
                        }
                    }
                }
			}
			break;

		case 49: 
			handleKey(-1);
			handleKey(-3);
			break;

		case 51: 
			handleKey(-1);
			handleKey(-4);
			break;
		}
	}

	/**
	 * Gives RespawnTask the index of the caught fish.
	 */
	static int getInstanceIndex(Creature creature)
	{
		return creature.instanceIndex;
	}
}
