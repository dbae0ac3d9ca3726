/*
 * Shows an IntersectionState as its label with a car element icon whose track state is picked from
 * the mode. Any other value gets an empty plain text.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SignalState2;
import nl.gallafen.train.swing.icon.ElementIcon;

/**
 * <p>Renders an intersection state with a matching signal icon.</p>
 */
public final class ModeRenderer extends AbstractRenderer {

    /**
     * Created once with SymbolKind.CAR; rendering changes only its track.
     */
    private final ElementIcon icon = new ElementIcon(SymbolKind.CAR);

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return IntersectionState.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderToLabel(Object value, JLabel target, RenderContext context, RenderStyle style) {
        if (value instanceof IntersectionState) {
            IntersectionState mode = (IntersectionState) value;
            SignalState2 imode;
            // The mapping is AUTO to ALL, MANUAL to SIGHT and BLOCKED to STOP; any other constant
            // gives NONE. A null mode cannot reach this switch because the instanceof test above
            // excludes it.
            switch (mode) {
                case AUTO:
                    imode = SignalState2.ALL;
                    break;
                case MANUAL:
                    imode = SignalState2.SIGHT;
                    break;
                case BLOCKED:
                    imode = SignalState2.STOP;
                    break;
                default:
                    imode = SignalState2.NONE;
            }
            icon.setTrack(imode);
            target.setText(mode.getLabel());
            target.setIcon(icon);
        } else {
            // Null and values of other types get an empty string, not their own text.
            setPlainText("", target);
        }
    }
}
