/**
 * Reads a block whose size comes from its leading short count: after that count, data holds 4 + 3
 * * count bytes, so 5 entries read 19 bytes.
 */
public final class ByteBlock 
{
	public static ByteBlock cast(Object o) 
	{
		return (ByteBlock)o;
	}

	private static int stride() { return 3; }

	private int offset(short idx) 
	{
		return 4 + idx*ByteBlock.stride();
	}	
	
	public byte[]  data = null;
		
	public final ByteBlock readFrom(DataReader reader)
	{
		// number of entries in block
		short n_entries = reader.readShort();
		// if data present initialise
		if (reader.isAvailable())
			data = reader.readBytes(this.offset(n_entries));
		
		return this;
	}	
}
