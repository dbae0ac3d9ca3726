package nl.gallafen.train.item;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Length;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.layout.Palette;
import nl.gallafen.train.layout.SignalStyles;

/**
 * The colours the board and its icons are painted in. Each theme takes its base colours from the
 * look of the same name; the colours of the track, the labels and the states follow from those.
 */
public final class Theme extends SignalStyles implements ItemContext {

	/** Dark lines on a light background. */
	public static final Theme CLASSIC = new Theme(Look.CLASSIC);

	/** Light lines on a dark background. */
	public static final Theme DARK = new Theme(Look.DARK);

	/**
	 * The theme of the default look.
	 */
	public static Theme getDefault() {
		return Look.getDefault() == Look.CLASSIC ? CLASSIC : DARK;
	}

	private final Look look;
	private final nl.gallafen.graphics.Palette base;

	private Theme(Look look) {
		this.look = look;
		this.base = look.getPalette();
	}

	public Look getLook() {
		return look;
	}

	/**
	 * The palette painters read their colours and strokes from: the theme itself.
	 */
	@Override
	public Palette getPalette() {
		return this;
	}

	@Override
	public Color2 getDefaultColor() {
		return base.getLine();
	}

	@Override
	public Stroke mediumStroke() {
		return Stroke.ofWidth(MEDIUM_WIDTH);
	}

	@Override
	public Color2 background() {
		return base.getBackground();
	}

	@Override
	public Color2 line() {
		return base.getLine();
	}

	@Override
	public Color2 lineDark() {
		return base.getLine().average(Color2.BLACK);
	}

	@Override
	public Color2 lineLight() {
		return base.getLine().average(Color2.WHITE);
	}

	@Override
	public Color2 accent() {
		return base.getAccent();
	}

	@Override
	public Color2 rail() {
		return base.getLine();
	}

	@Override
	public Color2 railDark() {
		return base.getLine().average(Color2.BLACK);
	}

	@Override
	public Length railWidth() {
		return Length.of(LINE_WIDTH);
	}

	@Override
	public Color2 text() {
		return base.getText();
	}

	@Override
	public Color2 textDim() {
		return base.getMuted();
	}

	@Override
	public Color2 textBright() {
		return base.getText().average(base.getAccent());
	}

	@Override
	public Length lineWidth() {
		return Length.of(LINE_WIDTH);
	}

	@Override
	public Color2 dim() {
		return base.getMuted();
	}

	@Override
	public Color2 shadow() {
		return base.getPanel();
	}

	@Override
	public Length labelWidth() {
		return Length.of(WIDE_WIDTH);
	}

	@Override
	public Length labelHeight() {
		return Length.of(FONT_SIZE);
	}

	@Override
	public Length labelStroke() {
		return Length.of(HAIR_WIDTH);
	}

	@Override
	public Length labelMargin() {
		return Length.of(DASH_WIDTH);
	}

	@Override
	public Color2 on() {
		return Color2.QUALITY_GOOD;
	}

	@Override
	public Color2 off() {
		return base.getMuted();
	}

	@Override
	public Color2 alert() {
		return Color2.QUALITY_EMERGENCY;
	}

	@Override
	public Color2 clear() {
		return Color2.QUALITY_GOOD;
	}

	@Override
	public Color2 flag() {
		return base.getAccent();
	}

	@Override
	public Color2 block() {
		return base.getLine();
	}

	@Override
	public Color2 track() {
		return base.getLine();
	}

	@Override
	public Color2 wagon() {
		return base.getMuted();
	}

	@Override
	public Color2 signal() {
		return base.getLine();
	}

	@Override
	public Color2 bridge() {
		return base.getPanel();
	}

	@Override
	public Color2 tunnel() {
		return base.getMuted();
	}

	@Override
	public Color2 ballast() {
		return base.getPanel();
	}

	@Override
	public Color2 water() {
		return Color2.QUALITY_COOL.average(base.getBackground());
	}

	@Override
	public Color2 sleeper() {
		return base.getMuted();
	}

	@Override
	public Color2 gravel() {
		return base.getPanel();
	}

	@Override
	public Color2 platform() {
		return base.getPanel();
	}

	@Override
	public Color2 stateA() {
		return Color2.QUALITY_GOOD;
	}

	@Override
	public Color2 stateB() {
		return Color2.QUALITY_WARNING;
	}

	@Override
	public Color2 stateC() {
		return Color2.QUALITY_EMERGENCY;
	}

	@Override
	public Color2 stateD() {
		return Color2.QUALITY_COOL;
	}

	@Override
	public String toString() {
		return look.toString();
	}
}
