package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * Type of decoder
 *
 */
public enum DecoderType implements TrainOptions
{
    /**
     * The priority values are given as they are, not in order.
     */
    NONE(0, "-", null),
    DEFAULT(12, Messages.get("decoder.default"), ""),
    RSLX(8, "SLX 815/819", "Rautenhaus"),
    MUET(16, "M\u00fct Loklift", "Digirail"),
    BIDIB(1, "BiDiB StepControl", "Fichtelbahn");

    private final int priority;
    private final String name, description;

    private DecoderType(final int priority, final String name, final String description)
    {
        this.priority = priority;
        this.name = name;
        this.description = description;
    }

    /**
     * The type whose constant name is the given text, in any case; the given default when no
     * type has that name.
     */
    public static DecoderType parse(final String text, final DecoderType defaultType)
    {
        for (final DecoderType type : values()) {
            if (type.name().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return defaultType;
    }

    @Override
    public int getPriority()
    {
        return priority;
    }

    /**
     * The number of ports the decoder takes.
     */
    public int getSize()
    {
        return priority;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public String toString()
    {
        return name;
    }

    /** The text shown for a value set in a decoder of this type: the value as a decimal number. */
    public String getLabel(int value)
    {
        return Integer.toString(value);
    }

    /** The text put in the editor for a value set in a decoder of this type, as {@link #getLabel(int)}. */
    public String getText(int value)
    {
        return getLabel(value);
    }

    /**
     * Reads a value typed for a decoder of this type as a decimal number.
     *
     * @return the rule that sets the value, or null when the text is no number
     */
    public DecoderRule ruleFor(String text)
    {
        if (text == null)
        {
            return null;
        }
        final int value;
        try
        {
            value = Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        final DecoderType type = this;
        return new DecoderRule()
        {
            @Override
            public DecoderType getType()
            {
                return type;
            }

            @Override
            public int resolve(int current)
            {
                return value;
            }

            @Override
            public DecoderRule next()
            {
                return null;
            }
        };
    }

    /** The code sent with a value to the decoder: its priority. */
    public int getDecoderCode()
    {
        return getPriority();
    }

    @Override
    public boolean isShed()
    {
        // Each flag below is a fixed membership test over the constants; a new constant has to be
        // added to each one on purpose.
        return this != NONE;
    }

    /**
     * Every decoder can have its position reported by a feedback.
     */
    public boolean isFeedbackSupported()
    {
        return isShed();
    }

    /**
     * The bus decoder reports its position itself, so it needs no feedback of its own.
     */
    public boolean isFeedbackBuiltIn()
    {
        return this == BIDIB;
    }

    @Override
    public boolean isPassenger()
    {
        return this == DEFAULT;
    }

    @Override
    public boolean isFreight()
    {
        return this == RSLX || this == MUET;
    }

    @Override
    public boolean isPassing()
    {
        return this == NONE || this == MUET || this == BIDIB;
    }

    @Override
    public boolean isOpen()
    {
        return this == RSLX;
    }

    @Override
    public boolean isClosed()
    {
        return this == MUET;
    }
}
