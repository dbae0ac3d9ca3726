/*
 * Parse positions of BoosterHandler: NONE plus one per booster child element.
 */
package nl.gallafen.train.xml;

enum BoosterState
{
    NONE,
    DESCRIPTION,
    ID,
    OPTIONS,
    INTERFACE,
    ADDRESS,
    RELAY,
    FEEDBACK,
    LIMITS,
    COMMENT
}
