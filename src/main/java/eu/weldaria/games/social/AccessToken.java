/*
 * Mutable holder for a single access token string.
 */
package eu.weldaria.games.social;

public final class AccessToken {
	public String accessToken;
}
