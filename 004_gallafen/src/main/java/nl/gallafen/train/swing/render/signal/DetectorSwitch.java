package nl.gallafen.train.swing.render.signal;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.List;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.train.model.Country;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.TrackPart;

/**
 * A signal on the switchboard, bound to a SpeedControl: it draws the signal's aspect with the
 * painter of its signal type, and a click sets the next aspect of that type.
 */
public class DetectorSwitch extends TrackPart implements Indicator {

    private SymbolKind type;

    private SignalPainter painter;

    public static DetectorSwitch create(SymbolKind type, TrainFormatter formatter) {
        return new DetectorSwitch(type, formatter);
    }

    protected DetectorSwitch(SymbolKind type, TrainFormatter formatter) {
        super(formatter);
        this.type = type;
        this.painter = painterFor(type);
    }

    protected DetectorSwitch(DetectorSwitch other) {
        super(other);
        this.type = other.type;
        this.painter = other.painter;
    }

    /**
     * The painter of a signal type: the same one the palette draws the type with.
     */
    protected static SignalPainter painterFor(SymbolKind type) {
        return SignalPainter.forType(type);
    }

    public SymbolKind getSignalType() {
        return type;
    }

    public SymbolKind getSignalAt(int x, int y) {
        return type;
    }

    /**
     * Changes the signal type, and with it the painter.
     */
    public void setElementAt(int x, int y, SymbolKind type) {
        this.type = type;
        this.painter = painterFor(type);
        refresh();
    }

    /**
     * The country of the signal type, by which the palette filters its signal buttons.
     */
    public Country getCountry() {
        return type.getCountry();
    }

    protected SignalPainter getSignalPainter() {
        return painter;
    }

    public Class getPartClass(int x, int y) {
        return SpeedControl.class;
    }

    /**
     * The aspect to draw: the state of the signal, or the aspect-less state of the type without
     * one.
     */
    protected SignalRules getAspect() {
        State state = getFirstState();
        return (state instanceof SignalRules) ? (SignalRules) state : type.getDefaultState();
    }

    @Override
    protected void paintOverlay(Graphics2D g, SymbolStyle style) {
        painter.paint(g, style, getAspect());
        if (isTurnable()) {
            paintElement(g, style);
        }
    }

    @Override
    public void handleClick(int x, int y, MouseEvent e, TrainListener listener) {
        Signal signal = getTarget();
        List states = type.getStates();
        if (signal instanceof SpeedControl && !states.isEmpty()) {
            // The aspects of the type follow each other in a ring.
            int next = (states.indexOf(signal.getAccessoryState()) + 1) % states.size();
            applyState(signal, (State) states.get(next));
        }
    }

    @Override
    public String getKind() {
        return "signal-item";
    }

    @Override
    protected void writeAttributes(XmlWriter xml) {
        super.writeAttributes(xml);
        writeTypes(xml);
    }

    protected void writeTypes(XmlWriter xml) {
        xml.attribute("type", XmlAttributes.enumName(type));
    }

    @Override
    protected State defaultState() {
        return type.getDefaultState();
    }

    public LayoutElement copy() {
        return new DetectorSwitch(this);
    }
}
