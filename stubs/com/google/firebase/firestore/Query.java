// Stand-in for Cloud Firestore's query (firebase-firestore, not served): filters and orders the
// documents of one collection in the in-process store. As in Firestore, a document lacking an
// orderBy field is left out, and range filters match values of the same type only.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {

    private static final class Filter {
        final String field;
        final boolean equal;
        final Object value;

        Filter(String field, boolean equal, Object value) {
            this.field = field;
            this.equal = equal;
            this.value = value;
        }

        boolean matches(Map<String, Object> data) {
            Object v = Values.getPath(data, field);
            if (v == null && !Values.getPathExists(data, field)) return false;
            if (equal) return Values.equal(v, value);
            return Values.sameKind(v, value) && Values.compare(v, value) > 0;
        }
    }

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<String> orderBy;
    private final List<Direction> directions;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<String> orderBy,
                  List<Direction> directions, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orderBy = orderBy;
        this.directions = directions;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Filter> f = new ArrayList<>(filters);
        f.add(new Filter(field, true, Values.toStored(value, 0)));
        return new Query(firestore, collectionPath, f, orderBy, directions, limit);
    }

    public Query whereGreaterThan(String field, Object value) {
        List<Filter> f = new ArrayList<>(filters);
        f.add(new Filter(field, false, Values.toStored(value, 0)));
        return new Query(firestore, collectionPath, f, orderBy, directions, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<String> o = new ArrayList<>(orderBy);
        o.add(field);
        List<Direction> d = new ArrayList<>(directions);
        d.add(direction);
        return new Query(firestore, collectionPath, filters, o, d, limit);
    }

    /** At most the first limit documents of the ordered result. */
    public Query limit(long limit) {
        return new Query(firestore, collectionPath, filters, orderBy, directions, limit);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(this, run(), Collections.emptyMap()));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final Map<String, Map<String, Object>>[] last = new Map[]{null};
        final boolean[] active = {true};
        LocalStore.Watch watch = () -> {
            if (!active[0]) return;
            List<QueryDocumentSnapshot> now = run();
            Map<String, Map<String, Object>> state = new java.util.LinkedHashMap<>();
            for (QueryDocumentSnapshot d : now) state.put(d.getId(), d.rawData());
            if (last[0] != null && state.equals(last[0])) return;
            Map<String, Map<String, Object>> before = last[0] == null ? Collections.emptyMap() : last[0];
            last[0] = state;
            listener.onEvent(new QuerySnapshot(this, now, before), null);
        };
        firestore.store.addWatch(watch);
        return () -> {
            active[0] = false;
            firestore.store.removeWatch(watch);
        };
    }

    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.store.list(collectionPath).entrySet()) {
            Map<String, Object> data = e.getValue();
            boolean ok = true;
            for (Filter f : filters) {
                if (!f.matches(data)) {
                    ok = false;
                    break;
                }
            }
            for (String o : orderBy) {
                if (!Values.getPathExists(data, o)) ok = false;
            }
            if (ok) out.add(new QueryDocumentSnapshot(new DocumentReference(firestore, e.getKey()), data));
        }
        if (!orderBy.isEmpty()) {
            out.sort((a, b) -> {
                for (int i = 0; i < orderBy.size(); i++) {
                    String o = orderBy.get(i);
                    int c = Values.compare(Values.getPath(a.rawData(), o), Values.getPath(b.rawData(), o));
                    if (directions.get(i) == Direction.DESCENDING) c = -c;
                    if (c != 0) return c;
                }
                return a.getId().compareTo(b.getId());
            });
        }
        if (limit >= 0 && out.size() > limit) {
            return new ArrayList<>(out.subList(0, (int) limit));
        }
        return out;
    }
}
