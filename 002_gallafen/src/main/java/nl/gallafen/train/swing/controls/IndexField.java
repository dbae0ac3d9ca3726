package nl.gallafen.train.swing.controls;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.swing.format.IndexFormat;

/**
 * Caption and spinner for a slot index, shown in the index format of the selected item.
 */
final class IndexField
{
    private final JLabel label;

    private final SpinnerNumberModel model;

    private final JSpinner spinner;

    private final JSpinner.DefaultEditor editor;

    private final IndexFormat format;

    IndexField(final String key, final int minimum, final int maximum, final int value, final IndexFormat format)
    {
        this.format = format;
        label = new JLabel();
        Localizer.setLabel(label, key);
        model = new SpinnerNumberModel(value, minimum, maximum, 1);
        spinner = new JSpinner(model);
        // The default editor shows the text that refresh sets; the value is changed with the
        // arrows only.
        editor = new JSpinner.DefaultEditor(spinner);
        spinner.setEditor(editor);
        label.setLabelFor(spinner);
        spinner.addChangeListener(e -> refresh());
        refresh();
    }

    public JLabel getLabel()
    {
        return label;
    }

    public JComponent getComponent()
    {
        return spinner;
    }

    /**
     * The listener hears of each change of the index, with the index before and after it.
     */
    public void addListener(final ValueListener listener)
    {
        final int[] last = {getValue()};
        spinner.addChangeListener(e -> {
            final int value = getValue();
            if (value != last[0])
            {
                final int old = last[0];
                last[0] = value;
                listener.valueChanged(null, Integer.valueOf(old), Integer.valueOf(value));
            }
        });
    }

    public int getValue()
    {
        return model.getNumber().intValue();
    }

    public void setValue(final int value)
    {
        model.setValue(Integer.valueOf(value));
    }

    public void setMinimum(final int minimum)
    {
        model.setMinimum(Integer.valueOf(minimum));
    }

    public void setMaximum(final int maximum)
    {
        model.setMaximum(Integer.valueOf(maximum));
    }

    /**
     * Shows the index again in the current format.
     */
    public void refresh()
    {
        editor.getTextField().setText(format.format(getValue()));
    }

    public void setEnabled(final boolean enabled)
    {
        label.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }

    public void setVisible(final boolean visible)
    {
        label.setVisible(visible);
        spinner.setVisible(visible);
    }
}
