package nl.gallafen.train.xml;

/**
 * The element being read by ConditionHandler, kept on its stack of open elements; NONE at the root
 * level. The _SUB values stand for the train, train type or car refinement inside a leaf.
 */
enum ConditionKind {
    NONE,
    OPERATOR,
    TIME,
    RANDOM,
    FEEDBACK,
    INTERFACE,
    BOOSTER,
    ACCESSORY,
    BLOCK,
    LANE,
    TRAIN,
    TRAIN_DIRECTION,
    TRAIN_STATE,
    TRAIN_TYPE,
    TRAIN_ROUTE,
    TRAIN_SUB,
    TRAIN_TYPE_SUB,
    CAR,
    CAR_STATE,
    CAR_FUEL,
    CAR_TYPE,
    CAR_ROUTE,
    CAR_SUB
}
