package nl.gallafen.train.layout;

/**
 * The modes a station interface reports (AbstractStationInterface.getStateFlow and its siblings,
 * DeviceSettings.getCell); BLANK when the interface sets none of its own.
 */
public enum Cell {
    BLANK,
    LOCAL,
    BIDIB,
    BOOSTER,
    NCE;
}
