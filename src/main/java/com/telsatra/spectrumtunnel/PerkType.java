/*
 * The kinds of perk that Perk can be built from.
 */
package com.telsatra.spectrumtunnel;

public enum PerkType {
	SLOWMOTION, SCORE, NONE
}
