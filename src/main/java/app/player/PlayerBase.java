/*
 * Empty abstract base class in the player package, declaring no members.
 */
package app.player;

public abstract class PlayerBase {
}
