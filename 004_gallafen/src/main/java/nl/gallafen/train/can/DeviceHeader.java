package nl.gallafen.train.can;

/**
 * Immutable value holding the channel 0 entry of a device: the number of channels and the texts
 * that describe the device; all fields are fixed at construction.
 */
final class DeviceHeader {
				private final int channelCount;
				private final int serialNumber;
				private final String softwareVersion;
				private final String frequency;
				private final String hardwareVersion;
				
				public DeviceHeader(int channelCount, int serialNumber, String softwareVersion, String frequency, String hardwareVersion) {
						this.channelCount = channelCount;
						this.serialNumber = serialNumber;
						this.softwareVersion = softwareVersion;
						this.frequency = frequency;
						this.hardwareVersion = hardwareVersion;
				}
				
				public int getChannelCount() {
						return channelCount;
				}
				
				public int getSerialNumber() {
						return serialNumber;
				}
				
				public String getSoftwareVersion() {
						return softwareVersion;
				}
				
				public String getFrequency() {
						return frequency;
				}
				
				public String getHardwareVersion() {
						return hardwareVersion;
				}
}
