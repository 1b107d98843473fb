/*
 * Stand-in for the app's backend (part of the local store server, not the real service): the
 * annotation records that the sync API keeps per user and book.
 */
package storeserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of each kind (EPUB bookmarks, EPUB highlights, PDF bookmarks, PDF notes) as the devices
 * send them, with one series of server ids; each change carries the server clock value of the
 * request that made it.
 */
final class AnnotationStore {

	private static final class Entry {
		String kind;
		String user;
		JSONObject fields;
		long created;
		long modified;
		long deleted;
	}

	private final List<Entry> entries = new ArrayList<Entry>();
	private int nextServerId = 1;

	/** Applies a device's insertRecord, updateRecord and deleteRecord lists at the given stamp. */
	synchronized void apply(String kind, String user, JSONObject changes, long stamp) throws JSONException {
		JSONArray inserts = changes.optJSONArray("insertRecord");
		for (int i = 0; inserts != null && i < inserts.length(); i++) {
			Entry entry = new Entry();
			entry.kind = kind;
			entry.user = user;
			entry.fields = new JSONObject(inserts.getJSONObject(i).toString());
			entry.fields.put("serverId", nextServerId++);
			entry.fields.put("status", "1");
			entry.fields.put("createdDate", formatDate(entry.fields.optString("createdDate")));
			entry.created = stamp;
			entry.modified = stamp;
			entries.add(entry);
		}
		JSONArray updates = changes.optJSONArray("updateRecord");
		for (int i = 0; updates != null && i < updates.length(); i++) {
			JSONObject update = updates.getJSONObject(i);
			Entry entry = find(kind, user, update);
			if (entry != null && entry.deleted == 0) {
				Iterator<String> keys = update.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (!key.equals("serverId") && !key.equals("createdDate")) {
						entry.fields.put(key, update.get(key));
					}
				}
				entry.fields.put("status", "1");
				entry.modified = stamp;
			}
		}
		JSONArray deletes = changes.optJSONArray("deleteRecord");
		for (int i = 0; deletes != null && i < deletes.length(); i++) {
			Entry entry = find(kind, user, deletes.getJSONObject(i));
			if (entry != null && entry.deleted == 0) {
				entry.fields.put("status", "0");
				entry.deleted = stamp;
			}
		}
	}

	/**
	 * The user's records changed after the stamp "since", as insertRecord (made after it),
	 * updateRecord (made before, changed after) and deleteRecord (made before, deleted after);
	 * bookId (the damsId, or null for all books) narrows them to one book.
	 */
	synchronized JSONObject changesSince(String kind, String user, String bookId, long since)
			throws JSONException {
		JSONArray inserts = new JSONArray();
		JSONArray updates = new JSONArray();
		JSONArray deletes = new JSONArray();
		for (Entry entry : entries) {
			if (!entry.kind.equals(kind) || !entry.user.equals(user)
					|| (bookId != null && !bookId.equals(entry.fields.optString("damsId")))) {
				continue;
			}
			if (entry.deleted != 0) {
				if (entry.created <= since && entry.deleted > since) {
					deletes.put(entry.fields);
				}
			} else if (entry.created > since) {
				inserts.put(entry.fields);
			} else if (entry.modified > since) {
				updates.put(entry.fields);
			}
		}
		JSONObject lists = new JSONObject();
		lists.put("insertRecord", inserts);
		lists.put("updateRecord", updates);
		lists.put("deleteRecord", deletes);
		return lists;
	}

	private Entry find(String kind, String user, JSONObject record) {
		String serverId = record.optString("serverId");
		for (Entry entry : entries) {
			if (entry.kind.equals(kind) && entry.user.equals(user)
					&& entry.fields.optString("serverId").equals(serverId)) {
				return entry;
			}
		}
		return null;
	}

	/** The app reads "yyyy-MM-dd HH:mm:ss"; epoch milliseconds are turned into it, no date into now. */
	private static String formatDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (date.matches("\\d+")) {
			return format.format(new Date(Long.parseLong(date)));
		}
		if (date.length() == 0 || date.equals("null")) {
			return format.format(new Date());
		}
		return date;
	}
}
