package nl.gallafen.train.parser;

/**
 * The element being read by ActionsHandler; NONE between elements.
 */
enum ActionState {
    NONE,
    ACTION,
    COMMENT,
    CONDITION,
    DESCRIPTION,
    ID,
    ITEMS,
    OPTIONS
}
