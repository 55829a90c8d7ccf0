/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model.baseline;

import com.polarion.alm.shared.api.SharedContext.Field;
import com.polarion.alm.tracker.ITrackerService.PersistentObject;

import java.util.List;

/** A baseline of a project: a name for a revision of its base object (a Module or the Project). */
public class Baseline {

	private final String id;
	private final String projectId;
	private final boolean unresolvable;
	private Field<String> name;
	private Field<String> baseRevision;
	private Author author;
	private Field<String> description;
	private Field<BaseObject> baseObject;
	private PersistentObject oldApi;

	/** @param history the revisions of the baseline itself, oldest first */
	public Baseline(String id, String projectId, String name, String baseRevision, String authorId, String description,
			String baseObjectPrototype, String... history) {
		this(id, projectId, false);
		this.name = new Field<>(name);
		this.baseRevision = new Field<>(baseRevision);
		this.author = new Author(authorId);
		this.description = new Field<>(description);
		this.baseObject = new Field<>(new BaseObject(new PersistentObject(baseObjectPrototype, List.of(baseRevision))));
		this.oldApi = new PersistentObject("Baseline", List.of(history));
	}

	private Baseline(String id, String projectId, boolean unresolvable) {
		this.id = id;
		this.projectId = projectId;
		this.unresolvable = unresolvable;
	}

	/** A baseline that the search finds but that can't be read. */
	public static Baseline unresolvable(String id, String projectId) {
		return new Baseline(id, projectId, true);
	}

	/** The value of a field that queries and sorts use: id or project.id. */
	public static String field(Baseline baseline, String name) {
		return name.equals("id") ? baseline.id : name.equals("project.id") ? baseline.projectId : null;
	}

	public boolean isUnresolvable() {
		return unresolvable;
	}

	/** The fields of the baseline: the baseline itself. */
	public Baseline fields() {
		return this;
	}

	public Field<String> name() {
		return name;
	}

	public Field<String> baseRevision() {
		return baseRevision;
	}

	public Author author() {
		return author;
	}

	public Field<String> description() {
		return description;
	}

	public Field<BaseObject> baseObject() {
		return baseObject;
	}

	public PersistentObject getOldApi() {
		return oldApi;
	}

	public record Author(String userId) {
	}

	public record BaseObject(PersistentObject oldApi) {
		public PersistentObject getOldApi() {
			return oldApi;
		}
	}
}
