package nl.gallafen.train.swing.icon;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.train.connection.Connection;

public final class TrainTypeIcon extends ValueIcon {
	private static final Color redColor = new Color(192,0,0);
	
	private static final Color greenColor = new Color(0,128,0);
	
	private static final Color blueColor = new Color(0,0,128);
	
	private final TextIcon textIcon;
	
	public TrainTypeIcon() {
		this(IconSize.NORMAL);
	}
	
	public TrainTypeIcon(IconSize size) {
		super(size,Connection.class);
		
		textIcon = new TextIcon(size);
	}
	
	public void setItem(Connection value) {
		setValue(value);
	}
	
	/**
	 * Letters and colours are written into one shared TextIcon. A kind the switch does not list
	 * keeps the text and colour of the previous call.
	 */
	protected Icon iconFor(Connection value) {
		if (value == null) return null;
		
		// Lower case letters mark an active connection.
		switch (value.getKind()) {
			case FILE:
				textIcon.setText(value.isActive() ? "f" : "F");
				textIcon.setColor(blueColor);
				break;
				
			case SERIAL:
				textIcon.setText(value.isActive() ? "s" : "S");
				textIcon.setColor(redColor);
				break;
				
			case SOCKET:
			case DATAGRAM:
			case MULTICAST:
				textIcon.setText(value.isActive() ? "n" : "N");
				textIcon.setColor(greenColor);
				break;
				
			case NONE:
				textIcon.setText("?");
				// NONE clears the colour by setting it to null.
				textIcon.setColor((Color)null);
				break;
				
			default:
				/*
				 * Ignored
				 */
		}
		
		return textIcon;
	}
	
	@Override
	protected Icon iconFor(Object value) {
		return iconFor((Connection)value);
	}
}
