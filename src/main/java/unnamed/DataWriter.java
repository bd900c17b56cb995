/*
 * A byte-array stream with typed writers. Strings are written as a 4-byte length followed by the
 * bytes from GameData.stringToBytes, ints as 4 bytes, longs as 8 and booleans as one byte.
 * IOExceptions are rethrown as RuntimeExceptions.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class DataWriter extends ByteArrayOutputStream
{
	private byte[] buffer;
	
	public final void writeString(String str) {
		try {
			buffer = GameData.stringToBytes(str);
			write(GameData.longToBytes(buffer.length, 4));
			write(buffer);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}
	public final void writeBoolean(boolean b) {
		write(b?1:0);
	}
	public final void writeInt(int i) {
		try {
			write(GameData.longToBytes(i, 4));
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}
	public final void writeLong(long i) {
		try {
			write(GameData.longToBytes(i, 8));
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}
}
