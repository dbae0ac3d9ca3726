package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;

/**
 * Follows the symmetrical option of a locomotive: a locomotive made symmetrical gets a cabin at
 * both ends.
 */
final class SymmetryHandler implements ValueListener
{
	private final LocomotiveFormPanel panel;
	
	SymmetryHandler(LocomotiveFormPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void valueChanged(ComponentFactory factory, Object oldValue, Object newValue)
	{
		if (Boolean.TRUE.equals(newValue))
		{
			panel.onSymmetrical();
		}
	}
}
