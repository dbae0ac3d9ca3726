/*
 * Shows a byte count as a rounded whole number of bytes, kB, MB or GB, using steps of 1000, right
 * aligned, with the exact grouped count as tool tip. Values that are not Numbers, null included,
 * show "--".
 */
package nl.gallafen.swing.labels;

import java.text.FieldPosition;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class ByteSizeRenderer extends AbstractRenderer 
{
    /**
     * Decimal steps: KILO is 1000, so MEGA is 1,000,000 and GIGA is 1,000,000,000.
     */
    private static final long KILO = 1000L;
    private static final long MEGA = KILO * KILO;
    private static final long GIGA = MEGA * KILO;
    
    private final NumberFormat numberFormat;
    private final FieldPosition fieldPosition;
    
    public ByteSizeRenderer()
    {
        super(SwingConstants.RIGHT);
        
        // One integer formatter and one field position are reused for every cell; format appends
        // into the buffer it is given, so each render starts a fresh StringBuffer.
        numberFormat = NumberFormat.getIntegerInstance();
        fieldPosition = new FieldPosition(0);
    }
    
    @Override
    public Class getValueClass() 
    { 
        return Number.class; 
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) 
    {
        if (value instanceof Number)
        {
            long size = ((Number)value).longValue();
            
            StringBuffer sb = new StringBuffer();
            // Sizes below 1000, negative ones included, stay in bytes without rounding.
            if (size < KILO)
            {
                numberFormat.format(size, sb, fieldPosition);
                sb.append(" bytes");
            }
            else if (size < MEGA)
            {
                numberFormat.format(roundedDivide(size, KILO), sb, fieldPosition);
                sb.append(" kB");
            }
            else if (size < GIGA)
            {
                numberFormat.format(roundedDivide(size, MEGA), sb, fieldPosition);
                sb.append(" MB");
            }
            else
            {
                numberFormat.format(roundedDivide(size, GIGA), sb, fieldPosition);
                sb.append(" GB");
            }
            
            label.setText(sb.toString());
            label.setToolTipText(numberFormat.format(size));
        }
        else
        {
            setPlainText("--", label);
        }
    }
    
    /**
     * Rounds half up for non-negative x by adding half the divisor before dividing: 1,499 gives
     * (1499 + 500) / 1000 = 1 kB, while 1,500 gives 2 kB.
     */
    private static long roundedDivide(long x, long q)
    {
        return (x + (q>>1)) / q;
    }
}
