/*
 * Table cell renderer that hands component creation to a Renderer. It passes itself, so the
 * handler can read this renderer's style, while ComponentCellRenderer applies colors, font and
 * border.
 */
package nl.gallafen.swing.table.renderer;

import javax.swing.JComponent;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.Renderer;

/**
 * Render a table cell through a handler.
 */
public final class HandlerCellRenderer extends ComponentCellRenderer {
	private final Renderer handler;

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 * @param handler Render handler.
	 */
	public HandlerCellRenderer(final Renderer handler) {
		// A null handler is rejected here, so createComponent never meets one.
		if(handler == null) throw new IllegalArgumentException("Handler must be specified");
		this.handler = handler;
	}

	@Override
	protected final JComponent createComponent(final Object value, final RenderContext context) {
		return handler.render(value, context, this);
	}
}
