/*
 * Shows a value as its text beside an icon drawn by one shared ValueIcon, which also supplies the
 * accepted value type. Each matching render passes the value to that icon through setValue just
 * before putting the icon on the label.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.ValueIcon;

public final class IconProviderRenderer extends AbstractRenderer
{
    private final ValueIcon iconSource;

    public IconProviderRenderer(ValueIcon iconSource)
    {
        this.iconSource = iconSource;
    }

    @Override
    public Class getValueClass()
    {
        return iconSource.getType();
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style)
    {
        Class type = getValueClass();
        // A null value and values of another type are shown as empty
        // text.
        if (value != null && type.isAssignableFrom(value.getClass()))
        {
            Object cast = type.cast(value);
            iconSource.setValue(cast);

            label.setText(value.toString());
            label.setIcon(iconSource);
        }
        else
        {
            setPlainText("", label);
        }
    }
}
