/*
 * Defines the Motorola protocol as seven shared definitions, one per MotorolaVariant. Each pairs a
 * variant with a max address, an address of 14, 27 or 28, a bit width and an addressed flag.
 * forVariant maps a variant to its constant. The variant then drives repeat count, skip mode,
 * description and display name, and it decides the ordering among Motorola definitions in place of
 * the base comparison.
 */
package nl.gallafen.train.control.protocol;

/**
 * Motorola protocol constants. Use one of the defined constants or the static
 * {@link #forVariant} method to create the protocol.
 *
 */
public final
class MotorolaProtocol extends BaseProtocol
{
//------------------------------------------------------------------------------
// Constants
//

    public static final int ADDRESS_14 = 14;
    public static final int ADDRESS_27 = 27;
    public static final int ADDRESS_28 = 28;

//------------------------------------------------------------------------------
// Protocol definitions
//

    public static final MotorolaProtocol OLD_VARIANT =
            new MotorolaProtocol(MotorolaVariant.OLD, 80, ADDRESS_14, 1, false);

    /**
     * DELTA is the only variant with bit width 0; with FIRST_LAST, the base getUsableBits returns
     * the full width, here 0.
     */
    public static final MotorolaProtocol DELTA_VARIANT =
            new MotorolaProtocol(MotorolaVariant.DELTA, 80, ADDRESS_14, 0, false);

    public static final MotorolaProtocol C80_VARIANT =
            new MotorolaProtocol(MotorolaVariant.C80, 80, ADDRESS_14, 1, false);

    /**
     * C90 and the later variants allow addresses up to 255 and are addressed; the three earlier
     * ones stop at 80 and are not addressed.
     */
    public static final MotorolaProtocol C90_VARIANT =
            new MotorolaProtocol(MotorolaVariant.C90, 255, ADDRESS_14, 5, true);

    public static final MotorolaProtocol C90X_VARIANT =
            new MotorolaProtocol(MotorolaVariant.C90X, 255, ADDRESS_27, 5, true);

    /**
     * M27 and M28 use SKIP_FIRST, so the base getUsableBits gives 5 - 1 = 4 for them.
     */
    public static final MotorolaProtocol M27_VARIANT =
            new MotorolaProtocol(MotorolaVariant.M27, 255, ADDRESS_27, 5, true);

    public static final MotorolaProtocol M28_VARIANT =
            new MotorolaProtocol(MotorolaVariant.M28, 255, ADDRESS_28, 5, true);

    /**
     * The default variant is the C90
     */
    public static final MotorolaProtocol DEFAULT = C90_VARIANT;

//------------------------------------------------------------------------------
// Factory methods
//

    public static
    BaseProtocol forVariant(MotorolaVariant variant)
    {
        MotorolaProtocol result;

        // All seven variants have a case, so no current variant reaches the default branch.
        switch (variant)
        {
            case OLD:   result = OLD_VARIANT; break;
            case DELTA: result = DELTA_VARIANT; break;
            case C80:   result = C80_VARIANT; break;
            case C90:   result = C90_VARIANT; break;
            case C90X:  result = C90X_VARIANT; break;
            case M27:   result = M27_VARIANT; break;
            case M28:   result = M28_VARIANT; break;
            default:    result = DEFAULT; break;
        }

        return result;
    }

//------------------------------------------------------------------------------
// Properties
//

    private final MotorolaVariant variant;

//------------------------------------------------------------------------------
// Constructors
//

    private
    MotorolaProtocol(MotorolaVariant variant,
                     int maxAddress,
                     int address,
                     int bitWidth,
                     boolean addressed)
    {
        super(maxAddress, address, bitWidth, addressed);
        this.variant = variant;
    }

//------------------------------------------------------------------------------
// ProtocolDefinition methods
//

    @Override
    public
    ProtocolType getType()
    {
        return ProtocolType.MOTOROLA;
    }

    @Override
    public
    String getDescription()
    {
        // The enum constant name, for example C90X, serves as the description.
        return variant.name();
    }

    public
    MotorolaVariant getVariant()
    {
        return variant;
    }

    public
    boolean isFourteenAddress()
    {
        // True for the variants with address 14 (OLD, DELTA, C80, C90) and for C90X by its
        // variant, even though its address is 27; false for M27 and M28.
        return getAddress() == ADDRESS_14 || variant == MotorolaVariant.C90X;
    }

    /**
     * Only M28 repeats its messages.
     */
    @Override
    public
    int getRepeatCount()
    {
        return variant == MotorolaVariant.M28 ? 3 : 1;
    }

    /**
     * M27 and M28 skip the first bit, the other variants use first and last.
     */
    @Override
    public
    SkipPolicy getSkipMode()
    {
        return (variant == MotorolaVariant.M28 || variant == MotorolaVariant.M27)
                ? SkipPolicy.SKIP_FIRST
                : SkipPolicy.FIRST_LAST;
    }

    public
    boolean isOld()
    {
        return variant == MotorolaVariant.OLD;
    }

    @Override
    public
    int getMaxSpeed()
    {
        return 128;
    }

    @Override
    public
    String toString()
    {
        String name;

        // Each variant maps to a fixed display name that carries its address in parentheses; C90X
        // shows both 14 and 27.
        switch (variant)
        {
            case OLD:   name = "Motorola Old (14)"; break;
            case DELTA: name = "Märklin DELTA (14)"; break;
            case C80:   name = "Märklin C80 (14)"; break;
            case C90:   name = "Märklin C90 (14)"; break;
            case C90X:  name = "Märklin C90X (14/27)"; break;
            case M27:   name = "Motorola (27)"; break;
            case M28:   name = "Motorola MFX (28)"; break;
            default:    name = "Motorola ???"; break;
        }

        return name;
    }

//------------------------------------------------------------------------------
// Comparable methods
//

    @Override
    public
    int compareProtocols(BaseProtocol other)
    {
        // Two Motorola definitions are ordered by variant declaration order (OLD, DELTA, C80, C90,
        // C90X, M28, M27), so M28 sorts before M27. Otherwise the base comparison by type, address
        // and description applies.
        return other instanceof MotorolaProtocol
                ? variant.compareTo(((MotorolaProtocol) other).variant)
                : super.compareProtocols(other);
    }

    @Override
    public
    int compareTo(Object other)
    {
        // Casts and delegates as the base class does; an argument that is not a BaseProtocol
        // throws ClassCastException.
        return compareProtocols((BaseProtocol) other);
    }
}
