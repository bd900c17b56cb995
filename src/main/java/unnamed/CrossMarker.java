/*
 * Draws an eight-ray star in a random colour at a random spot near a base point. reset picks a new
 * spot and colour and sets the ray length to 0. paint draws each ray length pixels long, starting
 * 2 px from the centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CrossMarker extends Widget
{
	private int color;
	int baseX, baseY, offsetX, offsetY, length = 0;

	public CrossMarker( int baseX, int baseY, int offsetX, int offsetY )
	{
		super();

		this.baseX = baseX;
		this.baseY = baseY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		this.reset( this.baseX, this.baseY, this.offsetX, this.offsetY );

		// Set after reset, which zeroes length, so a new marker starts from GameData.randomIndex(
		// 25 ) while later resets start from 0.
		this.length = GameData.randomIndex( 25 );
	}

	public final void reset( int baseX, int baseY, int offsetX, int offsetY )
	{
		this.length = 0;
		this.posX = baseX + GameData.randomIndex( offsetX );
		this.posY = baseY + GameData.randomIndex( offsetY );
		this.color = GameData.randomIndex( 0x1000000 );
	}

	public final void paint( Graphics gg )
	{
		gg.setColor( this.color );

		gg.drawLine( 2, 0, 2 + this.length, 0 );
		gg.drawLine( 2, -2, this.length - 2, 2 - this.length );

		gg.drawLine( 0, -2, 0, -2 - this.length );
		gg.drawLine( -2, -2, 2 - this.length, 2 - this.length );

		gg.drawLine( -2, 0, -2 - this.length, 0 );
		gg.drawLine( -2, 2, 2 - this.length, this.length - 2 );

		gg.drawLine( 0, 2, 0, 2 + this.length );
		gg.drawLine( 2, 2, this.length - 2, this.length - 2 );
	}
}
