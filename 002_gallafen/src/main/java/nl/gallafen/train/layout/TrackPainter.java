/*
 * Paints track layout symbols onto a Canvas: track pieces, turnouts and slips, block and switch
 * segments, arrows, signals, sensors, labels, relays, lamps, sound meters, clocks, boosters,
 * crossings and turntable, transfer and shift tables. Style setters such as setFlagColor,
 * paintCrossing, paintSwitch, saveState and setBedStyle fill a pending colour and stroke.
 * applyState pushes that style to the canvas and clears it, so callers choose a style before
 * drawing; some paint methods read the pending colour directly. Symbols are mostly drawn around
 * the origin in units of a 21-unit cell, after the canvas is translated and rotated there. The
 * Style fixed at construction switches between editor and live drawing.
 */
package nl.gallafen.train.layout;

import java.util.Iterator;
import nl.gallafen.train.model.StateMarker;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.signal.draw.SignalDrawing;
import nl.gallafen.sound.Envelope;
import nl.gallafen.sound.Waveform;
import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.graphics.TextMetrics;
import nl.gallafen.train.control4.CarPosition;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.DriveMode;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.WaitingPeriod;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.Threshold;
import nl.gallafen.train.model.Measure;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.TrackCapabilities;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.train.model.Quality;
import nl.gallafen.train.model.Limit;
import nl.gallafen.train.model.LimitSet;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.status.RunStatus;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.item.Theme;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;

/**
 * Graphics to paint track symbols.
 */
public class TrackPainter implements Painter {
    private static final double EPSILON = 0.0001;



    private static final char ELLIPSIS = '\u00B7';



    /**
     * Thin 0.5 outline for the warning triangle in paintWarning.
     */
    private static final Stroke HALF = Stroke.of(0.5);

    /**
     * Heavier 1.5 stroke that marks a station frame in the FINISH state.
     */
    private static final Stroke ONE_AND_HALF = Stroke.of(1.5);

    /**
     * Width-2 stroke for the cross that paintCounter draws when a live count is zero.
     */
    private static final Stroke TWO = Stroke.of(2);



    /** The wrapped canvas. */
    protected final Canvas graphics;

    /**
     * Fixed at construction. Editor mode paints selection, edit and link colours and tile
     * outlines, live mode adds reservation markers and current meters, and paintCounter shows a
     * placeholder unless the mode is live.
     */
    private final Style mode;

    /**
     * Source of every theme colour, stroke and font. setTheme or applyTheme replaces it, and
     * colours are looked up while painting, so a change shows from the next paint call on.
     */
    private Palette theme;
    /**
     * Held only for getFillPaint and setFillPaint; reset clears it to null and no drawing here
     * reads it.
     */
    private Color2 fillPaint;
    /**
     * The area that is painted; set through setClip.
     */
    private nl.gallafen.graphics.Bounds clip;
    /**
     * Stored for getScale and setScale, starting at 1.0; none of the drawing here multiplies sizes
     * by it.
     */
    private double scale;
    /**
     * Pending colour. Setters store a colour here, and applyState writes it to the canvas and sets
     * it back to null. paintEntry, paintPoints, the labels and the tables read it without clearing
     * it. Null means nothing is pending.
     */
    private Color2 currentColor;
    /**
     * Pending stroke, handled like currentColor. applyState consumes it, while paintEntry,
     * paintPoints and paintRouteSetting copy it to the canvas as it is.
     */
    private Stroke currentStroke;

    /**
     * Gates the sideways shift in rotateAndShift; it starts true and nothing here changes it.
     */
    private boolean rotateEnabled = true;

    /**
     * The reservation that setFlagColor last took the colour from.
     */
    private Reservation state = Reservation.NONE;

    /**
     * Border drawn around labels, as last set by setColors.
     */
    private Color2 borderColor;

    /**
     * The way the item faces, as last set by setFacing.
     */
    private nl.gallafen.train.item.Direction facing = nl.gallafen.train.item.Direction.NONE;

    /**
     * The way the side of the item faces, as last set by setSideFacing.
     */
    private nl.gallafen.train.item.Direction sideFacing = nl.gallafen.train.item.Direction.NONE;

    /**
     * The side that later paint calls draw the item on, as last set by setSide.
     */
    private nl.gallafen.train.item.Direction side = nl.gallafen.train.item.Direction.NONE;



    /**
     * Builds a painter in icon style with the palette of the default theme.
     */
    public static TrackPainter create(Canvas canvas) {
        return new TrackPainter(canvas, Style.ICON, Theme.getDefault());
    }



    /**
     * Create a painter on canvas with initial settings for {@code theme}.
     * The scale is set to 1.0 and no color or stroke set.
     *
     * @param canvas for the painter
     * @param mode of painting
     * @param theme for initial paint settings
     */
    protected TrackPainter(Canvas canvas, Style mode, Theme theme) {
        this.graphics = canvas;
        this.mode = mode;
        // Only the palette is kept; applyTheme later swaps in the palette of another theme.
        this.theme = theme.getPalette();
        this.scale = 1.0;
    }



    @Override
    public void reset() {
        // Drops the pending colour, pending stroke and fill paint, then resets the canvas
        // transform, so translations and rotations left by earlier paint calls are gone. Theme,
        // clip, facing and side fields keep their values.
        fillPaint = null;
        currentColor = null;
        currentStroke = null;
        graphics.resetTransform();
    }



    @Override
    public final int getGridSize() {
        // One grid cell is 21 units, and most sizes derive from it, for example half a cell 10.5
        // and a quarter 5.25. labelWidth, limitWidth and the font scaling in paintNumber use 21 as
        // a literal, so changing this value alone would let them disagree.
        return 21;
    }



    @Override
    public final Canvas getGraphics() {
        return graphics;
    }



    @Override
    public final Palette getTheme() {
        return theme;
    }



    @Override
    public final void setTheme(Palette theme) {
        this.theme = theme;
    }



    public final void applyTheme(Theme theme) {
        setTheme(theme.getPalette());
    }



    @Override
    public final double getScale() {
        return scale;
    }



    @Override
    public final void setScale(double scale) {
        this.scale = scale;
    }



    @Override
    public final Style getMode() {
        return mode;
    }



    @Override
    public boolean isAnimated() {
        return false;
    }



    public final Color2 getFillPaint() {
        return fillPaint;
    }



    public final void setFillPaint(Color2 paint) {
        fillPaint = paint;
    }



    @Override
    public final void fillArea(double width, double height) {
        // Fills a width by height rectangle from the origin with the palette background, setting
        // the canvas colour directly rather than through the pending one.
        graphics.setColor(theme.background());
        graphics.fillRect(0, 0, width, height);
    }



    @Override
    public final void resetPaint() {
        // Writes the default colour and a solid stroke straight to the canvas; the pending colour
        // and stroke are untouched.
        graphics.setColor(theme.getDefaultColor());
        graphics.setStroke(Stroke.SOLID);
    }



    @Override
    public nl.gallafen.train.item.Direction paintMove(BoardItem item) {
        // Turns the canvas to the item's rotation. For an item with connections it lays a straight
        // base line in the track colour through pushState, which sets the canvas directly and
        // leaves any pending style alone. The heading is returned so endMove can draw the top
        // layer along the same line once the caller has picked a style.
        nl.gallafen.train.item.Direction tpos = TileGeometry.getHeading(item);
        rotateTo(TileGeometry.getRotation(item));
        if (TileGeometry.getConnectionCount(item) > 0) {
            pushState();
            drawEndLeft(tpos);
        }
        return tpos;
    }



    @Override
    public final void endMove(nl.gallafen.train.item.Direction heading) {
        // Second half of paintMove: applies the pending style and redraws the straight line of the
        // heading over the base line.
        applyState();
        drawEndLeft(heading);
    }



    @Override
    public final void paintNumber(int value) {
        // Negative values draw nothing. The text is centred on the origin by offsetting half its
        // measured size; for example a 14 by 10 text is placed at (-7, -5).
        if (value < 0) {
            return;
        }
        graphics.setFont(theme.getFont());
        String text = Integer.toString(value);
        TextMetrics metrics = graphics.measure(text);
        graphics.drawText(text, metrics.getWidth() * -0.5, metrics.getHeight() * -0.5);
    }



    /**
     * The way the piece of a placed item heads, in the turned drawing.
     */
    @Override
    public nl.gallafen.train.item.Direction pieceFor(Placeable placeable) {
        return TileGeometry.getHeading(placeable);
    }



    @Override
    public final nl.gallafen.graphics.Bounds getClip() {
        return clip;
    }



    /**
     * Limits painting to the area, on the canvas as well.
     */
    public final void setClip(nl.gallafen.graphics.Bounds area) {
        // The area is kept for getClip and also passed to the canvas, which cuts off later drawing
        // outside it.
        clip = area;
        graphics.clipTo(area);
    }



    @Override
    public nl.gallafen.train.item.Direction paintCheck(Placeable item) {
        // Like paintMove for a curved piece. The base curve runs from the side opposite the entry
        // to the heading, and drawDiagonal draws nothing when these two are the same direction.
        nl.gallafen.train.item.Direction tneg = TileGeometry.getEntry(item).opposite();
        nl.gallafen.train.item.Direction tpos = TileGeometry.getHeading(item);
        rotateTo(TileGeometry.getRotation(item));
        if (TileGeometry.getConnectionCount(item) > 0) {
            pushState();
            drawDiagonal(tneg, tpos);
        }
        return tpos;
    }



    @Override
    public final void saveState() {
        // Loads the track colour and stroke as the pending style, to be written by the next
        // applyState; unlike pushState it does not touch the canvas.
        currentColor = theme.track();
        currentStroke = theme.getTrackStroke();
    }



    public final void pushState() {
        // Writes the track colour and stroke straight to the canvas for the base layer of a piece,
        // without consuming the pending style.
        graphics.setColor(theme.track());
        graphics.setStroke(theme.getTrackStroke());
    }



    @Override
    public final void rotateTo(nl.gallafen.train.item.Direction heading) {
        // The rotation adds to the canvas transform instead of replacing it. Methods that rotate
        // in order to draw therefore turn back afterwards, as paintDirectionArrows does with
        // dir.mirror().
        graphics.rotate(heading.toRotation());
    }



    @Override
    public final void setFacing(nl.gallafen.train.item.Direction facing) {
        // Remembers the facing and rotates the canvas to it at once. Because rotateTo adds to the
        // transform, calling this twice rotates twice.
        this.facing = facing;
        rotateTo(facing);
    }



    public final nl.gallafen.train.item.Direction getFacing() {
        return facing;
    }



    @Override
    public final void setColors(Color2 color, Color2 border) {
        // The colour becomes the pending colour. The border is only stored for getBorderColor, and
        // nothing here draws with it.
        this.currentColor = color;
        this.borderColor = border;
    }



    public final Color2 getBorderColor() {
        return borderColor;
    }



    @Override
    public final Reservation getState() {
        return state;
    }



    @Override
    public final void setSideFacing(nl.gallafen.train.item.Direction side) {
        // Only stored; no drawing here reads sideFacing.
        this.sideFacing = side;
    }





    @Override
    public final void setSide(nl.gallafen.train.item.Direction side) {
        // Only stored, for getSide.
        this.side = side;
    }



    public final nl.gallafen.train.item.Direction getSide() {
        return side;
    }



    @Override
    public final void translate(double x, double y) {
        graphics.translate(x, y);
    }



    /**
     * An empty routing set accepts every setting. Otherwise the reservation's route id, or the
     * setting's current state when there is no route, must be in the set. If it matches, the result depends on
     * whether setFlagColor picked a color. A miss returns false and leaves the color unchanged.
     */
    private boolean acceptsRoute(TrainSettings setting, ImmutableSet routing) {
        Reservation route = setting.getReservation();
        if (!routing.isEmpty()) {
            if (route.hasRoute()) {
                if (!routing.contains(route.getRouteId())) return false;
            } else {
                if (!routing.contains(setting.getCurrentState())) return false;
            }
        }
        // setFlagColor records the reservation in state even when the route matched but the
        // reservation is free. In that case it returns false and the caller falls back to its own
        // default colour.
        return setFlagColor(route);
    }



    @Override
    public final void setStatusColor(RailItem status) {
        // A null item counts as active, so it gets the outline colour rather than the inactive
        // one.
        boolean b = (status == null) || status.isActive();
        currentColor = b ? theme.getOutlineColor() : theme.getInactiveColor();
    }



    @Override
    public final void reset2() {
        // Sets the outline colour as pending. setStateColor uses it for occupied blocks whose
        // train is neither undetermined nor halted.
        currentColor = theme.getOutlineColor();
    }



    @Override
    public final void setStateColor(Block2 block, TrainState test, Direction dir) {
        // Checks run in priority order. An alarm wins over everything. Otherwise only a direction
        // that is on, with the block enabled and occupied, gets a train colour, and every other
        // case falls to inactive. For example on, enabled, occupied and a halted train yield
        // colorForFlag(FALSE), while a null train state yields the outline colour.
        if (dir.isAlarm()) currentColor = theme.alert();
        else if (dir.isOn() && block.isEnabled() && block.isOccupied()) {
            if (test == null) reset2();
            else if (test.isUndetermined()) currentColor = theme.colorForFlag(null);
            else if (test.isHalted()) currentColor = theme.colorForFlag(Boolean.FALSE);
            else reset2();
        } else currentColor = theme.getInactiveColor();
    }



    @Override
    public final void paintBlock() {
        // The pending colour becomes the outline colour; setAspectColor reuses this for enabled
        // turnouts.
        currentColor = theme.getOutlineColor();
    }



    @Override
    public final void setAspectColor(Turnout aspect) {
        // A disabled turnout is drawn inactive, an enabled one in the outline colour.
        if (!aspect.isEnabled()) currentColor = theme.getInactiveColor();
        else paintBlock();
    }



    @Override
    public final boolean setFlagColor(Reservation res) {
        // The reservation is recorded before any test, so getState reports it even when no colour
        // was chosen. Reserved is checked before releasing and unknown, and inside reserved,
        // controlled wins over shunting. A reservation that is none of these leaves the pending
        // colour unchanged and returns false.
        this.state = res;
        boolean set = false;
        if (res.isReserved()) {
            if (res.isControlled()) currentColor = theme.getControlColor();
            else if (res.isShunting()) currentColor = theme.getShuntColor();
            else currentColor = theme.getRouteColor();
            set = true;
        } else if (res.isReleasing()) {
            currentColor = theme.getControlColor();
            set = true;
        } else if (res.isUnknown()) {
            currentColor = theme.getUnknownColor();
            set = true;
        }

        return set;
    }



    /**
     * Selects stroke and color for a block reference and returns the
     * referenced block, if any.
     */
    @Override
    public final Block2 paintCrossing(TrackTile next) {
        // The thick stroke is set first and stays pending on every path. Only BlockReference and
        // RelocatableConnection tiles get a specific colour; any other tile ends in the idle
        // colour, as does a null block or a block without an active or zombie train. The returned
        // block is null for anything but a BlockReference.
        currentStroke = theme.getThickStroke();
        Block2 block = null;
        if (next instanceof BlockReference) {
            BlockReference tile = (BlockReference) next;
            block = tile.getBlock();
            // In the editor the colour reflects selection only; the block's enabled state and its
            // trains are not consulted.
            if (mode.isEditor()) {
                if (tile.isActive()) currentColor = theme.getSelectedColor();
                else currentColor = theme.getEditColor();
                return block;
            } else if (block != null) {
                if (!block.isEnabled()) {
                    currentColor = theme.getInactiveColor();
                    return block;
                }

                // The action of the active train picks the colour. An action outside the four
                // listed leaves the pending colour as it was before this call, and the method
                // still returns without the idle fallback.
                ActiveTrainSet train = block.getTrainBag();
                if (train.hasActive()) {
                    TrainState state = block.getTrainBag().getActive();
                    switch (state.getAction()) {
                    case CONTROL:
                    case RELEASING:
                        currentColor = theme.getControlColor();
                        break;
                    case ROUTE:
                        currentColor = theme.getRouteColor();
                        break;
                    case SHUNT:
                        currentColor = theme.getShuntColor();
                        break;
                    case UNKNOWN:
                        currentColor = theme.getUnknownColor();
                        break;
                    default:
                        break;
                    }
                    return block;
                } else if (train.isZombie()) {
                    currentColor = theme.getUnknownColor();
                    return block;
                }
            }
        } else if (next instanceof RelocatableConnection) {
            RelocatableConnection conn = (RelocatableConnection) next;
            // Editor colours are tried in order: selected first, then linked when the connection
            // has routes, else the plain edit colour.
            if (mode.isEditor()) {
                if (conn.isActive()) {
                    currentColor = theme.getSelectedColor();
                } else if (!conn.hasNoRoutes()) {
                    currentColor = theme.getLinkedColor();
                } else {
                    currentColor = theme.getEditColor();
                }
                return block;
            }

            // Outside the editor, a connection with a turnout setting is coloured by its
            // reservation when the route filter accepts it. Otherwise, or when there is no
            // setting, it falls through to idle.
            TrainSettings setting = conn.getTurnout();
            if (setting != null) {
                if (acceptsRoute(setting, conn.getRoutes())) return block;
            }
        }
        currentColor = theme.getIdleColor();
        return block;
    }



    @Override
    public final void offsetLabel(nl.gallafen.train.item.Direction dir, TurnoutType type) {
        // Shifts the canvas by a quarter cell, 5.25 units, so a label sits beside the turnout.
        // Diagonal types move x by -6.72 (1.28 quarters) and y by plus or minus a quarter,
        // depending on the heading group. Straight types move diagonally by a quarter, with a sign
        // pair chosen per heading. Any other direction leaves the canvas as it is.
        double quarter = getGridSize() * 0.25;
        if (type.isDiagonal()) {
            double shift = -1.28 * quarter;
            switch (dir) {
            case NORTH:
            case NORTH_WEST:
            case SOUTH:
            case SOUTH_EAST:
                graphics.translate(shift, quarter);
                break;
            case WEST:
            case SOUTH_WEST:
            case EAST:
            case NORTH_EAST:
                graphics.translate(shift, -quarter);
                break;
            default:
                break;
            }
        } else {
            switch (dir) {
            case NORTH:
                graphics.translate(quarter, quarter);
                break;
            case NORTH_WEST:
                graphics.translate(quarter, -quarter);
                break;
            case SOUTH:
                graphics.translate(-quarter, -quarter);
                break;
            case SOUTH_EAST:
                graphics.translate(-quarter, quarter);
                break;
            case WEST:
                graphics.translate(quarter, -quarter);
                break;
            case SOUTH_WEST:
                graphics.translate(-quarter, -quarter);
                break;
            case EAST:
                graphics.translate(-quarter, quarter);
                break;
            case NORTH_EAST:
                graphics.translate(quarter, quarter);
                break;
            default:
                break;
            }
        }
    }



    @Override
    public final void setBedStyle() {
        // Bed colour and stroke become the pending style; the switch segment methods apply it
        // between the track base and the rail layer.
        currentColor = theme.getBedColor();
        currentStroke = theme.getBedStroke();
    }



    protected Stroke getInnerStroke() {
        // Starting stroke for paintSwitch; a subclass can override it to change the rail stroke.
        return theme.getRailStroke();
    }



    @Override
    public final Turnout paintSwitch(LaneRef next) {
        // Mirrors paintCrossing for switch lanes. The stroke starts as the inner rail stroke,
        // editor selection switches to a solid stroke, and the fallback colour is the rail colour
        // instead of idle. A RouteRef returns null, because only LaneRefImpl tiles carry a turnout
        // copy.
        currentStroke = getInnerStroke();
        Turnout turnout = null;
        if (next instanceof LaneRefImpl) {
            LaneRefImpl tile = (LaneRefImpl) next;
            turnout = tile.getLaneCopy();
            if (mode.isEditor()) {
                if (tile.isActive()) {
                    currentStroke = Stroke.SOLID;
                    currentColor = theme.getSelectedColor();
                } else {
                    currentColor = theme.getEditColor();
                }
                return turnout;
            }
            // A disabled turnout is greyed; an enabled turnout or a null one falls through to the
            // rail colour.
            if (turnout != null && !turnout.isEnabled()) {
                currentColor = theme.getInactiveColor();
                return turnout;
            }
        } else if (next instanceof RouteRef) {
            RouteRef conn = (RouteRef) next;
            if (mode.isEditor()) {
                if (conn.isActive()) {
                    currentStroke = Stroke.SOLID;
                    currentColor = theme.getSelectedColor();
                } else if (!conn.hasNoRoutes()) {
                    currentColor = theme.getLinkedColor();
                } else {
                    currentColor = theme.getEditColor();
                }
                return turnout;
            }
            TrainSettings setting = conn.getTurnout();
            // A RouteRef keeps the reservation colour when its setting passes the route filter and
            // the reservation is reserved, releasing or unknown.
            if (setting != null && acceptsRoute(setting, conn.getRoutes())) {
                return turnout;
            }
        }
        currentColor = theme.rail();
        return turnout;
    }



    @Override
    public final void setColorAndFont(Color2 color, Font2 font) {
        // A null colour or font keeps the current one. The colour goes to the pending slot, the
        // font straight to the canvas.
        if (color != null) {
            this.currentColor = color;
        }
        if (font != null) {
            graphics.setFont(font);
        }
    }



    @Override
    public final void applyState() {
        // Each slot is written once and then cleared, so a second call without new setters changes
        // nothing. A null slot leaves the canvas with whatever it already had.
        if (currentColor != null) {
            graphics.setColor(currentColor);
            currentColor = null;
        }
        if (currentStroke != null) {
            graphics.setStroke(currentStroke);
            currentStroke = null;
        }
    }



    @Override
    public final void translateToCenter(Bounds tile) {
        // Moves the origin to the tile centre. The translation is not undone here, so callers that
        // need the old origin restore it themselves.
        graphics.translate(tile.getCenterX(), tile.getCenterY());
    }



    @Override
    public final Block2 paintBlockSegment(SwitchableTile segment) {
        // Layer order: paintCrossing selects the block style as pending, paintMove rotates and
        // draws the track-coloured base through pushState, and then applyState and drawEndLeft lay
        // the block colour on top. The casts need a BlockReference connection and a BoardItem
        // segment, and other types throw ClassCastException. A null connection passes the cast and
        // paints idle.
        Block2 block = paintCrossing((BlockReference) segment.getConnection());
        nl.gallafen.train.item.Direction tpos = paintMove((BoardItem) segment);
        applyState();
        drawEndLeft(tpos);
        return block;
    }



    @Override
    public final Block2 paintBlockEnd(SwitchableTile segment) {
        // The base is drawEnd with length 0.85, which with 21-unit cells spans from -7.35 to 10.5
        // along the direction, past the centre. The top layer is only the half line from the
        // centre to that edge. The block colour therefore covers one half, and the track base
        // shows for 7.35 units on the other side.
        nl.gallafen.train.item.Direction tneg = TileGeometry.getHeading(segment).opposite();
        Block2 block = paintCrossing((BlockReference) segment.getConnection());
        rotateTo(TileGeometry.getRotation(segment));
        if (TileGeometry.getConnectionCount(segment) > 0) {
            pushState();
            drawEnd(tneg, 0.85);
        }
        applyState();
        drawHalf(tneg);
        return block;
    }



    @Override
    public final Block2 paintCurvedBlock(SignalComponent segment) {
        // Curved variant: the base and the top layer are the same quadratic curve from the side
        // opposite the entry to the heading, the top one in the block's pending colour.
        nl.gallafen.train.item.Direction tneg = TileGeometry.getEntry(segment).opposite();
        nl.gallafen.train.item.Direction tpos = TileGeometry.getHeading(segment);
        Block2 block = paintCrossing((BlockReference) segment.getConnection());
        rotateTo(TileGeometry.getRotation(segment));
        if (TileGeometry.getConnectionCount(segment) > 0) {
            pushState();
            drawDiagonal(tneg, tpos);
        }
        applyState();
        drawDiagonal(tneg, tpos);
        return block;
    }



    @Override
    public final Turnout paintSwitchSegment(LaneTileSupport segment) {
        // Three layers along the same straight line: the track base through pushState, then the
        // bed style, then the rail style from paintSwitch. Each applyState consumes the pending
        // style set just before it. Swapping the order of setBedStyle, applyState, paintSwitch and
        // applyState would paint the bed in rail colour or the reverse.
        nl.gallafen.train.item.Direction tpos = TileGeometry.getHeading(segment);
        rotateTo(TileGeometry.getRotation(segment));
        if (TileGeometry.getConnectionCount(segment) > 0) {
            pushState();
            drawEndLeft(tpos);
        }
        setBedStyle();
        applyState();
        drawEndLeft(tpos);
        Turnout turnout = paintSwitch((LaneRef) segment.getConnection());
        applyState();
        drawEndLeft(tpos);
        return turnout;
    }



    @Override
    public final Turnout paintSwitchEnd(LaneTileSupport segment) {
        // End variant: the base is drawEnd with length 0.8, from -6.3 to 10.5 along the direction.
        // The bed and rail layers then cover only the half from the centre to the edge.
        nl.gallafen.train.item.Direction tneg = TileGeometry.getHeading(segment).opposite();
        rotateTo(TileGeometry.getRotation(segment));
        if (TileGeometry.getConnectionCount(segment) > 0) {
            pushState();
            drawEnd(tneg, 0.8);
        }
        setBedStyle();
        applyState();
        drawHalf(tneg);
        Turnout turnout = paintSwitch((LaneRef) segment.getConnection());
        applyState();
        drawHalf(tneg);
        return turnout;
    }



    @Override
    public final Turnout paintCurvedSwitch(BlockElement segment) {
        // Curved variant with the same three layers, each being the curve from the side opposite
        // the entry to the heading.
        nl.gallafen.train.item.Direction tneg = TileGeometry.getEntry(segment).opposite();
        nl.gallafen.train.item.Direction tpos = TileGeometry.getHeading(segment);
        rotateTo(TileGeometry.getRotation(segment));
        if (TileGeometry.getConnectionCount(segment) > 0) {
            pushState();
            drawDiagonal(tneg, tpos);
        }
        setBedStyle();
        applyState();
        drawDiagonal(tneg, tpos);
        Turnout turnout = paintSwitch((LaneRef) segment.getConnection());
        applyState();
        drawDiagonal(tneg, tpos);
        return turnout;
    }



    @Override
    public final void paintMarker(StateMarker marker) {
        // The marker draws itself on the canvas with the current transform.
        marker.paint(graphics);
    }



    @Override
    public final void paintDirectionArrows(nl.gallafen.train.item.Direction dir, TrackCapabilities caps, TrackSide side) {
        // Arrow sizes are a quarter cell, 5.25. The canvas is turned to dir for drawing and turned
        // by dir.mirror() at the end. In the editor, both-way tracks get a forward triangle.
        // One-way tracks get a backward triangle plus a chevron, solid for forward and in the
        // secondary stroke otherwise.
        double size = getGridSize() * 0.25;
        rotateTo(dir);
        if (mode.isEditor()) {
            graphics.setStroke(theme.getHairStroke());
            graphics.setColor(currentColor);
            if (caps.isBothWays()) {
                fillArrow(size);
            } else {
                fillArrowBack(size);
                if (caps.isForward()) {
                    drawChevron(size);
                } else {
                    graphics.setStroke(theme.getSecondaryStroke());
                    drawChevron(size);
                }
            }
        } else {
            Color2 inactive = theme.getInactiveColor();
            // A reference comparison: it is true when the pending colour is the palette's inactive
            // colour object. In that case the side that is not in use gets the background colour
            // instead of the inactive colour.
            boolean isInactive = inactive == currentColor;
            graphics.setStroke(theme.getHairStroke());
            if (caps.isForward()) {
                // The side decides which parts get the pending colour. The colour left on the
                // canvas after the switch is the one the chevron is drawn with, so PREV ends with
                // the pending colour and NEXT with the inactive or background colour.
                switch (side) {
                case NONE:
                    graphics.setColor(inactive);
                    fillArrowBack(size);
                    break;
                case PREV:
                    graphics.setColor(isInactive ? theme.background() : inactive);
                    fillArrowBack(size);
                    graphics.setColor(currentColor);
                    break;
                case NEXT:
                    graphics.setColor(currentColor);
                    fillArrowBack(size);
                    graphics.setColor(isInactive ? theme.background() : inactive);
                    break;
                case BOTH:
                    graphics.setColor(currentColor);
                    fillArrowBack(size);
                    break;
                default:
                    break;
                }
                drawChevron(size);
            } else if (caps.isReverse()) {
                switch (side) {
                case NONE:
                    graphics.setColor(inactive);
                    fillArrowBack(size);
                    break;
                case PREV:
                    graphics.setColor(isInactive ? theme.background() : inactive);
                    fillArrowBack(size);
                    graphics.setColor(currentColor);
                    break;
                case NEXT:
                    graphics.setColor(currentColor);
                    fillArrowBack(size);
                    graphics.setColor(isInactive ? theme.background() : inactive);
                    break;
                case BOTH:
                    graphics.setColor(currentColor);
                    fillArrowBack(size);
                    break;
                default:
                    break;
                }
                graphics.setStroke(theme.getSecondaryStroke());
                drawChevron(size);
            } else {
                // For tracks that are neither forward nor reverse, NONE and NEXT get the forward
                // triangle alone, while PREV and BOTH get a backward triangle with a chevron in
                // the secondary stroke.
                switch (side) {
                case NONE:
                    graphics.setColor(inactive);
                    fillArrow(size);
                    break;
                case PREV:
                    graphics.setColor(isInactive ? theme.background() : inactive);
                    fillArrowBack(size);
                    graphics.setColor(currentColor);
                    graphics.setStroke(theme.getSecondaryStroke());
                    drawChevron(size);
                    break;
                case NEXT:
                    graphics.setColor(currentColor);
                    fillArrow(size);
                    break;
                case BOTH:
                    graphics.setColor(currentColor);
                    fillArrowBack(size);
                    graphics.setStroke(theme.getSecondaryStroke());
                    drawChevron(size);
                    break;
                default:
                    break;
                }
            }
        }
        rotateTo(dir.mirror());
    }



    private void fillArrow(double size) {
        // Forward triangle: with size 5.25 the base lies at y 1.3125 and the apex at y -3.9375.
        fillTriangle(size, size * 0.25);
    }



    private void fillArrowBack(double size) {
        // Backward-placed triangle: for size 5.25 the base lies at y -2.625 and the apex at y
        // -7.875.
        fillTriangle(size, size * -0.5);
    }



    private void fillTriangle(double size, double base) {
        // Isosceles triangle with its apex at y base - size above the middle of the base and its
        // base corners at x ±size. It is filled and then outlined with the canvas stroke.
        graphics.beginPath();
        graphics.moveTo(0.0, base - size);
        graphics.lineTo(-size, base);
        graphics.lineTo(size, base);
        graphics.closePath();
        graphics.fill();
        graphics.stroke();
    }



    private void drawChevron(double size) {
        // Open V with its tip at 1.5 sizes and its arms ending at half a size; for size 5.25 the
        // tip is at y 7.875 and the arms end at y 2.625.
        double half = size * 0.5;
        double tip = half + size;
        graphics.drawLine(0.0, tip, -size, half);
        graphics.drawLine(0.0, tip, size, half);
    }



    @Override
    public void paintCounter(int count) {
        // Outside live mode the count is unknown and shown as XX. A negative live count draws only
        // the frame, with a grey outline. Zero draws a warning cross, and positive counts show
        // their number. With a 21-unit cell the box spans ±8.4 with corner radius 4.2, and the
        // cross arms reach ±3.36.
        boolean unknown = !mode.isLive();
        boolean filled = unknown || count >= 0;
        double size = getGridSize();
        double half = size * 0.4;
        double full = half * 2.0;
        graphics.setStroke(Stroke.SOLID);
        graphics.setColor(Color2.SHADOW);
        graphics.fillRoundRect(-half, -half, full, full, half * 0.5);
        graphics.setColor(filled ? Color2.LIGHT : Color2.GRAY);
        graphics.drawRoundRect(-half, -half, full, full, half * 0.5);
        if (filled) {
            if (!unknown && count <= 0) {
                double cross = size * 0.16;
                graphics.setColor(Color2.WARNING);
                graphics.setStroke(TWO);
                graphics.drawLine(-cross, -cross, cross, cross);
                graphics.drawLine(-cross, cross, cross, -cross);
            } else {
                graphics.setFont(theme.getFont());
                String text = unknown ? "XX" : Integer.toString(count);
                TextMetrics metrics = graphics.measure(text);
                graphics.drawText(text, metrics.getWidth() * -0.5, metrics.getHeight() * -0.5);
            }
        }
    }



    @Override
    public final void paintPointer(double length) {
        // Triangle pointing away from the origin. Its base lies at y -length between x ±8.4, and
        // its apex lies 8.4 further out. It is filled in the route colour and outlined in the
        // outline colour.
        double width = -0.4 * getGridSize();
        double tip = -length;
        graphics.setStroke(Stroke.SOLID);
        graphics.beginPath();
        graphics.moveTo(0.0, tip + width);
        graphics.lineTo(width, tip);
        graphics.lineTo(-width, tip);
        graphics.closePath();
        graphics.setColor(theme.getRouteColor());
        graphics.fill();
        graphics.setColor(theme.getOutlineColor());
        graphics.stroke();
    }



    @Override
    public final void drawEndLeft(nl.gallafen.train.item.Direction dir) {
        // Straight line through the centre across the whole cell, from the opposite edge to the
        // dir edge. For a direction with dx 1 and dy 0 it runs from (-10.5, 0) to (10.5, 0).
        double half = getGridSize() * 0.5;
        double dx = dir.getDx() * half;
        double dy = dir.getDy() * half;
        graphics.drawLine(-dx, -dy, dx, dy);
    }



    public final void drawHalf(nl.gallafen.train.item.Direction dir) {
        // Half line from the centre to the dir edge of the cell.
        double half = getGridSize() * 0.5;
        double dx = dir.getDx() * half;
        double dy = dir.getDy() * half;
        graphics.drawLine(0.0, 0.0, dx, dy);
    }



    public final void drawEnd(nl.gallafen.train.item.Direction dir, double length) {
        // Segment along dir from inner = 21 × (0.5 - length) to outer 10.5. A length above 0.5
        // makes inner negative, so the segment crosses the centre; length 0.85, for example,
        // starts 7.35 units on the other side.
        int size = getGridSize();
        int dx = dir.getDx();
        int dy = dir.getDy();
        double outer = size * 0.5;
        double inner = size * (0.5 - length);
        graphics.drawLine(dx * inner, dy * inner, dx * outer, dy * outer);
    }



    @Override
    public final void drawCross(nl.gallafen.train.item.Direction dir) {
        // Short bar across the track: the direction is turned by two steps and the bar spans a
        // quarter cell each way, 10.5 units in all.
        nl.gallafen.train.item.Direction side = dir.rotate(2);
        double quarter = getGridSize() * 0.25;
        double dx = side.getDx() * quarter;
        double dy = side.getDy() * quarter;
        graphics.drawLine(-dx, -dy, dx, dy);
    }



    @Override
    public void paintDot() {
        // Ring around the centre: a disc of radius 6.3 in the canvas colour, with a background
        // disc of radius 3.15 laid inside it. The canvas colour is left as the background
        // afterwards.
        double half = getGridSize() * 0.5;
        double outer = half * 0.6;
        double inner = half * 0.3;
        graphics.fillCircle(0.0, 0.0, outer);
        graphics.setColor(theme.background());
        graphics.fillCircle(0.0, 0.0, inner);
    }



    /**
     * Disc colours for the paused, stopped and running states in paintRunStatus.
     */
    private static final Color2 PAUSED_COLOR = Color2.ofRgb(210, 214, 63);
    private static final Color2 STOPPED_COLOR = Color2.ofRgb(212, 48, 32);
    private static final Color2 RUNNING_COLOR = Color2.ofRgb(32, 160, 32);
    /**
     * Width of the white cross on a stopped disc.
     */
    private static final Stroke CROSS_STROKE = Stroke.of(1.75);



    @Override
    public final void paintRunStatus(RunStatus status) {
        // Disc of radius 6.3. Stopped draws a white cross of ±2.52 over a paused or stopped disc.
        // Running draws a white play triangle with its left side at x -1.89, spanning y ±3.78, and
        // its tip at x 3.78.
        double radius = getGridSize() * 0.3;
        graphics.setStroke(Stroke.SOLID);
        if (status.isStopped()) {
            double cross = radius * 0.4;
            graphics.setColor(status.isPaused() ? PAUSED_COLOR : STOPPED_COLOR);
            graphics.fillCircle(0.0, 0.0, radius);
            graphics.setColor(Color2.WHITE);
            graphics.setStroke(CROSS_STROKE);
            graphics.drawLine(-cross, cross, cross, -cross);
            graphics.drawLine(-cross, -cross, cross, cross);
        } else {
            double side = radius * 0.3;
            double full = side * 2.0;
            graphics.setColor(RUNNING_COLOR);
            graphics.fillCircle(0.0, 0.0, radius);
            graphics.setColor(Color2.WHITE);
            graphics.beginPath();
            graphics.moveTo(-side, -full);
            graphics.lineTo(full, 0.0);
            graphics.lineTo(-side, full);
            graphics.closePath();
            graphics.fill();
            graphics.endPath();
        }
    }



    @Override
    public final void paintWarning(StatusMessage status) {
        // Nothing is drawn for an empty message or for levels other than warning. The triangle is
        // placed by translating the canvas 7.35 units up and left, and that translation stays in
        // place after return. Its corners lie at ±2.205 with the apex at y -1.764, and a short
        // vertical stroke runs down from the centre.
        if (status.isEmpty()) {
            return;
        }
        if (status.getLevel().isWarning()) {
            double size = getGridSize() * 0.35;
            double side = size * 0.3;
            graphics.setStroke(HALF);
            graphics.translate(-size, -size);
            graphics.beginPath();
            graphics.moveTo(-side, side);
            graphics.lineTo(side, side);
            graphics.lineTo(0.0, -0.8 * side);
            graphics.closePath();
            graphics.setColor(Color2.ORANGE);
            graphics.fill();
            graphics.setColor(Color2.BLACK);
            graphics.stroke();
            graphics.endPath();
            graphics.drawLine(0.0, 0.0, 0.0, side * 0.7);
        }
    }



    @Override
    public final void drawDiagonal(nl.gallafen.train.item.Direction from, nl.gallafen.train.item.Direction to) {
        // Equal directions would give a degenerate curve, so nothing is drawn. Otherwise the
        // quadratic curve runs between the two edge points, each direction scaled by half a cell,
        // with the control point at the centre. Opposite directions therefore produce a straight
        // line.
        if (from == to) {
            return;
        }
        double half = getGridSize() * 0.5;
        double fromX = from.getDx() * half;
        double fromY = from.getDy() * half;
        double toX = to.getDx() * half;
        double toY = to.getDy() * half;
        graphics.drawQuadCurve(fromX, fromY, 0.0, 0.0, toX, toY);
    }



    @Override
    public final void paintEntry(nl.gallafen.train.item.Direction dir, int sep, TurnoutType hint) {
        // The pending style is copied to the canvas without clearing it. sep is the number of
        // direction steps between the straight leg and a branch. LEFT draws a branch to dir turned
        // by sep. Curved types branch at sep and at twice sep on one side, and FIVE_WAY does both
        // on both sides. The crossing types treat dir turned by sep as the second track.
        graphics.setStroke(currentStroke);
        graphics.setColor(currentColor);
        nl.gallafen.train.item.Direction tpos = dir.opposite();

        switch (hint) {
        default:
            drawEndLeft(dir);
            break;
        case LEFT:
            drawDiagonal(tpos, dir.rotate(sep));
            drawEndLeft(dir);
            break;
        case RIGHT:
            drawDiagonal(tpos, dir.rotate(-sep));
            drawEndLeft(dir);
            break;
        case THREE_WAY:
            drawDiagonal(tpos, dir.rotate(sep));
            drawDiagonal(tpos, dir.rotate(-sep));
            drawEndLeft(dir);
            break;
        case Y_TYPE:
            drawDiagonal(tpos, dir.rotate(sep));
            drawDiagonal(tpos, dir.rotate(-sep));
            break;
        case CURVED_LEFT:
            drawDiagonal(tpos, dir.rotate(sep*2));
            drawDiagonal(tpos, dir.rotate(sep));
            break;
        case CURVED_RIGHT:
            drawDiagonal(tpos, dir.rotate(-sep*2));
            drawDiagonal(tpos, dir.rotate(-sep));
            break;
        case FIVE_WAY:
            drawDiagonal(tpos, dir.rotate(sep*2));
            drawDiagonal(tpos, dir.rotate(-sep*2));
            drawDiagonal(tpos, dir.rotate(sep));
            drawDiagonal(tpos, dir.rotate(-sep));
            drawEndLeft(dir);
            break;
        case CROSS_FIXED:
            drawEndLeft(dir);
            drawEndLeft(dir.rotate(sep));
            break;
        case DOUBLE_SLIP:
            // Double slip: both straight tracks plus both connecting curves.
            nl.gallafen.train.item.Direction crossing = dir.rotate(sep);
            drawDiagonal(tpos, crossing);
            drawDiagonal(dir, crossing.opposite());
            drawEndLeft(dir);
            drawEndLeft(crossing);
            break;
        case SINGLE_SLIP:
            // Single slip: both straight tracks and one connecting curve, the one from dir to the
            // opposite of the crossing direction.
            crossing = dir.rotate(sep);
            drawDiagonal(dir, crossing.opposite());
            drawEndLeft(dir);
            drawEndLeft(crossing);
            break;
        }
    }



    @Override
    public final void paintPoints(nl.gallafen.train.item.Direction dir, int sep, TurnoutType hint,
                                  TurnoutState aspect) {
        // All legs start in the pending colour when the aspect is set, and in the unset colour
        // otherwise. For a known aspect the legs not in use are drawn first. The canvas then
        // switches to the pending colour, and the leg in use is drawn last so it lies on top where
        // legs overlap. An aspect that matches none of the cases draws all legs in the starting
        // colour.
        graphics.setStroke(currentStroke);
        if (aspect.isSet()) graphics.setColor(currentColor);
        else graphics.setColor(theme.getUnsetColor());
        nl.gallafen.train.item.Direction tpos = dir.opposite();

        switch (hint) {
        default:
            drawEndLeft(dir);
            break;
        case LEFT: {
            nl.gallafen.train.item.Direction tneg = dir.rotate(sep);
            // For example, STRAIGHT on a LEFT turnout: the branch curve to dir turned by sep is
            // drawn first in the starting colour, then the straight line in the pending colour.
            if (aspect == TurnoutState.STRAIGHT) {
                drawDiagonal(tpos, tneg);
                graphics.setColor(currentColor);
                drawEndLeft(dir);
            } else if ((aspect == TurnoutState.BRANCH)
                    || (aspect == TurnoutState.BRANCH_LEFT)) {
                drawEndLeft(dir);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg);
            } else {
                drawDiagonal(tpos, tneg);
                drawEndLeft(dir);
            }
            break;
        }
        case RIGHT: {
            nl.gallafen.train.item.Direction tneg = dir.rotate(-sep);
            if (aspect == TurnoutState.STRAIGHT) {
                drawDiagonal(tpos, tneg);
                graphics.setColor(currentColor);
                drawEndLeft(dir);
            } else if ((aspect == TurnoutState.BRANCH)
                    || (aspect == TurnoutState.BRANCH_RIGHT)) {
                drawEndLeft(dir);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg);
            } else {
                drawDiagonal(tpos, tneg);
                drawEndLeft(dir);
            }
            break;
        }
        case THREE_WAY: {
            nl.gallafen.train.item.Direction tneg1 = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg2 = dir.rotate(-sep);
            if (aspect == TurnoutState.STRAIGHT) {
                drawDiagonal(tpos, tneg1);
                drawDiagonal(tpos, tneg2);
                graphics.setColor(currentColor);
                drawEndLeft(dir);
            } else if (aspect == TurnoutState.BRANCH_LEFT) {
                drawEndLeft(dir);
                drawDiagonal(tpos, tneg2);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg1);
            } else if (aspect == TurnoutState.BRANCH_RIGHT) {
                drawEndLeft(dir);
                drawDiagonal(tpos, tneg1);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg2);
            } else {
                drawDiagonal(tpos, tneg1);
                drawDiagonal(tpos, tneg2);
                drawEndLeft(dir);
            }
            break;
        }
        case Y_TYPE: {
            nl.gallafen.train.item.Direction tneg1 = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg2 = dir.rotate(-sep);
            if (aspect == TurnoutState.BRANCH_RIGHT) {
                drawDiagonal(tpos, tneg1);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg2);
            } else if (aspect == TurnoutState.BRANCH_LEFT) {
                drawDiagonal(tpos, tneg2);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg1);
            } else {
                drawDiagonal(tpos, tneg1);
                drawDiagonal(tpos, tneg2);
            }
            break;
        }
        case CURVED_LEFT: {
            nl.gallafen.train.item.Direction tneg1 = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg2 = tneg1.rotate(sep);
            if (aspect == TurnoutState.BRANCH_LEFT) {
                drawDiagonal(tpos, tneg2);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg1);
            } else if (aspect == TurnoutState.BRANCH_FAR_LEFT) {
                drawDiagonal(tpos, tneg1);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg2);
            } else {
                drawDiagonal(tpos, tneg1);
                drawDiagonal(tpos, tneg2);
            }
            break;
        }
        case CURVED_RIGHT: {
            nl.gallafen.train.item.Direction tneg1 = dir.rotate(-sep);
            nl.gallafen.train.item.Direction tneg2 = tneg1.rotate(-sep);
            if (aspect == TurnoutState.BRANCH_RIGHT) {
                drawDiagonal(tpos, tneg2);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg1);
            } else if (aspect == TurnoutState.BRANCH_FAR_RIGHT) {
                drawDiagonal(tpos, tneg1);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg2);
            } else {
                drawDiagonal(tpos, tneg1);
                drawDiagonal(tpos, tneg2);
            }
            break;
        }
        case FIVE_WAY: {
            nl.gallafen.train.item.Direction tneg1 = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg2 = dir.rotate(-sep);
            nl.gallafen.train.item.Direction tneg11 = tneg1.rotate(sep);
            nl.gallafen.train.item.Direction tneg22 = tneg2.rotate(-sep);
            // FIVE_WAY legs: tneg1 and tneg11 are one and two steps of sep to one side, and tneg2
            // and tneg22 the same to the other side.
            if (aspect == TurnoutState.STRAIGHT) {
                drawDiagonal(tpos, tneg11);
                drawDiagonal(tpos, tneg1);
                drawDiagonal(tpos, tneg2);
                drawDiagonal(tpos, tneg22);
                graphics.setColor(currentColor);
                drawEndLeft(dir);
            } else if (aspect == TurnoutState.BRANCH_LEFT) {
                drawDiagonal(tpos, tneg11);
                drawEndLeft(dir);
                drawDiagonal(tpos, tneg2);
                drawDiagonal(tpos, tneg22);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg1);
            } else if (aspect == TurnoutState.BRANCH_RIGHT) {
                drawDiagonal(tpos, tneg11);
                drawDiagonal(tpos, tneg1);
                drawEndLeft(dir);
                drawDiagonal(tpos, tneg22);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg2);
            } else if (aspect == TurnoutState.BRANCH_FAR_LEFT) {
                drawDiagonal(tpos, tneg1);
                drawEndLeft(dir);
                drawDiagonal(tpos, tneg2);
                drawDiagonal(tpos, tneg22);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg11);
            } else if (aspect == TurnoutState.BRANCH_FAR_RIGHT) {
                drawDiagonal(tpos, tneg11);
                drawDiagonal(tpos, tneg1);
                drawEndLeft(dir);
                drawDiagonal(tpos, tneg2);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, tneg22);
            } else {
                drawDiagonal(tpos, tneg1);
                drawDiagonal(tpos, tneg2);
                drawDiagonal(tpos, tneg11);
                drawDiagonal(tpos, tneg22);
                drawEndLeft(dir);
            }
            break;
        }
        case CROSS_FIXED: {
            nl.gallafen.train.item.Direction crossing = dir.rotate(sep);
            if (aspect == TurnoutState.STRAIGHT_AC) {
                drawEndLeft(dir);
                graphics.setColor(currentColor);
                drawEndLeft(crossing);
            } else if (aspect == TurnoutState.STRAIGHT_BD) {
                drawEndLeft(crossing);
                graphics.setColor(currentColor);
                drawEndLeft(dir);
            } else {
                drawEndLeft(dir);
                drawEndLeft(crossing);
            }
            // In the editor a dot is placed through drawFlagArrow toward dir turned by two steps
            // when sep is 1, and by one step otherwise.
            if (getMode().isEditor()) {
                drawFlagArrow(dir.rotate(sep == 1 ? 2 : 1));
            }
            break;
        }
        case DOUBLE_SLIP: {
            nl.gallafen.train.item.Direction crossing = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg = crossing.opposite();
            if (aspect == TurnoutState.STRAIGHT_AC) {
                drawDiagonal(tpos, crossing);
                drawDiagonal(dir, tneg);
                drawEndLeft(dir);
                graphics.setColor(currentColor);
                drawEndLeft(crossing);
            } else if (aspect == TurnoutState.STRAIGHT_BD) {
                drawDiagonal(tpos, crossing);
                drawDiagonal(dir, tneg);
                drawEndLeft(crossing);
                graphics.setColor(currentColor);
                drawEndLeft(dir);
            } else if (aspect == TurnoutState.BRANCH_BC) {
                drawEndLeft(dir);
                drawEndLeft(crossing);
                drawDiagonal(tpos, crossing);
                graphics.setColor(currentColor);
                drawDiagonal(dir, tneg);
            } else if (aspect == TurnoutState.BRANCH_AD) {
                drawEndLeft(dir);
                drawEndLeft(crossing);
                drawDiagonal(dir, tneg);
                graphics.setColor(currentColor);
                drawDiagonal(tpos, crossing);
            } else {
                drawDiagonal(tpos, crossing);
                drawDiagonal(dir, tneg);
                drawEndLeft(dir);
                drawEndLeft(crossing);
            }
            if (getMode().isEditor()) {
                drawFlagArrow(dir.rotate(sep == 1 ? 2 : 1));
            }
            break;
        }
        case SINGLE_SLIP: {
            nl.gallafen.train.item.Direction crossing = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg = crossing.opposite();
            if (aspect == TurnoutState.STRAIGHT_AC) {
                drawDiagonal(dir, tneg);
                drawEndLeft(dir);
                graphics.setColor(currentColor);
                drawEndLeft(crossing);
            } else if (aspect == TurnoutState.STRAIGHT_BD) {
                drawDiagonal(dir, tneg);
                drawEndLeft(crossing);
                graphics.setColor(currentColor);
                drawEndLeft(dir);
            } else if (aspect == TurnoutState.BRANCH_BC) {
                drawEndLeft(dir);
                drawEndLeft(crossing);
                graphics.setColor(currentColor);
                drawDiagonal(dir, tneg);
            } else {
                drawDiagonal(dir, tneg);
                drawEndLeft(dir);
                drawEndLeft(crossing);
            }
            if (getMode().isEditor()) {
                drawFlagArrow(dir.rotate(sep == 1 ? 2 : 1));
            }
            break;
        }
        }
    }



    @Override
    public final void paintRouteSetting(nl.gallafen.train.item.Direction dir, int sep, TurnoutType hint,
                                        TurnoutState aspect) {
        // Draws only the legs of the set route, all in the pending colour. An aspect that matches
        // no case draws every leg. Unlike paintPoints, the legs not in use do not appear at all.
        graphics.setStroke(currentStroke);
        graphics.setColor(currentColor);
        nl.gallafen.train.item.Direction tpos = dir.opposite();

        switch (hint) {
        default:
            drawEndLeft(dir);
            break;
        case LEFT: {
            nl.gallafen.train.item.Direction tneg = dir.rotate(sep);
            if (aspect == TurnoutState.STRAIGHT) {
                drawEndLeft(dir);
            } else if ((aspect == TurnoutState.BRANCH)
                    || (aspect == TurnoutState.BRANCH_LEFT)) {
                drawDiagonal(tpos, tneg);
            } else {
                drawDiagonal(tpos, tneg);
                drawEndLeft(dir);
            }
            break;
        }
        case RIGHT: {
            nl.gallafen.train.item.Direction tneg = dir.rotate(-sep);
            if (aspect == TurnoutState.STRAIGHT) {
                drawEndLeft(dir);
            } else if ((aspect == TurnoutState.BRANCH)
                    || (aspect == TurnoutState.BRANCH_RIGHT)) {
                drawDiagonal(tpos, tneg);
            } else {
                drawDiagonal(tpos, tneg);
                drawEndLeft(dir);
            }
            break;
        }
        case THREE_WAY: {
            nl.gallafen.train.item.Direction tneg1 = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg2 = dir.rotate(-sep);
            if (aspect == TurnoutState.STRAIGHT) {
                drawEndLeft(dir);
            } else if (aspect == TurnoutState.BRANCH_LEFT) {
                drawDiagonal(tpos, tneg1);
            } else if (aspect == TurnoutState.BRANCH_RIGHT) {
                drawDiagonal(tpos, tneg2);
            } else {
                drawDiagonal(tpos, tneg1);
                drawDiagonal(tpos, tneg2);
                drawEndLeft(dir);
            }
            break;
        }
        case Y_TYPE: {
            nl.gallafen.train.item.Direction tneg1 = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg2 = dir.rotate(-sep);
            if (aspect == TurnoutState.BRANCH_RIGHT) {
                drawDiagonal(tpos, tneg2);
            } else if (aspect == TurnoutState.BRANCH_LEFT) {
                drawDiagonal(tpos, tneg1);
            } else {
                drawDiagonal(tpos, tneg1);
                drawDiagonal(tpos, tneg2);
            }
            break;
        }
        case CURVED_LEFT: {
            nl.gallafen.train.item.Direction tneg1 = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg2 = tneg1.rotate(sep);
            if (aspect == TurnoutState.BRANCH_LEFT) {
                drawDiagonal(tpos, tneg1);
            } else if (aspect == TurnoutState.BRANCH_FAR_LEFT) {
                drawDiagonal(tpos, tneg2);
            } else {
                drawDiagonal(tpos, tneg2);
                drawDiagonal(tpos, tneg1);
            }
            break;
        }
        case CURVED_RIGHT: {
            nl.gallafen.train.item.Direction tneg1 = dir.rotate(-sep);
            nl.gallafen.train.item.Direction tneg2 = tneg1.rotate(-sep);
            if (aspect == TurnoutState.BRANCH_RIGHT) {
                drawDiagonal(tpos, tneg1);
            } else if (aspect == TurnoutState.BRANCH_FAR_RIGHT) {
                drawDiagonal(tpos, tneg2);
            } else {
                drawDiagonal(tpos, tneg2);
                drawDiagonal(tpos, tneg1);
            }
            break;
        }
        case FIVE_WAY: {
            nl.gallafen.train.item.Direction tneg1 = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg2 = dir.rotate(-sep);
            nl.gallafen.train.item.Direction tneg11 = tneg1.rotate(sep);
            nl.gallafen.train.item.Direction tneg22 = tneg2.rotate(-sep);
            if (aspect == TurnoutState.STRAIGHT) {
                drawEndLeft(dir);
            } else if (aspect == TurnoutState.BRANCH_LEFT) {
                drawDiagonal(tpos, tneg1);
            } else if (aspect == TurnoutState.BRANCH_RIGHT) {
                drawDiagonal(tpos, tneg2);
            } else if (aspect == TurnoutState.BRANCH_FAR_LEFT) {
                drawDiagonal(tpos, tneg11);
            } else if (aspect == TurnoutState.BRANCH_FAR_RIGHT) {
                drawDiagonal(tpos, tneg22);
            } else {
                drawDiagonal(tpos, tneg11);
                drawDiagonal(tpos, tneg22);
                drawDiagonal(tpos, tneg1);
                drawDiagonal(tpos, tneg2);
                drawEndLeft(dir);
            }
            break;
        }
        case CROSS_FIXED: {
            nl.gallafen.train.item.Direction crossing = dir.rotate(sep);
            // STRAIGHT_AC draws the crossing track and STRAIGHT_BD the dir track, matching the leg
            // that paintPoints puts on top for these aspects on a fixed crossing.
            if (aspect == TurnoutState.STRAIGHT_AC) {
                drawEndLeft(crossing);
            } else if (aspect == TurnoutState.STRAIGHT_BD) {
                drawEndLeft(dir);
            } else {
                drawEndLeft(dir);
                drawEndLeft(crossing);
            }
            break;
        }
        case DOUBLE_SLIP: {
            nl.gallafen.train.item.Direction crossing = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg = crossing.opposite();
            if (aspect == TurnoutState.STRAIGHT_AC) {
                drawEndLeft(crossing);
            } else if (aspect == TurnoutState.STRAIGHT_BD) {
                drawEndLeft(dir);
            } else if (aspect == TurnoutState.BRANCH_BC) {
                drawDiagonal(dir, tneg);
            } else if (aspect == TurnoutState.BRANCH_AD) {
                drawDiagonal(tpos, crossing);
            } else {
                drawDiagonal(tpos, crossing);
                drawDiagonal(dir, tneg);
                drawEndLeft(dir);
                drawEndLeft(crossing);
            }
            break;
        }
        case SINGLE_SLIP: {
            nl.gallafen.train.item.Direction crossing = dir.rotate(sep);
            nl.gallafen.train.item.Direction tneg = crossing.opposite();
            if (aspect == TurnoutState.STRAIGHT_AC) {
                drawEndLeft(dir);
            } else if (aspect == TurnoutState.STRAIGHT_BD) {
                drawEndLeft(crossing);
            } else if (aspect == TurnoutState.BRANCH_BC) {
                drawDiagonal(dir, tneg);
            } else {
                drawDiagonal(dir, tneg);
                drawEndLeft(dir);
                drawEndLeft(crossing);
            }
            break;
        }
        }
    }



    @Override
    public final void paintDecoupler(DecouplerType type, DecouplerState info) {
        // With a 21-unit cell the rails sit at x ±3.15 and span y ±7.35, and the curved rails bow
        // out to ±5.25 at the middle. A curved decoupler gets only the bowed pair, a straight one
        // only the straight pair, and one that is both gets both.
        int size = getGridSize();
        graphics.setStroke(Stroke.SOLID);
        double inset = size * 0.15;
        double reach = size * 0.35;
        if (info.isCurved() || info.isBoth()) {
            double bend = size * 0.25;
            double bendY = bend;
            graphics.drawQuadCurve(-inset, -reach, -bend, -bendY, -bend, 0.0);
            graphics.drawQuadCurve(-bend, 0.0, -bend, bendY, -inset, reach);
            graphics.drawQuadCurve(inset, -reach, bend, -bendY, bend, 0.0);
            graphics.drawQuadCurve(bend, 0.0, bend, bendY, inset, reach);
        }
        if (!info.isCurved() || info.isBoth()) {
            graphics.drawLine(-inset, -reach, -inset, reach);
            graphics.drawLine(inset, -reach, inset, reach);
        }
    }



    @Override
    public final void paintRouteState(TrackRouteState state) {
        // The fill follows the state: null gives the undetermined flag colour, a reserved state
        // the route colour, and otherwise the set or unset flag colour. The result is a dot of
        // radius 3.15 outlined in the outline colour.
        Color2 outline = theme.getOutlineColor();
        Color2 fill;
        if (state == null) {
            fill = theme.colorForFlag(null);
        } else if (state.isReserved()) {
            fill = theme.getRouteColor();
        } else {
            fill = theme.colorForFlag(Boolean.valueOf(state.isSet()));
        }
        graphics.setColor(fill);
        graphics.setStroke(Stroke.SOLID);
        double radius = getGridSize() * 0.15;
        graphics.fillCircle(0.0, 0.0, radius);
        graphics.setColor(outline);
        graphics.drawCircle(0.0, 0.0, radius);
    }



    @Override
    public void paintNumber(Bounds tile, Block value) {
        // The font scales with the tile's smaller side in integer arithmetic; a 12-point font on a
        // 30-unit tile becomes 12 × 30 / 21 = 17. None shows --, and an invalid value shows XX.
        // The canvas is moved to the tile centre for a disc of radius 0.45 × min and is left
        // there.
        int min = Math.min(tile.getWidth(), tile.getHeight());
        String text;
        if (value.isNone()) {
            text = "--";
        } else if (!value.isValid()) {
            text = "XX";
        } else {
            text = Integer.toString(value.getValue());
        }
        Font2 font = theme.getFont();
        int fontSize = font.getSize() * min / 21;
        graphics.setStroke(Stroke.SOLID);
        graphics.setFont(font.withSize(fontSize));
        TextMetrics metrics = graphics.measure(text);
        Color2 background = theme.accent();
        Color2 foreground = theme.colorForHeight(background);
        double textWidth = metrics.getWidth();
        double textHeight = metrics.getHeight();
        double radius = min * 0.45;
        translateToCenter(tile);
        graphics.setColor(background);
        graphics.fillCircle(0.0, 0.0, radius);
        graphics.setColor(foreground);
        graphics.drawText(text, -0.5 * textWidth, -0.5 * textHeight);
    }



    @Override
    public final void paintRelay(Bounds tile, RelayKind type, RelayState state) {
        // The box is the tile less half a cell; a 42 by 21 tile gives 31.5 by 10.5, with half
        // sizes 15.75 and 5.25, centred on the tile. Without a state, each possible colour gets a
        // share: left and right halves for ON_OFF and A_B, quarters for other kinds. A known state
        // fills the whole box, and any other state uses the mix from getMixedColor.
        int width = tile.getWidth();
        int height = tile.getHeight();
        int size = getGridSize();
        Color2 outline = theme.getOutlineColor();
        double margin = size * 0.5;
        double innerWidth = width - margin;
        double innerHeight = height - margin;
        double halfWidth = innerWidth * 0.5;
        double halfHeight = innerHeight * 0.5;
        translateToCenter(tile);
        graphics.setStroke(Stroke.SOLID);
        if (state.isNone()) {
            switch (type) {
            case ON_OFF:
                graphics.setColor(Color2.GRAY);
                graphics.fillRect(-halfWidth, -halfHeight, halfWidth, innerHeight);
                graphics.setColor(Color2.YELLOW);
                graphics.fillRect(0.0, -halfHeight, halfWidth, innerHeight);
                break;
            case A_B:
                graphics.setColor(Color2.GREEN);
                graphics.fillRect(-halfWidth, -halfHeight, halfWidth, innerHeight);
                graphics.setColor(Color2.RED);
                graphics.fillRect(0.0, -halfHeight, halfWidth, innerHeight);
                break;
            default:
                graphics.setColor(Color2.GRAY);
                graphics.fillRect(-halfWidth, -halfHeight, halfWidth, halfHeight);
                graphics.setColor(Color2.YELLOW);
                graphics.fillRect(0.0, -halfHeight, halfWidth, halfHeight);
                graphics.setColor(Color2.GREEN);
                graphics.fillRect(-halfWidth, 0.0, halfWidth, halfHeight);
                graphics.setColor(Color2.RED);
                graphics.fillRect(0.0, 0.0, halfWidth, halfHeight);
                break;
            }
        } else {
            Color2 fill;
            switch (state) {
            case GREEN:
                fill = Color2.GREEN;
                break;
            case RED:
                fill = Color2.RED;
                break;
            case ACTIVE:
                fill = Color2.YELLOW;
                break;
            case INACTIVE:
                fill = Color2.GRAY;
                break;
            default:
                fill = getMixedColor(type);
                break;
            }
            graphics.setColor(fill);
            graphics.fillRect(-halfWidth, -halfHeight, innerWidth, innerHeight);
        }
        graphics.setColor(outline);
        graphics.drawRect(-halfWidth, -halfHeight, innerWidth, innerHeight);
    }



    /**
     * Colour for a relay state between its two values: the average of the two colours for ON_OFF
     * and A_B, and dark grey for other kinds.
     */
    private static Color2 getMixedColor(RelayKind type) {
        Color2 color;
        switch (type) {
        case ON_OFF:
            color = Color2.YELLOW.average(Color2.GRAY);
            break;
        case A_B:
            color = Color2.GREEN.average(Color2.RED);
            break;
        default:
            color = Color2.DARK_GRAY;
            break;
        }
        return color;
    }



    @Override
    public final void paintLamp(Bounds tile, LightType type, Trigger trigger, LightColor light) {
        // A tile no larger than one cell gets a round lamp of radius 0.3 × min, which is 6.3 for a
        // 21-unit tile. Arcs are given as start and extent fractions of a turn, and a mixed light
        // shows two halves or RGB thirds. Larger tiles get one bar per channel instead.
        int width = tile.getWidth();
        int height = tile.getHeight();
        int min = Math.min(width, height);
        int size = getGridSize();
        Color2 outline = theme.getOutlineColor();
        if (width <= size && height <= size) {
            double radius = min * 0.3;
            translateToCenter(tile);
            graphics.setStroke(Stroke.SOLID);
            switch (type) {
            case ON_OFF:
                if (light.isMixed()) {
                    graphics.setColor(Color2.GRAY);
                    graphics.fillArc(0.0, 0.0, radius, 0.25, 0.5);
                    graphics.setColor(trigger.getColor());
                    graphics.fillArc(0.0, 0.0, radius, 0.75, 0.5);
                    break;
                }
                graphics.setColor(light.isOn() ? trigger.getColor() : Color2.GRAY);
                graphics.fillCircle(0.0, 0.0, radius);
                break;
            case LEVEL: {
                if (light.isMixed()) {
                    graphics.setColor(Color2.BLACK);
                    graphics.fillArc(0.0, 0.0, radius, 0.25, 0.5);
                    graphics.setColor(trigger.getColor());
                    graphics.fillArc(0.0, 0.0, radius, 0.75, 0.5);
                    break;
                }
                Color2 color;
                if (light == LightColor.OFF) {
                    color = Color2.BLACK;
                } else {
                    // Level lights take the trigger colour for the level on an 8-step scale.
                    color = trigger.getColor(type.getLevel(light, 8));
                }
                graphics.setColor(color);
                graphics.fillCircle(0.0, 0.0, radius);
                break;
            }
            case RGB: {
                if (light.isMixed()) {
                    graphics.setColor(Color2.BLUE);
                    graphics.fillArc(0.0, 0.0, radius, 0.0, 0.3333333333333333);
                    graphics.setColor(Color2.GREEN);
                    graphics.fillArc(0.0, 0.0, radius, 0.3333333333333333, 0.3333333333333333);
                    graphics.setColor(Color2.RED);
                    graphics.fillArc(0.0, 0.0, radius, 0.6666666666666666, 0.3333333333333333);
                    break;
                }
                Color2 color = type.getColor(light);
                graphics.setColor(color);
                graphics.fillCircle(0.0, 0.0, radius);
                break;
            }
            default:
                graphics.setColor(Color2.WHITE);
                graphics.fillArc(0.0, 0.0, radius, 0.0, 0.25);
                graphics.setColor(Color2.BLUE);
                graphics.fillArc(0.0, 0.0, radius, 0.25, 0.25);
                graphics.setColor(Color2.GREEN);
                graphics.fillArc(0.0, 0.0, radius, 0.5, 0.25);
                graphics.setColor(Color2.RED);
                graphics.fillArc(0.0, 0.0, radius, 0.75, 0.25);
                break;
            }
            graphics.setColor(outline);
            graphics.drawCircle(0.0, 0.0, radius);
        } else {
            translate(tile.getX(), tile.getY());
            if (mode.isEditor()) {
                setEditorOutline();
                graphics.drawRect(0.0, 0.0, width, height);
            }
            // Bar layout: step is the integer quotient of width by the channel count, with two
            // thirds of it a bar and one third the gap. For example, width 63 with 3 channels
            // gives step 21, bars 14, gaps 7 and the first bar at x 3.5. Each bar is an
            // outline-coloured column with a channel-coloured level rising from the bottom, in
            // proportion to level over maxLevel.
            int channels = type.getChannelCount();
            double step = width / channels;
            double barWidth = step * 2.0 / 3.0;
            double gap = step - barWidth;
            int maxLevel = type.getMaxLevel();
            double maxHeight = height - 2;
            double x = gap * 0.5;
            for (int channel = 0; channel < channels; channel++) {
                Trigger channelTrigger = type.getChannelTrigger(channel, trigger);
                double level = maxHeight * type.getChannelLevel(channel, light) / maxLevel;
                graphics.setColor(outline);
                graphics.fillRect(x, 0.0, barWidth, height);
                graphics.setColor(channelTrigger.getColor());
                graphics.fillRect(x + 1.0, height - 1 - level, barWidth - 2.0, level);
                x += step;
            }
            // Between the bars, the gaps, inset by one unit, show the light's combined colour. The
            // first one starts at x gap/2 + bar + 1 and is gap - 2 wide, which is 18.5 and 5 in
            // the example above.
            if (channels > 1) {
                Color2 color = type.getColor(light);
                graphics.setColor(color);
                double separatorX = gap * 0.5 + barWidth;
                for (int channel = 1; channel < channels; channel++) {
                    graphics.fillRect(separatorX + 1.0, 1.0, gap - 2.0, height - 2);
                    separatorX += step;
                }
            }
        }
    }



    /**
     * One empty envelope, so that a file sound without a spectrum still gets one meter.
     */
    private static final ImmutableList SILENCE = ImmutableList.of(Envelope.EMPTY);



    @Override
    public final void paintSound(Bounds tile, SoundType type, SoundState state, float position,
            Waveform spectrum, boolean muted) {
        // The editor outline is drawn only for tiles larger than a cell, and the progress line
        // only in the editor or while playing, both from the tile centre. File sounds on a tile
        // that is not exactly one cell get a rounded box of meters, one per spectrum envelope. The
        // meters are stacked on wide tiles and placed side by side on tall ones; other sounds get
        // a speaker.
        int width = tile.getWidth();
        int height = tile.getHeight();
        int size = getGridSize();
        double quarter = size * 0.25;
        if (mode.isEditor() && (width > size || height > size)) {
            setEditorOutline();
            graphics.drawRect(tile.getX(), tile.getY(), width, height);
        }
        translateToCenter(tile);
        if (mode.isEditor() || state.isPlaying()) {
            drawProgress(height * 0.5 - quarter * 0.5, width - quarter, position, state.getDuration());
        }
        if (type.isFile() && (width != size || height != size)) {
            // A null spectrum falls back to SILENCE; a spectrum with no envelopes returns after
            // the progress line.
            ImmutableList buckets = spectrum != null ? spectrum.getEnvelopes() : SILENCE;
            int count = buckets.size();
            if (count == 0) {
                return;
            }
            // Worked sizes for an 84 by 42 tile: pad 5.25, gap 2.625 and a box of 79.8 by 34.125,
            // moved so that its top sits one gap below the top edge of the tile.
            int duration = state.getDuration();
            double pad = quarter;
            double gap = pad * 0.5;
            double boxWidth = width * 0.95;
            double boxHeight = height - pad - gap;
            graphics.setStroke(Stroke.SOLID);
            graphics.setColor(theme.getOutlineColor());
            graphics.translate(boxWidth * -0.5, height * -0.5 + gap);
            graphics.fillRoundRect(0.0, 0.0, boxWidth, boxHeight, quarter);
            if (width > height) {
                double y = gap;
                // Rows share the box height less one gap, and each row is followed by a gap; two
                // envelopes give (34.125 - 2.625) / 2 - 2.625 = 13.125 per row. Each meter shows
                // the envelope's level at the sound's duration.
                double barHeight = (boxHeight - gap) / count - gap;
                Iterator iterator = buckets.iterator();
                while (iterator.hasNext()) {
                    drawHorizontalMeter(gap, y, boxWidth - pad, barHeight,
                            ((Envelope) iterator.next()).levelAt(duration), muted);
                    y += barHeight + gap;
                }
            } else {
                double x = gap;
                // Columns split the box width in the same way, (width - gap) / count - gap each.
                double barWidth = (boxWidth - gap) / count - gap;
                Iterator iterator = buckets.iterator();
                while (iterator.hasNext()) {
                    drawVerticalMeter(x, gap, barWidth, boxHeight - pad,
                            ((Envelope) iterator.next()).levelAt(duration), muted);
                    x += barWidth + gap;
                }
            }
        } else {
            drawSpeaker(Math.min(width, height), state, muted);
        }
    }



    private void drawProgress(double y, double length, float position, int duration) {
        double half = 0.5 * length;
        // The hairline across the whole length is drawn even when there is no duration; the
        // meter-coloured line over it needs a positive duration.
        graphics.setStroke(theme.getHairStroke());
        graphics.setColor(theme.getOutlineColor());
        graphics.drawLine(-half, y, half, y);
        if (duration > 0) {
            // The position is scaled by 1000 and rounded before it is compared with the duration.
            int played = Math.round(position * 1000.0F);
            graphics.setStroke(Stroke.SOLID);
            graphics.setColor(theme.getMeterColor());
            if (duration > played) {
                graphics.drawLine(-half, y, half, y);
            } else {
                double done = played == 0 ? 0.0 : length * duration / played;
                graphics.drawLine(-half, y, -half + done, y);
            }
        }
    }



    private void drawSpeaker(int size, SoundState state, boolean muted) {
        Color2 outline = theme.getOutlineColor();
        // The speaker is filled with the highlight colour only while playing and not muted, and in
        // grey otherwise.
        Color2 fill = !muted && state.isPlaying() ? Color2.HIGHLIGHT : Color2.GRAY;
        // Sizes follow the tile's smaller side; for 21 that is unit 2.1, half 4.2 and full 8.4.
        // The canvas shifts left by one unit for the speaker's body and cone and shifts back
        // afterwards, so the wave arcs are centred on the tile.
        double unit = size * 0.1;
        double half = unit * 2.0;
        double full = half * 2.0;
        graphics.translate(-unit, 0.0);
        graphics.setStroke(Stroke.SOLID);
        graphics.beginPath();
        graphics.moveTo(0.0, -half);
        graphics.lineTo(-half, -half);
        graphics.lineTo(-half, half);
        graphics.lineTo(0.0, half);
        graphics.lineTo(0.0, -half);
        graphics.lineTo(half, -full);
        graphics.lineTo(half, full);
        graphics.lineTo(0.0, half);
        graphics.closePath();
        graphics.setColor(fill);
        graphics.fill();
        graphics.setColor(outline);
        graphics.stroke();
        graphics.endPath();
        graphics.translate(unit, 0.0);
        // sound waves
        if (state.isRunning() || state.isStarting()) {
            // Two arcs of a quarter turn around the right-hand axis, with radius 8.4 and 5.25 in
            // the example, shown while running or starting.
            graphics.drawArc(0.0, 0.0, full, -0.125, 0.25);
            graphics.drawArc(0.0, 0.0, full * 0.625, -0.125, 0.25);
        }
    }



    private void drawHorizontalMeter(double x, double y, double width, double height, float level,
            boolean muted) {
        // Math.round returns a long, which is cast to int and divided by 3; width 74.55 gives 76 /
        // 3 = 25 segments and step 0.04. Segments are 2 wide on a 3-unit pitch, and segment i is
        // lit while i × step < level, so level 0.5 lights segments 0 to 12.
        int segments = (int) Math.round(width + 1.0) / 3;
        float step = 1.0F / segments;
        Color2 lit = muted ? Color2.GRAY : Color2.GREEN;
        Color2 unlit = Color2.DARK_GRAY;
        double segmentX = x + 0.5;
        for (int segment = 0; segment < segments; segment++) {
            graphics.setColor(segment * step < level ? lit : unlit);
            graphics.fillRect(segmentX, y, 2.0, height);
            segmentX += 3.0;
        }
    }



    private void drawVerticalMeter(double x, double y, double width, double height, float level,
            boolean muted) {
        // The segment count comes from the height in the same way, with segments stacked from the
        // bottom up, the first one's top 1.5 units above the lower edge. A muted meter lights in
        // grey instead of green.
        int segments = (int) Math.round(height + 1.0) / 3;
        float step = 1.0F / segments;
        Color2 lit = muted ? Color2.GRAY : Color2.GREEN;
        Color2 unlit = Color2.DARK_GRAY;
        double segmentY = y + height - 2.0 + 0.5;
        for (int segment = 0; segment < segments; segment++) {
            graphics.setColor(segment * step < level ? lit : unlit);
            graphics.fillRect(x, segmentY, width, 2.0);
            segmentY -= 3.0;
        }
    }



    @Override
    public void rotateAndShift(nl.gallafen.train.item.Direction dir, double shift) {
        // Sets a solid stroke and rotates to dir. When the shift is enabled and non-zero, it then
        // moves along the rotated x axis by shift cells; shift 0.5 moves 10.5 units. Neither
        // change is undone.
        graphics.setStroke(Stroke.SOLID);
        graphics.rotate(dir.toRotation());
        if (rotateEnabled && shift != 0.0) {
            graphics.translate(shift * getGridSize(), 0.0);
        }
    }



    @Override
    public final void paintSignal(SignalDrawing shape, Signal3 aspect, boolean marked) {
        // The lamp is drawn first, then the aspect on top of it, then the bounds when marked.
        shape.drawLamp(graphics, true);
        shape.draw(graphics, aspect);
        if (marked) {
            shape.drawBounds(graphics);
        }
    }



    @Override
    public final void paintDoubleSignal(SignalDrawing first, Signal3 firstAspect, boolean firstMarked,
            SignalDrawing second, Signal3 secondAspect, boolean secondMarked) {
        // Stacks two signals on one post. With heights 20 and 30 the post runs from -10 to 15, and
        // the second signal is drawn 15 below the origin. The first is drawn 10 above it after
        // moving up 25, and the final move of 10 brings the origin back, a net translation of
        // zero. Only the second signal's lamp is drawn with the true flag.
        double firstHalf = first.getHeight2() * 0.5;
        double secondHalf = second.getHeight2() * 0.5;
        graphics.setStroke(Stroke.SOLID);
        graphics.drawLine(0.0, -firstHalf, 0.0, secondHalf);
        graphics.translate(0.0, secondHalf);
        second.drawLamp(graphics, true);
        second.draw(graphics, secondAspect);
        if (secondMarked) {
            second.drawBounds(graphics);
        }
        graphics.translate(0.0, -firstHalf - secondHalf);
        first.drawLamp(graphics, false);
        first.draw(graphics, firstAspect);
        if (firstMarked) {
            first.drawBounds(graphics);
        }
        graphics.translate(0.0, firstHalf);
    }



    /**
     * Water colour for an open or closing bridge, grey bed with alpha 192 for the editor, and the
     * barrier stroke.
     */
    private static final Color2 WATER_COLOR = Color2.ofRgb(128, 192, 255);
    private static final Color2 EDIT_BED_COLOR = Color2.GRAY.withAlpha(192);
    private static final Stroke BARRIER_STROKE = Stroke.of(1.5);



    @Override
    public final void paintLevelCrossing(Bounds tile, nl.gallafen.train.item.Direction dir, CrossingType type, CrossingState style) {
        // The canvas moves to the tile's corner and stays there. A direction of WEST or EAST
        // counts as horizontal, which picks the axis that the ties, rails and barriers follow.
        graphics.translate(tile.x, tile.y);
        graphics.setStroke(Stroke.SOLID);
        int size = getGridSize();
        double half = size * 0.5;
        double radius = size * 0.25;
        double width = tile.getWidth();
        double height = tile.getHeight();
        boolean horizontal = dir == nl.gallafen.train.item.Direction.WEST || dir == nl.gallafen.train.item.Direction.EAST;
        // A bridge: the inset is a quarter of the tile along the track, capped at half a cell; an
        // 84-unit horizontal tile gives 10.5. Water fills between the insets while open or
        // closing. Red barriers at half the inset appear whenever the bridge is not fully closed,
        // and dark lines mark the insets.
        if (type == CrossingType.BRIDGE) {
            double inset = Math.min(half, (horizontal ? width : height) * 0.25);
            graphics.setColor(mode.isEditor() ? EDIT_BED_COLOR : Color2.GRAY);
            graphics.fillRoundRect(0.0, 0.0, width, height, radius);
            graphics.setColor(Color2.DARK_GRAY);
            graphics.drawRoundRect(0.0, 0.0, width, height, radius);
            if (style.isOpen() || style.isClosing()) {
                graphics.setColor(WATER_COLOR);
                if (horizontal) {
                    graphics.fillRect(inset, 0.0, width - 2.0 * inset, height);
                } else {
                    graphics.fillRect(0.0, inset, width, height - 2.0 * inset);
                }
            }
            if (!style.isClosed()) {
                double barrier = inset * 0.5;
                graphics.setColor(Color2.RED);
                graphics.setStroke(BARRIER_STROKE);
                if (horizontal) {
                    graphics.drawLine(barrier, 0.0, barrier, height);
                    graphics.drawLine(width - barrier, 0.0, width - barrier, height);
                } else {
                    graphics.drawLine(barrier, barrier, width - barrier, barrier);
                    graphics.drawLine(barrier, height - barrier, width - barrier, height - barrier);
                }
            }
            graphics.setColor(Color2.DARK_GRAY);
            if (horizontal) {
                graphics.drawLine(inset, 0.0, inset, height);
                graphics.drawLine(width - inset, 0.0, width - inset, height);
            } else {
                graphics.drawLine(0.0, inset, width, inset);
                graphics.drawLine(0.0, height - inset, width, height - inset);
            }
            return;
        }
        graphics.setColor(mode.isEditor() ? EDIT_BED_COLOR : Color2.GRAY);
        graphics.fillRoundRect(0.0, 0.0, width, height, radius);
        graphics.setColor(Color2.DARK_GRAY);
        graphics.drawRoundRect(0.0, 0.0, width, height, radius);
        graphics.setColor(theme.getBedColor());
        graphics.setStroke(theme.getBedStroke());
        // Neither open nor closing: short ties at both edges once per cell, starting at half a
        // cell, at x 10.5, 31.5 and 52.5 for width 63. Open or closing: full-width ties at the
        // same positions.
        if (!style.isOpen() && !style.isClosing()) {
            double tie = size * 0.3;
            if (horizontal) {
                for (double x = half; x < width; x += (double) size) {
                    graphics.drawLine(x, 0.0, x, tie);
                    graphics.drawLine(x, height - tie, x, height);
                }
            } else {
                for (double y = half; y < height; y += (double) size) {
                    graphics.drawLine(0.0, y, tie, y);
                    graphics.drawLine(width - tie, y, width, y);
                }
            }
        } else if (horizontal) {
            for (double x = half; x < width; x += (double) size) {
                graphics.drawLine(x, 0.0, x, height);
            }
        } else {
            for (double y = half; y < height; y += (double) size) {
                graphics.drawLine(0.0, y, width, y);
            }
        }
        graphics.setColor(theme.getBedColor());
        graphics.setStroke(theme.getBedStroke());
        graphics.setColor(theme.rail());
        graphics.setStroke(theme.getRailStroke());
        // Rails run across the tile at the same cell centres, in the rail colour and stroke.
        if (horizontal) {
            for (double x = half; x < width; x += (double) size) {
                graphics.drawLine(x, 0.0, x, height);
            }
        } else {
            for (double y = half; y < height; y += (double) size) {
                graphics.drawLine(0.0, y, width, y);
            }
        }
        // Closed or closing shows red barriers along both sides with black lamps. Otherwise the
        // lamps are red when flashing and white when not, ringed in black. Lamps have radius 2.1
        // and sit 3.15 from the ends and 4.2 from the sides, at opposite corners.
        boolean closed = style.isClosed() || style.isClosing();
        graphics.setStroke(Stroke.SOLID);
        double lightRadius = size * 0.1;
        double edge = size * 0.2;
        double side = size * 0.15;
        if (horizontal) {
            double left = side;
            double top = edge;
            double right = width - left;
            double bottom = height - top;
            if (closed) {
                graphics.setColor(Color2.RED);
                graphics.setStroke(BARRIER_STROKE);
                graphics.drawLine(left, top, right, top);
                graphics.drawLine(left, bottom, right, bottom);
                graphics.setColor(Color2.BLACK);
                graphics.setStroke(Stroke.SOLID);
                graphics.fillCircle(left, top, lightRadius);
                graphics.fillCircle(right, bottom, lightRadius);
            } else {
                graphics.setColor(style.isFlashing() ? Color2.RED : Color2.WHITE);
                graphics.fillCircle(left, top, lightRadius);
                graphics.fillCircle(right, bottom, lightRadius);
                graphics.setColor(Color2.BLACK);
                graphics.drawCircle(left, top, lightRadius);
                graphics.drawCircle(right, bottom, lightRadius);
            }
        } else {
            double left = edge;
            double top = side;
            double right = width - left;
            double bottom = height - top;
            if (closed) {
                graphics.setColor(Color2.RED);
                graphics.setStroke(BARRIER_STROKE);
                graphics.drawLine(left, top, left, bottom);
                graphics.drawLine(right, top, right, bottom);
                graphics.setColor(Color2.BLACK);
                graphics.setStroke(Stroke.SOLID);
                graphics.fillCircle(left, bottom, lightRadius);
                graphics.fillCircle(right, top, lightRadius);
            } else {
                graphics.setColor(style.isFlashing() ? Color2.RED : Color2.WHITE);
                graphics.fillCircle(left, bottom, lightRadius);
                graphics.fillCircle(right, top, lightRadius);
                graphics.setColor(Color2.BLACK);
                graphics.drawCircle(left, bottom, lightRadius);
                graphics.drawCircle(right, top, lightRadius);
            }
        }
    }



    @Override
    public final double paintFeedback(FeedbackType type, TimedState state, double angle,
            CurrentInfo current, nl.gallafen.text.Direction orientation) {
        // The outline uses the pending colour without clearing it, and the fill comes from the
        // state. Multi-bit sensors show their value in a rounded box turned to the label
        // orientation and return its height. The box is the text width, but at least half a cell,
        // plus 4.2. Other types turn by angle, draw a shape and return its extent.
        Color2 color = this.currentColor;
        Color2 fill = theme.colorForState(state);
        int size = getGridSize();
        float rotation = orientation.getSlope();
        graphics.setStroke(Stroke.SOLID);
        if (type.isMultiBit()) {
            graphics.setFont(theme.getFont());
            // Without a state there is no value, so "##" is shown in its place.
            String text = state != null ? Integer.toString(state.getValue()) : "##";
            TextMetrics metrics = graphics.measure(text);
            double width = Math.max(size * 0.5, metrics.getWidth()) + size * 0.2;
            double height = metrics.getHeight();
            double left = width * -0.5;
            double top = height * -0.5;
            double radius = size * 0.3;
            graphics.rotate(rotation);
            graphics.setColor(fill);
            graphics.fillRoundRect(left, top, width, height, radius);
            graphics.setColor(color);
            graphics.drawRoundRect(left, top, width, height, radius);
            graphics.setColor(Color2.YELLOW);
            graphics.drawText(text, -metrics.getWidth() * 0.5, top);
            paintCurrent(current);
            graphics.rotate(-rotation);
            return height;
        }
        graphics.rotate(angle);
        graphics.setColor(fill);
        double extent;
        // Shapes with a 21-unit cell: occupancy is a 4.2 by 12.6 rectangle and reed a rounded one
        // of the same size. Light barrier is a 12.6 by 4.2 rounded bar, and button a disc of
        // radius 4.2 with extent 8.4. Other types get a 5.46 by 14.7 oval.
        switch (type) {
        case OCCUPANCY: {
            double width = size * 0.2;
            double height = size * 0.6;
            double left = width * -0.5;
            double top = height * -0.5;
            graphics.fillRect(left, top, width, height);
            graphics.setColor(color);
            graphics.drawRect(left, top, width, height);
            extent = height;
            break;
        }
        case REED: {
            double width = size * 0.2;
            double height = size * 0.6;
            double left = width * -0.5;
            double top = height * -0.5;
            double radius = size * 0.2;
            graphics.fillRoundRect(left, top, width, height, radius);
            graphics.setColor(color);
            graphics.drawRoundRect(left, top, width, height, radius);
            extent = height;
            break;
        }
        case LIGHT_BARRIER: {
            double width = size * 0.6;
            double height = size * 0.2;
            double left = width * -0.5;
            double top = height * -0.5;
            double radius = size * 0.2;
            graphics.fillRoundRect(left, top, width, height, radius);
            graphics.setColor(color);
            graphics.drawRoundRect(left, top, width, height, radius);
            extent = width;
            break;
        }
        case BUTTON: {
            double radius = size * 0.2;
            graphics.fillCircle(0.0, 0.0, radius);
            graphics.setColor(color);
            graphics.drawCircle(0.0, 0.0, radius);
            extent = radius * 2.0;
            break;
        }
        default: {
            double width = size * 0.26;
            double height = size * 0.7;
            double left = width * -0.5;
            double top = height * -0.5;
            graphics.fillOval(left, top, width, height);
            graphics.setColor(color);
            graphics.drawOval(left, top, width, height);
            extent = height;
            break;
        }
        }
        // Turns from the sensor angle straight to the orientation for the current info, then back
        // by the orientation, which leaves the canvas as it was on entry.
        graphics.rotate(-angle + rotation);
        paintCurrent(current);
        graphics.rotate(-rotation);
        return extent;
    }



    /**
     * A spacing of zero leaves the width as it is. Otherwise the width is capped at spacing cells,
     * so spacing 3 allows at most 63 units.
     */
    private static double limitWidth(LabelStyle info, double width) {
        double maxWidth = info.getSpacing();
        if (maxWidth == 0.0) {
            return width;
        }
        double limit = maxWidth * 21.0;
        return width < limit ? width : limit;
    }



    @Override
    public final void paintFeedbackLabel(TimedState state, CurrentInfo current, String text,
            LabelStyle info, TextRect bounds) {
        // Padding is a fifth of the text height. The 0.0001 added to the room lets text that fits
        // exactly count as fitting despite rounding.
        graphics.setStroke(Stroke.SOLID);
        graphics.setFont(theme.getFont());
        TextMetrics metrics = graphics.measure(text);
        double textHeight = metrics.getHeight();
        double padding = textHeight * 0.2;
        double doublePadding = padding * 2.0;
        double halfPadding = padding * 0.5;
        double textWidth = metrics.getWidth();
        double width = limitWidth(info, textWidth + doublePadding);
        double room = width - doublePadding + 0.0001;
        double height = textHeight + padding;
        String shown = text;
        // shorten the text to the available room
        if (textWidth > room) {
            // The kept length is proportional by character count rather than measured. A
            // 20-character text 100 units wide with 60 units of room keeps 12 characters plus a
            // middle dot, and the shortened text is then measured again for alignment.
            int length = text.length();
            int keep = (int) (length * room / textWidth);
            if (keep < length) {
                shown = text.substring(0, keep) + '\u00b7';
                metrics.setText(shown);
                textWidth = metrics.getWidth();
            }
        }
        double left = width * -0.5;
        double top = height * -0.5;
        double textX;
        double textY;
        // Alignment places the text inside a box centred on the origin. LEFT and RIGHT keep it one
        // padding from the sides, TOP and BOTTOM set it against the top or bottom edge, and other
        // values centre it.
        switch (info.getAlignment()) {
        case LEFT:
            textX = left + padding;
            textY = top + halfPadding;
            break;
        case RIGHT:
            textX = left + width - padding - textWidth;
            textY = top + halfPadding;
            break;
        case TOP:
            textX = -0.5 * textWidth;
            textY = top;
            break;
        case BOTTOM:
            textX = -0.5 * textWidth;
            textY = top + height - textHeight;
            break;
        default:
            textX = -0.5 * textWidth;
            textY = top + halfPadding;
            break;
        }
        // DOWN and UP turn the canvas to EAST or WEST and report the bounds with x and y, and
        // width and height, swapped.
        switch (info.getOrientation()) {
        case DOWN:
            graphics.rotate(nl.gallafen.train.item.Direction.EAST.toRotation());
            bounds.setPosition(top, left);
            bounds.setSize(height, width);
            break;
        case UP:
            graphics.rotate(nl.gallafen.train.item.Direction.WEST.toRotation());
            bounds.setPosition(top, left);
            bounds.setSize(height, width);
            break;
        default:
            bounds.setPosition(left, top);
            bounds.setSize(width, height);
            break;
        }
        // The fill comes from the state, the text colour is chosen against that fill, and the
        // outline is the pending colour.
        Color2 fill = theme.colorForState(state);
        Color2 textColor = theme.colorForHeight(fill);
        graphics.setColor(fill);
        graphics.fillRect(left, top, width, height);
        graphics.setColor(currentColor);
        graphics.drawRect(left, top, width, height);
        graphics.setColor(textColor);
        graphics.drawText(shown, textX, textY);
        paintCurrent(current);
    }



    private void paintCurrent(CurrentInfo current) {
        // Drawn only in live mode. A known current draws a hairline 8.82 either side of the centre
        // and 9.45 below it. A bar proportional to the load, capped at full, covers it from the
        // left; load 0.5 covers 8.82 units. A raw short circuit draws a circle of radius 9.45,
        // first as an outline-coloured hairline and then in the alert colour with a solid stroke.
        if (mode.isLive()) {
            int size = getGridSize();
            if (current.isKnown()) {
                double half = 0.42 * size;
                double y = 0.45 * size;
                graphics.setStroke(theme.getHairStroke());
                graphics.setColor(theme.getOutlineColor());
                graphics.drawLine(-half, y, half, y);
                graphics.setStroke(Stroke.SOLID);
                float load = current.getCurrent();
                Color2 color = getLoadColor(load);
                double length = 2.0 * half * Math.min(1.0F, load);
                graphics.setColor(color);
                graphics.drawLine(-half, y, -half + length, y);
            }
            if (current.isShortCircuitRaw()) {
                double radius = 0.45 * size;
                graphics.setStroke(theme.getHairStroke());
                graphics.setColor(theme.getOutlineColor());
                graphics.drawCircle(0.0, 0.0, radius);
                graphics.setColor(theme.alert());
                graphics.setStroke(Stroke.SOLID);
                graphics.drawCircle(0.0, 0.0, radius);
            }
        }
    }



    private static Color2 getLoadColor(float load) {
        // Up to 0.6 is green, up to 0.8 orange, and anything beyond that the warning colour; 0.7,
        // for example, is orange.
        if (load <= 0.6) {
            return Color2.GREEN;
        }
        return load <= 0.8 ? Color2.ORANGE : Color2.WARNING;
    }



    @Override
    public final double paintBlockKind(BlockType kind, double angle) {
        // Follows the same pattern as paintFeedback: label fill, pending outline colour, and an
        // extent that is returned. With a 21-unit cell a station is 6.3 by 12.6, a turntable a
        // disc of radius 4.725 and a turnout a triangle pointing along x. A siding is the square
        // from paintSquare, turned by 0.125 and back.
        Color2 color = this.currentColor;
        Color2 fill = theme.getLabelColor();
        graphics.rotate(angle);
        graphics.setColor(fill);
        graphics.setStroke(Stroke.SOLID);
        int size = getGridSize();
        double extent;
        switch (kind) {
        case SHUNT: {
            double width = size * 0.3;
            double height = size * 0.45;
            double left = width * -0.5;
            double top = height * -0.5;
            double radius = width;
            graphics.fillRoundRect(left, top, width, height, radius);
            graphics.setColor(color);
            graphics.drawRoundRect(left, top, width, height, radius);
            extent = width;
            break;
        }
        case STATION: {
            double width = size * 0.3;
            double height = size * 0.6;
            double left = width * -0.5;
            double top = height * -0.5;
            graphics.fillRect(left, top, width, height);
            graphics.setColor(color);
            graphics.drawRect(left, top, width, height);
            extent = width;
            break;
        }
        case TURNTABLE: {
            double radius = size * 0.225;
            graphics.fillCircle(0.0, 0.0, radius);
            graphics.setColor(color);
            graphics.drawCircle(0.0, 0.0, radius);
            extent = radius * 2.0;
            break;
        }
        case TRANSFER_TABLE: {
            double width = size * 0.6;
            double height = size * 0.3;
            double left = width * -0.5;
            double top = height * -0.5;
            graphics.fillRect(left, top, width, height);
            graphics.setColor(color);
            graphics.drawRect(left, top, width, height);
            extent = height;
            break;
        }
        case SHIFT_TABLE: {
            double width = size * 0.5;
            double height = size * 0.4;
            double left = width * -0.5;
            double top = height * -0.5;
            graphics.fillRect(left, top, width, height);
            graphics.setColor(color);
            graphics.drawRect(left, top, width, height);
            extent = height;
            break;
        }
        case TURNOUT: {
            double width = size * 0.5;
            double height = size * 0.4;
            double halfWidth = width * 0.5;
            double halfHeight = height * 0.5;
            graphics.beginPath();
            graphics.moveTo(halfWidth, 0.0);
            graphics.lineTo(-halfWidth, -halfHeight);
            graphics.lineTo(-halfWidth, halfHeight);
            graphics.closePath();
            graphics.fill();
            graphics.setColor(color);
            graphics.stroke();
            extent = height;
            break;
        }
        case HANDOVER: {
            double width = size * 0.3;
            double height = size * 0.6;
            double left = width * -0.5;
            double top = height * -0.5;
            graphics.fillRect(left, top, width, height);
            graphics.setColor(color);
            graphics.drawRect(left, top, width, height);
            graphics.drawLine(left, 0.0, left + width, 0.0);
            extent = width;
            break;
        }
        case SIDING:
            graphics.rotate(0.125);
            extent = paintSquare(color);
            graphics.rotate(-0.125);
            break;
        default:
            extent = paintSquare(color);
            break;
        }
        graphics.rotate(-angle);
        return extent;
    }



    /**
     * Square of side 6.3 centred on the origin; its side is returned as the extent.
     */
    private double paintSquare(Color2 outline) {
        double side = getGridSize() * 0.3;
        double corner = side * -0.5;
        graphics.fillRect(corner, corner, side, side);
        graphics.setColor(outline);
        graphics.drawRect(corner, corner, side, side);
        return side;
    }



    @Override
    public final void paintTrainLabel(ActiveTrainSet trains, TrainEndpointSet endpoints, LabelStyle info,
            TextRect bounds) {
        // The active train is read before the empty check. The text is in a contrast colour only
        // for a driving, active train. With more than one train the label grows by a 2-unit strip
        // of bars, one per train, the active one in the outline colour.
        TrainState current = trains.getActive();
        int count = trains.size();
        if (count == 0) {
            return;
        }
        Train2 loco = current.getTrain();
        DriveMode driveMode = loco.getControlType();
        String name = loco.getName();
        Color2 fill = theme.getLabelColor();
        Color2 textColor;
        if (driveMode.isDriving() && loco.isActive()) {
            textColor = theme.colorForHeight(fill);
        } else {
            textColor = theme.getInactiveColor();
        }
        graphics.setStroke(Stroke.SOLID);
        graphics.setFont(theme.getFont());
        TextMetrics metrics = graphics.measure(name);
        // Padding is 0.3 of the text height, and labelWidth decides the width. Text beyond the
        // room is cut to the proportional character count plus a middle dot.
        double padding = getPadding(metrics);
        double doublePadding = padding * 2.0;
        double halfPadding = padding * 0.5;
        double textHeight = metrics.getHeight();
        double barHeight = count > 1 ? 2.0 : 0.0;
        double textWidth = metrics.getWidth();
        double width = labelWidth(info, textWidth + doublePadding);
        double room = width - doublePadding + 0.0001;
        double height = textHeight + padding;
        double fullHeight = height + barHeight;
        String shown = name;
        if (textWidth > room) {
            int length = shown.length();
            int keep = (int) (length * room / textWidth);
            if (keep < length) {
                shown = shown.substring(0, keep) + '\u00b7';
                metrics.setText(shown);
                textWidth = metrics.getWidth();
            }
        }
        double left = width * -0.5;
        double top = height * -0.5;
        double textX;
        double textY;
        switch (info.getAlignment()) {
        case LEFT:
            textX = left + padding;
            textY = top + halfPadding;
            break;
        case RIGHT:
            textX = left + width - padding - textWidth;
            textY = top + halfPadding;
            break;
        case TOP:
            textX = -0.5 * textWidth;
            textY = top;
            break;
        case BOTTOM:
            textX = -0.5 * textWidth;
            textY = top + height - textHeight;
            break;
        default:
            textX = -0.5 * textWidth;
            textY = top + halfPadding;
            break;
        }
        nl.gallafen.train.item.Direction rotation;
        switch (info.getOrientation()) {
        case DOWN:
            rotation = nl.gallafen.train.item.Direction.EAST;
            bounds.setPosition(top, left);
            bounds.setSize(height, width);
            break;
        case UP:
            rotation = nl.gallafen.train.item.Direction.WEST;
            bounds.setPosition(top, left);
            bounds.setSize(height, width);
            break;
        default:
            rotation = nl.gallafen.train.item.Direction.NORTH;
            bounds.setPosition(left, top);
            bounds.setSize(width, height);
            break;
        }
        rotateTo(rotation);
        // The background shows timing. No endpoint gives the label colour. An active, incomplete
        // endpoint fills the elapsed share from the left in the accent colour; 3 of 12 on a
        // 60-unit label gives 15 units. Any other endpoint fills the label entirely in the accent
        // colour.
        TrainEndpoint endpoint = endpoints.getEndpoint(loco);
        if (endpoint == null) {
            graphics.setColor(fill);
            graphics.fillRect(left, top, width, fullHeight);
        } else if (!endpoint.isComplete() && endpoint.isActive()) {
            double done = width * endpoint.getElapsed() / endpoint.getTotal();
            graphics.setColor(fill);
            graphics.fillRect(left + done, top, width - done, fullHeight);
            graphics.setColor(theme.accent());
            graphics.fillRect(left, top, done, fullHeight);
        } else {
            graphics.setColor(theme.accent());
            graphics.fillRect(left, top, width, fullHeight);
        }
        // Unless the train is driven manually, a speed bar in the meter colour covers the fill
        // from the left, its share taken from getSpeedRatio.
        if (!driveMode.isManual()) {
            float ratio = getSpeedRatio(loco);
            if (ratio > 0.0F) {
                graphics.setColor(theme.getMeterColor());
                graphics.fillRect(left, top, width * ratio, fullHeight);
            }
        }
        graphics.setColor(currentColor);
        graphics.drawRect(left, top, width, fullHeight);
        graphics.setColor(textColor);
        graphics.drawText(shown, textX, textY);
        // one small bar per train, the current one highlighted
        if (count > 1) {
            // The bars share the room. The gap is at most 2 and at most room / (2 × count); room
            // 50 and 3 trains give gap 2, step 17.33 and bars 15.33 wide.
            double gap = Math.min(barHeight, room / (count * 2));
            double step = (room + gap) / count;
            double barY = top + height - barHeight;
            double barX = left + padding;
            for (int index = 0; index < count; index++) {
                boolean isCurrent = trains.getAt(index) == current;
                graphics.setColor(isCurrent ? theme.getOutlineColor() : theme.getInactiveColor());
                graphics.fillRect(barX, barY, step - gap, barHeight);
                barX += step;
            }
        }
        // Turns back by the mirror of the rotation used above.
        rotateTo(rotation.mirror());
    }



    private static float getSpeedRatio(Train2 loco) {
        // Zero acceleration returns 0 without asking for the maximum speed; otherwise the ratio is
        // capped at 1.
        float speed = loco.getAcceleration();
        if (speed == 0.0F) {
            return 0.0F;
        }
        return Math.min(speed / LocoUtils.maxSpeedOf(loco), 1.0F);
    }



    @Override
    public final double paintTunnel(Tunnel tunnel) {
        // Half-cell square of side 10.5 in the label colour, outlined in the pending colour; its
        // side is returned as the extent.
        Color2 color = this.currentColor;
        Color2 fill = theme.getLabelColor();
        graphics.setColor(fill);
        graphics.setStroke(Stroke.SOLID);
        double side = getGridSize() * 0.5;
        double corner = side * -0.5;
        graphics.fillRect(corner, corner, side, side);
        graphics.setColor(color);
        graphics.drawRect(corner, corner, side, side);
        return side;
    }



    @Override
    public final void paintRouteLabel(Route route, CarPositionList progress, LabelStyle info,
            TextRect bounds) {
        // Laid out like the other labels, except that room gets no 0.0001 margin.
        graphics.setStroke(Stroke.SOLID);
        graphics.setFont(theme.getFont());
        String text = getRouteText(route);
        TextMetrics metrics = graphics.measure(text);
        double padding = getPadding(metrics);
        double doublePadding = padding * 2.0;
        double halfPadding = padding * 0.5;
        double textHeight = metrics.getHeight();
        double textWidth = metrics.getWidth();
        double width = labelWidth(info, textWidth + doublePadding);
        double room = width - doublePadding;
        double height = textHeight + padding;
        String shown = text;
        if (textWidth > room) {
            int length = shown.length();
            int keep = (int) (length * room / textWidth);
            if (keep < length) {
                shown = shown.substring(0, keep) + '\u00b7';
                metrics.setText(shown);
                textWidth = metrics.getWidth();
            }
        }
        double left = width * -0.5;
        double top = height * -0.5;
        double textX;
        double textY;
        switch (info.getAlignment()) {
        case LEFT:
            textX = left + padding;
            textY = top + halfPadding;
            break;
        case RIGHT:
            textX = left + width - padding - textWidth;
            textY = top + halfPadding;
            break;
        case TOP:
            textX = -0.5 * textWidth;
            textY = top;
            break;
        case BOTTOM:
            textX = -0.5 * textWidth;
            textY = top + height - textHeight;
            break;
        default:
            textX = -0.5 * textWidth;
            textY = top + halfPadding;
            break;
        }
        switch (info.getOrientation()) {
        case DOWN:
            rotateTo(nl.gallafen.train.item.Direction.EAST);
            bounds.setPosition(top, left);
            bounds.setSize(height, width);
            break;
        case UP:
            rotateTo(nl.gallafen.train.item.Direction.WEST);
            bounds.setPosition(top, left);
            bounds.setSize(height, width);
            break;
        default:
            bounds.setPosition(left, top);
            bounds.setSize(width, height);
            break;
        }
        Color2 fill = theme.getLabelColor();
        // The first progress item is cast to WaitingPeriod. A null first item gives the plain
        // label colour, and an active, incomplete one fills the elapsed share in the accent
        // colour.
        WaitingPeriod state = (WaitingPeriod) progress.first();
        if (state == null) {
            graphics.setColor(fill);
            graphics.fillRect(left, top, width, height);
        } else if (!state.isComplete() && state.isActive()) {
            double done = width * state.getElapsed() / state.getTotal();
            graphics.setColor(fill);
            graphics.fillRect(left + done, top, width - done, height);
            graphics.setColor(theme.accent());
            graphics.fillRect(left, top, done, height);
        } else {
            graphics.setColor(theme.accent());
            graphics.fillRect(left, top, width, height);
        }
        graphics.setColor(currentColor);
        graphics.drawRect(left, top, width, height);
        graphics.setColor(theme.colorForHeight(fill));
        graphics.drawText(shown, textX, textY);
    }



    private static String getRouteText(Route route) {
        // An empty route gives ???. Otherwise cars are named in order, reversed ones in lower
        // case, and joined by a comma and a space, as in A, b, C.
        int count = route.size();
        if (count == 0) {
            return "???";
        }
        if (count == 1) {
            CarPosition position = route.firstItem();
            String name = position.getCar().getName();
            return position.isReversed() ? name.toLowerCase() : name;
        }
        StringBuilder builder = new StringBuilder(5 + count * 5);
        for (CarPosition position : (Iterable<CarPosition>) route.getItems()) {
            String name = position.getCar().getName();
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(position.isReversed() ? name.toLowerCase() : name);
        }
        return builder.toString();
    }



    @Override
    public final void paintStationFrame(Bounds tile, StationState2 state) {
        // Inset by 2 on every side with corner radius 10.5; the fill is skipped when the palette
        // has none.
        double width = tile.getWidth() - 4;
        double height = tile.getHeight() - 4;
        double x = tile.x + 2;
        double y = tile.y + 2;
        double radius = getGridSize() * 0.5;
        Color2 fill = theme.getFrameFill();
        if (fill != null) {
            graphics.setColor(fill);
            graphics.setStroke(Stroke.SOLID);
            graphics.fillRoundRect(x, y, width, height, radius);
        }
        // FINISH uses the frame colour with the 1.5 stroke, PASS the inactive colour with the
        // secondary stroke, and other states the frame colour with the secondary stroke.
        switch (state) {
        case FINISH:
            graphics.setColor(theme.getFrameColor());
            graphics.setStroke(ONE_AND_HALF);
            break;
        case PASS:
            graphics.setColor(theme.getInactiveColor());
            graphics.setStroke(Stroke.SECONDARY);
            break;
        default:
            graphics.setColor(theme.getFrameColor());
            graphics.setStroke(Stroke.SECONDARY);
            break;
        }
        graphics.drawRoundRect(x, y, width, height, radius);
    }



    @Override
    public final void paintIntersectionFrame(Bounds tile, IntersectionState state) {
        // Same 2-unit inset with square corners; BLOCKED is outlined in the inactive colour, and
        // other states in the area colour.
        double width = tile.getWidth() - 4;
        double height = tile.getHeight() - 4;
        double x = tile.x + 2;
        double y = tile.y + 2;
        Color2 fill = theme.getAreaFill();
        if (fill != null) {
            graphics.setColor(fill);
            graphics.setStroke(Stroke.SOLID);
            graphics.fillRect(x, y, width, height);
        }
        switch (state) {
        case BLOCKED:
            graphics.setColor(theme.getInactiveColor());
            graphics.setStroke(Stroke.SOLID);
            break;
        default:
            graphics.setColor(theme.getAreaColor());
            graphics.setStroke(Stroke.SOLID);
            break;
        }
        graphics.drawRect(x, y, width, height);
    }



    @Override
    public void paintState(Bounds tile, int state) {
        // The box is the tile less 2.1, with corners rounded by half its smaller side. The flag is
        // null for a negative state, false for zero and true above zero, and only positive states
        // print their number.
        int width = tile.getWidth();
        int height = tile.getHeight();
        double margin = getGridSize() * 0.1;
        double innerWidth = width - margin;
        double innerHeight = height - margin;
        double halfWidth = innerWidth * 0.5;
        double halfHeight = innerHeight * 0.5;
        double radius = Math.min(innerWidth, innerHeight) * 0.5;
        Boolean value = state < 0 ? null : Boolean.valueOf(state > 0);
        Color2 fill = theme.colorForFlag(value);
        translateToCenter(tile);
        graphics.setStroke(Stroke.SOLID);
        graphics.setColor(fill);
        graphics.fillRoundRect(-halfWidth, -halfHeight, innerWidth, innerHeight, radius);
        graphics.setColor(theme.getOutlineColor());
        graphics.drawRoundRect(-halfWidth, -halfHeight, innerWidth, innerHeight, radius);
        if (state > 0) {
            graphics.setFont(theme.getFont());
            graphics.setColor(theme.colorForHeight(fill));
            String text = Integer.toString(state);
            TextMetrics metrics = graphics.measure(text);
            graphics.drawText(text, -0.5 * metrics.getWidth(), -0.5 * metrics.getHeight());
        }
    }



    /**
     * Colour of the second hand and its dot.
     */
    private static final Color2 SECONDS_COLOR = Color2.ofGray(224);



    @Override
    public final void paintClock(Bounds tile, int hours, int minutes, int seconds, boolean transparent) {
        int width = tile.getWidth();
        int height = tile.getHeight();
        int min = Math.min(width, height);
        // The editor outline is drawn first, in tile coordinates, before moving to the centre.
        if (mode.isEditor()) {
            setEditorOutline();
            graphics.drawRect(tile.getX(), tile.getY(), width, height);
        }
        graphics.setStroke(Stroke.SOLID);
        translateToCenter(tile);
        // factor is the integer number of cells across the smaller side. For a 63-unit tile it is
        // 3, which adds a shaded rim of radius 31.5 around a face of radius 28.35; one-cell clocks
        // use the full half side as their radius.
        int factor = min / getGridSize();
        double radius;
        if (factor > 1) {
            double outer = min * 0.5;
            graphics.setColor(Color2.SHADE);
            graphics.fillCircle(0.0, 0.0, outer);
            radius = outer * 0.9;
        } else {
            radius = min * 0.5;
        }
        if (!transparent) {
            graphics.setColor(Color2.WHITE);
            graphics.fillCircle(0.0, 0.0, radius);
        }
        double longTick = radius * 0.75;
        double shortTick = radius * 0.9;
        // Widths scale with factor: for 3 they are thick ticks 1.5, thin ticks 0.75 and hands
        // 2.25. A one-cell clock uses 1 for thick ticks and hands.
        double thickWidth = factor == 1 ? factor : factor * 0.5;
        double thinWidth = thickWidth * 0.5;
        double secondWidth = thinWidth;
        double handWidth = factor == 1 ? factor : factor * 0.75;
        graphics.setColor(Color2.SHADOW);
        // one tick per minute, a longer one every five minutes
        for (int tick = 0; tick < 60; tick++) {
            if (tick % 5 == 0) {
                drawTick(-longTick, -radius, thickWidth);
            } else {
                drawTick(-shortTick, -radius, thinWidth);
            }
            // Sixty steps of 1/60 bring the canvas back to where the loop started, so the hands
            // are measured from the same origin.
            graphics.rotate(0.016666666666666666);
        }
        if (hours >= 0 && minutes >= 0) {
            // Angles are fractions of a turn: 3:30 gives (15 + 2.5) / 60 = 0.2917 for the hour
            // hand and 0.5 for the minute hand. Negative hours or minutes hide all hands, and
            // negative seconds hide the second hand.
            double hourAngle = 0.016666666666666666 * (5 * hours + minutes / 12.0);
            double hourLength = radius * 0.6;
            double minuteAngle = 0.016666666666666666 * minutes;
            double minuteLength = radius * 0.85;
            double tail = radius * 0.2;
            graphics.setColor(Color2.BLACK);
            graphics.rotate(hourAngle);
            drawTick(tail, -hourLength, handWidth);
            // The rotations are relative, so each hand turns by its difference from the previous
            // hand; the last rotation is not undone.
            graphics.rotate(minuteAngle - hourAngle);
            drawTick(tail, -minuteLength, handWidth);
            if (seconds >= 0) {
                double secondAngle = 0.016666666666666666 * seconds;
                double dotY = radius * 0.55;
                double dotRadius = radius * 0.1;
                graphics.rotate(secondAngle - minuteAngle);
                graphics.setColor(SECONDS_COLOR);
                drawTick(tail * 1.5, -shortTick, secondWidth);
                graphics.fillCircle(0.0, -dotY, dotRadius);
            }
        }
    }



    private void drawTick(double from, double to, double width) {
        double left = -0.5 * width;
        // Orders the two ends so that the rectangle height is positive. A positive from value,
        // such as the hand tail, reaches below the centre.
        if (from < to) {
            graphics.fillRect(left, from, width, to - from);
        } else {
            graphics.fillRect(left, to, width, from - to);
        }
    }



    /**
     * Fills the whole area as a platform, inset by 3 like the cross box.
     */
    @Override
    public final void drawPlatform(Bounds area) {
        double left = area.x + 3;
        double top = area.y + 3;
        double width = area.getWidth() - 6;
        double height = area.getHeight() - 6;
        graphics.setStroke(Stroke.SOLID);
        graphics.setColor(Color2.GRAY);
        graphics.fillRect(left, top, width, height);
        graphics.setColor(Color2.DARK_GRAY);
        graphics.drawRect(left, top, width, height);
    }



    /**
     * Outlines the area, inset by 3 like the cross box.
     */
    @Override
    public final void drawBounds(Bounds area) {
        graphics.setStroke(Stroke.SOLID);
        graphics.setColor(Color2.DARK_GRAY);
        graphics.drawRect(area.x + 3, area.y + 3, area.getWidth() - 6, area.getHeight() - 6);
    }



    /**
     * Draws the bar of a buffer stop across the track at the centre of the cell.
     */
    @Override
    public final void drawBufferEnd() {
        // A bar 12.6 long and 2.1 thick, centred on the origin, in dark grey.
        double half = getGridSize() * 0.3;
        double thickness = getGridSize() * 0.1;
        graphics.setColor(Color2.DARK_GRAY);
        graphics.fillRect(-half, -thickness * 0.5, 2.0 * half, thickness);
    }



    @Override
    public final void paintCrossBox(Bounds tile) {
        // Inset by 3, the inner points lie half the smaller side in from the ends; an 84 by 42
        // tile gives a 78 by 36 box with inner points 18 in. One line runs from a corner to an
        // inner point, along the middle and on to the far corner. The other two lines join the
        // remaining corners to the inner points, paired according to whether the box is taller
        // than it is wide.
        double width = tile.getWidth() - 6;
        double height = tile.getHeight() - 6;
        double inset = Math.min(width, height) * 0.5;
        double left = tile.x + 3;
        double top = tile.y + 3;
        double right = left + width;
        double bottom = top + height;
        double innerLeft = left + inset;
        double innerTop = top + inset;
        double innerRight = right - inset;
        double innerBottom = bottom - inset;
        graphics.setStroke(Stroke.SOLID);
        Color2 fill = theme.getCrossFill();
        if (fill != null) {
            graphics.setColor(fill);
            graphics.fillRect(left, top, width, height);
        }
        graphics.setColor(theme.getCrossColor());
        graphics.drawLine(left, top, innerLeft, innerTop);
        graphics.drawLine(innerLeft, innerTop, innerRight, innerBottom);
        graphics.drawLine(innerRight, innerBottom, right, bottom);
        if (width < height) {
            graphics.drawLine(right, top, innerLeft, innerTop);
            graphics.drawLine(left, bottom, innerRight, innerBottom);
        } else {
            graphics.drawLine(left, bottom, innerLeft, innerTop);
            graphics.drawLine(right, top, innerRight, innerBottom);
        }
        graphics.drawRect(left, top, width, height);
    }



    @Override
    public final void paintGrid(Bounds tile) {
        // Lines are drawn every 5 units, starting 5 inside the 2-unit inset and staying strictly
        // inside the box; a width of 38 gets vertical lines at 5 to 35, seven in all.
        double width = tile.getWidth() - 4.0;
        double height = tile.getHeight() - 4.0;
        double left = tile.x + 2.0;
        double right = left + width;
        double top = tile.y + 2.0;
        double bottom = top + height;
        graphics.setStroke(Stroke.SOLID);
        Color2 fill = theme.getGridFill();
        if (fill != null) {
            graphics.setColor(fill);
            graphics.fillRect(left, top, width, height);
        }
        graphics.setColor(theme.getGridColor());
        double limitX = width;
        for (double offset = 5.0; offset < limitX; offset += 5.0) {
            double lineX = left + offset;
            graphics.drawLine(lineX, top, lineX, bottom);
        }
        double limitY = height;
        for (double offset = 5.0; offset < limitY; offset += 5.0) {
            double lineY = top + offset;
            graphics.drawLine(left, lineY, right, lineY);
        }
        graphics.drawRect(left, top, width, height);
    }



    private void setEditorOutline() {
        // Solid dark grey for the editor's tile outlines.
        graphics.setStroke(Stroke.SOLID);
        graphics.setColor(Color2.DARK_GRAY);
    }



    private static double getPadding(TextMetrics metrics) {
        // Label padding is 0.3 of the text height.
        return metrics.getHeight() * 0.3;
    }



    private static double labelWidth(LabelStyle info, double width) {
        // A positive spacing fixes the width at spacing cells whatever the text, so 2 gives 42.
        // Otherwise the text width is capped at 84, four cells.
        double maxWidth = info.getSpacing();
        if (maxWidth > 0.0) {
            return maxWidth * 21.0;
        }
        return width < 84.0 ? width : 84.0;
    }



    @Override
    public final void paintLabel(String text, LabelStyle info, TextRect bounds) {
        graphics.setStroke(Stroke.SOLID);
        TextMetrics metrics = graphics.measure(text);
        double padding = getPadding(metrics);
        double doublePadding = padding * 2.0;
        double halfPadding = padding * 0.5;
        double textHeight = metrics.getHeight();
        double textWidth = metrics.getWidth();
        double width = labelWidth(info, textWidth + doublePadding);
        double room = width - doublePadding + 0.0001;
        double height = textHeight + padding;
        String shown = text;
        if (textWidth > room) {
            int length = shown.length();
            int keep = (int) (length * room / textWidth);
            if (keep < length) {
                shown = shown.substring(0, keep) + '\u00b7';
                metrics.setText(shown);
                textWidth = metrics.getWidth();
            }
        }
        double left = width * -0.5;
        double top = height * -0.5;
        double textX;
        double textY;
        switch (info.getAlignment()) {
        case LEFT:
            textX = left + padding;
            textY = top + halfPadding;
            break;
        case RIGHT:
            textX = left + width - padding - textWidth;
            textY = top + halfPadding;
            break;
        case TOP:
            textX = -0.5 * textWidth;
            textY = top;
            break;
        case BOTTOM:
            textX = -0.5 * textWidth;
            textY = top + height - textHeight;
            break;
        default:
            textX = -0.5 * textWidth;
            textY = top + halfPadding;
            break;
        }
        nl.gallafen.text.Direction orientation = info.getOrientation();
        switch (orientation) {
        case DOWN:
            rotateTo(nl.gallafen.train.item.Direction.EAST);
            bounds.setPosition(top, left);
            bounds.setSize(height, width);
            break;
        case UP:
            rotateTo(nl.gallafen.train.item.Direction.WEST);
            bounds.setPosition(top, left);
            bounds.setSize(height, width);
            break;
        default:
            bounds.setPosition(left, top);
            bounds.setSize(width, height);
            break;
        }
        Color2 textColor = theme.colorForHeight(currentColor);
        graphics.setColor(currentColor);
        graphics.fillRect(left, top, width, height);
        graphics.setColor(theme.getOutlineColor());
        graphics.drawRect(left, top, width, height);
        graphics.setColor(textColor);
        graphics.drawText(shown, textX, textY);
        // Turns the other way from the rotation used above, so the canvas ends as it started.
        switch (orientation) {
        case DOWN:
            rotateTo(nl.gallafen.train.item.Direction.WEST);
            break;
        case UP:
            rotateTo(nl.gallafen.train.item.Direction.EAST);
            break;
        default:
            break;
        }
    }



    @Override
    public final void paintText(Bounds tile, nl.gallafen.text.Direction orientation, Alignment horizontal,
            Alignment vertical, String... lines) {
        // XXX only provides a line height, and textHeight covers all lines at that height.
        TextMetrics metrics = graphics.measure("XXX");
        int count = lines.length;
        double textHeight = metrics.getHeight() * count;
        double width;
        double height;
        // DOWN and UP swap width and height, rotate about the tile centre and move the origin to
        // the corner of the rotated box. Other orientations only move to the tile's corner. The
        // transform is left in place.
        switch (orientation) {
        case DOWN:
            width = tile.getHeight();
            height = tile.getWidth();
            graphics.translate(tile.getCenterX(), tile.getCenterY());
            rotateTo(nl.gallafen.train.item.Direction.EAST);
            graphics.translate(width * -0.5, height * -0.5);
            break;
        case UP:
            width = tile.getHeight();
            height = tile.getWidth();
            graphics.translate(tile.getCenterX(), tile.getCenterY());
            rotateTo(nl.gallafen.train.item.Direction.WEST);
            graphics.translate(width * -0.5, height * -0.5);
            break;
        default:
            width = tile.getWidth();
            height = tile.getHeight();
            graphics.translate(tile.x, tile.y);
            break;
        }
        if (mode.isEditor()) {
            setEditorOutline();
            graphics.drawRect(0.0, 0.0, width, height);
        }
        graphics.setStroke(Stroke.SOLID);
        graphics.setColor(currentColor);
        double y;
        // Vertical alignment sets the top of the first line: BOTTOM gives 42 - 30 = 12 for a
        // 42-high tile with three 10-unit lines, CENTER gives 6, and other values give 0.
        switch (vertical) {
        case BOTTOM:
            y = height - textHeight;
            break;
        case CENTER:
            y = (height - textHeight) * 0.5;
            break;
        default:
            y = 0.0;
            break;
        }
        double maxWidth = width;
        // Each line is measured and aligned on its own and advanced by its own height. maxWidth
        // tracks the widest line and is never less than the tile width.
        for (String line : lines) {
            metrics.setText(line);
            double lineWidth = metrics.getWidth();
            double lineHeight = metrics.getHeight();
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
            double x;
            switch (horizontal) {
            case RIGHT:
                x = width - lineWidth;
                break;
            case CENTER:
                x = (width - lineWidth) * 0.5;
                break;
            default:
                x = 0.0;
                break;
            }
            graphics.drawText(line, x, y);
            y += lineHeight;
        }
        // mark text that does not fit the tile
        if (mode.isEditor() && (maxWidth > width || textHeight > height)) {
            graphics.setStroke(Stroke.SOLID);
            graphics.setColor(Color2.RED);
            // After the loop, y has advanced by the line heights, so y - textHeight gives back the
            // starting top when the lines are as high as the XXX measure.
            double top = y - textHeight;
            switch (horizontal) {
            case RIGHT:
                graphics.drawRect(width - maxWidth, top, maxWidth, textHeight);
                break;
            case CENTER:
                graphics.drawRect((width - maxWidth) * 0.5, top, maxWidth, textHeight);
                break;
            default:
                graphics.drawRect(0.0, top, maxWidth, textHeight);
                break;
            }
        }
    }



    @Override
    public final void paintBooster(Bounds tile, nl.gallafen.train.accessory.ControlAction power, BoosterLimits limits, Listener values) {
        // A rounded body in the outline colour, then a power lamp of radius 6.3 half a cell from
        // the left edge. A known state outside the editor fills the lamp with its colour;
        // otherwise the lamp shows thirds for off, on and alarm.
        int size = getGridSize();
        double radius = size * 0.3;
        boolean editor = mode.isEditor();
        graphics.setStroke(Stroke.SOLID);
        graphics.setColor(theme.getOutlineColor());
        graphics.fillRoundRect(tile.x, tile.y, tile.width, tile.height, radius);
        double lampX = tile.x + size * 0.5;
        double lampY = tile.getCenterY();
        if (power.isKnown() && !editor) {
            graphics.setColor(theme.colorForSignalState(power));
            graphics.fillCircle(lampX, lampY, radius);
        } else {
            graphics.setColor(theme.colorForSignalState(nl.gallafen.train.accessory.ControlAction.OFF));
            graphics.fillArc(lampX, lampY, radius, 0.0, 0.3333333333333333);
            graphics.setColor(theme.colorForSignalState(nl.gallafen.train.accessory.ControlAction.ON));
            graphics.fillArc(lampX, lampY, radius, 0.3333333333333333, 0.3333333333333333);
            graphics.setColor(theme.colorForSignalState(nl.gallafen.train.accessory.ControlAction.ALARM));
            graphics.fillArc(lampX, lampY, radius, 0.6666666666666666, 0.3333333333333333);
        }
        // Rule rows need at least one rule and a tile wider than a cell. The rows share the
        // height: an 84 by 42 tile with 2 rules gives bars 59 wide and rows 15 high. The small
        // font is used for tiles one cell high or two cells wide.
        int count = limits.size();
        if (count != 0 && tile.width > size) {
            double barWidth = tile.width - size - 4.0;
            double rowHeight = (tile.height - 4.0) / count - 4.0;
            if (tile.height != size && tile.width != size << 1) {
                graphics.setFont(theme.getFont());
            } else {
                graphics.setFont(theme.getSmallFont());
            }
            TextMetrics metrics = graphics.measure("X.XXX X");
            double textHeight = metrics.getHeight();
            double textY = (rowHeight - textHeight) * 0.5;
            double meterWidth;
            double textWidth;
            // The value text is dropped when it is taller than a row, or when the bar is narrower
            // than a cell plus the text width; otherwise the meter gives up the text width.
            if (textHeight > rowHeight) {
                meterWidth = barWidth;
                textWidth = 0.0;
            } else {
                double width = metrics.getWidth();
                if (barWidth < size + width) {
                    meterWidth = barWidth;
                    textWidth = 0.0;
                } else {
                    meterWidth = barWidth - width;
                    textWidth = width;
                }
            }
            // Moves to the first row and then down by one row plus 4 units per rule; the
            // translation is kept after return.
            graphics.translate(tile.x + size, tile.y + 4.0);
            for (int index = 0; index < count; index++) {
                LimitSet rule = limits.getRule(index);
                Quantity measure = rule.getQuantity();
                // The editor shows each rule at its maximum instead of a live reading.
                float value = editor ? rule.getMaximum() : values.get(measure);
                if (meterWidth > 0.0) {
                    drawRuleBar(meterWidth, rowHeight, rule, value);
                }
                if (textWidth > 0.0) {
                    String text = measure.formatValue(value);
                    metrics.setText(text);
                    double textX = barWidth - metrics.getWidth();
                    Quality level = rule.qualityOf(value);
                    graphics.setColor(level.getDescription());
                    graphics.drawText(text, textX, textY);
                }
                graphics.translate(0.0, rowHeight + 4.0);
            }
            return;
        }
    }



    private void drawRuleBar(double width, double height, LimitSet rule, float value) {
        // Segments are 3 wide on a 4-unit pitch, so width 40 gives round(41) / 4 = 10. step is the
        // share of the range per segment.
        int segments = (int) Math.round(width + 1.0) / 4;
        Color2 unlit = Color2.DARK_GRAY;
        double x = 0.5;
        if (!Float.isNaN(value) && !rule.isEmpty()) {
            int thresholds = rule.size();
            float step = rule.getRange() / segments;
            int index = 0;
            Limit threshold = rule.getLimit(index);
            graphics.setColor(threshold.getQuality().getDescription());
            // Walks the segments while tracking the current limit. Each segment takes the current
            // limit's quality colour until its value reaches the reading, after which the rest
            // stay unlit. Passing a limit's threshold moves to the next limit's colour, or to
            // unlit after the last. With minimum 0, range 10, limits at 4 and 8 and a reading of
            // 6, segments 0 to 3 get the first colour, 4 and 5 the second, and 6 to 9 stay unlit.
            for (int segment = 0; segment < segments; segment++) {
                if (index < thresholds) {
                    float segmentValue = segment * step + rule.getMinimum();
                    if (segmentValue >= value) {
                        index = thresholds;
                        graphics.setColor(unlit);
                    } else if (segmentValue >= threshold.getThreshold()) {
                        if (++index < thresholds) {
                            threshold = rule.getLimit(index);
                            graphics.setColor(threshold.getQuality().getDescription());
                        } else {
                            graphics.setColor(unlit);
                        }
                    }
                }
                graphics.fillRect(x, 0.0, 3.0, height);
                x += 4.0;
            }
        } else {
            // A NaN reading or a rule without limits draws every segment unlit.
            graphics.setColor(unlit);
            for (int segment = 0; segment < segments; segment++) {
                graphics.fillRect(x, 0.0, 3.0, height);
                x += 4.0;
            }
        }
    }



    private void drawFlagArrow(nl.gallafen.train.item.Direction dir) {
        // A dot of radius 1.26 placed 7.77 from the centre toward dir; diagonals use both offsets.
        int size = getGridSize();
        double offset = size * 0.37;
        double radius = size * 0.06;
        switch (dir) {
        case NORTH:
            graphics.fillCircle(0.0, -offset, radius);
            break;
        case NORTH_WEST:
            graphics.fillCircle(-offset, -offset, radius);
            break;
        case SOUTH:
            graphics.fillCircle(0.0, offset, radius);
            break;
        case SOUTH_EAST:
            graphics.fillCircle(offset, offset, radius);
            break;
        case WEST:
            graphics.fillCircle(-offset, 0.0, radius);
            break;
        case SOUTH_WEST:
            graphics.fillCircle(-offset, offset, radius);
            break;
        case EAST:
            graphics.fillCircle(offset, 0.0, radius);
            break;
        case NORTH_EAST:
            graphics.fillCircle(offset, -offset, radius);
            break;
        default:
            break;
        }
    }



    @Override
    public final void drawGapArrow(nl.gallafen.train.item.Direction dir) {
        // Two dots of radius 1.26 at offset 7.77. Straight directions get the two corners on that
        // side; diagonals get the two edge midpoints next to that corner.
        int size = getGridSize();
        double offset = size * 0.37;
        double radius = size * 0.06;
        switch (dir) {
        case NORTH:
            graphics.fillCircle(-offset, -offset, radius);
            graphics.fillCircle(offset, -offset, radius);
            break;
        case NORTH_WEST:
            graphics.fillCircle(0.0, -offset, radius);
            graphics.fillCircle(-offset, 0.0, radius);
            break;
        case SOUTH:
            graphics.fillCircle(-offset, offset, radius);
            graphics.fillCircle(offset, offset, radius);
            break;
        case SOUTH_EAST:
            graphics.fillCircle(0.0, offset, radius);
            graphics.fillCircle(offset, 0.0, radius);
            break;
        case WEST:
            graphics.fillCircle(-offset, -offset, radius);
            graphics.fillCircle(-offset, offset, radius);
            break;
        case SOUTH_WEST:
            graphics.fillCircle(0.0, offset, radius);
            graphics.fillCircle(-offset, 0.0, radius);
            break;
        case EAST:
            graphics.fillCircle(offset, -offset, radius);
            graphics.fillCircle(offset, offset, radius);
            break;
        case NORTH_EAST:
            graphics.fillCircle(0.0, -offset, radius);
            graphics.fillCircle(offset, 0.0, radius);
            break;
        default:
            break;
        }
    }



    private void fillArrowHead(double size, double tip, nl.gallafen.train.item.Direction dir) {
        // Filled triangle whose tip lies tip units from the centre toward dir and whose base lies
        // size units back toward the centre, 2 × size wide. Other directions only close an empty
        // path.
        graphics.beginPath();
        switch (dir) {
        case NORTH:
            graphics.moveTo(0.0, -tip);
            graphics.lineTo(-size, size - tip);
            graphics.lineTo(size, size - tip);
            break;
        case SOUTH:
            graphics.moveTo(0.0, tip);
            graphics.lineTo(-size, tip - size);
            graphics.lineTo(size, tip - size);
            break;
        case WEST:
            graphics.moveTo(-tip, 0.0);
            graphics.lineTo(size - tip, -size);
            graphics.lineTo(size - tip, size);
            break;
        case EAST:
            graphics.moveTo(tip, 0.0);
            graphics.lineTo(tip - size, -size);
            graphics.lineTo(tip - size, size);
            break;
        default:
            break;
        }
        graphics.closePath();
        graphics.fill();
        graphics.stroke();
    }



    private void drawArrowHead(double size, double tip, nl.gallafen.train.item.Direction dir) {
        // The same triangle as fillArrowHead, drawn as its two sides only and open at the base.
        switch (dir) {
        case NORTH:
            graphics.drawLine(-size, size - tip, 0.0, -tip);
            graphics.drawLine(size, size - tip, 0.0, -tip);
            break;
        case SOUTH:
            graphics.drawLine(-size, tip - size, 0.0, tip);
            graphics.drawLine(size, tip - size, 0.0, tip);
            break;
        case WEST:
            graphics.drawLine(size - tip, -size, -tip, 0.0);
            graphics.drawLine(size - tip, size, -tip, 0.0);
            break;
        case EAST:
            graphics.drawLine(tip - size, -size, tip, 0.0);
            graphics.drawLine(tip - size, size, tip, 0.0);
            break;
        default:
            break;
        }
    }



    @Override
    public final int paintTurntable(Bounds tile, TrackSide side, Turntable table,
            TurntablePosition position, TileConnectionsHolder state) {
        // The pending colour is read for the active tracks and the arrows, and applyState later
        // consumes it for the bridge line. Sizes follow factor, the tile's smaller side in cells,
        // rounded. A 105-unit tile gives factor 5, radius 52.5, stubs 10.5, a 3-unit gap, pit
        // radius 42 and bridge radius 39.
        Color2 color = this.currentColor;
        Color2 outline = theme.getOutlineColor();
        int width = tile.getWidth();
        int height = tile.getHeight();
        int size = getGridSize();
        float diameter = Math.min(tile.width, tile.height);
        double radius = diameter * 0.5;
        int factor = Math.round(diameter / size);
        Stroke bridgeStroke = factor > 1 ? theme.getThickStroke() : Stroke.SOLID;
        double gap = factor > 2 ? 3.0 : 0.0;
        double trackLength = factor > 3 ? size * 0.5 : size * 0.25;
        double bridgeRadius = radius - trackLength - gap;
        double pitRadius = radius - trackLength;
        double centerX = tile.getCenterX();
        double centerY = tile.getCenterY();
        if (mode.isEditor() && (width > size || height > size)) {
            setEditorOutline();
            graphics.drawRect(tile.getX(), tile.getY(), width, height);
        }
        // Everything below is drawn around the tile centre, and the translation is kept after
        // return.
        graphics.translate(centerX, centerY);
        graphics.setStroke(Stroke.SOLID);
        graphics.setColor(theme.getTableColor());
        graphics.fillCircle(0.0, 0.0, pitRadius);
        // The table's steps around the pit, in which positions and offsets are counted.
        int tracks = table.count();
        // A state offset larger than the step count wraps around, so it only rotates by whole
        // steps.
        int offset = state.getOffset() % tracks;
        // A set position rotates the canvas by (step + offset) / tracks of a turn, so step 3 of 24
        // tracks gives 0.125. It draws the bridge along the rotated vertical axis before turning
        // back.
        if (position.isSet()) {
            int index = position.getStep();
            double turn = (double) (index + offset) / tracks;
            double halfWidth = factor;
            graphics.setStroke(Stroke.SOLID);
            graphics.rotate(turn);
            // Tables larger than one cell get a bridge deck, a cabin beside it, and direction
            // arrows according to side. They also get a small circle when a target step differs
            // from the current one.
            if (factor > 1) {
                Color2 bridgeColor = theme.bridge();
                TurntablePosition target = state.getSymbol();
                if (target.isSet() && target.getStep() != index) {
                    graphics.setColor(theme.getDefaultColor());
                    graphics.drawCircle(0.0, 0.0, bridgeRadius * 0.5);
                }
                graphics.setColor(bridgeColor);
                graphics.fillRect(-halfWidth, -bridgeRadius, halfWidth * 2.0, bridgeRadius * 2.0);
                graphics.setColor(outline);
                graphics.drawRect(-halfWidth, -bridgeRadius, halfWidth * 2.0, bridgeRadius * 2.0);
                double cabinWidth = halfWidth * 2.0;
                double cabinHeight = halfWidth * 4.0;
                double cabinY = 0.8 * bridgeRadius;
                graphics.setColor(bridgeColor);
                graphics.fillRect(-cabinWidth - halfWidth, -cabinY, cabinWidth, cabinHeight);
                graphics.setColor(outline);
                graphics.drawRect(-cabinWidth - halfWidth, -cabinY, cabinWidth, cabinHeight);
                double arrow = Math.min(factor, size * 0.25);
                double tip = bridgeRadius - arrow;
                graphics.setStroke(theme.getHairStroke());
                switch (side) {
                case PREV:
                    graphics.setColor(theme.getInactiveColor());
                    fillArrowHead(arrow, tip, nl.gallafen.train.item.Direction.NORTH);
                    graphics.setColor(color);
                    drawArrowHead(arrow, tip, nl.gallafen.train.item.Direction.SOUTH);
                    break;
                case NEXT:
                    graphics.setColor(theme.getInactiveColor());
                    drawArrowHead(arrow, tip, nl.gallafen.train.item.Direction.SOUTH);
                    graphics.setColor(color);
                    fillArrowHead(arrow, tip, nl.gallafen.train.item.Direction.NORTH);
                    break;
                default:
                    graphics.setColor(theme.getInactiveColor());
                    drawArrowHead(arrow, tip, nl.gallafen.train.item.Direction.SOUTH);
                    fillArrowHead(arrow, tip, nl.gallafen.train.item.Direction.NORTH);
                    break;
                }
            }
            // The pending style is applied here so that the bridge line takes the colour chosen by
            // the caller; it is then drawn with the thick or the solid stroke.
            applyState();
            graphics.setStroke(bridgeStroke);
            graphics.drawLine(0.0, -bridgeRadius, 0.0, bridgeRadius);
            // Above two cells, the label pivot lies (diameter - 21) / 4 from the centre along the
            // bridge direction, using 2π × turn for the same angle; smaller tables reset the
            // pivot.
            if (factor > 2) {
                double labelRadius = (diameter - size) * 0.25;
                double angle = 6.283185307179586 * turn;
                state.setPivot(centerX + -Math.sin(angle) * labelRadius,
                        centerY + Math.cos(angle) * labelRadius, turn);
            } else {
                state.reset();
            }
            // A live, reserved table gets the reserved marker half a radius along the rotated x
            // axis, turned back upright for drawing.
            if (mode.isLive() && state.getModel().isReserved()) {
                double shift = radius * 0.5;
                graphics.translate(shift, 0.0);
                graphics.rotate(-turn);
                paintMarker(StateMarker.RESERVED);
                graphics.rotate(turn);
                graphics.translate(-shift, 0.0);
            }
            graphics.rotate(-turn);
        } else {
            state.reset();
        }
        TileConnections anchors = state.getConnections();
        int index = position.getStep();
        // The track opposite the current step lies half the step count further on, so both ends of
        // the bridge count as active; step 3 of 24 makes 3 and 15 active.
        int opposite = (index + (tracks >> 1)) % tracks;
        int anchorIndex = 0;
        for (int track = 0; track < tracks; track++) {
            // The spoke angle of each step uses the same offset as the bridge. Tracks with an item
            // get a stub. Without connections the stub is a straight line from bridge to rim. With
            // connections it is a cubic curve from the next connection cell to the bridge end, the
            // cells taken in step order.
            double angle = 6.283185307179586 * (track + offset) / tracks;
            double sin = Math.sin(angle);
            double cos = Math.cos(angle);
            if (table.hasItem(track)) {
                graphics.setStroke(factor > 1 ? theme.getThickStroke() : Stroke.SOLID);
                graphics.setColor(track != index && track != opposite ? theme.getIdleColor() : color);
                if (anchors == null) {
                    graphics.drawLine(sin * bridgeRadius, -cos * bridgeRadius, sin * radius, -cos * radius);
                } else if (anchorIndex < anchors.getCellCount()) {
                    Position anchor = anchors.getCell(anchorIndex);
                    double reach = trackLength * 0.5;
                    double outer = pitRadius + reach;
                    double anchorX = anchor.getX() * size;
                    double anchorY = anchor.getY() * size;
                    double controlX;
                    double controlY;
                    // The first control point moves half a stub length from the anchor in x, y or
                    // both, with the signs chosen by the anchor's orientation; other orientations
                    // keep it on the anchor.
                    switch (anchor.getOrientation()) {
                    case NORTH:
                        controlX = anchorX;
                        controlY = anchorY + reach;
                        break;
                    case NORTH_WEST:
                        controlX = anchorX + reach;
                        controlY = anchorY + reach;
                        break;
                    case SOUTH:
                        controlX = anchorX;
                        controlY = anchorY - reach;
                        break;
                    case SOUTH_EAST:
                        controlX = anchorX - reach;
                        controlY = anchorY - reach;
                        break;
                    case WEST:
                        controlX = anchorX + reach;
                        controlY = anchorY;
                        break;
                    case SOUTH_WEST:
                        controlX = anchorX + reach;
                        controlY = anchorY - reach;
                        break;
                    case EAST:
                        controlX = anchorX - reach;
                        controlY = anchorY;
                        break;
                    case NORTH_EAST:
                        controlX = anchorX - reach;
                        controlY = anchorY + reach;
                        break;
                    default:
                        controlX = anchorX;
                        controlY = anchorY;
                        break;
                    }
                    graphics.drawCubicCurve(anchorX, anchorY, controlX, controlY, sin * outer, -cos * outer,
                            sin * bridgeRadius, -cos * bridgeRadius);
                    anchorIndex++;
                }
            }
            // Every step, with or without a track, gets a short outline spoke between the bridge
            // circle and the pit circle.
            graphics.setColor(outline);
            graphics.setStroke(Stroke.SOLID);
            graphics.drawLine(sin * bridgeRadius, -cos * bridgeRadius, sin * pitRadius, -cos * pitRadius);
        }
        graphics.setColor(outline);
        graphics.drawCircle(0.0, 0.0, pitRadius);
        graphics.drawCircle(0.0, 0.0, bridgeRadius);
        // Returns the factor used for sizing.
        return factor;
    }



    @Override
    public final int paintTransferTable(Bounds tile, nl.gallafen.train.item.Direction dir, TrackSide side, ConnectionSet connections,
            TransferTable table, BoundaryProvider state) {
        // Sizes follow factor, the tile's length along the track in whole cells. 105 units give 5,
        // a 3-unit gap, stubs 10.5 long, and a pit reaching halfAcross - 10.5 to either side.
        Color2 color = this.currentColor;
        Color2 outline = theme.getOutlineColor();
        int width = tile.getWidth();
        int height = tile.getHeight();
        int size = getGridSize();
        double centerX = tile.getCenterX();
        double centerY = tile.getCenterY();
        boolean horizontal = dir == nl.gallafen.train.item.Direction.WEST || dir == nl.gallafen.train.item.Direction.EAST;
        int across = horizontal ? height : width;
        int along = horizontal ? width : height;
        double halfAcross = across * 0.5;
        double halfAlong = along * 0.5;
        int factor = along / size;
        Stroke bridgeStroke = factor > 1 ? theme.getThickStroke() : Stroke.SOLID;
        double gap = factor > 2 ? 3.0 : 0.0;
        double trackLength = factor > 2 ? size * 0.5 : 3.0;
        double bridgeHalf = halfAcross - trackLength - gap;
        double pitHalf = halfAcross - trackLength;
        double innerAlong = halfAlong - gap;
        double outerAlong = halfAlong;
        graphics.translate(centerX, centerY);
        double rotation = dir.toRotation();
        // A NaN rotation is skipped, here and wherever the code turns back.
        if (!Double.isNaN(rotation)) {
            graphics.rotate(rotation);
        }
        graphics.setStroke(Stroke.SOLID);
        graphics.setColor(theme.getTableColor());
        graphics.fillRect(-pitHalf, -outerAlong, pitHalf * 2.0, outerAlong * 2.0);
        // The steps, connected or not, are spread over the table's length.
        int count = connections.getSize();
        double firstY = halfAlong - trackLength;
        // Steps are spread between firstY and its mirror. With factor 5 and 5 connections, pitch
        // is (105 - 21) / 4 = 21 and firstY is 42, so step 0 sits at y 42 and step 4 at y -42.
        double pitch = (size * factor - 2.0 * trackLength) / (count - 1);
        Boundary anchors = state.getBoundary();
        int index = table.getValue();
        int leftIndex = 0;
        int rightIndex = 0;
        graphics.setStroke(bridgeStroke);
        for (Connection2 connection : (Iterable<Connection2>) connections) {
            int position = connection.getStep();
            TrackSide trackSide = connection.getSide().getSide();
            double y = firstY - position * pitch;
            graphics.setColor(position == index ? color : theme.getIdleColor());
            // Without boundary anchors, each connection gets straight stubs on the prev side, the
            // next side or both. With anchors it gets cubic curves from the anchor's offset, and
            // prev and next anchors come from separate counters in connection order.
            if (anchors == null) {
                if (trackSide.isBoth() || trackSide.hasPrev()) {
                    graphics.drawLine(-halfAcross, y, -bridgeHalf, y);
                }
                if (!trackSide.isBoth() && !trackSide.hasNext()) {
                    continue;
                }
                graphics.drawLine(bridgeHalf, y, halfAcross, y);
                continue;
            }
            double trackY = y;
            if (trackSide.isBoth() || trackSide.hasPrev()) {
                Position anchor = anchors.getForward(leftIndex++);
                double startX = -halfAcross;
                double startY = getOffset(dir, anchor) * size;
                graphics.drawCubicCurve(startX, startY, -halfAcross + gap, startY, -pitHalf, trackY,
                        -bridgeHalf, trackY);
            }
            if (!trackSide.isBoth() && !trackSide.hasNext()) {
                continue;
            }
            Position anchor = anchors.getReverse(rightIndex++);
            double startX = halfAcross;
            double startY = getOffset(dir, anchor) * size;
            graphics.drawCubicCurve(startX, startY, halfAcross - gap, startY, pitHalf, trackY, bridgeHalf, trackY);
        }
        graphics.setColor(outline);
        graphics.setStroke(Stroke.SOLID);
        graphics.drawRect(-pitHalf, -outerAlong, pitHalf * 2.0, outerAlong * 2.0);
        graphics.drawRect(-bridgeHalf, -innerAlong, bridgeHalf * 2.0, innerAlong * 2.0);
        // With a set value the bridge moves to that step. When a target step differs, two
        // default-coloured lines at half the width join the current step and the target. Tables
        // larger than one cell then get the deck, cabin and arrows.
        if (table.isSet()) {
            int current = table.getValue();
            double y = firstY - current * pitch;
            TransferTable target = state.getPoints();
            if (target.isSet()) {
                int targetIndex = target.getValue();
                if (targetIndex != current) {
                    double targetY = firstY - targetIndex * pitch;
                    double markX = halfAcross * 0.5;
                    graphics.setColor(theme.getDefaultColor());
                    graphics.drawLine(markX, y, markX, targetY);
                    graphics.drawLine(-markX, y, -markX, targetY);
                }
            }
            graphics.translate(0.0, y);
            if (factor > 1) {
                Color2 bridgeColor = theme.bridge();
                double bridgeWidth = size * 0.35;
                graphics.setStroke(Stroke.SOLID);
                graphics.setColor(bridgeColor);
                graphics.fillRect(-bridgeHalf, -bridgeWidth, bridgeHalf * 2.0, bridgeWidth * 2.0);
                graphics.setColor(outline);
                graphics.drawRect(-bridgeHalf, -bridgeWidth, bridgeHalf * 2.0, bridgeWidth * 2.0);
                double cabinWidth = Math.min(size * 2, bridgeHalf);
                double cabinHeight = bridgeWidth;
                graphics.setColor(bridgeColor);
                graphics.fillRect(-cabinWidth * 0.5, bridgeWidth, cabinWidth, cabinHeight);
                graphics.setColor(outline);
                graphics.drawRect(-cabinWidth * 0.5, bridgeWidth, cabinWidth, cabinHeight);
                double arrow = Math.min(factor, size * 0.25);
                double tip = bridgeHalf - arrow;
                graphics.setStroke(theme.getHairStroke());
                switch (side) {
                case PREV:
                    graphics.setColor(theme.getInactiveColor());
                    fillArrowHead(arrow, tip, nl.gallafen.train.item.Direction.EAST);
                    graphics.setColor(color);
                    drawArrowHead(arrow, tip, nl.gallafen.train.item.Direction.WEST);
                    break;
                case NEXT:
                    graphics.setColor(theme.getInactiveColor());
                    drawArrowHead(arrow, tip, nl.gallafen.train.item.Direction.WEST);
                    graphics.setColor(color);
                    fillArrowHead(arrow, tip, nl.gallafen.train.item.Direction.EAST);
                    break;
                default:
                    graphics.setColor(theme.getInactiveColor());
                    drawArrowHead(arrow, tip, nl.gallafen.train.item.Direction.WEST);
                    fillArrowHead(arrow, tip, nl.gallafen.train.item.Direction.EAST);
                    break;
                }
            }
            // As on the turntable, the pending style colours the bridge line.
            applyState();
            graphics.setStroke(bridgeStroke);
            graphics.drawLine(-bridgeHalf, 0.0, bridgeHalf, 0.0);
            if (mode.isLive() && state.getModel().isReserved()) {
                // The reserved marker sits a quarter of the tile width along x, turned back
                // upright when a rotation applies.
                int shift = width / 4;
                graphics.translate(shift, 0.0);
                if (!Double.isNaN(rotation)) {
                    graphics.rotate(-rotation);
                }
                paintMarker(StateMarker.RESERVED);
                if (!Double.isNaN(rotation)) {
                    graphics.rotate(rotation);
                }
                graphics.translate(-shift, 0.0);
            }
            // Above two cells, the label pivot follows the bridge. Its axes are swapped or negated
            // per direction, and the label is turned 0.25 past the table's rotation. Other
            // directions, and smaller tables, reset the pivot.
            if (factor > 2) {
                double labelX = (size - width) * 0.25;
                double labelY = y;
                double labelTurn = rotation + 0.25;
                switch (dir) {
                case NORTH:
                    state.setPivot(centerX + labelX, centerY + labelY, labelTurn);
                    break;
                case SOUTH:
                    state.setPivot(centerX - labelX, centerY - labelY, labelTurn);
                    break;
                case WEST:
                    state.setPivot(centerX + labelY, centerY - labelX, labelTurn);
                    break;
                case EAST:
                    state.setPivot(centerX - labelY, centerY + labelX, labelTurn);
                    break;
                default:
                    state.reset();
                    break;
                }
            } else {
                state.reset();
            }
            graphics.translate(0.0, -y);
            if (!Double.isNaN(rotation)) {
                graphics.rotate(-rotation);
            }
        }
        return factor;
    }



    @Override
    public final void paintShiftTable(Bounds tile, nl.gallafen.train.item.Direction dir, FunctionArray tracks, DirectionStep step,
            LaneSource state) {
        // Reservations only count in live mode; otherwise the table is treated as free. The active
        // colour is idle when free, the shunt colour when shunting, and the route colour
        // otherwise.
        Reservation reservation = mode.isLive() ? state.getModel() : Reservation.NONE;
        Color2 outline = theme.getOutlineColor();
        Color2 idle = theme.getIdleColor();
        Color2 active;
        if (reservation.isFree()) {
            active = idle;
        } else if (reservation.isShunting()) {
            active = theme.getShuntColor();
        } else {
            active = theme.getRouteColor();
        }
        int width = tile.getWidth();
        int height = tile.getHeight();
        int size = getGridSize();
        double centerX = tile.getCenterX();
        double centerY = tile.getCenterY();
        boolean horizontal = dir == nl.gallafen.train.item.Direction.WEST || dir == nl.gallafen.train.item.Direction.EAST;
        double across = horizontal ? (double) height : width;
        double along = horizontal ? (double) width : height;
        double halfAcross = across * 0.5;
        double halfAlong = along * 0.5;
        Stroke trackStroke = Math.min(width, height) / size > 1 ? theme.getThickStroke() : Stroke.SOLID;
        graphics.translate(centerX, centerY);
        double rotation = dir.toRotation();
        if (!Double.isNaN(rotation)) {
            graphics.rotate(rotation);
        }
        // The origin moves to the bottom-left corner of the rotated tile, so tracks run upward
        // with negative y. For length 84 and 4 tracks, pitch is -21, track 0 sits at -10.5 and
        // track 3 at -73.5.
        graphics.translate(-halfAcross, halfAlong);
        int count = tracks.getFunctionCount();
        double middle = size * 0.5;
        double pitch = -along / count;
        double firstY = pitch * 0.5;
        double entryY = firstY;
        double margin;
        double tableWidth;
        // Wider than a cell: margins of 3.15 and side tables 14.7 wide; otherwise margins of 2.1
        // and tables 6.3 wide.
        if (across > size) {
            margin = size * 0.15;
            tableWidth = size - 2.0 * margin;
        } else {
            margin = size * 0.1;
            tableWidth = 3.0 * margin;
        }
        double leftStart = margin;
        double leftEnd = leftStart + tableWidth;
        double leftInner = leftEnd + margin;
        double rightStart = across - margin;
        double rightEnd = rightStart - tableWidth;
        double rightInner = rightEnd - margin;
        graphics.setStroke(Stroke.SOLID);
        graphics.setColor(theme.getTableColor());
        graphics.fillRect(margin, -along, tableWidth, along);
        graphics.fillRect(rightEnd, -along, tableWidth, along);
        graphics.setColor(outline);
        graphics.drawRect(leftStart, -along, across - 2.0 * margin, along);
        graphics.drawLine(leftEnd, -along, leftEnd, 0.0);
        graphics.drawLine(rightEnd, -along, rightEnd, 0.0);
        if (mode.isEditor()) {
            // In the editor a small dot is drawn near the top middle of the table.
            graphics.fillCircle(middle, margin - along, size * 0.06);
        }
        graphics.setStroke(trackStroke);
        graphics.setColor(active);
        // Entry stubs at the height of track 0 on both outer sides, in the active colour.
        graphics.drawLine(0.0, entryY, leftStart, entryY);
        graphics.drawLine(rightStart, entryY, across, entryY);
        int index;
        if (step.isSet()) {
            index = step.getStep();
            if (mode.showsState()) {
                graphics.setColor(theme.accent());
            }
            // Step 0 runs straight across the side tables. Other steps draw an S-shaped path on
            // each side from the entry height to the step's height, with quadratic corners half a
            // pitch long. A mode that shows state draws these in the accent colour.
            if (index == 0) {
                graphics.drawLine(leftStart, entryY, leftEnd, entryY);
                graphics.drawLine(rightStart, entryY, rightEnd, entryY);
            } else {
                double y = firstY + index * pitch;
                double leftMiddle = leftEnd - 0.5 * tableWidth;
                double rightMiddle = rightEnd + 0.5 * tableWidth;
                double halfPitch = 0.5 * pitch;
                graphics.beginPath();
                graphics.moveTo(leftStart, entryY);
                graphics.quadTo(leftMiddle, entryY, leftMiddle, entryY + halfPitch);
                graphics.lineTo(leftMiddle, y - halfPitch);
                graphics.quadTo(leftMiddle, y, leftEnd, y);
                graphics.stroke();
                graphics.beginPath();
                graphics.moveTo(rightStart, entryY);
                graphics.quadTo(rightMiddle, entryY, rightMiddle, entryY + halfPitch);
                graphics.lineTo(rightMiddle, y - halfPitch);
                graphics.quadTo(rightMiddle, y, rightEnd, y);
                graphics.stroke();
            }
            // In live mode, a differing target step is joined to the current step by
            // bridge-coloured lines just inside both tables.
            if (mode.isLive()) {
                DirectionStep target = state.getSource();
                if (target.isSet()) {
                    int targetIndex = target.getStep();
                    if (targetIndex != index) {
                        double y = firstY + index * pitch;
                        double targetY = firstY + targetIndex * pitch;
                        graphics.setStroke(Stroke.SOLID);
                        graphics.setColor(theme.bridge());
                        graphics.drawLine(leftInner, y, leftInner, targetY);
                        graphics.drawLine(rightInner, y, rightInner, targetY);
                        graphics.setStroke(trackStroke);
                    }
                }
            }
        } else {
            index = -1;
        }
        // Each track's stub between the tables is active only at the current step. An unset step
        // uses index -1, so every stub is then idle.
        for (FunctionValue track : (Iterable<FunctionValue>) tracks) {
            int position = track.getValue();
            double y = firstY + position * pitch;
            graphics.setColor(position == index ? active : idle);
            graphics.drawLine(leftEnd, y, leftInner, y);
            graphics.drawLine(rightInner, y, rightEnd, y);
        }
        // The reserved marker is drawn at the middle of the table, turned back by the rotation.
        if (reservation.isReserved()) {
            graphics.translate(middle, -halfAlong);
            graphics.rotate(-rotation);
            paintMarker(StateMarker.RESERVED);
        }
    }



    /**
     * Picks the anchor coordinate along the table's axis, negated for SOUTH and EAST; other
     * directions give 0.
     */
    private static double getOffset(nl.gallafen.train.item.Direction dir, Position anchor) {
        double offset;
        switch (dir) {
        case NORTH:
            offset = anchor.getY();
            break;
        case SOUTH:
            offset = -anchor.getY();
            break;
        case WEST:
            offset = anchor.getX();
            break;
        case EAST:
            offset = -anchor.getX();
            break;
        default:
            offset = 0.0;
            break;
        }
        return offset;
    }



    @Override
    public final void paintImage(Bounds tile, nl.gallafen.train.item.Direction dir, Object image, boolean smooth) {
        // A missing image draws a crossed box in the shade colour. A set direction rotates about
        // the tile centre and, for WEST and EAST, swaps width and height so the turned image
        // covers the tile; in editor mode the transform is undone before the tile is outlined. An
        // unset direction draws the image in place.
        int width = tile.getWidth();
        int height = tile.getHeight();
        if (image == null) {
            graphics.setStroke(Stroke.SOLID);
            graphics.setColor(Color2.SHADE);
            double left = tile.getMinX();
            double top = tile.getMinY();
            double right = tile.getMaxX();
            double bottom = tile.getMaxY();
            graphics.drawLine(left, top, right, bottom);
            graphics.drawLine(left, bottom, right, top);
            graphics.drawRect(left, top, width, height);
        } else if (dir.isSet()) {
            double rotation = dir.toRotation();
            double centerX = tile.getCenterX();
            double centerY = tile.getCenterY();
            graphics.translate(centerX, centerY);
            graphics.rotate(rotation);
            double left = width * -0.5;
            double top = height * -0.5;
            if (dir != nl.gallafen.train.item.Direction.WEST && dir != nl.gallafen.train.item.Direction.EAST) {
                graphics.drawImage(left, top, width, height, image, smooth);
            } else {
                graphics.drawImage(top, left, height, width, image, smooth);
            }
            if (mode.isEditor()) {
                graphics.rotate(-rotation);
                graphics.translate(-centerX, -centerY);
                setEditorOutline();
                graphics.drawRect(tile.getX(), tile.getY(), width, height);
            }
        } else {
            int x = tile.getX();
            int y = tile.getY();
            graphics.drawImage(x, y, width, height, image, smooth);
            if (mode.isEditor()) {
                setEditorOutline();
                graphics.drawRect(x, y, width, height);
            }
        }
    }

}
