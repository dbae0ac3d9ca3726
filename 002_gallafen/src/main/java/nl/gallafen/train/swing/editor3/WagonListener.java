/*
 * Joins SegmentSource and ItemRow2 into one type, adding no members.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.events.SegmentSource;

public interface WagonListener
extends SegmentSource,
ItemRow2 {
}
