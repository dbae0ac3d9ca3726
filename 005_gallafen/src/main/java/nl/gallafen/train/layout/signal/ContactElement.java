package nl.gallafen.train.layout.signal;

import nl.gallafen.train.model.Contact;

/**
 * A layout element that shows a contact.
 */
public interface ContactElement extends LayoutElement {

	/**
	 * @return the contact shown, or null when it shows none
	 */
	Contact getContact();
}
