package nl.gallafen.train.parser;

/**
 * The element being read by KeyMappingsParser: NONE between keys, KEY inside a key element and
 * ITEM inside the element that names the key's target.
 */
enum KeyMappingState
{
  NONE,
  KEY,
  ITEM
}
