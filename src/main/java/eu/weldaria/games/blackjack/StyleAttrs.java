/*
 * Holds three static int arrays of constant values; only attrs can be read outside this class.
 */
package eu.weldaria.games.blackjack;

public final class StyleAttrs {

	public static final int[] attrs = {
		0x0101004c
	};

	private static int[] themeRefs = {
		0x7f010000
	};

	private static int[] styleRefs = {
		0x7f010001,
		0x7f010002,
		0x7f010003,
		0x7f010004,
		0x7f010005
	};
}
