/*
 * Column for TrainEventListener rows whose item is a locomotive: render passes it to
 * showLocomotive, which shows its name by default, and subclasses override that method to show
 * other data.
 */
package nl.gallafen.train.swing.column;

import javax.swing.JComponent;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.swing.editor3.TrainEventListener;

public abstract class TrainColumn extends AbstractColumn {

	protected TrainColumn(String name, boolean active) {
		super(name,active);
	}

	public JComponent render(TrainEventListener slice){
		// Items that are not locomotives fail the cast.
		Locomotive2 loco = (Locomotive2) slice.getItem();
		if ( loco != null ) {
			showLocomotive(loco);
		}
		else {
			showText((String) null);
			// The icon is cleared because the label is shared and a previous row may have set one.
			label.setIcon(null);
		}
		
		return label;
	}

	protected void showLocomotive(Locomotive2 loco){
		showText(loco.getName2());
	}

	@Override
	public JComponent render(Object slice){
		return render((TrainEventListener)slice);
	}
}
