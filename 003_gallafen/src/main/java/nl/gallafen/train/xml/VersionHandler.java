package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import nl.gallafen.app.AppDetails;
import nl.gallafen.app.Version;
import nl.gallafen.util.Messages;
import nl.gallafen.xml.parse.AbstractElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler to parse the version of the file being loaded. A file that needs a newer version of the application is rejected.
 */
public final class VersionHandler extends AbstractElementHandler {
	private final AppDetails versionSource;
	private Version version;

	public VersionHandler(final ConfigContext appConfig, final AppDetails appDetails) {
		super(appConfig);
		this.versionSource = appDetails;
	}

	@Override
	public String elementName() {
		return "train-control";
	}
	@Override
	public void begin() {
		this.version = null;
	}
	@Override
	@SneakyThrows
	public void onChildStart(final String name, final Attributes attributes) {
		final String value = attributes.getValue("version");

		if (value != null) {
			final Version docVersion = Version.parse(value);
			final Version appVersion = this.versionSource.getVersion();

			// only if the version of the application is known we can check that the file being loaded is not too new for it
			if (appVersion != null && !appVersion.isAtLeast(docVersion.getMajor(), docVersion.getMinor())) {
				throw new SAXException(Messages.getFormatted("main.error.load.file.version", docVersion.formatWith("")));
			}
			// Set only after the check passes, so a rejected file never leaves a version behind.
			this.version = docVersion;
		}
	}
	@Override
	public void onChildText(final String name, final CharSequence chars) {
		endIfMatches(name);
	}
	public final Version getVersion() {
		return this.version;
	}
	public Version getCurrentVersion() {
		return getVersion();
	}
	@Override
	public Object getResult() {
		return getCurrentVersion();
	}
}
