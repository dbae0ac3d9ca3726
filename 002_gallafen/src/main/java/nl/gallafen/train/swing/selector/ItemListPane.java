package nl.gallafen.train.swing.selector;

import javax.swing.JScrollPane;

/**
 * The scrolling pane of the list of items, beside which an item editor shows the chosen item.
 */
public class ItemListPane extends JScrollPane {

	private static final long serialVersionUID = 1L;
}
