/*
 * Browses one entry at a time from one of five lists chosen by kind: 0 to 2 are priced lists from
 * GameData, 3 is one category of Collectible.catalog and 4 is the live Creature.instances. The
 * constructor and setMode build the header image, the arrow layout and a ScrollPanel, and refresh
 * fills that panel's children with the entry's image and text. handleKey moves the static selected
 * index with wraparound, or cycles modes 0 to 2 or the catalog category, and then calls refresh
 * again. selected, category, labelX, maxIndex and subIndex are static, so every instance shares
 * them and they keep their values between screens. paint draws everything around x zero as the
 * horizontal centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AquariumScreen extends Widget
{
    /**
     * The index is stored before refresh runs so the first entry shown is aSelected. subIndex is
     * reset to 0 whatever the mode is, and later mode cycling in handleKey counts from it.
     */
    public AquariumScreen(int mode, int aSelected)
    {
        AquariumScreen.selected = aSelected;
        AquariumScreen.subIndex = 0;
        kind = mode;
        // The circle image is loaded first because layout reads its width and height.
        circleImage = GameData.loadImage("cir");
        // The header must exist before layout runs, since layout reads background.getHeight() when
        // the background is shown.
        loadHeader();
        
        switch(mode)
        {
            case 4:
                // Fish mode has no status arrows and no header background, only the side arrows,
                // so its block above the menu is shorter.
                layout(false, showSide, false);
                // The panel height uses the height that layout just summed, so layout must run
                // first. The child order is fixed: showFishInfo casts child 0 to TextLabel, 1 and
                // 4 to TextBlock and 2 and 3 to ProgressBar.
                menu = new ScrollPanel(GameScreen.screenWidth * 90 / 100, GameScreen.screenHeight - 60 - height - 10,
                    new Widget[] {
                    new TextLabel("", BitmapFont.normalFont, 1),
                    new TextBlock("", GameScreen.panelWidth, BitmapFont.smallFont),
                    new ProgressBar("G\u0142\u00f3d: ", GameScreen.panelWidth, GameScreen.panelWidth >> 1),
                    new ProgressBar("Zdrowie: ", GameScreen.panelWidth, GameScreen.panelWidth >> 1),
                    new TextBlock("", GameScreen.panelWidth, BitmapFont.smallFont)
                    }, null, false);
                break;
                
            default:
                // At construction the three flags still hold their true initial values, so the
                // default layout shows the status arrows, the background and the side arrows.
                layout(showStatus, showSide, showBackground);
                // Both children are TextLabels because showInfo casts children 0 and 1 to that
                // type.
                menu = new ScrollPanel(GameScreen.screenWidth * 90 / 100, GameScreen.screenHeight - 60 - height - 10,
                    new Widget[] {
                        new TextLabel("", BitmapFont.normalFont, 1),
                        new TextLabel("", BitmapFont.smallFont, 0)
                    }, null, false);
                break;
        }

        refresh();
        // Screens under 210 pixels high, and 320 by 240, get a 1-pixel gap under the image block
        // instead of 5.
        if(GameScreen.screenHeight < 210 || (GameScreen.screenWidth == 320 && GameScreen.screenHeight == 240))
            menu.posY = 1 + height;
        else
            menu.posY = 5 + height;
        // Shifting left by half the screen width lines the panel up with the centred origin that
        // the HCENTER draws in paint use.
        menu.posX -= (GameScreen.screenWidth >> 1);
        updateMaxIndex();
    }

    // creates drawing components for the currently requested mode
    private synchronized void layout(boolean showStatusHeader, boolean showSide, boolean showStatusBackground)
    {
        // height starts at 2 and grows by each part that is drawn: the status arrows take twice
        // their height plus ScrollArrows.arrowGap, then the header background, then the circle.
        // For example, arrows 10 high, a gap of 4, a background of 20 and a circle of 60 give 2 +
        // 24 + 20 = 46 for iconY and 106 in total.
        showStatus = showStatusHeader;
        this.showSide = showSide;
        showBackground = showStatusBackground;
        height = 2;
        
        if(showStatus)
        {
            int offsetY;
            
            statusPanel = new ScrollArrows(false);
            // Centres the status arrows on x zero.
            statusPanel.posX = -(statusPanel.width >> 1);
            // When the header background is shown, the second bound moves down by its height so it
            // stays below the background.
            offsetY = (showBackground ? background.getHeight() : 0);
            statusPanel.setBounds(0, 2 + statusPanel.height + offsetY);
            height += (statusPanel.height << 1) + ScrollArrows.arrowGap;
            // The header background is drawn at topY in paint, just below the first row of the
            // status arrows.
            topY = 1 + statusPanel.height;
        }
        
        if(showBackground)
            height += background.getHeight();
        // iconY is the top of the circle, after everything stacked above it.
        iconY = height;
        
        if(this.showSide)
        {
            sidePanel = new ScrollArrows(true);
            // Centres the side arrows vertically on the circle.
            sidePanel.posY = height + ((circleImage.getHeight() - sidePanel.height) >> 1);
            // The bounds are set from half the circle width, one pixel past each side of the
            // circle.
            sidePanel.setBounds(-(circleImage.getWidth() >> 1) - 1, 1 + (circleImage.getWidth() >> 1));
        }
        height += circleImage.getHeight();
    }

    /**
     * Reads the static category and selected values, so it gives a valid entry only while selected
     * indexes the current catalog category.
     */
    public static Collectible currentItem()
    {
        return Collectible.catalog[category][selected];
    }
    
    /**
     * The position shown is pos over max + 1. Callers pass selected + 1 and length - 1, so the
     * third of five items reads 3/5. Only the two-label menu of modes 0 to 3 fits these casts.
     */
    public final void showInfo(String name, int price, int pos, int max)
    {
        ((TextLabel) menu.getChild(0)).setText(name + " (" + pos + "/" + (max + 1) + ")");
        ((TextLabel) menu.getChild(1)).setText("Cena: " + price);
    }

    /**
     * Needs the fish-mode menu layout. The weight is getEnergy() divided by 1000 with an integer
     * result. The fight block is shown only when at least one of the four counters is non-zero,
     * and the ranking only when style is positive. The bars take strength and stamina divided by
     * 1000, with negatives clamped to 0.
     */
    public final void showFishInfo()
    {
        Creature fish = (Creature) Creature.instances.elementAt(AquariumScreen.selected);
        ((TextLabel) menu.getChild(0)).setText(fish.name);
        ((TextBlock) menu.getChild(1)).setText("Gatunek: " + GameData.fishSpecies[fish.kind][0] +
                                               "\nWiek:  " + GameData.formatLongDuration(System.currentTimeMillis() - fish.spawnTime) +
                                               "\nWaga: " + (fish.getEnergy() / 1000) + " g." +
                                               (fish.missCount == 0 && fish.hitCount == 0 && fish.pendingKills == 0 && fish.pendingHits == 0 ? "\nRybka nie bra\u0142a udzia\u0142u w pojedynkach." : "\nPojedynki:\n-wygrane u siebie: " + fish.hitCount + "\n-przegrane u siebie: " + fish.missCount + "\n-wygrane na wyje\u017adzie: " + fish.pendingHits + "\n-przegrane na wyjed\u017aie: " + fish.pendingKills) +
                                               (fish.style <= 0 ? "" : "\nRanking: " + fish.style));
        ((ProgressBar) menu.getChild(2)).percent = Math.max(fish.getStrength() / 1000, 0);
        ((ProgressBar) menu.getChild(3)).percent = Math.max(fish.getStamina() / 1000, 0);
        ((TextBlock) menu.getChild(4)).setText(fish.shaking ? "\nZ\u0142e wie\u015bci. Rybka umar\u0142a :((\nWyczy\u015b\u0107 staw aby j\u0105 uprz\u0105tn\u0105\u0107." : (fish.paused ? "Ta rybka urodzi\u0142a si\u0119 w Moim Akwarium :)\n" : "") + GameData.fishSpecies[fish.kind][1]);
        // The text length changes with each fish, so the panel height is set again after the
        // children have new content.
        menu.setHeight(GameScreen.screenHeight - 60 - height - 10);
    }

    /**
     * maxIndex is the last valid index that handleKey wraps at. An empty list gives -1, and any
     * kind outside 0 to 4 leaves the old value in place.
     */
    private void updateMaxIndex()
    {
        switch(kind)
        {
            case 0:
                maxIndex = GameData.itemPrices.length - 1;
                break;
                
            case 1:
                maxIndex = GameData.foodItems.length - 1;
                break;

            case 2:
                maxIndex = GameData.equipmentItems.length - 1;
                break;

            case 3:
                maxIndex = Collectible.catalog[category].length - 1;
                break;
                
            case 4:
                maxIndex = Creature.instances.size() - 1;
                break;
        }
    }

    /**
     * Clearing itemImage forces modes 1 and 2 to reload their strip, because refresh loads it only
     * when it is null. Neither the layout nor the menu is rebuilt, so the new mode keeps the
     * panels already built.
     */
    public final synchronized void setMode(int aMode)
    {
        kind = aMode;
        selected = 0;
        itemImage = null;
        updateMaxIndex();
        loadHeader();
        refresh();
    }

    /**
     * No bounds check is made here, so the caller must pass an index within the current list.
     */
    public final synchronized void setIndex(int aIndex)
    {
        selected = aIndex;
        refresh();
    }
    
    /**
     * In this method labelX is the vertical offset at which paint draws the item image. Modes 0 to
     * 2 derive it from statusPanel.height, so they rely on a layout that built the status arrows.
     */
    public final void refresh()
    {
        switch(kind)
        {
            case 0:
                // Each fish species has its own tinted sprite, so it is reloaded on every change.
                // System.gc then reclaims the one it replaced.
                itemImage = ColorTint.tintImage(GameData.loadImage("f" + selected), GameData.fishTints[selected]);
                // Example: background 20, gap 4, arrows 10 high, circle 60 and image 40 give 20 +
                // 4 + 20 + 4 + 10 = 58.
                labelX = background.getHeight() + ScrollArrows.arrowGap + (statusPanel.height << 1) + 4 + ((circleImage.getHeight() - itemImage.getHeight()) >> 1);
                showInfo(GameData.fishSpecies[selected][0], GameData.itemPrices[selected], selected + 1, GameData.itemPrices.length - 1);
                System.gc();
                break;
                
            case 1:
                // Food and equipment share one strip image, so it is loaded once and paint cuts
                // out the selected column.
                if(itemImage == null)
                {
                    itemImage = GameData.loadImage("pl");
                    labelX = background.getHeight() + ScrollArrows.arrowGap + (statusPanel.height << 1) + 4 + ((circleImage.getHeight() - itemImage.getHeight()) >> 1);
                }
                showInfo(GameData.foodItems[selected][0], GameData.foodPrices[selected], selected + 1, GameData.foodItems.length - 1);
                break;

            case 2:
                if(itemImage == null)
                {
                    itemImage = GameData.loadImage("eq");
                    labelX = background.getHeight() + ScrollArrows.arrowGap + (statusPanel.height << 1) + 4 + ((circleImage.getHeight() - itemImage.getHeight()) >> 1);
                }
                showInfo(GameData.equipmentItems[selected][0], GameData.equipmentPrices[selected], selected + 1, GameData.equipmentItems.length - 1);
                break;

            case 3:
                // Catalog images are loaded lazily on first view. This one is then centred
                // horizontally, with a fixed vertical offset in place of the background height.
                if(Collectible.catalog[category][selected].image == null)
                    Collectible.catalog[category][selected].loadImage();
                Collectible.catalog[category][selected].posX = -(Collectible.catalog[category][selected].width >> 1);
                Collectible.catalog[category][selected].posY = (statusPanel.height << 1) + 3 + 10 + 30 + ((circleImage.getHeight() - Collectible.catalog[category][selected].height) >> 1);
                showInfo(currentItem().name, currentItem().price, selected + 1, Collectible.catalog[category].length - 1);
                break;

            case 4:
                Creature fish;
                
                // Every creature's frames are freed before the selected one is rescaled, so only
                // that one holds frame data.
                for(int i = 0; i < Creature.instances.size(); i++)
                    ((Creature) Creature.instances.elementAt(i)).freeFrames();
                System.gc();
                ((Creature) Creature.instances.elementAt(selected)).rescale();

                fish = (Creature) Creature.instances.elementAt(selected);
                // The image is built from the first frame's RGB data, with alpha processing on.
                itemImage = Image.createRGBImage(fish.frames[0], fish.width, fish.height, true);
                // There is no header in this mode, so the offset starts at 2 instead of at the
                // header stack.
                labelX = 2 + ((circleImage.getHeight() - itemImage.getHeight()) >> 1);
                // The panel is scrolled back to the top so the new fish's text starts at its
                // beginning.
                menu.scrollOffset = 0;
                showFishInfo();                
                // The shaking flag also chooses the death text in showFishInfo, and here it
                // changes the right soft key label.
                if(fish.shaking)
                    GameScreen.instance.setLabels("Wstecz", "Uratuj");
                else
                    GameScreen.instance.setLabels("Wstecz", "Wybierz");
                break;
        }
    }    

    /**
     * Kinds 0 and 4 share one title. Kind 3 uses the current category name, so this must run again
     * after the category changes.
     */
    private void loadHeader()
    {
        switch(kind)
        {
            case 0:
            case 4:
                background = GameData.createButton(2, "Rybki", BitmapFont.normalFont, 10, true);
                break;

            case 1:
                background = GameData.createButton(2, "Pokarm&Leki", BitmapFont.normalFont, 10, true);
                break;
                
            case 2:
                background = GameData.createButton(2, "Wyposa\u017cenie", BitmapFont.normalFont, 10, true);
                break;

            case 3:
                background = GameData.createButton(2, Collectible.categoryNames[category], BitmapFont.normalFont, 10, true);
                break;
        }
    }

    /**
     * Gives the second column of the selected row in modes 0 to 2, and null in any other mode.
     */
    public final String getTitle()
    {
        switch(kind)
        {
            case 0:
                return GameData.fishSpecies[selected][1];
                
            case 1:
                return GameData.foodItems[selected][1];

            case 2:
                return GameData.equipmentItems[selected][1];
        }
        return null;
    }

    /**
     * Gives the first column, the same name that showInfo displays, for modes 0 to 2, and null
     * otherwise.
     */
    public final String getName()
    {
        switch(kind)
        {
            case 0:
                return GameData.fishSpecies[selected][0];
                
            case 1:
                return GameData.foodItems[selected][0];

            case 2:
                return GameData.equipmentItems[selected][0];
        }
        return null;
    }

    /**
     * Gives 0 outside modes 0 to 2, so a zero price can also mean there is no priced list.
     */
    public final int getPrice()
    {
        switch(kind)
        {
            case 0:
                return GameData.itemPrices[selected];
                
            case 1:
                return GameData.foodPrices[selected];

            case 2:
                return GameData.equipmentPrices[selected];
        }
        return 0;
    }

    public final void handlePointer(int what, int x, int y, int eventX, int eventY)
    {
        // Events of type 0 go to the two arrow panels, with coordinates made relative to this
        // widget. All other events go to the menu with the coordinates unchanged.
        if(what == 0)
        {
            x -= posX;
            y -= posY;
            if(statusPanel != null)
                statusPanel.handlePointer(what, x, y, eventX, eventY);
            if(sidePanel != null)
                sidePanel.handlePointer(what, x, y, eventX, eventY);
        }
        else
        {
            if(menu != null)
                menu.handlePointer(what, x, y, eventX, eventY);
        }
    }

    // -4 and -3 step through the items, -1 and -2 switch the mode or category
    public final void handleKey(int key)
    {
        switch(key)
        {
            case -4:
                // Wraps at both ends. With maxIndex 4, going forward from 4 gives 0, and going
                // back from 0 gives 4.
                selected++;
                if(selected > maxIndex)
                    selected = 0;
                refresh();
                break;
                
            case -3:
                selected--;
                if(selected < 0)
                    selected = maxIndex;
                refresh();
                break;
                
            case -1:
                switch(kind)
                {
                    case 0:
                    case 1:
                    case 2:
                        // The next mode comes from subIndex, not from kind. Because the
                        // constructor resets subIndex to 0, a screen opened in mode 2 goes to mode
                        // 1 on its first press.
                        subIndex++;
                        if(subIndex >= 3)
                            subIndex = 0;
                        setMode(subIndex);
                        break;
                        
                    case 4:
                        // In fish mode these keys go to the scroll panel instead of changing the
                        // list.
                        menu.handleKey(key);
                        break;

                    default:
                        // Only kind 3 changes category. Any other kind here just goes back to the
                        // first entry and reloads.
                        selected = 0;
                        if(kind == 3)
                        {
                            category++;
                            // With 3 categories, going forward from 2 gives 0.
                            if(category > Collectible.catalog.length - 1)
                                category = 0;
                        }
                        updateMaxIndex();
                        loadHeader();
                        refresh();
                        break;
                }
                break;

            case -2:
                switch(kind)
                {
                    case 0:
                    case 1:
                    case 2:
                        subIndex--;
                        // Moving backward, the mode cycle wraps from 0 to 2.
                        if(subIndex < 0)
                            subIndex = 2;
                        setMode(subIndex);
                        break;

                    case 4:
                        menu.handleKey(key);
                        break;
                        
                    default:
                        selected = 0;
                        if(kind == 3)
                        {
                            category--;
                            // Moving backward from category 0 wraps to the last category.
                            if(category < 0)
                                category = Collectible.catalog.length - 1;
                        }
                        updateMaxIndex();
                        loadHeader();
                        refresh();
                        break;
                }
                break;
        }
    }

    /**
     * Releases every collectible in every category and every creature, not just the one on show.
     * menu becomes null, so the screen can't be painted or refreshed after this.
     */
    public final void release()
    {
        for(int i = 0; i < Collectible.catalog.length; i++)
            for(int j = 0; j < Collectible.catalog[i].length; j++)
                Collectible.catalog[i][j].release();
        for(int i = 0; i < Creature.instances.size(); i++)
            ((Creature) Creature.instances.elementAt(i)).release();
        itemImage = null;
        circleImage = null;
        background = null;
        menu.release();
        menu = null;
        if(sidePanel != null)
        {
            sidePanel.release();
            sidePanel = null;
        }
        if(statusPanel != null)
        {
            statusPanel.release();
            statusPanel = null;
        }
    }

    public final void paint(Graphics g)
    {
        if(showBackground)
            g.drawImage(background, 0, topY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(circleImage, 0, iconY, Graphics.TOP | Graphics.HCENTER);
        switch(kind)
        {
            case 0:
                // Draws the leftmost quarter of the sprite's width, with its top-left corner at x
                // -21 and y labelX. The translation is undone straight after.
                g.translate(-21, 0);
                g.drawRegion(itemImage, 0, 0, itemImage.getWidth() >> 2, itemImage.getHeight(), 0, 0, labelX, 20);
                g.translate(21, 0);
                break;
                
            case 1:
            case 2:
                g.translate(-21, 0);
                // Draws the 50-pixel column at selected * 50 of the shared strip, so the strip
                // needs at least 50 * (selected + 1) pixels of width.
                g.drawRegion(itemImage, selected * 50, 0, 50, itemImage.getHeight(), 0, 0, labelX, 20);
                g.translate(21, 0);
                break;
                
            case 3:
                Collectible.catalog[category][selected].paintTranslated(g);
                break;
                
            case 4:
                g.drawImage(itemImage, 0, labelX, Graphics.TOP | Graphics.HCENTER);
                break;
        }
        
        if(showSide)
            sidePanel.paintTranslated(g);

        if(showStatus)
            statusPanel.paintTranslated(g);
        
        menu.paintTranslated(g);

        // Sets the clip to the whole screen in device coordinates by undoing the current
        // translation, and sets the colour to white.
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0xFFFFFF);
    }
    
    /**
     * Values 0 to 4 choose the list, as set out in updateMaxIndex.
     */
    public int kind;
    private int topY;
    private int iconY;
    public static int selected;
    public static int category;
    /**
     * Despite its name, paint uses this as the vertical position of the item image.
     */
    private static int labelX;
    private static int maxIndex;
    private static int subIndex;
    private ScrollArrows sidePanel;
    private ScrollArrows statusPanel;
    private Image background;
    private Image circleImage;
    private Image itemImage = null;
    private ScrollPanel menu;
    /**
     * These flags are true until layout is called, and the constructor's default case passes them
     * back into layout.
     */
    private boolean showStatus = true;
    private boolean showSide = true;
    private boolean showBackground = true;
}
