/*
 * Label that reports its own invalidation to the owning column's onInvalidate hook, so the column
 * can fit its icons to the label's new size.
 */
package nl.gallafen.train.swing.column;

import nl.gallafen.swing.label2.RendererLabel;

class ColumnLabel extends RendererLabel{
	private static final long serialVersionUID = 1L;
	
	final AbstractColumn owner;
	
	ColumnLabel(AbstractColumn owner){
		this.owner = owner;
	}
	
	@Override
	public void invalidate(){
		owner.onInvalidate();
	}
}
