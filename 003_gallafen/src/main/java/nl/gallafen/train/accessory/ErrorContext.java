package nl.gallafen.train.accessory;

import nl.gallafen.train.bytes.ByteData;

/**
 * The context a protocol reports its traffic to
 */
public interface ErrorContext {
	/**
	 * Called after data was written and flushed to the device
	 * @param data the data sent
	 */
	public void onDataSent(ByteData data);
}
