package nl.gallafen.train.swing.editor4;

/**
 * Implementatie van ItemTableCallback interface, default implementaties.
 *
 * @see ItemTableCallback
 */
public abstract class DefaultListener implements ItemTableCallback
{

  @Override
  public void onRemove(Object a_item, Object a_model)
  {
    //NOOP
  }


  @Override
  public boolean onAdd(Object a_item, Object a_model)
  {
    // Returning false by default means nothing was added; subclasses override this to accept an
    // add.
    return false;
  }


  @Override
  public void onChange(Object a_item, int a_column)
  {
    //NOOP
  }

} //DefaultListener
