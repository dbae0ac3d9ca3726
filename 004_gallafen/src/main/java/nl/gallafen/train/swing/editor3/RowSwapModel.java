/*
 * Table model whose rows are transitions and whose swapRows exchanges the outputs of two rows
 * while each row keeps its own transition.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.Transition;

class RowSwapModel extends ListTableModel {

  private static final long SERIAL_VERSION_UID = -3257383472435333686L;

  /** Creates a new instance */
  public RowSwapModel() {
    super();
  }

  public void swapRows(int index0, int index1) {
    // Both transitions are read before either row is replaced, so the second replacement still
    // combines the original transition0 rather than the updated one.
    Transition transition0 = (Transition) getItem(index0);
    Transition transition1 = (Transition) getItem(index1);
    replaceItem(index0, transition0.withOutputsOf(transition1));
    replaceItem(index1, transition1.withOutputsOf(transition0));
  }

}
