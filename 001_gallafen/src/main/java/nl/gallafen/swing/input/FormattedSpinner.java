package nl.gallafen.swing.input;

import java.text.Format;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

final class FormattedSpinner extends JSpinner
{
    private static final long serialVersionUID = 4922483465024700839L;

    final Format format;
    final String suffix;
    final DefaultFormatterFactory formatterFactory;
    final int columns;

    /**
     * The JSpinner constructor already calls createEditor, before the fields are assigned; that
     * first editor sees nulls and a zero column count, so it is replaced once the fields are set.
     */
    FormattedSpinner(SpinnerModel model, Format format, String suffix, DefaultFormatterFactory formatterFactory, int columns)
    {
        super(model);
        this.format = format;
        this.suffix = suffix;
        this.formatterFactory = formatterFactory;
        this.columns = columns;
        setEditor(createEditor(model));
    }

    @Override
    protected JComponent createEditor(SpinnerModel model)
    {
        DefaultEditor editor = new SuffixEditor(this, this);

        JFormattedTextField tf = editor.getTextField();
        tf.setEditable(true);
        tf.setFormatterFactory(formatterFactory);
        tf.setHorizontalAlignment(SwingConstants.RIGHT);
        if (columns > 0)
        {
            // Widens the field by the suffix length, e.g. 4 columns + " h" = 6.
            tf.setColumns(suffix != null ? columns + suffix.length() : columns);
        }
        return editor;
    }
}
