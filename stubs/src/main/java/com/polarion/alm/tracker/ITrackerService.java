/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.tracker;

import java.util.ArrayList;
import java.util.List;

/** The tracker service; its data service reads the history of persistent objects. */
public interface ITrackerService {

	DataService getDataService();

	class DataService {
		/** The object as it stood at each of its revisions, oldest first. */
		public List<PersistentObject> getObjectHistory(PersistentObject object) {
			List<PersistentObject> history = new ArrayList<>();
			for (String revision : object.revisions) {
				history.add(new PersistentObject(object.prototypeName, object.revisions, revision));
			}
			return history;
		}
	}

	/** A persistent object: its prototype, its revisions oldest first, and the revision it stands at. */
	class PersistentObject {
		private final String prototypeName;
		private final List<String> revisions;
		private final String revision;

		public PersistentObject(String prototypeName, List<String> revisions) {
			this(prototypeName, revisions, revisions.get(revisions.size() - 1));
		}

		private PersistentObject(String prototypeName, List<String> revisions, String revision) {
			this.prototypeName = prototypeName;
			this.revisions = revisions;
			this.revision = revision;
		}

		public LocalId getLocalId() {
			return new LocalId(prototypeName);
		}

		public String getRevision() {
			return revision;
		}

		public String getLastRevision() {
			return revisions.get(revisions.size() - 1);
		}
	}

	record LocalId(String prototypeName) {
		public String getPrototypeName() {
			return prototypeName;
		}
	}
}
