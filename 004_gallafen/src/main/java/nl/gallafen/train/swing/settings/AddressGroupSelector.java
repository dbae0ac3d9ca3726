/*
 * Combo box of address-group sizes held as Integer items and drawn by AddressGroupRenderer. In the
 * item list, -1 means unset and displays the default label, while 0 displays the none label.
 * getGroupValue and setGroupValue exchange plain ints, and clear puts the selection back to -1.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.choice.ComboBase;

public class AddressGroupSelector extends ComboBase
{
    protected static final String noneLabel = Messages.get("interface.address.group.none");
    protected static final String defaultLabel = Messages.get("interface.address.group.default");
    protected static final Integer zeroValue = Integer.valueOf(0);
    protected static final Integer unsetValue = Integer.valueOf(-1);

    /**
     * Default constructor requires label to accompagny the selector. One can chose to override
     * delivered selections.
     * 
     * @param plabel
     *            the label for the selector (to render together with it)
     */
    public AddressGroupSelector(String plabel)
    {
        // The default choices are unset, zero and then the fixed sizes 4, 8, 10, 16, 32, 64 and
        // 128.
        this(plabel, unsetValue, zeroValue, Integer.valueOf(4), Integer.valueOf(8), Integer.valueOf(10),
                Integer.valueOf(16), Integer.valueOf(32), Integer.valueOf(64), Integer.valueOf(128));
    }

    public AddressGroupSelector(String plabel, Integer... pitems)
    {
        super(plabel, null);
        setRenderer(new AddressGroupRenderer(this));
        setItems(pitems);
    }

    public int getGroupValue()
    {
        Integer integer = (Integer)getValue();
        // An empty selection reads as -1, the same value that clear selects.
        return integer == null ? unsetValue : integer.intValue();
    }

    public void setGroupValue(int pgroupValue)
    {
        setValue(Integer.valueOf(pgroupValue));
    }

    @Override
    public void clear()
    {
        setValue(unsetValue);
    }
}
