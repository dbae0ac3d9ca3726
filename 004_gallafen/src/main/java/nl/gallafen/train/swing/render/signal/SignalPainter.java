package nl.gallafen.train.swing.render.signal;

import java.awt.Graphics2D;

import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.swing.render.SymbolStyle;

/**
 * Base for the painters of signal symbols. A painter draws around the origin, in units of the
 * symbol cell, whose side is {@link #SCALE}.
 */
public abstract class SignalPainter {

	/**
	 * The side of a symbol cell; TrackIcon draws its icons 21 cells wide at scale 1.
	 */
	public static final float SCALE = 21f;

	/** The cell side, as the lamp signal painters name it. */
	public static final float unitSize = SCALE;

	/** The cell side, as the light signal painters name it. */
	public static final float baseSize = SCALE;

	/** The cell side, as the signal head painters name it. */
	public static final float unit = SCALE;

	/**
	 * Paints the signal around the origin, in the aspect the rules give.
	 */
	public abstract void paint(Graphics2D graphics, SymbolStyle style, SignalRules rules);

	/**
	 * @return the width of the symbol
	 */
	public abstract double getWidth();

	/**
	 * @return the height of the symbol
	 */
	public abstract double getHeight();
}
