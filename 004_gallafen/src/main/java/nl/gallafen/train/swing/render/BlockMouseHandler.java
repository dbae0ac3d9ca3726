/*
 * Static helpers that turn mouse input on a layout block into model changes and hover text.
 * handleClick picks exactly one action from the button, Alt, Shift and click count. The secondary
 * button changes the reservation or release entries of the train at the block, or sets the block's
 * pinned or locked flag when no train is there. Alt with the primary button steps the wait time or
 * hides the block. Shift with the primary button takes the block from its train. A primary double
 * click hands the block to the selector's controller panel. describe gives detailed HTML for Alt
 * with the secondary button, and one-line text otherwise.
 */
package nl.gallafen.train.swing.render;

import java.awt.event.MouseEvent;

import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.swing.input.MouseButtons;
import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.layout.LayoutUtils;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.ReservationAction;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.renderer.TextFormat;

public class BlockMouseHandler
{
//-------------------------------------------------------------------------
// Event handling
//-------------------------------------------------------------------------

  /**
   * Handle mouse clicks for a symbol with a possible train selector.
   * @param block the block being clicked
   * @param e the mouse event related to the click
   */
  public static void handleClick(LayoutBlock block, MouseEvent e,
                                 TrainListener selector)
  {
    // A click without a block does nothing.
    if (block == null)
      return;

    // Shift picks the REMOVE_ variant of each reservation action, and for the pin, lock and
    // wait-time branches it is passed on as the flag itself.
    final boolean deselect = e.isShiftDown();

    if (MouseButtons.isSecondaryButton(e)) {
      // Only a secondary double click passes the block as the second argument of the reservation
      // action; a single click passes null.
      final LayoutBlock twin = (e.getClickCount() > 1) ? block : null;
      final LocationReservation loc = block.getSideInfo();
      // The train located at this block decides the branch: with a train, the click edits that
      // train's reservation actions, and without one it sets flags on the block.
      final Locomotive2 train = loc.getLocation();

      if (train != null) {
        // Alt switches from the reservation actions to the release actions.
        if (e.isAltDown())
          train.applyReservationAction(deselect ? ReservationAction.REMOVE_RELEASE
                                          : ReservationAction.ADD_RELEASE,
                                 twin);
        else
          train.applyReservationAction(deselect ? ReservationAction.REMOVE_RESERVATION
                                          : ReservationAction.ADD_RESERVATION,
                                 twin);
      } else if (e.isAltDown())
        block.setPinned(deselect);
      else
        block.setLocked(deselect);
    } else if (e.isAltDown()) {
      // Alt with the primary button changes the wait time only on a reserved block; an unreserved
      // block is hidden instead.
      if (block.getSideInfo().isReserved()) {
        adjustWaitTime(block, deselect);
      } else
        block.setVisible(false);
    } else if (deselect) {
      // A Shift click removes the block from the train at it, or hides the block when no train is
      // there.
      final Locomotive2 train = block.getSideInfo().getLocation();
      if (train != null)
        train.applyReservationAction(ReservationAction.REMOVE_BLOCK, null);
      else
        block.setVisible(false);
    } else if (selector != null && e.getClickCount() == 2) {
      // Only a double click with a non-null selector reaches the panel, so a plain single primary
      // click changes nothing.
      final BlockController selection = selector.getPanel();
      if (selection != null) {
        // The block is applied before isActive, getTrain and getRoute are read, so those values
        // come from the panel after it has taken this block.
        selection.applyBlock(block);

        if (selection.isActive()) {
          final Locomotive2 train = selection.getTrain();
          final Direction dir = selection.getRoute();
          final Layout model = block.getLayout();
          // The layout must also be a Controller, or this cast throws ClassCastException.
          if (model != null)
            ((Controller) model).getSettings().setRoute(block, train, dir);

          // The block's ready flag follows the panel's releasing state.
          block.setReady(selection.isReleasing());
        }
      }  
    }
  }


  /**
   * Steps the block's wait period in 10000 ms steps. With no period, a 10000 ms period is created
   * for the train at the block. A period that is still counting down is left alone. Otherwise
   * Shift subtracts 10000 ms and any other click adds 10000 ms. For example, 30000 with Shift
   * gives 20000, and 10000 with Shift clears the period to null.
   */
  private static void adjustWaitTime(LayoutBlock block, boolean shift)
  {
    final LocationReservation status = block.getSideInfo();
    if (status.isReserved()) {
      final LocoWaitPeriod wait = block.getRelayState();

      // No period yet: the first step always creates 10000 ms, whether or not Shift is held.
      if (wait == null) {
        block.setRelayState(LocoWaitPeriod.create(10000L,
                                                 status.getLocation(), 0L));
      } else if (!wait.hasRemaining()) {
        final LocoWaitPeriod newWait;

        final long ms = wait.getDuration();
        if (shift) {
          // Strictly more than one step is needed to subtract, so 10000 or less drops the wait
          // entirely instead of reaching zero.
          if (ms > 10000L)
            newWait = wait.withDuration(ms - 10000L);
          else
            newWait = null;
        } else
          newWait = wait.withDuration(ms + 10000L);

        block.setRelayState(newWait);
      }
    }
  }

//-------------------------------------------------------------------------
// Info text
//-------------------------------------------------------------------------

  public static String describe(BlockSymbol symbol, MouseEvent e)
  {
    // updateBounds only returns the symbol's describer, which then formats the block.
    return describe(symbol.getBlock(), symbol.updateBounds(), e);
  }


  public static String describe(LayoutBlock block,
                                InfoFormatter describer, MouseEvent e)
  {
    // Without a block the fixed TextFormat.ALIAS_NONE_I text is shown.
    if (block == null)
      return TextFormat.ALIAS_NONE_I;
    else if (e.isAltDown() && MouseButtons.isSecondaryButton(e)) {
      return describeDetails(block);
    } else
      return describeWithWait(block, describer);
  }

  /**
   * Appends the wait in seconds to the formatter's line: a 20000 ms period gives ", Wait=20.0 s",
   * because the division is done in double arithmetic.
   */
  public static String describeWithWait(LayoutBlock block, InfoFormatter describer)
  {
    String text = describer.formatItem(block);
    final LocoWaitPeriod wait = block.getRelayState();
    if (wait != null) {
      final double secs = wait.getDuration() / 1000.0;
      text += ", Wait=" + secs + " s";
    }

    return text;
  }

//-------------------------------------------------------------------------
// Detailed info
//-------------------------------------------------------------------------

  private static final String describeDetails(LayoutBlock block)
  {
    // Builds multi-line HTML: block fields first, then sections for the wait in raw milliseconds,
    // the controlling train, the twin block shown as previous and the mate block shown as next.
    // Each section is added only when its value is non-null and starts after two line breaks.
    final HtmlBuilder buf = HtmlBuilder.createWithCapacity(256);

    buf.appendBold("Name:        ").appendText(block.getName2()).appendLineBreak();
    buf.appendBold("Description: ").appendText(block.getDescription()).appendLineBreak();
    buf.appendBold("Gauge: ").appendObject(block.getGauge()).appendLineBreak();
    // Shows the stored length, then the length computed by LayoutUtils.lengthOf in parentheses, so
    // the two can be compared.
    buf.appendBold("Length: ").appendFloat(block.getLength()).appendText(" (")
              .appendFloat(LayoutUtils.lengthOf(block)).appendChar(')').appendLineBreak();
    buf.appendBold("Type: ").appendObject(block.getType()).appendLineBreak();
    buf.appendBold("Direction: ").appendObject(block.getElapsed()).appendLineBreak();
    buf.appendBold("State: ").appendObject(block.getSideInfo().getStatus());

    final LocoWaitPeriod wait = block.getRelayState();
    if (wait != null)
      buf.appendLineBreak().appendLineBreak().appendBold("Wait:  ")
         .appendLong(wait.getDuration());

    final Locomotive2 train = block.getControl();
    if (train != null) {
      buf.appendLineBreak().appendLineBreak().appendBold("Locomotive:  ")
          .appendObject(train.getName2()).appendLineBreak();
      buf.appendBold("Loc direction:  ").appendObject(train.getDirection())
          .appendLineBreak();
      buf.appendBold("Direction Side:  ")
         .appendObject(block.getTargetMode()).appendLineBreak();
      buf.appendBold("Total length:  ")
          .appendFloat(LayoutUtils.totalLength(train)).appendLineBreak();
      buf.appendBold("Blocks:  ")
          .appendObject(train.getReservation());
    }

    final LayoutBlock prev = block.getTwin();
    if (prev != null) {
      buf.appendLineBreak().appendLineBreak().appendBold("Prev.Block:  ")
                .appendText(prev.getName2()).appendText(" / ")
                .appendText(prev.getDescription()).appendLineBreak();
      buf.appendBold("Prev.Signal:  ")
                .appendObject(block.getSignalFront());
    }

    final LayoutBlock next = block.getMate();
    if (next != null) {
      buf.appendLineBreak().appendLineBreak().appendBold("Next Block:  ")
                .appendText(next.getName2()).appendText(" / ")
                .appendText(next.getDescription()).appendLineBreak();
      buf.appendBold("Next Signal:  ")
                .appendObject(block.getSignalBack());
    }

    return buf.toString();
  }

  /**
   * The private constructor keeps this class static-only.
   */
  private BlockMouseHandler()
  {
    // static utility class
  }
}
