package nl.gallafen.train.feedback;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Base for the modules of a CAN central station; the flag given at construction is the default
 * for importing the station's locomotives.
 */
public abstract class ModuleBase extends Session2 {
  private final boolean importLocsDefault;

  protected ModuleBase(final ControllerContext context, final boolean importLocs) {
    super(context);
    this.importLocsDefault = importLocs;
  }

  public final boolean isImportLocs() {
    return getBoolean(SettingKey.IMPORT_LOCS, importLocsDefault);
  }

  public final void setImportLocs(final boolean flag) {
    setBoolean(SettingKey.IMPORT_LOCS, flag, importLocsDefault);
  }
}
