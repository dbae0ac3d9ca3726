package nl.gallafen.swing.meter;

import java.awt.Color;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.form.ComponentProvider;

/**
 * A progress bar with a refresh timer to monitor Java heap usage
 * 
 */
public final class HeapMeter implements ComponentProvider
{
	/**
	 * Divisor for byte counts, so 3145728 bytes reads as 3; integer division drops any partial
	 * megabyte.
	 */
	private final static int MEGABYTE = 1048576;

	private final JProgressBar progressBar;

	private final Timer timer;

	private final Runtime runtime = Runtime.getRuntime();

	/**
	 * Constructs an heap meter with a half second refresh timer
	 */
	public HeapMeter()
	{
		this(500);
	}

	/**
	 * Constructs an heap meter
	 * 
	 * @param refresh
	 *            Refresh timer delay in milliseconds
	 */
	public HeapMeter(int refresh)
	{
		// The maximum of 128 is only initial; refresh replaces it with the current total heap.
		progressBar = new JProgressBar(0, 128);
		progressBar.setStringPainted(true);
		progressBar.addMouseListener(new MeterClickListener(this));
		
		// The timer starts here and stops while the progress bar is not showing; it keeps a
		// reference to this meter for as long as it runs.
		timer =new Timer(refresh, new MeterRefreshListener(this));
		timer.start();
		progressBar.addHierarchyListener(new HierarchyListener()
		{
			@Override
			public void hierarchyChanged(HierarchyEvent e)
			{
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
				{
					if (progressBar.isShowing())
						timer.start();
					else
						timer.stop();
				}
			}
		});
		
		progressBar.setFont(LayoutUtils.getSmallFont(progressBar));
		progressBar.setForeground(new Color(255, 255, 225));	
	}

	@Override
	public JComponent getComponent()
	{
		return progressBar;
	}

	void collectGarbage()
	{
		runtime.gc();
	}

	void refresh()
	{
		// Used is derived from total minus free, e.g. 256 total and 100 free shows 156M of 256M.
		int total = totalMemoryMb();
		int used = total - freeMemoryMb();
		int max = maxMemoryMb();

		String text = (used) + "M of " + total + "M";
		String toolTip = "Heap size: " + used + "M of total: " + total + "M max:" + max + "M";

		// Maximum is set before value so the value is measured against the current total.
		progressBar.setMaximum(total);
		progressBar.setValue(used);
		progressBar.setString(text);
		progressBar.setToolTipText(toolTip);
	}

	public int freeMemoryMb()
	{
		// Truncates to whole megabytes before the cast, so the int cannot overflow for any
		// realistic heap.
		return (int) (runtime.freeMemory() / MEGABYTE);
	}

	public int totalMemoryMb()
	{
		return (int) (runtime.totalMemory() / MEGABYTE);
	}

	public int maxMemoryMb()
	{
		return (int) (runtime.maxMemory() / MEGABYTE);
	}
}
