package nl.gallafen.train.swing.cell;

import nl.gallafen.swing.format.ColumnOptions;

/**
 * Column that shows a number of its row as text, formatted by the options of the column.
 */
public abstract class TextColumn2 extends BaseColumn {

    private final ColumnOptions options;

    protected TextColumn2(final String caption, final ColumnOptions options, final boolean isTrain) {
        super(caption, isTrain);
        this.options = options;
    }

    public final ColumnOptions getOptions() {
        return options;
    }

    protected final void setText(final float value) {
        setText(options.format(value));
    }

    @Override
    public final boolean isTextOnly() {
        return true;
    }
}
