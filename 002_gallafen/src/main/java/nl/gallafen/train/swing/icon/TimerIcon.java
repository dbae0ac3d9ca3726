package nl.gallafen.train.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JComponent;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.model.WaitingPeriod;
import nl.gallafen.util.Codec;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * The Class TimerIcon.
 */
public final class TimerIcon implements Icon
{
    
    /** The Constant BAR_COLOR. */
    private static final Color	BAR_COLOR	= new Color(0xFF, 0xE0, 0x80);
    
    /** The width. */
    private final int width;
    
    /** The height. */
    private final int	height;

    /** The time source. */
    private WaitingPeriod timeSource;
    

    /**
     * Instantiates a new timer icon.
     *
     * @param component the component
     */
    public TimerIcon(final JComponent component)
    {
        final FontMetrics metrics = component.getFontMetrics(component.getFont());

        // Fixed width of 50 pixels; only the height follows the component's font.
        this.width	= 50;
        this.height	= metrics.getHeight();
    }


    /**
     * Instantiates a new timer icon.
     *
     * @param width the width
     * @param height the height
     */
    public TimerIcon(final int width, final int height)
    {
        this.width	= width;
        this.height	= height;
    }


    /**
     * Gets the time source.
     *
     * @return the time source
     */
    public WaitingPeriod getTimeSource()
    {
        return timeSource;
    }


    
    /**
     * Sets the time source.
     *
     * @param timeSource the new time source
     */
    public void setTimeSource(final WaitingPeriod timeSource)
    {
        this.timeSource = timeSource;
    }


    /* (non-Javadoc)
     * @see javax.swing.Icon#getIconWidth()
     */
    @Override
    public int getIconWidth()
    {
        // One pixel is added because drawRect strokes the outline one pixel past width and height.
        return width + 1;
    }


    /* (non-Javadoc)
     * @see javax.swing.Icon#getIconHeight()
     */
    @Override
    public int getIconHeight()
    {
        return height + 1;
    }


    /* (non-Javadoc)
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
     */
    @Override
    public void paintIcon(final Component component, final Graphics source,
    final int x, final int y)
    {
        final WaitingPeriod timeSource	= getTimeSource();

        // With no time source nothing is painted, not even the background.
        if (timeSource != null)
        {
            final Graphics2D	graphics	= GraphicsUtils.antialiasedCopy(source);
            final FontMetrics	metrics		= graphics.getFontMetrics();
            final int	width		= this.width;
            final int	height		= this.height;
            // Vertical offset that centres one line of text, e.g. height 20 with a 16-pixel font
            // line gives 2.
            final float	margin		= (height - metrics.getHeight()) / 2f;

            // Inverse of progress, so the bar shrinks as progress grows: progress 0.25 gives a bar
            // 0.75 of the width.
            final float	elapsed	= 1f - timeSource.progress();

            graphics.setColor(Color.WHITE);
            graphics.fillRect(x, y, width, height);

            graphics.setColor(BAR_COLOR);
            // With width 50 and 0.75 the bar is 38 pixels wide after rounding.
            graphics.fillRect(x, y, Math.round(width * elapsed), height);

            graphics.setColor(Color.GRAY);
            graphics.drawRect(x, y, width, height);

            final String	text	= formatTime(timeSource);
            final int	textWidth	= metrics.stringWidth(text);

            graphics.setColor(Color.BLACK);
            // The baseline is the top margin plus the ascent, so the text sits vertically centred.
            graphics.drawString(text, x + (width - textWidth) / 2f, y + margin + metrics.getAscent());
            // The copy from create2D is disposed so colour changes do not leak into the caller's
            // Graphics.
            graphics.dispose();
        }
    }


    /**
     * Format time.
     *
     * @param timer the timer
     * @return the string
     */
    private static String formatTime(final WaitingPeriod timer)
    {
        final String text;

        // Instant timers show elapsed time; the others show the remaining time in tenths with a
        // seconds suffix.
        if (timer.isInstant())
        {
            final long duration	= timer.getElapsed();
            final long value	= Math.round(TimeUnit2.MS.convert(duration));

            text	= TimeFormat.format(value);
        }
        else
        {
            final long duration	= timer.remaining();
            // remaining() is passed to formatTenths as a count of tenths without any conversion.
            final long tenths	= duration;
            final String value	= Codec.formatTenths(tenths);

            text	= value + " s";
        }

        return text;
    }
}
