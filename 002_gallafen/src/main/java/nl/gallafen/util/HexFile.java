/*
 * Intel HEX file held as an immutable list of HexRecord. A file is either parsed from text lines
 * or built by slicing a byte range into data records followed by an end-of-file record. It can be
 * flattened back into a byte array sized by the highest data end address, or written out as text
 * with one record per line.
 */
package nl.gallafen.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

/**
An Intel HEX file.
*/
public final class HexFile {

    private static final String PREFIX = ":";

    private final ImmutableList records;

    /**
     * Each line must parse as a record; if any line fails, the whole result is null. Input with no
     * lines gives a file with no records.
     */
    public static HexFile parse(BufferedReader in)
    throws IOException {
        HexRecord rec;
        ObjectList records = ObjectList.create();
        for (String line = in.readLine(); line != null;
                line = in.readLine()) {
            rec = HexRecord.parse(line);
            if (rec == null) {
                return null;
            }
            records.add(rec);
        }
        return new HexFile(records.toList());
    }

    public static HexFile fromData(
            int baseAddr,
            int chunkSize,
            byte[] data,
            int offset,
            int length
    ) {
        HexRecord rec;
        // Ceiling division: 40 bytes in chunks of 16 give 3 records of 16, 16 and 8 bytes. A
        // length of 0 still gives one empty record, since -1 / 16 is 0 in Java.
        int recCount = (length - 1) / chunkSize + 1;
        ObjectList records = ObjectList.withCapacity(recCount + 1);
        int address = baseAddr;
        int remaining = length;
        int recLen;
        for (int chunk = 0; chunk < recCount; chunk++) {
            recLen = remaining < chunkSize ? remaining : chunkSize;
            // create returns null for records past 64 KiB or longer than 255 bytes, and then no
            // file is returned.
            rec = HexRecord.create(
                    address,
                    data,
                    offset,
                    recLen
            );
            if (rec == null) {
                return null;
            }
            records.add(rec);
            // Address and offset advance by chunkSize; only the last record can be shorter, so the
            // values are correct for every record.
            address += chunkSize;
            offset += chunkSize;
            remaining -= recLen;
        }
        // Each file built here ends with the end-of-file record.
        records.add(HexRecord.createEndOfFile());
        return new HexFile(records.toList());
    }

    private HexFile(ImmutableList records) {
        this.records = records;
    }

    public ImmutableList getRecords() {
        return records;
    }

    /**
     * Highest end address over data records (type 0) only: a record at 0x0010 with 16 bytes gives
     * 32. Other record types are ignored, and a file without data records gives 0.
     */
    public int size() {
        int size = 0;
        int end;
        for (HexRecord rec: (Iterable<HexRecord>) records) {
            if (rec.getType() != 0) {
                continue;
            }
            end = rec.getAddress() + rec.getLength();
            if (end > size) {
                size = end;
            }
        }
        return size;
    }

    public byte[] toBytes() {
        // Addresses not covered by any record stay 0, the array's default.
        byte[] result = new byte[size()];
        fillBytes(result);
        return result;
    }

    /**
     * Records are copied in list order, so a later record overwrites bytes shared with an earlier
     * one; data past the buffer's end is cut off by copyData.
     */
    public void fillBytes(byte[] buffer) {
        for (HexRecord rec: (Iterable<HexRecord>) records) {
            rec.copyData(buffer);
        }
    }

    public void write(Writer out) throws IOException {
        for (HexRecord rec: (Iterable<HexRecord>) records) {
            out.append(rec.toString());
            out.append('\n');
        }
    }

    @Override
    public String toString() {
        // Initial capacity is an estimate of about 42 characters per record; the builder grows if
        // that is exceeded.
        final StringBuilder sb = new StringBuilder(
                records.size() * 42
        );
        for (HexRecord rec: (Iterable<HexRecord>) records) {
            rec.appendTo(sb);
            sb.append('\n');
        }
        return sb.toString();
    }
}
