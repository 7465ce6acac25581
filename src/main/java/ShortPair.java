/**
 * Static helpers that treat a two-element short array as a pair, index 0 first and index 1 second;
 * the getters and setters assume a length of at least 2.
 */
public final class ShortPair 
{
	// new zeroed short pair
	public static short[]	newPair()
	{
		return new short[2];
	}	
	
	// init short pair
	public static short[] pairOf(short x, short y)
	{
		short arr[] = new short[2];
		arr[0] = x;
		arr[1] = y;
		return arr;
	}
	
	public static short getSecond(short[] arr)
	{
		return arr[1];
	}

	public static short getFirst(short[] arr)
	{
		return arr[0];
	}

	public static void setSecond(short y, short[] arr)
	{
		arr[1] = y;		
	}
	
	public static void setFirst(short x, short[] arr)
	{
		arr[0] = x;		
	}
}
