/*
 * Forwards device registry events to one edit panel. When a controller starts or ends, when the
 * registry closes, or when a controller's control types change, the panel reloads its controller
 * list through loadItems. Action and result events are passed on only when they concern the
 * controller currently selected in the panel. Errors are ignored.
 */
package nl.gallafen.train.swing.editor3;

import java.io.IOException;

import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.swing.listeners.EdtStreamListenerBase;

/** Swing event stream listener. */
class EditorEventListener extends EdtStreamListenerBase
{
  final AbstractEditPanel panel;


  EditorEventListener(AbstractEditPanel panel)
  {
    this.panel = panel;
  }


  @Override
  public void handleStart(DeviceRegistry devices, Controller controller)
  {
    panel.loadItems(devices);
  }

  @Override
  public void handleEnd(DeviceRegistry devices, Controller controller)
  {
    panel.loadItems(devices);
  }

  @Override
  public void handleClose(DeviceRegistry devices)
  {
    panel.loadItems(devices);
  }

  @Override
  public void handleAction(Controller controller)
  {
    // Compares by reference, so events from any other controller leave the panel unchanged.
    if (panel.getWorkspace() == controller)
    {
      panel.onWorkspaceSelected(controller);
    }
  }

  @Override
  public void handleData(DeviceRegistry devices, Controller controller, ControlAttribute attribute)
  {
    // Other attribute changes do not reload the list, because only control types affect which
    // controllers loadItems accepts.
    if (attribute == ControlAttribute.CONTROL_TYPES)
    {
      panel.loadItems(devices);
    }
  }

  @Override
  public void handleError(Controller controller, IOException cause)
  {
    // Ignore
  }

  @Override
  public void handleResult(Controller controller, Identifier address, boolean user)
  {
    if (panel.getWorkspace() == controller)
    {
      panel.selectItem(address, user);
    }
  }
}
