package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.icon.state.StateIcon;

/**
 * Icon of a signal and the state it shows. It is drawn as an empty framed cell.
 */
public class SignalAspectIcon extends SizedIcon implements StateIcon {
	private Signal signal;
	
	private AccessoryState state;
	
	public SignalAspectIcon() {
		this(1.0);
	}
	
	public SignalAspectIcon(double size) {
		super(size);
	}
	
	public Signal getSignal() {
		return signal;
	}
	
	public void setSignal(Signal signal) {
		this.signal = signal;
	}
	
	public AccessoryState getState() {
		return state;
	}
	
	@Override
	public void setState(AccessoryState state) {
		this.state = state;
	}
	
	/**
	 * Clears the signal and the state.
	 */
	public void reset() {
		signal = null;
		state = null;
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.painter().drawBlank(canvas.area(1),-1);
		canvas.end();
	}
}
