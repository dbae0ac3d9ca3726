/*
 * Holds a read-request table and a value array for one bus. Each even slot of indexes carries a
 * channel number from 0 up to the bus count minus one, and the odd slots stay zero. One extra slot
 * carries 127, the number SelectrixBase uses as SIGNAL_CHANNEL.
 */
package nl.gallafen.train.selectrix;

public final class ChannelTable {
      
    private final SxBus bus;
    
    private final int channelCount;
    
    final byte[] indexes;
    
    final byte[] values;

    public ChannelTable(SxBus bus) {
        super();
        
        this.bus = bus;
        
        int chans = bus.getChannelCount();
        // One extra entry is kept for the closing request: a 104-channel bus gives 105 entries and
        // 210 index bytes, with indexes[208] set to 127.
        this.channelCount = chans + 1;
        this.values = new byte[channelCount];
        this.indexes = new byte[channelCount * 2];
        
        for (int i = 0; i < chans; i++) {
            this.indexes[i << 1] = (byte) i;
        }
        this.indexes[chans << 1] = 127;
    }

    public SxBus getBus() {
        return this.bus;
    }
    
    public int getIndexedLength() {
        return this.channelCount << 1;
    }
    
    public int getChannelCount() {
        return this.channelCount;
    }
    
    public int indexAt(int index) {
        // Request i sits at byte 2i, and the mask turns the stored byte back into 0 to 255.
        return this.indexes[index << 1] & 0xFF;
    }

    public int valueAt(int index) {
        return this.values[index] & 0xFF;
    }

}
