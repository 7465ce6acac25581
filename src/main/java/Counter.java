/**
 * Global counter.
 */
public final class Counter {

	/**
	 * Only increment changes it here; it is shared by every caller.
	 */
	public static int count = 0;

	public static void increment(){
		count++;
	}
}
