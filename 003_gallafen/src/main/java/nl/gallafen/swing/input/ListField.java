/*
 * Multi-select list field with an optional localized label, whose content component is the list
 * wrapped in a scroll pane. Selection changes call notifyChanged only while the inherited isIdle
 * check holds. getSelection gathers the selected items in index order, and setSelectedValues goes
 * the other way, turning a value list into runs of selection intervals.
 */
package nl.gallafen.swing.input;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.list.render.HandlerCellRenderer;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.ImmutableList;

public final class ListField extends NestingCounter {

	public static final int DEFAULT_VISIBLE_ROWS = 15;
	
	private final JLabel label;
	private final JList list;
	private final JScrollPane scrollPane;		
	
	/**
	 * Cached flag so setEnabled only touches the label and list when the state actually changes.
	 */
	private boolean enabled;
	
	public ListField(String propertyId) {
		this(propertyId, 0);
	}
		
	public ListField(String propertyId, int rowCount) {		
		list = new JList();
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // A row count of 0 or less keeps the JList default visible row count.
        if (rowCount > 0) {
        	list.setVisibleRowCount(rowCount);
        }
		scrollPane = new JScrollPane(list);
		getSelectionModel().addListSelectionListener((ListSelectionEvent evt) -> {
    		if (isIdle()) {
    			notifyChanged();    			    			
    		}
		});
		enabled = list.isEnabled();
		if (propertyId != null) {			
			label = new JLabel();
			Localizer.setLabel(label, propertyId);
			label.setLabelFor(list);
		} else {
			label = null;
		}
	}	

	public void setCellRenderer(AbstractRenderer handler) {
		list.setCellRenderer(new HandlerCellRenderer(handler));
	}

	public void applyFont(Font font) {
		if (label != null) {
			label.setFont(font);
		}
		list.setFont(font);
	}

	public JLabel getLabel() {
		return label;
	}

	public JList getList() {
		return list;
	}	
	
    @Override
    public JComponent getContentComponent() {
        return scrollPane;
    }
	
	public void setModel(ListModel model) {
		list.setModel(model);
	}
	
	private ListSelectionModel getSelectionModel() {	
		return list.getSelectionModel();
	}
	
	@Override
	public boolean isEnabled() {
		return list.isEnabled();
	}
	
	@Override
	public boolean isVisible() {
		return list.isVisible();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (label != null) {
				label.setEnabled(enabled);
			}
			list.setEnabled(enabled);
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (label != null) {
			label.setVisible(visible);
		}
		// The list and its scroll pane are both hidden, so the scroll pane does not stay visible
		// around a hidden list.
		list.setVisible(visible);
		scrollPane.setVisible(visible);
	}
	
    public final int getItemCount() {
    	return list.getModel().getSize();
    }
    
    public final Object getItemAt(int index) {
    	return list.getModel().getElementAt(index);
    }
    
    public void clearSelection() {
    	getSelectionModel().clearSelection();
    }
    
    public ImmutableList getSelection() {
    	ListSelectionModel selModel = getSelectionModel();
    	// An empty selection gives an empty list, and equal minimum and maximum indices give a
    	// singleton.
    	if (selModel.isSelectionEmpty()) {
    		return ImmutableList.empty();	
    	}

    	final int first = selModel.getMinSelectionIndex();
    	final int last = selModel.getMaxSelectionIndex();
    	
    	if (first == last) {		
    		return ImmutableList.singleton(getItemAt(first));    		
    	}
    	
    	// Selection may have holes
    	List selItems = new ArrayList<>();
		// For selected indices 2, 3 and 6, first is 2 and last is 6, and the loop skips 4 and 5.
		for (int i = first; i <= last;  i++) {
			if (selModel.isSelectedIndex(i)) {
				selItems.add(getItemAt(i));
			}
		}
		return ImmutableList.copyOfList(selItems);
    }
    
    public void setSelectedValues(List values) {
    	ListSelectionModel selModel =  getSelectionModel();
    	
    	// The selection is cleared first, so an empty list leaves nothing selected; values missing
    	// from the model are ignored.
    	selModel.clearSelection();
    	if (values.isEmpty()) {
    		return;
    	}
    	
    	// Start index of the current run of matching items, or -1 when outside a run.
    	int intStart = -1;
    	int size = getItemCount();
    	
    	// With items A B C D E and values [B, C, E], reaching D adds the interval 1-2. The
    	// trailing run at E is then closed after the loop as 4-4.
    	for (int i = 0; i < size;  i++) {
    		Object obj = getItemAt(i);    		
    		if (values.contains(obj)) {
    			if (intStart < 0) {
    				intStart =i;
    			}
    		} else {
    			if (intStart >= 0) {
    				selModel.addSelectionInterval(intStart, i - 1);
    				intStart = -1;
    			}
    		}    		
    	}
    	if (intStart >= 0) {
			selModel.addSelectionInterval(intStart, size - 1);
		}    	
    }
    
    @Override
    public JComponent getTitleComponent() {
    	return getLabel();
    }
}
