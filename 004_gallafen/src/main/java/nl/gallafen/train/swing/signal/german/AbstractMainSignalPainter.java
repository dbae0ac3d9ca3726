package nl.gallafen.train.swing.signal.german;

import java.awt.Color;

import nl.gallafen.train.model.GermanSignalAspect;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.signal.SignalPainter;

/**
 * Abstract base class for a german main signal painter.
 */
public abstract class AbstractMainSignalPainter extends SignalPainter {

	/**
	 * Color for 'red' signal aspect.
	 */
	public static final java.awt.Paint RED = new Color(0xEE, 0x33, 0x38);
	/**
	 * Color for 'green' signal aspect.
	 */
	public static final java.awt.Paint GREEN = new Color(0x00, 0xA8, 0x5A);
	/**
	 * Color for 'yellow' signal aspect.
	 */
	public static final java.awt.Paint YELLOW = new Color(0xFB, 0xB1, 0x39);
	/**
	 * Off-white color.
	 */
	public static final java.awt.Paint BACKGROUND = new Color(0xF0, 0xF2, 0xEF);

	/**
	 * Picks the aspect from the label visibility and the rules, then delegates to the
	 * aspect-specific paint method; that method does nothing unless a subclass overrides it.
	 */
	@Override
	public void paint(java.awt.Graphics2D g, SymbolStyle style, SignalRules rules) {
		GermanSignalAspect state;
		// With labels hidden every lamp is shown lit, whatever the rules say, so the check on
		// labels comes before the type check.
		if (!style.isLabelVisible()) {
			state = GermanSignalAspect.ALL;
		} else if (rules instanceof GermanSignalAspect) {
			state = (GermanSignalAspect) rules;
		} else {
			// Rules of any other type paint all lamps off, because subclasses fall through to
			// their default branch for NONE.
			state = GermanSignalAspect.NONE;
		}

		paint(g, style, state);
	}

	/**
	 * Paints the signal to the given {@link java.awt.Graphics2D} instance in the given state.
	 * 
	 * @param g The instance onto which to paint the signal.
	 * @param style The style of the symbol. Specifies paints to use.
	 * @param aspect The state/aspect of the signal.
	 * 
	 * @see java.awt.Graphics2D#setPaint(java.awt.Paint)
	 */
	public void paint(java.awt.Graphics2D g, SymbolStyle style, GermanSignalAspect aspect) {
	}
}
