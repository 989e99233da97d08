/**
 * Maps int keys to their positions in the array given to the constructor, keeping key and position
 * pairs in one int array with linear probing; find returns -1 for an absent key. Static helpers
 * sleep, unpack a container led by a type byte and size ints, wrap long byte arrays in a class
 * loaded by name, and copy the non-zero bytes of a range.
 */
final class IntHashMap
{
	static final void sleep(long ms, byte b)
	{
		try
		{
			try
			{
				Thread.sleep(ms);
			}
			catch(InterruptedException e) {}
			// The interruption is swallowed, so the sleep may end early.
			if(b != -65)
				zeroFlag = -10;
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "ia.G(" + ms + ',' + b + ')');
		}
	}
	
	static final Image concatBuffers(Image[] buffers, int count)
	{
		try
		{
			// Throws only when count is below -(buffers.length + 1); count is not passed on, and
			// the whole array goes to RuntimeHelper.concat.
			if(~buffers.length > count)
				throw new IllegalArgumentException();
			return RuntimeHelper.concat((byte)88, buffers.length, buffers, 0);
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "ia.A(" + (buffers != null ? "{...}" : "null") + ',' + count + ')');
		}
	}
	
	public static void reset(byte b)
	{
		try
		{
			if(b != 46)
				concatBuffers( (Image[]) null, -25);
			hashTable = null;
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "ia.E(" + b + ')');
		}
	}
	
	static final byte[] decompress(byte[] data, byte flags)
	{
		try
		{
			PacketBuffer reader = new PacketBuffer(data);
			int type = reader.readUnsignedByte((byte)114);
			if(flags < 66)
				zeroFlag = -6;
			int uncompressedSize = reader.readInt(-98);
			// Throws for a negative size, or for one above Limits.maxSize when that limit is
			// non-zero; type 0 then copies that many bytes straight out.
			if(-1 < ~uncompressedSize || Limits.maxSize != 0 && ~Limits.maxSize > ~uncompressedSize)
				throw new RuntimeException();
			if(-1 == ~type)
			{
				byte[] out = new byte[uncompressedSize];
				reader.readBytes(uncompressedSize, 0, out, (byte)-1);
				return out;
			}
			// A second int, bounded the same way, sizes the output; type 1 goes to Bzip2Decoder
			// and other types to EventUtil.helper.inflateGzip.
			int compressedSize = reader.readInt(-63);
			if(0 > compressedSize || Limits.maxSize != 0 && ~Limits.maxSize > ~compressedSize)
				throw new RuntimeException();
			byte out[] = new byte[compressedSize];
			if(-2 != ~type)
			{
				EventUtil.helper.inflateGzip(out, true, reader);
				if(!loginapplet.stopped)
					return out;
			}
			Bzip2Decoder.decompress(out, compressedSize, data, uncompressedSize, 9);
			return out;
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "ia.B(" + (data != null ? "{...}" : "null") + ',' + flags + ')');
		}
	}
	
	static int zeroFlag = 0;
	static int zeroCount = 0;
	static int zeroIndex;
	
	static final Object decode(byte[] encoded, boolean b, byte magic)
	{
		try
		{
			if(null == encoded)
				return null;
			if(magic != -96)
				zeroFlag = -17;
			// Only arrays longer than 136 bytes are wrapped, and only until loading DirectBuffer
			// has failed once; after that, Flags.failed sends every call down the plain path.
			if(-137 > ~encoded.length && !Flags.failed)
			{
				try
				{
					LoginMessages codec = (LoginMessages)Class.forName("DirectBuffer").newInstance();
					codec.writeBlock(24773, encoded);
					return codec;
				}
				catch(Throwable t)
				{
					Flags.failed = true;
				}
			}
			if(b)
				return EventUtil.copyBytes(encoded, -28065);
			return encoded;
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "ia.D(" + (encoded != null ? "{...}" : "null") + ',' + b + ',' + magic + ')');
		}
	}
	
	static final Image copyBuffer(int type, int length, int offset, byte[] source)
	{
		boolean stopped = loginapplet.stopped;
		try
		{
			Image image = new Image();
			image.length = 0;
			image.data = new byte[length];
			// Keeps only the non-zero bytes, so image.length can end up below length.
			for(int i = offset; i < offset + length; i++)
			{
				if(source[i] != 0)
					image.data[image.length++] = source[i];
				if(stopped)
					break;
			}
			if(type != 28013)
				decompress((byte[])null, (byte)46);
			return image;
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "ia.F(" + type + ',' + length + ',' + offset + ',' + (source != null ? "{...}" : "null") + ')');
		}
	}
	
	static int bufferCount = 0;
	static int sequence;
	
	// Open addressing: keys sit at even slots, their indices at the following odd slots.
	final int find(int key, byte b)
	{
		try
		{
			// The shift is by 1, since Java keeps the low five bits, so mask is the slot count
			// minus one.
			int mask = (table.length >> 1200963329) - 1;
			int index = mask & key;
			if(b != -67)
				decode((byte[])null, true, (byte)-75);
			while(true)
			{
				int value = table[index + (index - -1)];
				// -1 marks an empty slot; the table always has more slots than keys, so the probe
				// reaches one and the loop ends.
				if(0 == ~value)
					return -1;
				if(table[index + index] == key)
					return value;
				// -~index is index + 1, so probing steps to the next slot and wraps to 0.
				index = mask & -~index;
			}
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "ia.C(" + key + ',' + b + ')');
		}
	}
	
	IntHashMap(int[] keys)
	{
		boolean stopped = loginapplet.stopped;
		try
		{
			int size = 1;
			// Doubles size until it exceeds 1.5 times the key count, since the shift is by 1; 4
			// keys give 8 slots and 16 ints.
			while(~size >= ~((keys.length >> 1219103425) + keys.length))
			{
				size <<= 1;
				if(stopped)
					break;
			}
			table = new int[size - -size];
			for(int i = 0; ~i > ~(size - -size); i++)
			{
				table[i] = -1;
				if(stopped)
					break;
			}
			for(int i = 0; keys.length > i; i++)
			{
				// A duplicate key probes past its earlier copies, so find returns the lowest
				// position for a repeated key.
				int index = keys[i] & size - 1;
				while(table[index + (index - -1)] != -1)
				{
					index = -1 + size & index - -1;
					if(stopped)
						break;
				}
				table[index + index] = keys[i];
				table[index + (index + 1)] = i;
				if(stopped)
					break;
			}
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "ia.<init>(" + (keys != null ? "{...}" : "null") + ')');
		}
	}
	
	static int[] hashTable = new int[128];
	private int[] table;
	
	static
	{
		sequence = 0;
	}
}
