/*
 * Shows one entry component per train window and follows changes by registering a listener on the
 * train at construction. setWindows disposes every entry and rebuilds the list from a collection,
 * while detach removes the listener and disposes the entries. Refresh and stop requests are passed
 * on to each entry.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Collection;
import java.util.function.Consumer;

import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.train.event.TrainEventListener;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.window.TrainWindow;
import nl.gallafen.util.CircularArrayDeque;

public final class WindowListPanel
	extends FormPanel
{
	private final CircularArrayDeque windows;
	private final MainFrame mainFrame;
	private final Train train;
	private final TrainEventListener listener;

	public WindowListPanel(final MainFrame mainFrame)
	{
		this.windows = CircularArrayDeque.create();
		this.mainFrame = mainFrame;
		this.listener = new WindowListListener(this);
		this.train = mainFrame.getTrainState().getTrain();
		train.addListener(listener);
		setWindows(train.getWindows());
	}

	public void detach()
	{
		train.removeListener(listener);
		clearWindows();
	}
	private void clearWindows()
	{
		// Each entry is disposed before the list is emptied so none is dropped while still holding
		// its resources.
		windows.forEach((Consumer<WindowEntry>) WindowEntry::dispose);
		windows.clear();
	}

	public void addWindow(final TrainWindow window)
	{
		final int size = windows.size();
		// The index and key come from the position in the list: the third window gets index 2 and
		// key window.interface2.
		final String key = "window.interface" + size;
		final WindowEntry entry = new WindowEntry(mainFrame, window, size, key);
		windows.add(entry);
		getPanel().add(entry.getComponent());
	}

	public void setWindows(final Collection newWindows)
	{
		clearWindows();
		// The old entry components are taken off the panel before new ones are added.
		clearPanel();
		for (final TrainWindow w : (Collection<TrainWindow>) newWindows) {
			addWindow(w);
		}
		refresh();
	}

	public void refreshWindows()
	{
		windows.forEach((Consumer<WindowEntry>) WindowEntry::refresh);
	}

	public void stopWindows()
	{
		windows.forEach((Consumer<WindowEntry>) WindowEntry::stop);
	}
}
