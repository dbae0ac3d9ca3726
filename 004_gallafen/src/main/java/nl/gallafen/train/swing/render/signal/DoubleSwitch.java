package nl.gallafen.train.swing.render.signal;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.layout2.LayoutXmlWriter;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.SymbolStyle;

/**
 * A home signal with the warning signal of the next one on the same mast. The first signal a
 * switchboard binds to it is the home signal, the second the warning signal; the home signal is
 * drawn above the warning signal.
 */
public class DoubleSwitch extends DetectorSwitch {

    private final SymbolKind warningType;

    private final SignalPainter warningPainter;

    private Signal warning;

    public static DoubleSwitch create(SymbolKind homeType, SymbolKind warningType, TrainFormatter formatter) {
        return new DoubleSwitch(homeType, warningType, formatter);
    }

    protected DoubleSwitch(SymbolKind homeType, SymbolKind warningType, TrainFormatter formatter) {
        super(homeType, formatter);
        this.warningType = warningType;
        this.warningPainter = painterFor(warningType);
    }

    protected DoubleSwitch(DoubleSwitch other) {
        super(other);
        this.warningType = other.warningType;
        this.warningPainter = other.warningPainter;
        this.warning = other.warning;
        if (warning != null) {
            warning.addListener(listener);
        }
    }

    /**
     * Binds the home signal first and the warning signal second.
     */
    @Override
    public boolean attachTarget(Signal value) {
        if (super.attachTarget(value)) {
            return true;
        }
        if (warning == null) {
            warning = value;
            warning.addListener(listener);
            refresh();
            return true;
        }
        return false;
    }

    public Signal getWarningSignal() {
        return warning;
    }

    private SignalRules getWarningAspect() {
        State state = (warning != null) ? warning.getAccessoryState() : null;
        return (state instanceof SignalRules) ? (SignalRules) state : warningType.getDefaultState();
    }

    @Override
    protected void paintOverlay(Graphics2D g, SymbolStyle style) {
        AffineTransform transform = g.getTransform();
        SignalPainter home = getSignalPainter();
        g.translate(0, -warningPainter.getHeight() / 2);
        home.paint(g, style, getAspect());
        g.translate(0, (home.getHeight() + warningPainter.getHeight()) / 2);
        warningPainter.paint(g, style, getWarningAspect());
        g.setTransform(transform);
        if (isTurnable()) {
            paintElement(g, style);
        }
    }

    @Override
    public String getKind() {
        return "combi-signal-item";
    }

    @Override
    protected void writeTypes(XmlWriter xml) {
        xml.attribute("home-type", XmlAttributes.enumName(getSignalType()));
        xml.attribute("warning-type", XmlAttributes.enumName(warningType));
    }

    @Override
    protected boolean matches(XmlWriter writer) {
        boolean written = super.matches(writer);
        if (warning != null) {
            written |= LayoutXmlWriter.writeAccessoryEntry(writer, warning);
        }
        return written;
    }

    public LayoutElement copy() {
        return new DoubleSwitch(this);
    }
}
