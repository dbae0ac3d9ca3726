/*
 * Base for editors whose fields sit in one flow form: buildPanel is final and hands that form to
 * the subclass's addFields.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;

abstract class AbstractActionEditor extends AbstractEditor {

  AbstractActionEditor(final ItemTablePanel controller) {
    super(controller);
  }

  @Override
  public final void buildPanel() {
    addFields(createFlowForm());
  }

  protected abstract void addFields(final LayoutBuilder layout);
}
