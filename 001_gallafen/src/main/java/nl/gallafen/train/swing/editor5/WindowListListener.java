/*
 * Keeps a WindowListPanel in step with the train's windows: an added window is appended and the
 * panel refreshed, while an updated window or a reset rebuilds the whole list from the train.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Train;
import nl.gallafen.train.swing.event.TrainAdapter;
import nl.gallafen.train.window.TrainWindow;

class WindowListListener
    extends TrainAdapter
{
    final WindowListPanel panel;
    WindowListListener(WindowListPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onWindowAdded(final Train train, final TrainWindow newWindow)
    {
        panel.addWindow(newWindow);
        panel.refresh();
    }

    @Override
    public void onWindowUpdated(final Train train, final TrainWindow newWindow)
    {
        panel.setWindows(train.getWindows());
    }

    @Override
    public void onWindowsReset(final Train train)
    {
        panel.setWindows(train.getWindows());
    }

}
