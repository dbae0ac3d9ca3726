package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.swing.icon.item.ItemIcon;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Sound;
import nl.gallafen.train.swing.icon.state.StateIcon;

/**
 * Icon of a sound accessory, configured from the accessory's configuration.
 * It is drawn as an empty framed cell.
 */
public final class SoundIcon extends SizedIcon implements ItemIcon, StateIcon {
	private AccessoryState state;
	
	private Sound sound;
	
	private ParameterList config;
	
	public SoundIcon() {
		this(1.0);
	}
	
	public SoundIcon(double size) {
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
	
	public Sound getSound() {
		return sound;
	}
	
	public void setSound(Sound sound) {
		this.sound = sound;
	}
	
	public AccessoryState getState() {
		return state;
	}
	
	@Override
	public void setState(AccessoryState state) {
		this.state = state;
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.painter().drawBlank(canvas.area(1),-1);
		canvas.end();
	}
}
