/*
 * Deferred call to measureIndex; the panel passes a step index in the speed slot, and run hands it
 * on as that index.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Locomotive2;

class MeasureRunnable implements Runnable {
	final int speed;
	final Locomotive2 train;
	final SpeedMeasurementPanel panel;
	
	MeasureRunnable(SpeedMeasurementPanel panel, int speed, Locomotive2 train) {
		this.panel = panel;
		this.speed = speed;
		this.train = train;
	}
	
	@Override
	public void run() {
		panel.measureIndex(speed, train);
	}
}
