package nl.gallafen.train.swing.input;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.measure.Gauge;

/**
 * Selector for the track gauge. The gauge that is not set is shown as the scale of the layout.
 */
public final class GaugeField extends ChoiceField {

	private Scale scale;

	public static GaugeField create(String key) {
		return new GaugeField(key);
	}

	private GaugeField(String key) {
		super(key, null);
		setItems((Object[]) Gauge.values());
		getCombo().setRenderer(new GaugeRenderer(this));
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(Gauge.DEFAULT);
	}

	@Override
	public Gauge getSelected() {
		return (Gauge) super.getSelected();
	}

	public JComponent getEditor() {
		return getInputComponent();
	}

	Scale getScale() {
		return scale;
	}

	/**
	 * Sets the scale the gauge that is not set is shown as.
	 */
	public void setScale(Scale scale) {
		this.scale = scale;
		// A repaint is needed because the texts changed while the items did not.
		getInputComponent().repaint();
	}

	/**
	 * Shows a gauge as described for the scale of the field.
	 */
	private static final class GaugeRenderer extends DefaultListCellRenderer {

		private final GaugeField field;

		GaugeRenderer(GaugeField field) {
			this.field = field;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			final Object text = value instanceof Gauge ? ((Gauge) value).format(field.getScale()) : value;
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}
}
