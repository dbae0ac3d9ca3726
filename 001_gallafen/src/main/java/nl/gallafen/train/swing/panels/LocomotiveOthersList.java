/*
 * Item list whose title is built from the translated locomotive.others text.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.util.Messages;

public final class LocomotiveOthersList extends ItemList {
    public LocomotiveOthersList(final TimeInterval time, final Context context) {
        super(Messages.getString("locomotive.others"), time, context);
    }
}
