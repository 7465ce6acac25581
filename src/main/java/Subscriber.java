/**
 * This class defines a client that subscribes to the record returned by Game.getRecord().
 */
public class Subscriber {
	
	/**
	 * The method is called when one of the values changes.
	 * 
	 * @param time the time
	 * @param elapsed the time elapsed since the last call
	 */
	public void onValueChanged(int time, int elapsed) {}
	
	/**
	 * The method is called when one of the flags changes.
	 * 
	 * @param flags the changed flags
	 * @param set the set state of the modified flags
	 * @param task the task attached to the changed flags
	 */
	public void onFlagChanged(int flags, boolean set, Actor task) {}
	
	/**
	 * This method subscribes the client.
	 */
	public final void attach() { 
		// Every call goes through Game.getRecord(), so the subscription lives in that record, not
		// in this object.
		Game.getRecord().add(this);
	}
	
	/**
	 * This method cancels the subscription of the client.
	 */
	public final void detach() { 
		Game.getRecord().remove(this); 
	}
	
	/**
	 * This method returns true if the client is subscribed or false otherwise.
	 */
	public final boolean isAttached() { 
		return Game.getRecord().contains(this); 
	}
	
	public static Subscriber asSubscriber(Object obj) {
		return (Subscriber)obj;
	}
}
