/*
 * Draws and edits one tile holding two signals, a home half and a warning half, each backed by its
 * own SignalController that keeps that half's symbol kind and displayed route. locatePoint splits
 * the tile into HOME or WARNING by orientation. The point-based getters and setters, the click
 * handler and the status text all route through it to the matching half. The home signal is stored
 * as the tile's part and the warning signal as its second element. Attaching a signal whose kind
 * fits its half also copies that kind into the half's controller. Live drawing derives each aspect
 * from the attached signals, and other modes show each kind's defaults.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Side2;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.item.CombiSignalItem;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.view.SignalViewController;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.view.ViewController;
import nl.gallafen.train.signal.draw.SignalDrawing;
import nl.gallafen.train.route.DrawLayer;

/**
 * Signal tile combining a home signal and a warning signal.<p>
 *
 * Depending on its orientation the tile is split into a home half and a warning half.
 */

public final class CombiSignal extends SignalBase implements SignalAccess,
        Editable, SwitchableTile, BlockState {

    /**
     * These exact instances are what claim and release compare against, so a controller that
     * belongs to another tile changes neither flag.
     */
    private final SignalController homeSide;
    private final SignalController warningSide;
    /**
     * When false, contains skips the enlarged diagonal area and uses the base hit test, and draw
     * puts the mast at offset 0.
     */
    private boolean enabled = true;
    /**
     * Set and cleared per half by claim and release. isClaimed is true while either flag is set.
     */
    private boolean homeClaimed;
    private boolean warningClaimed;

    public CombiSignal(SymbolKind homeType, SymbolKind warningType) {
        homeSide = new SignalController(this, homeType);
        warningSide = new SignalController(this, warningType);
    }

    public CombiSignal copy() {
        return new CombiSignal(this);
    }

    /**
     * New controllers are built from the source's controllers but bound to this tile, so the
     * identity checks in claim and release work on the copy. The claim flags are not copied, so a
     * copy starts unclaimed.
     */
    protected CombiSignal(CombiSignal that) {
        super(that);
        homeSide = new SignalController(this, that.homeSide);
        warningSide = new SignalController(this, that.warningSide);
        this.enabled = that.enabled;
    }

    /**
     * The controller is cast to SignalViewController, so passing any other controller type throws
     * ClassCastException. The signal types are set after construction from the currently attached
     * signals, which may be null.
     */
    public CombiSignalItem createDrawable(ViewController controller) {
        final CombiSignalItem drawable = new CombiSignalItem(
                getTileX(), getTileY(),
                getPlacement(),
                getOrientation2(),
                (SignalViewController) controller,
                getHomeTrack(), getWarningTrack());

        drawable.setHomeSignalType(getHomeSignal());
        drawable.setWarningSignalType(getWarningSignal());

        return drawable;
    }

    /**
     * A control that is neither of this tile's controllers is ignored.
     */
    @Override
    public void claim(BlockControl control) {
        if (control == homeSide) {
            homeClaimed = true;
        } else if (control == warningSide) {
            warningClaimed = true;
        }
    }

    @Override
    public void release(BlockControl control) {
        if (control == homeSide) {
            homeClaimed = false;
        } else if (control == warningSide) {
            warningClaimed = false;
        }
    }

    /**
     * @return true while the controller of either half holds the block
     */
    public boolean isClaimed() {
        return homeClaimed || warningClaimed;
    }

    /**
     * Both controllers are reset before the base class disposes the tile.
     */
    @Override
    public void dispose() {
        homeSide.reset();
        warningSide.reset();
        super.dispose();
    }

    @Override
    public final int getLayer() {
        return 10;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    protected boolean acceptsEvent(ConfigField customizable) {
        return customizable == ConfigField.SIGNAL_DISPLAY;
    }

    @Override
    public final DrawLayer getKind() {
        return DrawLayer.COMBI_SIGNAL;
    }

    /**
     * The hit area grows only on diagonal orientations whose home side is not center. It grows by
     * the margin e on the two sides named by the orientation, and the orientation is flipped first
     * when the home side is left. For example, with NORTH_EAST and a non-left side, a point 3
     * units past getMaxX still hits because 3 < 4.2. Every other case, and any diagonal point
     * outside the enlarged box, falls through to the base test only when no case returned.
     */
    @Override
    public boolean contains(Point2 p) {
        if (enabled) {
            Direction orientation = getOrientation2();
            if (orientation.isDiagonal()) {
                Side2 type = getHomeTrack().getSide();

                if (!type.isCenter()) {
                    final boolean reverseOrientation = type.isLeft();

                    if (reverseOrientation) {
                        orientation = orientation.opposite();
                    }
                    final double x = p.x;
                    final double y = p.y;

                    // Diagonal tiles extend their area by this margin on two sides.
                    final double e = 4.2;
                    switch (orientation) {
                        case NORTH_EAST:
                            return x >= getMinX() &&
                                    x < getMaxX() + e &&
                                    y >= getMinY() &&
                                    y <= getMaxY() + e;

                        case SOUTH_EAST:
                            return x >= getMinX() - e &&
                                    x < getMaxX() &&
                                    y >= getMinY() &&
                                    y <= getMaxY() + e;

                        case SOUTH_WEST:
                            return x >= getMinX() - e &&
                                    x < getMaxX() &&
                                    y >= getMinY() - e &&
                                    y <= getMaxY();

                        case NORTH_WEST:
                            return x >= getMinX() &&
                                    x < getMaxX() + e &&
                                    y >= getMinY() - e &&
                                    y <= getMaxY();
                    }
                }

            }
        }

        return super.contains(p);
    }

    public SymbolKind getHomeTrack() {
        return homeSide.getAspect();
    }

    public void setHomeTrack(SymbolKind accessoryType) {
        this.homeSide.setAspect(accessoryType);
    }

    public SymbolKind getWarningTrack() {
        return warningSide.getAspect();
    }

    public void setWarningTrack(SymbolKind accessoryType) {
        this.warningSide.setAspect(accessoryType);
    }

    @Override
    public SymbolKind getAspectAt(Point2 point) {
        // A point that locates to NONE reports SymbolKind.GENERAL instead of either half's kind.
        final SignalTarget section = locatePoint(point);

        final SymbolKind displaying;
        switch (section) {
            case HOME:
                displaying = getHomeTrack();
                break;
            case WARNING:
                displaying = getWarningTrack();
                break;
            default:
                displaying = SymbolKind.GENERAL;
                break;
        }

        return displaying;
    }

    @Override
    public void setAspectAt(Point2 point, SymbolKind accessoryType) {
        // A point that locates to NONE changes neither half.
        final SignalTarget section = locatePoint(point);
        switch (section) {
            case HOME:
                setHomeTrack(accessoryType);
                break;
            case WARNING:
                setWarningTrack(accessoryType);
                break;
        }
    }

    public Locomotive3 getHomeSignal() {
        return (Locomotive3) getPart();
    }

    /**
     * The signal is stored even when its kind is not a home type, and the home half then keeps its
     * previous kind. A null signal clears the part and leaves the kind unchanged.
     */
    public void setHomeSignal(Locomotive3 signal) {
        if (signal != null) {
            final SymbolKind signalKind = signal.getSignalContext();

            if (signalKind.isHomeType()) {
                setHomeTrack(signalKind);
            }
        }
        setPart(signal);
    }

    public Locomotive3 getWarningSignal() {
        return (Locomotive3) getSecondElement();
    }

    /**
     * As with the home side, a signal whose kind is not a warning type is still stored, but the
     * warning half's kind stays as it was.
     */
    public void setWarningSignal(Locomotive3 signal) {
        if (signal != null) {
            final SymbolKind signalKind = signal.getSignalContext();

            if (signalKind.isWarningType()) {
                setWarningTrack(signalKind);
            }
        }
        setSecondElement(signal);
    }

    /**
     * Without an attached signal, the appearance falls back to the home kind's default signal.
     */
    public final Signal3 getHomeAppearance() {
        final Locomotive3 signal = getHomeSignal();
        return signal != null ?
                signal.getSignal() :
                getHomeTrack().getDefaultSignal();
    }

    public final Signal3 getWarningAppearance() {
        final Locomotive3 signal = getWarningSignal();
        return signal != null ?
                signal.getSignal() :
                getWarningTrack().getDefaultSignal();
    }

    /**
     * Both halves accept the same component class, so the point is not used.
     */
    @Override
    public Class getComponentClass(Point2 point) {
        return Locomotive3.class;
    }

    public Locomotive3 getSignalAt(Point2 point) {
        return getSignalFor(locatePoint(point));
    }

    @Override
    public final void setComponent(Point2 point, ResourceItem component) {

        // Components of any other type, and points that locate to neither half, are ignored.
        if (component instanceof Locomotive3) {
            final Locomotive3 signal = (Locomotive3) component;
            final SignalTarget section = locatePoint(point);

            switch (section) {
                case HOME:
                    setHomeSignal(signal);
                    break;
                case WARNING:
                    setWarningSignal(signal);
                    break;
            }
        }
    }

    /**
     * Runs when a part is attached. A part matching the home slot or the warning slot copies its
     * kind into that half, and notifyAttached is called only when the kind fits that half. Both
     * checks run, so a part stored in both slots can notify twice.
     */
    @Override
    protected final void onPartAdded(TrackElement part) {

        final Locomotive3 home = getHomeSignal();
        if (home == part) {
            final SymbolKind signalKind = home.getSignalContext();
            if (signalKind.isHomeType()) {
                setHomeTrack(signalKind);
                notifyAttached();
            }
        }

        final Locomotive3 warning = getWarningSignal();
        if (warning == part) {
            final SymbolKind signalKind = warning.getSignalContext();
            if (signalKind.isWarningType()) {
                setWarningTrack(signalKind);
                notifyAttached();
            }
        }
    }

    @Override
    public void draw(Painter g2) {
        g2.paintBlockSegment(this);

        final SymbolKind type1 = getHomeTrack();
        final SignalDrawing sign1 = SignalDrawing.forType(type1);
        Signal3 aspect1 = null;
        boolean blocked1 = false;

        final SymbolKind type2 = getWarningTrack();
        final SignalDrawing sign2 = SignalDrawing.forType(type2);
        Signal3 aspect2 = null;
        boolean blocked2 = false;

        // Outside live mode, both halves show their kind's default signal and state, and neither
        // is drawn blocked.
        if (g2.getMode().isLive()) {
            final Locomotive3 signalA = getHomeSignal();
            if (signalA != null) {
                // aspect1 is set on both live branches, so the warning combination below can read
                // its speed.
                aspect1 = SignalItem.resolveRoute(signalA, type1);
                sign1.setState(signalA.getContentState());
                blocked1 = signalA.isBlocked();
            }
            else {
                aspect1 = type1.getDefaultSignal();
                sign1.setState(type1.getState());
            }

            final Locomotive3 signalD = getWarningSignal();
            if (signalD != null) {
                // A warning signal whose own kind is a warning type supplies its route directly.
                // Any other signal's route is reduced to its speed limit, mapped into the warning
                // kind, and combined with the home half's speed through the warning kind's state
                // mapping.
                if (signalD.getSignalContext().isWarningType()) {
                    aspect2 = SignalItem.resolveRoute(signalD, type2);
                }
                else {
                    final Signal3 warningAspect = SignalItem.resolveRoute(signalD, type2);
                    final StateMapping warningMapping = type2.getStateMapping();
                    final Signal3 limitAspect = warningAspect.getSpeed().getLimit().toAspect(type2, warningMapping);

                    aspect2 = type2.combine(aspect1.getSpeed(), limitAspect, warningMapping);
                }
                blocked2 = signalD.isBlocked();
                sign2.setState(signalD.getContentState());
            }
            else {
                aspect2 = type2.getDefaultSignal();
                sign2.setState(type2.getState());
            }
        }
        else {
            aspect1 = type1.getDefaultSignal();
            sign1.setState(type1.getState());
            aspect2 = type2.getDefaultSignal();
            sign2.setState(type2.getState());
        }

        // The mast offset depends only on the home kind and its drawing.
        double yOffset = 0;
        if (enabled) {
            yOffset = SignalItem.computeOffset(type1, sign1);
        }

        // The controllers receive the new routes before drawCombiSignal reads their display routes
        // back, so this order matters.
        homeSide.setRoute(aspect1);
        warningSide.setRoute(aspect2);
        g2.drawMast(getOrientation2(), yOffset);
        g2.drawCombiSignal(sign1, homeSide.getDisplayRoute(), blocked1, sign2, warningSide.getDisplayRoute(), blocked2);
    }

    @Override
    public boolean handleEvent(PointerEvent event) {

        if (!event.isClick()) {
            return false;
        }

        // The half is chosen from the event's start point. The click is consumed even when that
        // half has no signal.
        final Locomotive3 signal = getSignalFor(locatePoint(event.getStart()));
        if (signal != null) {
            SignalItem.handleClick(signal, event);
        }

        return true;
    }

    /**
     * Coordinates are made relative to getX and getY. Diagonal orientations split the tile along a
     * diagonal and straight ones along an axis, and points on the dividing line go to HOME. For
     * example, with NORTH_EAST, relative point (5, 3) has y <= x and gives HOME, while (3, 5)
     * gives WARNING. Any orientation outside these eight gives NONE.
     */
    private SignalTarget locatePoint(Point2 p) {
        double x = p.x - getX();
        double y = p.y - getY();

        Direction orientation = getOrientation2();

        SignalTarget side;

        switch (orientation) {
            case NORTH_EAST:
                side = y <= x ? SignalTarget.HOME : SignalTarget.WARNING;
                break;
            case SOUTH_EAST:
                side = -y <= x ? SignalTarget.HOME : SignalTarget.WARNING;
                break;
            case SOUTH_WEST:
                side = y >= x ? SignalTarget.HOME : SignalTarget.WARNING;
                break;
            case NORTH_WEST:
                side = -y >= x ? SignalTarget.HOME : SignalTarget.WARNING;
                break;
            case NORTH:
                side = y <= 0 ? SignalTarget.HOME : SignalTarget.WARNING;
                break;
            case EAST:
                side = x >= 0 ? SignalTarget.HOME : SignalTarget.WARNING;
                break;
            case SOUTH:
                side = y >= 0 ? SignalTarget.HOME : SignalTarget.WARNING;
                break;
            case WEST:
                side = x <= 0 ? SignalTarget.HOME : SignalTarget.WARNING;
                break;
            default:
                side = SignalTarget.NONE;
        }

        return side;
    }

    /**
     * NONE yields null, which callers treat as there being no signal to act on.
     */
    public Locomotive3 getSignalFor(SignalTarget signal_side) {
        final Locomotive3 signal;
        switch (signal_side) {
            case HOME:
                signal = getHomeSignal();
                break;
            case WARNING:
                signal = getWarningSignal();
                break;
            default:
                signal = null;
        }
        return signal;
    }

    @Override
    public boolean appendStatus(ItemWriter status, Point2 p) {
        // Nothing is written, and false is returned, when the located half has no signal.
        Locomotive3 signal = getSignalFor(locatePoint(p));
        if (signal == null) {
            return false;
        }

        return AccessoryTile.appendPartStatus(status, signal);
    }

    @Override
    public ResourceItem getSignalComponent(Point2 point) {
        return getSignalAt(point);
    }

    /**
     * Delegates that widen the return type of createDrawable and copy for callers typed against
     * Item and LayoutElement.
     */
    public Item createDrawable2(ViewController controller) {
        return createDrawable(controller);
    }

    public LayoutElement copyItem() {
        return copy();
    }
}
