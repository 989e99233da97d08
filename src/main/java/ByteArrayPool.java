/*
 * Hands out byte arrays and reads the start of a file into a caller's buffer. obtainBuffer pops a
 * pooled array for requests of exactly 100, 5000 or 30000 bytes, each pool a stack in other
 * classes with its own count, and allocates a new array otherwise.
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class ByteArrayPool
{
	static byte[][] pool;
	
	static final synchronized byte[] obtainBuffer(byte type, int size)
	{
		try
		{
			// ~size == -101 means size is 100, and ~count < -1 means count is above 0; the popped
			// slot is nulled so the stack keeps no reference to the handed-out array.
			if(~size == -101 && ~ArchivePool.count < -1)
			{
				byte[] buffer = ArchiveLoader.pool[--ArchivePool.count];
				ArchiveLoader.pool[ArchivePool.count] = null;
				return buffer;
			}
			if(~size == -5001 && RateLimiter.spare > 0)
			{
				byte[] buffer = PoolCache.pool[--RateLimiter.spare];
				PoolCache.pool[RateLimiter.spare] = null;
				return buffer;
			}
			if(type >= -74)
				pool = (byte[][])(byte[][])null;
			if(-30001 == ~size && CanvasWrapper.seq > 0)
			{
				byte[] buffer = Drawable.pool[--CanvasWrapper.seq];
				Drawable.pool[CanvasWrapper.seq] = null;
				return buffer;
			}
			return new byte[size];
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "j.B(" + type + ',' + size + ')');
		}
	}
	
	static boolean initialized = false;
	static Layout timer;
	
	public static void clearPool(byte b)
	{
		try
		{
			timer = null;
			// For b from 15 to 111, (63 - b) / 49 is 0, so the ArithmeticException is wrapped and
			// rethrown with timer already cleared and pool left as it was.
			int x = 41 / ((63 - b) / 49);
			pool = (byte[][])null;
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "j.A(" + b + ')');
		}
	}
	
	static final void readFileInto(byte b, byte[] buffer, int length, File file) throws IOException
	{
		try
		{
			if(b != -74)
				timer = (Layout)null;
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try
			{
				in.readFully(buffer, 0, length);
			}
			catch(EOFException e) {}
			in.close();
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "j.C(" + b + ',' + (buffer != null ? "{...}" : "null") + ',' + length + ',' + (file != null ? "{...}" : "null") + ')');
		}
	}
}
