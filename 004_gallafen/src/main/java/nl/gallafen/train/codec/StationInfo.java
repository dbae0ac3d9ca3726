package nl.gallafen.train.codec;

import nl.gallafen.app.Version;

/**
 * What an ECoS station tells about itself on <tt>get(1, info)</tt>.
 */
public final class StationInfo {
	private final String name;
	private final Version protocolVersion;
	private final Version softwareVersion;
	private final Version hardwareVersion;

	public StationInfo(String name, Version protocolVersion, Version softwareVersion, Version hardwareVersion) {
		this.name = name;
		this.protocolVersion = protocolVersion;
		this.softwareVersion = softwareVersion;
		this.hardwareVersion = hardwareVersion;
	}

	public String getName() {
		return name;
	}

	public Version getProtocolVersion() {
		return protocolVersion;
	}

	public Version getSoftwareVersion() {
		return softwareVersion;
	}

	public Version getHardwareVersion() {
		return hardwareVersion;
	}
}
