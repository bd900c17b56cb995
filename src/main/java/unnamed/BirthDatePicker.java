/*
 * Lets the player enter a birth day, month and year and a gender on one panel, using keys or taps.
 * handleKey holds every value change, and handlePointer maps a tap either to a focus change or to
 * the same up and down key codes, so both paths share the wrap rules. Each value starts at -1 for
 * unset. isValidDate needs all four values and checks the day against the month, and
 * getBirthMillis turns the date into a timestamp. paint draws the fields from the same geometry
 * that handlePointer hit-tests, so the two must change together.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BirthDatePicker extends Widget
{
	/**
	 * focusIndex picks 0 day, 1 month, 2 year, 3 gender; pulse runs 0 to 3 and back to bob the
	 * focus arrows.
	 */
	private int day, month, year, gender, fieldWidth, fieldHeight, focusIndex, pulse;

	private String[] genderLabels;

	/**
	 * Four x,y pairs read at focusIndex << 1, giving the top-left of the upper arrow for the day,
	 * month, year and gender fields.
	 */
	private int[] arrowPositions;

	private boolean pulseUp;

	Image arrowImage;

	public BirthDatePicker()
	{
		super( 5, 0, GameScreen.screenWidth - 10, 0 );

		this.day = -1;
		this.month = -1;
		this.year = -1;
		this.gender = -1;

        this.genderLabels = new String[] { "Chłopak", "Dziewczyna" };
		this.pulseUp = true;

		this.arrowImage = GameData.loadImage( "arr" );

        // The height is four text-plus-arrow bands plus fixed padding. With glyph height 10 and
        // arrow height 5 this is 34 + 60 + 16 = 110, which posY below then centres in the screen
        // height less 30.
        this.height = 34;
        this.height += 4 * ( BitmapFont.normalFont.getGlyphHeight() + arrowImage.getHeight() );
        this.height += 16;

		// cetrowanie w pionie
		this.posY = ( GameScreen.screenHeight - 30 - this.height ) >> 1;

		// rozmiary pol
        this.fieldWidth = BitmapFont.normalFont.getStringWidth( "00" ) + 2;
        this.fieldHeight = BitmapFont.normalFont.getGlyphHeight() + 2;

		// strzalki (dla klawiatury)
		this.arrowPositions = new int[] {
			// pierwszy rzad
			21 + ( ( this.fieldWidth - arrowImage.getWidth() ) >> 1 ),
            22 + BitmapFont.normalFont.getGlyphHeight(),

			26 + this.fieldWidth + ( ( this.fieldWidth - arrowImage.getWidth() ) >> 1 ),
            22 + BitmapFont.normalFont.getGlyphHeight(),

			31 + ( this.fieldWidth << 1 ) + ( ( ( this.fieldWidth << 1 ) - arrowImage.getWidth() ) >> 1 ),
            22 + BitmapFont.normalFont.getGlyphHeight(),

			// drugi rzad
			( this.width >> 1 ) - ( arrowImage.getWidth() >> 1 ),
            19 + ( BitmapFont.normalFont.getGlyphHeight() << 1 ) + this.fieldHeight + ( arrowImage.getHeight() << 1 ) + 9
		};
	}

	/**
	 * True only for gender 0, the first label; an unset gender (-1) also gives false.
	 */
	public final boolean isBoy()
	{
		if ( this.gender == 0 )
		{
			return true;
		}

		return false;
	}

	/**
	 * Calendar months are zero-based, hence month - 1. Only the date fields are set, so the time
	 * of day comes from the clock at the getInstance call.
	 */
	public final long getBirthMillis()
	{
		Calendar calendar;

		( calendar = Calendar.getInstance() ).set( Calendar.DATE, this.day );
		calendar.set( Calendar.MONTH, this.month - 1 );
		calendar.set( Calendar.YEAR, this.year );

		return calendar.getTime().getTime();
	}

	/**
	 * Only a press (state 0) is handled. The first tap on a field only moves focus to it. A tap on
	 * the field that already has focus acts as up (-1) in its upper half and as down (-2) in its
	 * lower half, through handleKey.
	 */
	public final void handlePointer( int pointerState, int pointerX, int pointerY, int pointerX2, int pointerY2 )
	{
		int relativeY = pointerY - this.posY;
		int relativeX = pointerX - this.posX;

		switch ( pointerState )
		{
			case 0:
			{
                // These bounds mirror paint. With glyph 10, arrow 5 and fieldHeight 12, the date
                // band runs from 32 (top of the up arrow) to 57 (bottom of the down arrow), and
                // secondRowY 43 is the middle of the field drawn at 37.
                int firstRowY = 19 + BitmapFont.normalFont.getGlyphHeight() + 3;
                int secondRowY = firstRowY + arrowImage.getHeight() + ( this.fieldHeight >> 1 );
                int thirdRowY = secondRowY + ( this.fieldHeight >> 1 ) + 3 + arrowImage.getHeight();
                int fourthRowY = thirdRowY + BitmapFont.normalFont.getGlyphHeight() + 3;
                int fifthRowY = fourthRowY + arrowImage.getHeight() + ( this.fieldHeight >> 1 );
                int sixthRowY = fifthRowY + ( this.fieldHeight >> 1 ) + 3 + arrowImage.getHeight();

				// Right edges of the day, month and year columns, each halfway into the gap before
				// the next field; the year column is twice as wide.
				int firstColumnWidth = 24 + this.fieldWidth;
				int secondColumnWidth = 29 + ( this.fieldWidth << 1 );
				int thirdColumnWidth = ( secondColumnWidth + ( this.fieldWidth << 1 ) + 8 );

				if ( relativeY >= firstRowY && relativeY <= thirdRowY )
				{
					if ( relativeX >= 22 && relativeX <= firstColumnWidth )
					{
						if ( this.focusIndex != 0 )
						{
							this.focusIndex = 0;
						}
						else
						{
							if ( relativeY <= secondRowY )
							{
								this.handleKey( -1 );
							}
							else
							{
								this.handleKey( -2 );
							}
						}
					}
					else if ( relativeX >= firstColumnWidth && relativeX <= secondColumnWidth )
					{
						if ( this.focusIndex != 1 )
						{
							this.focusIndex = 1;
						}
						else
						{
							if ( relativeY <= secondRowY )
							{
								this.handleKey( -1 );
							}
							else
							{
								this.handleKey( -2 );
							}
						}
					}
					else if ( relativeX >= secondColumnWidth && relativeX <= thirdColumnWidth )
					{
						if ( this.focusIndex != 2 )
						{
							this.focusIndex = 2;
						}
						else
						{
							if ( relativeY <= secondRowY )
							{
								this.handleKey( -1 );
							}
							else
							{
								this.handleKey( -2 );
							}
						}
					}
				}
				else if ( relativeY >= fourthRowY && relativeY <= fifthRowY )
				{
					// The gender field has a single column, so its band is split into an upper
					// part (fourthRowY to fifthRowY) and a lower part instead.
					if ( this.focusIndex != 3 )
					{
						this.focusIndex = 3;
					}
					else
					{
						this.handleKey( -1 );
					}
				}
				else if ( relativeY >= fifthRowY && relativeY <= sixthRowY )
				{
					if ( this.focusIndex != 3 )
					{
						this.focusIndex = 3;
					}
					else
					{
						this.handleKey( -2 );
					}
				}

				break;
			}
		}
	}

	/**
	 * Keys -5, -4 and '6' move focus right and -3 and '4' move it left, wrapping over the four
	 * fields. -1 or '2' raises the focused value and -2 or '8' lowers it.
	 */
	public final void handleKey( int keyCode )
	{
		switch ( keyCode )
		{
			case -5:
			case -4:
			case '6':
			{
				if( ++this.focusIndex > 3)
				{
					this.focusIndex = 0;
				}

				break;
			}
			case -3:
			case '4':
			{
				if( --this.focusIndex < 0 )
				{
					this.focusIndex = 3;
				}

				break;
			}
			case -1:
			case '2':
			{
				switch ( this.focusIndex )
				{
					case 0:
					{
						// An unset value jumps to a start value instead of stepping: up gives day
						// 1, month 1 or year 1990. The day always wraps over 1..31 whatever the
						// month, so month lengths are left to isValidDate.
						if ( this.day == -1 )
						{
							this.day = 1;

							return;
						}
						else if ( ++this.day > 31 )
						{
							this.day = 1;

							return;
						}
						break;
					}
					case 1:
					{
						if ( this.month == -1 )
						{
							this.month = 1;

							return;
						}
						else if ( ++this.month > 12 )
						{
							this.month = 1;

							return;
						}
						break;
					}
					case 2:
					{
						if ( this.year == -1 )
						{
							this.year = 1990;

							return;
						}
						else if ( ++this.year > 2003 )
						{
							this.year = 1920;

							return;
						}
						break;
					}
					case 3:
					{
						// Gender toggles between 0 and 1; from unset, up picks 0 and down picks 1.
						if ( this.gender != -1 && this.gender == 0 )
						{
							this.gender = 1;

							return;
						}
						else
						{
							this.gender = 0;
						}
						break;
					}
				}
				break;
			}
			case -2:
			case '8':
			{
				switch ( this.focusIndex )
				{
					case 0:
					{
						if ( this.day == -1 )
						{
							this.day = 31;

							return;
						}
						else if ( --this.day <= 0 )
						{
							this.day = 31;

							return;
						}
						break;
					}
					case 1:
					{
						if ( this.month == -1 )
						{
							this.month = 12;

							return;
						}
						else if ( --this.month <= 0 )
						{
							this.month = 12;

							return;
						}
						break;
					}
					case 2:
					{
						if ( this.year == -1 )
						{
							this.year = 2003;

							return;
						}
						else if ( --this.year < 1920 )
						{
							this.year = 2003;

							return;
						}
						break;
					}
					case 3:
					{
						if ( this.gender == -1 )
						{
							this.gender = 1;

							return;
						}
						else if ( this.gender == 0 )
						{
							this.gender = 1;

							return;
						}
						else
						{
							this.gender = 0;
						}
						break;
					}
				}
				break;
			}
		}
	}

	public final boolean isValidDate()
	{
		if ( this.day == -1 || this.month == -1 || this.year == -1 || this.gender == -1 )
		{
			return false;
		}

		int numberOfDays;

		// Odd months below 8 and even months above 7 (1, 3, 5, 7, 8, 10, 12) get 31 days. February
		// uses year % 4, which matches the full leap rule for every year in 1920..2003 because
		// 2000 is a leap year. For example, day 31 in month 4 gives 30 days and false, while day
		// 29 in month 2 of 1996 gives true.
		if ( ( this.month < 8 && this.month % 2 == 1 ) || ( this.month > 7 && this.month % 2 == 0 ) )
		{
			numberOfDays = 31;
		}
		else if ( this.month  == 2 )
		{
			numberOfDays = this.year % 4 == 0 ? 29 : 28;
		}
		else
		{
			numberOfDays = 30;
		}

		if ( this.day <= numberOfDays )
		{
			return true;
		}

		return false;
	}

	public final void paint( Graphics gg )
	{
		// Each call advances pulse by one step, so the speed of the arrow bob follows the repaint
		// rate.
		if ( this.pulseUp )
		{
			if ( ++this.pulse == 3 )
			{
				this.pulseUp = false;
			}
		}
		else
		{
			if ( --this.pulse == 0 )
			{
				this.pulseUp = true;
			}
		}

		int colOff = this.fieldWidth >> 1;

        // A shadow offset by 3 px is drawn first, then a full-size panel and an inset panel 2 px
        // smaller, which leaves a border.
        gg.setColor( 2099 );
        gg.fillRoundRect( 3, 3, this.width, this.height, 17, 17 );

		// prostokat
		gg.setColor( 16777215 );
        gg.fillRoundRect( 0, 0, this.width, this.height, 17, 17 );

		gg.setColor( 26282 );
        gg.fillRoundRect( 2, 2, this.width - 4, this.height - 4, 17, 17 );

		int rowHeight = 19;

        BitmapFont.normalFont.drawString( gg, "Data urodzenia:", 9, rowHeight );
        // rowHeight moves past the heading and the up-arrow space to the top of the date fields.
        rowHeight += BitmapFont.normalFont.getGlyphHeight() + 3 + arrowImage.getHeight();

		gg.setColor( 15979 );

		// day
		gg.fillRect( 22, rowHeight, this.fieldWidth, this.fieldHeight );

		// month
		gg.fillRect( 27 + this.fieldWidth, rowHeight, this.fieldWidth, this.fieldHeight );

		// year
		gg.fillRect( 32 + ( this.fieldWidth << 1 ), rowHeight, this.fieldWidth << 1, this.fieldHeight );

		gg.setColor( 6737151 );

		// An unset field is drawn as a horizontal line instead of a number.
		if ( this.day == -1 )
		{
            gg.drawLine( 28, rowHeight + colOff, 14 + this.fieldWidth, rowHeight + colOff );
		}
		else
		{
            // (fieldWidth - width) >> 1 centres the digits, because minus binds tighter than
            // shift.
            BitmapFont.normalFont.drawString( gg, "" + this.day, 22 + ( this.fieldWidth - BitmapFont.normalFont.getStringWidth( "" + this.day ) >> 1 ), rowHeight + 1 );
		}

		if ( this.month == -1 )
		{
            gg.drawLine( 33 + this.fieldWidth, rowHeight + colOff, 19 + ( this.fieldWidth << 1 ), rowHeight + colOff );
		}
		else
		{
            BitmapFont.normalFont.drawString( gg, "" + this.month, 27 + this.fieldWidth + ( ( this.fieldWidth - BitmapFont.normalFont.getStringWidth( "" + this.month ) ) >> 1 ), rowHeight + 1 );
		}

		if ( this.year == -1 )
		{
            gg.drawLine( 38 + ( this.fieldWidth << 1 ), rowHeight + colOff, 24 + ( this.fieldWidth << 2 ), rowHeight + colOff );
		}
		else
		{
            BitmapFont.normalFont.drawString( gg, "" + this.year, 32 + ( this.fieldWidth << 1 ) + ( ( ( this.fieldWidth << 1 ) - BitmapFont.normalFont.getStringWidth( "" + this.year ) >> 1 ) ), rowHeight + 1 );
		}

        // Skips past the field and the down-arrow space to the gender heading, then past that
        // heading and its arrow space to the gender field.
        rowHeight += this.fieldHeight + 3 + arrowImage.getHeight();
        BitmapFont.normalFont.drawString( gg, "Płeć:", 9, rowHeight );

        rowHeight += BitmapFont.normalFont.getGlyphHeight() + 3 + arrowImage.getHeight();

		gg.setColor( 15979 );

		// gender
		gg.fillRect( 22, rowHeight, this.width - 34 - 10, this.fieldHeight );

		gg.setColor( 6737151 );

		if ( this.gender == -1 )
		{
			gg.drawLine( 28, rowHeight + ( this.fieldHeight >> 1 ), this.width  - 17 - 12, rowHeight + ( this.fieldHeight >> 1 ) );
		}
		else
		{
            // The label is centred across the whole widget width, not inside the gender field.
            BitmapFont.normalFont.drawString( gg, this.genderLabels[this.gender], this.width - BitmapFont.normalFont.getStringWidth( this.genderLabels[this.gender] ) >> 1, rowHeight + 1 );
		}

		// strzalki (dla klawiatury)
		gg.drawRegion( this.arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 5, this.arrowPositions[this.focusIndex << 1], this.arrowPositions[( ( this.focusIndex << 1 ) + 1 )] - pulse, 20 );
		// Transform 5 is Sprite.TRANS_ROT90, 6 is TRANS_ROT270, and anchor 20 is TOP|LEFT. The
		// previous call draws the arrow above the focused field, raised by pulse. This call draws
		// it below the field and the arrow height, lowered by pulse, so the pair moves apart and
		// back together.
		gg.drawRegion( this.arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 6, this.arrowPositions[this.focusIndex << 1], this.arrowPositions[( ( this.focusIndex << 1 ) + 1 )] + 2 + this.fieldHeight + arrowImage.getHeight() + pulse, 20 );
	}

	/**
	 * Drops the arrow image, so paint must not be called afterwards.
	 */
	public final void release()
	{
		this.arrowImage = null;
	}
}
