/*
 * Repaints its BlockSymbol whenever the train it is attached to reports a property update or a
 * decoder function change, whatever the property or function index; BlockSymbol.setTrain attaches
 * and detaches it.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.events.AbstractFunctionListener;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;

/*package*/ class TrainSymbolListener extends AbstractFunctionListener
{
  final BlockSymbol owner;

  TrainSymbolListener(BlockSymbol owner)
  {
    this.owner = owner;
  }

  @Override
  public void onLocoUpdated(Locomotive2 train,
                              LocomotiveProperty2 property, Object value)
  {
    owner.repaint();
  }

  @Override
  public void onLocoFunctionChanged(Locomotive2 train, int index)
  {
    owner.repaint();
  }
}
