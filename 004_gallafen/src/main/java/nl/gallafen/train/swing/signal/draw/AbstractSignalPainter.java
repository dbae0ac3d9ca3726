/*
 * Holds the fixed lamp colours shared by the signal painters and turns the generic paint call into
 * an aspect that it hands to paintState. Subclasses override paintState to draw; the base version
 * draws nothing.
 */
package nl.gallafen.train.swing.signal.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

import nl.gallafen.train.model.SignalAspect3;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.signal.SignalPainter;

public abstract class AbstractSignalPainter extends SignalPainter {
	public static final Paint RED = new Color(209, 32, 43);
	public static final Paint GREEN = new Color(0, 154, 71);
	public static final Paint ORANGE = new Color(224, 122, 42);
	public static final Paint WHITE = new Color(255, 255, 254);
	public static final Paint YELLOW = new Color(255, 242, 0);

	@Override
	public void paint(Graphics2D graphics, SymbolStyle style, SignalRules rules) {
		// With the label hidden, the ALL aspect is shown. With it visible, rules is used only if
		// it is a SignalAspect3, otherwise NONE.
		SignalAspect3 mode = SignalAspect3.NONE;
		if (!style.isLabelVisible()) {
			mode = SignalAspect3.ALL;
		} else if (rules instanceof SignalAspect3) {
			mode = (SignalAspect3) rules;
		}
		paintState(graphics, style, mode);
	}

	public void paintState(Graphics2D graphics, SymbolStyle style, SignalAspect3 mode) {
	}
}
