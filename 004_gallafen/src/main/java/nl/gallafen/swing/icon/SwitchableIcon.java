package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An Icon that can switch between Icons based on a value.<br>
 * The class supports setting the value.<br>
 * Derived classes will return an Icon based on this value<br>
 * <br>
 * Note: this is *not* an SWING ActionListener or SWING Model class.
 *
 */
public abstract class SwitchableIcon implements Icon {

    private final Icon fallback;
    private final Class type;
    private Object value;
    private Icon current;

    /**
     * Constructor
     *
     * @param size - icon size to use
     * @param type - class type to use with value
     */
    protected SwitchableIcon( IconSize size, Class type ) {
        this( size.getIcon(), type );
    }

    /**
     * Constructor
     *
     * @param fallback - fallback icon
     * @param type - class type to use with value
     */
    public SwitchableIcon( Icon fallback, Class type ) {
        this.fallback = fallback;
        this.type = type;
    }

    /**
     * @return the type of the value
     */
    public Class getType() { return type; }

    /**
     * @return the selected value
     */
    public Object getValue() { return value; }

    /**
     * Set a new value
     *
     * @param value - new value to set
     */
    public void setValue( Object value ) {
        // When resolveIcon returns null, the fallback is used. The raw value is stored either way,
        // even when nothing resolved for it.
        Icon icon = resolveIcon( value );
        if ( icon != null ) {
            current = icon;
        }
        else {
            current = fallback;
        }
        this.value = value;
    }

    /**
     * Perform the resolving of an Icon object based on the provied value.
     *
     * @param value to resolve Icon for
     * @return Icon for value or null if none could be resolved
     */
    protected abstract Icon resolveIcon( Object value );

    /**
     * Returns the width of the icon.
     *
     * @return an int specifying the fixed width of the icon.
     */
    public int getIconWidth() { return current != null ? current.getIconWidth() : 0; }

    /**
     * Returns the height of the icon.
     *
     * @return an int specifying the fixed height of the icon.
     */
    public int getIconHeight() { return current != null ? current.getIconHeight() : 0; }

    /**
     * Paint the represented Icon
     *
     * @param component - the component rendering the icon
     * @param graphics - graphics context
     * @param x - left x coordinate to render icon
     * @param y - top y coordinate to render icon
     */
    public void paintIcon( Component component, Graphics graphics, int x, int y ) {
        if ( current != null ) {
            current.paintIcon( component, graphics, x, y );
        }
    }
}
