package nl.gallafen.train.swing.board;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

import nl.gallafen.train.swing.render.ItemTheme;

/**
 * Item theme that draws with the strokes and fonts of another theme, but paints every line, fill
 * and text in that theme's disabled paint; the background stays as it is.
 */
public class StyleWrapper implements ItemTheme {

	private final ItemTheme theme;

	protected StyleWrapper(ItemTheme theme) {
		this.theme = theme;
	}

	/**
	 * The disabled look of the given theme.
	 */
	public static ItemTheme wrap(ItemTheme theme) {
		return new StyleWrapper(theme);
	}

	private Color disabledColor(Color color) {
		final Paint paint = theme.getDisabledPaint();
		return (paint instanceof Color) ? (Color) paint : color;
	}

	@Override
	public Color getPrimaryColor() {
		return disabledColor(theme.getPrimaryColor());
	}

	@Override
	public Color getSecondaryColor() {
		return disabledColor(theme.getSecondaryColor());
	}

	@Override
	public Stroke getNormalStroke() {
		return theme.getNormalStroke();
	}

	@Override
	public Stroke getThickStroke() {
		return theme.getThickStroke();
	}

	@Override
	public Stroke getThinStroke() {
		return theme.getThinStroke();
	}

	@Override
	public Stroke getBorderStroke() {
		return theme.getBorderStroke();
	}

	@Override
	public Stroke getArrowStroke() {
		return theme.getArrowStroke();
	}

	@Override
	public Stroke getDashedStroke() {
		return theme.getDashedStroke();
	}

	@Override
	public Paint getFillPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getBackgroundPaint() {
		return theme.getBackgroundPaint();
	}

	@Override
	public Paint getForegroundPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getShadowPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getHoverPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getSelectedPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getErrorPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getLinePaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getHighlightPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getActivePaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getDisabledPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getLabelPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getAccentPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getGridPaint() {
		return theme.getGridPaint();
	}

	@Override
	public Paint getTextPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getOutlinePaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getWarningPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getLampOffPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getHeaderPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Paint getIconPaint() {
		return theme.getDisabledPaint();
	}

	@Override
	public Font getTitleFont() {
		return theme.getTitleFont();
	}

	@Override
	public Font getLabelFont() {
		return theme.getLabelFont();
	}

	@Override
	public boolean isDark() {
		return theme.isDark();
	}
}
