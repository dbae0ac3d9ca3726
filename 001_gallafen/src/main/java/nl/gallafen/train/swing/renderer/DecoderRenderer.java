package nl.gallafen.train.swing.renderer;

/**
 * Shows decoder choices, such as kinds, variants and functions, by their text, as text and
 * tooltip, as {@link OptionRenderer} shows options.
 */
public class DecoderRenderer extends OptionRenderer {

	private static final long serialVersionUID = 1L;
}
