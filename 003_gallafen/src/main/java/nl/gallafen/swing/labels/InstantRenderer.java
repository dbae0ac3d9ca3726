package nl.gallafen.swing.labels;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.util.Messages;

/**
 * Formats Instant values as local date and time in a fixed zone, right aligned; anything else,
 * null included, shows "--". The formatter defaults to the one from Messages and the zone to the
 * system default.
 */
public final class InstantRenderer extends AbstractRenderer
{
    private final DateTimeFormatter formatter;
    private final ZoneId zone;

    public InstantRenderer()
    {
        this(Messages.getDateTimeFormatter());
    }

    public InstantRenderer(DateTimeFormatter formatter)
    {
        // The system default zone is read once here, so a later change of the default does not
        // affect this renderer.
        this(formatter, ZoneId.systemDefault());
    }

    public InstantRenderer(DateTimeFormatter formatter, ZoneId zone)
    {
        this.formatter = formatter;
        this.zone = zone;
        // The default super constructor creates the shared label left aligned, so its alignment is
        // changed afterwards.
        this.getLabel().setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Class getValueClass()
    {
        return Instant.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style)
    {
        if (value instanceof Instant)
        {
            Instant dateTime = (Instant) value;
            LocalDateTime localDt = LocalDateTime.ofInstant(dateTime, zone);
            label.setText(localDt.format(formatter));
        }
        else
        {
            setPlainText("--", label);
        }
    }
}
