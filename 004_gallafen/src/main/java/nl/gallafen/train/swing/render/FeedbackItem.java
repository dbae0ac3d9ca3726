/*
 * Shows a sensor on the board and lets clicks toggle it or clear its reference. A SensorComponent
 * owned by the item holds the sensor, label direction and drawing; the item forwards state, hit
 * testing, measuring and painting to it and invalidates itself when the sensor is set. Layout
 * output adds the label direction and a feedback entry for the sensor. The static drawIcon and
 * size methods paint a standalone symbol with DefaultStyle.
 */
package nl.gallafen.train.swing.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.layout2.LayoutXmlWriter;
import nl.gallafen.train.layout2.XmlNames;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.board.PaintedItem;

/**
 * The MVC class for a detector on the diagram.
 */
public final class FeedbackItem extends PaintedItem implements SensorHost {

    private final SensorComponent sensorComponent;

    public FeedbackItem(ItemFormatter _form) {
        this(_form, TextDirection.HORIZONTAL);
    }

    public FeedbackItem(ItemFormatter _form, TextDirection _nd) {
        super();
        sensorComponent = new SensorComponent(this, _form, _nd);
    }

    public FeedbackItem(FeedbackItem _from) {
        super(_from);
        // A new component is built from the source's and then given the source's sensor, so the
        // copy shows the same sensor through a component of its own.
        sensorComponent = new SensorComponent(this, _from.sensorComponent);
        Sensor src = _from.getState();
        sensorComponent.setSensor(src);
    }

    public FeedbackItem copy() {
        return new FeedbackItem(this);
    }

    @Override
    public void reset() {
        super.reset();
        sensorComponent.detach();
    }

    @Override
    public boolean intersects(Rectangle2D _rect) {
        // The component is only tested when the base bounds miss the rectangle.
        boolean pDet = super.intersects(_rect);
        if (!pDet) {
            pDet = sensorComponent.intersects(_rect);
        }
        return pDet;
    }

    @Override
    public Rectangle2D measure(Graphics2D _g, SymbolStyle _style) {
        Rectangle2D recBlk = super.measure(_g, _style);
        // Label bounds are only added with a Graphics2D to measure and a sensor to label;
        // measure(null, style) returns the base rectangle.
        if (_g != null && sensorComponent.getSensor() != null) {
            recBlk = sensorComponent.getLabelBounds(_g, _style, recBlk);
        }
        return recBlk;
    }

    /**
     * Returns the text direction of the label.
     */
    public TextDirection getTextDirection() {
        return sensorComponent.getOrientation();
    }

    /**
     * Sets the text direction.
     */
    public void setTextDirection(TextDirection nd) {
        sensorComponent.setOrientation(nd);
    }

    public Class getPartClass(int col, int row) {
        return Sensor.class;
    }

    public Sensor getState() {
        return sensorComponent.getSensor();
    }

    public void setSensor(Sensor _det) {
        // Invalidates on every call, even when the same sensor or null is set again, unlike
        // BlockItem.setBlock, which skips unchanged blocks.
        sensorComponent.setSensor(_det);
        invalidate();
    }

    public boolean isTarget(Object _target) {
        return getState() == _target;
    }

    public Sensor getModel(int col, int row) {
        return getState();
    }

    public void setElementAt(int col, int row, Configurable2 elt) {
        // Null and non-Sensor parts fail the instanceof test and are ignored, so the sensor cannot
        // be cleared this way.
        if (elt instanceof Sensor) {
            setSensor((Sensor) elt);
        }
    }

    /**
     * Handle the mouse click on the sensor.
     *
     * @param _x the x position for the interaction.
     * @param _y the y position for the interaction.
     * @param event the mouse event that is passed by the mouse event classifier.
     * @param listener the TrainListener for the interaction.
     */
    @Override
    public void handleMouse(int _x, int _y, MouseEvent event, TrainListener listener) {
        Sensor sensor = getState();
        if (sensor == null) {
            return;
        }

        if (event.isShiftDown()) {
            // Shift-click clears the sensor's reference by passing null typed as ObjectRef; other
            // clicks go to SensorInteraction.toggleSensor with the event.
            sensor.setRef((ObjectRef)null);
        } else {
            SensorInteraction.toggleSensor(sensor, event);
        }
    }

    @Override
    protected Direction getLayer() {
        return Direction.NONE;
    }

    @Override
    public void paint(Graphics2D _g, SymbolStyle _style) {
        sensorComponent.paintSensor(_g, _style, FeedbackType.OTHER);
    }

    @Override
    public int getColumn() {
        return 1;
    }

    @Override
    public String describeAt(int x, int y, MouseEvent _me) {
        return SensorInteraction.getTooltip(sensorComponent, _me);
    }

    public static void drawIcon(Graphics graphics, int x, int y, double zoom,
            FeedbackType type, Boolean selected) {
        StyleDelegate style = DefaultStyle.getInstance();
        Graphics2D g2 = GraphicsUtils.antialiasedCopy(graphics);
        g2.translate(x, y);
        if (zoom != 1.0) {
            g2.scale(zoom, zoom);
        }
        // Translates to half the unzoomed icon size, 9.45 by 4.2 against 18.9 by 8.4, then turns
        // the axes a quarter turn before painting.
        g2.translate(9.450000762939453, 4.200000286102295);
        g2.rotate(Math.PI / 2);
        // paint the symbol for the requested type.
        SensorComponent.paintIcon(g2, style, type, selected);
        g2.dispose();
    }

    public static final int iconWidth(double zoom) {
        // Zoom 1 gives ceil(18.9) = 19 by ceil(8.4) = 9 pixels; unlike BlockItem no extra unit is
        // added.
        return (int) Math.ceil(18.900001525878906 * zoom);
    }

    public static final int iconHeight(double zoom) {
        return (int) Math.ceil(8.40000057220459 * zoom);
    }

    @Override
    public String getKind() {
        return "feedback-item";
    }

    @Override
    protected void writeAttributes(XmlWriter _writer) {
        super.writeAttributes(_writer);
        // The label direction is written as a text attribute after the base attributes.
        _writer.attribute("text", XmlNames.lowerName(getTextDirection()));
    }

    @Override
    protected boolean writeModelElement(XmlWriter _writer) {
        // Writes the sensor as a named feedback entry through LayoutXmlWriter and returns that
        // call's result.
        return LayoutXmlWriter.writeNamedEntry(_writer, "feedback", getState());
    }

    public LayoutElement cloneItem() {
        return copy();
    }

    public Configurable2 getElementAt(int x, int y) {
        return getModel(x, y);
    }
}
