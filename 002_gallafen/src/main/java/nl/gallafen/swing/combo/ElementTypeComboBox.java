package nl.gallafen.swing.combo;

import javax.swing.JComboBox;

import nl.gallafen.train.model.ElementType;

/**
 * A drop-down of element types, shown by their labels. The types offered are added by the panel
 * that uses it.
 */
public class ElementTypeComboBox extends JComboBox<ElementType>
	{
	private static final long serialVersionUID = 1L;

	public ElementTypeComboBox()
		{
		super();
		}
	}
