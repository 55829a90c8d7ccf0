/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.utils.collections;

import java.util.Map;

public interface StrictMap<K, V> extends Map<K, V> {
}
