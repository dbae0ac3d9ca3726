package nl.gallafen.train.model;

/**
 * A feedback source that is a contact.
 */
public final class ContactSource {

	private final Contact contact;

	private final SourceMode mode;

	private ContactSource(Contact contact, SourceMode mode) {
		this.contact = contact;
		this.mode = mode;
	}

	public static ContactSource of(Contact contact, SourceMode mode) {
		return new ContactSource(contact, mode);
	}

	public Contact getContact() {
		return contact;
	}

	public SourceMode getMode() {
		return mode;
	}
}
