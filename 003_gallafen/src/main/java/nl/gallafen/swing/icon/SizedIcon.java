/*
 * Fixes both reported dimensions to the pixel value of the given IconSize, so every subclass
 * reports a square of that size.
 */
package nl.gallafen.swing.icon;

public abstract class SizedIcon extends ScalableImageIcon {
	private static final long serialVersionUID = -6548270948590182466L;

	private final IconSize size;

	protected SizedIcon(IconSize size) {
		this.size = size;
	}

	public final int getSizeValue() {
		return size.getSize();
	}

	@Override
	public final int getIconWidth() {
		return getSizeValue();
	}

	@Override
	public final int getIconHeight() {
		return getSizeValue();
	}
}
