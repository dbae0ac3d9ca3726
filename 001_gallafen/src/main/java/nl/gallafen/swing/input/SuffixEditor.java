/*
 * Spinner editor that shows the value in its text field and puts the formatted value plus the
 * spinner's suffix in the field's tooltip.
 */
package nl.gallafen.swing.input;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

class SuffixEditor extends JSpinner.DefaultEditor
{
    private static final long serialVersionUID = -2737719922699508254L;

    final FormattedSpinner spinner;

    /**
     * The FormattedSpinner is kept for its format and suffix; the plain JSpinner is what
     * DefaultEditor attaches to.
     */
    SuffixEditor(FormattedSpinner formattedSpinner, JSpinner spinner)
    {
        super(spinner);
        this.spinner = formattedSpinner;
    }

    @Override
    public void stateChanged(ChangeEvent ce)
    {
        Object value = ((JSpinner)ce.getSource()).getValue();
        JFormattedTextField tf = getTextField();

        tf.setValue(value);
        if (value instanceof Number)
        {
            // Without a format toString is used; a value the format prints as 2.5, with suffix "
            // m", gives the tooltip "2.5 m".
            String s = spinner.format != null ? spinner.format.format(value) : value.toString();
            if (spinner.suffix != null)
            {
                s += spinner.suffix;
            }
            tf.setToolTipText(s);
        }
        else
        {
            tf.setToolTipText(null);
        }
    }
}
