/*
 * Draws a decoupler track item and turns mouse presses on it into decoupler state changes on the
 * LayoutItem it targets. The figure is built from eight fixed line shapes centred on the origin:
 * two vertical rails and, on each side, a bracket of two braces and a side line further out.
 * drawShapes picks which lines to draw from the style's label flag and a state, and both paint and
 * the static drawIcon go through it. The two handleClick variants apply DecouplerState values to
 * the target through applyState.
 */
package nl.gallafen.train.swing.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.items.shapes.ItemPainter;

public class DecouplerItem extends TrackPart implements Divider {

    private static final float ARROW_RAIL_WIDTH = 0.15F;
    private static final float ARROW_RAIL_HEIGHT = 0.35F;
    private static final float ARROW_INSET_X = 0.2F;
    private static final float ARROW_INSET_Y = 0.2F;

    // line describing the left rail
    private static final Shape LEFT_RAIL = new Line2D.Float(
            -3.15F,
            -7.35F,
            -3.15F,
            7.35F);
    private static final Shape RIGHT_RAIL = new Line2D.Float(
            3.15F,
            -7.35F,
            3.15F,
            7.35F);
    /**
     * Left bracket: this brace runs from the top of the left rail out to x = -4.2, LEFT_SIDE
     * continues straight down to y = 4.2, and LEFT_BOTTOM_BRACE returns to the rail's bottom end
     * at y = 7.35. The right bracket mirrors it with positive x.
     */
    private static final Shape LEFT_TOP_BRACE = new Line2D.Float(
            -3.15F,
            -7.35F,
            -4.2000003F,
            -4.2000003F);
    private static final Shape LEFT_SIDE = new Line2D.Float(
            -4.2000003F,
            -4.2000003F,
            -4.2000003F,
            4.2000003F);
    private static final Shape LEFT_BOTTOM_BRACE = new Line2D.Float(
            -4.2000003F,
            4.2000003F,
            -3.15F,
            7.35F);
    private static final Shape RIGHT_TOP_BRACE = new Line2D.Float(
            3.15F,
            -7.35F,
            4.2000003F,
            -4.2000003F);
    private static final Shape RIGHT_SIDE = new Line2D.Float(
            4.2000003F,
            -4.2000003F,
            4.2000003F,
            4.2000003F);
    private static final Shape RIGHT_BOTTOM_BRACE = new Line2D.Float(
            4.2000003F,
            4.2000003F,
            3.15F,
            7.35F);
    
    public DecouplerItem(TrainFormatter _format) {
        super(_format);
    }

    public DecouplerItem(DecouplerItem _from) {
        super(_from);
    }

    public DecouplerItem copy() {
        return new DecouplerItem(this);
    }

    public Class getPartClass(int _x, int _y) {
        return LayoutItem.class;
    }

    public LayoutItem getDecoupler() {
        var blk = getTarget();
        // Returns null when there is no target or the target is not a LayoutItem, so callers check
        // for null before applying a state.
        return blk instanceof LayoutItem lit ? lit : null;
    }

    public boolean isConnectable() {
        return true;
    }
    
    @Override
    protected State defaultState() {
        // ALL is the state for which drawShapes draws every line, rails and brackets together.
        return DecouplerState.ALL;
    }

    @Override
    public void paint(Graphics2D g, SymbolStyle style) {
        // Draws from the first state only; the element painted afterwards is added only for
        // turnable items.
        drawShapes(g, style, getFirstState());
        if (isTurnable()) {
            paintElement(g, style);
        }
    }

    public static void drawIcon(Graphics _g, int _x, int _y, double _zoom, State state) {
        SymbolStyle style = DefaultStyle.getInstance();
        Graphics2D g2 = GraphicsUtils.antialiasedCopy(_g);
        final Direction iconDirection = Direction.EAST;
        Stroke backup = g2.getStroke();

        // The baseline is drawn with the border stroke and background paint; the background paint
        // is not reset afterwards and stays set while the shapes are drawn.
        g2.setStroke(style.getBorderStroke());
        g2.setPaint(style.getBackgroundPaint());
        // move to the upper left corner of the cell.
        g2.translate(_x, _y);
        // apply the zoom factor.
        if (_zoom != 1.0) {
            // Scaling comes after the translation to (_x, _y), so the following move of (10, 10)
            // is scaled too: zoom 2 puts the centre at (_x + 20, _y + 20) inside a 42 pixel icon.
            g2.scale(_zoom, _zoom);
        }
        // move to the center of the cell
        g2.translate(10, 10);
        // paint the baseline.
        ItemPainter.drawBaseLine(g2, iconDirection);
        // Restores the stroke saved before the baseline, so the shapes use the stroke the context
        // started with rather than the border stroke.
        g2.setStroke(backup);
        // rotate according to the icon direction.
        g2.rotate(iconDirection.getAngle());
        // paint the icon in the correct direction.
        drawShapes(g2, style, state);
        // and we're done.
        g2.dispose();
    }

    private static void drawShapes(Graphics2D g2, SymbolStyle style, State state) {
        // With the label flag on and a state other than ALL, a set state draws only the brackets
        // and an unset one only the rails; with the flag off, or for ALL, every line is drawn.
        // DefaultStyle reports labels as visible, so icons take the first branch unless the state
        // is ALL.
        if (style.isLabelVisible() && state != DecouplerState.ALL) {
            if (state.isSet()) {
                g2.draw(LEFT_TOP_BRACE);
                g2.draw(LEFT_SIDE);
                g2.draw(LEFT_BOTTOM_BRACE);
                g2.draw(RIGHT_TOP_BRACE);
                g2.draw(RIGHT_SIDE);
                g2.draw(RIGHT_BOTTOM_BRACE);
            } else {
                g2.draw(LEFT_RAIL);
                g2.draw(RIGHT_RAIL);
            }
        } else {
            g2.draw(LEFT_TOP_BRACE);
            g2.draw(LEFT_SIDE);
            g2.draw(LEFT_BOTTOM_BRACE);
            g2.draw(RIGHT_TOP_BRACE);
            g2.draw(RIGHT_SIDE);
            g2.draw(RIGHT_BOTTOM_BRACE);
            g2.draw(LEFT_RAIL);
            g2.draw(RIGHT_RAIL);
        }
    }

    public static final int iconWidth(double _zoom) {
        // Square icon: zoom 1.5 gives ceil(31.5) = 32 pixels each way.
        return (int) Math.ceil(21.0 * _zoom);
    }

    public static final int iconHeight(double _zoom) {
        return (int) Math.ceil(21.0 * _zoom);
    }

    @Override
    public boolean handleClick(int _x, int _y, int _button, MouseEvent _e, TrainListener _list) {
        LayoutItem decoLoc = getDecoupler();
        if (decoLoc != null && !decoLoc.getReservation().isReserved()) {
            if (_button == MouseEvent.MOUSE_PRESSED) {
                applyState(decoLoc, DecouplerState.DECOUPLE_NO_DELAY);
            } else if (_button == MouseEvent.MOUSE_RELEASED) {
                applyState(decoLoc, DecouplerState.NONE);
            }
            return true;
        }
        return false;
    }

    @Override
    public void handleClick(int _x, int _y, MouseEvent _e, TrainListener _list) {
        // Unlike the press and release variant, this applies DECOUPLE without checking the
        // reservation; nothing happens when there is no LayoutItem target.
        LayoutItem decoLoc = getDecoupler();
        if (decoLoc != null) {
            // make the model perform a decouple.
            applyState(decoLoc, DecouplerState.DECOUPLE);
        }
    }

    @Override
    public String getKind() {
        return "decoupler-item";
    }
    
    public LayoutElement cloneItem() {
        return copy();
    }
}
