/*
 * Forwards each timer tick to the heap meter, which redraws its bar and tooltip with current heap
 * figures.
 */
package nl.gallafen.swing.meter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MeterRefreshListener implements ActionListener
{
	final HeapMeter m;

	MeterRefreshListener(HeapMeter m)
	{
		this.m = m;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		m.refresh();
	}
}
