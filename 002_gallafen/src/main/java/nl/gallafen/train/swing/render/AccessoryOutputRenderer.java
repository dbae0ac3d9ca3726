package nl.gallafen.train.swing.render;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.AccessoryOutput;

/**
 * Draws an output cell of a state mapping as a mark when the state switches the output. Without
 * an output mode of its own, the mode follows the address table: 2 while it is mirrored, else 1.
 */
public final class AccessoryOutputRenderer extends AbstractRenderer implements OutputModeRenderer {

	private static final String MARK = "\u25cf";

	private final ConfigTableModel outputs;
	/** The output mode set, 0 while it follows the address table. */
	private int outputMode;

	public AccessoryOutputRenderer(ConfigTableModel outputs) {
		super(SwingConstants.CENTER);
		this.outputs = outputs;
	}

	@Override
	public Class getValueClass() {
		return AccessoryOutput.class;
	}

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
		final boolean on = value instanceof AccessoryOutput && ((AccessoryOutput) value).isOn();
		setPlainText(on ? MARK : "", label);
	}

	@Override
	public int getOutputMode() {
		if (outputMode > 0) {
			return outputMode;
		}
		return outputs.isMirrored() ? 2 : 1;
	}

	@Override
	public void setOutputMode(int outputMode) {
		this.outputMode = outputMode;
	}

	@Override
	public void reset() {
		outputMode = 0;
	}
}
