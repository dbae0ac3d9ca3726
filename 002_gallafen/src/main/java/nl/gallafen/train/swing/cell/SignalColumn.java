/*
 * Shows, as an icon with a tooltip, the signal that a train faces. update finds the train's state
 * in the head block of its reservation and picks the block side that matches its direction. It
 * takes the block's aspect and a display group only when the train is the end train in that
 * direction. It then chooses the symbol context, the signal item and the content mode in priority
 * order: a sight aspect, then a group, then an active side resolved with the supplied kind, then
 * default rules. The result is written into the single ElementIcon held by the column.
 */
package nl.gallafen.train.swing.cell;

import java.util.function.Supplier;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.AspectRules;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.swing.editor3.SignalDisplay;
import nl.gallafen.train.swing.icon.ElementIcon;

public final class SignalColumn extends IconColumnBase {

    /**
     * A raw Supplier; every value it returns must be a SymbolKind, or currentSignal fails on the
     * cast.
     */
    private final Supplier signalSupplier;

    public SignalColumn(final boolean isTrain, final Supplier signalSupplier) {
        super("signal", isTrain, new ElementIcon());
        this.signalSupplier = signalSupplier;
        // The text is emptied so the cell shows only the icon.
        label.setText("");
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public SymbolKind currentSignal() {
     return (SymbolKind) signalSupplier.get();
    }

    /**
     * Updates the cell with the specified train information.
     *
     * @param element Element of this cell.
     */
    @Override
    protected void update(final ResourceItem element, final boolean isActive) {

        // These defaults stand for "nothing known" and remain whenever no head block or train
        // state is found.
        PackedAspect signalAspect = PackedAspect.unknown();
        BlockSideInfo side = BlockSideInfo.EMPTY;
        TrackSide direction = TrackSide.NONE;
        Locomotive3 group = null;

        if (element instanceof Train2) {
         final Train2 train = (Train2) element;
         final Block2 block = train.getBlockReservation().getHead();
         if (block != null) {
                 final ActiveTrainSet bag = block.getTrainBag();
                 final TrainState trainState = bag.findTrain(train);
                 if (trainState != null) {
                  direction = TrackSide.of(trainState.getDirection());
                  // A train moving in the next direction uses the block's previous-side info and
                  // display aspect; a train moving in the previous direction uses the next-side
                  // info and plain aspect.
                  if (direction.isNext()) {
                          side = block.getPrevSideInfo();
                          // Only the train at the end of the bag in its direction gets the real
                          // aspect and group; other trains in the same block get an inactive
                          // aspect but keep the side, so they can still reach the active-side
                          // branch below.
                          if (bag.getEnd(direction) == trainState) {
                              // On an inactive side the aspect stays unknown, yet a group is still
                              // selected from the side.
                              if (side.isActive()) {
                                  signalAspect = block.getDisplayAspect();
                              }
                              group = SignalDisplay.selectItem(side, signalAspect);
                          } else {
                              signalAspect = PackedAspect.inactive();
                          }
                  } else if (direction.isPrevious()) {
                          side = block.getNextSideInfo();
                          if (bag.getEnd(direction) == trainState) {
                              if (side.isActive()) {
                                  signalAspect = block.getAspect();
                              }
                              group = SignalDisplay.selectItem(side, signalAspect);
                          } else {
                              signalAspect = PackedAspect.inactive();
                          }
                  }
                 }
         }
         SymbolKind context;
         Signal3 item;
         ContentState mode;
         // A sight aspect overrides any group or side, with a fixed general context and full
         // content.
         if (signalAspect.isSight()) {
                 context = SymbolKind.GENERAL;
                 item = AspectState.SIGHT;
                 mode = ContentState.ALL_CONTENT;
         } else if (group != null) {
                 final StateMapping mapping = group.getStateMapping();
                 context = group.getSignalContext();
                 item = signalAspect.resolve(context, mapping);
                 mode = group.getContentState();
         } else if (side.isActive()) {
                 final SymbolKind trackContext = currentSignal();
                 context = trackContext;
                 item = signalAspect.resolve(trackContext);
                 mode = ContentState.ALL_CONTENT;
         } else {
                 context = SymbolKind.NONE;
                 AspectRules signalRules = currentSignal().getRules();
                 // direction leaves its NONE default only after a block and a train state were
                 // found, so block is non-null whenever the side data for the opposite direction
                 // is looked up here.
                 if (direction.isSpecific()) {
                  signalRules = TrainHelper.getSideData(block, direction.opposite()).getDefaultKind(signalRules);
                 }
                 // A train with a head block gets the rules' entry signal; a train with no head
                 // block gets the default signal.
                 item = (block != null) ? signalRules.getEntrySignal() : signalRules.getDefaultSignal();
                 mode = ContentState.ALL_CONTENT;
         }
            ((ElementIcon) icon).setStateAndTrack(context, item, mode);
            label.setToolTipText(item.getDescription());
            label.setIcon(icon);
         setActive(train.isActive());
        } else if (element instanceof Locomotive) {
         final Locomotive loc = (Locomotive) element;
         label.setIcon(null);
         setActive(loc.isEnabled());
        } else {
         label.setIcon(null);
         setActive(true);
        }
    }

}
