package nl.gallafen.train.handlers;

import nl.gallafen.train.devices.Controller;
import nl.gallafen.train.devices.ControllerType;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockPaths;
import nl.gallafen.train.model.BlockSetting;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PlannedPath;
import nl.gallafen.train.model.Position;
import nl.gallafen.train.model.Ring;
import nl.gallafen.train.model.RouteDirection;
import nl.gallafen.train.model.TrainFlag;
import nl.gallafen.train.model.TurnoutLeg;
import nl.gallafen.train.model.TurntableDriver;
import nl.gallafen.train.model.TurntablePart;
import nl.gallafen.train.model.track.BranchPath;
import nl.gallafen.train.model.track.TrackPath;

public final class TrackUtils {

  /**
   * Returns the index opposite to the target position of the turntable.
   */
  public static final int centerIndex(final TurntablePart tt) {
    return offsetIndex(tt.getRing(), tt.getTarget().getIndex());
  }

  /**
   * Offsets given position to the other side of turntable.
   * @param ring ring of the turntable
   * @param pos index on the ring
   * @return calculated index
   */
  public static final int offsetIndex(final Ring ring, final int pos) {
    final int size = ring.size();
    // Half a ring further along, wrapping around; size 24 and pos 20 give (20 + 12) % 24 = 8. An
    // empty ring divides by zero.
    return (pos + size / 2) % size;
  }

  /**
   * Uses straight interpretation of track array.
   * Does not deal with direction.
   */
  public static final Direction findExitDirection(final Block2 from, final Block2 to) {
    final TrackPath incoming = to.getIncomingPath();
    // Without a branching incoming path any side is allowed.
    return incoming instanceof BranchPath ? ((BranchPath) incoming).sideTowards(null, from).reverse() : Direction.BOTH;
  }

  /**
   * Finds right route side to get from one block to another.
   *
   * @param fromBlock block where route starts
   * @param toBlock block where route leads to
   * @param direction travel mode of the train
   */
  public static Direction resolveDirection(final Block2 fromBlock, final Block2 toBlock, final TravelMode direction) {

    final BlockSetting s = fromBlock.getOccupancy().getLastSetting();
    // With no last setting the side is NONE, which is neither definite nor directed, so the search
    // starts from NEXT.
    Direction d = s != null ? s.getSide() : Direction.NONE;

    if (!d.isDefinite()) {
      if (!d.isDirected()) {
        d = Direction.NEXT;
      }
      // follow direction of last known block position
      final TrackPath start = BlockPaths.startPath(fromBlock, d);
      TrackPath t = TrackGeometry.follow(start, toBlock);
      if (t == null) {
        // NONE means no path from the start reaches the target block.
        return Direction.NONE; // not found
      }

      if (start instanceof BranchPath) {
        // walk to the last part of the found path
        TrackPath s2 = t.next();
        while (s2 != null && s2 != start) {
          t = s2;
          s2 = t.next();
        }

        final BranchPath r = (BranchPath) start;
        final TurnoutLeg u = r.legFor(t);
        if (u != null) {

          final RouteDirection turn = u.getTurn();

          // is turn symmetric or do we have no setting?
          if (s == null) {
            if (turn == RouteDirection.NONE) {
              d = r.sideTowards(fromBlock, toBlock);
            }
          } else {
            final Decoder decoder = s.getDecoder();
            final Consist consist = decoder.getConsist();
            final ConsistShape eps = consist.getShape();
            // Without a shape, or for a single symmetrical vehicle, the facing of the train does
            // not matter and the geometric side is used.
            if (eps == null) {
              d = r.sideTowards(fromBlock, toBlock);
            } else if (consist.size() == 1 && eps.getFlags().contains(TrainFlag.SYMMETRICAL)) {
              d = r.sideTowards(fromBlock, toBlock);
            } else {

              switch (turn) {
              case NONE:
                if (decoder.getRouting().isLayout()) {
                  d = r.sideTowards(fromBlock, toBlock);
                }
                break;
              case TURN:
                // A turning leg flips the side unless the travel mode keeps its direction.
                d = (direction.keepsDirection() ? d : d.reverse());
                break;
              case BACKWARD:
                // The side is reversed when the train's adjusted direction does not match the
                // direction this leg needs, taking the shape's facing into account.
                if (adjustDirection(decoder, direction.isAutomatic()).isForward() ^ eps.getDirection().isBackward()) {
                  d = d.reverse();
                }
                break;
              case FORWARD:
                if (adjustDirection(decoder, direction.isAutomatic()).isBackward() ^ eps.getDirection().isBackward()) {
                  d = d.reverse();
                }
                break;
              default:
                break;
              }
            }
          }
        }
      }

    }
    return d;
  }

  /**
   * In automatic mode the direction is flipped once for every planned step that cannot be followed
   * straight on from the set side, up to the first end block.
   */
  private static Direction adjustDirection(final Decoder decoder, final boolean autoSelect) {
    Direction d = decoder.getDirection();
    if (autoSelect) {
      final PlannedPath path = decoder.getPath();
      Block2 lastBlock = path.getLast();
      if ((lastBlock == null) || lastBlock.getKind().isEnd()) {
        return d;
      }
      // follow the planned blocks until the final block is reached
      for (final Block2 nextBlock : path.getBlocks()) {
        final BlockSetting set = lastBlock.getOccupancy().getSettingFor(decoder);
        if (set != null) {
          if (TrackGeometry.follow(BlockPaths.pathFrom(lastBlock, set.getSide()).getEnd(), nextBlock) == null) {
            d = d.opposite();
          }
        }
        if (nextBlock.getKind().isEnd()) {
          break;
        }
        lastBlock = nextBlock;
      }
    }
    return d;
  }

  /**
   * Returns position that shortest reaches given index.
   * @param turntable turntable to move
   * @param targetIndex index to reach
   * @return position at the given index
   */
  public static final Position positionAt(final TurntablePart turntable, final int targetIndex) {
    final int size = turntable.getRing().size(), half = size >> 1;
    final Position target = turntable.getTarget();
    // Adding size before % keeps the offset in 0..size-1; size 24, target 20, index 2 gives (2 -
    // 20 + 24) % 24 = 6.
    final int offset = (targetIndex - target.getIndex() + size) % size;
    // Turns forward for less than half a turn; at exactly half the current facing is kept.
    final boolean forward = offset == half ? target.isForward() : offset < half;
    return Position.of(targetIndex, forward);
  }

  /**
   * Prepends a link to the chain for each set bit of the data.
   * @param	characteristic base index
   * @param data bit field
   * @param pairCount number of bits to examine
   */
  public static final BitChain appendBits(final int characteristic, final int data, final int pairCount, final BitChain result) {
    BitChain bits = result;
    // Counts down so that prepending leaves the lowest bit at the head. Bits come in pairs: bit i
    // goes to index characteristic + i/2, and even bits get one color, odd bits the other.
    for(int i = pairCount - 1; i >= 0; --i) {
      final boolean bit = (data & (1 << i)) != 0;
      if(bit) {
        bits = BitChain.prepend(characteristic + i / 2, AccessoryColor.ofGreenFlag(i % 2 == 0), bits);
      }
    }
    return bits;
  }

  public static void updateRouteType(final TurntablePart part) {
    // An external motor or a missing controller leaves the driver unchanged.
    if (part.getMotor().isExternal()) {
      return;
    }
    final Controller awf = part.getController();
    if (awf == null) {
      return;
    }
    final ControllerType ii = awf.getType();
    if (ii == ControllerType.DTC) {
      part.setDriver(TurntableDriver.DTC);
    } else if (ii.getProtocol().isSerial()) {
      part.setDriver(TurntableDriver.RSLX);
    } else {
      part.setDriver(TurntableDriver.M7687);
    }
  }

  public static boolean canAdvance(final TurntablePart part) {

    final Ring track = part.getRing();
    if (track.connectionCount() == 0) {
      return false;
    }
    final Position pos = part.getPosition();
    final int size = track.size();
    // Tries to move the bridge half a turn, onto the opposite index.
    final int oppositeIndex = (pos.getIndex() + (size >> 1)) % size;
    final Position endPos = pos.withIndex(oppositeIndex);
    return tryPlace(part, endPos);
  }

  public static boolean tryMove(final TurntablePart part, final boolean forward) {

    final Ring track = part.getRing();
    if (track.connectionCount() == 0) {
      return false;
    }
    final Position pos = part.getPosition();
    final int size = track.size();
    final int oppositeOffset = size >> 1;
    int index = pos.getIndex();
    // Going backward adds size - 1, which equals one step back modulo size.
    final int offset = forward ? 1 : size - 1;

    index = (index + offset) % size;
    // Skips indices where neither end of the bridge meets a connection. This ends because
    // connectionCount is above zero.
    while (!track.isConnected(index) && !track.isConnected((index + oppositeOffset) % size)) {
      index = (index + offset) % size;
    }
    return tryPlace(part, Position.of(index, forward));
  }

  private static boolean tryPlace(final TurntablePart part, final Position pos) {
    if (part.canMoveTo(pos)) {
      part.moveTo(pos);
      return true;
    }
    return false;
  }

  private TrackUtils() {
  }

}
