/*
 * A combo box of sound devices built on the refreshable chooser base. A refresh is requested
 * through setAlternative, the answer arrives as the vehicle's stop event, and resolveItem picks
 * the listed device whose name equals the current one. When the new list has no such device, the
 * current one stays selected. "No choice" is the shared SoundDevice.EMPTY value rather than null,
 * and isSet, clear and setDeviceName all rely on that.
 */
package nl.gallafen.swing.devices;

import java.util.function.Predicate;

import nl.gallafen.sound.SoundDevice;
import nl.gallafen.swing.ports.RefreshableChooser;
import nl.gallafen.swing.renderers.SoundDeviceRenderer;
import nl.gallafen.train.events.VehicleLifecycleListener;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.ImmutableList;

public final class SoundDeviceChooser extends RefreshableChooser {

  public SoundDeviceChooser(final Switchable vehicle) {
    this(vehicle, "sound.device", "interface.refresh", 2000);
  }

  public SoundDeviceChooser(final Switchable vehicle, final String title,
      final String refreshKey, final int refreshDelayMs) {
    super(vehicle, title, refreshKey, refreshDelayMs);
    setRenderer(new SoundDeviceRenderer());
  }

  @Override
  protected VehicleLifecycleListener createListener() {
    return new SoundDeviceChooserListener(this);
  }

  @Override
  protected void applyRefresh(final Switchable vehicle, final boolean refresh) {
    vehicle.setAlternative(refresh);
  }

  protected SoundDevice findMatching(final ImmutableList items) {
    SoundDevice matchingItem = null;
    final SoundDevice item = (SoundDevice) getValue();
    if (item != null) {
      final String name = item.getName();
      for (final SoundDevice matchingTest : (Iterable<SoundDevice>) items) {
        if (matchingTest.getName().equals(name)) {
          matchingItem = matchingTest;
          break;
        }
      }
    }
    // Without a match the old device is kept, e.g. current "X" with a new list [A, B] stays "X".
    return matchingItem != null ? matchingItem : item;
  }

  @Override
  public void clear() {
    // Clearing picks EMPTY instead of null, which isSet then reports as unset.
    setValue(SoundDevice.EMPTY);
  }

  /**
   * @return whether a device other than the default one is chosen
   */
  public boolean isSet() {
    final Object selection = getValue();
    return selection != null && selection != SoundDevice.EMPTY;
  }

  public String getDeviceName() {
    final SoundDevice selection = (SoundDevice) getValue();
    // Gives an empty string, not null, when nothing is selected.
    return selection != null ? selection.getName() : "";
  }

  public void setDeviceName(String name) {
    // A null or empty name selects EMPTY, so an unset stored name clears the choice.
    if ((name == null) || name.isEmpty()) {
      setValue(SoundDevice.EMPTY);
      return;
    }

    SoundDevice selection = (SoundDevice) findOption(
        (Predicate<SoundDevice>) i -> i.getName().equals(name));

    if (selection == null) {
      // An unlisted name becomes a device built from that name, so it stays chosen until a list is
      // loaded.
      selection = SoundDevice.fromName(name);
    }
    setValue(selection);
  }

  @Override
  protected Object resolveItem(
      final ImmutableList items) {
    return findMatching(items);
  }

}
