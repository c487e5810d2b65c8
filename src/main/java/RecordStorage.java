/*
 * Stores one byte record per named RecordStore, and packs ints and shorts as little-endian bytes
 * for those records.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStorage {
    public static final void saveRecord(String name, byte[] data, int len) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        // An existing non-empty store is deleted and recreated, so each name holds only the latest
        // record.
        if(store.getNumRecords() > 0) {
            store.closeRecordStore();
            RecordStore.deleteRecordStore(name);
            store = RecordStore.openRecordStore(name, true);
        }

        try {
            store.addRecord(data, 0, len);
        } finally {
            store.closeRecordStore();
        }
    }

    public static final byte[] loadRecord(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            // Reads the most recently added record, which saveRecord makes the only one.
            int recordId = store.getNextRecordID() - 1;
            return store.getRecord(recordId);
        } finally {
            store.closeRecordStore();
        }
    }

    public static final int readInt(byte[] data, int offset) {
        return (data[offset] & 255) | ((data[offset + 1] & 255) << 8) | ((data[offset + 2] & 255) << 16) | ((data[offset + 3] & 255) << 24);
    }

    /**
     * Writes the low byte first, e.g. 0x01020304 becomes 04 03 02 01, and returns the byte count
     * so callers can advance their offset.
     */
    public static final int writeInt(byte[] dest, int offset, int value) {
        dest[offset + 3] = (byte)(value >>> 24);
        dest[offset + 2] = (byte)(value >> 16);
        dest[offset + 1] = (byte)(value >> 8);
        dest[offset] = (byte)value;
        return 4;
    }

    public static final short readShort(byte[] data, int offset) {
        return (short)((data[offset] & 255) | ((data[offset + 1] & 255) << 8));
    }

    public static final int writeShort(byte[] dest, int offset, short value) {
        dest[offset + 1] = (byte)(value >>> 8);
        dest[offset] = (byte)value;
        return 2;
    }
}
