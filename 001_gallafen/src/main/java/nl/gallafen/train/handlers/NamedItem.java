/*
 * Adds nothing to LabeledItem; the constructor passes label, name and FeedbackType straight
 * through.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.model.FeedbackType;

public final class NamedItem extends LabeledItem 
{
    public NamedItem(String label, final String name, final FeedbackType source) 
    {
        super(label, name, source);
    }
}
