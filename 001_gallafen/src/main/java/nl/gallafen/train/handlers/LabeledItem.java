package nl.gallafen.train.handlers;

import nl.gallafen.train.model.FeedbackType;

/**
 * An item shown by its label, with its name and the source it is compared by.
 */
public class LabeledItem
{
    private final String label;
    private final String name;
    private final FeedbackType source;

    public LabeledItem(String label, final String name, final FeedbackType source)
    {
        this.label = label;
        this.name = name;
        this.source = source;
    }

    public String getLabel()
    {
        return label;
    }

    public String getName()
    {
        return name;
    }

    public FeedbackType getSource()
    {
        return source;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
