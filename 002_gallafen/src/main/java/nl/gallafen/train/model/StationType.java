package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

/**
 * Station kinds, each with the block types it allows; SHADOW and OTHER allow several.
 */
public enum StationType {
  
  SHADOW (Messages.get("station.type.shadow"), BlockType.STATION, BlockType.SIDING, BlockType.SHIFT_TABLE),
  PASSENGERS (Messages.get("station.type.passengers"), BlockType.STATION),
  CARGO (Messages.get("station.type.cargo"), BlockType.SIDING),
  SHED (Messages.get("station.type.shed"), BlockType.SIDING),
  OTHER (Messages.get("station.type.other"), BlockType.STATION, BlockType.SIDING, BlockType.FREE, BlockType.SHUNT, BlockType.SHIFT_TABLE);

  private final String label;
  private final ImmutableSet<BlockType> trackKinds;
  
  private StationType(final String label, final BlockType... trackKinds) {
    this.label = label;
    // The varargs array is handed to ofTrusted to build the set of allowed block types.
    this.trackKinds = ImmutableSet.ofTrusted(trackKinds);
  }
  
  public String getLabel() {
    return label;
  }
  
  public ImmutableSet<BlockType> getTrackKinds() {
    return trackKinds;
  }

  /**
   * @return the block types of {@link #getTrackKinds()} as a set of the common collections
   */
  public nl.gallafen.common.ImmutableSet<BlockType> getTrackTypes() {
    return nl.gallafen.common.ImmutableSet.copyOf(trackKinds);
  }
  
  @Override
  public String toString() {
    return label;
  }

  public boolean isShadow() {
    return this == SHADOW;
  }

  /**
   * @return true when trains stop in a station of this type, also at a dead end: every type but
   *         OTHER
   */
  public boolean isStopping() {
    return this != OTHER;
  }
  
}
