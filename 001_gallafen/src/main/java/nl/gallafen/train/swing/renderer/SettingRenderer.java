package nl.gallafen.train.swing.renderer;

import java.util.function.Supplier;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.swing.settings.BoosterSetting;
import nl.gallafen.train.swing.settings.GroupSetting;
import nl.gallafen.train.util.Grouping;

/**
 * Renders the address column of an item table: each address is written in the address grouping
 * the user chose for that kind of addresses, as it is when the cell is drawn.
 */
public class SettingRenderer extends AbstractRenderer {
	private final Supplier<Grouping> grouping;

	/**
	 * Writes the addresses without grouping.
	 */
	public SettingRenderer() {
		this(Grouping::getNormal);
	}

	/**
	 * @param setting the grouping of block addresses
	 */
	public SettingRenderer(final GroupSetting setting) {
		this(() -> setting.getGroup());
	}

	/**
	 * @param setting the grouping of booster addresses
	 */
	public SettingRenderer(final BoosterSetting setting) {
		this(() -> setting.getGroup());
	}

	protected SettingRenderer(final Supplier<Grouping> grouping) {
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
		if (value instanceof Integer && !group.isInvalid()) {
			label.setText(group.format(((Integer) value).intValue()));
			label.setIcon(null);
		} else {
			setPlainText(value, label);
		}
	}
}
