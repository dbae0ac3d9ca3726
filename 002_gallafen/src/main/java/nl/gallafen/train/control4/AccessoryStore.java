/*
 * Stores AccessoryState cells for a range of block indexes and guards them with the Monitor's
 * read/write lock. Query methods take the read lock, use peekCell, and fall back to NONE or an
 * empty list when no cell exists. Mutators take the write lock, create the cell on demand
 * (removeOccupant does not), release the lock, and notify SegmentListeners only when the cell
 * reported a change. setColor and setAspect leave the stored state alone and send commands to the
 * Controller at the offset address; the stored colour and aspect change through setColorFlag,
 * replaceColor and updateAspect.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import java.util.function.Consumer;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.command.SetAspectCommand;
import nl.gallafen.train.control.command.SetColorCommand;
import nl.gallafen.train.events.SegmentListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class AccessoryStore extends Monitor
{
   /**
    * Shared zero-length matrix returned for every request with zero fields, so no new array is
    * made each time.
    */
   private static final AccessoryState[][] EMPTY=new AccessoryState[0][];
   
   public AccessoryStore(Controller obj, TrainDescriptor component, Grouping gr, int blocks)
   {
      super(obj, component, gr, blocks);
   }
   
   @Override
   public ControlType getMonitorKind()
   {
      return ControlType.ACCESSORIES;
   }
   
   protected AccessoryState[] newStateArray(int capacity)
   {
      return(new AccessoryState[capacity]);
   }
   
   protected AccessoryState[][] newStateMatrix(int fields)
   {
      return(fields==0 ? EMPTY : new AccessoryState[fields][]);
   }
   
   /**
    * Creates a fresh cell; createCell below delegates here.
    */
   protected AccessoryState getPosition()
   {
      return(new AccessoryState());
   }
   
   public Block getAspect(int state)
   {
      final ReadLock rl=readLock();
      try
      {
         final AccessoryState entity=(AccessoryState)peekCell(state);
         // A block that never had a cell reads as aspect NONE.
         return(entity!=null ? entity.getAspect() : Block.NONE);
      }
      finally
      {
         rl.unlock();
      }
   }
   
   public AccessoryColor getColor(int state)
   {
      final ReadLock rl=readLock();
      try
      {
         final AccessoryState entity=(AccessoryState)peekCell(state);
         return(entity!=null ? entity.getColor() : AccessoryColor.NONE);
      }
      finally
      {
         rl.unlock();
      }
   }
   
   public boolean hasColor(int state, AccessoryColor clr)
   {
      final ReadLock rl=readLock();
      try
      {
         final AccessoryState entity=(AccessoryState)peekCell(state);
         return(entity!=null && entity.hasColor(clr));
      }
      finally
      {
         rl.unlock();
      }
   }
   
   /**
    * True when any of the count blocks from first is not clear.
    */
   public boolean isAnySet(int first, int count)
   {
      // Each index takes its own read lock, so the result is not one atomic snapshot of the range.
      // For first 4 and count 3 it tests 4, 5 and 6; a count of zero or less returns false.
      for (int state=first; state<first+count; state++)
      {
         if (!isClear(state))
         {
            return true;
         }
      }
      return false;
   }
   
   public boolean isClear(int state)
   {
      final ReadLock rl=readLock();
      try
      {
         final AccessoryState entity=(AccessoryState)peekCell(state);
         // A missing cell counts as clear, matching AccessoryState.isClear, which ignores the none
         // list.
         return(entity==null || entity.isClear());
      }
      finally
      {
         rl.unlock();
      }
   }
   
   public ImmutableList getNoneSet(int state)
   {
      final ReadLock rl=readLock();
      try
      {
         final AccessoryState entity=(AccessoryState)peekCell(state);
         return(entity!=null ? entity.getNoneSet() : ImmutableList.empty());
      }
      finally
      {
         rl.unlock();
      }
   }
   
   public ImmutableList getRedSet(int state)
   {
      final ReadLock rl=readLock();
      try
      {
         final AccessoryState entity=(AccessoryState)peekCell(state);
         return(entity!=null ? entity.getRedSet() : ImmutableList.empty());
      }
      finally
      {
         rl.unlock();
      }
   }
   
   public ImmutableList getGreenSet(int state)
   {
      final ReadLock rl=readLock();
      try
      {
         final AccessoryState entity=(AccessoryState)peekCell(state);
         return(entity!=null ? entity.getGreenSet() : ImmutableList.empty());
      }
      finally
      {
         rl.unlock();
      }
   }
   
   public ImmutableList getSetFor(int state, AccessoryColor clr)
   {
      final ReadLock rl=readLock();
      try
      {
         final AccessoryState entity=(AccessoryState)peekCell(state);
         return(entity!=null ? entity.getSetFor(clr) : ImmutableList.empty());
      }
      finally
      {
         rl.unlock();
      }
   }
   
   public boolean addOccupant(int blockIndex, TrackElement ti, AccessoryColor clr)
   {
      final WriteLock wl=writeLock();
      final boolean modified;
      try
      {
         // Creates the cell on first use so an occupant can be recorded for an untouched block.
         final AccessoryState entity=(AccessoryState)getOrCreateCell(blockIndex);
         modified=entity.addOccupant(ti, clr);
      }
      finally
      {
         wl.unlock();
      }
      // Notifies only after unlocking, so listener callbacks run without the write lock held, and
      // only on an actual change.
      if(modified)
         notifyChanged(blockIndex);
      return(modified);
   }
   
   public boolean removeOccupant(int blockIndex, TrackElement ti, AccessoryColor clr)
   {
      final WriteLock wl=writeLock();
      final boolean modified;
      try
      {
         // Uses peekCell rather than getOrCreateCell, so a removal on an untouched block creates
         // nothing and returns false.
         final AccessoryState entity=(AccessoryState)peekCell(blockIndex);
         modified=entity!=null && entity.removeOccupant(ti, clr);
      }
      finally
      {
         wl.unlock();
      }
      if(modified)
         notifyChanged(blockIndex);
      return(modified);
   }
   
   public void setColor(int index, AccessoryColor color, boolean source)
   {
      final Controller manager=getNetwork();
      // The address is the monitor offset plus the index, paired with the colour; for offset 100
      // and index 3 it is 103 with that colour.
      final Address address=Address.of(getOffset()+index, color);
      manager.send(new SetColorCommand(address, source));
   }
   
   public void setAspect(int state, Block aspect)
   {
      final Controller manager=getNetwork();
      // Unlike setColor, this address is a plain int (offset plus index) with no colour.
      final int address=getOffset()+state;
      manager.send(new SetAspectCommand(address, aspect));
   }
   
   public boolean setColorFlag(int state, AccessoryColor clr, boolean value)
   {
      final WriteLock wl=writeLock();
      final boolean modified;
      try
      {
         final AccessoryState entity=(AccessoryState)getOrCreateCell(state);
         modified=entity.setColorFlag(clr, value);
      }
      finally
      {
         wl.unlock();
      }
      // Listeners get the colour that was passed in, not the cell's resulting colour, which in the
      // complement case becomes BOTH or the opposite colour.
      if(modified)
         notifyColorChanged(state, clr);
      return(modified);
   }
   
   public boolean replaceColor(int state, AccessoryColor color)
   {
      final WriteLock wl=writeLock();
      final boolean modified;
      try
      {
         final AccessoryState entity=(AccessoryState)getOrCreateCell(state);
         modified=entity.setColor(color);
      }
      finally
      {
         wl.unlock();
      }
      if(modified)
         notifyColorChanged(state, color);
      return(modified);
   }
   
   public boolean updateAspect(int state, Block aspect)
   {
      final WriteLock wl=writeLock();
      final boolean modified;
      try
      {
         final AccessoryState entity=(AccessoryState)getOrCreateCell(state);
         modified=entity.setAspect(aspect);
      }
      finally
      {
         wl.unlock();
      }
      // The Block is passed as the State argument, so aspect changes reach listeners through the
      // same onSegment callback as colour changes.
      if(modified)
         notifyColorChanged(state, aspect);
      return(modified);
   }
   
   private void notifyColorChanged(int state, State blockState)
   {
      // onSegment carries the new state; notifyChanged below only signals that the occupants of
      // the block changed.
      forEachListener((Consumer<SegmentListener>)listener->listener.onSegment(this, state, blockState));
   }
   
   private void notifyChanged(int state)
   {
      forEachListener((Consumer<SegmentListener>)listener->listener.onSegmentChanged(this, state));
   }
   
   @Override
   protected Cell[][] createCellMatrix(int length)
   {
      return(newStateMatrix(length));
   }
   
   @Override
   protected Cell[] createCellArray(int length)
   {
      return(newStateArray(length));
   }
   
   @Override
   protected Cell createCell()
   {
      return(getPosition());
   }
}
