package nl.gallafen.train.swing.icon;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.SwitchableIcon;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.train.control.Connection2;

/**
 * On/off/failure/unknown icon set for Interface status.
 */
public class StatusIcon extends SwitchableIcon {

	private static final Color alarmColor;
	private static final Color okColor;
	
	static {
		alarmColor = new Color(0xc0, 0x00, 0x00);
		okColor = new Color(0x00, 0x80, 0x00);
	}
	
	private final TextIcon iconHelper;

	public StatusIcon(IconSize size) {
		super(size, Connection2.class);
		iconHelper = new TextIcon(size);
	}

	/**
	 * One TextIcon is reused and changed on every call, so an icon returned earlier shows the
	 * latest value.
	 */
	public Icon statusIcon(Connection2 value) {
		if (value == null) {
			// Null gives no icon rather than the "?" shown for an unconnected state.
			return null;
		}
		// A stop wins over the connected and running state; lowercase letters mark a connection
		// that is not online yet.
		if (value.getStatus().isStop()) {
			iconHelper.setText(!value.isOnline() ? "s" : "S");
			iconHelper.setColor(alarmColor);
		} else if (value.isConnected() || value.getStatus().isGo()) {
			iconHelper.setText(!value.isOnline() ? "n" : "N");
			iconHelper.setColor(okColor);
		} else {
			iconHelper.setText("?");
			iconHelper.setColor(null);
		}
		return iconHelper;
	}

	@Override
	protected Icon resolveIcon(Object value) {
		return statusIcon((Connection2)value);
	}

}
