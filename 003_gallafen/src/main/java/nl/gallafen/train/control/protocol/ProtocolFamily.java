/*
 * Lists three protocol families, each with a display label that toString returns. DEFAULT takes
 * its label from the message bundle, while MCC and DCC use fixed text; each is-method tests
 * identity with one constant.
 */
package nl.gallafen.train.control.protocol;

import nl.gallafen.util.Messages;

/**
 * Protocol families with their display labels.
 */
public enum ProtocolFamily
{

    DEFAULT(Messages.getMessage("protocol.default")),
    MCC("MCC"),
    DCC("DCC");

    private final String label;

    ProtocolFamily(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    public boolean isDefault()
    {
        return this == DEFAULT;
    }

    public boolean isMcc()
    {
        return this == MCC;
    }

    public boolean isDcc()
    {
        return this == DCC;
    }

    @Override
    public String toString()
    {
        return label;
    }

}
