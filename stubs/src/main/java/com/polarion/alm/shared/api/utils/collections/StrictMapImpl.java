/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.utils.collections;

import java.util.LinkedHashMap;

/** A map that keeps the order in which its keys were put. */
public class StrictMapImpl<K, V> extends LinkedHashMap<K, V> implements StrictMap<K, V> {

	private static final long serialVersionUID = 1L;
}
