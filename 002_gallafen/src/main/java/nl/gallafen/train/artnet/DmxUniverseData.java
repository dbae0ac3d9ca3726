/*
 * Holds one DMX universe: its identifier, its display strings, a 512-byte channel buffer, the
 * highest channel written so far and a dirty flag. Writes mark the buffer dirty only when they
 * extend the length or change a value, and copyTo clears the flag. A sender can therefore copy the
 * universe out only after a change. Buffer state is guarded by the instance lock.
 */
package nl.gallafen.train.artnet;

import nl.gallafen.train.model.Identifier;

public final class DmxUniverseData
{
   public static final int MAX_CHANNELS = 512;

   private final Identifier address;
   private final String name;
   private final String description;
   private final byte[] data;
   private int length;
   private boolean dirty;

   public DmxUniverseData(Identifier address, String name, String description)
   {
      this.address = address;
      this.name = name;
      this.description = description;
      data = new byte[MAX_CHANNELS];
      length = 0;
   }

   public Identifier getAddress()
   {
      return address;
   }

   public String getName()
   {
      return name;
   }

   public String getDescription()
   {
      return description;
   }

   public int getNet()
   {
      return address.getShortAt(0);
   }

   public int getPort()
   {
      // Keeps the low four bits of the first address byte; a byte of 0x23 gives 3.
      return address.getByteAt(0) & 0xF;
   }

   @Override
   public int hashCode()
   {
      return address.getShiftedInt(0);
   }

   @Override
   public boolean equals(Object obj)
   {
      if(this == obj)
         return true;
      if(obj == null || getClass() != obj.getClass())
         return false;
      DmxUniverseData o = (DmxUniverseData) obj;
      return address.equalsId(o.address);
   }

   public synchronized boolean isDirty()
   {
      return dirty;
   }

   public synchronized int getLength()
   {
      return length;
   }

   public synchronized int getNextChannelOffset()
   {
      // Rounds length + 1 down to an even number: length 4 gives 4, length 5 gives 6, and an empty
      // universe gives 0.
      return (length + 1) & 0x3fe;
   }

   public synchronized int getChannel(int offset)
   {
      // Offsets are 1-based; zero, negative offsets and offsets past the highest written channel
      // report -1.
      return offset <= 0 || offset > length ? -1 : data[offset - 1] & 0xff;
   }

   public synchronized boolean setChannel(int offset, int value)
   {
      if(offset <= 0 || offset > MAX_CHANNELS) return false;

      int pos = offset - 1;
      // Writing past the current length always grows it and marks dirty, even if the byte already
      // held that value.
      if(offset > length)
      {
         length = offset;
         data[pos] = (byte) value;
         dirty = true;
      }
      else if((data[pos] & 0xff) != value)
      {
         data[pos] = (byte) value;
         dirty = true;
      }
      return true;
   }

   public synchronized void copyTo(byte[] buffer, int offset, int length)
   {
      // The length argument decides how many bytes are copied from channel 1 onward, not the
      // length field.
      System.arraycopy(data, 0, buffer, offset, length);
      dirty = false;
   }

   @Override
   public String toString()
   {
      return name + " (" + getNet() + ')';
   }
}
