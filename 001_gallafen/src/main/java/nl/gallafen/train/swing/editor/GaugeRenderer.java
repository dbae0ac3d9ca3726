package nl.gallafen.train.swing.editor;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.track.GaugeType;

/**
 * Shows speed profiles by their name; the default profile is shown by the label of the gauge it
 * stands for, the gauge of the layout.
 */
public class GaugeRenderer extends EnumRenderer {

	private static final long serialVersionUID = 1L;

	private Gauge gauge = Gauge.DEFAULT;

	/**
	 * Sets the gauge the default profile is shown by; null stands for the default gauge.
	 */
	public void setGauge(Gauge gauge) {
		this.gauge = (gauge != null) ? gauge : Gauge.DEFAULT;
	}

	public Gauge getGauge() {
		return gauge;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, (value == GaugeType.DEFAULT) ? gauge.getLabel() : value);
	}
}
