/*
 * Creates a fixed-size array of Channel objects up front, each given its array position as index.
 */
package nl.gallafen.train.a.function;

public class ChannelTable {

	private final Channel[] channels;
	
	public ChannelTable(int size) {
		channels = new Channel[size];

		for (int i = 0; i < size; i ++) {
			channels[i] = new Channel(i);
		}
	}

	public Channel getChannel(int n) {
		return channels[n];
	}
	
}
