// Stand-in for the native engine's object handles; the engine's native library is not to be had.
package soldebex.PDF;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the native engine's object handles: the Java code passes documents, annotations,
 * actions and selections to the engine as numbers; this table maps each number back to its
 * object as long as the object is alive.
 */
public final class Handles {
	private static final Map<Long, WeakReference<Object>> objects = new HashMap<Long, WeakReference<Object>>();
	private static long next = 1;

	public static synchronized long put(Object o) {
		if (o == null) {
			return 0;
		}
		long h = next++;
		objects.put(h, new WeakReference<Object>(o));
		if ((h & 1023) == 0) {
			for (Iterator<WeakReference<Object>> it = objects.values().iterator(); it.hasNext(); ) {
				if (it.next().get() == null) {
					it.remove();
				}
			}
		}
		return h;
	}

	public static synchronized Object get(long h) {
		WeakReference<Object> r = objects.get(h);
		return r == null ? null : r.get();
	}
}
