/**
 * This class defines a static method that interpolates values of attack point maps.
 */
public final class SampleInterpolator {
	public static int[] buffer = new int[8];
	
	public static short[] readSamples(DataReader reader) {
		return reader.readShorts(reader.readInt());
	}
	
	/**
	 * This method interpolates the values described by the given attack point map at the given position and outputs the result into the given buffer.
	 * 
	 * @param position the position
	 * @param output the output buffer of 32-bit values
	 * @param map the attack point map, as read by readSamples(...)
	 */
	public static void interpolate(int position, int[] output, short[] map) {
		// Map header as used here: [0] attack point count, [1] channels, [2] bytes per channel,
		// [4] time shift, [5] interpolation mode, [6] loop duration, [7] cached segment index,
		// then positions from 8.
		int channels = map[1];
		// Positions are stored shifted right by map[4]; e.g. 25 with shift 2 gives 100.
		int duration = (int)map[6] << map[4];
		// Shared static scratch buffer, so calls must not overlap; channels are limited to 4 by
		// the split at offset 4.
		int[] buffer = SampleInterpolator.buffer;
		
		// Apply looping
		if (duration != 0) position = MathUtils.modulo(position, duration);
		
		// Copy sample data to the temporary interpolation buffer
		int startIndex = findSegment(position, map);
		copySegment(startIndex, buffer, 0, map);
		
		// Interpolate buffer if the map is in the interpolation mode
		if (map[5] == 1) {
			// Copy sample data to the temporary interpolation buffer
			copySegment(startIndex + 1, buffer, 4, map);
			
			// Find sample segment times
			int segment = startIndex;
			startIndex = clampIndex(segment, map);
			int endIndex = clampIndex(segment + 1, map);
			int startOffset = (int)map[8 + startIndex] << map[4];
			int endOffset = (int)map[8 + endIndex] << map[4];
			
			// If end is less than start we need to fix the numbers because of looping
			if (startIndex > endIndex) {
				// When the segment wraps past the loop end, a position before the wrap point is
				// moved into the next loop so it lies between start and end.
				if (position < endOffset) position += duration;
				endOffset += duration;
			}
			
			// Interpolate channels
			int interval = endOffset - startOffset;
			
			if (interval != 0) {
				// Half the interval is added with the value's sign so the division rounds to
				// nearest instead of toward zero.
				int halfInterval = MathUtils.abs(interval >> 1);
				
				for (int i = 0; i < channels; i++) {
					// Weights each end by its distance to the other; e.g. start 0, end 100,
					// position 25 gives 75% of the first sample.
					int value = (endOffset - position) * buffer[i] + (position - startOffset) * buffer[4 + i];
					value += (value < 0 ? 1 - halfInterval : halfInterval);
					buffer[i] = value / interval;
				}
			}
		}
		
		// Copy sample data to the given output buffer
		for (int i = 0; i < channels; i++) {
			output[i] = buffer[i];
		}
	}
	
	/**
	 * This method returns the index of sample segment which contains the given position.
	 * 
	 * @param position the position
	 * @param map the attack point map
	 */
	private static int findSegment(int position, short[] map) {
		// Checks the cached segment and its successor first, since positions usually advance a
		// little between calls.
		if (map[7] != -1) {
			short index = map[7];
			// Index after the last point wraps to 0, and a next index of 0 means the segment runs
			// to the end.
			short nextIndex = (index < map[0] - 1 ? (short)(index + 1) : 0);
			
			if (((int)map[8 + index] << map[4]) <= position && 
				(nextIndex == 0 || ((int)map[8 + nextIndex] << map[4]) > position)) return index;
			
			index = nextIndex;
			nextIndex = (index < map[0] - 1 ? (short)(index + 1) : 0);
			
			if (((int)map[8 + index] << map[4]) <= position && 
				(nextIndex == 0 || ((int)map[8 + nextIndex] << map[4]) > position)) {
				map[7] = index;
				return index;
			}
		}
		
		// The loop tries to find the index of the last attack point that is equal or less than the given position.
		
		// If the first attack point has a greater position, then we assume the index -1.
		
		// Set the first position of the search
		int startIndex = 0;
		int endIndex = map[0] - 1;
		int startPosition = map[0] >> 1;
		
		// Binary search for position
		while (endIndex != startIndex) {
			int value = (int)map[8 + startPosition] << map[4];
			
			if (value < position) {
				startIndex = startPosition;
				
				// Move forward by half of the remaining range, at least by one attack point
				if ((startPosition = (endIndex - startPosition) >> 1) <= 0) {
					startPosition = 1;
				}
				
				startPosition += startIndex;
			} else if (value > position) {
				endIndex = startPosition - 1;
				startPosition = endIndex - ((endIndex - startIndex) >> 1);
			} else {
				map[7] = (short)startPosition;
				return startPosition;
			}
		}
		
		// Position before the first point: with looping, the segment at the loop end is used
		// instead; otherwise -1.
		if (startIndex == 0 && ((int)map[8] << map[4]) > position) {
			map[7] = -1;
			
			if (map[6] != 0 && ((int)map[6] << map[4]) != position) {
				// Recursion passes the loop duration, shifted like the positions; the test against
				// position stops a second round.
				return findSegment((int)map[6] << map[4], map);
			} else {
				return -1;
			}
		} else {
			map[7] = (short)startIndex;
		}
		
		return startIndex;
	}
	
	/**
	 * This method copies the sample data with the given index to the given buffer.
	 * 
	 * @param segmentIndex the index of segment to copy
	 * @param output the output buffer
	 * @param outputOffset the position offset of the output buffer
	 * @param map the attack point map
	 */
	private static void copySegment(int segmentIndex, int[] output, int outputOffset, short[] map) {
		short attackPointCount = map[0];
		short channels = map[1];
		short bytesPerChannel = map[2];
		int samplesCount = 8 + attackPointCount;
		
		// Find the source sample position
		segmentIndex = clampIndex(segmentIndex, map);
		// Byte offset of the segment's first channel: index times bytes per channel times
		// channels.
		int sourceSample = segmentIndex * bytesPerChannel * channels;
		
		// Convert the byte offset to an index into the map for multi-byte values
		if (bytesPerChannel > 1) sourceSample = (sourceSample >> 1) + samplesCount;
		
		// Copy samples
		for (int i = 0; i < channels; i++) {
			// Get sample value
			short sampleValue;
			
			if (bytesPerChannel == 2) sampleValue = map[sourceSample];
			else sampleValue = (byte)(map[samplesCount + (sourceSample >> 1)] >> ((~sourceSample & 0x1) << 3));
			
			// Add sample
			output[i + outputOffset] = sampleValue;
			sourceSample++;
		}
	}
	
	/**
	 * This method fixes the segment index according to the looping state, when the index is less than 0 or greater than the attack point count.
	 * 
	 * @param segmentIndex the segment index to clamp
	 * @param map the attack point map
	 */
	private static int clampIndex(int segmentIndex, short[] map) {
		short attackPointCount = map[0];
		
		if (segmentIndex < 0) {
			// With looping, indices below 0 wrap to the last point and past the end wrap to 0;
			// otherwise they clamp to the ends.
			return (map[6] != 0 ? attackPointCount - 1 : 0);
		} else if (segmentIndex >= attackPointCount) {
			return (map[6] != 0 ? 0 : attackPointCount - 1);
		}
		
		return segmentIndex;
	}
	
	public static short[] asShortArray(Object obj) {
		return (short[])obj;
	}
}
