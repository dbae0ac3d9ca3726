package nl.gallafen.train.parser;

/**
 * The element being read by ConditionParser, kept on its stack of open elements; NONE at the root
 * level. The _SUB values stand for the train, train type or car refinement inside a leaf.
 */
enum ConditionType {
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
