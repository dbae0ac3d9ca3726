/*
 * Column for CarView rows that shows a layout car's name; subclasses override showLocomotive to
 * show other car data. Rows without a car show "-" and clear any icon the previous row left on the
 * shared label.
 */
package nl.gallafen.train.swing.column;

import javax.swing.JComponent;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.swing.editor3.CarView;

public abstract class NamedColumn extends AbstractColumn{

	protected NamedColumn(String name, boolean active) {
		super(name,active);
	}

	public JComponent render(CarView line){
		// The row item is cast to LayoutCar, so any other item type fails.
		LayoutCar loco = (LayoutCar) line.getItem();
		
		if ( loco != null ) {
			showLocomotive(loco);
		}
		else {
			showText((String) null);
			label.setIcon(null);
		}
		return label;
	}

	protected void showLocomotive(LayoutCar loco){
		showText(loco.getName2());
	}

	@Override
	public JComponent render(Object slice){
		return render((CarView)slice);
	}
}
