/*
 * Renders a SymbolKind as its label text plus an element icon set to that kind's default signal,
 * with ALL_CONTENT passed as the content rule. Any other value, including null, gets an empty
 * plain text. Only one ElementIcon exists per renderer, so the icon that iconFor returns always
 * shows the last kind it was given.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.swing.icon.ElementIcon;

/**
 * <p>Renders a signal context with its element icon.</p>
 */
public final class AccessoryIconRenderer extends AbstractRenderer {

    /**
     * Shared by every cell this renderer draws, so each call to iconFor reconfigures the same
     * object rather than creating a new one.
     */
    private final ElementIcon accessoryPainter;


    public AccessoryIconRenderer() {
        this.accessoryPainter = new ElementIcon();
    }


    //--------------------------------------------
    //  Public API (domain)
    //--------------------------------------------


    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return SymbolKind.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderToLabel(Object obj, JLabel component, RenderContext context, RenderStyle style) {
        SymbolKind value;
        if (obj instanceof SymbolKind) {
            value = (SymbolKind) obj;
            component.setText(value.getLabel());
            component.setIcon(iconFor(value));
        } else {
            // Null and values of other types take this branch and get an empty string rather than
            // their own text.
            setPlainText("", component);
        }
    }

    /**
     * retrieves the icon for a given state.
     *
     * @param state the state
     * @return the icon the icon
     */
    protected Icon iconFor(SymbolKind state) {
        // The track argument comes from the kind itself through getDefaultSignal, so callers only
        // choose the kind.
        accessoryPainter.setStateAndTrack(state, state.getDefaultSignal(), ContentState.ALL_CONTENT);
        return accessoryPainter;
    }
}
