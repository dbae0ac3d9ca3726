/*
 * Icon that paints a track symbol of a SymbolKind with SignalRules styling, delegating the drawing
 * to the SignalPainter chosen for that kind. The painter is looked up again on each call to
 * renderer, so the height and drawing follow any change of kind. When the kind changes, the rules
 * are rebuilt to fit the new kind. setOption falls back to the kind's empty rules for any option
 * that is not a SignalRules.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.render.DefaultStyle;
import nl.gallafen.train.swing.render.StyleDelegate;
import nl.gallafen.train.swing.render.signal.SignalPainter;

public final class TrackIcon implements ConfigurableIcon {

	private SymbolKind trackType;
	private SignalRules style;
	private double scale;

	public TrackIcon() {
		this(SymbolKind.GENERAL);
	}

	public TrackIcon(SymbolKind trackType) {
		this(trackType, trackType.defaultRules(), 1.0);
	}

	public TrackIcon(SymbolKind trackType, double scale) {
		this(trackType, trackType.defaultRules(), scale);
	}

	public TrackIcon(SymbolKind trackType, SignalRules style) {
		this(trackType, style, 1.0);
	}

	public TrackIcon(SymbolKind trackType, SignalRules style, double scale) {
		this.trackType = trackType;
		this.style = style;
		this.scale = scale;
	}
	
	public SymbolKind getTrackType() {
		return trackType;
	}
	
	public void setTrackType(SymbolKind type) {
		// Setting the same kind again keeps the current rules. A different kind derives new rules
		// from the old rules' flags and the new kind's flags.
		if (this.trackType != type) {
			this.trackType = type;
			// reset a compatible style
			this.style = type.rulesFor(style.getFlags(), type.getFlags());
		}
	}

	public SignalRules getStyle() {
		return style;
	}
	
	public void setStyle(SignalRules style) {
		this.style = style;
	}

	public void setOption(State option) {
		if (option instanceof SignalRules) {
			setStyle((SignalRules)option);
		} else {
			setStyle(trackType.emptyRules());
		}
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	private SignalPainter renderer() {
		return SignalPainter.forType(trackType);
	}

	public int getIconWidth() {
		return widthFor(scale);
	}

	public int getIconHeight() {
		return heightFor(scale);
	}

	public int widthFor(double scale) {
		// Width does not depend on the painter: scale 1.0 gives ceil(15.75) = 16 pixels and scale
		// 0.5 gives ceil(7.875) = 8.
		return (int) Math.ceil(scale * 21 * .75);
	}

	public int heightFor(double scale) {
		// The painter height is scaled, one pixel is added, and the result is rounded up: a
		// painter height of 20 at scale 0.5 gives 11.
		return (int) Math.ceil(scale * renderer().getHeight() + 1);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		StyleDelegate style = DefaultStyle.getInstance();
		Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
		SignalPainter render = renderer();
		double s = getScale();
		g2.translate(x, y);
		// Moves the origin to the icon centre in unscaled pixels before scaling, so the painter's
		// origin is the centre at any scale.
		g2.translate(getIconWidth() / 2, getIconHeight() / 2);
		if (s != 1.0) {
			g2.scale(s, s);
		}
		// this.style is the rules field, while the local style that shadows it is the shared
		// DefaultStyle.
		render.paint(g2, style, this.style);
		g2.dispose();
	}

}
