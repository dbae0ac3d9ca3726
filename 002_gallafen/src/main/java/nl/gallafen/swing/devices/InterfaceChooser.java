/*
 * A combo box of network interfaces built on the refreshable chooser base. A refresh asks the
 * vehicle through setRoute, and the answer comes back as the vehicle's start event. The new list
 * then passes through resolveItem, which looks up the entry with the same name as the current
 * choice. A name set before any list is loaded becomes a placeholder entry built from that name.
 */
package nl.gallafen.swing.devices;

import java.util.function.Predicate;

import nl.gallafen.communication.network.InterfaceInfo;
import nl.gallafen.swing.ports.RefreshableChooser;
import nl.gallafen.swing.renderers.InterfaceRenderer;
import nl.gallafen.train.events.VehicleLifecycleListener;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.ImmutableList;

public final class InterfaceChooser extends RefreshableChooser {

  public InterfaceChooser(final Switchable vehicle) {
    // Default localization keys for the title and refresh button, and a 2000 ms wait for an answer
    // before the refresh times out.
    this(vehicle, "interface", "interface.refresh", 2000);
  }

  public InterfaceChooser(final Switchable vehicle, final String title,
      final String refreshKey, final int refreshDelayMs) {
    super(vehicle, title, refreshKey, refreshDelayMs);
    setRenderer(new InterfaceRenderer());
  }

  @Override
  protected VehicleLifecycleListener createListener() {
    return new InterfaceChooserListener(this);
  }
  
  @Override
  protected void applyRefresh(Switchable vehicle, boolean refresh) {
    vehicle.setRoute(refresh);
  }

  /**
   * Matches by name only, so the freshly listed object takes the place of the old one; with
   * nothing selected the result is null.
   */
  protected InterfaceInfo findMatching(ImmutableList items) {
    final InterfaceInfo selected = (InterfaceInfo) getValue();
    if (selected == null) {
      return null;
    }
    
    final String selectedName = selected.getName();
    return (InterfaceInfo) items.findFirst(
        (Predicate<InterfaceInfo>) i -> i.getName().equals(selectedName));
  }

  public String getInterfaceName() {
    final InterfaceInfo selected = getSelected();
    return selected != null ? selected.getName() : null;
  }

  @SuppressWarnings("unchecked")
  public InterfaceInfo getSelected() {
    return (InterfaceInfo) getValue();
  }

  public void setInterfaceName(final String name) {
    // A null or empty name leaves the current choice untouched.
    if ((name == null) || name.isEmpty()) {
      return;
    }
    
    InterfaceInfo selected = (InterfaceInfo) findOption(
        (Predicate<InterfaceInfo>) i -> i.getName().equals(name));
    // A name not among the current options is still chosen, as an entry with an empty second field
    // and no items, so it shows before a list containing it arrives.
    if (selected == null) {
      selected = InterfaceInfo.create(name, "", 
          ImmutableList.empty());
    }
    setValue(selected);
  }

  @Override
  protected Object resolveItem(ImmutableList items) {
    return findMatching(items);
  }


}
