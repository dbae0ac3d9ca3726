package nl.gallafen.swing.label2;

import java.io.Serializable;

import javax.swing.JComponent;
import nl.gallafen.swing.labels.RenderContext;

/**
 * A renderer for cells of one value type, given by getType.
 */
public interface CellRenderer extends Serializable {

	Class getType();

	/**
	 * <p>Returns a rendering component for the specified cell {@code value}.</p>
	 *
	 * @param value the value to render
	 * @param ctx the render context
	 * @param target the style target
	 * @return a rendering component for the cell {@code value}
	 */
	JComponent createComponent(Object value, RenderContext ctx, StyleTarget target);

}
