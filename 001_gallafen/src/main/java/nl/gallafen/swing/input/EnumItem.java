package nl.gallafen.swing.input;

import nl.gallafen.swing.CheckBox;

/**
 * One enumeration value of an {@link EnumSelectionBox} with the check box that selects it.
 */
final class EnumItem
{
    private final Enum value;
    private final CheckBox checkBox = new CheckBox();

    EnumItem(Enum value, String label)
    {
        this.value = value;
        checkBox.setText(label);
    }

    Enum getValue()
    {
        return value;
    }

    CheckBox getCheckBox()
    {
        return checkBox;
    }
}
