package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.swing.icon.item.ItemIcon;

/**
 * Icon of a signal head accessory, configured from the accessory's configuration.
 * It is drawn as an empty framed cell.
 */
public final class SignalHeadIcon extends SizedIcon implements ItemIcon {
	private ParameterList config;
	
	public SignalHeadIcon() {
		this(1.0);
	}
	
	public SignalHeadIcon(double size) {
		super(size);
		this.config = ParameterList.DEFAULT;
	}
	
	public ParameterList getConfig() {
		return config;
	}
	
	/**
	 * Sets the configuration of the accessory the icon shows.
	 */
	public void setValue(ParameterList config) {
		this.config = config;
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.painter().drawBlank(canvas.area(1),-1);
		canvas.end();
	}
}
