/*
 * Draws eight dots in a ring, centred horizontally near the bottom of the screen, and on each
 * paint rotates their colours through an eight-entry palette.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingSpinner extends Widget
{
	private static int size = 7;
	private static int[] palette = new int[] { 601389, 1135957, 1470576, 1804681, 2205864, 2539969, 2874331, 3007973 };
	private static int phase = 0;

	public LoadingSpinner()
	{
		// posY is 3 * size above the bottom, which is 21 px with size 7.
		super( GameScreen.screenWidth >> 1, GameScreen.screenHeight - 3 * size, 0, 0 );
	}

	public final void paint( Graphics gg )
	{
		// phase grows by 5 per paint and resets at 80, so phase / 10 steps on every second paint.
		// phase is static, so all spinners share it and advance it.
		if ( ( phase = ( phase += 5 ) ) == 10 * palette.length )
		{
			phase = 0;
		}

		// Dot k uses palette[(phase / 10 + k) % 8]; with phase 15 the first dot gets entry 2 and
		// the last wraps to entry 1. Dots sit 1.5 * size out on the axes and size out on the
		// diagonals.
		gg.setColor( palette[( ( phase / 10 ) + 1 ) % palette.length ] );
		gg.fillRoundRect( 0, -( size ) - ( size >> 1 ), size, size, size, size );

		gg.setColor( palette[( ( phase / 10 ) + 2 ) % palette.length ] );
		gg.fillRoundRect( size, -( size ), size, size, size, size );

		gg.setColor( palette[( ( phase / 10 ) + 3 ) % palette.length ] );
		gg.fillRoundRect( size + ( size >> 1 ), 0, size, size, size, size );

		gg.setColor( palette[( ( phase / 10 ) + 4 ) % palette.length ] );
		gg.fillRoundRect( size, size, size, size, size, size );

		gg.setColor( palette[( ( phase / 10 ) + 5 ) % palette.length ] );
		gg.fillRoundRect( 0, size + ( size >> 1 ), size, size, size, size );

		gg.setColor( palette[( ( phase / 10 ) + 6 ) % palette.length ] );
		gg.fillRoundRect( -( size ), size, size, size, size, size );

		gg.setColor( palette[( ( phase / 10 ) + 7 ) % palette.length ] );
		gg.fillRoundRect( -( size ) - ( size >> 1 ), 0, size, size, size, size );

		gg.setColor( palette[( ( phase / 10 ) + 8 ) % palette.length ] );
		gg.fillRoundRect( -( size ), -( size ), size, size, size, size );
	}
}
