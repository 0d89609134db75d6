/*
 * Declares a public final class with no fields, methods or constructors.
 */
package eu.weldaria.games.blackjack;

public final class EmptyHolder {
}
