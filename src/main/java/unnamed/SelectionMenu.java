/*
 * A popup list of GameData.editMenu entries, sized to its widest entry and placed beside the
 * owning Aquarium's anchor. The selection lives in the static Aquarium.selectedIndex, shared with
 * the Aquarium. Keys move the selection with wrap; a tap picks a row, and a second tap on the
 * selected row is sent as the select key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SelectionMenu extends Widget
{
	int[] itemWidths;

	private final Aquarium owner;
    private int highlightX;
	private int highlightWidth;
	private int padding;
    private int cornerRadius;

	public SelectionMenu( Aquarium owner )
	{
		super();

		this.owner = owner;

        this.padding = 12;
		// The width starts at the widest entry, then gains 4 px on each side plus padding.
		this.itemWidths = new int[GameData.editMenu.length];

		for ( int i = 0; i < GameData.editMenu.length; i++ )
		{
			this.itemWidths[i] = BitmapFont.smallFont.getStringWidth( GameData.editMenu[i] );

            if ( this.width < this.itemWidths[i] )
            {
                this.width = this.itemWidths[i];
            }
		}

        this.width += 4 + 4 + this.padding;
		// Each row is glyph height + 6, with 1 px between rows and 3 px at top and bottom. Three
		// entries with glyph 8 give 6 + 42 + 2 = 50, and a corner radius of 12.
		this.height = 3 + 3 + GameData.editMenu.length * ( BitmapFont.smallFont.getGlyphHeight() + 6 ) + GameData.editMenu.length - 1;

        this.highlightX = 1 + (this.padding >> 2);
        this.highlightWidth = this.width - 2 - (this.padding >> 1);

        // owner.anchor must be a Collectible for posX to be read. The menu opens to the right of
        // the anchor when the anchor's centre is left of the screen centre, otherwise to its left.
        // The same test on the vertical centre aligns the menu with the anchor's top or bottom.
        if ( ( ( Collectible )owner.anchor ).posX + ( owner.anchor.width >> 1 ) < GameScreen.screenWidth >> 1 )
            this.posX = ( ( Collectible )owner.anchor ).posX + owner.anchor.width + 1;
        else
            this.posX = ( ( Collectible )owner.anchor ).posX - this.width - 1;

        if ( owner.anchor.posY + ( owner.anchor.height >> 1 ) < GameScreen.screenHeight >> 1 )
            this.posY = owner.anchor.posY;
        else
            this.posY = owner.anchor.posY + owner.anchor.height - this.height;

        this.cornerRadius = this.height >> 2;
	}

	public final void handlePointer( int pointerState, int pointerX, int pointerY, int pointerX2, int pointerY2 )
	{
		int relativeX = pointerX - this.posX;
		int relativeY = pointerY - this.posY;

		switch ( pointerState )
		{
			case 0:
			{
				if ( relativeX >= 0 && relativeX <= this.width && relativeY > 0 && relativeY <= this.height )
				{
					// Rows use owner.itemHeight + 6 plus a 1 px gap, so the stride after the 3 px
					// top margin is itemHeight + 7. For example, with itemHeight 8 a tap at y 40
					// gives (40 - 3) / 15 = 2.
					int selectedIndex = ( relativeY - ( 3 ) ) / ( this.owner.itemHeight + 7 );

					if ( selectedIndex >= 0 && selectedIndex < GameData.editMenu.length )
					{
						if ( Aquarium.selectedIndex == selectedIndex )
						{
							// ponowne klikniecie zaznaczonej pozycji = klawisz wyboru
							GameScreen.instance.keyPressed( -5 );
						}
						else
						{
							Aquarium.selectedIndex = selectedIndex;
						}
					}
				}

				break;
			}
		}
	}

	public final void handleKey( int keyCode )
	{
		switch ( keyCode )
		{
			case -1:
			{
				if ( --Aquarium.selectedIndex < 0 )
				{
					Aquarium.selectedIndex = GameData.editMenu.length - 1;
				}

				break;
			}
			case -2:
			{
				if ( ++Aquarium.selectedIndex >= GameData.editMenu.length )
				{
					Aquarium.selectedIndex = 0;
				}

				break;
			}
		}
	}

	public final void paint( Graphics gg )
	{
		gg.setColor( 2099 );
        gg.fillRoundRect( 3, 3, this.width, this.height, this.cornerRadius, this.cornerRadius );

		gg.setColor( 16777215 );
        gg.fillRoundRect( 0, 0, this.width, this.height, this.cornerRadius, this.cornerRadius );

		gg.setColor( 26533 );
        gg.fillRoundRect( 1, 1, this.width - 2, this.height - 2, this.cornerRadius, this.cornerRadius );

        gg.setColor( 6407679 );

        for ( int i = 0; i < GameData.editMenu.length; i++ )
        {
            if ( i == Aquarium.selectedIndex )
            {
                // Row i starts at 3 + i * (itemHeight + 7), the same stride handlePointer divides
                // by. The text sits 3 px lower and is centred across the menu width.
                gg.fillRoundRect( this.highlightX, 3 + i + i * ( this.owner.itemHeight + 6 ), this.highlightWidth, this.owner.itemHeight + 6, this.cornerRadius, this.cornerRadius );
            }

            BitmapFont.smallFont.drawString( gg, GameData.editMenu[i], this.width - this.itemWidths[i] >> 1, 3 + 3 + i + i * ( this.owner.itemHeight + 6 ) );
        }
	}

	public final void release()
	{
        this.itemWidths = null;
	}
}
