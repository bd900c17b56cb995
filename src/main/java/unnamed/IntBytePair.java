/*
 * Pairs an int with a byte tag; the value is package-visible and mutable, while the tag can only
 * be read.
 */
package unnamed;

public final class IntBytePair
{
	int value;
	private byte tag;

	public IntBytePair( int value, byte tag )
	{
		this.value = value;
		this.tag = tag;
	}

	public final int getValue()
	{
		return this.value;
	}

	public final byte getTag()
	{
		return this.tag;
	}
}
