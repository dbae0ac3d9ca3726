package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.TurntableConfig;
import nl.gallafen.train.model.TurntableState;
import nl.gallafen.train.swing.icon.item.ItemIcon;

/**
 * Icon of a turntable accessory, configured from the accessory's configuration.
 * It is drawn as an empty framed cell.
 */
public final class TurntableIcon extends SizedIcon implements ItemIcon {
	private ParameterList config;
	
	private TurntableConfig positions = TurntableConfig.EMPTY;
	
	private TurntableState state = TurntableState.NONE;
	
	public TurntableIcon() {
		this(1.0);
	}
	
	public TurntableIcon(double size) {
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
	
	public TurntableConfig getPositions() {
		return positions;
	}
	
	/**
	 * Sets the positions of the turntable the icon shows.
	 */
	public void setConfig(TurntableConfig positions) {
		this.positions = positions;
	}
	
	public TurntableState getState() {
		return state;
	}
	
	/**
	 * Sets the position the turntable the icon shows stands at.
	 */
	public void setState(TurntableState state) {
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
