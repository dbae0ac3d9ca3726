/*
 * Column for Throttle rows whose display name is looked up in Messages and whose label alignment
 * is fixed at construction. Rendering hands a non-null item to showItem and shows "-" otherwise,
 * then, if a filter was given, enables the label only for items it accepts.
 */
package nl.gallafen.train.swing.column;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.swing.editor3.Throttle;

public abstract class FilteredColumn extends AbstractColumn {
	private final Filter filter;
	
	public FilteredColumn(String name, boolean active){
		this(name,SwingConstants.CENTER,active);
	}
	
	public FilteredColumn(String name, int alignment, boolean active){
		this(name,alignment,active,null);
	}
	
	public FilteredColumn(String name, int alignment, boolean active,Filter filter){
		super(Messages.get(name),active);
		this.filter = filter;
		this.label.setHorizontalAlignment(alignment);
	}
	
	public final JComponent render(Throttle trackItem){
		ReadOnlyDescribed item = trackItem.getItem();
		if (item != null) {
			showItem(item);
		}
		else {
			showText((String) null);
		}
		// With a filter, the enabled state is set on every row, because the label is shared and
		// would otherwise keep the previous row's state.
		if (filter != null)
		{
			label.setEnabled(filter.accepts(item));
		}
		
		return label;
	}
	
	protected abstract void showItem(ReadOnlyDescribed item);

	@Override
	public JComponent render(Object slice){
		return render((Throttle)slice);
	}

}
