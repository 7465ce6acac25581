/**
 * Keeps walkers in a doubly linked list whose head is the newest walker. Each new walker points
 * back to the old head through prev, so walks start at the head and follow prev. Removal destroys
 * the walker's pieces before unlinking it, and flush drops walkers that no longer have pieces.
 */
public final class EntityList {

	public final void addFirst(PathWalker walker) {
		walker.next = null;
		PathWalker oldHead = this.head;
		if (oldHead != null) {
			walker.prev = oldHead;
			oldHead.next = walker;
		} else {
			walker.prev = null;
		}

		this.head = walker;
	}

	private void unlink(PathWalker walker) {

		if (walker != null) {
			PathWalker nextWalker = walker.next;
			PathWalker prevWalker = walker.prev;
			if (prevWalker != null) {
				prevWalker.next = nextWalker;
			}

			if (nextWalker != null) {
				nextWalker.prev = prevWalker;
			} else {
				// A walker with no next was the head, so the head moves back to its prev.
				this.head = prevWalker;
			}
		}
	}

	public final void remove(PathWalker walker) {

		if (walker != null) {

			walker.destroy();

			this.unlink(walker);
		}
	}

	public final PathWalker first() {
		return this.head;
	}

	/**
	 * Removes the walkers that have no pieces left.
	 */
	public final void flush() {
		PathWalker walker = this.head;
		while (walker != null) {
			// Read before removal so the walk can continue past a removed walker.
			PathWalker prevWalker = walker.prev;
			if (walker.getShapes() == null) {
				this.remove(walker);
			}
			walker = prevWalker;
		}
	}

	public PathWalker head;
}
