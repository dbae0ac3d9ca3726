package nl.gallafen.train.output;

/**
 * The settings of a module controller: how long, in milliseconds, an output stays on.
 */
public final class ModuleSettings {

  public static final int DEFAULT_DWELL_TIME = 500;

  public static final ModuleSettings DEFAULT = new ModuleSettings(DEFAULT_DWELL_TIME);

  private final int dwellTime;

  public ModuleSettings(int dwellTime) {
    this.dwellTime = dwellTime;
  }

  public int getDwellTime() {
    return dwellTime;
  }
}
