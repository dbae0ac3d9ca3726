/*
 * Codes of the three block states used by track routes; byCode resolves a number back through a
 * lookup built once from values(), and the predicates split NONE from the two states that hold a
 * block.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;
import nl.gallafen.util.Value;

/**
 * State related to a block and used in track routes.
 */
public enum BlockState2 implements Coded, Value
{
    NONE(0),
    NORMAL(1),
    OCCUPIED(2);

    private static final CodeLookup LOOKUP = CodeLookup.of(values());

    private final int code;

    private BlockState2(final int code)
    {
        this.code = code;
    }

    @Override
    public int getCode()
    {
        return code;
    }

    @Override
    public BlockState2 byCode(final int code)
    {
        return (BlockState2)LOOKUP.get(code, this);
    }

    public boolean isNone()
    {
        return this == NONE;
    }

    public boolean isOccupiedOrNormal()
    {
        // True for both NORMAL and OCCUPIED, because NONE is the only other constant.
        return this != NONE;
    }

    public boolean isOccupied()
    {
        return this == OCCUPIED;
    }

}
