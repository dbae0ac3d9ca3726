package nl.gallafen.swing.label2;

import java.text.ParseException;

import javax.swing.JFormattedTextField.AbstractFormatter;
import javax.swing.JLabel;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.Unit;
import nl.gallafen.train.swing.format.FloatUnitFormatter;

/**
 * <p>Render the cells content as a {@code JLabel}, using an {@code AbstractFormatter}
 * to obtain the cell content text.</p>
 *
 * <p>Unless an alignment is given during creation of the renderer, cell content of
 * columns containing numbers is right aligned and all other content left aligned.</p>
 */
public class FormattedRenderer extends LabelRenderer {

	private static final long serialVersionUID = 3129111686105389815L;

	private final Class type;
	private final AbstractFormatter formatter;

	public FormattedRenderer(AbstractFormatter formatter, Class type) {
		// Number types and their subclasses are right aligned; every other type is left aligned.
		this(formatter, type, (Number.class.isAssignableFrom(type) ? JLabel.RIGHT : JLabel.LEFT));
	}

	/**
	 * Renders lengths, kept in the default length unit, in the given length unit.
	 */
	public FormattedRenderer(Unit unit, Class type) {
		this(new FloatUnitFormatter(LengthUnit.DEFAULT, (LengthUnit) unit), type);
	}

	public FormattedRenderer(AbstractFormatter formatter, Class type, int alignment) {
		super(alignment);
		this.formatter = formatter;
		this.type = type;
	}

	@Override
	public Class getType() {
		return type;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		renderFormatted(value, label);
	}

	protected final void renderFormatted(Object value, JLabel label) {
		// render content
		try {
			// If the formatter rejects the value, the toString text is shown instead.
			label.setText(formatter.valueToString(value));
		} catch (ParseException e) {
			// default text when there is no valid content yet
			renderDefault(value, label);
		}
	}

}
