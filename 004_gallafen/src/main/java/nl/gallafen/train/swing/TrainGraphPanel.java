/*
 * Line chart component that plots every series of a ChartData against its item index, with a value
 * axis on the left and an index axis along the bottom. Data changes reported through ItemListener2
 * recompute the vertical range from all non-null, non-NaN values after converting them with the
 * value scale, then repaint. Painting lays out the plot area from font metrics, picks tick spacing
 * from a fixed table of step sizes, and stores plotLeft and xScale so the tooltip can map the
 * pointer back to an item index. Tooltips list the index and each series value with its unit.
 */
package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.swing.RenderHintComponent;
import nl.gallafen.train.swing.chart.ChartData;
import nl.gallafen.train.swing.dispatch.ItemListener2;
import nl.gallafen.train.swing.format.ConvertibleNumberFormatter;

public final class TrainGraphPanel extends RenderHintComponent implements ItemListener2 {

    private static final long serialVersionUID = -4320595501033486750L;
    private static final Font LABEL_FONT = new Font("Arial", Font.PLAIN, 11);
    private static final Color BACKGROUND_COLOR = Color.WHITE;
    private static final Color AXIS_COLOR = Color.BLACK;
    private static final Color GRID_COLOR = Color.GRAY;
    private static final Color LABEL_COLOR = new Color(0, 0, 128);
    /**
     * Candidate tick spacings in value or index units; roundUpToNiceStep picks from this table.
     */
    private static final int[] NICE_STEPS = new int[] { 1, 2, 5, 10, 20, 50, 100, 200, 500 };
    /**
     * Series colors cycle through this array by series number.
     */
    private static final Color[] SERIES_COLORS = { new Color(192, 0, 0), new Color(0, 64, 0) };
    
    private ChartData chartData;
    
    /**
     * Plot geometry saved by the last paint: left edge, top and bottom in pixels, and pixels per
     * unit on each axis. xToIndex reads plotLeft and xScale, so tooltips follow the most recent
     * layout.
     */
    private int plotLeft;
    private int plotTop;
    private int plotBottom;
    private float xScale;
    private float yScale;
    
    private final Font labelFont;
    private final Color backgroundColor;
    private final Color axisColor;
    private final Color gridColor;
    private final Color labelColor;
    private final Color[] seriesColors;
    
    /**
     * Set true in the constructor; when true, major ticks past the first also get a grid line
     * across the plot.
     */
    private boolean showGrid;
    private String indexLabel;
    private String valueLabel;
    /**
     * Converted value range used for the axis; it is 0..200 until computeRange first runs.
     */
    private float minValue;
    private float maxValue;
    
    /**
     * Converts raw values before range computation and drawing, and writes values and units into
     * tooltips.
     */
    private final ConvertibleNumberFormatter valueScale;
    /**
     * Seeds for computeRange's search; see there for how they bound the range.
     */
    private final float fallbackMax;
    private final float fallbackMin;
    /**
     * One shape object is reused for every tick, grid line and data segment.
     */
    private final Line2D.Float lineShape;

    public TrainGraphPanel(ConvertibleNumberFormatter orientationScale) {
        // With no explicit bounds given, the extremes of float are passed on as the fallback
        // range; -MAX_VALUE is the most negative float.
        this(orientationScale, Float.MAX_VALUE, -Float.MAX_VALUE);
    }

    /**
     * Copies the style constants into instance fields, sets default labels and a 0..200 range, and
     * sets an empty tooltip so Swing queries getToolTipText for each mouse position.
     */
    public TrainGraphPanel(ConvertibleNumberFormatter orientationScale, float fallbackMax, float fallbackMin) {
        labelFont = LABEL_FONT;
        backgroundColor = BACKGROUND_COLOR;
        axisColor = AXIS_COLOR;
        gridColor = GRID_COLOR;
        labelColor = LABEL_COLOR;
        seriesColors = SERIES_COLORS;
        showGrid=true;
        indexLabel="Index";
        valueLabel="Value";
        minValue=0;
        maxValue=200;
        lineShape = new Line2D.Float();
        valueScale = orientationScale;
        this.fallbackMax = fallbackMax;
        this.fallbackMin = fallbackMin;
        setToolTipText("");
    }
    
    /**
     * Captions shown in bold in the tooltip, before the index and before each value.
     */
    public void setLabels(String indexLabel, String valueLabel) {
        this.indexLabel = indexLabel;
        this.valueLabel = valueLabel;
    }
    
    public ChartData getChartData() {
        return chartData;
    }
    
    /**
     * Moves this panel's listener from the old data to the new one, then recomputes the range and
     * repaints. Setting the same object again does nothing; null leaves no data, so the range
     * comes from the fallbacks alone, which is 0..1 with the default bounds.
     */
    public void setChartData(ChartData chartData) {
        if (this.chartData != chartData) {
            if (this.chartData != null)
                this.chartData.removeListener(this);
            this.chartData = chartData;
            if (chartData != null)
                chartData.addListener(this);
            refreshChart();
        }        
    }

    /**
     * Any change, whatever its property, triggers a full range recompute and repaint.
     */
    @Override
    public void onItemChanged(Object source, int property) {
        refreshChart();
    }

    private void refreshChart() {
        computeRange();
        repaint();
    }
    
    /**
     * Despite their names, minimum gathers the largest converted value, starting from fallbackMin,
     * and maximum gathers the smallest, starting from fallbackMax.
     */
    private void computeRange() {
        float minimum = fallbackMin;
        float maximum = fallbackMax;
        if (chartData != null) {
            int count = chartData.getItemCount();
            // With no items the loops are skipped and the fallbacks alone decide the range.
            if (count > 0) {
                int series = chartData.getSeriesCount();
                for (int s = 0; s < series; ++s) {
                    for (int i = 0; i < count; ++i) {
                        Number number = chartData.getValue(i, s);
                        if (number != null) {
                            float value = number.floatValue();
                            if (!Float.isNaN(value)) {
                                // The range is taken on converted values, the same conversion used
                                // when plotting.
                                float scaled = valueScale.convertForward(value);
                                if (scaled > minimum)
                                    minimum = scaled;
                                if (scaled < maximum)
                                    maximum = scaled;
                            }
                        }
                    }
                }
            }
        }
        // Once values have crossed the seeds, the range spans the smallest to the largest value;
        // for example, 3, 9 and 5 with default bounds give 3..9. A fallbackMin of 50 would keep
        // the top at 50 or more. With no usable value the default seeds stay uncrossed and the
        // range becomes 0..1.
        if (minimum >= maximum) {
            minValue = maximum;
            maxValue = minimum;
        } else {
            minValue = 0;
            maxValue = 1;
        }
    }

    /**
     * Draws the background, value ticks and grid, both axes, index ticks, then the series lines,
     * using the minValue and maxValue set by computeRange.
     */
    @Override
    public void paintContent(Graphics2D g, Rectangle area) {
        g.setFont(labelFont);
        int width = getWidth();
        int height = getHeight();
        FontMetrics fontMetrics = g.getFontMetrics(labelFont);
        // The axis bounds are rounded outward to whole numbers, for example 3.4..97.2 becomes
        // 3..98, so that ticks fall on integers, at least 1 apart.
        float maximum = Math.max((float) Math.ceil(maxValue), (float) Math.floor(minValue) + 1);
        float minimum = (float) Math.floor(minValue);
        // Text band of one line plus 5 pixels, reserved above the plot and below it for the index
        // labels.
        int textHeight = fontMetrics.getHeight() + 5;
        // The left margin fits four "X" characters plus 5 pixels for the value labels; 10 pixels
        // stay free at the right edge.
        plotLeft = fontMetrics.stringWidth("XXXX") + 5;
        plotTop = textHeight;
        plotBottom = height - textHeight;
        int chartWidth = width - plotLeft - 10;
        int chartHeight = plotBottom - plotTop;
        g.setColor(backgroundColor);
        g.fillRect(plotLeft, plotTop, chartWidth, chartHeight);
        // Pixels per value unit; for example, a 400-pixel plot over 3..98 gives about 4.21.
        yScale = (float) chartHeight / (maximum - minimum);
        if (maximum > minimum) {
            int start = (int) minimum;
            int range = (int) maximum - start;
            // At least 20 pixels per major step: with range 95 and height 400, 20*95/400 = 4.75
            // rounds up to 5, and minor ticks then fall every 1 unit (5/5).
            int majorStep = roundUpToNiceStep(20.0f * range / chartHeight);
            int minorStep = Math.max(majorStep / 5, 1);
            // Value labels end 7 pixels left of the axis, clear of the 5-pixel major tick;
            // centerAdjustment shifts the baseline so the text is centered on its tick.
            float labelRight = plotLeft - 2 - 5;
            float centerAdjustment = fontMetrics.getHeight() / 2.0f - fontMetrics.getDescent();
            g.setColor(axisColor);
            // Starts at the first multiple of minorStep at or above start, with i counting units
            // above the bottom; for example, start 3 with minorStep 2 gives i = 1 and value 4.
            for (int i = Math.floorMod(-start, minorStep); i <= range; i += minorStep) {
                int labelValue = start + i;
                float labelY = plotBottom - yScale * i;
                // Multiples of majorStep get a label and a 5-pixel tick, plus a grid line except
                // at i = 0, where it would lie on the index axis; other positions get a 2-pixel
                // tick.
                if (labelValue % majorStep == 0) {
                    if (i > 0 && showGrid) {
                        lineShape.setLine(plotLeft, labelY, width - 10, labelY);
                        g.setColor(gridColor);
                        g.draw(lineShape);
                    }
                    String labelText = Integer.toString(labelValue);
                    g.setColor(labelColor);
                    g.drawString(labelText, labelRight - fontMetrics.stringWidth(labelText), labelY + centerAdjustment);
                    lineShape.setLine(plotLeft, labelY, plotLeft - 5, labelY);
                    g.setColor(axisColor);
                    g.draw(lineShape);
                } else {
                    lineShape.setLine(plotLeft, labelY, plotLeft - 2, labelY);
                    g.draw(lineShape);
                }
            }
        }
        g.setColor(axisColor);
        g.drawLine(plotLeft, plotTop, plotLeft, plotBottom);
        g.drawLine(plotLeft, plotBottom, width - 10, plotBottom);
        if (chartData != null) {
            // Items sit at integer x positions from 0, and right is the last index plus half a
            // step; for example, 11 items give 10.5, spread across the plot width. At least one
            // item is needed for right to be positive.
            float right = chartData.getItemCount() - 0.5f;
            if (right > 0) {
                int previous = 0;
                xScale = (float) chartWidth / right;
                // At least 25 pixels per major index label, chosen through the same step table as
                // on the value axis.
                int majorStep = roundUpToNiceStep(25 * right / chartWidth);
                int minorStep = Math.max(majorStep / 5, 1);
                float labelY = plotBottom + textHeight;
                g.setColor(axisColor);
                for (int labelValue = 0; labelValue < right; labelValue += minorStep) {
                    float labelX = plotLeft + xScale * labelValue;
                    if (labelValue % majorStep == 0) {
                        if (labelValue > 0 && showGrid) {
                            lineShape.setLine(labelX, plotTop, labelX, plotBottom);
                            g.setColor(gridColor);
                            g.draw(lineShape);
                        }
                        String labelText = Integer.toString(labelValue);
                        g.setColor(labelColor);
                        g.drawString(labelText, labelX - fontMetrics.stringWidth(labelText) / 2.0f, labelY);
                        lineShape.setLine(labelX, plotBottom, labelX, plotBottom + 5);
                        g.setColor(axisColor);
                        g.draw(lineShape);
                    } else {
                        lineShape.setLine(labelX, plotBottom, labelX, plotBottom + 2);
                        g.draw(lineShape);
                    }
                }
                g.setClip(plotLeft, plotTop, chartWidth, chartHeight);
                // Series are drawn from last to first, so series 0 ends up on top where lines
                // overlap.
                for (int series = chartData.getSeriesCount() - 1; series >= 0; --series) {
                    g.setColor(getSeriesColor(series));
                    // Each segment joins a valid value to the previous valid one in the same
                    // series, so null or NaN items are bridged rather than breaking the line; a
                    // series with only one valid value draws nothing.
                    float previousValue = Float.NaN;
                    for (int index = 0; index < right; index++) {
                        Number number = chartData.getValue(index, series);
                        if (number != null) {
                            float value = number.floatValue();
                            if (!Float.isNaN(value)) {
                                if (!Float.isNaN(previousValue)) {
                                    float scaled = valueScale.convertForward(value);
                                    float previousScaled = valueScale.convertForward(previousValue);
                                    // Heights are measured from the rounded-down minimum used for
                                    // the axis, so points line up with the ticks.
                                    lineShape.setLine(plotLeft + xScale * previous, plotBottom - yScale * (previousScaled - minimum),
                                            plotLeft + xScale * index, plotBottom - yScale * (scaled - minimum));
                                    g.draw(lineShape);
                                }
                                previousValue = value;
                                previous = index;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the first NICE_STEPS entry not below the argument; for example, 4.75 gives 5 and 0.3
     * gives 1. Anything above 500 still gets 500.
     */
    private int roundUpToNiceStep(float minimum) {
        int i = 0;
        int value = NICE_STEPS[i];
        while (i < NICE_STEPS.length && value < minimum)
            value = NICE_STEPS[i++];
        return value;
    }
    
    /**
     * With two colors, series 2 reuses the color of series 0.
     */
    public Color getSeriesColor(int series) {
        int index = series % seriesColors.length;
        return seriesColors[index];
    }

    /**
     * Maps the pointer x to the nearest item index and, when that index is inside the data, builds
     * HTML with the index and one line per series that has a non-null value; otherwise it returns
     * null.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        if (chartData != null) {
            int index = xToIndex(event.getX());
            if (index >= 0 && index < chartData.getItemCount()) {
                HtmlBuilder out = HtmlBuilder.create();
                out.appendBold(indexLabel);
                out.appendText(": ");
                out.appendInt(index);
                // Each non-null value is formatted by the value scale and followed by its unit.
                int series = chartData.getSeriesCount();
                for (int i = 0; i < series; ++i) {
                    Number number = chartData.getValue(index, i);
                    if (number != null) {
                        out.appendLineBreak();
                        out.appendBold(valueLabel);
                        out.appendText(": ");
                        valueScale.appendValue(out, number.floatValue());
                        valueScale.appendUnit(out);
                    }
                }
                return out.toString();
            }
        }
        return null;
    }
    
    /**
     * Inverts the paint mapping by rounding (x - plotLeft) / xScale; for example, plotLeft 40,
     * xScale 20 and x 75 give 1.75, which rounds to index 2. Points left of the axis give -1.
     */
    private int xToIndex(int x) {
        x -= plotLeft;
        if (x >= 0 && chartData != null)
            return Math.round(x / xScale);
        else
            return -1;
    }
}
