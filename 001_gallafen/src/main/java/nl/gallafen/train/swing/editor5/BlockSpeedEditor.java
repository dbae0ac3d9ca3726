package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.swing.MonitorHost;
import nl.gallafen.train.track.SpeedProfile;

/**
 * Editor of the speed profile of the blocks: a table of speed limits.
 */
final class BlockSpeedEditor {
	private final SpeedPanel2 speeds;

	BlockSpeedEditor(MonitorHost monitor) {
		this.speeds = new SpeedPanel2(monitor.getRenderer(), monitor.getStyle());
	}

	/**
	 * Add the table of speed limits to the builder.
	 * @param	builder		The builder.
	 */
	public void addTo(LayoutBuilder builder) {
		builder.addWide(speeds.getMainPanel());
	}

	public SpeedProfile getSpeedProfile() {
		return SpeedProfile.of(speeds.getSpeedLimits());
	}

	public void setSpeedProfile(SpeedProfile profile) {
		speeds.setSpeedLimits(profile.getLimits());
	}
}
