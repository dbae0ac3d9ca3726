/*
 * Asks the heap meter to run garbage collection only when a click count of exactly two arrives.
 */
package nl.gallafen.swing.meter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MeterClickListener extends MouseAdapter
{
	final HeapMeter m;

	MeterClickListener(HeapMeter m)
	{
		this.m = m;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2)
			m.collectGarbage();
	}
}
