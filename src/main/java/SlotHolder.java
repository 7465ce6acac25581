/**
 * Holds three archive slots loaded through CacheManager and serves items from the one that matches
 * a type. Primary and tertiary load lazily and are released explicitly; secondary is not loaded or
 * released here. A slot must be loaded and ready before getItem reads from it.
 */
public final class SlotHolder {

    public StreamSlot primary;
    public StreamSlot secondary;
    public StreamSlot tertiary;

    public final void initTertiary() {
        // The null check makes repeated init calls reuse the existing slot instead of loading the
        // archive again.
        if (tertiary == null) {
            tertiary = CacheManager.load(0x48009);
        }
    }

    public final void releaseTertiary() {
        if (tertiary != null) {
            CacheManager.release(tertiary);
            tertiary = null;
        }
    }

    public final boolean isTertiaryReady() {
        if (tertiary != null && tertiary.isInputReady()) {
            return true;
        }
        return false;
    }

    public final void initPrimary(int archiveId) {
        if (primary == null) {
            primary = CacheManager.load(archiveId);
        }
    }

    public final void releasePrimary() {
        if (primary != null) {
            CacheManager.release(primary);
            primary = null;
        }
    }

    public final boolean isPrimaryReady() {
        if (primary != null && primary.isInputReady()) {
            return true;
        }
        return false;
    }

    /**
     * The three groups split type codes into 0, 1, and 2 to 12.
     */
    private static boolean isGroupZero(int type) {
        if (type >= 0 && type < 1) {
            return true;
        }
        return false;
    }

    private static boolean isGroupOne(int type) {
        if (type >= 1 && type < 2) {
            return true;
        }
        return false;
    }

    private static boolean isGroupTwo(int type) {
        if (type >= 2 && type < 13) {
            return true;
        }
        return false;
    }

    /**
     * Type 0 reads from tertiary, type 1 from secondary, and types 2 to 12 from primary. The index
     * comes from TypeMapper: type 5 maps to 1, so item 1 of primary is read.
     */
    public final Item getItem(int type) {
        DataReader source = null;
        int mapped = TypeMapper.mapType(type);

        if (isGroupZero(type)) {
            source = tertiary.input;
        } else if (isGroupOne(type)) {
            source = secondary.input;
        } else if (isGroupTwo(type)) {
            source = primary.input;
        }

        return Item.of(source.readItem(mapped));
    }
}
