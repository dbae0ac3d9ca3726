package nl.gallafen.train.item.scheme;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.FontStyle;
import nl.gallafen.graphics.Palette;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.ChangeKind;
import nl.gallafen.train.model.PowerState;
import nl.gallafen.train.route.ColorScheme;

/**
 * Color scheme whose colors follow from the base colors of a palette; the state colors (red,
 * green, amber) and the fonts and strokes are the same in every scheme.
 */
public class PaletteScheme implements ColorScheme {
	private static final Font2 TITLE_FONT = Font2.of("SansSerif", 14, FontStyle.BOLD);
	private static final Font2 TEXT_FONT = Font2.of("SansSerif", 12);
	private static final Font2 SMALL_FONT = Font2.of("SansSerif", 10);

	private static final Stroke THIN_STROKE = Stroke.ofWidth(1);
	private static final Stroke MEDIUM_STROKE = Stroke.ofWidth(2);
	private static final Stroke THICK_STROKE = Stroke.ofWidth(4);
	private static final Stroke DASHED_STROKE = Stroke.ofDashed(1);
	private static final Stroke SIGNAL_STROKE = Stroke.ofWidth(2);
	private static final Stroke SIGNAL_ALT_STROKE = Stroke.ofDotted(2);

	private final Palette palette;

	protected PaletteScheme(Palette palette) {
		super();
		this.palette = palette;
	}

	@Override
	public Palette palette() {
		return palette;
	}

	@Override
	public Font2 getTitleFont() {
		return TITLE_FONT;
	}

	@Override
	public Font2 getTextFont() {
		return TEXT_FONT;
	}

	@Override
	public Font2 getSmallFont() {
		return SMALL_FONT;
	}

	@Override
	public Color2 getBorderColor() {
		return palette.getLine();
	}

	@Override
	public Color2 getLineColor() {
		return palette.getLine();
	}

	@Override
	public Color2 getSelectionColor() {
		return palette.getAccent();
	}

	@Override
	public Color2 getOkColor() {
		return Color2.QUALITY_GOOD;
	}

	@Override
	public Color2 getWarnColor() {
		return Color2.QUALITY_WARNING;
	}

	/**
	 * A weaker variant of the color: halfway to the background.
	 */
	@Override
	public Color2 derive(Color2 color) {
		return color.average(palette.getBackground());
	}

	@Override
	public Color2 getPanelColor() {
		return palette.getPanel();
	}

	@Override
	public Color2 getDisabledColor() {
		return palette.getMuted();
	}

	@Override
	public Stroke getThinStroke() {
		return THIN_STROKE;
	}

	@Override
	public Color2 getInactiveColor() {
		return palette.getMuted();
	}

	@Override
	public Color2 getRouteColor() {
		return derive(palette.getAccent());
	}

	@Override
	public Color2 getRouteActiveColor() {
		return palette.getAccent();
	}

	@Override
	public Stroke getThickStroke() {
		return THICK_STROKE;
	}

	@Override
	public Color2 getRouteBorderColor() {
		return palette.getLine();
	}

	@Override
	public Color2 getRouteTextColor() {
		return palette.getText();
	}

	@Override
	public Stroke getMediumStroke() {
		return MEDIUM_STROKE;
	}

	@Override
	public Stroke getDashedStroke() {
		return DASHED_STROKE;
	}

	@Override
	public Stroke getSignalStroke() {
		return SIGNAL_STROKE;
	}

	@Override
	public Stroke getSignalAltStroke() {
		return SIGNAL_ALT_STROKE;
	}

	@Override
	public Color2 getTrackColor() {
		return palette.getLine();
	}

	@Override
	public Color2 getTrackActiveColor() {
		return getActiveColor();
	}

	@Override
	public Color2 getTrackReservedColor() {
		return Color2.QUALITY_WARNING;
	}

	@Override
	public Color2 getTrackFreeColor() {
		return palette.getLine();
	}

	@Override
	public Color2 getSwitchColor() {
		return palette.getLine();
	}

	@Override
	public Color2 getSwitchActiveColor() {
		return getActiveColor();
	}

	@Override
	public Color2 getSignalRed() {
		return Color2.RED;
	}

	@Override
	public Color2 getSignalYellow() {
		return Color2.YELLOW;
	}

	@Override
	public Color2 getActiveColor() {
		return Color2.QUALITY_GOOD;
	}

	@Override
	public Color2 getChangeColor(ChangeKind type) {
		// Changes reported by the decoder itself stand out from those the program made.
		return type == ChangeKind.RAILCOM ? Color2.QUALITY_COOL : palette.getText();
	}

	/**
	 * Green for true, red for false, muted for no state (null).
	 */
	@Override
	public Color2 getStateColor(Boolean state) {
		if (state == null) {
			return palette.getMuted();
		}
		return state ? Color2.QUALITY_GOOD : Color2.RED;
	}

	@Override
	public Color2 getTextColor() {
		return palette.getText();
	}

	@Override
	public Color2 getSecondaryTextColor() {
		return palette.getMuted();
	}

	@Override
	public Color2 getHighlightColor() {
		return palette.getAccent();
	}

	@Override
	public Color2 getMutedColor() {
		return palette.getMuted();
	}

	@Override
	public Color2 getOccupiedColor() {
		return Color2.RED;
	}

	@Override
	public Color2 getFeedbackColor() {
		return Color2.AMBER;
	}

	@Override
	public Color2 getWarningColor() {
		return Color2.QUALITY_WARNING;
	}

	@Override
	public Color2 getErrorColor() {
		return Color2.QUALITY_EMERGENCY;
	}

	@Override
	public Color2 getPowerColor(PowerState ps) {
		switch (ps) {
		case ON:
			return Color2.QUALITY_GOOD;
		case OFF:
			return palette.getLine();
		case ALARM:
			return Color2.QUALITY_EMERGENCY;
		default:
			return palette.getMuted();
		}
	}

	@Override
	public Color2 getBlockColor() {
		return palette.getPanel();
	}

	@Override
	public Color2 getBlockBorderColor() {
		return palette.getLine();
	}

	@Override
	public Color2 getBlockTextColor() {
		return palette.getText();
	}

	@Override
	public Color2 getBlockHighlightColor() {
		return palette.getAccent();
	}
}
