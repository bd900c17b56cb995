/*
 * A rounded panel that shows a column of child widgets in a clipped, scrollable viewport, with an
 * optional row of selectable labels below it and an optional animated bar below that. setHeight
 * sizes the viewport from the requested height, and paint lays out and draws the children at
 * scrollOffset on every frame. Keys and pointer drags move the offset. Key scrolling is animated
 * over several paints and locks GameScreen input until it ends. Choosing a label sends 1000 plus
 * its index to the midlet's handleAlertAction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import pl.calmetix.rybka.FishPondMidlet;

public final class ScrollPanel extends Widget
{
	/**
	 * Zero or negative; paint and handlePointer keep it between -(contentHeight - viewportHeight)
	 * and 0.
	 */
	int scrollOffset;

	/**
	 * Static, so a scroll started on one panel is stepped by whichever panel paints next.
	 */
	private static int scrollDirection; // 0 - brak, 1 - w gore, 2 - w dol

	private int selected = 0; // zaznaczony element z 'labels'
	private int viewportHeight;
	private int labelRowHeight;
	private int margin;
	private int labelBaseline;
	private int contentHeight;
	private int innerWidth;
	private int pulse;
	private int buttonWidth;
	private int buttonOffset;

	private Widget[] children;

	private String[] labels;

	private int[] labelWidths;

	private ScrollArrows arrows;

	private boolean showButton;

	private boolean pulseUp;

	/**
	 * Frames left in the current key scroll; each frame moves 12 px.
	 */
	private int scrollSteps;

	public ScrollPanel( int width, int height, Widget[] children, String[] labels, boolean showButton )
	{
		super( ( GameScreen.screenWidth - width ) >> 1, 0, width, height );

		this.showButton = showButton;

		this.labels = labels;

        this.labelRowHeight = BitmapFont.normalFont.getGlyphHeight() + 5 + 5;
        // Vertical text offset that centres a glyph in the label row; it is 5 px with these
        // paddings.
        this.labelBaseline = ( this.labelRowHeight - BitmapFont.normalFont.getGlyphHeight() ) >> 1;

		this.children = children;

		this.margin = 5;
        this.innerWidth = width - ( this.margin << 1 );

		// Must run before the arrows are placed, because their posY depends on viewportHeight.
		this.setHeight( height );

		if ( this.labels != null )
		{
			this.labelWidths = new int[this.labels.length];

            for ( int i = 0; i < this.labelWidths.length; i++ )
            {
                this.labelWidths[i] = BitmapFont.normalFont.getStringWidth( this.labels[i] );
            }

            if ( this.labels.length > 1 )
            {
                // Arrows are made only when there is more than one label to cycle through.
                arrows = new ScrollArrows( true );
                this.arrows.posY = this.margin + this.viewportHeight + 3 + ( ( this.labelRowHeight - this.arrows.height ) >> 1 );

                this.updateArrows();
            }
		}

        this.buttonWidth = this.width / 3;
        // Centres the bar within the width less both margins.
        this.buttonOffset = ( this.width - this.buttonWidth - ( this.margin << 1 ) ) >> 1;
	}

	/**
	 * Needs a labels array, since updateArrows reads its length.
	 */
	public final void setSelected( int selected )
	{
		this.selected = selected;
        this.updateArrows();
	}

	public synchronized final void setHeight( int height )
	{
        this.contentHeight = 0;

        for ( int i = 0; i < this.children.length; i++ )
        {
            this.contentHeight += this.children[i].height;
        }

        this.height = height;
        // Example: height 200, glyph height 10 (label row 20), with labels and the bar present,
        // gives 200 - 10 - 26 - 16 = 148. If the children total 100 px, the panel then shrinks by
        // 48 to 152 and the viewport shrinks to 100.
        this.viewportHeight = this.height - ( this.margin << 1 ) - ( this.labels == null ? 0 : this.labelRowHeight + 6 ) - ( this.showButton ? 16 : 0 );

        // dopasuj wysokosc do dostepnej przestrzeni (gdy zawartosc jest za mala)
        if ( this.contentHeight < this.viewportHeight )
        {
            this.height -= this.viewportHeight - this.contentHeight;
            this.viewportHeight -= this.viewportHeight - this.contentHeight;
        }
	}

	public synchronized final Widget getChild( int index )
	{
		return this.children[index];
	}

	private final void updateArrows()
	{
		if ( this.labels.length > 1 )
		{
            // The arrow bounds sit 12 px outside each side of the selected label, which paint
            // centres in the panel.
            this.arrows.setBounds( ( ( this.width - this.labelWidths[this.selected] ) >> 1 ) - 12, ( ( this.width + this.labelWidths[this.selected] ) >> 1 ) + 12 );
		}
	}

	public final void handleKey( int keyCode )
	{
		switch ( keyCode )
		{
			case -5:
			{
				// The select key passes the chosen label as 1000 + index; with no labels, selected
				// stays 0 and 1000 is sent.
				FishPondMidlet.instance.handleAlertAction( 1000 + this.selected );

				break;
			}
			case -4:
			{
				// Right and left cycle the selection with wrap; without labels they do nothing.
				if ( this.labels != null )
				{
					if ( ++this.selected > this.labels.length - 1 )
					{
						this.selected = 0;
					}

					updateArrows();

					return;
				}
				break;
			}
			case -3:
			{
				if ( this.labels != null )
				{
					if ( --this.selected < 0 )
					{
						this.selected = this.labels.length - 1;
					}

					updateArrows();

					return;
				}
				break;
			}
			case -2:
			{
				// Starts a scroll of up to 5 frames of 12 px, only when the content overflows and
				// is not already at the end. Input stays locked until paint finishes the scroll.
				if ( this.contentHeight > this.viewportHeight && this.scrollOffset > -( this.contentHeight ) + this.viewportHeight )
				{
					// panel nie musi byc rozwijalny
					scrollDirection = 2;
					this.scrollSteps = 5;

					GameScreen.inputLocked = true;

					break;
				}
				break;
			}
			case -1:
			{
				if ( this.contentHeight > this.viewportHeight && this.scrollOffset < 0 )
				{
					// panel nie musi byc rozwijalny
					scrollDirection = 1;
					this.scrollSteps = 5;

					GameScreen.inputLocked = true;

					break;
				}
				break;
			}
		}
	}

	public synchronized final void paint( Graphics gg )
	{
		// obsluga przewijania kursorem
		switch ( scrollDirection )
		{
			case 1:
			{
                // Each frame moves 12 px and counts down one step. Reaching the top or bottom
                // clamps the offset and ends the scroll early, which unlocks input.
                this.scrollOffset += 12;

                this.scrollSteps--;

                if ( this.scrollOffset >= 0 )
                {
                    this.scrollOffset = 0;
                    this.scrollSteps = 0;
                }

                if ( this.scrollSteps == 0 )
                {
                    scrollDirection = 0;

                    GameScreen.inputLocked = false;
                }

				break;
			}
			case 2:
			{
                this.scrollOffset -= 12;

                this.scrollSteps--;

                if ( this.scrollOffset <= -( this.contentHeight ) + this.viewportHeight )
                {
                    this.scrollOffset = -( this.contentHeight ) + this.viewportHeight;
                    this.scrollSteps = 0;
                }

                if ( this.scrollSteps == 0 )
                {
                    scrollDirection = 0;

                    GameScreen.inputLocked = false;
                }

				break;
			}
		}

		// cien(zaokraglenie)
		gg.setColor( 2099 );
        gg.fillRoundRect( 3, 3, this.width, this.height, 10, 10 );

		// prostokat(zaokraglenie)
		gg.setColor( 16777215 );
        gg.fillRoundRect( 0, 0, this.width, this.height, 10, 10 );

		gg.setColor( 26775 );
        gg.fillRoundRect( 1, 1, this.width - 2, this.height - 2, 9, 9 );

		// Children draw only inside the viewport, inset by the margin.
		gg.setClip( this.margin, this.margin, this.innerWidth, this.viewportHeight );

		int rowOffset = this.scrollOffset + this.margin;

		// Children are stacked top down from scrollOffset on every frame, so their posY is owned
		// here and any posY set elsewhere is overwritten.
		for ( int i = 0; i < children.length; i++ )
		{
			children[i].posY = rowOffset;
			rowOffset += children[i].height;

			if ( children[i].posX + children[i].height <= 0 && children[i].posX >= this.viewportHeight )
			{
				continue;
			}

			// Align 0 places a child at the left, 1 centres it and 2 places it at the right within
			// innerWidth; any other value keeps the child's own posX.
			switch ( children[i].align )
			{
				case 0:
				{
					children[i].posX = this.margin; // posX = 5

					break;
				}
				case 1:
				{
					children[i].posX = this.margin + ( ( this.innerWidth - children[i].width ) >> 1 );

					break;
				}
				case 2:
				{
					children[i].posX = this.margin + ( this.innerWidth - children[i].width );

					break;
				}
			}

			children[i].paintTranslated( gg );
		}

		// suma wysokosci calej zawartosci
		this.contentHeight = ( rowOffset - this.scrollOffset ) - this.margin;

		// contentHeight has just been recomputed from the children's current heights, so a change
		// in child size takes effect here. The clip is then widened to the whole screen, offset by
		// -posX and -posY because drawing is relative to the panel.
		gg.setClip( -posX, -posY, GameScreen.screenWidth, GameScreen.screenHeight );

		// The scroll bar appears only when the content overflows the viewport.
		if ( this.contentHeight > this.viewportHeight )
		{
            GameData.drawScrollBar( gg, this.contentHeight, this.viewportHeight, this.scrollOffset, this.width - ( this.margin << 1 ) + 2, this.margin );
		}

		if ( this.labels != null )
		{
			// labels
			int rectX = ( ( this.width - this.labelWidths[this.selected] ) >> 1 ) - 10;

			// bialy prostokat
			gg.setColor( 16777215 );
            // The label box has a 1 px outline and 10 px of padding on each side of the text, and
            // is drawn 3 px below the viewport.
            gg.fillRoundRect( rectX, this.margin + this.viewportHeight + 3, this.labelWidths[this.selected] + 20, this.labelRowHeight, 6, 6 );

			// niebieski prostokat
			gg.setColor( 6407679 );
            gg.fillRoundRect( rectX + 1, this.margin + this.viewportHeight + 4, this.labelWidths[this.selected] + 18, this.labelRowHeight - 2, 6, 6 );

            BitmapFont.normalFont.drawString( gg, labels[selected], rectX + 10, this.margin + this.viewportHeight + 3 + this.labelBaseline );

			if ( this.labels.length > 1 )
			{
				this.arrows.paintTranslated( gg );
			}
		}

		if ( this.showButton )
		{
			if ( this.pulseUp )
			{
                // pulse bounces between 0 and buttonWidth - 25, sliding a 25 px block back and
                // forth across the bar.
                if ( ++this.pulse >= ( this.buttonWidth - 25 ) )
				{
					this.pulseUp = false;
				}
			}
			else
			{
                if ( --this.pulse <= 0 )
				{
					this.pulseUp = true;
				}
			}

			// The bar sits 5 px below the viewport, or below the label row when labels are shown.
			rowOffset = this.margin + this.viewportHeight + ( this.labels != null ? this.labelRowHeight : 0 ) + 5;

			gg.setColor( 2099 );
            gg.fillRoundRect( this.margin + this.buttonOffset + 2, rowOffset + 2, this.buttonWidth, 10, 6, 6 );

			gg.setColor( 8632581 );
            gg.fillRoundRect( this.margin + this.buttonOffset, rowOffset, this.buttonWidth, 10, 6, 6 );

			gg.setColor( 11992832 );
            gg.fillRoundRect( this.margin + this.pulse + this.buttonOffset, rowOffset, 25, 10, 6, 6 );
		}
	}

	/**
	 * Releases every child before dropping the arrays, so the panel cannot be painted afterwards.
	 * System.gc only asks the VM to collect.
	 */
	public final void release()
	{
		for ( int i = 0; i < this.children.length; i++ )
		{
			this.children[i].release();
		}

		this.children = null;
		this.labels = null;
		this.labelWidths = null;

		if ( arrows != null )
		{
			arrows.release();
			arrows = null;
		}

		System.gc();
	}

	/**
	 * A press is turned into key codes through GameScreen.instance.keyPressed, so taps take the
	 * same path as keys; any other pointer state scrolls.
	 */
	public final void handlePointer( int pointerState, int pointerX, int pointerY, int pointerX2, int pointerY2 )
	{
		switch ( pointerState )
		{
			case 0:
			{
				int relativeX = pointerX - this.posX;
				int relativeY = pointerY - this.posY;

				if ( this.labels != null && this.labels.length != 0 )
				{
					// The tap band extends 8 px above the label box and 12 px below it, which
					// gives a larger target than the drawn box.
					if ( relativeY > this.margin + this.viewportHeight - 5 && relativeY < this.margin + this.viewportHeight + this.labelRowHeight + 15 )
					{
						// labels
						if ( this.labels.length == 1 )
						{
							GameScreen.instance.keyPressed( -5 );

							return;
						}

						// A tap within 13 px of the selected label selects it; taps further left
						// or right step the selection like the arrow keys.
						if ( relativeX > 0 && relativeX < this.width )
						{
							// obsluga 'labels'
							int rectX = ( this.width - this.labelWidths[this.selected] ) >> 1;

							// kliknieto zaznaczony element (przekazywany dalej)
							if ( relativeX >= rectX - 13 && relativeX <= rectX + 13 + this.labelWidths[this.selected] )
							{
								GameScreen.instance.keyPressed( -5 );

								return;
							}
							else if ( relativeX < rectX - 13 && this.labels.length > 1 )
							{
								GameScreen.instance.keyPressed( -3 );

								return;
							}
							else if ( relativeX > rectX + 13 + this.labelWidths[this.selected] && this.labels.length > 1 )
							{
								GameScreen.instance.keyPressed( -4 );

								return;
							}

							return;
						}
					}

					break;
				}

				return;
			}
			default:
			{
				// Shifts the offset by pointerY2 and clamps it. The lower clamp is applied last,
				// so when the content fits it sets the offset to -(contentHeight) +
				// viewportHeight, which is 0 when the two are equal.
				this.scrollOffset += pointerY2;

				// panelu przeciagnieto w dol
				if ( this.scrollOffset >= 0 )
				{
					this.scrollOffset = 0;
				}

				// panelu przeciagnieto w gore
				if ( this.scrollOffset <= -( this.contentHeight ) + this.viewportHeight )
				{
					this.scrollOffset = -( this.contentHeight ) + this.viewportHeight;
				}

				break;
			}
		}
	}
}
