/*
 * Relays every change event to the gauge's refresh, so the scale, arcs and painting follow the
 * formatter.
 */
package nl.gallafen.train.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class GaugeRepainter implements ChangeListener {

	final SpeedGauge gauge;

	GaugeRepainter(SpeedGauge gauge) {
		this.gauge = gauge;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		this.gauge.refresh();
	}
}
