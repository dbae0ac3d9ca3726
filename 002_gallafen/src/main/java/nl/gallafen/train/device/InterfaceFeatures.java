package nl.gallafen.train.device;

import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.EditableElement;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

/**
 * The control types an interface supports over one connection.
 */
public interface InterfaceFeatures {

	/**
	 * @param type the control type
	 * @return true when the interface handles the control type
	 */
	boolean supports(ControlType type);

	/**
	 * @param element the element being edited
	 * @return the element types the interface offers for the element
	 */
	ImmutableList getTypes(EditableElement element);

	/**
	 * @return the address grouping the interface uses when none is chosen
	 */
	Grouping getDefaultGrouping();

	/**
	 * @param type the control type
	 * @return the addresses the interface offers for the decoders of the type, or null when it
	 *         offers none
	 */
	DecoderSpec getDecoderSpec(ControlType type);
}
