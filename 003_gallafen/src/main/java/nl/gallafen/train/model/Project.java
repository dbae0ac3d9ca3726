package nl.gallafen.train.model;

import nl.gallafen.train.item.Listener;
import nl.gallafen.train.swing.prefs.units.UnitSettings;

/**
 * A project that a document is loaded into: its layout, the bus whose configuration decides which
 * buses may be used, and its accessories.
 */
public interface Project {

  TrainContext getLayout();

  Bus getBus();

  AccessoryList getAccessories();

  /**
   * The devices of the project: the interfaces its items are controlled through.
   */
  ControllerList getDevices();

  /**
   * The units the project shows lengths and speeds in.
   */
  UnitSettings getUnitSettings();

  /**
   * The bus of a project; its configuration is the controller that tells which bus types are
   * supported.
   */
  interface Bus {

    Object getConfig();
  }

  /**
   * The accessories of a project: emptied when a load starts and told the switchboard items read.
   */
  interface AccessoryList extends Listener {

    void clear();
  }
}
