/*
 * Declares what a train controller offers: starting, stopping and a running flag, a control mode,
 * a readable and settable Load state, change listeners, a form panel listener, and building a
 * Train from a selected railway item and a training.
 */
package nl.gallafen.train.swing.panel;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.Load;
import nl.gallafen.train.model.RailwayItem;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.session.Training;

/**
 * Controls a {@link Train}.
 */
public interface TrainController {


    
	public abstract void start();
    
	public abstract void setListener(FormPanel formPanel);

	public abstract void addChangeListener(ChangeListener listener);

	public abstract ControlMode getMode();
	
	public abstract Load getState();
	
	public abstract void setState(Load state);
	
	public abstract Train createTrain(RailwayItem selectedRailwayItem, Training training);
	
	public abstract void stop();

	public abstract boolean isRunning();
	
	public abstract void setRunning(boolean selected);

}
