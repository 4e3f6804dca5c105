package Core;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's one save record, kept in RMS. open() loads it into a buffer; reads and writes move a
 * cursor through the buffer, and close() stores a written buffer back.
 */
public final class DataReader {

    private static final String STORE = "save";

    private byte[] data;

    private int length;

    private int cursor;

    private boolean writing;

    /**
     * false: loads the record for reading, false when there is none. true: starts a write over the
     * existing record, so bytes that are skipped keep their values.
     */
    public boolean open(boolean write) {
        byte[] record = null;
        try {
            // In read mode the store is not created, so a missing store throws and counts as no
            // save.
            RecordStore store = RecordStore.openRecordStore(STORE, write);
            if (store.getNumRecords() > 0) {
                // Only record id 1 is ever used.
                record = store.getRecord(1);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // A read failure falls through with record null, so open returns false below.
            if (write) {
                return false;
            }
        }
        if (!write && record == null) {
            return false;
        }
        // A write with no record yet starts from an empty buffer that grows as bytes are written.
        data = record == null ? new byte[0] : record;
        length = data.length;
        cursor = 0;
        writing = write;
        return true;
    }

    public boolean readBoolean() {
        return read() != 0;
    }

    /** Big-endian, as DataInputStream reads it; past the end of the record it reads 0. */
    public int readInt() {
        // Java evaluates the four reads left to right, so the first byte lands in the top eight
        // bits.
        return (read() << 24) | (read() << 16) | (read() << 8) | read();
    }

    /** Moves the cursor to byte offset; the tag is not used. */
    public void seek(int offset, byte tag) {
        // Seeking past the end and writing leaves zeros in the gap. Reading past the end also
        // gives 0.
        cursor = offset;
    }

    public void writeBoolean(boolean value) {
        write(value ? 1 : 0);
    }

    public void writeInt(int value) {
        write(value >>> 24);
        write(value >>> 16);
        write(value >>> 8);
        write(value);
    }

    /** Stores a written record. */
    public void close() {
        // A buffer opened for reading never touches the store.
        if (!writing) {
            return;
        }
        writing = false;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                // Only the first length bytes are stored, not the spare capacity.
                store.setRecord(1, data, 0, length);
            } else {
                store.addRecord(data, 0, length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // A failed store is only printed; close returns normally and the written data is not
            // kept.
            e.printStackTrace();
        }
    }

    private int read() {
        return cursor < length ? data[cursor++] & 0xff : 0;
    }

    private void write(int b) {
        if (cursor >= data.length) {
            // Growing 64 bytes past the cursor avoids a copy per byte, and also covers a cursor
            // moved far past the end by seek.
            byte[] grown = new byte[cursor + 64];
            System.arraycopy(data, 0, grown, 0, length);
            data = grown;
        }
        data[cursor++] = (byte) b;
        if (cursor > length) {
            length = cursor;
        }
    }
}
