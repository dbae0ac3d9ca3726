package nl.gallafen.train.model;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

/**
 * The panels of the layout whose state an action can show, as the editors list them.
 */
public interface PanelStateSource {

    /**
     * The source of a layout that keeps no panels: its list is empty.
     */
    PanelStateSource NONE = new PanelStateSource() {
        private final ListModel empty = new AbstractListModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getSize() {
                return 0;
            }

            @Override
            public Object getElementAt(int index) {
                throw new IndexOutOfBoundsException("No panels: " + index);
            }
        };

        @Override
        public ListModel getSource() {
            return empty;
        }
    };

    /**
     * The panels of the layout.
     */
    ListModel getSource();
}
