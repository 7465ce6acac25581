/**
 * Holds ten Piece slots alongside a bitmask, where bit i is set by setSlot and cleared by
 * clearSlot. With all ten bits set the mask is 1023, which isFull tests. copyFrom takes another
 * set's mask and slot references, then moves each of those pieces by (0, 1).
 */
public final class SlotSet {
	public Piece[] slots = null;
	public short mask;
	
	public SlotSet() {
		slots = new Piece[10];
		for (int i = 0; i < 10; i++) {
			slots[i] = null;
		}
	}
	
	/**
	 * Empty slots are skipped, leaving the mask as it is. A shape of -1, as clearAll passes,
	 * clears the slot without changing the piece.
	 */
	private void clearSlot(int slot, byte shape) {
		if (slots[slot] != null) {
			if (shape != -1) slots[slot].changeShape(shape);
			
			mask &= ~(1 << slot);
			slots[slot] = null;
		}
	}
	
	public final void clearAllSlots(byte shape) {
		for (int slot = 0; slot < 10; slot++) {
			clearSlot(slot, shape);
		}
	}
	
	public final void setSlot(int slot, Piece piece) {
		slots[slot] = piece;
		mask |= 1 << slot;
	}
	
	public final Piece getSlot(int slot) {
		return slots[slot];
	}
	
	public final void clearAll() {
		clearAllSlots((byte)-1);
	}
	
	public final boolean isNotEmpty() {
		if (mask != 0) return true;
		return false;
	}
	
	public final boolean isFull() {
		if (mask == 1023) return true;
		return false;
	}
	
	public final boolean hasSlot(int slot) {
		if ((mask & (1 << slot)) != 0) return true;
		return false;
	}
	
	public final boolean hasMaskBits(int slotMask) {
		if ((mask & slotMask) != 0) return true;
		return false;
	}
	
	/**
	 * Only references are copied, so the translation also moves the pieces the other set holds.
	 */
	public final void copyFrom(SlotSet other) {
		mask = other.mask;
		
		for (int i = 0; i < 10; i++) {
			slots[i] = other.slots[i];
			
			if (slots[i] != null) {
				slots[i].translate(0, 1);
			}
		}
	}
}
