/*
 * Draws each row of a TableModelView as a line across its columns, with integer-labelled Y and X
 * axes, an optional grid and, for several rows, a legend. setSeries and onItemChanged both call
 * refresh, which runs computeRange to scan every value through valueMapper and store minValue and
 * maxValue, then repaints. paintContent turns that range and the component size into the plot
 * area, scales and ticks, and stores labelWidth and xScale. getToolTipText later reuses those two
 * fields to map the mouse position back to a column.
 */
package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import nl.gallafen.swing.ColorUtils;
import nl.gallafen.swing.RenderHintComponent;
import nl.gallafen.swing.format.EnumFormatterBase;
import nl.gallafen.train.swing.dispatch.ItemListener2;
import nl.gallafen.train.swing.listener.TableModelView;
import nl.gallafen.util.HtmlBuilder;

/**
 * Draws the series of a {@link TableModelView} as a line chart.
 */
public final class ChartPanel extends RenderHintComponent implements ItemListener2 {

    /**
     * Generated serial version unique identifier.
     */
    private static final long serialVersionUID = -4320595501033486750L;

    private static final Font axisFont = new Font("Arial", Font.PLAIN, 11);

    /**
     * Colour for row 0, in both light and dark plots; every other row gets one of the two green
     * colours.
     */
    private static final Color negativeColor = new Color(192, 0, 0);

    private static final Color seriesColorDark = new Color(0, 64, 0);

    private static final Color seriesColorLight = new Color(0, 160, 0);

    /**
     * Candidate axis steps, in ascending order; niceStep returns the smallest one that is at least
     * the wanted step, or 500 if none is.
     */
    private static final int[] stepValues = new int[] { 1, 2, 5, 10, 20, 50, 100, 200, 500 };




    private final Font font = axisFont;

    /**
     * The series being drawn, or null when the panel is not connected; this panel is registered as
     * its listener while it is set.
     */
    private TableModelView series;

    private boolean showGrid = true;

    /**
     * Width of the Y label column in pixels, set on each paint and read by indexAt, so tooltips
     * use the layout of the most recent paint.
     */
    private int labelWidth;

    private int plotTop;

    private int plotBottom;

    /**
     * Pixels per column step, set on each paint; indexAt divides by it, so tooltips depend on a
     * prior paint.
     */
    private float xScale;

    /**
     * Pixels per unit of converted value.
     */
    private float yScale;


    private String axisTitle = "Index";

    /**
     * Range of converted values, replaced by computeRange; 0 to 200 is only used before the first
     * refresh.
     */
    private float minValue = 0;

    private float maxValue = 200;

    private final EnumFormatterBase valueMapper;

    /**
     * Seed values for the range scan. A real minimum below the data (or a maximum above it) keeps
     * that bound in view even when every value is inside it.
     */
    private final float minLimit;

    private final float maxLimit;

    /**
     * Shapes reused for every line and rectangle drawn, so painting creates no new geometry
     * objects.
     */
    private final Line2D.Float line = new Line2D.Float();

    private final Rectangle2D.Float box = new Rectangle2D.Float();

    public ChartPanel(EnumFormatterBase valueMapper) {
        // The limits start inverted, at MAX_VALUE and -MAX_VALUE, so the first real value sets both
        // ends of the range. -MAX_VALUE is the most negative float.
        this(valueMapper, Float.MAX_VALUE, -Float.MAX_VALUE);
    }

    /**
     * @param _valueMapper
     *            maps between user and actual value.
     * @param _minLimit
     *            starting value for the minimum of the scale in the plot.
     * @param _maxLimit
     *            starting value for the maximum of the scale in the plot.
     */
    public ChartPanel(EnumFormatterBase _valueMapper, float _minLimit, float _maxLimit) {
        valueMapper = _valueMapper;
        minLimit = _minLimit;
        maxLimit = _maxLimit;
        // A non-null tooltip text registers the component with Swing's tooltip manager, which then
        // calls getToolTipText(MouseEvent) for the text at each mouse position.
        setToolTipText("");
    }

    public void setAxisTitle(String axisTitle) {
        this.axisTitle = axisTitle;
    }

    /**
     * Get series associated with this panel.
     *
     * @return underlying series.
     */
    public TableModelView getSeries() {
        return series;
    }

    /**
     * Set series to use for this panel, or by providing <code>null</code> as argument to disconnect this panel from
     * its previous series. This panel will take care of adding and removing listeners from a series holder, so there
     * is no need to do this separately.
     *
     * @param _series
     *            new value for this series of this panel.
     */
    public void setSeries(TableModelView _series) {
        // Nothing happens when the same series is set again, so the listener is never added twice
        // and no repaint is triggered.
        if (series != _series) {
            if (series != null) {
                series.removeListener(this);
            }
            series = _series;
            if (series != null) {
                series.addListener(this);
            }
            refresh();
        }
    }

    @Override
    public void onItemChanged(Object source, int index) {
        refresh();
    }

    /**
     * The range must be recomputed before repainting, since paintContent only reads minValue and
     * maxValue.
     */
    private void refresh() {
        computeRange();
        repaint();
    }

    /**
     * Scans all rows and columns, skipping null and NaN values, and widens the range from the seed
     * limits. With the default limits (MAX_VALUE and -MAX_VALUE) and values 3 and 7, the range
     * becomes 3 to 7.
     */
    private void computeRange() {
        float currMax = maxLimit;
        float currMin = minLimit;

        if (series != null) {
            final int columns = series.getColumnCount2();
            if (columns > 0) {
                final int rows = series.getRowCount2();
                for (int index = 0; index < rows; index++) {
                    for (int x = 0; x < columns; x++) {
                        final Number number = series.getValueAt2(x, index);
                        if (number != null) {
                            final float value = number.floatValue();
                            if (!Float.isNaN(value)) {
                                // Bounds are tracked on converted values, the same values the plot
                                // maps to pixels.
                                final float v = valueMapper.convert(value);
                                if (v > currMax) {
                                    currMax = v;
                                }
                                if (v < currMin) {
                                    currMin = v;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The bounds stay inverted only when no value was found (no series, no columns, or only
        // null and NaN), and then a range of 0 to 1 is used.
        if (currMax >= currMin) {
            minValue = currMin;
            maxValue = currMax;
        } else {
            minValue = 0;
            maxValue = 1;
        }
    }

    @Override
    public void paintContent(Graphics2D g, Rectangle bounds) {
        // Set text font.
        g.setFont(font);

        final int width = getWidth();
        final int height = getHeight();

        final FontMetrics metrics = g.getFontMetrics(font);

        // Rounds the range out to whole numbers so the tick labels are integers, at least 1 apart.
        final float pseudoMax = Math.max((float) Math.ceil(maxValue), (float) Math.floor(minValue) + 1);
        // Examples: a range of 0.4 to 0.6 gives 0 to 1; a range of 5 to 5 gives 5 to 6, because
        // the maximum is at least the floored minimum plus 1. This keeps the range from being
        // zero.
        final float pseudoMin = (float) Math.floor(minValue);

        // Compute plot area.
        final int fontHeight = metrics.getHeight();
        // The top margin holds one line of text plus 5 pixels. plotBottom leaves the same margin
        // below the plot for the X labels.
        final int top = fontHeight + 5;

        labelWidth = metrics.stringWidth("XXXX") + 5;
        plotTop = top;
        plotBottom = height - top;

        // A 10-pixel margin is left to the right of the plot.
        final int plotWidth = width - labelWidth - 10;
        final int plotHeight = plotBottom - plotTop;

        // A foreground that is not dark gets a dark plot area.
        final Color background = getBackground();
        // When the foreground is not dark, the plot is filled dark grey and the lighter green is
        // used for the series.
        final boolean darkready = !ColorUtils.isDark(getForeground());
        final Color plotColor = darkready ? Color.DARK_GRAY : Color.WHITE;
        final Color label = getForeground();
        final Color grid = Color.GRAY;
        final Color text = label;
        // Fill the plot background.
        g.setColor(plotColor);
        g.fillRect(labelWidth, plotTop, plotWidth, plotHeight);

        // First render Y-axis, then X-axis on top of it.
        yScale = plotHeight / (pseudoMax - pseudoMin);
        if (pseudoMax > pseudoMin) {
            final int minValue = (int) pseudoMin;
            final int deltaValue = (int) pseudoMax - minValue;
            // Roughly one numeric label per 20 pixels.
            final int labelStep = niceStep(20.0f * deltaValue / plotHeight);
            final int tickStep = Math.max(labelStep / 5, 1);
            final float labelX = labelWidth - 2 - 5;
            // Shifts the baseline so the label text is roughly centred on its tick.
            final float labelY = fontHeight / 2f - metrics.getDescent();
            g.setColor(label);
            // The start offset puts the first tick on a multiple of tickStep. For example, with
            // minValue -3 and tickStep 2, floorMod(3, 2) = 1, so the first tick is at value -2.
            for (int index = Math.floorMod(-minValue, tickStep); index <= deltaValue; index += tickStep) {
                final int currentValue = minValue + index;
                final float delta = index * yScale;
                final float currY = plotBottom - delta;
                // Values on a label step get a number, a 5-pixel tick and, above the bottom line,
                // a grid line; other values get only a 2-pixel tick.
                if ((currentValue % labelStep) == 0) {
                    if (index > 0) {
                        // Draw line for its position of Y-value..
                        if (showGrid) {
                            line.setLine(labelWidth, currY, width - 10, currY);
                            g.setColor(grid);
                            g.draw(line);
                        }
                    }

                    final String number = Integer.toString(currentValue);
                    g.setColor(text);
                    g.drawString(number, labelX - metrics.stringWidth(number), currY + labelY);

                    line.setLine(labelWidth, currY, labelWidth - 5, currY);
                    g.setColor(label);
                    g.draw(line);
                } else {
                    line.setLine(labelWidth, currY, labelWidth - 2, currY);
                    g.draw(line);
                }
            }
        }

        // Draw left-hand axis line.
        g.setColor(label);
        g.drawLine(labelWidth, plotTop, labelWidth, plotBottom);

        // Generate bottom-line
        g.drawLine(labelWidth, plotBottom, width - 10, plotBottom);
        // Plot the chart.
        if (series != null) {
            // Generate horizontal axis, from left 0 to number of item -1.
            final float maxIndex = series.getColumnCount2() - 0.5f;
            // The half-column offset keeps maxIndex positive even for a single column, so xScale
            // is finite whenever there is at least one column.
            if (maxIndex > 0.0f) {
                int previousX = 0;
                xScale = plotWidth / maxIndex;
                // Roughly one numeric label per 25 pixels.
                final int tickStep = niceStep(25.0f * maxIndex / plotWidth);
                // Here tickStep is the labelled step and labelStep is the spacing of the small
                // marks. Example: 40 columns over 500 pixels gives 25 × 39.5 / 500 ≈ 1.98, so
                // numbers appear every 2 columns and marks appear at every column.
                final int labelStep = Math.max(tickStep / 5, 1);
                final float labelY = plotBottom + top;
                g.setColor(label);
                // Since index stays below maxIndex (columns - 0.5), the last mark is at column
                // columns - 1.
                for (int index = 0; index < maxIndex; index += labelStep) {
                    final float currX = labelWidth + xScale * index;
                    if ((index % tickStep) == 0) {
                        if (index > 0) {
                            // Draw line for its position of X-value..
                            if (showGrid) {
                                line.setLine(currX, plotTop, currX, plotBottom);
                                g.setColor(grid);
                                g.draw(line);
                            }
                        }

                        final String number = Integer.toString(index);
                        g.setColor(text);
                        g.drawString(number, currX - metrics.stringWidth(number) / 2f, labelY);

                        line.setLine(currX, plotBottom, currX, plotBottom + 5);
                        g.setColor(label);
                        g.draw(line);
                    } else {
                        line.setLine(currX, plotBottom, currX, plotBottom + 2);
                        g.draw(line);
                    }
                }
                // Clip drawings to the plot area.
                g.setClip(labelWidth, plotTop, plotWidth, plotHeight);

                // Rows are drawn from last to first, so row 0 is painted on top of the others.
                final int depth = series.getRowCount2();
                for (int row = depth - 1; row >= 0; row--) {
                    g.setColor(seriesColor(row, darkready));
                    // NaN means no earlier point in this row yet, so the first valid value only
                    // sets the start of the first segment.
                    float previousV = Float.NaN;

                    for (int column = 0; column < maxIndex; column++) {
                        final Number number = series.getValueAt2(column, row);
                        if (number != null) {
                            final float value = number.floatValue();
                            if (!Float.isNaN(value)) {
                                // Null and NaN values leave previousV and previousX unchanged, so
                                // the next valid value is joined to the last valid one, bridging
                                // the missing columns.
                                if (!Float.isNaN(previousV)) {
                                    // Map both values to the plot scale.
                                    final float mappedValue = valueMapper.convert(value);
                                    final float mappedPrevious = valueMapper.convert(previousV);
                                    // Draw the segment.
                                    line.setLine(labelWidth + xScale * previousX, plotBottom - yScale * (mappedPrevious - pseudoMin),
                                            labelWidth + xScale * column, plotBottom - yScale * (mappedValue - pseudoMin));
                                    g.draw(line);

                                }
                                // The raw value is kept and converted again when the next segment
                                // is drawn.
                                previousV = value;
                                previousX = column;
                            }
                        }
                    }
                }

                // Draw legend, if needed, for all rows.
                if (depth > 1) {
                    // The background color of the label.
                    final Color legend = background;
                    // The legend is as wide as the widest title, which is taken from
                    // getColumnName2 for each row index.
                    int bandWidth = 0;
                    for (int row = 0; row < depth; row++) {
                        final String title = series.getColumnName2(row);
                        final int titleWidth = metrics.stringWidth(title);
                        if (titleWidth > bandWidth) {
                            bandWidth = titleWidth;
                        }
                    }
                    final int ascent = metrics.getAscent();
                    final float halfAscent = ascent * 0.5f;
                    // The legend box sits 10 pixels inside the top-left corner of the plot, and is
                    // as tall as one text line per row plus one ascent.
                    box.x = labelWidth + 10;
                    box.y = top + 10;
                    // Widest title plus room for the markers.
                    box.width = bandWidth + 10 + 2 * ascent;
                    box.height = fontHeight * depth + ascent;

                    g.setColor(legend);
                    g.fill(box);
                    g.setColor(label);
                    g.draw(box);

                    // Draw colored markers.
                    float titleX = box.x + 2 * ascent;
                    // Titles start two ascents right of the box edge, which leaves room for the
                    // square marker placed half an ascent in.
                    float titleY = box.y + halfAscent + metrics.getAscent();
                    // From here on, box is reused as the ascent-sized colour marker for each row.
                    box.x += halfAscent;
                    box.y += fontHeight * 0.5f;
                    box.width = ascent;
                    box.height = ascent;

                    // Marker and title move down one text line per row, in the same row order as
                    // the colours used for the lines.
                    for (int row = 0; row < depth; row++) {

                        final Color color = seriesColor(row, darkready);

                        final String title = series.getColumnName2(row);

                        g.setColor(color);
                        g.fill(box);

                        g.setColor(text);
                        g.drawString(title, titleX, titleY);

                        titleY += fontHeight;
                        box.y += fontHeight;
                    }
                }
            }
        }
    }

    /**
     * Row 0 is red; every other row is green, in the lighter shade on a dark plot.
     */
    private static Color seriesColor(int row, boolean darkready) {
        if (row == 0) {
            return negativeColor;
        } else {
            return darkready ? seriesColorLight : seriesColorDark;
        }
    }

    /**
     * Example: a scale of 3.2 steps through 1 and 2, stops at 5 and returns 5. A scale above 500
     * returns 500 once the table is exhausted.
     */
    private static int niceStep(float scale) {
        int index = 0;
        int bestStep = stepValues[index];
        while (index < stepValues.length && bestStep < scale) {
            bestStep = stepValues[index++];
        }
        return bestStep;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        if (series == null) {
            return null;
        } else {
            // A null result shows no tooltip: when there is no series, or when the mouse is left
            // of the plot or past the last column.
            final int x = indexAt(event.getX());
            if (x < 0 || x >= series.getColumnCount2()) {
                return null;
            } else {
                final HtmlBuilder format = HtmlBuilder.create();

                // The tooltip is the axis title and column index, followed by one line for each
                // row that has a value, with its name, formatted value and unit.
                format.appendObject(axisTitle);
                format.append(": ");
                format.appendObject(x);

                final int depth = series.getRowCount2();
                for (int row = 0; row < depth; row++) {
                    final Number number = series.getValueAt2(x, row);
                    if (number != null) {
                        format.appendLineBreak();
                        format.appendObject(series.getColumnName2(row));
                        format.append(": ");

                        valueMapper.appendValue(format, number.floatValue());
                        valueMapper.appendUnit(format);
                    }
                }

                return format.toString();
            }
        }
    }

    /**
     * Rounds to the nearest column using the last painted layout. For example, with labelWidth 40
     * and xScale 12.5, pixel 70 gives 30 / 12.5 = 2.4, which rounds to column 2.
     */
    private int indexAt(int px) {
        final int x = px - labelWidth;
        return x < 0 || series == null ? -1 : Math.round(x / xScale);
    }
}
