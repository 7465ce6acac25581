/**
 * The one lock that guards the sound players; the game thread and the MMAPI listener thread both
 * take it. It is re-entrant: the thread that holds it may lock again and must unlock as often.
 */
public final class Monitor {
	public static Thread owner;
	public static int depth;
	private static final Object guard = new Object();

	public static void lock() {
		Thread current = Thread.currentThread();
		synchronized (guard) {
			// The loop checks again after each wake, since notifyAll wakes every waiter.
			while (owner != null && owner != current) {
				try {
					guard.wait();
				} catch (InterruptedException e) {
				}
			}
			owner = current;
			depth++;
		}
	}

	public static void unlock() {
		synchronized (guard) {
			// Only the unlock that matches the first lock frees the lock and wakes waiting
			// threads.
			if (--depth == 0) {
				owner = null;
				guard.notifyAll();
			}
		}
	}
}
