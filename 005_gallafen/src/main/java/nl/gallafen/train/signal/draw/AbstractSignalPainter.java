package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.AccessoryState;

/**
 * Maps any aspect onto AccessoryState so subclasses only switch over that enum; an aspect of any
 * other type is drawn with every lamp lit.
 */
public abstract class AbstractSignalPainter extends SignalElement {

	public static final Color2 COLOR_RED = Color2.ofRgb(234, 51, 35);
	public static final Color2 COLOR_GREEN = Color2.ofRgb(0, 253, 83);
	public static final Color2 COLOR_ORANGE = Color2.ofRgb(255, 125, 57);

	public static final Color2 COLOR_WHITE = Color2.ofRgb(240, 242, 239);
	public static final Color2 COLOR_BLACK = Color2.BLACK;

	@Override
	public final void drawAspectAny(Canvas g, Aspect2 aspect) {
		// aspects of another kind light every lamp
		if (aspect instanceof AccessoryState)
			paintAspect(g, (AccessoryState) aspect);
		else
			paintAspect(g, AccessoryState.ALL);
	}

	/**
	 * Each case paints every lamp once, lit ones in their colour and the rest in lampOff, so
	 * nothing from an earlier frame shows through.
	 */
	public abstract void paintAspect(Canvas g, AccessoryState aspect);

}
