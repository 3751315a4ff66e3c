/*
 * Seats: ordinals 0-3 are players, 4 is the blind, and DISCARD marks cards nobody holds.
 */
package com.pritanix.fivehundred.util;

public enum Person {
    YOU, OPPA, PARTNER, OPPB, BLIND, DISCARD
}
