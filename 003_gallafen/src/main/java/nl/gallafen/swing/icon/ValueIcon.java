package nl.gallafen.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that renders different icons based on its internal object value.
 */
public abstract class ValueIcon implements Icon {
	public static final Color redColor = new Color(0xc0, 0x20, 0x20);
	public static final Color blueColor = new Color(0x40, 0x80, 0xff);
	public static final Color greenColor = new Color(0x00, 0xa0, 0x00);
	public static final Color primaryColor = redColor;
	public static final Color secondaryColor = blueColor;
	public static final Color tertiaryColor = greenColor;
	public static final Color shadowColor = blueColor;
	public static final Color passengersColor = greenColor;
	public static final Color cargoColor = redColor;

	private final Icon defaultIcon;
	private final Class type;

	private Object value;
	private Icon currentIcon;

	protected ValueIcon(IconSize iconSize, Class type) {
		// The default is the shared background icon of that size, which fills the area with the
		// component's background color.
		this(iconSize.getIcon(), type);
	}

	/**
	 * Constructs an icon with the given {@code defaultIcon} and {@code type}.
	 *
	 * @param defaultIcon the default icon to render when no other icon is
	 *                    defined for the object value of this icon.
	 * @param type        the type representing the collection of possible
	 *                    values of this icon.
	 */
	public ValueIcon(Icon defaultIcon, Class type) {
		this.defaultIcon = defaultIcon;
		this.type = type;
	}

	public Class getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Any value with no icon of its own shows the default icon; before the first call, nothing is
	 * painted and the size is 0.
	 */
	public void setValue(Object value) {
		Icon icon = iconFor(value);
		// The icon is chosen when the value is set, so a value that changes afterwards does not
		// change the icon until setValue is called again.
		currentIcon = icon != null ? icon : defaultIcon;
		this.value = value;
	}

	/**
	 * Returns the icon to render for the given object {@code value}.
	 *
	 * @param value the object value.
	 * @return the icon.
	 */
	protected abstract Icon iconFor(Object value);

	@Override
	public int getIconWidth() {
		return currentIcon != null ? currentIcon.getIconWidth() : 0;
	}

	@Override
	public int getIconHeight() {
		return currentIcon != null ? currentIcon.getIconHeight() : 0;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (currentIcon != null) {
			currentIcon.paintIcon(c, g, x, y);
		}
	}
}
