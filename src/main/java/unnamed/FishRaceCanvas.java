/*
 * Runs the pond screen: a 173 by 251 pixel play area, drawn at screen offset (35,36), where
 * creatures swim, food drifts, a rod can be cast, photos are taken and two fish race. The
 * constructor prepares resources for the static gameState. Each paint call starts from backBuffer,
 * adds creatures, the optional ripple pass and food to produce frameBuffer, then draws the overlay
 * of the current state and advances its timed animations. handleKey, handlePointer and
 * handleAction move gameState between modes. Statics such as gameState, baitPositions, the racers
 * and the photo are shared with other screens and outlive an instance; releaseResources drops the
 * buffers and cancels the race timer.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.FishPondMidlet;

/**
 * A full-screen Widget; the static instance field is set to the most recently constructed canvas.
 */
public final class FishRaceCanvas extends Widget
{
  /**
   * Current mode, shared with other screens; -1 until set. The constructor reads it to choose
   * resources, and paint, handleKey, handlePointer and handleAction all switch on it.
   */
  public static int gameState = -1;
  /**
   * State to return to when the state-7 dialog is cancelled or after cleaning.
   */
  public static int previousState;
  private int cursorX;
  private int cursorY;
  private int frameWidth;
  private int frameHeight;
  /**
   * Reused: the rod's top-left corner in the fishing states, and the viewfinder's top-left corner
   * in state 5.
   */
  private int imageX;
  private int imageY;
  private int rodWidth;
  private int rodHeight;
  /**
   * Cast strength in state 10, swinging between 1 and powerMax - 1. Multiplied by 3, it sets how
   * far above the rod the hook lands.
   */
  private int powerLevel;
  private int powerMax;
  private int targetY;
  private int targetX;
  private int barLeft;
  private int barRight;
  /**
   * Fight slider x in state 13; in the race it is the left edge of the start lights.
   */
  private int sliderX;
  /**
   * Width of the fight bar, or in state 15 the diameter of each start light.
   */
  private int barWidth;
  /**
   * Pixels the slider moves per 100 ms tick in state 13; the fish sets it and the arrow keys
   * change it by 1.
   */
  private int sliderStep;
  /**
   * Tick count: fight progress in state 13, start-light phase in state 15.
   */
  public int frameCounter;
  /**
   * Hook point in screen coordinates while casting, after landing and while fighting.
   */
  private double fishX;
  private double fishY;
  /**
   * dx/dy of the cast path, so x follows linearly as y falls to targetY.
   */
  private double fishSlope;
  private boolean swingDown;
  public Creature currentFish;
  public static int fishKind;
  /**
   * Three particle colours per food kind, indexed by fishKind.
   */
  private int[][] fishColors =
  {{0x8205FF, 0x8C82FF, 0xFF666B}, {0xFA00FF, 0x96EDFF, 0xFF6600}, {0xC9FF9B, 0xFFFFFF, 0xFFFF9B}, {0x00FF61, 0xFFFA00, 0x007FFF}};
  /**
   * Buffer offsets (row * 173 + column) of food particles, -1 for an empty slot; built once and
   * kept across canvases.
   */
  static int[] baitPositions = null;

  /**
   * Per-particle wave slope that must be exceeded before the particle drifts: 1 plus
   * GameData.randomIndex(32).
   */
  private static short[] baitThresholds = null;
  /**
   * Next slot to fill in baitPositions; it is reset only when new food is chosen.
   */
  static int baitCount = 0;
  private static int photoSize;
  private static int photoScore;
  private static Image photoImage;
  private static Image spriteSheet;
  private static Image resultImage;
  /**
   * Two wave height fields for the ripple simulation; their roles swap each frame through
   * waveCurrent and wavePrevious.
   */
  private short[][] waveBuffers;
  /**
   * Sparse noise fed into still cells so the water does not settle completely.
   */
  private short[] waveNoise;
  /**
   * Background of the play area plus any stamped images; each frame starts from it.
   */
  private int[] backBuffer;
  private int[] rippleBuffer; // scene sampled by the ripple effect
  /**
   * The composed play area that is drawn to the screen.
   */
  private int[] frameBuffer;
  /**
   * Running cell index in the wave pass, also used as a temporary during the buffer swap.
   */
  private int waveCursor;
  private int waveCurrent;
  private int wavePrevious;
  /**
   * Half the side of the square that addRipple excites.
   */
  private int rippleRadius = 2;
  public static Timer gameTimer;
  private Image cameraFrame = null;
  private Image backgroundImage;
  private Image[] fishFrames;
  private Image rodImage = null;
  private Swimmer effectsLayer = null;
  public static FishRaceCanvas instance;
  /**
   * Index into Creature.instances of the highlighted or controlled creature.
   */
  public static int selectedIndex;
  /**
   * Set once baitPositions is full; the next fire then opens the food menu instead of dropping
   * more food.
   */
  private boolean baitFull;
  public static Creature racerA = null, racerB = null; // fish taking part in the race
  /**
   * Width of the race ranking panel, sized for the longer racer name.
   */
  private int nameWidth;
  private int nameHeight;
  /**
   * Race is a replay: the result message names the winner and no stake is mentioned.
   */
  public static boolean replayMode;
  private int barHeight = 10;
  private int barMargin = 5;
  /**
   * Frames counted since the last air-filter bubble ripple.
   */
  private int tickCounter;
  /**
   * Time of the last timed animation step, shared by the fight, camera, power bar and cast.
   */
  private long lastTick;
  /**
   * When set, the next handleAction only closes the dialog and clears this flag.
   */
  public static boolean skipBackKey;
  /**
   * Pointer was pressed once in state 5; a second press within a second takes the photo.
   */
  private boolean pointerHeld = false;
  private long lastPressTime = 0;
  /**
   * Ticks the fish must be held to land it.
   */
  private int targetTicks;
  /**
   * The fish picks a new pull every frameStep ticks.
   */
  private int frameStep;
  /**
   * Bound passed to GameData.randomIndex for the random part of each pull.
   */
  private int wobbleRange;
  private int waveValue;
  private int waveX;
  private int sampleY;

  /**
   * Builds the canvas over the whole screen. It resets the two racers for a race or rescales every
   * creature otherwise, allocates the play-area buffers (43423 = 173 * 251 cells), and loads what
   * the current gameState needs. A few states also change gameState here.
   */
  public FishRaceCanvas(Image backgroundImage)
  {
    super(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    instance = this;
    this.backgroundImage = backgroundImage;

    if (FishRaceCanvas.racerB != null && FishRaceCanvas.racerB != null)
    {
      racerA.rescale();
      racerB.rescale();

      // The panel fits the wider racer name plus the "2. " prefix and padding of 17 + 8 pixels.
      int i = BitmapFont.smallFont.getStringWidth("2. ");
      if (BitmapFont.smallFont.getStringWidth(racerA.name) >  BitmapFont.smallFont.getStringWidth(racerB.name))
        this.nameWidth = BitmapFont.smallFont.getStringWidth(racerA.name) + 17 + 8 +i;
      else
        this.nameWidth = BitmapFont.smallFont.getStringWidth(racerB.name) + 17 + 8+i;

      this.nameHeight = 25 + (BitmapFont.smallFont.getGlyphHeight() << 1);

      // Both racers start from rest, so the race balancing in paint begins from equal phases.
      this.racerA.phase = 0.0D;
      this.racerA.baseSpeed = 0.0001;
      this.racerA.speed = 0.0001;
      this.racerA.moveTimer = 0.0D;

      this.racerB.phase = 0.0D;
      this.racerB.baseSpeed = 0.0001;
      this.racerB.speed = 0.0001;
      this.racerB.moveTimer = 0.0D;
    }
    else
      for (int i = 0; i < Creature.instances.size(); i++)
        ((Creature)Creature.instances.elementAt(i)).rescale();

    // The cursor starts at the play-area centre (86,125) shifted by the area offset, i.e. screen
    // point (121,161).
    this.cursorX = 86;
    this.cursorY = 125;
    this.cursorX += 35;
    this.cursorY += 36;


    this.backBuffer = new int[43423]; // 173 * 251
    // This must run before the copy into frameBuffer below, so the first frame shows the plain
    // background.
    restoreBackground();
    if (Config.rippleEffect)
    {
      this.rippleBuffer = new int[43423];
      this.waveBuffers = new short[2][43423];
    }
    this.frameBuffer = new int[43423];
    System.arraycopy(this.backBuffer, 0, this.frameBuffer, 0, this.backBuffer.length);
    // waveCurrent stays 0 and wavePrevious becomes 1, so the two wave buffers start in different
    // roles.
    this.wavePrevious = 1;
    if (Config.waveNoiseEnabled)
    {
      this.waveNoise = new short[43423];
      // Every tenth cell gets GameData.randomIndex(60) - 30; all other cells stay zero.
      for (int i = 0; i < this.waveNoise.length; i +=10)
        this.waveNoise[i] = ((short)(GameData.randomIndex(60) - 30));
    }
    int len;

    // The arrays are static and built only once, so food survives between canvases. Thresholds
    // exist only with bait physics.
    if (baitPositions == null)
    {
      baitPositions = new int[100];
      if (Config.baitPhysics)
        baitThresholds = new short[baitPositions.length];
      for (int i = 0; i < baitPositions.length; i++)
      {
        baitPositions[i] = -1;
        if (Config.baitPhysics)
          baitThresholds[i] = ((short)(1 + GameData.randomIndex(32)));
      }
    }

    switch (gameState)
    {
      case 0:
      case 1:
      {
        Image finImage = GameData.loadImage(gameState == 0 ? "fin" : "fin1");

        // The fin strip is cut into two frames, each 20 pixels wide.
        FishRaceCanvas.this.frameWidth = 20;
        FishRaceCanvas.this.frameHeight = finImage.getHeight();
        int[] imageData = new int[(len = finImage.getWidth()) * FishRaceCanvas.this.frameHeight];
        finImage.getRGB(imageData, 0, len, 0, 0, len, FishRaceCanvas.this.frameHeight);
        int[][] framePixels = new int[2][];

        FishRaceCanvas.this.fishFrames = new Image[2];

        for (int frameIndex = 0; frameIndex < 2; frameIndex++)
        {
          framePixels[frameIndex] = new int[FishRaceCanvas.this.frameWidth * FishRaceCanvas.this.frameHeight];
          GameData.drawPixels(imageData, frameIndex * FishRaceCanvas.this.frameWidth, len, FishRaceCanvas.this.frameHeight, framePixels[frameIndex], 0, 0, FishRaceCanvas.this.frameWidth, FishRaceCanvas.this.frameWidth, false);
          FishRaceCanvas.this.fishFrames[frameIndex] = Image.createRGBImage(framePixels[frameIndex], FishRaceCanvas.this.frameWidth, FishRaceCanvas.this.frameHeight, true);
          framePixels[frameIndex] = null;
        }
        break;
      }
      case 2:
        FishRaceCanvas.spriteSheet = GameData.loadImage("arr");
        FishRaceCanvas.this.effectsLayer = new Swimmer();
        break;
      case 3:

        FishRaceCanvas.spriteSheet = GameData.loadImage("arr");
        FishRaceCanvas.selectedIndex = 0;
        // With a single creature, control starts at once in state 3; otherwise the player first
        // picks a creature in state 8.
        if (Creature.instances.size() == 1)
        {
          gameState = 3;
          ((Creature)Creature.instances.elementAt(selectedIndex)).stopped = true;
        }
        else
          gameState = 8;
        break;
      case 4:

        FishRaceCanvas.spriteSheet = GameData.loadImage("arr");
        if (FishPondMidlet.hasTurboRod)
          this.rodImage = ColorTint.tintImage(GameData.loadImage("rod"), 2);
        else
          this.rodImage = GameData.loadImage("rod");
        this.rodWidth = this.rodImage.getWidth();
        this.rodHeight = this.rodImage.getHeight();
        // The rod is centred horizontally, 10 pixels above the bottom edge; the power bar is a
        // fifth of the screen height.
        this.imageX = (this.width - this.rodWidth >> 1);
        this.imageY = (this.height - this.rodHeight - 10);
        this.powerMax = (this.height / 5);
        this.barWidth = 120;
        this.barLeft = (this.width - this.barWidth >> 1);
        this.barRight = (this.barLeft + this.barWidth);
        break;
      case 5:
        // The viewfinder side is half the screen width with the pro camera and 30 percent
        // otherwise, e.g. 72 pixels on a 240 pixel screen.
        FishRaceCanvas.photoSize = (

          FishPondMidlet.hasProCamera ? GameScreen.screenWidth * 50 / 100 : GameScreen.screenWidth * 30 / 100);

        this.imageX = (this.width - FishRaceCanvas.photoSize >> 1);
        this.imageY = (this.height - FishRaceCanvas.photoSize >> 1);

        this.cameraFrame = GameData.loadImage("ic1");
        break;
      case 6:
        FishRaceCanvas.spriteSheet = GameData.loadImage("arr");
        // Selects the first creature with energy above 600000 whose kind is the last priced item,
        // and marks it as recovering.
        for (int j = 0; j < Creature.instances.size(); j++)
        {
          Creature creature;
          if (((creature = (Creature)Creature.instances.elementAt(j)).energy > 600000) &&
            (
            creature.kind == GameData.itemPrices.length - 1))
          {
            FishRaceCanvas.selectedIndex = j;
            creature.recovering = true;
            break;
          }
        }
        System.gc();
        return;
      case 15:
        FishRaceCanvas.resultImage = GameData.createButton(0, "Wynik", BitmapFont.normalFont, 10,false);

        racerA.moveInterval = 2;
        racerA.reverse = false;
        racerB.moveInterval = 2;
        racerB.reverse = false;
        FishRaceCanvas.gameTimer = new Timer();
        FishRaceCanvas.this.frameCounter = -1;
        // barWidth is reused as the start-light diameter. For width 240: (240 - 120 - 20) / 3 =
        // 33, and the lights start at sliderX = 60.
        FishRaceCanvas.this.barWidth = ((FishRaceCanvas.this.width - (FishRaceCanvas.this.width >> 1) - 20) / 3);
        FishRaceCanvas.this.sliderX = (FishRaceCanvas.this.width >> 2);
        // RaceTimerTask receives this canvas and runs every second, after a one-second delay.
        gameTimer.schedule(new RaceTimerTask(FishRaceCanvas.this), 1000L, 1000L);
    }
    System.gc();
  }

  /**
   * Blends the image's pixels into backBuffer, centred on the middle of the play area (86,125).
   * The image then appears in every later frame until restoreBackground reloads the background.
   */
  public final synchronized void stampImage(Image imageToStamp)
  {
    int imageWidth = imageToStamp.getWidth();
    int imageHeight = imageToStamp.getHeight();
    int[] imagePixels = new int[imageWidth * imageHeight];

    imageToStamp.getRGB(imagePixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
    GameData.drawPixels(imagePixels, 0, imageWidth, imageHeight, this.backBuffer, 86 - (imageWidth >> 1), 125 - (imageHeight >> 1), 173, imageWidth, true);
    System.gc();
  }

  /**
   * Reloads backBuffer from the background's play-area region at (35,36), which removes anything
   * stamped.
   */
  public final synchronized void restoreBackground()
  {
    this.backgroundImage.getRGB(this.backBuffer, 0, 173, 35, 36, 173, 251);
  }

  /**
   * Draws the background, builds frameBuffer from backBuffer, the creatures, the ripples and the
   * food, moves and feeds the food, then draws the current state's overlay. Timed animations step
   * only when enough time has passed since lastTick.
   */
  public final synchronized void paint(Graphics graphics)
  {
    graphics.drawImage(this.backgroundImage, 0, 0, 20);
    if (Config.rippleEffect)
    {
      // Creatures are drawn onto a copy so the ripple pass samples an undistorted scene.
      System.arraycopy(this.backBuffer, 0, this.rippleBuffer, 0, this.backBuffer.length);
      // From state 15 on, only the two racers are drawn.
      if (gameState >= 15)
      {
        racerA.updateAndDraw(this.rippleBuffer);
        racerB.updateAndDraw(this.rippleBuffer);
      }
      else {
        Creature.drawAll(this.rippleBuffer);
      }
      // Swaps the two wave buffers: the previous field becomes the target and is overwritten with
      // the new heights.
      this.waveCursor = this.waveCurrent;
      this.waveCurrent = this.wavePrevious;
      this.wavePrevious = this.waveCursor;
      // 174 = 173 + 1 is row 1, column 1. The extra +2 per row skips column 172 and column 0 of
      // the next row, so border cells stay untouched and the four neighbour reads stay inside the
      // buffer.
      this.waveCursor = 174;

      for (int j = 1; j < 250; j++, this.waveCursor += 2)
        for (int k = 1; k < 172; k++, this.waveCursor++)
        {
          // Two-buffer wave step: half the sum of the four neighbours, minus this cell's older
          // value, then damped by 1/32.
          this.waveValue = (this.waveBuffers[this.waveCurrent][(this.waveCursor - 173)] + this.waveBuffers[this.waveCurrent][(this.waveCursor + 173)] + this.waveBuffers[this.waveCurrent][(this.waveCursor - 1)] + this.waveBuffers[this.waveCurrent][(this.waveCursor + 1)] >> 1) - this.waveBuffers[this.wavePrevious][this.waveCursor];

          this.waveValue -= (this.waveValue >> 5);
          this.waveBuffers[this.wavePrevious][this.waveCursor] = ((short)this.waveValue);
          if (this.waveValue != 0)
          {
            // A height h scales the sample position toward the centre (86,125) by (1024 - h)/1024.
            // For example, h = 512 at column 100 samples column ((14 * 512) >> 10) + 86 = 93,
            // which magnifies the view. Negative heights push samples outward.
            this.waveValue = (1024 - this.waveValue);
            this.waveX = (((k - 86) * this.waveValue >> 10) + 86);
            this.sampleY = (((j - 125) * this.waveValue >> 10) + 125);
            // Clamped because large heights can move the sample outside the area.
            if (this.waveX < 0) {
              this.waveX = 0;
            } else if (this.waveX >= 173)
            {this.waveX = 172;
            }
            if (this.sampleY < 0) {
              this.sampleY = 0;
            } else if (this.sampleY >= 251)
              this.sampleY = 250;
            this.frameBuffer[this.waveCursor] = this.rippleBuffer[(this.waveX + this.sampleY * 173)];
          }
          else
          {
            // Still cells receive the noise, which restarts motion at the next step.
            if (Config.waveNoiseEnabled)
              this.waveBuffers[this.wavePrevious][this.waveCursor] = this.waveNoise[this.waveCursor];
            this.frameBuffer[this.waveCursor] = this.rippleBuffer[this.waveCursor];
          }
        }
    }
    else {
      System.arraycopy(this.backBuffer, 0, this.frameBuffer, 0, this.backBuffer.length);
      if (gameState >= 15)
      {
        racerA.updateAndDraw(this.frameBuffer);
        racerB.updateAndDraw(this.frameBuffer);
      }
      else {
        Creature.drawAll(this.frameBuffer);
      }
    }
    long now = System.currentTimeMillis();
    // With an air filter, in the player's own pond or the loaded rival pond, a bubble ripple
    // appears at (25,125) every 40 frames, or every 20 frames with the max filter.
    if (((FishPondMidlet.hasAirFilter || FishPondMidlet.hasMaxAirFilter) && !Aquarium.rivalPondLoaded || Aquarium.rivalPondLoaded && (Aquarium.rivalMaxAir || Aquarium.rivalAirFilter))
      && ++this.tickCounter == (FishPondMidlet.hasMaxAirFilter && !Aquarium.rivalPondLoaded || Aquarium.rivalMaxAir && Aquarium.rivalPondLoaded ? 20 : 40))
    {
      addRipple(25, 125);
      this.tickCounter = 0;
    }

    // Food pass: each live particle may be eaten, then may drift and leave the water.
    for (int k = 0; k < FishRaceCanvas.baitPositions.length; k++)
    {
      if (FishRaceCanvas.baitPositions[k] == -1) {
        continue;
      }
      for (int creatureIndex = 0; creatureIndex < Creature.instances.size(); creatureIndex++)
      {
        Creature creature;
        int fishOffset;
        // Compares linear buffer offsets, so a creature within 10 cells either way along the row
        // eats the particle.
        if ((fishOffset = (creature = (Creature)Creature.instances.elementAt(creatureIndex)).getBufferOffset()) - 10 < FishRaceCanvas.baitPositions[k])
        {
          if (fishOffset + 10 > FishRaceCanvas.baitPositions[k])
          {
            FishRaceCanvas.baitPositions[k] = -1;
            // The reward depends on the food kind chosen in handleAction.
            switch (FishRaceCanvas.fishKind)
            {
            case 0:
              creature.addStrength(300 + GameData.randomIndex(700));
              break;
            case 1:
              creature.addStrength(650 + GameData.randomIndex(1200));
              break;
            case 2:
              creature.addStamina(550 + GameData.randomIndex(600));
              break;
            case 3:
              creature.addStrength(400 + GameData.randomIndex(400));
              creature.addStamina(350 + GameData.randomIndex(350));
            }
          }
        }
      }
      // An eaten particle skips the drift.
      if (FishRaceCanvas.baitPositions[k] != -1)
      {
        if (Config.baitPhysics)
        {
          // the bait drifts along the wave slope
          int dx = this.waveBuffers[this.wavePrevious][FishRaceCanvas.baitPositions[k]] - this.waveBuffers[this.wavePrevious][(FishRaceCanvas.baitPositions[k] - 1)];

          int dy = this.waveBuffers[this.wavePrevious][FishRaceCanvas.baitPositions[k]] - this.waveBuffers[this.wavePrevious][(FishRaceCanvas.baitPositions[k] - 173)];

          // A height difference to the left or upper neighbour beyond the particle's threshold
          // moves it by one column or one row.
          if (dx > FishRaceCanvas.baitThresholds[k]) {
            FishRaceCanvas.baitPositions[k]++;
          } else if (dx < -FishRaceCanvas.baitThresholds[k]) {
            FishRaceCanvas.baitPositions[k]--;
          }
          if (dy > FishRaceCanvas.baitThresholds[k]) {
            FishRaceCanvas.baitPositions[k] += 173;
          } else if (dy < -FishRaceCanvas.baitThresholds[k]) {
            FishRaceCanvas.baitPositions[k] -= 173;
          }
          int column;
          // Reaching column 1 or 171 counts as washed ashore: pollution rises by 10 and the slot
          // is freed.
          if (((column = FishRaceCanvas.baitPositions[k] % 173) == 1) || (column == 171))
          {
            FishPondMidlet.pollution += 10;
            FishRaceCanvas.baitPositions[k] = -1;
            continue;
          }
          // The same applies to the first row and the last two rows (43077 = 43423 - 2 * 173).
          // This keeps the row-above reads and the pixels drawn around a particle inside the
          // buffers.
          if ((FishRaceCanvas.baitPositions[k] <= 174) || (FishRaceCanvas.baitPositions[k] >= 43077))
          {
            FishPondMidlet.pollution += 10;
            FishRaceCanvas.baitPositions[k] = -1;
            continue;
          }
        }
      }
    }

    // Each particle is drawn as three pixels in its kind's colours; the neighbour pattern varies
    // with the slot index.
    for (int k = 0; k < FishRaceCanvas.baitPositions.length; k++)
    {
      if (FishRaceCanvas.baitPositions[k] == -1) {
        continue;
      }
      this.frameBuffer[FishRaceCanvas.baitPositions[k]] = this.fishColors[FishRaceCanvas.fishKind][0];

      if (k % 2 == 0)
        this.frameBuffer[(FishRaceCanvas.baitPositions[k] + 1)] = this.fishColors[FishRaceCanvas.fishKind][1];
      else {
        this.frameBuffer[(FishRaceCanvas.baitPositions[k] + 173)] = this.fishColors[FishRaceCanvas.fishKind][1];
      }
      if (k % 3 == 0)
        this.frameBuffer[(FishRaceCanvas.baitPositions[k] + 173 + 1)] = this.fishColors[FishRaceCanvas.fishKind][2];
      else
        this.frameBuffer[(FishRaceCanvas.baitPositions[k] - 1)] = this.fishColors[FishRaceCanvas.fishKind][2];
    }
    // State 2 draws the frame only after its effects layer has painted into frameBuffer.
    if (gameState != 2) {
      graphics.drawRGB(this.frameBuffer, 0, 173, 35, 36, 173, 251, false);
    }
    switch (gameState)
    {
    case 0:
    case 1:
      break;
    case 4:
      // The worm count is shown in the top-left corner in every rod state.
      graphics.drawImage(this.rodImage, this.imageX, this.imageY, 20);
      BitmapFont.normalFont.drawString(graphics, new StringBuffer().append(FishPondMidlet.wormCount).toString(), 2, 2);

      break;
    case 12:
      graphics.drawImage(this.rodImage, this.imageX, this.imageY, 20);
      drawAim(graphics);
      BitmapFont.normalFont.drawString(graphics, new StringBuffer().append(FishPondMidlet.wormCount).toString(), 2, 2);

      break;
    case 8:
    case 9:
    {
      // A dotted box surrounds the selected creature, with its name centred above it.
      graphics.setStrokeStyle(Graphics.DOTTED);
      graphics.setColor(16711680);
      Creature creature;
      int labelOffset = (creature = (Creature)Creature.instances.elementAt(selectedIndex)).width;

      graphics.drawRect((int)creature.posX + 35, (int)creature.posY + 36, labelOffset, creature.height);

      labelOffset = BitmapFont.smallFont.getStringWidth(creature.name) >> 1;

      BitmapFont.smallFont.drawString(graphics, creature.name, (int)(35.0D + creature.posX + creature.halfWidth) - labelOffset, (int)creature.posY + 36 - BitmapFont.smallFont.getGlyphHeight());

      graphics.setStrokeStyle(Graphics.SOLID);
      break;
    }
    case 2:
      // Pollution rises by 1 for each frame the effects layer is shown.
      FishPondMidlet.pollution += 1;
      this.effectsLayer.render(this.frameBuffer);
      graphics.drawRGB(this.frameBuffer, 0, 173, 35, 36, 173, 251, false);
      drawFrameDecor(graphics, true);
      break;
    case 13:
    {
      drawFrameDecor(graphics, false);

      // One fight tick every 100 ms.
      if ((now - this.lastTick >= 100L))
      {
        // Every frameStep ticks the fish pulls anew: rightward when the slider is at or left of
        // centre, leftward otherwise. The pull grows by 1 per frameStep ticks, plus a random part.
        if (++FishRaceCanvas.this.frameCounter % FishRaceCanvas.this.frameStep == 0)
        {if (sliderX <= width >> 1)
            sliderStep = (1 + frameCounter / frameStep + GameData.randomIndex(wobbleRange));
          else {
            sliderStep = (-1 - frameCounter / frameStep - GameData.randomIndex(wobbleRange));
          }
        }
        // Holding on until targetTicks lands the fish. Level achievements depend on its energy,
        // and the dialog offers selling or releasing it.
        if (frameCounter >= targetTicks) {
          frameCounter = targetTicks;
          FishPondMidlet.caughtFishCount += 1;

          if (FishPondMidlet.currentLevel == 3)
            if (currentFish.getEnergy() >= 500000) {
              AchievementGrid.cells[3][0].unlocked = true;
            }
          if (FishPondMidlet.currentLevel == 5)
            if (currentFish.paused) {
              AchievementGrid.cells[5][4].unlocked = true;
            }
          if (FishPondMidlet.currentLevel == 6)
            if (currentFish.getEnergy() >= 1300000) {
              AchievementGrid.cells[6][0].unlocked = true;
            }
          if (FishPondMidlet.currentLevel == 10)
            if (currentFish.getEnergy() >= 2200000) {
              AchievementGrid.cells[10][0].unlocked = true;
            }
          GameScreen.instance.showMessage(new StringBuffer("Hurra! Udało mi się złowić rybkę ").append(currentFish.name).append(" (").append(currentFish.getEnergy() / 1000).append(" g.). Co teraz z nią zrobię?").toString(), new String[] { "Sprzedać", "Wypuścić" }, false);
        }

        // The slider moves by the current pull and the rod jitters sideways.
        sliderX += sliderStep;
        imageX += -2 + GameData.randomIndex(5);
        lastTick = now;
      }

      graphics.drawImage(this.rodImage, this.imageX, this.imageY, 20);
      // The hook follows the hooked creature, converted from its buffer offset to screen
      // coordinates.
      int offset = currentFish.getBufferOffset();
      fishX = (offset % 173 + 35);
      fishY = (offset / 173 + 36);
      drawAim(graphics);

      graphics.setColor(0);
      graphics.fillRect(barLeft, height - barHeight - barMargin, barWidth, barHeight);

      graphics.setColor(16737792);
      graphics.drawRect(barLeft, height - barHeight - barMargin, barWidth, barHeight);

      // If the slider touches either end of the bar, the fish escapes and fishing returns to state
      // 4.
      if ((sliderX > barLeft) && (sliderX < barRight)) {
        graphics.drawRect(sliderX - 1, height - barHeight - barMargin, 3, barHeight - 1);
      } else {
        currentFish.spinning = false;
        currentFish = null;
        gameState = 4;
      }

      // Remaining time shown as seconds : tenths, since each tick is 100 ms; e.g. 42 ticks left
      // shows "4 : 2".
      String str = new StringBuffer().append((targetTicks - frameCounter) / 10).append(" : ").append((targetTicks - frameCounter) % 10).toString();

      BitmapFont.normalFont.drawString(graphics, str, width - BitmapFont.normalFont.getStringWidth(str) >> 1, height - barHeight - barMargin - 3 - BitmapFont.normalFont.getGlyphHeight());

      BitmapFont.normalFont.drawString(graphics, new StringBuffer().append(FishPondMidlet.wormCount).toString(), 2, 2);

      drawScrollButtons(graphics, barLeft, barRight);
      break;
    }
    case 3:
    case 6:
      drawFrameDecor(graphics, true);
      break;
    case 5:
    {
      if ((now - this.lastTick >= 100L))
      {
        // The viewfinder drifts every 100 ms, less with the pro camera, and is kept on screen.
        this.imageX += (FishPondMidlet.hasProCamera ? -3 + GameData.randomIndex(7) : -5 + GameData.randomIndex(11));

        this.imageY += (FishPondMidlet.hasProCamera ? -3 + GameData.randomIndex(7) : -5 + GameData.randomIndex(11));

        if (this.imageX < 0) {
          this.imageX = 0;
        } else if (this.imageX + FishRaceCanvas.photoSize > this.width)
          this.imageX = (this.width - FishRaceCanvas.photoSize);
        if (this.imageY < 0) {
          this.imageY = 0;
        } else if (this.imageY + FishRaceCanvas.photoSize > this.height)
          this.imageY = (this.height - FishRaceCanvas.photoSize);
        this.lastTick = now;
      }
      if (gameState != 14)
      {
        // Red corner brackets mark the viewfinder, and black fills cover everything outside the
        // square.
        graphics.setColor(16711680);
        graphics.drawLine(this.imageX, this.imageY, this.imageX + 10, this.imageY);

        graphics.drawLine(this.imageX, this.imageY, this.imageX, this.imageY + 10);

        graphics.drawLine(this.imageX + FishRaceCanvas.photoSize - 10, this.imageY, this.imageX + FishRaceCanvas.photoSize, this.imageY);

        graphics.drawLine(this.imageX + FishRaceCanvas.photoSize, this.imageY, this.imageX + FishRaceCanvas.photoSize, this.imageY + 10);

        graphics.drawLine(this.imageX, this.imageY + FishRaceCanvas.photoSize - 10, this.imageX, this.imageY + FishRaceCanvas.photoSize);

        graphics.drawLine(this.imageX, this.imageY + FishRaceCanvas.photoSize, this.imageX + 10, this.imageY + FishRaceCanvas.photoSize);

        graphics.drawLine(this.imageX + FishRaceCanvas.photoSize - 10, this.imageY + FishRaceCanvas.photoSize, this.imageX + FishRaceCanvas.photoSize, this.imageY + FishRaceCanvas.photoSize);

        graphics.drawLine(this.imageX + FishRaceCanvas.photoSize, this.imageY + FishRaceCanvas.photoSize - 10, this.imageX + FishRaceCanvas.photoSize, this.imageY + FishRaceCanvas.photoSize);

        graphics.setColor(0);
        graphics.fillRect(0, 0, this.imageX, this.height);

        graphics.fillRect(this.imageX, 0, FishRaceCanvas.photoSize + 1, this.imageY);

        graphics.fillRect(this.imageX + FishRaceCanvas.photoSize + 1, 0, this.width - this.imageX - FishRaceCanvas.photoSize, this.height);

        graphics.fillRect(this.imageX, this.imageY + FishRaceCanvas.photoSize + 1, FishRaceCanvas.photoSize + 1, this.height - this.imageY - FishRaceCanvas.photoSize);
      }

      graphics.drawImage(this.cameraFrame, 3, GameScreen.screenHeight - 3, 36);
      // The score is recomputed every frame from creatures overlapping the viewfinder, at energy /
      // 1000 each; taking a photo adds a bonus to the last value. Each framed creature also gains
      // 0.03 speed per frame.
      FishRaceCanvas.photoScore = 0;
      boolean[] speciesSeen = new boolean[3];
      for (int i = 0; i < Creature.instances.size(); i++)
      {
        Creature creature;
        if (GameData.rectsOverlap((int)(creature = (Creature)Creature.instances.elementAt(i)).posX + 35, (int)creature.posY + 36, creature.width, creature.height, this.imageX, this.imageY, FishRaceCanvas.photoSize, FishRaceCanvas.photoSize))
        {
          FishRaceCanvas.photoScore += creature.getEnergy() / 1000;
          creature.speed += 0.03;
          if (FishPondMidlet.currentLevel == 8)
            switch (creature.kind)
            {
            case 4:
              speciesSeen[0] = true;
              break;
            case 9:
              speciesSeen[1] = true;
              break;
            case 10:
              speciesSeen[2] = true;
            }
        }
      }
      // On level 8 the achievement holds only while kinds 4, 9 and 10 are all in frame.
      if (FishPondMidlet.currentLevel == 8) {
        AchievementGrid.cells[8][2].unlocked = true;
        for (int i = 0; i < speciesSeen.length; i++) {
          if (!speciesSeen[i])
            AchievementGrid.cells[8][2].unlocked = false;
        }
      }
      break;
    }
    case 15:
    case 16:
      // Start lights show only when frameCounter is 0, 2 or 4: two in one colour, then one in
      // another, so they blink as the count changes.
      if ((gameState == 15) && ((this.frameCounter == 0) || (this.frameCounter == 2) || (this.frameCounter == 4)))
      {if ((this.frameCounter == 0) || (this.frameCounter == 2))
          graphics.setColor(16711680);
        else {
          graphics.setColor(5046016);
        }
        graphics.fillRoundRect(this.sliderX + 5, this.height - this.barWidth - 5, this.barWidth, this.barWidth, this.barWidth, this.barWidth);

        graphics.fillRoundRect(this.sliderX + this.barWidth + 10, this.height - this.barWidth - 5, this.barWidth, this.barWidth, this.barWidth, this.barWidth);

        graphics.fillRoundRect(this.sliderX + (this.barWidth << 1) + 15, this.height - this.barWidth - 5, this.barWidth, this.barWidth, this.barWidth, this.barWidth);
      }

      else if ((racerA.phase > 300.0D) || (racerB.phase > 300.0D))
      {
        if (racerA.phase - racerB.phase < 5.0D)
        {
          racerA.baseSpeed = Math.min(0.8D, racerA.baseSpeed + 0.05D);
          racerA.moveInterval = Math.max(50, racerA.moveInterval - 1);
          racerB.baseSpeed = Math.max(0.6D, racerB.baseSpeed - 0.05D);
        }
      }
      else if (Math.abs(racerA.phase - racerB.phase) > 8.0D)
      {
        if (racerA.phase > racerB.phase)
        {
          racerB.baseSpeed = Math.min(0.8D, racerB.baseSpeed + 0.02D);
          racerA.baseSpeed = Math.max(0.4D, racerA.baseSpeed - 0.01D);
        }
        else {
          racerA.baseSpeed = Math.min(0.8D, racerA.baseSpeed + 0.02D);
          racerB.baseSpeed = Math.max(0.4D, racerB.baseSpeed - 0.01D);
        }

      }

      // Ranking panel in the top-right corner with its top above the screen edge; on a tie, racer
      // B is listed first.
      graphics.setColor(16777215);
      graphics.fillRoundRect(this.width - this.nameWidth, -17, this.nameWidth + 34, this.nameHeight, 10, 10);
      graphics.setColor(26775);
      graphics.fillRoundRect(this.width - this.nameWidth + 1, -16, this.nameWidth + 34, this.nameHeight - 2, 10, 10);
      BitmapFont.smallFont.drawString(graphics, new StringBuffer("1. ").append(racerA.phase > racerB.phase ? racerA.name : racerB.name).toString(), this.width - this.nameWidth + 8 - 1, 2);

      BitmapFont.smallFont.drawString(graphics, new StringBuffer("2. ").append(racerA.phase > racerB.phase ? racerB.name : racerA.name).toString(), this.width - this.nameWidth + 8 - 1, 4 + BitmapFont.smallFont.getGlyphHeight());

      // Only state 16 adds the result button in the bottom-right corner.
      if (gameState != 16) break;
      graphics.drawImage(FishRaceCanvas.resultImage, this.width, this.height, 40);

      break;
    case 10:
      // Power rises and falls by 6 every 50 ms, between 1 and powerMax - 1.
      if ((now - this.lastTick >= 50L))
      {
        if (this.swingDown)
        {
          if ((this.powerLevel -= 6) <= 1)
          {
            this.powerLevel = 1;
            this.swingDown = false;
          }
        }
        else if ((this.powerLevel += 6) >= this.powerMax - 2)
        {
          this.powerLevel = (this.powerMax - 1);
          this.swingDown = true;
        }
        this.lastTick = now;
      }
      graphics.setColor(0);
      graphics.drawRect(this.width - 13, this.height - 2 - this.powerMax, 10, this.powerMax);

      graphics.setColor(16737792);
      graphics.fillRect(this.width - 12, this.height - 1 - this.powerLevel, 9, this.powerLevel);

      graphics.drawImage(this.rodImage, this.imageX, this.imageY, 20);
      BitmapFont.normalFont.drawString(graphics, new StringBuffer().append(FishPondMidlet.wormCount).toString(), 2, 2);

      break;
    case 11:
      // The hook moves up 5 pixels every 30 ms along the line from the rod tip to the target.
      if ((now - this.lastTick >= 30L))
      {
        if ((this.fishY -= 5.0D) <= this.targetY)
        {
          // Landing outside the play area (35..208 by 36..287 on screen) wastes the cast; landing
          // inside makes a ripple and waits in state 12.
          if ((this.fishX < 35.0D) || (this.fishX > 208.0D) || (this.fishY < 36.0D) || (this.fishY > 287.0D))
          {
            gameState = 4;
          }
          else {
            addRipple((int)(this.fishX - 35.0D), (int)(this.fishY - 36.0D));
            gameState = 12;
          }

        }
        else
        {
          this.fishX = (this.fishSlope * (this.fishY - this.targetY) + this.targetX);
        }
        this.lastTick = now;
      }
      graphics.drawImage(this.rodImage, this.imageX, this.imageY, 20);

      drawAim(graphics);
      BitmapFont.normalFont.drawString(graphics, new StringBuffer().append(FishPondMidlet.wormCount).toString(), 2, 2);
      break;
    default:
      graphics.drawRGB(this.frameBuffer, 0, 173, 35, 36, 173, 251, false);
    }
  }

  /**
   * Draws the arrow image left of the bar and its mirror image right of it, both centred
   * vertically on the bar.
   */
  private void drawScrollButtons(Graphics graphics, int left, int right)
  {
    int arrowWidth = FishRaceCanvas.spriteSheet.getWidth();
    int arrowHeight = FishRaceCanvas.spriteSheet.getHeight();
    graphics.drawImage(FishRaceCanvas.spriteSheet, left - 5, this.height - 1 - this.barMargin - (this.barHeight >> 1), 10);
    graphics.drawRegion(FishRaceCanvas.spriteSheet, 0, 0, arrowWidth, arrowHeight, 2, right + 5, this.height - 1 - this.barMargin - (this.barHeight >> 1), 6);
  }

  /**
   * Draws edge arrows: one on the left and a mirrored one on the right at mid height, plus, with
   * allSides, rotated copies at top and bottom centre. These match the tap zones in handlePointer.
   */
  private static void drawFrameDecor(Graphics graphics, boolean allSides)
  {
    int i = FishRaceCanvas.spriteSheet.getWidth();
    int j = FishRaceCanvas.spriteSheet.getHeight();
    graphics.drawImage(FishRaceCanvas.spriteSheet, 0, GameScreen.screenHeight >> 1, 6);
    graphics.drawRegion(FishRaceCanvas.spriteSheet, 0, 0, i, j, 2, GameScreen.screenWidth, GameScreen.screenHeight >> 1, 10);

    if (allSides)
    {
      graphics.drawRegion(FishRaceCanvas.spriteSheet, 0, 0, i, j, 4, GameScreen.screenWidth >> 1, 0, 17);

      graphics.drawRegion(FishRaceCanvas.spriteSheet, 0, 0, i, j, 7, GameScreen.screenWidth >> 1, GameScreen.screenHeight, 33);
    }
  }

  /**
   * Enters state 17 and shows the result. Outside replays, a winner id other than -1 is reported
   * as the player's win, and a positive raceStake is reported as won or lost.
   */
  public static void showRaceResult(Creature winner)
  {
    gameState = 17;

    if (replayMode)
      GameScreen.instance.showMessage(new StringBuffer("Wygrała rybka  ").append(winner.name).append(". Gratulacje!!!").toString(), new String[] { "Ok" }, false);
    else {
      GameScreen.instance.showMessage((winner.id != -1) ? new StringBuffer("Moja rybka wygrała wyścig! Hurraaa!").append(AquariumScreen2.raceStake > 0 ? new StringBuffer(" Zarabiam ").append(AquariumScreen2.raceStake).append(" zł").toString() : "").toString() : new StringBuffer("Moja rybka była dzisiaj za słaba i przegrała.").append(AquariumScreen2.raceStake > 0 ? new StringBuffer(" Tracę ").append(AquariumScreen2.raceStake).append(" zł").toString() : "").toString(), new String[] { "Ok" }, false);
    }
  }

  /**
   * Draws a line from the hook to the rod tip, 16 pixels right of the rod's left edge, and a dot
   * at the hook.
   */
  private final void drawAim(Graphics graphics)
  {
    graphics.setColor(10987431);
    graphics.drawLine((int)this.fishX, (int)this.fishY, this.imageX + 16, this.imageY);
    graphics.fillRoundRect((int)this.fishX - 2, (int)this.fishY - 2, 4, 4, 4, 4);
  }

  /**
   * Handles dialog buttons by gameState: 1000 is the first button, 1001 the second, and so on.
   */
  public final void handleAction(int action)
  {
    if (FishRaceCanvas.skipBackKey)
    {
      FishRaceCanvas.skipBackKey = false;
      GameScreen.instance.closeDialog();
      return;
    }

    switch (gameState)
    {
    // Button 1000 of the out-of-bait message opens the shop.
    case 4:
      GameScreen.instance.closeDialog();
      if (action == 1000)
      {
        AquariumScreen2.pendingShop = true;
        FishPondMidlet.instance.startLoading(4);
      }
      break;
    case 1:
      GameScreen.instance.closeDialog();
      if ((AquariumScreen2.foodOptions != null) && (AquariumScreen2.foodOptions.size() > 0)) {
        // The chosen button indexes foodOptions. The new food clears all particles and reduces
        // that kind's stock by one.
        if ((action -= 1000) < AquariumScreen2.foodOptions.size())
        {
          FishRaceCanvas.fishKind = ((Integer)AquariumScreen2.foodOptions.elementAt(action)).intValue();

          FishPondMidlet.foodStock[FishRaceCanvas.fishKind]--;
          for (int j = 0; j < FishRaceCanvas.baitPositions.length; j++)
            FishRaceCanvas.baitPositions[j] = -1;
          FishRaceCanvas.baitCount = 0;
          this.baitFull = false;
        }
        AquariumScreen2.foodOptions = null;
      }
      else if (action == 1000) {
        AquariumScreen2.pendingShop = true;

        FishPondMidlet.instance.startLoading(4);
      }break;
    default:
      break;
    // Button 1000 is "Anuluj" and discards the photo; the other button saves it with its score if
    // the album has room.
    case 5:
      if (action == 1000) {
        FishRaceCanvas.photoImage = null;
        System.gc();
        GameScreen.instance.closeDialog();
      }
      else if (GameData.savePhoto(FishRaceCanvas.photoImage, FishRaceCanvas.photoScore)) {
        FishRaceCanvas.photoImage = null;
        GameScreen.instance.showMessage("Zdjęcia zostały zapisane. Możesz przejrzeć swój album w \"dodatki -> album zdjęć\".", new String[] { "Ok" }, false);
      }
      else
      {
        GameScreen.instance.showMessage("W Twoim albumie nie ma już miejsca na nowe zdjęcia. Przejdź do \"Dodatki -> album\", aby skasować te niepotrzebne.", new String[] { "Ok" }, false);
      }
      break;
    case 7:
      switch (action)
      {
      case 1000:
        if (FishPondMidlet.hasHeater)
        {
          // Temperature is stored in thousandths of a degree and changes in 0.5 degree steps
          // between 5000 and 70000; the label shows e.g. 23500 as "23,5 o C".
          if ((FishPondMidlet.waterTemp += 500) > 70000)
            FishPondMidlet.waterTemp = 70000;
          ((TextLabel)GameScreen.dialog.getChild(1)).setText(new StringBuffer().append(FishPondMidlet.waterTemp / 1000).append((FishPondMidlet.waterTemp % 1000 < 500) ? "" : ",5").append(" o C").toString());
        }
        break;
      case 1001:
        if (FishPondMidlet.hasHeater)
        {
          if ((FishPondMidlet.waterTemp -= 500) < 5000)
            FishPondMidlet.waterTemp = 5000;
          ((TextLabel)GameScreen.dialog.getChild(1)).setText(new StringBuffer().append(FishPondMidlet.waterTemp / 1000).append((FishPondMidlet.waterTemp % 1000 < 500) ? "" : ",5").append(" o C").toString());
        }
        break;
      case 1002:
        GameScreen.instance.closeDialog();
        // Cleaning costs 50 and runs only if trySpend allows it.
        if (FishPondMidlet.trySpend(50))
        {
          if (FishPondMidlet.currentLevel == 2)
            AchievementGrid.cells[2][2].unlocked = true;

          GameScreen.instance.showMessage("Czyszczę stawik. Poczekaj chwilkę...", null, false);

          GameScreen.instance.redraw();
          FishPondMidlet.pollution = 0;
          // Removes shaking creatures; j-- stops the loop from skipping the element that moves
          // into the freed index.
          for (int j = 0; j < Creature.instances.size(); j++) {
            if (((Creature)Creature.instances.elementAt(j)).shaking)
              Creature.instances.removeElementAt(j--);
          }
          gameState = FishRaceCanvas.previousState;

          // If the selected index is now out of range, the screen falls back to state 0. A
          // controlled creature (state 3) is released and selection resumes in state 8.
          if ((gameState == 3) || (gameState == 8) || (gameState == 9) || (gameState == 6))
          {
            if ((FishRaceCanvas.selectedIndex > Creature.instances.size() - 1)) {
              gameState = 0;
            }
          }
          if (gameState == 3)
          {
            ((Creature)Creature.instances.elementAt(FishRaceCanvas.selectedIndex)).stopped = false;
            gameState = 8;
          }
          FishPondMidlet.instance.startLoading(3);
        }
        break;
      case 1003:
        gameState = FishRaceCanvas.previousState;
        GameScreen.instance.closeDialog();
        break;
      default:
        break;
      }
      break;
    case 13:
      if (action == 1000)
      {
        // Sale price: d2 is the fish's energy as a percentage of (3000000 - kindStats[kind][1]) *
        // percent / 100. With kindStats 1000000 and percent 20, d1 = 400000; energy 600000 gives
        // d2 = 150, and an item price of 100 gives 100 * 150 / 80 = 187 before the strength,
        // stamina and random parts.
        int percent = 12 + GameData.randomIndex(10);
        double d1 = (3000000L - Creature.kindStats[currentFish.kind][1]) * percent / 100L;

        double d2 = currentFish.getEnergy() * 100 / d1;
        int price = (int)(GameData.itemPrices[
          currentFish.kind] * d2) / 80 + currentFish.getStrength() / 10000 + currentFish.getStamina() / 10000;

        price += GameData.randomIndex(price * 20 / 100);

        // A fish younger than 24 hours (86400000 ms, from spawnTime) priced above its item price
        // gets half the item price plus a random part. Any price above 2500 becomes 2000 plus a
        // random part.
        if (System.currentTimeMillis() - currentFish.spawnTime < 86400000L)
        {
          if (price > GameData.itemPrices[currentFish.kind])
            price = GameData.itemPrices[currentFish.kind] / 2 + GameData.randomIndex(GameData.itemPrices[
            currentFish.kind] / 2);
        }if (price > 2500)
          price = GameData.randomIndex(1000) + 2000;
        if ((FishPondMidlet.currentLevel == 9) && (price >= 1600)) {
          AchievementGrid.cells[9][3].unlocked = true;
        }
        FishPondMidlet.cash += price;
        GameScreen.instance.showMessage(new StringBuffer().append(price > GameData.itemPrices[
          currentFish.kind] ? "Niezły okaz mi się trafił. Dostanę za nią " : "Rybka była mała i zapłacili mi za nią jedynie ").append(price).append(" zł").toString(), new String[] { "Ok" }, false);

        Creature.instances.removeElement(currentFish);
        currentFish.release();
        currentFish = null;
        // its "Ok" only closes the message (state 4 would take it for "Do sklepu")
        FishRaceCanvas.skipBackKey = true;
      }
      else
      {
        // Any other button lets the fish go: it stops spinning and the dialog closes.
        currentFish.spinning = false;
        currentFish = null;
        GameScreen.instance.closeDialog();
      }
      // In both cases fishing continues in state 4.
      gameState = 4;
      break;
    case 17:
      // An opponent's message is shown first and state 17 is kept. With currentDuel cleared, the
      // next "Ok" takes the last branch and leaves the race.
      if (action == 1000)
      {
        if (FishRaceCanvas.replayMode)
        {

          gameState = 0;
          racerA.release();
          racerA = null;
          racerB.release();
          racerB = null;
          FishRaceCanvas.replayMode = false;
          FishPondMidlet.instance.advanceState(-202);

        }
        else if ((AquariumScreen2.currentDuel != null) && (AquariumScreen2.currentDuel.opponentText != null) && (AquariumScreen2.currentDuel.opponentText.length() > 0))
        {
          GameScreen.instance.showMessage(new StringBuffer("Wiadomość od rywala:\n").append(AquariumScreen2.currentDuel.opponentText).toString(), new String[] { "Ok" }, false);
        }
        else
        {
          gameState = 0;

          racerA.release();
          racerA = null;
          racerB.release();
          racerB = null;
          AquariumScreen2.wagerAmount = 0;

          FishPondMidlet.instance.advanceState(-202);

        }
        AquariumScreen2.currentDuel = null;
      }
    }
  }

  /**
   * Maps touches to keys. Soft-key corners and the result button are checked first, then each
   * state either moves things directly or calls handleKey.
   */
  public final void handlePointer(int type, int x, int y, int originX, int originY)
  {
    // Except in the timed states 10, 11, 13 and 15, 32 pixel squares in the bottom corners act as
    // keys -202 and -203; in state 16 only the result button area responds.
    if ((gameState != 15) && (gameState != 13) && (gameState != 10) && (gameState != 11))
    {if (gameState == 16)
      {
        if ((y < GameScreen.screenHeight - FishRaceCanvas.resultImage.getHeight()) || (x < GameScreen.screenWidth - FishRaceCanvas.resultImage.getWidth()))
        {
          return;
        }
        GameScreen.instance.keyPressed(-203);
        return;
      }
      if (y >= GameScreen.screenHeight - 32)
      {
        if (x <= 32)
        {
          GameScreen.instance.keyPressed(-202);
          return;
        }
        if (x >= GameScreen.screenWidth - 32)
        {
          GameScreen.instance.keyPressed(-203);
          return;
        }
      }
    }
    switch (gameState)
    {
    case 1:
      if (type == 0)
        moveCursor(x, y);
      break;
    case 0:
      moveCursor(x, y);
      break;
    case 8:
    case 9:
      // Converted to play-area coordinates. Creatures are hit with a 10 pixel margin, and tapping
      // the already selected one confirms it like the fire key.
      x -= 35;
      y -= 36;
      if (type == 0)
      {
        for (int j = 0; j < Creature.instances.size(); j++)
        {
          Creature creature;
          if ((x >= (creature = (Creature)Creature.instances.elementAt(j)).posX - 10.0D) && (x <= creature.posX + creature.width + 10.0D) && (y >= creature.posY - 10.0D) && (y <= creature.posY + creature.height + 10.0D))
          {
            if (FishRaceCanvas.selectedIndex == j) {
              handleKey(-5); return;
            }
            FishRaceCanvas.selectedIndex = j;
            return;
          }
        }
      }
      break;
    case 13:
      // The left half of the screen pulls the slider one way, the right half the other way.
      if (x < GameScreen.screenWidth >> 1)
        handleKey(-3);
      else
        handleKey(-4);
      break;
    case 5:
      // A move centres the viewfinder under the pointer; two presses within one second take the
      // photo.
      if (type != 0) {
        this.imageX = (x - (FishRaceCanvas.photoSize >> 1));
        this.imageY = (y - (FishRaceCanvas.photoSize >> 1));
        this.pointerHeld = false;
        break;
      }
      if ((this.pointerHeld) && (System.currentTimeMillis() - this.lastPressTime < 1000L)) {
        handleKey(-5);
      } else {
        this.pointerHeld = true;
      }
      this.lastPressTime = System.currentTimeMillis();
      break;
    case 4:
    case 12:
      // A press casts or strikes; a move places the rod under the pointer, clamped to the screen.
      // Either way the rod is also nudged 3 pixels toward the touched half.
      if (type == 0) {
        handleKey(-5);
      } else {
        this.imageX = (x - (this.rodWidth >> 1));
        this.imageY = (y - (this.rodHeight >> 1));
        if (this.imageX < 0)
          this.imageX = 0;
        else if (this.imageX + this.rodWidth > GameScreen.screenWidth)
          this.imageX = (GameScreen.screenWidth - this.rodWidth);
        if (this.imageY < 0)
          this.imageY = 0;
        else if (this.imageY + 10 > GameScreen.screenHeight)
          this.imageY = (GameScreen.screenHeight - 10);
      }
      if (x < GameScreen.screenWidth >> 1)
        handleKey(-3);
      else
        handleKey(-4);
      break;
    case 2:
    case 3:
    case 6:
    {
      int arrowWidth = FishRaceCanvas.spriteSheet.getWidth();
      int arrowHeight = FishRaceCanvas.spriteSheet.getHeight();
      // Tap zones around the four edge arrows drawn by drawFrameDecor, with 30 or 40 pixel
      // margins; other taps in states 3 and 6 act as fire.
      if ((y <= arrowHeight + 30) && (x >= (GameScreen.screenWidth - arrowWidth >> 1) - 40) && (x <= (GameScreen.screenWidth + arrowWidth >> 1) + 40))
      {handleKey(-1); return;
      }
      if ((y >= GameScreen.screenHeight - arrowHeight - 30) && (x >= (GameScreen.screenWidth - arrowWidth >> 1) - 30) && (x <= (GameScreen.screenWidth + arrowWidth >> 1) + 30))
      {handleKey(-2); return;
      }
      if ((x <= arrowWidth + 30) && (y >= (GameScreen.screenHeight - arrowHeight >> 1) - 40) && (y <= (GameScreen.screenHeight + arrowHeight >> 1) + 40))
      {handleKey(-3); return;
      }
      if ((x >= GameScreen.screenWidth - arrowWidth - 30) && (y >= (GameScreen.screenHeight - arrowHeight >> 1) - 40) && (y <= (GameScreen.screenHeight + arrowHeight >> 1) + 40))
      {handleKey(-4); return;
      }
      if ((gameState != 6) && (gameState != 3)) break;
      handleKey(-5);

      break;
    }
    default:
      GameScreen.instance.keyPressed(-5);
    }
  }

  /**
   * Jumps the cursor to the touch point and then sends fire through GameScreen. A point outside
   * the cursor range is ignored rather than clamped.
   */
  private void moveCursor(int newX, int newY)
  {
    if ((newX < 0) || (newX > this.width - this.frameWidth + 1))
      return;
    if ((newY < 0) || (newY > this.height - this.frameHeight + 22))
      return;
    this.cursorX = newX;
    this.cursorY = newY;
    GameScreen.instance.keyPressed(-5);
  }

  /**
   * Applies a key in the current state. The loop lets keypad keys 1, 3, 7 and 9 (codes 49, 51, 55,
   * 57) move diagonally: the vertical step runs recursively, then key becomes the horizontal step
   * and the switch runs again. Every other path returns.
   */
  public final void handleKey(int key)
  {
    do
    {
      switch (gameState)
      {
      case 0:
      case 1:
      {
        // Moves 4 pixels while GameScreen's repeat timer runs, otherwise 2.
        int step = GameScreen.repeatTimer == null ? 2 : 4;
        switch (key)
        {
        // diagonal keys move vertically, then horizontally
        case 49:
          handleKey(-1);
          key = -3;
          continue;
        case 51:
          handleKey(-1);
          key = -4;
          continue;
        case 55:
          handleKey(-2);
          key = -3;
          continue;
        case 57:
          handleKey(-2);
          key = -4;
          continue;
        case -1:
          if ((this.cursorY -= step) < 0) {
            this.cursorY = 0; return;
          }
          break;
        case -5:
          // When the food slots are full, fire asks for new food instead of dropping more.
          if (this.baitFull) {
            AquariumScreen2.showFoodMenu(true); return;
          }
          Creature.poke(this.cursorX, this.cursorY);
          if (gameState == 1)
          {
            // Drops 10 particles in 10 rows from the cursor's buffer offset down, each shifted by
            // -15 plus GameData.randomIndex(30) columns; e.g. cursor (121,161) gives k = 125 * 173
            // + 86 = 21711. Out-of-range particles become -1 but still use a slot, and filling
            // slot 99 sets baitFull.
            int k = (this.cursorY - 36) * 173 + (this.cursorX - 35);
            for (int m = 0; m < 10; m++)
            {
              FishRaceCanvas.baitPositions[FishRaceCanvas.baitCount] = (k + m * 173 - 15 + GameData.randomIndex(30));

              if ((FishRaceCanvas.baitPositions[FishRaceCanvas.baitCount] <= 174) || (FishRaceCanvas.baitPositions[FishRaceCanvas.baitCount] >= 43077))
              {
                FishRaceCanvas.baitPositions[FishRaceCanvas.baitCount] = -1;
              }
              if (++FishRaceCanvas.baitCount > FishRaceCanvas.baitPositions.length - 1) {
                this.baitFull = true; return;
              }
            }
          }
          else
          {
            addRipple(this.cursorX - 35, this.cursorY - 36);
          } return;
        case -2:
          if ((this.cursorY += step) > this.height - this.frameHeight + 22) {
            this.cursorY = (this.height - this.frameHeight + 22); return;
          }
          break;
        case -3:
          if ((this.cursorX -= step) < 0) {
            this.cursorX = 0; return;
          }
          break;
        case -4:
          if ((this.cursorX += step) > this.width - this.frameWidth + 1) {
            this.cursorX = (this.width - this.frameWidth + 1); return;
          }
          break;
        default:
          return;
        }
        break;
      }
      case 4:
      case 12:
        switch (key)
        {
        case 49:
          handleKey(-1);
          key = -3;
          continue;
        case 51:
          handleKey(-1);
          key = -4;
          continue;
        case 55:
          handleKey(-2);
          key = -3;
          continue;
        case 57:
          handleKey(-2);
          key = -4;
          continue;
        case -1:
          if ((this.imageY -= 3) < 0) {
            this.imageY = 0; return;
          }
          break;
        case -2:
          if ((this.imageY += 3) > this.height - 10) {
            this.imageY = (this.height - 10); return;
          }
          break;
        case -3:
          // The rod may go 16 pixels past the left edge, so its tip at imageX + 16 can reach x 0.
          if ((this.imageX -= 3) < -16) {
            this.imageX = -16; return;
          }
          break;
        case -4:
          if ((this.imageX += 3) > this.width - this.rodWidth) {
            this.imageX = (this.width - this.rodWidth); return;
          }
          break;
        case -5:
          // In state 4, fire starts the power bar if worms remain, possibly using one up; in state
          // 12 it strikes.
          if (gameState == 4) {
            if (FishPondMidlet.wormCount > 0)
            {
              FishPondMidlet.wormCount -= GameData.randomIndex(2);
              this.swingDown = true;
              this.powerLevel = 0;
              gameState = 10;
            }
            else
            {
              GameScreen.instance.showMessage("Kurcze, skończyły mi się już przynęty. Muszę kupić nowe w sklepie.\nIść do sklepu?", new String[] { "Do sklepu", "Anuluj" }, false);
            }

            return;
          }

          // Strike: the first non-shaking creature under the 3 by 3 hook area is hooked; if none
          // is hit, the state returns to 4.
          gameState = 4;
          for (int i = 0; i < Creature.instances.size(); i++)
          {
            Creature creature;
            if ((!(creature = (Creature)Creature.instances.elementAt(i)).shaking) && (GameData.rectsOverlap((int)creature.posX + 35, (int)creature.posY + 36, creature.width, creature.height, (int)this.fishX, (int)this.fishY, 3, 3)))
            {
              creature.spinning = true;
              this.currentFish = creature;
              gameState = 13;
              this.sliderX = (this.width >> 1);
              this.frameCounter = -1;
              // Fight length grows with energy: e.g. energy 500000 gives (5000 + 2500) / 100 = 75
              // ticks, or 7.5 seconds at 100 ms per tick.
              this.targetTicks = ((5000 + creature.getEnergy() / 200) / 100);

              // The turbo rod makes pulls less frequent and weaker. Without it, a fish above
              // 800000 energy pulls harder, with wobbleRange 7.
              this.frameStep = (FishPondMidlet.hasTurboRod ? 12 + GameData.randomIndex(6) : 8 + GameData.randomIndex(5));

              this.wobbleRange = (FishPondMidlet.hasTurboRod ? 3 : 4);
              if (FishPondMidlet.hasTurboRod) break;
              if (creature.getEnergy() > 800000)
                this.wobbleRange += 3; break;
            }
          }

          return;
        default:
          return;
        }
        break;
      case 10:
        if (key == -5) {
          // The hook starts at the rod tip on the bottom edge and aims at a target 3 pixels above
          // the rod per power unit, with a random horizontal spread that is narrower with the
          // turbo rod.
          this.fishX = (this.imageX + 16);
          this.fishY = this.height;
          this.targetX = (FishPondMidlet.hasTurboRod ? (int)this.fishX - 21 + GameData.randomIndex(43) : (int)this.fishX - 43 + GameData.randomIndex(86));

          this.targetY = (this.imageY - this.powerLevel * 3);
          // Example: tip x 100, bottom y 320, target (120, 200) give slope (100 - 120) / (320 -
          // 200) = -1/6. Paint's fishX = slope * (fishY - 200) + 120 then runs from 100 to 120.
          this.fishSlope = ((this.fishX - this.targetX) / (this.fishY - this.targetY));

          gameState = 11;
        }
        break;
      case 2:
        this.effectsLayer.handleKey(key);
        break;
      case 7:
        // Only key -202 leaves the state-7 dialog here; its buttons go through handleAction.
        if (key == -202) {
          gameState = FishRaceCanvas.previousState;
          GameScreen.instance.closeDialog();
        }
        break;
      case 3:
      case 6:
        ((Creature)Creature.instances.elementAt(selectedIndex)).handleKey(key);

        break;
      case 8:
      case 9:
        switch (key)
        {
        case -5:
          // In state 8, fire takes control of the selected creature and stops it; in state 9 it
          // resets the sub-state and loads screen 4 instead.
          if (gameState == 8)
          {
            gameState = 3;
            ((Creature)Creature.instances.elementAt(selectedIndex)).stopped = true;
            return;
          }
          FishPondMidlet.resetSubState();
          FishPondMidlet.instance.startLoading(4);
          break;
        case -4:
        case -2:
          // Selection wraps around at both ends.
          if (++FishRaceCanvas.selectedIndex >= Creature.instances.size()) {
            FishRaceCanvas.selectedIndex = 0; return;
          }
          break;
        case -3:
        case -1:
          if (--FishRaceCanvas.selectedIndex < 0) {
            FishRaceCanvas.selectedIndex = Creature.instances.size() - 1; return;
          }
          break;
        default:
          break;
        }
        break;
      case 13:
        switch (key)
        {
        // Each press changes the pull by 1 to counter the fish.
        case -3:
          this.sliderStep -= 1; break;
        case -4:
          this.sliderStep += 1;
        }

        break;
      case 5:
        switch (key)
        {
        case 49:
          handleKey(-1);
          key = -3;
          continue;
        case 51:
          handleKey(-1);
          key = -4;
          continue;
        case 55:
          handleKey(-2);
          key = -3;
          continue;
        case 57:
          handleKey(-2);
          key = -4;
          continue;
        case -1:
          // Not clamped here; paint's next 100 ms step brings the viewfinder back on screen.
          this.imageY -= 3;
          return;
        case -2:
          this.imageY += 3;
          return;
        case -3:
          this.imageX -= 3;
          return;
        case -4:
          this.imageX += 3;
          return;
        case -5:
        {
          // state 14 paints the scene without the viewfinder; the photo is the viewfinder's square of it
          // (MicroEmulator's drawRGB honours neither the translation nor the clip of a smaller image)
          Image scene = Image.createImage(this.width, this.height);
          gameState = 14;
          GameScreen.instance.paintScreen(scene.getGraphics());
          gameState = 5;
          // Clamping keeps the square inside the captured image even if the viewfinder has moved
          // past an edge.
          FishRaceCanvas.photoImage = Image.createImage(scene, Math.max(0, Math.min(this.imageX, this.width - FishRaceCanvas.photoSize)), Math.max(0, Math.min(this.imageY, this.height - FishRaceCanvas.photoSize)), FishRaceCanvas.photoSize, FishRaceCanvas.photoSize, 0);
          System.gc();
          FishPondMidlet.photoCount += 1;

          ImageView photoView = new ImageView(FishRaceCanvas.photoImage);
          photoView.align = 1;

          // Adds a random bonus, larger with the pro camera, to the score from the last painted
          // frame.
          FishRaceCanvas.photoScore += (FishPondMidlet.hasProCamera ? GameData.randomIndex(500) : GameData.randomIndex(250));

          if ((FishRaceCanvas.photoScore > 1000) && (FishPondMidlet.currentLevel == 2)) {
            AchievementGrid.cells[2][3].unlocked = true;
          }
          if ((FishRaceCanvas.photoScore > 2000) && (FishPondMidlet.currentLevel == 4)) {
            AchievementGrid.cells[4][1].unlocked = true;
          }
          if ((FishRaceCanvas.photoScore > 3000) && (FishPondMidlet.currentLevel == 6)) {
            AchievementGrid.cells[6][3].unlocked = true;
          }
          // The photo dialog's buttons return through handleAction in state 5.
          GameScreen.instance.showDialog(new Widget[] { photoView, new TextBlock(new StringBuffer("Oto Twoje zdjęcie!. Zdjęcie uzyskało ").append(FishRaceCanvas.photoScore).append(" punktów. Jeżeli chcesz zapisać zjęcie w albumie wybierz \"Do albumu\".").toString(), GameScreen.panelWidth, BitmapFont.normalFont) }, new String[] { "Anuluj", "Do albumu" }, false);
          break;
        }
        default:
          break;
        }
        break;
      default:
        break;
      }

      return;
    }
    while (true);
  }

  /**
   * Adds 512 to each wave cell in a square of side 2 * rippleRadius, from -radius to radius - 1
   * around the point; e.g. (25,125) covers columns 23 to 26 and rows 123 to 126. Border cells and
   * cells already at 2048 or more are left alone. Without the ripple effect nothing happens.
   */
  public final void addRipple(int rippleX, int rippleY)
  {
    if (!Config.rippleEffect) {
      return;
    }
    for (int i = rippleY - this.rippleRadius; i < rippleY + this.rippleRadius; i++)
      for (int j = rippleX - this.rippleRadius; j < rippleX + this.rippleRadius; j++)
      {
        int k = j + i * 173;
        if ((j > 0) && (j < 172) && (i > 0) && (i < 250) && (this.waveBuffers[this.waveCurrent][k] < 2048)) {
          this.waveBuffers[this.waveCurrent][k] += 512;
        }
      }
  }

  /**
   * Frees the buffers and images, cancels the race timer and releases the effects layer. With
   * keepSnapshot and scanlines, it returns a copy of the screen: the background with the last
   * frame pasted at (35,36) and every other pixel, in a checkerboard, overwritten. Without
   * scanlines, it returns the background if keepSnapshot is set and null otherwise; with scanlines
   * but no keepSnapshot, it returns null.
   */
  public final synchronized Image releaseResources(boolean keepSnapshot)
  {
    Image image = null;

    // Leaving the screen always clears the rival pond flag.
    Aquarium.rivalPondLoaded = false;

    if (keepSnapshot)
    {
      if (Config.scanlines)
      {
        int[] pixels = new int[this.width * GameScreen.screenHeight];
        this.backgroundImage.getRGB(pixels, 0, this.width, 0, 0, this.width, this.height);
        this.backgroundImage = null;
        GameData.drawPixels(this.frameBuffer, 0, 173, 251, pixels, 35, 36, this.width, 173, false);

        // darken every other pixel
        for (int i = 0; i < GameScreen.screenHeight; i++)
          for (int j = i % 2; j < GameScreen.screenWidth; j += 2)
          {pixels[(j + i * this.width)] = (int)4278190080L;
          }
        image = Image.createRGBImage(pixels, this.width, this.height, false);
      }
    }
    else this.backgroundImage = null;
    this.rippleBuffer = null;
    this.frameBuffer = null;
    this.backBuffer = null;
    this.cameraFrame = null;
    FishRaceCanvas.resultImage = null;
    FishRaceCanvas.photoImage = null;
    this.waveNoise = null;
    this.waveBuffers = null;
    FishRaceCanvas.spriteSheet = null;
    this.rodImage = null;

    if (FishRaceCanvas.gameTimer != null)
      FishRaceCanvas.gameTimer.cancel();
    FishRaceCanvas.gameTimer = null;

    if (this.effectsLayer != null) {
      this.effectsLayer.releaseFrames();
      this.effectsLayer = null;
    }
    System.gc();
    if (Config.scanlines) {
      return image;
    }
    return this.backgroundImage;
  }
}
