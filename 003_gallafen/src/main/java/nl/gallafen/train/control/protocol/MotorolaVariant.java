/*
 * Lists the Motorola variants with a numeric code each, which fromCode maps back to its variant.
 * The codes follow declaration order, with M28 at 5 before M27 at 6.
 */
package nl.gallafen.train.control.protocol;

/**
 * The Motorola variants, used by the {@link MotorolaProtocol} class.
 *
 */
public
enum MotorolaVariant
{
    OLD(0),
    DELTA(1),
    C80(2),
    C90(3),
    C90X(4),
    M28(5),
    M27(6);

    public static
    MotorolaVariant fromCode(int code)
    {
        MotorolaVariant result;

        switch (code)
        {
            case 0: result = OLD; break;
            case 1: result = DELTA; break;
            case 2: result = C80; break;
            case 3: result = C90; break;
            case 4: result = C90X; break;
            case 5: result = M28; break;
            case 6: result = M27; break;
            // Unknown codes, such as 9 or -1, fall back to C90.
            default: result = C90; break;
        }

        return result;
    }

    private final int code;

    private
    MotorolaVariant(int code)
    {
        this.code = code;
    }

    public
    int getCode()
    {
        return code;
    }
}
