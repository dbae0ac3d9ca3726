/*
 * Deferred request for the panel to measure one step index; enqueueMeasurement ignores an index of
 * 0 or below.
 */
package nl.gallafen.train.swing.editor3;

class MeasureIndexRunnable implements Runnable {
	final int index;
	final SpeedMeasurementPanel panel;

	MeasureIndexRunnable(SpeedMeasurementPanel panel, int index) {
		this.panel = panel;
		this.index = index;
	}
	
	@Override
	public void run() {
		panel.enqueueMeasurement(index);
	}
}
