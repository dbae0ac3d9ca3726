package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import nl.gallafen.common.Equality;
import nl.gallafen.common.ImmutableList;

/**
 * List of blocks that together form a loco route. 
 */

public class BlockReservation implements Iterable<LayoutBlock>
{
   // Constants
   
   private static final ImmutableList EMPTY_SET = ImmutableList.<LayoutBlock>empty();
   
   /**
    * Shared empty reservation with no control block; of, withoutBlock and shiftRelease hand out
    * this instance.
    */
   public static final BlockReservation EMPTY = new BlockReservation(null, EMPTY_SET, EMPTY_SET);
   
   
   // Factory
   
   /**
    * Create route 
    * @param blocks List of blocks (or {@code null})
    */

   public static BlockReservation of(LayoutBlock... blocks)
   {
      // A null array is treated as an empty one.
      int count = blocks != null ? blocks.length : 0;
      
      BlockReservation route;
      // If the first block is null the whole route is EMPTY, even when more blocks follow.
      if (count == 0 || blocks[0] == null)
         route = EMPTY;
      
      else if (count == 1)
         route = new BlockReservation(blocks[0], EMPTY_SET, EMPTY_SET);
      
      else {
         ImmutableList reservation;
         
         if (count == 2)
            reservation = ImmutableList.of(blocks[1]);
         else {
            // Copies blocks 1..count-1, e.g. four blocks give control blocks[0] and three
            // reserved.
            LayoutBlock[] array = new LayoutBlock[count-1];
            
            for (int i = 1; i < count; i++)
               array[i-1] = blocks[i];
            
            reservation = ImmutableList.ofArray(array);
         }
         
         route = new BlockReservation(blocks[0], EMPTY_SET, reservation);
      }
      
      return route;
   }
   
   /**
    * Create route from a list of blocks.
    * @param control Control block (or {@code null} if no control block)
    * @param release Blocks to release (empty if none)
    * @param reserved Blocks to reserve (empty if none)
    */
   
   public static final BlockReservation create(LayoutBlock control, Collection<LayoutBlock> release, Collection<LayoutBlock> reserved)
   {
      // Both collections are copied, so later changes by the caller do not reach this reservation.
      return new BlockReservation(control, ImmutableList.copyOf(release), ImmutableList.copyOf(reserved));
   }

   
   // Instance fields
   
   private final LayoutBlock control;
   private final ImmutableList release;
   private final ImmutableList reserved;
   

   // Life cycle  
   
   private BlockReservation(LayoutBlock control, ImmutableList release, ImmutableList reserved)
   {
      this.control = control;
      this.release = release;
      this.reserved = reserved;
   }

   /** Determine whether the reservation has no block at all */
   
   public boolean isFree()
   {
      // Free is decided by the control block alone; release and reserved lists are not looked at.
      return control == null;
   }
   
   /**
    * Determine whether the reservation has only control block and no 
    * accompanying release or reserved blocks.
    * @return {@code true} if only a single block
    */
   
   public boolean isControlOnly()
   {
      return control != null && release.isEmpty() && reserved.isEmpty();
   }
   
   /**
    * Find position
    * @param block Block to find
    * @return Index (Integer.MIN_VALUE if block was not found)
    */
   
   public int positionOf(LayoutBlock block)
   {
      // Blocks are matched by identity with the control block.
      if (control == block)
         return 0;
      
      int index = release.indexOf(block);
      // Release blocks get positive positions: release index 0 is position 1.
      if (index >= 0)
         return index + 1;

      index = reserved.indexOf(block);
      // Reserved blocks get negative positions: reserved index 0 is -1, index 2 is -3.
      if (index >= 0)
         return -1 - index;
      
      // MIN_VALUE cannot clash with a real position, which runs from -reserved.size() to
      // release.size().
      return Integer.MIN_VALUE;
   }
   
   /**
    * The index of a block in the release list, as releaseUpTo takes it.
    * @return the index, or -1 when the block is not a release block
    */
   public int indexOf(LayoutBlock block)
   {
      return release.indexOf(block);
   }
   
   /**
    * Obtain control block, that is the block through which the locomotive 
    * drives at the moment,
    * @return Block (or {@code null} if there is no control block
    */

   public LayoutBlock getControl()
   {
      return control;
   }

   /**
    * The block the front of the train is in: the control block.
    */
   public LayoutBlock getFrontBlock()
   {
      return control;
   }

   /**
    * The blocks the train stands in: the control block and the blocks behind it still to release.
    */
   public ImmutableList getOccupiedBlocks()
   {
      return control == null ? release : release.with(control);
   }
   
   public ImmutableList getRelease()
   {
      return release;
   }
   
   public boolean hasRelease()
   {
      return !release.isEmpty();
   }
   
   /** @return Last reserved block (or control block if none is reserved) */
   
   public LayoutBlock getLastReserved()
   {
      LayoutBlock block;
      
      if (reserved.isEmpty())
         block = control;
      else {
         final int last = reserved.size() - 1;
         
         block = (LayoutBlock) reserved.get(last);
      }
      
      return block;
   }
   
   /**
    * Get last release block
    * @return Block (or control block if there are no release blocks)
    */
   
   public LayoutBlock getLastRelease()
   {
      LayoutBlock block;
      
      if (release.isEmpty())
         block = control;
      else {
         final int last = release.size() - 1;
         
         block = (LayoutBlock) release.get(last);
      }
      
      return block;
   }

   public boolean hasReserved()
   {
      return !reserved.isEmpty();
   }
   
   public ImmutableList getReserved()
   {
      return reserved;
   }
   

   /**
    * Obtain an ordered list of all blocks in the route: release blocks in
    * reverse order, the control block, then the reserved blocks.
    * @return List of blocks */
   
   public ImmutableList toBlockList()
   {
      // Same as getAllBlocks.
      return getAllBlocks();
   }
   
   /**
    * Get the blocks of the route other than the control block.
    * @return List of blocks in getAllBlocks order (or empty)
    */
   
   public ImmutableList getOtherBlocks()
   {
      return getAllBlocks().without(control);
   }

   /**
    * Get list of all blocks.
    * @return List of all blocks (or empty)
    */
   
   public ImmutableList getAllBlocks()
   {
      // Order is release reversed, then control, then reserved; e.g. release [B,C], control A,
      // reserved [D] gives [C,B,A,D].
      ImmutableList list;
      if (control == null)
         list = ImmutableList.empty();
      
      else if (release.isEmpty() && reserved.isEmpty()) 
         list = ImmutableList.of(control);
      
      else {
         final int count1 = release.size();
         final int count2 = reserved.size();

         LayoutBlock array[] = new LayoutBlock[count1+1+count2];

         for (int i = 0; i < count1; i++)
            array[i] = (LayoutBlock) release.get(count1 - 1 - i);

         array[count1] = control;

         for (int i = 0; i < count2; i++)
            array[count1+1+i] = (LayoutBlock) reserved.get(i);

         list = ImmutableList.ofArray(array);
      }

      return list;
   }

   /**
    * Classifies how that reservation differs from this one.
    */
   public BlockDifference compare(BlockReservation that)
   {
      BlockDifference compare;

      // Control blocks are compared by identity.
      if (this == that)
         compare = BlockDifference.EQUAL;

      else if (control == that.control) {
         // Compare reserved and release lists only when control blocks are the same

         if (release.equalsImmutable(that.release)) {
            if (reserved.equalsImmutable(that.reserved))
               compare = BlockDifference.EQUAL;

            else if (that.reserved.startsWith(reserved))
               compare = BlockDifference.REMOVE_HEAD;

            else if (reserved.startsWith(that.reserved))
               compare = BlockDifference.ADD_HEAD;
            
            else 
               compare = BlockDifference.RESERVATION_CHANGED; 
         }

         else if (reserved.equalsImmutable(that.reserved)) {
            if (that.release.startsWith(release))
               compare = BlockDifference.REMOVE_TAIL;

            else if (release.startsWith(that.release))
               compare = BlockDifference.ADD_TAIL;
            
            else
               compare = BlockDifference.OTHER;
         }

         else 
            compare = BlockDifference.OTHER;
      }

      else {
         // With different control blocks, compare the full ordered block lists instead.
         final ImmutableList all = getAllBlocks();
         final ImmutableList thatAll = that.getAllBlocks();

         final int size = all.size();

         if (size != thatAll.size())
            compare = BlockDifference.OTHER;

         else {
            if (all.equalsImmutable(thatAll))
               compare = BlockDifference.CONTROL_CHANGED;

            else if (size > 1 && all.equalsReversed(thatAll))
               compare = BlockDifference.INVERT;

            else 
               compare = BlockDifference.OTHER;
         }
      }

      return compare;
   }

   /**
    * Mark block as "reserved also".
    * @param block Block to reserve
    * @return New route
    */

   public BlockReservation withReserved(LayoutBlock block)
   {
      BlockReservation route;
      
      // Adding a block already reserved returns this same instance unchanged; release and control
      // are not checked, so a block can end up in two lists.
      if (reserved.contains(block))
         route = this;
      else
         route = new BlockReservation(control, release, reserved.append(block));
      
      return route;
   }
   
   /**
    * Mark block as released. If block was already marked, just view the same route.
    * @param block Block to release
    * @return Route with block marked for release
    */

   public BlockReservation withRelease(LayoutBlock block) 
   {
      BlockReservation route;
      
      // On an empty reservation the block becomes the control block, not a release block.
      if (control == null)
         route = new BlockReservation(block, EMPTY_SET, EMPTY_SET);
      
      else if (control == block || release.contains(block))
         route = this;
      
      else 
         route = new BlockReservation(control, release.append(block), reserved);
      
      return route;
   }

   /**
    * Mark block as "currently under control".
    * @param newControl Block to set as control
    * @return Reservation with control set as indicated
    */

   public BlockReservation withControl(LayoutBlock newControl) 
   {
      BlockReservation route;
      
      // On an empty reservation the new block simply becomes control.
      if (control == null)
         route = new BlockReservation(newControl, EMPTY_SET, EMPTY_SET);
      
      else if (control == newControl)
         route = this;
      
      else {
         // The new control is removed from reserved if it was there, and the old control is put at
         // the front of release.
         final int index = reserved.indexOf(newControl);
         final ImmutableList newReserved = index < 0 ? reserved : reserved.withoutIndex(index);
         
         // A block already in release leaves the whole reservation unchanged, including the
         // reserved list computed above.
         if (release.contains(newControl))
            route = this;
         else {
            final ImmutableList newRelease = release.prepend(control);
            
            route = new BlockReservation(newControl, newRelease, newReserved);
         }
      }
      
      return route;
   }

   /**
    * Remove given block.
    * @param block Block to remove
    * @return Block reservation without given block
    */

   public BlockReservation withoutBlock(LayoutBlock block) 
   {
      BlockReservation route;
      
      if (control == null)
         route = EMPTY;
      
      else if (control == block) {
         // Removing the control block promotes the first release block, or leaves EMPTY if there
         // is none.
         if (release.isEmpty())
            route = EMPTY;
         else {
            final LayoutBlock newControl = (LayoutBlock) release.first();

            route = new BlockReservation(newControl, release.tail(), reserved);
         }
      }

      else {
         final int releaseIndex = release.indexOf(block); 
         if (releaseIndex >= 0) {
            final ImmutableList newRelease = release.withoutIndex(releaseIndex); 
            
            route = new BlockReservation(control, newRelease, reserved); 
         }
         
         else {
            final int reservedIndex = reserved.indexOf(block);
            if (reservedIndex >= 0) {
               final ImmutableList newReserved = reserved.withoutIndex(reservedIndex); 
               
               route = new BlockReservation(control, release, newReserved);
            }
            
            else
               route = this;
         }
      }
      
      return route;
   }

   /** 
    * Shift release head. All current head blocks are released, and the new tail 
    * is set.
    * @return New route
    */

   public BlockReservation shiftRelease()
   {
      BlockReservation reservation;
      
      if (control == null)
         reservation = EMPTY;
      
      else if (release.isEmpty())
         reservation = this;
      
      else {
         // Rotates the release chain: the farthest release block becomes control and the old
         // control becomes the last release.
         final int last = release.size();

         if (last == 1) {
            final LayoutBlock newControl = (LayoutBlock) release.first();
            // With one release block the two simply swap, e.g. control A release [B] gives control
            // B release [A].
            final ImmutableList newRelease = ImmutableList.of(control);

            reservation = new BlockReservation(newControl, newRelease, reserved);
         }

         else {
            // E.g. control A release [B,C,D] gives control D release [C,B,A].
            final LayoutBlock newControl = (LayoutBlock) release.last();
            final LayoutBlock array[] = new LayoutBlock[last];

            int j = 0;
            for (int i = last - 2; i >= 0; i--) 
               array[j++] = (LayoutBlock) release.get(i);

            array[last - 1] = control;

            reservation = new BlockReservation(newControl, ImmutableList.ofArray(array), reserved);
         }
      }
      
      return reservation;
   }

   /**
    * Get reserved or released next to given block.
    * @param block Block which is reserved or released
    * @return Next block (next to reserved or release if not found)
    */
   
   public LayoutBlock getNextReserved(LayoutBlock block)
   {
      return findNeighbor(block, reserved, release);
   }

   /**
    * Get reserved or released next to given block.
    * @param block Block which is reserved or released
    * @return Next block (next to reserved or release if not found)
    */
   
   public LayoutBlock getNextRelease(LayoutBlock block)
   {
      return findNeighbor(block, release, reserved);
   }

   /**
    * Searches set1 forward, then set2 backward towards control; null when the block is at the end
    * or absent.
    */
   private LayoutBlock findNeighbor(LayoutBlock block, ImmutableList set1, ImmutableList set2)
   {
      LayoutBlock neighbor;
      
      if (control == block) {
         neighbor = set1.isEmpty() ? null : (LayoutBlock) set1.first();
      }
      
      else {
         final int index = set1.indexOf(block) + 1;
         
         // indexOf gives -1 when absent, so index 0 here means "not in set1".
         if (index > 0)
            neighbor = index < set1.size() ? (LayoutBlock) set1.get(index) : null;
         
         else {
            final int index2 = set2.indexOf(block);
            
            // The first element of set2 lies next to control on the other side.
            if (index2 == 0)
               neighbor = control;
            else if (index2 > 0) 
               neighbor = (LayoutBlock) set2.get(index2 - 1);
            
            else
               neighbor = null;
         }
      }
      
      return neighbor;
   }
   

   /**
    * Get next reserved after given block.
    * @param block Given block
    * @return Reserved block following after given block (or first reserved if block is control)
    */
   
   public LayoutBlock getReservedAfter(LayoutBlock block)
   {
      LayoutBlock after;
      final int size = reserved.size();
      
      // An empty reserved list gives null even when block is the control block.
      if (size == 0)
         after = null;
      
      else if (control == block) 
         after = (LayoutBlock) reserved.first();
      
      else {
         final int index = reserved.indexOf(block);
         
         after = index >= 0 && (index+1) < size ? 
                 (LayoutBlock) reserved.get(index + 1) : null;
      }
      
      return after;
   }

   /**
    * Get next released block after given block.
    * @param block Given block
    * @return Released block following after given block (or null if there is no such block)
    */
   
   public LayoutBlock getReleaseAfter(LayoutBlock block)
   {
      LayoutBlock after;
      final int size = release.size();
      
      if (size == 0)
         after = null;
      
      else if (control == block) 
         after = (LayoutBlock) release.first();
      
      else {
         final int index = release.indexOf(block);
         
         // Returns null when the block is the last release block or not a release block at all.
         after = index >= 0 && (index+1) < size ? 
                 (LayoutBlock) release.get(index + 1) : null;
      }
      
      return after;
   }

   /** Determine whether block is contained in reservation set */
   
   public boolean containsBlock(LayoutBlock block)
   {
      // Control is checked by identity; the lists use their own contains.
      return control == block || release.contains(block) || reserved.contains(block);
   }
   
   
   // Overridden methods
   
   @Override public Iterator<LayoutBlock> iterator()
   {
      // Iterates in getAllBlocks order.
      return getAllBlocks().iterator();
   }

   @Override public int hashCode()
   {
      final int prim = 31;
      int result = 1;
      result = prim * result + ((control == null) ? 0 : control.hashCode());
      result = prim * result + release.hashCode();
      result = prim * result + reserved.hashCode();
      
      return result;
   }


   @Override public boolean equals(Object obj)
   {
      final boolean same;

      if (this == obj)
         same = true;
      else if (obj == null || getClass() != obj.getClass())
         same = false;
      else 
         same = sameAs((BlockReservation) obj);

      return same;
   }

   
   /**
    * Unlike compare, this checks control with equality rather than identity.
    */
   public boolean sameAs(BlockReservation thatRoute)
   {
      boolean same;

      if (Equality.equalObjects(this.control, thatRoute.control)) {
         same = this.release.equalsImmutable(thatRoute.release);

         if (same) 
            same = this.reserved.equalsImmutable(thatRoute.reserved);
      }

      else
         same = false;

      return same;
   }
   
   
   @Override public String toString()  
   {
      String params;

      if (control == null)
         params = "No blocks";

      else {
         StringBuilder param = new StringBuilder();
         
         param.append("Control=");
         param.append(control.getName2());
         
         if (!release.isEmpty()) {
            param.append(", Release=");
            appendBlocks(release, param);
         }
         
         if (!reserved.isEmpty()) {
            param.append(", Reserved=");
            appendBlocks(reserved, param);
         }
         
         params = param.toString();
      }

      return params;
   }

   /**
    * Takes the ImmutableList fields, so ImmutableList is used as a Collection of Item.
    */
   private static void appendBlocks(Collection<LayoutBlock> blocks, StringBuilder param)
   {
      boolean first = true;
      
      param.append("[");
      
      for (LayoutBlock block : blocks) {
         if (first)
            first = false;
         else 
            param.append(", ");
         
         param.append(block.getName2());
      }
      
      param.append("]");
   }
}
