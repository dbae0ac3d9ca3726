/*
 * Filtered column whose header uses a short title looked up under the name plus ".short", e.g.
 * "speed.step" gives "speed.step.short", and whose minimum and preferred widths equal its column
 * width.
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;

public abstract class LabelColumn extends FilteredColumn{

	private final String shortName;
	
	
	public LabelColumn(String name,boolean active){
		// No filter is applied.
		this(name,SwingConstants.CENTER,active,null);
	}
	
	public LabelColumn(String name,int alignment,boolean active,Filter filter){
		super(name,alignment,active,filter);
		shortName = Messages.get(name + ".short");
	}

	@Override
	public String getTitle(){
		return shortName;
	}

	@Override
	public int getMinimumWidth(){
		return getColumnWidth();
	}


	@Override
	public int getPreferredWidth(){
		return getColumnWidth();
	}
}
