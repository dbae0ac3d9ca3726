/*
 * Plain enum of item kinds, NONE first and GROUP last, carrying no fields, constructors or
 * methods.
 */
package nl.gallafen.train.xml;

enum ItemKind {
    NONE,

    DELAY,

    FUNCTION,

    BLOCK,

    STATION,

    SHUNT,

    ACTUAL,

    ACTIVE,

    SPEED,

    TIME,

    PERMISSION,

    STOP,

    STATE,

    ACCESSORY,

    ACTION,

    TRACK_ROUTE,

    TYPE,

    ROUTE,

    INFO,

    SYSTEM,

    COMMAND,

    TRAIN_TYPE,

    ITEM,

    GROUP
}
