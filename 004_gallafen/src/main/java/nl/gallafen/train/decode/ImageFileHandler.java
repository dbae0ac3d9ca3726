package nl.gallafen.train.decode;

import nl.gallafen.train.model.ImageFile;

/**
 * Casts the value to ImageFile and writes it as an image file.
 */
class ImageFileHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  ImageFileHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeImage((ImageFile) value);
  }
}
