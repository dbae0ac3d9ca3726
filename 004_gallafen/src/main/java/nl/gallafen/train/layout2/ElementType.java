package nl.gallafen.train.layout2;

/**
 * Enum-constants for representing XML elements and attributes.
 * Each constant is named by the name of the represented XML element.
 */
enum ElementType
{
  /**
   * Artificial constant used as the initial value of the XML parser state.
   */
  NONE,
  /**
   * Order of constants is only relevant if ordinals are used; the names mirror the XmlTags
   * constants of the same name.
   */
  DESCRIPTION,
  INTERFACE,
  DECODER,
  SPEED_CONTROL,
  SPEED,
  ACCELERATION,
  DECELERATION,
  LENGTH,
  IMAGE,
  FUNCTIONS,
  PERMISSIONS,
  TRAIN,
  ROUTE,
  BLOCKS,
  BLOCK,
  TOTAL,
  COMMENT;
}
