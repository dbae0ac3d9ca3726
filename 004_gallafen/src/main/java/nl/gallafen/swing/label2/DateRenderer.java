package nl.gallafen.swing.label2;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import nl.gallafen.swing.labels.RenderContext;

/**
 * <p>Render the cells {@code Date} content as a {@code JLabel}.</p>
 *
 * <p>The default implementation does not use the {@code toolTipText}.</p>
 *
 * <p>This renderer will automatically right align all cell content.</p>
 *
 */
public class DateRenderer extends LabelRenderer {

	private static final long serialVersionUID = -3315538279340884021L;

	private final DateFormat format;

	public DateRenderer() {
		this(DateFormat.getDateTimeInstance());
	}

	/**
	 * Right alignment is set once at construction on the shared label.
	 */
	public DateRenderer(DateFormat format) {
		super();
		this.format = format;
		getLabel().setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Class getType() {
		return Date.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		// Non-Date values fall back to their toString text.
		if (value instanceof Date) {
			Date date = (Date)value;
			label.setText(format.format(date));
		} else {
			renderDefault(value, label);
		}
	}

}
