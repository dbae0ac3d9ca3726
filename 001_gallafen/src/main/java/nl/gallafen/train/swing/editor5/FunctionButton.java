/*
 * A fixed-size, unfocusable toggle button showing the icon and number of one function; its
 * selected state is stored flipped for inverted functions, so isOn and setOn speak of the function
 * state.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JToggleButton;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.LabelIcon;
import nl.gallafen.train.model.FunctionItem;

final class FunctionButton
    extends JToggleButton
{
    private static final long serialVersionUID = -2183210219427839031L;
    private static final Font labelFont = new Font("Arial", Font.BOLD, 9);
    private static final Insets margin = new Insets(0, 0, 0, 0);

    private final int index;
    private final LabelIcon icon;

    private boolean inverted;

    public FunctionButton(final int index)
    {
        this.index = index;
        // The label icon is built with the index and shared for the normal, pressed and selected
        // states.
        this.icon = new LabelIcon(IconSize.NORMAL, index);
        setFont(labelFont);
        setMargin(margin);
        setMinimumSize(FunctionBar.buttonDimension);
        setPreferredSize(FunctionBar.buttonDimension);
        setMaximumSize(FunctionBar.buttonDimension);
        setRolloverEnabled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setFocusable(false);
        setIcon(icon);
        setPressedIcon(icon);
        setSelectedIcon(icon);
    }

    public void update(final FunctionItem element)
    {
        // Must be set before setOn, as configureButton does, or the selection would be stored with
        // the previous function's flag.
        inverted = element.isInverted();
        icon.setItem(element);
        // A disabled icon is set only when the label icon is empty; with null, Swing derives the
        // disabled look from the normal icon.
        setDisabledIcon(icon.isEmpty() ? icon : null);
        setToolTipText("f" + index + ": " + element.getLabel());
    }

    // The selected state is flipped for inverted functions
    public boolean isOn()
    {
        return inverted ^ isSelected();
    }

    public void setOn(final boolean on)
    {
        setSelected(inverted ^ on);
    }

}
