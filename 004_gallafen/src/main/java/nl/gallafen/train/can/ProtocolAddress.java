/*
 * Value holding an address, channel, index and decoder protocol, passed on as a Marker; all fields
 * are final and are only read through getters.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.protocol.DecoderProtocol;

final class ProtocolAddress implements Marker {
				private final int address;
				private final int channel;
				private final int index;
				
				private final DecoderProtocol protocol;
				public ProtocolAddress(int address, int channel, int index, DecoderProtocol protocol) {
						// The values are stored as given, with no range check and no null check on
						// protocol.
						this.address = address;
						this.channel = channel;
						this.index = index;
						this.protocol = protocol;
				}
				
				public int getAddress() {
						return address;
				}
				
				public int getChannel() {
						return channel;
				}
				
				public int getIndex() {
						return index;
				}
				
				
				public DecoderProtocol getProtocol() {
						return protocol;
				}
				
				
		}
