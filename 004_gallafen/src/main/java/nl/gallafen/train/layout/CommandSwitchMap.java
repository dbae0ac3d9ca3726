/*
 * Declares an empty package-private class with no members.
 */
package nl.gallafen.train.layout;

class CommandSwitchMap
{
}
