/*
 * Follows one CONFIG_STREAM transfer. A header frame with 6 or 7 data bytes records the total
 * length and a config value. Each following 8-byte frame is collected and subtracted from the
 * remaining count until the stream is used up. The state persists between calls, and a new header
 * resets it.
 */
package nl.gallafen.train.can;

public class ConfigStreamFilter implements ResponseFilter {
				
				/**
				 * Total stream length from the header; remaining starts equal to it and drops by 8
				 * for each collected frame.
				 */
				private int value;
				private int remaining;
				private short config;
				
				@Override
				public boolean isMatch(Cs2Message cs2Message) {
						if(cs2Message.getCommand() == Cs2Command.CONFIG_STREAM) {
								int size = cs2Message.dataLength();
								if(size == 8) {
										return true;
								} else if(size >= 6) {
										this.value = cs2Message.getInt(0);
										this.remaining = value;
										this.config = (short) cs2Message.getShort(4);
										return true;
								}
						}
						return false;
				}
				
				@Override
				public boolean shouldCollect(Cs2Message cs2Message) {
						if(cs2Message.getCommand() == Cs2Command.CONFIG_STREAM) {
								int size = cs2Message.dataLength();
								if(size == 8) {
										remaining -= size;
										return true;
								}
						}
						return false;
				}
				
				@Override
				public boolean isDone(Cs2Message cs2Message) {
						if(cs2Message.getCommand() == Cs2Command.CONFIG_STREAM) {
								int size = cs2Message.dataLength();
								// The remaining count minus this frame's size is compared with
								// zero, so the result depends on whether shouldCollect has already
								// subtracted this frame; with 8 left, an 8-byte frame gives 0 and
								// ends the stream.
								return remaining - size <= 0;
						}
						return false;
				}
				
				public int getValue() {
						return value;
				}
				
				
				public short getConfig() {
						return config;
				}
		
		}
