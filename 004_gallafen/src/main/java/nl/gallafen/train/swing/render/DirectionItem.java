/*
 * Shows the running direction of a block as arrows or chevrons and lets a click reverse a stopped
 * locomotive or flip the block's direction. A DirectionListener is registered on the current block
 * so that direction updates and route locks invalidate the item; setParent moves that registration
 * and the copy constructor adds it. paint rotates to the item's position, reads the block's
 * elapsed code and side direction, and passes them to the static drawDirection, which picks shapes
 * and paints from the style; the baseline overlay follows with the original transform.
 */
package nl.gallafen.train.swing.render;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.board.BaseItem;
import nl.gallafen.train.swing.items.shapes.ItemPainter;

public final class DirectionItem extends BaseItem implements Refreshable, MouseHandler, Divider {

    private final static float ARROW_WIDTH = 5.25F;
    private final static float ARROW_HEIGHT = 5.25F;
    /**
     * HALF_ARROW is 2.625, so HALF_ARROW * 2 equals ARROW_WIDTH; each chevron leg runs from its
     * tip at y = ±7.875 to x = ±5.25, y = ±2.625.
     */
    private final static float HALF_ARROW = ARROW_WIDTH / 2;
    /**
     * The two ARROW_UP lines meet at (0, -5.25) and end at (±5.25, 0), forming a single upward
     * caret.
     */
    public final static Shape ARROW_UP_RIGHT
            = new Line2D.Float(0, -ARROW_HEIGHT, ARROW_WIDTH, 0);
    public final static Shape ARROW_UP_LEFT
            = new Line2D.Float(0, -ARROW_HEIGHT, -ARROW_WIDTH, 0);
    private final static Shape CHEVRON_UP_RIGHT = new Line2D.Float(0, -7.875F,
            HALF_ARROW * 2, -HALF_ARROW);
    private final static Shape CHEVRON_UP_LEFT = new Line2D.Float(0, -7.875F,
            -HALF_ARROW * 2, -HALF_ARROW);
    private final static Shape CHEVRON_DOWN_RIGHT = new Line2D.Float(0, 7.875F,
            HALF_ARROW * 2, HALF_ARROW);
    private final static Shape CHEVRON_DOWN_LEFT = new Line2D.Float(0, 7.875F,
            -HALF_ARROW * 2, HALF_ARROW);

    /**
     * The <code>RouteListener2</code> that will change the orientation of the painting.
     */
    private final RouteListener2 listener = createListener();

    /**
     * Constructor without arguments for the DirectionItem.
     */
    public DirectionItem() {
        super();
    }

    /**
     * Basic copy constructor.
     */
    protected DirectionItem(DirectionItem _from) {
        super(_from);

        // Field initializers run after super(_from) returns, so the listener already exists here
        // and the copy registers it on the block it inherits.
        final LayoutBlock blk = getBlock();
        if (blk != null) {
            blk.addListener(listener);
        }
    }

    private RouteListener2 createListener() {
        return new DirectionListener(this);
    }

    public boolean isConnectable() {
        return false;
    }

    public DirectionItem copy() {
        return new DirectionItem(this);
    }

    /**
     * When the current parent has a block, remove the listener from it.
     * When the new (non-<code>null</code>) parent has a block, add the listener to it.
     *
     * @param _to the new parent, may be <code>null</code>.
     */
    @Override
    protected void setParent(BlockMarker _to) {
        // The old block is looked up before super.setParent runs, so the listener is removed from
        // the block the item is leaving.
        final BlockMarker bm = getBlockMarker();
        if (bm != null) {
            LayoutBlock blk = bm.getBlock();
            if (blk != null) {
                blk.removeListener(listener);
            }
        }
        super.setParent(_to);
        // A null parent only detaches; the listener is registered again only when the new parent
        // has a block.
        if (_to != null) {
            LayoutBlock blk = _to.getBlock();
            if (blk != null) {
                blk.addListener(listener);
            }
        }
    }

    @Override
    public void paint(Graphics2D _g, SymbolStyle _style, int _x, int _y) {
        Direction posn = getPosition();
        // Save the current transform.
        AffineTransform trns = _g.getTransform();
        // Rotate if needed.
        double angle = posn.getAngle();
        // Zero and NaN angles skip the rotation; the transform saved above is restored after the
        // arrows either way.
        if (angle != 0 && !Double.isNaN(angle)) {
            _g.rotate(angle);
        }
        // paint the arrows.
        LayoutBlock blk = getBlock();
        if (blk != null) {
            drawDirection(_g, _style, blk.getElapsed(), blk.getSideInfo().getDirection());
        } else {
            // Without a block the item is drawn as a SINGLE block heading NEXT, which gives the
            // plain up arrow whether labels are shown or not.
            drawDirection(_g, _style, BlockDirection.SINGLE, nl.gallafen.train.model.Direction.NEXT);
        }
        _g.setTransform(trns);
        // The overlay is drawn after the transform is restored, so the baseline is not rotated by
        // the code above and gets the position passed instead.
        paintOverlay(_g, _style);
    }

    /**
     * Paint the direction arrows for the given block stacking code and direction using
     * the attributes of the style.
     *
     * @param _g the Graphics2D context to paint in.
     * @param _style the style to provide the attributes for the symbols.
     * @param _blk the block stacking code for the section.
     * @param _dir the direction to orientate the symbols.
     */
    public static void drawDirection(Graphics2D _g, SymbolStyle _style, BlockDirection _blk,
            nl.gallafen.train.model.Direction _dir) {
        // Stroke and paint are saved first; the stroke is restored at the end for every case,
        // which also undoes any dashed stroke, while the paint is restored only by the branches
        // that change it.
        final Stroke backup = _g.getStroke();
        final Paint paint = _g.getPaint();
        _g.setStroke(_style.getArrowStroke());
        // With labels shown, the block code only decides between chevrons (BOTH) and arrows, and
        // the direction picks which half uses the line paint: for a BOTH block heading NEXT the up
        // chevrons keep the context's paint and the down chevrons use the line paint.
        if (_style.isLabelVisible()) {
            if (_blk == BlockDirection.BOTH) {
                switch (_dir) {
                    case NONE:
                        _g.setPaint(_style.getLinePaint());
                        _g.draw(CHEVRON_UP_LEFT);
                        _g.draw(CHEVRON_UP_RIGHT);
                        _g.draw(CHEVRON_DOWN_LEFT);
                        _g.draw(CHEVRON_DOWN_RIGHT);
                        _g.setPaint(paint);
                        break;
                    case NEXT:
                        _g.draw(CHEVRON_UP_LEFT);
                        _g.draw(CHEVRON_UP_RIGHT);
                        _g.setPaint(_style.getLinePaint());
                        _g.draw(CHEVRON_DOWN_LEFT);
                        _g.draw(CHEVRON_DOWN_RIGHT);
                        _g.setPaint(paint);
                        break;
                    case PREV:
                        _g.draw(CHEVRON_DOWN_LEFT);
                        _g.draw(CHEVRON_DOWN_RIGHT);
                        _g.setPaint(_style.getLinePaint());
                        _g.draw(CHEVRON_UP_LEFT);
                        _g.draw(CHEVRON_UP_RIGHT);
                        _g.setPaint(paint);
                        break;
                    case BOTH:
                        _g.draw(CHEVRON_UP_LEFT);
                        _g.draw(CHEVRON_UP_RIGHT);
                        _g.draw(CHEVRON_DOWN_LEFT);
                        _g.draw(CHEVRON_DOWN_RIGHT);
                        break;
                }
            } else {
                // For other block codes, NONE and NEXT draw the arrow, in the line paint for NONE,
                // while PREV and BOTH switch to chevrons with a dashed down pair; PREV also draws
                // the up pair in the line paint.
                switch (_dir) {
                    case NONE:
                        _g.setPaint(_style.getLinePaint());
                        _g.draw(ARROW_UP_LEFT);
                        _g.draw(ARROW_UP_RIGHT);
                        _g.setPaint(paint);
                        break;
                    case NEXT:
                        _g.draw(ARROW_UP_LEFT);
                        _g.draw(ARROW_UP_RIGHT);
                        break;
                    case PREV:
                        _g.setPaint(_style.getLinePaint());
                        _g.draw(CHEVRON_UP_LEFT);
                        _g.draw(CHEVRON_UP_RIGHT);
                        _g.setPaint(paint);
                        _g.setStroke(_style.getDashedStroke());
                        _g.draw(CHEVRON_DOWN_LEFT);
                        _g.draw(CHEVRON_DOWN_RIGHT);
                        break;
                    case BOTH:
                        _g.draw(CHEVRON_UP_LEFT);
                        _g.draw(CHEVRON_UP_RIGHT);
                        _g.setStroke(_style.getDashedStroke());
                        _g.draw(CHEVRON_DOWN_LEFT);
                        _g.draw(CHEVRON_DOWN_RIGHT);
                        break;
                }
            }
        } else {
            // With labels hidden only the block code matters: SINGLE draws the arrow, PREFERRED
            // adds dashed down chevrons in the line paint and BOTH adds solid ones in the line
            // paint. A code not listed here draws nothing.
            switch (_blk) {
                case SINGLE:
                    _g.draw(ARROW_UP_LEFT);
                    _g.draw(ARROW_UP_RIGHT);
                    break;
                case PREFERRED:
                    _g.draw(CHEVRON_UP_LEFT);
                    _g.draw(CHEVRON_UP_RIGHT);
                    _g.setStroke(_style.getDashedStroke());
                    _g.setPaint(_style.getLinePaint());
                    _g.draw(CHEVRON_DOWN_LEFT);
                    _g.draw(CHEVRON_DOWN_RIGHT);
                    _g.setPaint(paint);
                    break;
                case BOTH:
                    _g.draw(CHEVRON_UP_LEFT);
                    _g.draw(CHEVRON_UP_RIGHT);
                    _g.setPaint(_style.getLinePaint());
                    _g.draw(CHEVRON_DOWN_LEFT);
                    _g.draw(CHEVRON_DOWN_RIGHT);
                    _g.setPaint(paint);
                    break;
            }
        }
        // restore the stroke.
        _g.setStroke(backup);
    }

    public void paintOverlay(Graphics2D _g, SymbolStyle _style) {
        ItemPainter.drawBaseLine(_g, getPosition());
    }

    public boolean handleClick(int x, int y, int _mb, MouseEvent _e, TrainListener _tl) {
        // Only MOUSE_CLICKED is handled and other ids return false. A click acts only when the
        // block holds a locomotive, its reservation is not reserved and the speed is exactly 0.
        if (_mb == MouseEvent.MOUSE_CLICKED) {
            LayoutBlock blk = getBlock();
            if (blk != null) {
                LocationReservation si = blk.getSideInfo();
                Locomotive2 loc = si.getLocation();
                if (loc != null && !si.isReserved() && loc.getSpeed() == 0.0f) {
                    if (_e.isShiftDown()) {
                        nl.gallafen.train.model.Direction dir = si.getDirection();
                        // Shift flips the recorded direction to its reverse, and an unset
                        // direction becomes NEXT; the result is stored as a new reservation for
                        // the same locomotive.
                        if (dir.isSet()) {
                            dir = dir.reverse();
                        } else {
                            dir = nl.gallafen.train.model.Direction.NEXT;
                        }
                        blk.setSideInfo(LocationReservation.forUsed(loc, dir));
                    } else {
                        // Without shift the locomotive itself is reversed and the block's
                        // reservation is left as it is.
                        loc.reverse();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getKind() {
        return "direction-item";
    }

    public LayoutElement cloneItem() {
        return copy();
    }
}
