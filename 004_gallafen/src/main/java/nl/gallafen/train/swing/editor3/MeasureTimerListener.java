/*
 * Fired by the panel's one-shot Swing Timer after the delay in measureWithDelay; it passes the
 * train and runnable to runWhenStopped, which registers a run-once listener for the train and then
 * reverses it.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.Locomotive2;

class MeasureTimerListener implements ActionListener {
	final Locomotive2 train;
	final Runnable runnable;
	final SpeedMeasurementPanel panel;
	
	MeasureTimerListener(SpeedMeasurementPanel panel, Locomotive2 train, Runnable runnable) {
		this.panel = panel;
		this.train = train;
		this.runnable = runnable;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		panel.runWhenStopped(train, runnable);
	}
}
