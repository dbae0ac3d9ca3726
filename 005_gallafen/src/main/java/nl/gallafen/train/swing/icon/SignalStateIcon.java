/*
 * Holds a signal and a signal state, and paints them into one cell of an IconCanvas. Both can be
 * changed by setters, while setValue changes only the state. The defaults are a null signal,
 * SignalState.ALL and size 1.0.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.Value;

public final class SignalStateIcon extends SignalBase {
	private Signal signal;
	
	private SignalState signalState;
	
	public SignalStateIcon() {
		// The cast selects the Signal constructor for the null argument.
		this((Signal)null);
	}
	
	public SignalStateIcon(Signal signal) {
		this(signal,SignalState.ALL);
	}
	
	public SignalStateIcon(Signal signal,SignalState state) {
		this(signal,state,1.0);
	}
	
	public SignalStateIcon(Signal signal,SignalState state,double size) {
		super(size);
		
		this.signal = signal;
		this.signalState = state;
	}
	
	public Signal getSignal() {
		return signal;
	}
	
	public void setSignal(Signal signal) {
		this.signal = signal;
	}
	
	public SignalState getSignalState() {
		return signalState;
	}
	
	public void setSignalState(SignalState state) {
		this.signalState = state;
	}
	
	@Override
	public void setValue(Value value) {
		// Any value that is not a SignalState, null included, resets the state to ALL, and the
		// signal is left as it was.
		if (value instanceof SignalState) {
			setSignalState((SignalState)value);
		} else {
			setSignalState(SignalState.ALL);
		}
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.painter().drawSignal(canvas.area(1),signal,signalState);
		canvas.end();
	}
}
