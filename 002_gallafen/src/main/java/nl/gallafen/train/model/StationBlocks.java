/*
 * Immutable ordered list of StationBlock entries. The constructor builds an index from each
 * entry's Block2 to its position, and a flag telling whether any entry has a positive pass count.
 * Lookups by block go through the index. withoutBlock builds a new instance, of returns the shared
 * EMPTY for an empty list, equals compares the element lists, and the Countable members report the
 * count and collect each entry's block.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListIndex;

public final class StationBlocks implements Iterable, Countable {

   /**
    * Shared instance that of returns for every empty list.
    */
   public static StationBlocks EMPTY = new StationBlocks(ImmutableList.empty());

   private final ImmutableList blocks;
   private final ListIndex index;
   private final boolean hasPassBlocks;

   public static StationBlocks of(ImmutableList blocks) {
      if (blocks.isEmpty()) {
         return EMPTY;
      }
      return new StationBlocks(blocks);
   }

   private StationBlocks(ImmutableList blocks) {
      this.blocks = blocks;
      // Keys the index by each entry's block, so lookups take a Block2 rather than a StationBlock.
      this.index = ListIndex.create(blocks, station -> ((StationBlock) station).getBlock());
      // Cached here so that getPassCount can skip the index lookup when no entry has a pass.
      this.hasPassBlocks = blocks.anyMatch((Predicate<StationBlock>) StationBlock::hasPass);
   }

   public boolean isEmpty() {
      return this.blocks.isEmpty();
   }

   public boolean hasPass() {
      return this.hasPassBlocks;
   }

   public int countBlocks() {
      return this.blocks.size();
   }

   public Iterator iterator() {
      return this.blocks.iterator();
   }

   public void forEach(Consumer consumer) {
      this.blocks.forEach(consumer);
   }

   public ImmutableList getBlocks() {
      return this.blocks;
   }

   public StationBlock getBlockByStation(Block2 block) {
      return (StationBlock) this.index.lookup(block);
   }

   public StationBlock getBlockAt(int position) {
      return (StationBlock) this.blocks.get(position);
   }

   public boolean hasBlock(Block2 block) {
      return this.index.contains(block);
   }

   public int indexOf(Block2 block) {
      return this.index.indexOf(block);
   }

   /**
    * True only if the block is listed and the stored entry's side covers the given side, so a
    * listed block can still fail for another facing.
    */
   public boolean containsStation(BlockFacing station) {
      int position = this.indexOf(station.getBlock());
      if (position < 0) {
         return false;
      }
      return ((StationBlock) this.blocks.get(position)).getStation().getSide().covers(station.getSide());
   }

   /**
    * Counts entries whose platform check is on, whose block has a platform and whose train bag has
    * no active entry.
    */
   public int countPlatforms() {
      return this.blocks.countMatching((Predicate<StationBlock>) StationBlock::hasOpenPlatform);
   }

   /**
    * Returns 0 when no entry has a pass or the block is not listed, and the stored pass count
    * otherwise.
    */
   public int getPassCount(Block2 block) {
      if (this.hasPassBlocks) {
         StationBlock stationBlock = this.getBlockByStation(block);
         if (stationBlock != null) {
            return stationBlock.getPass();
         }
      }
      return 0;
   }

   /**
    * Returns this when the block is absent. The filter compares blocks by identity, and removing
    * the last entry yields EMPTY through of.
    */
   public StationBlocks withoutBlock(Block2 block) {
      if (!this.hasBlock(block)) {
         return this;
      }
      return of(this.blocks.filter(
         stationBlock -> ((StationBlock) stationBlock).getBlock() != block));
   }

   @Override
   public int size() {
      return this.blocks.size();
   }

   @Override
   public void collectGroups(Collection collection) {
      this.blocks.forEach(stationBlock -> collection.add(((StationBlock) stationBlock).getBlock()));
   }

   /**
    * Depends only on the list of blocks, matching equals.
    */
   @Override
   public int hashCode() {
      int result = 1;
      return 31 * result + this.blocks.hashCode();
   }

   @Override
   public boolean equals(Object o) {
      boolean same;
      if (this == o) {
         same = true;
      } else if (o != null && this.getClass() == o.getClass()) {
         StationBlocks other = (StationBlocks) o;
         same = this.blocks.sameElements(other.blocks);
      } else {
         same = false;
      }
      return same;
   }

   /**
    * Lists only the block names, one per line after the heading.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Station blocks:");
      for (StationBlock stationBlock : (Iterable<StationBlock>) this.blocks) {
         builder.append("\nBlock name=");
         builder.append(stationBlock.getBlock().getName());
      }
      return builder.toString();
   }

}
