/*
 * Single callback that receives a DataChange.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.DataChange;

public interface DataListener {

  void onDataChange(DataChange change);
}
