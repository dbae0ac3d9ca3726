/*
 * Accepts only items whose isActive flag is set; the Object overload casts to Element2 and
 * delegates.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Element2;

final class ActiveItemFilter implements Filter {

	public boolean accepts(final Element2 item) {
		return item.isActive();
	}

	@Override
	public boolean accepts(final Object item) {
		return accepts((Element2) item);
	}

}
