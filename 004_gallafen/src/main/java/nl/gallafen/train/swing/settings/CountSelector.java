/*
 * Combo box of OutputValue items 0 to count-1, optionally preceded by OutputValue.UNSET and drawn
 * by a RouteRenderer. setCount rebuilds the list and selects its first entry, and clear selects
 * UNSET or VALUE_0 depending on includeEmpty.
 */
package nl.gallafen.train.swing.settings;

import java.util.List;

import nl.gallafen.common.ListFactory;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.swing.format.QuantityFormatter;
import nl.gallafen.train.swing.renderer.RouteRenderer;

public class CountSelector extends ComboBase
{
    private final RouteRenderer selector;
    private final boolean includeEmpty;
    private int count;

    public CountSelector(String plabel, QuantityFormatter pformatter)
    {
        this(plabel, new RouteRenderer(pformatter), false);
    }

    public CountSelector(String plabel, RouteRenderer pselector, boolean pincludeEmpty)
    {
        super(plabel, null);
        this.selector = pselector;
        this.includeEmpty = pincludeEmpty;
        setRenderer(selector);
        // The list starts with four choices, 0 to 3.
        setCount(4);
    }

    public void setCount(int pcount)
    {
        // Passing the current count does nothing and keeps the selection. A fresh selector has
        // count 0, so setCount(0) builds no list.
        if (count != pcount)
        {
            // The extra capacity slot leaves room for UNSET. For example, setCount(3) with
            // includeEmpty yields UNSET, 0, 1, 2 and selects UNSET.
            List<OutputValue> items = ListFactory.create(1 + pcount);
            if (includeEmpty)
            {
                items.add(OutputValue.UNSET);
            }
            for (int i = 0; i < pcount; i++)
            {
                items.add(OutputValue.of(i));
            }
            setItemsSelectingIndex(items, 0);
            this.count = pcount;
        }
    }

    @Override
    public void clear()
    {
        setValue(includeEmpty ? OutputValue.UNSET : OutputValue.VALUE_0);
    }
}
