package nl.gallafen.train.swing.cell;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import nl.gallafen.swing.table.CellContext;
import nl.gallafen.swing.table.TableNode;

/**
 * Shows the number of the row in the table, counted from 1.
 */
public final class IndexColumn extends BaseColumn {

    public IndexColumn(boolean visible) {
        super("item.index", visible);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public JComponent render(CellContext context) {
        Object value = context.getValue();
        Object content = value instanceof TableNode ? ((TableNode) value).getContent() : value;
        // A row that is not listed yet has index -1 and shows nothing.
        int index = content instanceof RowContent ? ((RowContent) content).getIndex() : -1;
        if (index >= 0) {
            setText(Integer.toString(index + 1));
        } else {
            clearText();
        }
        return label;
    }

    @Override
    public boolean isTextOnly() {
        return true;
    }
}
