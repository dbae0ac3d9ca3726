package nl.gallafen.train.model;

import java.util.Arrays;

import nl.gallafen.train.decoding.ItemDecoder;

/**
 * A record of data of a given type, kept as the bytes that were read for it.
 */
public final class DataRecord {

	private final int type;
	private final byte[] data;

	/**
	 * Reads the payload of a record of the type from the decoder's current position.
	 */
	public static DataRecord of(int type, ItemDecoder in) {
		return new DataRecord(type, in.readByteArray());
	}

	public DataRecord(int type, byte[] data) {
		this.type = type;
		this.data = data != null ? data.clone() : new byte[0];
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data.clone();
	}

	@Override
	public int hashCode() {
		return 31 * type + Arrays.hashCode(data);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return type == ((DataRecord) o).type && Arrays.equals(data, ((DataRecord) o).data);
	}

	@Override
	public String toString() {
		return "DataRecord " + type + " (" + data.length + " bytes)";
	}
}
