package nl.gallafen.train.swing.icons;

import nl.gallafen.train.model.PartVariant;

/**
 * An icon of a part of the layout that is drawn in a variant, such as the state of a light.
 */
public abstract class PartIcon extends BaseIcon
{
	protected PartIcon(double scale)
	{
		super(scale);
	}

	/**
	 * Draws the part in the given variant from now on.
	 */
	public abstract void applyStyle(PartVariant item);
}
