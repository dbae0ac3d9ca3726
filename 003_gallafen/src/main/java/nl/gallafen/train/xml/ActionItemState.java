package nl.gallafen.train.xml;

/**
 * The element being read by ActionHandler; NONE between elements.
 */
enum ActionItemState {
    NONE,
    ACCESSORY,
    ACTION,
    ACTIVE,
    ACTUAL,
    BLOCK,
    COMMAND,
    DELAY,
    FUNCTION,
    GROUP,
    INFO,
    ITEM,
    PERMISSION,
    ROUTE,
    SHUNT,
    SPEED,
    STATION,
    STOP,
    SYSTEM,
    TIME,
    TRACK_ROUTE,
    TRAIN_TYPE,
    TYPE
}
