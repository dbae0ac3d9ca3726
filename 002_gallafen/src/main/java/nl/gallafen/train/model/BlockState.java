/*
 * An immutable pair of a rail item and its detector flag. The with-methods return this when
 * nothing changes, and otherwise build through of, which shares EMPTY for a missing item that is
 * on.
 */
package nl.gallafen.train.model;

public final class BlockState {
     public static final BlockState EMPTY = new BlockState(null, true);

     public static BlockState of(RailItem block, boolean on) {
          // Only a null item with on set maps to EMPTY; a null item that is off gets a new object
          // on each call.
          return block == null && on ? EMPTY : new BlockState(block, on);
     }

     private final RailItem block;
     private final boolean on;

    private BlockState(RailItem block, boolean on) {
        this.block =block;
        this.on = on;
    }

    public RailItem getBlock() {
          return block;
     }

     public boolean isOn() {
          return on;
     }

     /**
      * Whether the block is occupied: its detector is on.
      */
     public boolean isOccupied() {
          return on;
     }

     /**
      * Whether the block is free: its detector is off.
      */
     public boolean isFree() {
          return !on;
     }

     public BlockState withOn(boolean on) {
          return this.on == on ? this : of(block, on);
     }

     public BlockState withBlock(RailItem block) {
          return this.block == block ? this : of(block, on);
     }

     public BlockState withoutBlock(RailItem block) {
          // Clears the item only when it is this very object, compared by identity.
          return  this.block == block ? of(null, on) : this;
     }

     @Override
     public String toString() {
          // A state without an item shows ??? in place of the name.
          return (block != null ? block.getName() : "???") + " -> " + (on ? '1' : '0');
     }

}
