package nl.gallafen.train.swing.board;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.DashStyle;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.LineCap;
import nl.gallafen.graphics.LineJoin;
import nl.gallafen.train.route.ColorScheme;
import nl.gallafen.train.swing.render.ItemTheme;

/**
 * Item theme that takes its colors, strokes and fonts from a color scheme of the board.
 */
public class SchemeTheme implements ItemTheme {

	private final ColorScheme scheme;

	protected SchemeTheme(ColorScheme scheme) {
		this.scheme = scheme;
	}

	private static Color toColor(Color2 color) {
		return new Color(color.getArgb(), true);
	}

	private static Stroke toStroke(nl.gallafen.graphics.Stroke stroke) {
		final float width = (float) stroke.getWidth();
		final int cap = stroke.getCap() == LineCap.ROUND ? BasicStroke.CAP_ROUND
				: stroke.getCap() == LineCap.SQUARE ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_BUTT;
		final int join = stroke.getJoin() == LineJoin.ROUND ? BasicStroke.JOIN_ROUND
				: stroke.getJoin() == LineJoin.BEVEL ? BasicStroke.JOIN_BEVEL : BasicStroke.JOIN_MITER;
		final float miterLimit = Math.max(1.0F, (float) stroke.getMiterLimit());
		if (stroke.getDashStyle() == DashStyle.DOTTED) {
			return new BasicStroke(width, cap, join, miterLimit, new float[] { width, 2 * width }, 0.0F);
		}
		if (stroke.getDashStyle() == DashStyle.DASHED) {
			return new BasicStroke(width, cap, join, miterLimit, new float[] { 3 * width, 3 * width }, 0.0F);
		}
		return new BasicStroke(width, cap, join, miterLimit);
	}

	private static Font toFont(Font2 font) {
		final int style = (font.isBold() ? Font.BOLD : 0) | (font.isItalic() ? Font.ITALIC : 0);
		return new Font(font.getFamily(), style, font.getSize());
	}

	@Override
	public Color getPrimaryColor() {
		return toColor(scheme.getLineColor());
	}

	@Override
	public Color getSecondaryColor() {
		return toColor(scheme.getMutedColor());
	}

	@Override
	public Stroke getNormalStroke() {
		return toStroke(scheme.getMediumStroke());
	}

	@Override
	public Stroke getThickStroke() {
		return toStroke(scheme.getThickStroke());
	}

	@Override
	public Stroke getThinStroke() {
		return toStroke(scheme.getThinStroke());
	}

	@Override
	public Stroke getBorderStroke() {
		return toStroke(scheme.getThinStroke());
	}

	@Override
	public Stroke getArrowStroke() {
		return toStroke(scheme.getSignalStroke());
	}

	@Override
	public Stroke getDashedStroke() {
		return toStroke(scheme.getDashedStroke());
	}

	@Override
	public Paint getFillPaint() {
		return toColor(scheme.getPanelColor());
	}

	@Override
	public Paint getBackgroundPaint() {
		return toColor(scheme.palette().getBackground());
	}

	/**
	 * The color of what is not in use, such as the legs of a turnout that are not set.
	 */
	@Override
	public Paint getForegroundPaint() {
		return toColor(scheme.getInactiveColor());
	}

	/**
	 * The line color halfway to the background.
	 */
	@Override
	public Paint getShadowPaint() {
		return toColor(scheme.derive(scheme.getLineColor()));
	}

	@Override
	public Paint getHoverPaint() {
		return toColor(scheme.getHighlightColor());
	}

	@Override
	public Paint getSelectedPaint() {
		return toColor(scheme.getSelectionColor());
	}

	@Override
	public Paint getErrorPaint() {
		return toColor(scheme.getErrorColor());
	}

	@Override
	public Paint getLinePaint() {
		return toColor(scheme.getLineColor());
	}

	@Override
	public Paint getHighlightPaint() {
		return toColor(scheme.getHighlightColor());
	}

	@Override
	public Paint getActivePaint() {
		return toColor(scheme.getActiveColor());
	}

	@Override
	public Paint getDisabledPaint() {
		return toColor(scheme.getDisabledColor());
	}

	@Override
	public Paint getLabelPaint() {
		return toColor(scheme.getTextColor());
	}

	@Override
	public Paint getAccentPaint() {
		return toColor(scheme.palette().getAccent());
	}

	/**
	 * The muted color halfway to the background.
	 */
	@Override
	public Paint getGridPaint() {
		return toColor(scheme.derive(scheme.getMutedColor()));
	}

	@Override
	public Paint getTextPaint() {
		return toColor(scheme.getTextColor());
	}

	@Override
	public Paint getOutlinePaint() {
		return toColor(scheme.getBorderColor());
	}

	@Override
	public Paint getWarningPaint() {
		return toColor(scheme.getWarningColor());
	}

	/**
	 * An unlit lamp takes the inactive color.
	 */
	@Override
	public Paint getLampOffPaint() {
		return toColor(scheme.getInactiveColor());
	}

	@Override
	public Paint getHeaderPaint() {
		return toColor(scheme.getPanelColor());
	}

	@Override
	public Paint getIconPaint() {
		return toColor(scheme.getLineColor());
	}

	@Override
	public Font getTitleFont() {
		return toFont(scheme.getTitleFont());
	}

	@Override
	public Font getLabelFont() {
		return toFont(scheme.getTextFont());
	}

	/**
	 * Whether the background is darker than middle gray.
	 */
	@Override
	public boolean isDark() {
		final Color background = toColor(scheme.palette().getBackground());
		return background.getRed() * 299 + background.getGreen() * 587 + background.getBlue() * 114 < 128000;
	}
}
