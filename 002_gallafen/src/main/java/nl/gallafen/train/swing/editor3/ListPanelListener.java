package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.CarListener;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.util.ImmutableList;

/**
 * Keeps the rows of the vehicle list in step with the car factory; the table is changed on the
 * Swing event thread.
 */
final class ListPanelListener implements CarListener
{
    private final ItemListPanel panel;

    ListPanelListener(ItemListPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void carAdded(VehicleFactory model, ControlledVehicle car)
    {
        onSwingThread(() -> panel.insertItem((Item2) car));
    }

    @Override
    public void carRemoved(VehicleFactory model, ControlledVehicle car)
    {
        onSwingThread(() -> panel.removeItem((Item2) car));
    }

    @Override
    public void carsChanged(VehicleFactory model)
    {
        final ImmutableList items = model.getItems();
        onSwingThread(() -> panel.setItems(items));
    }

    @Override
    public void carLanesChanged(VehicleFactory model, ControlledVehicle car, LaneControl lanes)
    {
        onSwingThread(panel::refreshRows);
    }

    @Override
    public void carDefinitionChanged(VehicleFactory model, ControlledVehicle car, CarProperty property, Object value)
    {
        onSwingThread(panel::refreshRows);
    }

    /**
     * Track pieces of an interface are not shown in the vehicle list.
     */
    @Override
    public void trackPieceAdded(Controller controller, int point, int oldRange, int newRange)
    {
    }

    private static void onSwingThread(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
        }
        else
        {
            SwingUtilities.invokeLater(task);
        }
    }
}
