/*
 * A cell renderer that hands component creation to a Renderer handler, passing itself so the
 * handler can read the style settings.
 */
package nl.gallafen.swing.list.render;

import javax.swing.JComponent;

import nl.gallafen.swing.labels.RenderContext;

public final class HandlerCellRenderer extends AbstractCellRenderer {

    private final nl.gallafen.swing.labels.Renderer handler;

    public HandlerCellRenderer(final nl.gallafen.swing.labels.Renderer handler) {
        // Failing here reports a missing handler at construction rather than on the first paint.
        if (handler == null) {
            throw new IllegalArgumentException("Handler must be specified");
        }
        this.handler = handler;
    }

    @Override
    protected final JComponent createComponent(Object value, RenderContext state) {
        return handler.render(value, state, this);
    }
}
