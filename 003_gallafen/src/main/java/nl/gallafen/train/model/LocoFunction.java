/*
 * Holds an immutable loco function: its owning State, an active flag, a label and an ordered list
 * of OutputValue outputs. The constructors funnel into the four-argument one, turning a single
 * index or a list of int codes into outputs. Each with-method returns this when nothing would
 * change and otherwise a new object sharing the other fields, so callers must keep the returned
 * value. Outputs can be read as a list, as bit sets via getOutputBits and getBitMask, or as a
 * linked Address3 chain via encode.
 */
package nl.gallafen.train.model;

import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;
import nl.gallafen.util.ImmutableList;

/**
 * A LocoFunction maps a loco function to one or more outputs.
 * LocoFunctions are immutable.
 *
 */
public final
class LocoFunction
{
//------------------------------------------------------------------------------
// Properties
//

    private final State locomotive;
    private final boolean active;
    private final String label;
    /**
     * Elements are treated as OutputValue throughout: read back with casts and iterated as
     * Iterable<OutputValue>.
     */
    private final ImmutableList outputs;

//------------------------------------------------------------------------------
// Options
//

    /**
     * The options a loco function can be given, to choose from: none, since a loco function is
     * set by its outputs alone.
     */
    public static Set<Option> getOptions()
    {
        return Collections.emptySet();
    }

//------------------------------------------------------------------------------
// Constructors
//

    public LocoFunction(State locomotive, boolean active, String label)
    {
        // Starts with no outputs, using the empty list.
        this(locomotive, active, label, ImmutableList.empty());
    }

    public LocoFunction(State locomotive, int index)
    {
        // A function built from a single index is active by default.
        this(locomotive, true, index);
    }

    public LocoFunction(State locomotive, boolean active, int index)
    {
        this(locomotive, active, "", ImmutableList.singleton(OutputValue.of(index)));
    }

    public LocoFunction(State locomotive, int... codes)
    {
        this(locomotive, true, "", codes);
    }

    public LocoFunction(State locomotive, boolean active, int... codes)
    {
        this(locomotive, active, "", codes);
    }

    public LocoFunction(State locomotive, boolean active, String label, int... codes)
    {
        // Each code becomes one OutputValue in the same order, e.g. codes 3, 5 give outputs [of(3),
        // of(5)].
        this(locomotive, active, label, ImmutableList.<OutputValue>generate(codes.length,
                (int i1) -> OutputValue.of(codes[i1])));
    }

    public LocoFunction(State locomotive,
                        boolean active,
                        String label,
                        ImmutableList outputs)
    {
        this.locomotive = locomotive;
        this.active = active;
        this.label = label;
        this.outputs = outputs;
    }

//------------------------------------------------------------------------------
// Public methods
//

    public
    State getLocomotive()
    {
        return locomotive;
    }

    public
    State castLocomotive(Class type)
    {
        // Returns null instead of throwing when the locomotive is not an instance of type, so the
        // cast that follows cannot fail.
        return type.isAssignableFrom(locomotive.getClass())
            ? (State) type.cast(locomotive)
            : null;
    }

    public
    boolean isActive()
    {
        return active;
    }

    public
    String getLabel()
    {
        return label;
    }

    public
    ImmutableList getOutputs()
    {
        return outputs;
    }

    public
    int getOutputCount()
    {
        return outputs.size();
    }

    public
    OutputValue getOutput(int index)
    {
        return (OutputValue) outputs.get(index);
    }

    public
    boolean hasOutput(OutputValue output)
    {
        return outputs.contains(output);
    }

    public
    boolean hasOutputMatching(Block channel)
    {
        // Compares numeric values only, not the color or other parts of the output.
        return outputs.anyMatch((Predicate<OutputValue>) a -> a.getValue() == channel.getValue());
    }

    public
    int getOutputBits()
    {
        // Each non-negative output value sets its bit, so values 0 and 3 give 0b1001 = 9; negative
        // values add nothing.
        int bits = 0;
        for (OutputValue output : (Iterable<OutputValue>) outputs)
        {
            int bit = output.getValue();
            if (bit >= 0)
            {
                bits |= 1 << bit;
            }
        }

        return bits;
    }

    /**
     * Get the bit mask of the positions of the outputs whose protocol is
     * Motorola.
     */
    public
    int getBitMask()
    {
        int bits = 0;
        for (OutputValue output : (Iterable<OutputValue>) outputs)
        {
            // Only red outputs contribute, at their half index; red outputs at half indexes 1 and
            // 2 give 0b110 = 6.
            if (output.getColor().isRed())
            {
                bits |= 1 << output.getHalfIndex();
            }
        }

        return bits;
    }


    /**
     * Combines, per output, the value of the given entry at the output's
     * position with the output's protocol into a linked result.
     *
     * @param entry The entry to read the values from
     * @return The first link of the result, or null if there are no outputs
     */
    public Address3 encode(Address3 entry)
    {
        // Walk the outputs backwards so the linked result keeps their order
        Address3 result = null;
        // Each Address3.of puts the new link in front of the chain built so far, so for outputs A,
        // B the link for B is made first and A's link ends up first. With no outputs, the loop
        // never runs and null is returned.
        for (int index = outputs.size() - 1; index >= 0; --index)
        {
            OutputValue output = (OutputValue) (outputs.get(index));

            // The entry supplies the value at the output's half index, and the output supplies the
            // color.
            result = Address3.of(Address.of(entry.valueAt(output.getHalfIndex()), output.getColor()), result);
        }

        return result;
    }

    public
    String getDisplayName()
    {
        // An empty label falls back to the locomotive's label.
        return this.label.isEmpty() ? locomotive.getLabel() : label;
    }

    public
    LocoFunction withLabel(String label)
    {
        // Equal text keeps this instance rather than building a copy.
        if (this.label.equals(label))
        {
            return this;
        }

        return new LocoFunction(locomotive, active, label, outputs);
    }

    public
    LocoFunction withActive(boolean active)
    {
        if (this.active == active)
        {
            return this;
        }

        return new LocoFunction(locomotive, active, label, outputs);
    }

    public
    LocoFunction withOutput(int index, OutputValue output)
    {
        int size = this.outputs.size();
        // Starts as the current list, so an unchanged reference below means nothing was modified.
        ImmutableList outputs = this.outputs;

        // Null and OutputValue.UNSET both mean remove; removing past the end changes nothing.
        if (output == null || output == OutputValue.UNSET)
        {
            if (index < size)
            {
                outputs = this.outputs.removeAt(index);
            }
        }
        else if (index >= size)
        {
            // Any index at or past the end appends, so withOutput(10, o) on two outputs puts o at
            // position 2, not 10.
            outputs = this.outputs.append(output);
        }
        else if (this.outputs.get(index) != output)
        {
            // Identity comparison: an equal but distinct OutputValue still replaces the entry and
            // produces a new function.
            outputs = this.outputs.replaceAt(index, output);
        }

        if (outputs == this.outputs)
        {
            return this;
        }

        return new LocoFunction(locomotive, active, label, outputs);
    }

    public
    LocoFunction withoutOutputs()
    {
        if (outputs.isEmpty())
        {
            return this;
        }

        // The three-argument constructor supplies the empty list.
        return new LocoFunction(locomotive, active, label);
    }

    public
    LocoFunction withOutputsOf(LocoFunction other)
    {
        // Compares elements rather than list identity, so equal outputs taken from another
        // function keep this instance.
        if (this.outputs.sameElements(other.outputs))
        {
            return this;
        }

        return new LocoFunction(locomotive, active, label, other.outputs);
    }

    public
    LocoFunction withDefaultOutput(int index)
    {
        OutputValue output = (OutputValue) outputs.get(index);

        // The output is swapped for its opposite; when getOpposite returns an equal value, this
        // instance is kept.
        OutputValue paired = output.getOpposite();
        if (paired.equals(output))
        {
            return this;
        }

        ImmutableList outputs = this.outputs.replaceAt(index, paired);
        return new LocoFunction(locomotive, active, label, outputs);
    }

//------------------------------------------------------------------------------
// Object methods
//

    @Override
    public
    int hashCode()
    {
        final int prime = 31;
        int result = prime * 1 + locomotive.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (active ? 1231 : 1237);
        result = prime * result + label.hashCode();
        result = prime * result + outputs.hashCode();

        return result;
    }

    @Override
    public
    boolean equals(Object other)
    {
        boolean result;

        if (this == other)
        {
            result = true;
        }
        else if (other == null || getClass() != other.getClass())
        {
            result = false;
        }
        else
        {
            LocoFunction locoFunction = (LocoFunction) other;

            // Outputs are compared element by element with sameElements, not by list identity.
            result = locomotive.equals(locoFunction.locomotive)
                    && active == locoFunction.active
                    && label.equals(locoFunction.label)
                    && outputs.sameElements(locoFunction.outputs);
        }

        return result;
    }

    @Override
    public
    String toString()
    {
        // Active functions print a plus and inactive ones a minus between the locomotive and the
        // label, followed by output= and the list.
        return locomotive + (active ? "+ " : "- ") + label + ", output=" + outputs;
    }

}
