package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Mode;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.swing.icon.item.ItemIcon;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.swing.icon.state.StateIcon;

/**
 * Icon of a turnout accessory of one mode, configured from the accessory's configuration. It is
 * drawn as an empty framed cell.
 */
public final class TurnoutIcon extends SizedIcon implements ItemIcon, StateIcon {
	private AccessoryState state;
	
	private Mode turnout;
	
	private ParameterList config;
	
	public TurnoutIcon(Mode turnout) {
		this(turnout,1.0);
	}
	
	public TurnoutIcon(Mode turnout,double size) {
		super(size);
		
		this.turnout = turnout;
		this.config = ParameterList.DEFAULT;
	}
	
	public Mode getTurnout() {
		return turnout;
	}
	
	public void setTurnout(Mode turnout) {
		this.turnout = turnout;
	}
	
	public ParameterList getConfig() {
		return config;
	}
	
	/**
	 * Sets the configuration of the turnout the icon shows.
	 */
	public void setValue(ParameterList config) {
		this.config = config;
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
