/*
 * Response filter for one config read: it matches READ_CONFIG replies for a given address and
 * index, collects the 7-byte data frames, and ends when a reply carries the expected group.
 */
package nl.gallafen.train.can;

class ConfigReadFilter implements ResponseFilter {
				final int address;
				final int index;
				final int groupId;
				final CommandStation owner;
				
				
				ConfigReadFilter(CommandStation centralUnit, int address, int index, int groupId) {
						this.owner = centralUnit;
						this.address = address;
						this.index = index;
						this.groupId = groupId;
				}
				@Override
				public boolean isMatch(Cs2Message response) {
						if(response.isReply() && response.dataLength() >= 6
							&& response.getCommand() == Cs2Command.READ_CONFIG) {
								final int resp = response.getInt(0);
								final int groupAndIndex = response.getShort(4);
								// Bytes 4-5 hold the index in their low 10 bits, so 0x0C05 masks
								// to 0x005 and matches index 5 whatever the upper bits hold.
								return resp == address  && (groupAndIndex & 0x03ff) == index;
						}
						return false;
				}
				
				@Override
				public boolean isDone(Cs2Message response) {
						// The group is the top six bits of bytes 4-5, so 0x0C05 >>> 10 gives 3 and
						// a groupId of 3 ends the read.
						return response.getShort(4) >>> 10 == groupId;
				}
				
				@Override
				public boolean shouldCollect(Cs2Message message) {
						return message.dataLength() == 7;
				}
		
		}
