/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiFunction;

/** A search over model objects: query terms "field:value", then a sort by a field. */
public class ModelObjectsSearch<T> implements Iterable<T> {

	private final List<T> result;
	private final BiFunction<T, String, String> field;

	public ModelObjectsSearch(Collection<T> objects, BiFunction<T, String, String> field) {
		this.result = new ArrayList<>(objects);
		this.field = field;
	}

	/** Keeps the objects that match every space-separated "field:value" term. */
	public ModelObjectsSearch<T> query(String query) {
		for (String term : query.trim().split("\\s+")) {
			String name = term.substring(0, term.indexOf(':'));
			String value = term.substring(term.indexOf(':') + 1);
			result.removeIf(object -> !value.equals(field.apply(object, name)));
		}
		return this;
	}

	/** Sorts by the named field; a leading "~" sorts from the highest down. */
	public ModelObjectsSearch<T> sort(String by) {
		String name = by.replaceFirst("^~", "");
		Comparator<T> order = Comparator.comparing(object -> field.apply(object, name));
		result.sort(by.startsWith("~") ? order.reversed() : order);
		return this;
	}

	@Override
	public Iterator<T> iterator() {
		return result.iterator();
	}

	public ArrayList<T> toArrayList() {
		return new ArrayList<>(result);
	}
}
