/*
 * Combo box of Gauge2 choices, either PRIMARY, SECONDARY and TERTIARY or all values, drawn by a
 * GradeRenderer whose Gauge palette can change. applySpec takes both the palette and the choice
 * from a ResourceSet.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.ResourceSet;
import nl.gallafen.train.swing.renderer.GradeRenderer;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;

public class EnumSelector extends ComboBase
{
    private final GradeRenderer selectionModel;
    /**
     * Value that clear selects. setChoice only stores it, so the visible selection changes on the
     * next clear.
     */
    private Gauge2 value = Gauge2.DEFAULT;

    public static EnumSelector createLimited(String plabel)
    {
        return new EnumSelector(plabel, Gauge2.PRIMARY, Gauge2.SECONDARY, Gauge2.TERTIARY);
    }

    public static EnumSelector createAll(String plabel)
    {
        return new EnumSelector(plabel, Gauge2.values());
    }

    private EnumSelector(String plabel, Gauge2... pchoice)
    {
        super(plabel, null);
        this.selectionModel = new GradeRenderer();
        setRenderer(selectionModel);
        setItems(pchoice);
        clear();
    }

    @Override
    public void clear()
    {
        setValue(value);
    }

    public void setPalette(Gauge pschema)
    {
        selectionModel.setGrade(pschema);
        // The repaint redraws the items with the new grade.
        getCombo().repaint();
    }

    public void setChoice(Gauge2 pvalue)
    {
        this.value = pvalue;
    }

    public void applySpec(ResourceSet pspec)
    {
        setPalette(pspec.getTextures());
        setChoice(pspec.getSounds());
    }
}
