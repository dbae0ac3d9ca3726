/*
 * SAXException subtype thrown by section end handlers; the no-argument form takes its text from
 * the message catalog.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.Messages;

import org.xml.sax.SAXException;

public class LicenseException extends SAXException {
	private static final long serialVersionUID = 5808183887072082839L;

	public LicenseException() {
		this(Messages.message("main.error.load.file.license"));
	}

	public LicenseException(final String message) {
		super(message);
	}

}
