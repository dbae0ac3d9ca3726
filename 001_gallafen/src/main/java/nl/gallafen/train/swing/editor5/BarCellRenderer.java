/*
 * Paints one table cell per device. For each channel of the device it draws a line with the
 * channel label at the left, a row of small segments filled up to the current value, and the
 * formatted value with its unit at the right. render only stores the cell value and returns this
 * component, so paintContent works on whatever DeviceItem the last render call left. Widths and
 * line height come in through the setters, and channel colors are converted through a ColorMap
 * that clearCache empties.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Formatter;

import javax.swing.JComponent;

import nl.gallafen.swing.ColorMap;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.swing.render.PaintableRenderer;
import nl.gallafen.train.device.Channel;
import nl.gallafen.train.channel.ChannelValue;
import nl.gallafen.train.core.device.DeviceItem;
import nl.gallafen.util.ImmutableList;

/**
 * Renderer that paints the channel values of a device as bars.
 */
class BarCellRenderer extends PaintableRenderer implements Renderer {

	/**
	 * Fill for the segments above the current value, so the unfilled rest of the bar stays visible
	 * on the black backdrop.
	 */
	private static final Color DIM_COLOR = new Color(0x60, 0x60, 0x60);

	private static final long serialVersionUID = 8594406535410296882L;
	private int itemHeight = 16;
	private int barWidth = 120;
	private int valueWidth = 50;
	private final Rectangle cell = new Rectangle();
	private final ColorMap colorMap = new ColorMap();

	private DeviceItem item;

	public void clearCache() {
		colorMap.clear();
	}

	public void setItemHeight(int height) {
		itemHeight = height;
	}

	public void setBarWidth(int width) {
		barWidth = width;
	}

	public void setValueWidth(int width) {
		valueWidth = width;
	}

	@Override
	public Class getValueClass() {
		return DeviceItem.class;
	}

	@Override
	public JComponent render(Object value, RenderContext state, RenderStyle context) {
		if (value instanceof DeviceItem) {
			item = (DeviceItem) value;
		} else {
			item = null;
		}
		return this;
	}

	@Override
	protected void paintContent(Graphics2D g, Rectangle contentRect) {
		if (item == null) {
			return;
		}
		g.setColor(getBackground());
		g.fill(contentRect);

		ImmutableList channels = item.getInfo().getChildren();

		if (channels.isEmpty()) {
			return;
		}

		final Color foreground = getForeground();
		final FontMetrics metrics = g.getFontMetrics();
		final int textHeight = metrics.getHeight();
		// Top offset of the first text line is 4 pixels plus half the room left over in a line;
		// with itemHeight 20 and a text height of 16 it is 6.
		final int innerHeight = 4 + (itemHeight - textHeight) / 2;
		final int rightMargin = getWidth() - barWidth - valueWidth - 24;
		final Rectangle rect = new Rectangle(12 + barWidth, innerHeight, rightMargin, textHeight);
		StringBuilder buf = new StringBuilder();
		g.setColor(Color.BLACK);
		g.fillRoundRect(rect.x - 4, 0, rect.width + 8, getHeight(), 8, 8);

		// The Formatter writes into buf, so buf is emptied before each channel and the unit is
		// appended after the number.
		try (Formatter format = new Formatter(buf)) {
			for (Channel channel : (Iterable<Channel>) channels) {
				ChannelValue value = item.getChannelValue(channel);
				if (value != null) {
					int y = rect.y + metrics.getAscent();
					float raw = value.getValue();
					float valueText = channel.toDisplayValue(raw);
					// Counts the integer digits of the display value, and the clamp to 0..3
					// decimals keeps about three significant figures. For example, 12.5 gives 2
					// digits and 1 decimal, 0.5 gives 0 digits and 3 decimals, and 1234 gives 4
					// digits and 0 decimals.
					int decimals = (short) Math.floor(Math.log10(valueText) + 1);
					int fixedValue = Math.max(3 - decimals, 0);
					fixedValue = Math.min(fixedValue, 3);
					buf.setLength(0);
					format.format("%.{d}f".replace("{d}", String.valueOf(fixedValue)), valueText);
					buf.append(' ').append(channel.getUnit());

					final String valueLabel = buf.toString();
					int valueWidth = metrics.stringWidth(valueLabel);
					g.setColor(foreground);
					g.drawString(channel.getLabel(), 4, y);
					paintBars(g, rect, channel, raw);
					g.setColor(foreground);
					g.drawString(valueLabel, getWidth() - 4 - valueWidth, y);
				}
				// Advances even for channels without a value, so each channel keeps its own line.
				rect.y += itemHeight;
			}
		}
	}

	private void paintBars(Graphics2D g, Rectangle rect, Channel channel, float value) {
		// Each segment is 3 pixels wide with a 1 pixel gap, so the bar area holds width/4
		// segments.
		int segments = rect.width / 4;
		int colorCount = channel.getThresholdCount();
		float max = channel.getMaximum();
		float min = channel.getMinimum();
		float end = max - min;

		cell.setBounds(rect.x + 0, rect.y, 3, rect.height);

		int colorIndex = 0;
		g.setColor(colorAt(channel, colorIndex));
		for (int s = 0; s < segments; s++) {
			if (colorIndex < colorCount) {
				// Channel value this segment stands for, spread evenly from minimum to maximum.
				// With min 0, max 10 and a 100 pixel bar (25 segments), segment 13 stands for 5.2
				// and is the first dimmed one for a value of 5.
				float current = (end * s / segments) + min;
				if (current >= value) {
					// Setting colorIndex to colorCount stops all further threshold checks, so
					// every later segment stays dim.
					colorIndex = colorCount;
					g.setColor(DIM_COLOR);
				} else if (current >= channel.getThreshold(colorIndex)) {
					int nextIndex = colorIndex + 1;
					g.setColor(colorAt(channel, nextIndex));
					colorIndex = nextIndex;
				}
			}
			g.fill(cell);
			cell.x += 4;
		}
	}

	private Color colorAt(Channel channel, int index) {
		if (index >= channel.getColorCount()) {
			return Color.GRAY;
		} else {
			return colorMap.toColor(channel.getColor(index));
		}
	}
}
