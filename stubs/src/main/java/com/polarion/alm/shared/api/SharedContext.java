/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api;

import com.polarion.alm.shared.api.model.ModelObjectsSearch;
import com.polarion.alm.shared.api.model.baseline.Baseline;
import com.polarion.alm.shared.api.utils.html.HtmlFragmentBuilder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

/** A context of the host: its portal's base URL and an in-memory repository read through its transaction. */
public class SharedContext {

	protected final String baseUrl;
	private final Transaction transaction = new Transaction();

	/** @param baseUrl the portal's base URL, e.g. http://localhost:8080/polarion */
	public SharedContext(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public Transaction transaction() {
		return transaction;
	}

	public PortalLink createPortalLink() {
		return new PortalLink();
	}

	protected static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** Reads the repository: baselines, users and revisions. */
	public class Transaction {
		private final ModelObjects<Baseline> baselines = new ModelObjects<>(Baseline::field);
		private final ModelObjects<User> users = new ModelObjects<>((user, name) -> user.id);
		private final ModelObjects<Revision> revisions = new ModelObjects<>((revision, name) -> revision.id);

		public ModelObjects<Baseline> baselines() {
			return baselines;
		}

		public ModelObjects<User> users() {
			return users;
		}

		public ModelObjects<Revision> revisions() {
			return revisions;
		}

		public SharedContext context() {
			return SharedContext.this;
		}
	}

	/** Objects of one kind, by id; field(object, name) gives a field's value for queries. */
	public static class ModelObjects<T> {
		private final Map<String, T> byId = new LinkedHashMap<>();
		private final BiFunction<T, String, String> field;

		ModelObjects(BiFunction<T, String, String> field) {
			this.field = field;
		}

		public void add(T object) {
			byId.put(field.apply(object, "id"), object);
		}

		public GetBy<T> getBy() {
			return byId::get;
		}

		public ModelObjectsSearch<T> search() {
			return new ModelObjectsSearch<>(byId.values(), field);
		}
	}

	public interface GetBy<T> {
		T id(String id);
	}

	/** A field's value; it renders as text, a date as yyyy-MM-dd HH:mm. */
	public static class Field<T> {
		private final T value;

		public Field(T value) {
			this.value = value;
		}

		public T get() {
			return value;
		}

		public Render render() {
			String text = value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(value) : Objects.toString(value, "");
			return builder -> builder.text(text);
		}
	}

	public interface Render {
		void htmlTo(HtmlFragmentBuilder builder);
	}

	/** A user; fields() is the user itself. */
	public static class User {
		private final String id;
		private final Field<String> name;

		public User(String id, String name) {
			this.id = id;
			this.name = new Field<>(name);
		}

		public User fields() {
			return this;
		}

		public Field<String> name() {
			return name;
		}
	}

	/** A revision of the repository; fields() is the revision itself. */
	public static class Revision {
		private final String id;
		private final Field<Date> created;

		public Revision(String id, Date created) {
			this.id = id;
			this.created = new Field<>(created);
		}

		public Revision fields() {
			return this;
		}

		public Field<Date> created() {
			return created;
		}
	}

	/** A link into the portal: a project's page, at a baseline's revision if one is given. */
	public class PortalLink {
		private String path = "";

		public PortalLink baseline(String revision) {
			path += "/baseline/" + encode(revision);
			return this;
		}

		public PortalLink project(String projectId) {
			path += "/project/" + encode(projectId);
			return this;
		}

		public String toEncodedAbsoluteUrl() {
			return baseUrl + "/#" + path;
		}
	}
}
