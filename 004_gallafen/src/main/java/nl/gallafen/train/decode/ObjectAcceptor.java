/*
 * Callback that receives one decoded value, typed only as Object.
 */
package nl.gallafen.train.decode;

interface ObjectAcceptor
{
  void accept(Object value);
}
