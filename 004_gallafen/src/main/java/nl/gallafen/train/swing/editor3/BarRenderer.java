/*
 * Draws a device's measurement channels in one table cell as stacked strips, with the channel name
 * on the left, a bar of ticks in the middle and the value with its unit on the right.
 * createComponent stores the cell value as the row and returns this one shared component, which
 * the table then paints, so paintContent draws the entry most recently passed in. Sizes are set
 * from outside before painting, and bar colors come from colorMap keyed by the channel's devices.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Formatter;
import java.util.Iterator;

import javax.swing.JComponent;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.swing.ColorCache;
import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.label2.OpaqueComponent;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.devices.ChannelValue;
import nl.gallafen.train.devices.MeasurementChannel;

class BarRenderer extends OpaqueComponent implements CellRenderer
{
  private static final long serialVersionUID = 8594406535410296882L;
  private final static Color gridColor = new Color(224, 224, 224);
  private final static Color defaultColor = Color.GRAY;
  private int barHeight = 16;
  private int labelWidth = 120;
  private int valueWidth = 50;
  private final Rectangle barRect = new Rectangle();
  private final ColorCache colorMap = new ColorCache();
  /**
   * Null for cell values that are not a DeviceEntry, in which case paintContent draws nothing.
   */
  private DeviceEntry row;

  public void clearColors()
  {
    colorMap.clearColors();
  }

  public void setBarHeight(int barHeight)
  {
    this.barHeight = barHeight;
  }
  
  public void setLabelWidth(int width)
  {
    labelWidth = width;
  }
  
  public void setValueWidth(int width)
  {
    valueWidth = width;
  }
  
  @Override
  public Dimension getPreferredSize()
  {
    return super.getPreferredSize();
  }

  @Override
  public Class getType()
  {
    return DeviceEntry.class;
  }

  public JComponent createComponent(Object value, RenderContext context, StyleTarget target)
  {
    if (value instanceof DeviceEntry)
    {
      row = (DeviceEntry) value;
    }
    else
    {
      row = null;
    }
    return this;
  }

  @Override
  protected void paintContent(Graphics2D gc, Rectangle bounds)
  {
    if (row == null)
    {
      return;
    }
    gc.setColor(getBackground());
    gc.fill(bounds);
    gc.setColor(getForeground());
    Color saveColor = gc.getColor();
    FontMetrics metrics = gc.getFontMetrics();
    int textHeight = metrics.getHeight();
    ImmutableList channels = row.getDevice().getItems();
    // Centres text in a barHeight strip below a 4-pixel margin; updateColumns makes each row 8
    // pixels taller than its strips.
    int top = 4 + (barHeight - textHeight) / 2;
    int rubberGap = 8;
    int right = getWidth();
    // E.g. width 400, labelWidth 88 and valueWidth 58 leave a 238-pixel bar starting at x 96.
    int graphWidth = right - labelWidth - valueWidth
        - (rubberGap * 2);
    Rectangle textRect = new Rectangle(8 + labelWidth, top, graphWidth, textHeight);
    Iterator iterator = channels.iterator();
    StringBuilder valueBuilder = new StringBuilder();
    Formatter formatter = new Formatter(valueBuilder);
    while (iterator.hasNext())
    {
      MeasurementChannel channel = (MeasurementChannel) iterator.next();
      ChannelValue value = row.getMeasurement(channel);
      if (value != null)
      {        
        int baseLine = textRect.y + metrics.getAscent();
        float rawValue = value.getValue();
        float newValue = channel.interpolate(rawValue);
        // up to three decimals, fewer for larger values
        int digits = (short)Math.floor(Math.log10(newValue) + 1);
        digits = 3 - digits;
        // E.g. 12.5 gives floor(1.097 + 1) = 2 digits, so 1 decimal; 0.5 gives 3 decimals; 1234
        // gives -1, clamped to 0.
        digits = Math.min(Math.max(digits, 0), 3);

        valueBuilder.setLength(0);
        formatter.format("%." + digits + "f", newValue);
        valueBuilder.append(' ');
        valueBuilder.append(channel.getUnit());
        String valueText = valueBuilder.toString();
        int valueWidth = metrics.stringWidth(valueText);
        gc.setColor(saveColor);
        gc.drawString(channel.getName(), rubberGap, baseLine);
        drawTicks(gc, textRect, channel, rawValue);
        // drawTicks leaves a segment or grid color set, so the text color is restored.
        gc.setColor(saveColor);
        gc.drawString(valueText, right - rubberGap - valueWidth, baseLine);
      }
      // Advances even without a measurement, so each channel keeps its own strip.
      textRect.y += barHeight;
    }
    formatter.close();
  }

  /**
   * Fills the strip grey, then per point fills from the previous end up to min(point, rawValue),
   * stopping at the segment that reaches rawValue; e.g. range 0-100 over 200 pixels, points 50 and
   * 100, rawValue 70 give segments of 100 and 40 pixels.
   */
  private void drawBar(Graphics2D gc, Rectangle rect, MeasurementChannel channel, float rawValue)
  {
    gc.setColor(gridColor);
    gc.fill(rect);
    int count = channel.pointCount();
    float maxValue = channel.lastPoint();
    float min = channel.getRangeStart();
    float diff = maxValue - min;
    barRect.setBounds(rect.x, rect.y, 1, rect.height);
    for (int index = 0; index < count; index++)
    {
      Color color = getSegmentColor(channel, index);
      float value = Math.min(channel.pointAt(index), rawValue);
      int x = rect.x + Math.round(rect.width * (value - min) / diff);
      barRect.width = x - barRect.x;
      gc.setColor(color);
      gc.fill(barRect);
      if (value >= rawValue)
      {
        break;
      }
      else
      {
        barRect.x = x;
      }
    }
    gc.setColor(Color.BLACK);
    gc.draw(rect);
  }
  
  /**
   * Draws width/4 ticks, 3 pixels wide every 4 pixels, tick i standing for min + i·(last −
   * min)/ticks; the color moves to the next segment once a tick reaches the current point, and to
   * grid for good at rawValue. E.g. range 0-100, 25 ticks, points 50 and 100, rawValue 70: ticks
   * 0-12 get segment 0, 13-17 segment 1, 18-24 grid.
   */
  private void drawTicks(Graphics2D gc, Rectangle rect, MeasurementChannel channel, float rawValue)
  {
    int ticks = rect.width / 4;
    int count = channel.pointCount();
    float maxValue = channel.lastPoint();
    float min = channel.getRangeStart();
    float diff = maxValue - min;
    barRect.setBounds(rect.x + 0, rect.y, 3, rect.height);
    int offset = 0;
    Color barColor = getSegmentColor(channel, offset);
    gc.setColor(barColor);
    for (int i = 0; i < ticks; i++)
    {
      float segmentValue = (float)i * diff / ticks + min; 
      if (offset < count)
      {
        if (segmentValue >= rawValue)
        {
          gc.setColor(gridColor);
          offset = count;
        }
        else if (segmentValue >= channel.pointAt(offset))
        {
          barColor = getSegmentColor(channel, ++offset);
          gc.setColor(barColor);
        }
      }
      gc.fill(barRect);
      barRect.x += 4;
    }
  }
  
  /**
   * Indexes past the channel's device count fall back to gray.
   */
  private Color getSegmentColor(MeasurementChannel channel, int index)
  {
    if (index >= channel.deviceCount())
    {
      return defaultColor;
    }
    return colorMap.getColor(channel.deviceAt(index));
  }
}
