package nl.gallafen.train.swing.render;

import nl.gallafen.swing.labels.Renderer;

/**
 * Draws the output cells of a state mapping. The output mode tells how the states use the
 * outputs: 1 for one output per state, 2 for the stored mapping of paired outputs.
 */
public interface OutputModeRenderer extends Renderer {

	int getOutputMode();

	void setOutputMode(int outputMode);

	/**
	 * Forgets the output mode set, so the mode follows the address table again.
	 */
	void reset();
}
