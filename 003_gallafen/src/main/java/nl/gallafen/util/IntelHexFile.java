package nl.gallafen.util;

import java.io.BufferedReader;
import java.io.Writer;

/**
 * Represents an intel hex file.
 */
public final class IntelHexFile {

	/**
	 * Reads an intel hex file from given reader. Returns <code>null</code> if a line doesn't
	 * contain a valid record.
	 */
	public static IntelHexFile read(BufferedReader in) {
		try {
			final ObjectList records = ObjectList.empty();
			for (;;) {
				final String line = in.readLine();
				if (line == null)
					break;
				final IntelHexRecord record = IntelHexRecord.parseLine(line);
				// A single bad line rejects the whole file; records read so far are discarded.
				if (record == null)
					return null;
				records.add(record);
			}
			return new IntelHexFile(records.toImmutable());
		} catch (Throwable e) {
			// Read errors escape unchecked; see sneakyThrow.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Creates a file from given data array.
	 * 
	 * @param offset Start address of the data.
	 * @param recordLength Maximum number of data bytes per record.
	 * @param data Array with the data.
	 * @param start Offset of the data in the given array.
	 * @param length Length of the data.
	 */
	public static IntelHexFile fromBytes(int offset, int recordLength, byte[] data, int start,
			int length) {
		// Ceiling division: 33 bytes with recordLength 16 gives 3 records. length must be at least
		// 1 and recordLength positive.
		final int count = (length - 1) / recordLength + 1;
		// One extra slot for the end-of-file record.
		final ObjectList records = ObjectList.withCapacity(count + 1);
		int addr = offset;
		int pos = start;
		int left = length;
		for (int n = 0; n < count; n++) {
			final int rem = left < recordLength ? left : recordLength;
			// dataRecord returns null when the address passes 0xFFFF or a record exceeds 255
			// bytes, and such arguments are rejected.
			final IntelHexRecord record = IntelHexRecord.dataRecord(addr, data, pos, rem);
			if (record == null)
				throw new IllegalArgumentException("data does not fit in intel hex data records");
			records.add(record);
			// Address and position step by the full record length; only the last record is
			// shorter.
			addr += recordLength;
			pos += recordLength;
			left -= rem;
		}
		records.add(IntelHexRecord.endOfFile());
		return new IntelHexFile(records.toImmutable());
	}

	private static final String RECORD_MARK = ":";

	private final ImmutableList records;

	private IntelHexFile(ImmutableList records) {
		this.records = records;
	}

	/**
	 * Returns list of records. May contain other record types than data records.
	 */
	public ImmutableList getRecords() {
		return records;
	}

	/**
	 * Returns size of the memory dump in bytes.
	 */
	public int getSize() {
		int size = 0;
		// Only type 0 records add to the size; the size is the highest end address, gaps included.
		for (IntelHexRecord record : (Iterable<IntelHexRecord>) records) {
			if (record.getType() != 0)
				continue;
			final int end = record.getAddress() + record.getLength();
			if (end > size)
				size = end;
		}
		return size;
	}

	/**
	 * Copies the contents of the memory dump to a byte array.
	 * 
	 * @return Array with the contents of the memory dump.
	 */
	public byte[] toBytes() {
		final byte[] data = new byte[getSize()];
		copyInto(data);
		return data;
	}

	/**
	 * Copies the contents of the memory dump to a byte array.
	 * 
	 * @param data Array that will receive the data.
	 */
	public void copyInto(byte[] data) {
		// Non-data records return -1 from copyData and are skipped this way.
		for (IntelHexRecord record : (Iterable<IntelHexRecord>) records)
			record.copyData(data);
	}

	/**
	 * Writes the contents to given writer as lines of ASCII characters.
	 */
	public void write(Writer out) {
		try {
			for (IntelHexRecord record : (Iterable<IntelHexRecord>) records) {
				out.append(record.toString());
				out.append('\n');
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns intel hex text file.
	 */
	@Override
	public String toString() {
		// Rough guess of characters per record line for a typical record.
		final StringBuilder sb = new StringBuilder(records.size() * 42);
		for (IntelHexRecord record : (Iterable<IntelHexRecord>) records) {
			record.appendTo(sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Rethrows given throwable unchanged, also when it is a checked exception.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
