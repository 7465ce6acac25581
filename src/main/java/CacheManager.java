public final class CacheManager
{

	// The resource index used to read the game data.
	public ResourceIndex	loader = new ResourceIndex( Game.current().openResource( ShortStrings.fromString( "gamelib" ) ) );
	
	// The cache state of all resources, indexed by idIndex(id).
	// The low 16 bits of each entry hold a reference counter that is increased
	// by refresh() and decreased by invalidate(). Bits 16-23 hold the level
	// number of the last refresh(); the high 8 bits are kept at zero.
	public int[]			ids;
	
	// The loaded slots, indexed by pageIndex(id). The cache holds up to 43
	// StreamSlot objects at a given time.
	public StreamSlot[]	pages;

	// Loading mode flag, passed inverted to DataReader.start().
	public boolean loading;	
	
	// Dependency of resource 1277991.
	private static int defaultId() { return 393228; }
	
	public static boolean isReady(StreamSlot slot) {
		if (slot == null || !slot.isInputReady()) {
			return false;
		}
		return true;
	}

	public final boolean setLoading(boolean loading) {
		boolean old = this.loading;
		this.loading = loading;
		return old;
	}
	
	/**
	 * ids and pages share one size of 43 and are indexed with the same 15-bit field of an id.
	 */
	public CacheManager()
	{
		pages = new StreamSlot[43];
		ids = new int[43];
	}
	
	private StreamSlot entryAt(int id)
	{
		return pages[pageIndex(id)];
	}
	
	private static int pageIndex(int id)
	{
		return BitUtils.getField(id, 32767, 0);
	}
	
	public static boolean isLoaded(int id) 
	{
		// The sign bit marks ids whose file offset also depends on the level.
		return BitUtils.hasBits(id, 0x80000000);
	}	
	
	public static StreamSlot load(int id)
	{
		short c_level = SettingsAccessor.getLevel();
		return App.instanceApp().getCache().loadEntry(id,c_level,0);
	}

	/**
	 * The same as load: the slot is made at once, its input is read as load reads it.
	 */
	public static StreamSlot createPlayer(int id)
	{
		return load(id);
	}
	
	/**
	 * Writes the direct dependencies into l and returns how many there are; l needs at least 7
	 * slots.
	 */
	private int collectDependencies(int id, int[] l)
	{
		int n_deps = 0;
		switch(id){
			case -2145648599:
			case -2145255382:
				l[n_deps++] = -2146041816;
				break;
			case 65538:
			case 98307:
			case 131076:
			case 163845:
			case 196614:
			case 229383:
			case 1114146:
				n_deps += 2;
				l[0] = 655380;
				l[1] = -2145255382;
				break;
			case 262152:
				l[n_deps++] = 655380;
				break;
			case 327690:
				l[n_deps++] = 360459;
				break;
			case 655380:
				n_deps += 2;
				l[0] = 1277991;
				l[1] = -2146041816;
				break;
			case 688149:
			case 720918:
			case 753687:
			case 786456:
			case 983070:
			case 1015839:
			case 1146915:
			case 1179684:
			case 1245222:
			case 917532:
			case 1048608:
			case 1081377:
				n_deps += 3;
				l[0] = 655380;
				l[1] = -2145648599;
				l[2] = 262152;
				break;
			case 851994:
			case 884763:
				l[n_deps++] = 819225;
				// fall through
			case 819225:
				l[n_deps++] = 655380;
				l[n_deps++] = -2145255382;
				break;
			case 1212453:
				n_deps += 7;
				l[0] = 655380;
				l[1] = -2145255382;
				l[2] = 622611;
				l[3] = 851994;
				l[4] = 884763;
				l[5] = 819225;
				l[6] = 65538;
				break;
			case 1277991:
				l[n_deps++] = defaultId();
				break;
		}
		return n_deps;
	}
	
	/**
	 * Adds one reference and stamps the current level; dependencies are refreshed first, even when
	 * the entry is reused.
	 */
	public final void refresh(int id) {
		int idx = idIndex(id);
		int previous = ids[idx];
		short c_level = SettingsAccessor.getLevel();
		boolean is_new = false;
		if (hasCount(id)) {
			// Only a resource that is already referenced can become new: this is true when its
			// stored level bits differ from the current level.
			is_new = BitUtils.setField(BitUtils.setField(0, c_level, 0xFF0000, 16), 0, 0xFF000000, 24) != (previous & 0xFFFF0000);
		}
		int deps[] = new int[10];
		int n_deps = collectDependencies(id, deps);
		for (int i = 0; i < n_deps; i++)
			refresh(deps[i]);
		if (is_new) {
			// When the level changed, the extra dependency references just added are dropped
			// again.
			n_deps = collectDependencies(id, deps);
			for (int i = 0; i < n_deps; i++)
				invalidate(deps[i]);
		}
		int newValue = BitUtils.setField(BitUtils.setField(BitUtils.addField(previous, 1, 65535, 0), c_level, 0xFF0000, 16), 0, 0xFF000000, 24);
		ids[idx] = newValue;
	}
	
	private StreamSlot storeEntry(DataReader reader, int id, short c_level, int n_transformations)
	{
		StreamSlot slot;
		int page = pageIndex(id);
		slot = pages[page];
		if (slot == null) {
			slot = new StreamSlot();
			pages[page] = slot;
		}
		slot.attach(reader, id, c_level);
		return slot;
	}

	private static int idIndex(int id)
	{
		return BitUtils.getField(id,32767,0);		
	}	
	
	/**
	 * Loads dependencies before the resource itself so the new reader can be linked to their
	 * inputs; a reused slot keeps its links.
	 */
	private StreamSlot loadEntry(int id, short c_level,	int n_transformations)
	{	
		StreamSlot slot;
		DataReader reader = null;
		boolean preloaded;
		int max_deps = 10;
		int deps[] = new int[max_deps];
		int n_deps = collectDependencies(id, deps);
		slot = entryAt(id);
		preloaded = (slot != null) && (slot.isAttached());
		
		if (!preloaded) {
			int global_offset = costOf(id, c_level);
			reader = loader.open(global_offset);			
			reader.setDependencyCount(n_deps);			
		}
		else 
			reader = slot.input;
		
		// used to determine if any dependency is transient
		int n_transient_deps = 0;
		
		// Load the dependencies first.
		for (int iii = 0; iii < n_deps; iii++) 
		{
			StreamSlot dep = loadEntry(deps[iii], c_level, n_transformations);
			if (!preloaded) {
				reader.setDependency(iii, dep.input);
			}
			if (dep.isMarked()) {
				n_transient_deps++;
			}
		}

		// Starts reading only once; a reader that is already ready or pending is left alone.
		if (!reader.isReady()) {
			if (!reader.isPending()) {		
				reader.start(!loading);
			}
		}
		if (!preloaded) {
			// Store the resource in this cache slot.
			slot = storeEntry(reader, id, c_level, n_transformations);
		}
		// Increase the reference count for this resource.
		slot.incrementCount();
		// If any dependency is marked as transient, mark this slot as transient
		if (n_transient_deps > 0) {
			slot.mark();
		}
		return slot;
	}
	
	// find the offset of the id in file given level_no
	private int costOf(int id, short level_no)
	{
		// id specified offset
		int n_offset = BitUtils.getField(id, 1073709056, 15);
		
		if (isLoaded(id))
			// add offset for level
			n_offset += App.instanceApp().getKeyTable().indexOf(level_no);
		
		return n_offset;
	}
	
	private boolean hasCount(int id)
	{
		if ( lowBits( id ) > 0 )
			return true;
		else
			return false;
	}
	
	private int lowBits( int id ) {
		return BitUtils.getField( this.ids[ idIndex( id ) ], 0xFFFF, 0 );
	}
	
	/**
	 * Drops one reference and then walks the dependencies, matching refresh, so the counts stay
	 * balanced.
	 */
	public final void invalidate(int id) {
		// Try to find the slot containing this resource.
		int idx = idIndex(id);
		int entry = ids[idx];

		// Decrement this resource's reference counter.
		entry = BitUtils.addField(entry, -1, 0xFFFF, 0);

		// If the counter dropped to zero, release the slot if it is unused.
		if (BitUtils.getField(entry, 0xFFFF, 0) == 0) {
			int page = pageIndex(id);
			StreamSlot slot = pages[page];
			if (slot != null && slot.isAttached() && slot.getCount() == 0) {
				slot.release();
				pages[page] = null;
			}
		}

		// Handle the dependencies, regardless of whether the slot was
		// released.
		int deps[] = new int[10];
		int n_deps = collectDependencies(id, deps);
		for (int i = 0; i < n_deps; i++) {
			invalidate(deps[i]);
		}
		ids[idx] = entry;
	}
	
	/**
	 * Releases ready transient slots from other levels, but leaves them in pages.
	 */
	public final void evict() {
		for (int idx = 0; idx < 43; idx++) {
			StreamSlot slot = pages[idx];
			if (slot != null) {
				if (slot.isAttached()) {
					if (slot.isInputReady()) {
						boolean discard = false;
						if (slot.isMarked()) {
							if (slot.getHighBits() != SettingsAccessor.getLevel()) {
								discard = true;
							}
						}
						if (discard) {
							slot.release();
						}
					}
				}
			}
		}
	}	
	
	private void releaseSlot( StreamSlot slot ) {
		short c_level = slot.getHighBits();
		slot.decrementCount();
		int count = slot.getCount();
		int id = slot.kind;
		// A slot without references is released and its page cleared; slot becomes null, and the
		// next check cannot run because hasCount is then false.
		if ( count == 0 && !hasCount( id ) ) {
			slot.release();
			int pageIndex = pageIndex( id );
			pages[ pageIndex ] = null;
			slot = null;
		}

		if ( count == 0 && hasCount( id ) ) {

			boolean flag = false;

			if ( slot.isMarked() ) {
				if ( c_level != SettingsAccessor.getLevel() )
					flag = true;
			}
			if ( flag )
				slot.release();
		}

		int[] l = new int[ 10 ];
		int deps = collectDependencies( id, l );

		for ( int i = 0; i < deps; i++ ) {
			// Each dependency is released through the static entry point.
			release( entryAt( l[ i ] ) );
		}

	}

	public static void release( StreamSlot slot ) {
		App.instanceApp().getCache().releaseSlot(slot);
	}	
}
