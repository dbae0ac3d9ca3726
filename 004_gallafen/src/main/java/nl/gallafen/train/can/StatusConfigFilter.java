/*
 * Response filter for a STATUS_CONFIG request to one address and value. The 8-byte frames are
 * collected in the order of their header index. A 5- or 6-byte frame that echoes the address and
 * value both matches and ends the exchange.
 */
package nl.gallafen.train.can;

class StatusConfigFilter implements ResponseFilter {
				private int sequence;
				final int address;
				final int value;
				final CommandStation owner;
				
				StatusConfigFilter(CommandStation owner, int address, int value) {
						this.owner = owner;
						this.address = address;
						this.value = value;
						// Collection expects index 1 first and then each next number. After frames
						// 1 and 2, a repeated frame 2 is not collected and only index 3 is
						// accepted next.
						sequence = 1;
				}
				@Override
				public boolean isMatch(Cs2Message response) {
						if(response.getCommand() == Cs2Command.STATUS_CONFIG) {
								switch(response.dataLength()) {
									case 5:
									case 6:
											return response.getInt(0) == address && response.byteAt(4) == value;
									case 8:
											return true;
								}
								
						}
						return false;
				}
				
				public boolean shouldCollect(Cs2Message cs2Message) {
						if(cs2Message.getCommand() == Cs2Command.STATUS_CONFIG && cs2Message.dataLength() == 8) {
								
								if(cs2Message.getIndex() == sequence) {
										sequence++;
										return true;
								}
								
						}
						return false;
				}
				
				public boolean isDone(Cs2Message cs2Message) {
						if(cs2Message.getCommand() == Cs2Command.STATUS_CONFIG) {
								switch(cs2Message.dataLength()) {
									case 5:
									case 6:
											return cs2Message.getInt(0) == address && cs2Message.byteAt(4) == value;
								}
								
						}
						return false;
				}
		
		}
