package nl.gallafen.train.swing.renderer;

import java.util.function.Supplier;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.util.Grouping;

/**
 * Renders the entries of the filter combo above an item table: an entry is the number of an
 * address group, counted from 0, and is shown as the first and last address of that group in the
 * grouping the user chose. Without a grouping the number is shown as it is.
 */
abstract class GroupRangeRenderer extends AbstractRenderer {
	private final Supplier<Grouping> grouping;

	GroupRangeRenderer(final Supplier<Grouping> grouping) {
		this.grouping = grouping;
	}

	@Override
	public Class getValueClass() {
		return Integer.class;
	}

	@Override
	protected void renderToLabel(final Object value, final JLabel label, final RenderContext context,
			final RenderStyle style) {
		final Grouping group = grouping.get();
		if (value instanceof Integer && group.isGrouped()) {
			final int size = group.getGroupSize();
			final int first = ((Integer) value).intValue() * size + 1;
			label.setText(group.format(first) + " - " + group.format(first + size - 1));
			label.setIcon(null);
		} else {
			setPlainText(value, label);
		}
	}
}
