/*
 * Models a turntable as a ring of steps held in a SlotList, where a step either has a
 * TurntableConnection or is empty. It converts between steps, opposite steps, the order of
 * connected steps, pairs of opposite steps and decoder addresses. A track is a pair of opposite
 * steps of which at least one is connected, and the constructor counts these once. Lookups scan
 * the steps from 0 upward and count connected steps or pairs as they go, so results follow step
 * layout, not the order of the connection list.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public final class Turntable extends SlotList
{
   /**
    * With 48 steps, half a turn is 24 steps, so step 30 is opposite step 6.
    */
   public static final int stepCount = 48;
   
   public static final ImmutableList noConnections = ImmutableList.empty();
   
   private static final ImmutableList defaultConnections;

   public static final Turntable defaultTurntable;

   static
   {
      // The default table connects steps 0, 2, 4, 6, 8, 10 and 12 with BACKWARD and steps 20, 29
      // and 36 with direction NONE. That makes ten connections, matching the capacity.
      ObjectList list = ObjectList.withCapacity(10);
      list.add(TurntableConnection.create(0, TurntableDirection.BACKWARD));
      list.add(TurntableConnection.create(2, TurntableDirection.BACKWARD));
      list.add(TurntableConnection.create(4, TurntableDirection.BACKWARD));
      list.add(TurntableConnection.create(6, TurntableDirection.BACKWARD));
      list.add(TurntableConnection.create(8, TurntableDirection.BACKWARD));
      list.add(TurntableConnection.create(10, TurntableDirection.BACKWARD));
      list.add(TurntableConnection.create(12, TurntableDirection.BACKWARD));
      list.add(TurntableConnection.create(20));
      list.add(TurntableConnection.create(29));
      list.add(TurntableConnection.create(36));
      defaultConnections = list.toList();
      // The default list must exist before this table is built, which the order inside the block
      // ensures.
      defaultTurntable = new Turntable(stepCount, defaultConnections);
   }
   
   /**
    * A table of the default size without connections, for a board tile with no turntable.
    */
   public static final Turntable EMPTY = new Turntable(stepCount, noConnections);

   // step on the other side of the turntable
   public static int opposite(int step, int stepCount)
   {
      // Adds half the step count and wraps around. For example, step 30 of 48 gives 54 % 48 = 6.
      // With an odd count the half rounds down.
      return (step + (stepCount >> 1)) % stepCount;
   }

   public static Turntable create(int stepCount, ImmutableList<TurntableConnection> connections)
   {
      return new Turntable(stepCount, connections);
   }

   private final int trackCount;
   
   private Turntable(int stepCount, ImmutableList<TurntableConnection> connections)
   {
      super(new TurntableConnection[stepCount], connections);
      // For the default table the pairs with a connection are 0, 2, 4, 5 (through 29), 6, 8, 10,
      // 12 (also through 36) and 20, which gives nine tracks.
      int halfSize = stepCount >> 1;
      int trackCount = 0;
      for (int step = 0; step < halfSize; step++)
      {
         if (hasItem(step) || hasItem(step + halfSize))
         {
            trackCount++;
         }
      }
      this.trackCount = trackCount;
   }
   
   /**
    * getSlotCount is used as the step count, giving the table's own size instead of the static
    * default.
    */
   public int getOpposite(int step)
   {
      return opposite(step, getSlotCount());
   }
   
   public int getHalfSize()
   {
      return getSlotCount() >> 1;
   }

   @SuppressWarnings("unchecked")
   public ImmutableList<TurntableConnection> getConnections()
   {
      return items;
   }

   /**
    * The number of steps around the table, in which offsets are counted.
    */
   public int count()
   {
      return getSlotCount();
   }

   /**
    * A step in the first half of the table, which an unprogrammed decoder sets with its own
    * address; a step of the second half goes through the address of its opposite step.
    */
   public boolean isBlockedStep(int step)
   {
      return step < getHalfSize();
   }

   public int getTrackCount()
   {
      return trackCount;
   }
   
   public int getConnectedCount()
   {
      // Counts both ends of every track, connected or not, so the default table gives 18 while it
      // holds ten connections.
      return this.trackCount << 1;
   }

   /**
    * Positions count the connected steps in order.
    *
    * @return the step at the position, or -1 when the table has no such position
    */
   public int trackIndexOfPosition(int position)
   {
      // For the default table the connected steps in order are 0, 2, 4, 6, 8, 10, 12, 20, 29 and
      // 36. Position 8 gives 29, and position 10, or any negative position, gives -1.
      int stepCount = getSlotCount();
      int count = 0;
      for (int step = 0; step < stepCount; step++)
      {
         if (hasItem(step))
         {
            if (count == position)
            {
               return step;
            }
            count++;
         }
      }
      return -1;
   }

   /**
    * @return the position of the step among the connected steps, or -1 when the step is not
    *         connected
    */
   public int stepIndexOfTrack(int step)
   {
      // The range check comes first, so hasItem is only asked about steps on the table. On the
      // default table step 29 gives 8.
      if (step < 0 || step >= getSlotCount() || !hasItem(step))
      {
         return -1;
      }
      int position = 0;
      for (int index = 0; index < step; index++)
      {
         if (hasItem(index))
         {
            position++;
         }
      }
      return position;
   }
   
   // address of the connected step: red for the step itself, green for its opposite
   public Address signalFor(int startAddress, int step)
   {
      // Each connected step met in the scan uses up one address. The first of the step or its
      // opposite to be met gives the address: red when it is the step itself, green when it is the
      // opposite. With start 100 on the default table, step 29 gives 108 red and step 5 gives 108
      // green. Step 36 gives 106 green, because its opposite, 12, comes first. The result is null
      // when neither step is connected.
      int stepCount = getSlotCount();
      int opposite = opposite(step, stepCount);
      int address = startAddress;
      for (int index = 0; index < stepCount; index++)
      {
         if (hasItem(index))
         {
            if (index == step)
            {
               return Address.of(address, AccessoryColor.RED);
            }
            else if (index == opposite)
            {
               return Address.of(address, AccessoryColor.GREEN);
            }
            address++;
         }
      }
      return null;
   }

   /**
    * Finds the connected step with that position and returns it for red, or its opposite for
    * green. On the default table, connection 8 green gives (29 + 24) % 48 = 5. Returns -1 when
    * there is no such connection.
    */
   public int stepFor(int connection, AccessoryColor decoderState)
   {
      int stepCount = getSlotCount();
      int oppositeStep = stepCount >> 1;
      int index = 0;
      for (int step = 0; step < stepCount; step++)
      {
         if (hasItem(step))
         {
            if (index == connection)
            {
               return decoderState.isRed() ? step : (step + oppositeStep) % stepCount;
            }
            index++;
         }
      }
      return -1;
   }
   
   public int pairIndexOfStep(int step)
   {
      // Either step of a pair gives the same index. On the default table, steps 5 and 29 both give
      // 3, because the pairs in order start at 0, 2, 4 and 5. A step whose pair has no connection
      // gives -1.
      int halfSize = getHalfSize();
      int pairIndex = 0;
      for (int low = 0; low < halfSize; low++)
      {
         int high = low + halfSize;
         if (hasItem(low) || hasItem(high))
         {
            if (low == step || high == step)
            {
               return pairIndex;
            }
            pairIndex++;
         }
      }
      return -1;
   }
   
   public int stepOfPair(int pairIndex)
   {
      // Returns the lower step of the pair. On the default table, index 3 gives 5.
      int halfSize = getHalfSize();
      int index = 0;
      for (int low = 0; low < halfSize; low++)
      {
         if (hasItem(low) || hasItem(low + halfSize))
         {
            if (index == pairIndex)
            {
               return low;
            }
            index++;
         }
      }
      return -1;
   }
   
   /**
    * Numbers the tracks twice: first by their lower steps, then by their upper steps, so a track's
    * upper step gets its index plus the track count. On the default table, with nine tracks, step
    * 12 gives 7, and step 29 gives 12 because 24, 26 and 28 come before it.
    */
   public int trackIndexOfStep(int connection)
   {
      int stepCount = getSlotCount();
      int oppositeStep = stepCount >> 1;
      int index = 0;
      for (int step = 0; step < oppositeStep; step++)
      {
         if (hasItem(step) || hasItem(step + oppositeStep))
         {
            if (step == connection)
            {
               return index;
            }
            index++;
         }
      }
      for (int step = oppositeStep; step < stepCount; step++)
      {
         if (hasItem(step) || hasItem(step - oppositeStep))
         {
            if (step == connection)
            {
               return index;
            }
            index++;
         }
      }
      return -1;
   }
   
   /**
    * Works as the reverse of trackIndexOfStep: on the default table, 12 gives step 29 and 9 gives
    * step 24. Indexes of the track count times two or more give -1.
    */
   public int stepOfTrack(int index)
   {
      int stepCount = getSlotCount();
      int oppositeStep = stepCount >> 1;
      int connectionIndex = 0;
      for (int step = 0; step < oppositeStep; step++)
      {
         if (hasItem(step) || hasItem(step + oppositeStep))
         {
            if (connectionIndex == index)
            {
               return step;
            }
            connectionIndex++;
         }
      }
      for (int step = oppositeStep; step < stepCount; step++)
      {
         if (hasItem(step) || hasItem(step - oppositeStep))
         {
            if (connectionIndex == index)
            {
               return step;
            }
            connectionIndex++;
         }
      }
      return -1;
   }

   public Turntable releaseOwner(RailItem owner)
   {
      // Each connection owned by the given item loses its target. A new table is built only when
      // transform returns a different list instance; otherwise this same table is returned.
      ImmutableList<TurntableConnection> connections = items.transform(c -> ((TurntableConnection) c).releaseOwner(owner));
      return connections == items ? this : new Turntable(getSlotCount(), connections);
   }
}
