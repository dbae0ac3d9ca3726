/*
 * Shows a signal as a centered label with a scalable icon and an optional caption. updateFromTrack
 * and updateFromBlock each reduce a block's state to a symbol kind, a signal and a content state,
 * then hand them to applyState. applyState pushes only the parts that changed into the icon and
 * the SignalController, then rewrites the caption once. The controller is given this display,
 * whose Listenable and BlockState methods forward listeners to the tick dispatcher, post tasks to
 * the Swing thread and record the claiming block control. resize picks the icon scale, and whether
 * the caption fits, from the label's width.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.base.Refreshable;
import nl.gallafen.swing.SwingThreads;
import nl.gallafen.swing.widget.Widget;
import nl.gallafen.train.layout.timer.Listenable;
import nl.gallafen.train.layout.BlockControl;
import nl.gallafen.train.layout.BlockState;
import nl.gallafen.train.layout.SignalController;
import nl.gallafen.train.layout.TimerDispatcher;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.AspectRules;
import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.signal.TickListener;
import nl.gallafen.train.swing.icon.ElementIcon;
import nl.gallafen.util.EqualityHelper;

public final class SignalDisplay implements Refreshable, Widget, Listenable, BlockState {

    private final TimerDispatcher dispatcher;
    private final SignalController controller;
    private final Supplier kindSupplier;
    private final JLabel label;
    private final ElementIcon icon;
    private final double minScale;
    private final double maxScale;
    /**
     * Last signal passed to applyState, compared by identity; starting at NONE makes the first
     * differing signal push a route and a caption.
     */
    private Signal3 indication;
    /**
     * Whether the caption is drawn; the tooltip shows the text either way, and resize overwrites
     * this flag with its own width test.
     */
    private boolean showText;
    private BlockControl claimant;

    public SignalDisplay(final double theMinScale, final double theMaxScale, final TimerDispatcher theDispatcher,
            final Supplier theKindSupplier) {
        dispatcher = theDispatcher;
        controller = new SignalController(this);
        kindSupplier = theKindSupplier;
        minScale = theMinScale;
        maxScale = theMaxScale;
        indication = AspectState.NONE;
        icon = new ElementIcon(SymbolKind.NONE, theMinScale);
        label = new JLabel();
        label.setIcon(icon);
        label.setIconTextGap(0);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The minimum size is the icon at the minimum scale, so a layout that honors minimum sizes
        // keeps the smallest symbol visible.
        label.setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        label.addComponentListener(new SignalResizeListener(this));
    }

    public void updateIcon() {
        controller.reset();
    }

    @Override
    public JComponent getComponent() {
        return label;
    }

    public void setEnabled(final boolean theValue) {
        label.setEnabled(theValue);
    }

    public void setFont(final Font theFont) {
        label.setFont(theFont);
    }

    public void addMouseListener(final MouseListener theListener) {
        label.addMouseListener(theListener);
    }

    public SymbolKind getKind() {
        return (SymbolKind) kindSupplier.get();
    }

    /**
     * The train's direction selects the block side, and only the train at that end of the block's
     * train set takes the block's aspect; other trains get an inactive aspect. With no block, no
     * train or no found state, the aspect stays unset, which shows a general sight signal.
     */
    public void updateFromTrack(final Block2 theBlock, final Train2 theTrain) {

        PackedAspect aspects = PackedAspect.unset();
        BlockSideInfo info = BlockSideInfo.EMPTY;
        TrackSide trackSide = TrackSide.NONE;
        Locomotive3 element = null;
        if (theBlock != null && theTrain != null) {
            final ActiveTrainSet set = theBlock.getTrainBag();
            final TrainState state = set.findTrain(theTrain);
            if (state != null) {
                trackSide = TrackSide.of(state.getDirection());
                // Sides cross here: a train heading next reads the previous side info and the
                // display aspect, while one heading previous reads the next side info and the
                // plain aspect.
                if (trackSide.isNext()) {
                    info = theBlock.getPrevSideInfo();
                    if (set.getEnd(trackSide) == state) {
                        if (info.isActive()) {
                            // An inactive side keeps the unset aspect, which the chain below turns
                            // into the general sight signal even though an element was picked.
                            aspects = theBlock.getDisplayAspect();
                        }
                        element = selectItem(info, aspects);
                    } else {
                        aspects = PackedAspect.inactive();
                    }
                } else if (trackSide.isPrevious()) {
                    info = theBlock.getNextSideInfo();
                    if (set.getEnd(trackSide) == state) {
                        if (info.isActive()) {
                            aspects = theBlock.getAspect();
                        }
                        element = selectItem(info, aspects);
                    } else {
                        aspects = PackedAspect.inactive();
                    }
                }
            }

        }
        SymbolKind kind;
        Signal3 signal;
        ContentState content;
        if (aspects.isUnset()) {
            kind = SymbolKind.GENERAL;
            signal = AspectState.SIGHT;
            content = ContentState.OFF_CONTENT;
        } else if (element != null) {
            final StateMapping mapping = element.getStateMapping();
            kind = element.getSignalContext();
            signal = aspects.resolve(kind, mapping);
            content = element.getContentState();
        } else if (info.isActive()) {
            kind = getKind();
            signal = aspects.resolve(kind);
            content = kind.getState();
        } else {
            // Nothing to show: the configured kind's rules give the entry signal when a block
            // exists, or the default signal otherwise. When the direction is specific, those rules
            // are first passed to the opposite side's data, whose getDefaultKind result is used
            // instead.
            AspectRules rules = getKind().getRules();
            if (trackSide.isSpecific()) {
                rules = TrainHelper.getSideData(theBlock, trackSide.opposite()).getDefaultKind(rules);
            }
            kind = SymbolKind.NONE;
            signal = theBlock != null ? rules.getEntrySignal() : rules.getDefaultSignal();
            content = ContentState.OFF_CONTENT;
        }
        applyState(kind, signal, content);
    }

    /**
     * Works like updateFromTrack, but for a turnout: its travel state picks the side directly,
     * with next reading the next side info. Only an active side supplies a reservation aspect and
     * its occupant. An active side without an occupant shows as CAR; otherwise the kind is NONE,
     * with STOP for a present turnout and NONE for null.
     */
    public void updateFromBlock(final Turnout theBlock) {
        PackedAspect aspects = PackedAspect.unset();
        LaneSideInfo info = LaneSideInfo.DEFAULT;
        Locomotive3 element = null;
        if (theBlock != null) {
            final TrackSide side = theBlock.getTravelState();
            if (side.isNext()) {
                info = theBlock.getNextSideInfo();
                if (info.isActive()) {
                    aspects = theBlock.getReservation(side);
                    element = info.getOccupant();
                }
            } else if (side.isPrevious()) {
                info = theBlock.getPrevSideInfo();
                if (info.isActive()) {
                    aspects = theBlock.getReservation(side);
                    element = info.getOccupant();
                }
            }
        }
        SymbolKind kind;
        Signal3 signal;
        ContentState content;
        if (element != null) {
            final StateMapping mapping = element.getStateMapping();
            kind = element.getSignalContext();
            signal = aspects.resolve(kind, mapping);
            content = element.getContentState();
        } else if (info.isActive()) {
            kind = SymbolKind.CAR;
            signal = aspects.resolve(kind);
            content = kind.getState();
        } else {
            kind = SymbolKind.NONE;
            signal = theBlock != null ? AspectState.STOP : AspectState.NONE;
            content = ContentState.OFF_CONTENT;
        }
        applyState(kind, signal, content);
    }

    /**
     * Compares kind and signal by identity and content with equals, applies each changed part, and
     * rebuilds caption and tooltip once if any part changed; unchanged input does nothing. The
     * icon's value is read back from the controller after setRoute, so it reflects the new route.
     */
    public void applyState(final SymbolKind theKind, final Signal3 signal, final ContentState theContent) {
        boolean update = false;
        if (icon.getState() != theKind) {
            icon.setState(theKind);
            controller.setAspect(theKind);
            update = true;
        }
        if (indication != signal) {
            indication = signal;
            controller.setRoute(signal);
            icon.setValue(controller.getDisplayRoute());
            update = true;
        }
        if (!icon.getRule().equals(theContent)) {
            icon.setRule(theContent);
            update = true;
        }
        if (update) {
            setText(currentText());
        }
    }

    /**
     * Picks the strong signal unless it is missing or the aspects are restricted, in which case
     * the weak one is used. With no weak signal the strong one is returned even if it is null.
     * Example: both present and aspects restricted gives the weak signal.
     */
    public static Locomotive3 selectItem(final BlockSideInfo theInfo, final PackedAspect theAspects) {
        final Locomotive3 left = theInfo.getStrongSignal();
        final Locomotive3 right = theInfo.getWeakSignal();
        if (right == null) {
            return left;
        }
        return left != null && !theAspects.isRestricted() ? left : right;
    }

    @Override
    public void addListener(final TickListener theListener) {
        dispatcher.addListener(theListener);
    }

    @Override
    public void removeListener(final TickListener theListener) {
        dispatcher.removeListener(theListener);
    }

    @Override
    public void post(final Runnable task) {
        SwingThreads.invokeLater(task);
    }

    /**
     * The controller holds the block while its route shows a state.
     */
    @Override
    public void claim(final BlockControl control) {
        claimant = control;
    }

    @Override
    public void release(final BlockControl control) {
        // Only the current claimant can release; a release from another control leaves the claim
        // in place.
        if (claimant == control) {
            claimant = null;
        }
    }

    /**
     * Lets go of the block the controller holds; the controller shows no aspect afterwards.
     */
    public void dispose() {
        // The controller is reset while the claimant is still recorded, and only then is the claim
        // dropped.
        controller.reset();
        claimant = null;
    }

    @Override
    public void refresh() {
        repaintIcon();
    }

    private String currentText() {
        // A NONE indication shows neither caption nor tooltip text.
        return indication.isNone() ? "" : indication.getLabel();
    }

    private void setText(String theText) {
        // The tooltip keeps the full text even when the caption is hidden; revalidate lets the
        // label's preferred size follow the text change.
        label.setText(showText ? theText : "");
        label.setToolTipText(theText);
        label.revalidate();
        repaintIcon();
    }

    private void repaintIcon() {
        // Reads the controller's display route on every repaint, so refresh also picks up route
        // changes the controller made without going through applyState.
        icon.setValue(controller.getDisplayRoute());
        label.repaint();
    }

    public void setShowText(final boolean theValue) {
        if (showText != theValue) {
            showText = theValue;
            setText(currentText());
        }
    }

    public void resize() {
        final int width = label.getWidth();
        // The caption counts as fitting when the label is at least the width of six X characters
        // in its own font plus 4 pixels.
        final boolean fullText = width >= label.getFontMetrics(label.getFont()).stringWidth("XXXXXX") + 4;
        // The scale interpolates between minScale and maxScale once half the label width passes
        // the icon width at minScale. Example: minScale 1, maxScale 2, icon widths 20 and 60
        // pixels, label 80 wide: reference 40, so scale is 1 + 1 * 20 / 40 = 1.5. The division is
        // reached only when min < reference < max, so max - min is positive there.
        double scale = minScale;
        if (minScale < maxScale) {
            final int min = icon.scaleWidth(minScale);
            final double reference = 0.5 * width;
            if (reference > min) {
                final int max = icon.fitMax(maxScale);
                if (reference >= max) {
                    scale = maxScale;
                } else {
                    scale = minScale + (maxScale - minScale) * (reference - min) / (max - min);
                }
            }
        }
        // Only a changed scale or caption mode touches the icon and label, so repeated resize
        // events at the same width cause no relabeling.
        if (!EqualityHelper.areEqual(icon.getScale(), scale) || showText != fullText) {
            icon.setScale(scale);
            showText = fullText;
            setText(currentText());
        }
    }
}
