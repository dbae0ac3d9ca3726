/*
 * Immutable description of one block in a station: the block with the side it faces, three
 * counters (track, shuttle, pass) and two check flags. Instances come from fromBlock or create,
 * which both return null for null input. They change only through the with methods, and each of
 * those returns this when the value is unchanged. The platform flag drives hasOpenPlatform, and
 * the facing side drives allows.
 */
package nl.gallafen.train.model;

public final class StationBlock {

   private final BlockFacing station;
   /**
    * A counter counts as present only when it is positive, so zero or a negative value means none
    * to hasTrack, hasShuttle and hasPass.
    */
   private final int track;
   private final int shuttle;
   private final int pass;
   private final boolean platformCheck;
   private final boolean allowanceCheck;

   public static StationBlock fromBlock(Block2 block) {
      if (block == null) {
         return null;
      }
      // Defaults: the facing comes from BlockFacing.forBlock with true, there is no track or
      // shuttle, pass is 1, and both checks are on.
      return new StationBlock(BlockFacing.forBlock(block, true), 0, 0, 1, true, true);
   }

   public static StationBlock create(BlockFacing station, int track, int shuttle, int pass,
      boolean platformCheck, boolean allowanceCheck) {
      if (station == null) {
         return null;
      }
      return new StationBlock(station, track, shuttle, pass, platformCheck, allowanceCheck);
   }

   private StationBlock(BlockFacing station, int track, int shuttle, int pass,
      boolean platformCheck, boolean allowanceCheck) {
      this.station = station;
      this.track = track;
      this.shuttle = shuttle;
      this.pass = pass;
      this.platformCheck = platformCheck;
      this.allowanceCheck = allowanceCheck;
   }

   public Block2 getBlock() {
      return this.station.getBlock();
   }

   public Direction getSignal() {
      return this.station.getSide();
   }

   public BlockFacing getStation() {
      return this.station;
   }

   public boolean hasTrack() {
      return this.track > 0;
   }

   public int getTrack() {
      return this.track;
   }

   public boolean hasShuttle() {
      return this.shuttle > 0;
   }

   public int getShuttle() {
      return this.shuttle;
   }

   public boolean hasPass() {
      return this.pass > 0;
   }

   public int getPass() {
      return this.pass;
   }

   public boolean checksPlatform() {
      return this.platformCheck;
   }

   public boolean checksAllowance() {
      return this.allowanceCheck;
   }

   /**
    * Maps TrackSide onto Direction by constant name; Direction.valueOf throws
    * IllegalArgumentException for a name that has no Direction of the same name.
    */
   public boolean allows(TrackSide side) {
      return allows(Direction.valueOf(side.name()));
   }

   /**
    * A signal side that isBoth accepts either side; otherwise only the identical side passes.
    */
   public boolean allows(Direction side) {
      Direction signal = this.getSignal();
      return signal.isBoth() || signal == side;
   }

   /**
    * Open means the check is on, the block has a platform and its train bag has no active entry.
    * With the check off the result is false whatever the block holds.
    */
   public boolean hasOpenPlatform() {
      if (this.platformCheck) {
         Block2 block = this.getBlock();
         return block.hasPlatform() && !block.getTrainBag().hasActive();
      }
      return false;
   }

   /**
    * Returns this when value already matches, so no new object is built; otherwise copies every
    * other field unchanged.
    */
   public StationBlock withTrack(int value) {
      return this.track == value ? this : new StationBlock(this.station, value,
         this.shuttle, this.pass, this.platformCheck, this.allowanceCheck);
   }

   /**
    * Compares facings with isSameAs rather than identity, so an equivalent facing keeps this
    * instance.
    */
   public StationBlock withStation(BlockFacing newStation) {
      return this.station.isSameAs(newStation) ? this : new StationBlock(newStation,
         this.track, this.shuttle, this.pass, this.platformCheck, this.allowanceCheck);
   }

   public StationBlock withShuttle(int value) {
      return this.shuttle == value ? this : new StationBlock(this.station, this.track,
         value, this.pass, this.platformCheck, this.allowanceCheck);
   }

   public StationBlock withPass(int value) {
      return this.pass == value ? this : new StationBlock(this.station, this.track,
         this.shuttle, value, this.platformCheck, this.allowanceCheck);
   }

   public StationBlock withPlatformCheck(boolean value) {
      return this.platformCheck == value ? this : new StationBlock(this.station, this.track,
         this.shuttle, this.pass, value, this.allowanceCheck);
   }

   public StationBlock withAllowanceCheck(boolean value) {
      return this.allowanceCheck == value ? this : new StationBlock(this.station, this.track,
         this.shuttle, this.pass, this.platformCheck, value);
   }

   /**
    * Leaves out the two flags, but equal objects still hash alike because equals compares these
    * fields and more.
    */
   @Override
   public int hashCode() {
      int result = 1;
      result = 31 * result + this.station.hashCode();
      result = 31 * result + this.track;
      result = 31 * result + this.shuttle;
      return 31 * result + this.pass;
   }

   @Override
   public boolean equals(Object o) {
      boolean same;
      if (this == o) {
         same = true;
      } else if (o != null && this.getClass() == o.getClass()) {
         StationBlock other = (StationBlock) o;
         same = this.isSameAs(other);
      } else {
         same = false;
      }
      return same;
   }

   /**
    * Compares all six fields; other must not be null, since its station field is read directly.
    */
   public boolean isSameAs(StationBlock other) {
      return this.station.isSameAs(other.station)
         && this.track == other.track
         && this.shuttle == other.shuttle
         && this.pass == other.pass
         && this.platformCheck == other.platformCheck
         && this.allowanceCheck == other.allowanceCheck;
   }

   /**
    * Shows the block name and the three counters, but not the flags or the facing side.
    */
   @Override
   public String toString() {
      return "Station block=" + this.getBlock().getName()
         + ", track=" + this.track
         + ", pass=" + this.pass
         + ", shuttle=" + this.shuttle;
   }

}
