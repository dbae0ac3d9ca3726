/*
 * Edit buttons whose append, remove and insert actions each call the matching item operation on
 * the owning ItemTable.
 */
package nl.gallafen.train.swing.editor5;

/**
 * Buttons for the item table.
 *
 */
class RouteActions extends EditButtons {

  final ItemTable owner;

  RouteActions(ItemTable owner) {
    this.owner = owner;
  }

  @Override
  protected void onAppend() {
    owner.appendItem();
  }

  @Override
  protected void onRemove() {
    owner.removeItem();
  }

  @Override
  protected void onInsert() {
    owner.insertItem();
  }
}
