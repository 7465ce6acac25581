import javax.microedition.rms.RecordStore;

/*
 * This class defines static methods for handling record store data.
 */
public final class RecordStoreHelper {
	/**
	 * Returns false both when opening fails and when closing fails, so a store that opens but
	 * can't be closed counts as missing.
	 */
	public static boolean exists(ShortString name) {
		RecordStore s = null;
		boolean exists = true;
		
		try {
			s = RecordStore.openRecordStore(ShortStrings.toJavaString(name), false);
		} catch (Exception e) {
			exists = false;
		}
		
		try {
			if (s != null) s.closeRecordStore();
		} catch (Exception e) {
			exists = false;
		}
		return exists;
	}
	
	/**
	 * Returns the stored byte count, or -1 if the save failed; a size of -1 saves the whole array.
	 */
	public static int saveRecord(ShortString name, byte[] data, int size) {
		if ((data = transferRecord(name, data, size, true)) == null) return -1;
		return size == -1 ? data.length : size;
	}
	
	public static byte[] loadRecord(ShortString name) {
		return transferRecord(name, null, 0, false);
	}
	
	/**
	 * Opens with create set to true, so asking the size of a missing store creates it; any failure
	 * yields 0.
	 */
	public static int getRecordSize(ShortString name) {
		int size = 0;
		RecordStore s = null;
		
		try {
			s = RecordStore.openRecordStore(ShortStrings.toJavaString(name), true);
			// Only the most recently added record is measured, found as one below the next record
			// ID.
			size = s.getRecordSize(s.getNextRecordID() - 1);
		} catch (Exception e) {
		}
		
		try {
			if (s != null) s.closeRecordStore();
		} catch (Exception e) {
		}
		
		return size;
	}
	
	/**
	 * This method saves or loads the last record in the record store with the given name.
	 * 
	 * @param recordName the record store name
	 * @param data the array of data to save
	 * @param length the length of data to save
	 * @param save true to save the record, false to load the record
	 */
	private static byte[] transferRecord(ShortString recordName, byte[] data, int length, boolean save) {
		// Saving always deletes the whole store first, so each store holds a single record after a
		// save.
		String name = ShortStrings.toJavaString(recordName);
		RecordStore s = null;
		
		if (save) {
			try { RecordStore.deleteRecordStore(name); }
			catch (Exception e) {}
		}
		
		try {
			s = RecordStore.openRecordStore(name, save);
			
			if (save) {
				if (length == -1) length = data.length;
				s.addRecord(data, 0, length);
			} else data = s.getRecord(s.getNextRecordID() - 1);
		} catch (Exception e) {
			// On a failed load the null passed in is returned unchanged, so both directions signal
			// failure with null.
			if (save) data = null;
		}
		
		try {
			if (s != null) s.closeRecordStore();
		} catch (Exception e) {
		}
		
		return data;
	}
}
