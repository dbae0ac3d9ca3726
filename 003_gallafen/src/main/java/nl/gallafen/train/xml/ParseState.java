/*
 * BlocksParser states: NONE outside a block, BLOCK inside one, others per child tag.
 */
package nl.gallafen.train.xml;

enum ParseState {
    NONE,
    BLOCK,
    DESCRIPTION,
    ID,
    INTERFACE,
    LENGTH,
    SLOPE,
    OPTIONS,
    SPEEDS,
    BOOSTER,
    RELAY,
    CROSSING,
    DECOUPLERS,
    FEEDBACKS,
    PREVIOUS,
    NEXT,
    SHUNT,
    COMMENT, LOCOMOTIVE
}
