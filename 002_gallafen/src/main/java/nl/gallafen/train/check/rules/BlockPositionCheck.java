/*
 * Validates lengths and positions measured along each block: the block length, where each feedback
 * span lies and whether spans overlap. It then checks the stop and brake settings of both sides
 * through checkPositions. A block without a usable length gets one warning and no further checks,
 * since every other test measures against that length. Positions may exceed either end by up to
 * TOLERANCE.
 */
package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.BlockMode;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

/**
 * Checks block position data.
 */

public final class BlockPositionCheck extends ProblemCheck
{
  public BlockPositionCheck(ProblemChecker owner) {
    super(owner, "block.positions");
  }

  @Override
  public void reset() {
  }

  @Override
  public void check()
  {
    for (Block2 block: (Iterable<Block2>) getLayout().getBlocks())
    {
      float length = block.getLength();
      // NaN fails every comparison, so it is tested on its own; zero and negative lengths also
      // count as missing.
      if (Float.isNaN(length) || (length <= 0f))
      {
        addProblem(CheckIssue.warning(this, describe("block.length.none", block.getName()),
          block));
      }
      else
      {
        BlockType type = block.getType2();
        float prevEnd = Float.NaN;
        for (Span span: block.getFeedbacks().getSpans())
        {
          RailItem item = span.getBlock();
          float start = span.getStart();
          float end = span.getEnd();
          // A span sticking out past either end is a warning, and one lying wholly outside is an
          // error. With length 100, a span of 95..102 warns and a span of 101..110 errors.
          if ((start < -TOLERANCE) || (end > (length + TOLERANCE)))
          {
            String message = describe("block.feedback.position", item.getName());
            if ((end < -TOLERANCE) || (start > (length + TOLERANCE)))
            {
              addProblem(CheckIssue.error(this, message, block, item));
            }
            else
            {
              addProblem(CheckIssue.warning(this, message, block, item));
            }
          }
          // Only feedbacks of a known type with a valid length take part in the overlap check and
          // move the previous end.
          if (item.getType().isKnown())
          {
            float itemLength = item.getLength();
            if (Float.isNaN(itemLength) || (itemLength <= 0f))
            {
              addProblem(CheckIssue.warning(this, describe("feedback.length.none", item.getName()),
                item));
            }
            else
            {
              // The start is compared with the end of the last span that passed these tests:
              // prevEnd 40 with start 38 is an overlap error. A NaN prevEnd means there is no
              // earlier span, and handover blocks skip this test.
              if (!type.isHandover() && !Float.isNaN(prevEnd) &&
                  (prevEnd > start))
              {
                addProblem(CheckIssue.error(this, describe("block.feedback.overlap",
                  item.getName()), block, item));
              }
              prevEnd = end;
            }
          }
        }
        // Both sides are checked only for blocks with a valid length, which the range limits in
        // checkPositions depend on.
        checkPositions(block, TrackSide.NEXT);
        checkPositions(block, TrackSide.PREV);
      }
    }
  }

  private void checkPositions(Block2 block, TrackSide side)
  {
    BlockSideInfo data = TrainHelper.getSideData(block, side);
    BlockMode mode = data.getMode();
    float length = block.getLength();
    if (mode.isPositional())
    {
      // isOutOfRange accepts values from -length to +length, widened by TOLERANCE. With length 50,
      // -50.005 passes and 50.02 fails.
      if (isOutOfRange(data.getStartDistance(), length)) {
        addProblem(CheckIssue.error(this, describe("block.position.clearance", block.getName()),
                         block));
      }
      if (isOutOfRange(data.getEndDistance(), length)) {
        addProblem(CheckIssue.error(this, describe("block.position.brake", block.getName()),
                         block));
      }
      if (isOutOfRange(data.getStopDistance(), length)) {
        addProblem(CheckIssue.error(this, describe("block.position.stop", block.getName()),
                         block));
      }
    }
    else if (mode.isShiftBased())
    {
      SpanList feedbacks = block.getFeedbacks();
      float shiftBrake = data.getEndDistanceAlt();
      // A zero distance is left unchecked. A NaN distance fails both comparisons, so it is not
      // reported.
      if (shiftBrake < 0f)
      {
        addProblem(CheckIssue.error(this, describe("block.shift.brake", block.getName()),
                         block));
      }
      else if (shiftBrake > 0f)
      {
        RailItem item = data.getTrackA();
        if (item == null) {
          item = data.getTrackC();
        }
        // When trackA is unset, trackC is used. The limit is the block length minus the feedback's
        // distance from the reference end: with length 100 and span 20..30, a non-specific side
        // gives 100 - 20 = 80 and a specific side gives 100 - 70 = 30. Without a span the limit is
        // the whole length, and a value at or above the limit is an error.
        float maxDist = length;
        Span span = feedbacks.spanOf(item);
        if (span != null)
        {
          float dist = side.isSpecific() ? length - span.getEnd() : span.getStart();
          if (!Float.isNaN(dist)) {
            maxDist -= dist;
          }
        }
        if (shiftBrake >= maxDist)
        {
          addProblem(CheckIssue.error(this, describe("block.shift.brake", block.getName()),
                           block));
        }
      }
      float shiftStop = data.getStopDistanceAlt();
      if (shiftStop < 0f)
      {
        addProblem(CheckIssue.error(this, describe("block.shift.stop", block.getName()),
                         block));
      }
      else if (shiftStop > 0f)
      {
        // Same limit rule as for the brake, but starting from trackB with the same trackC
        // fallback.
        RailItem item = data.getTrackB();
        if (item == null) {
          item = data.getTrackC();
        }
        float maxDist = length;
        Span span = feedbacks.spanOf(item);
        if (span != null)
        {
          float dist = side.isSpecific() ? length - span.getEnd() : span.getStart();
          if (!Float.isNaN(dist)) {
            maxDist -= dist;
          }
        }
        if (shiftStop >= maxDist)
        {
          addProblem(CheckIssue.error(this, describe("block.shift.stop", block.getName()),
                           block));
        }
      }
    }
  }

  private static boolean isOutOfRange(float pos, float limit) {
    return (pos > (limit + TOLERANCE)) || (pos < (-limit - TOLERANCE));
  }
}
