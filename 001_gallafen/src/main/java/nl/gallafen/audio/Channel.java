package nl.gallafen.audio;

/**
 * The samples of one channel of a sound.
 */
public interface Channel {

	/**
	 * @return the number of samples.
	 */
	int size();

	/**
	 * @param index the sample index, from 0 to size() - 1
	 * @return the sample, from -1 to 1.
	 */
	float value(int index);

	/**
	 * @return the number of samples per second, by which a sample index is turned into a time.
	 */
	float scale();
}
