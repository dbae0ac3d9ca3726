package nl.gallafen.train.z21;

/**
 * Names the logger shared by the Z21 classes.
 */
final class Root
{

  private Root()
  {
  }
}
