/**
 * This class defines a frame sampler.
 */
public class SampleBuffer {
	
	/** Array of values. */
	public int[] values = null;;
	/** Value count. */
	public int count;
	/** Value type. */
	public int type = 17;
	/** Start time. */
	public int start;
	/** Tells whether the sampler has been marked. */
	public boolean dirty;
	
	/**
	 * This method copies the given number of values and stores the given type and start time.
	 */
	public final void setValues(int pointType, int[] animation, int pointCount, int animTime) {
		type = pointType;
		// A new array is made each call, so later changes to the given array don't reach the
		// sampler.
		values = new int[pointCount];
		count = pointCount;
		start = animTime;
		
		for (int i = 0; i < pointCount; i++) {
			values[i] = animation[i];
		}
	}
	
	/**
	 * This method marks the sampler changed.
	 */
	public void markDirty(int time) {
		// The time is ignored here; subclasses act on the type after marking.
		dirty = true;
	}
	
	public final void clearDirty() {
		dirty = false;
	}
}
