package raltavio.platform.persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The program's own store, kept in memory: the entities of each type in the order persisted, and
 * named key sequences.
 */
public class EntityManager {
    private final Map<String, List<Object>> entities = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();

    public void persist(Object entity) {
        entities.computeIfAbsent(entity.getClass().getSimpleName(), type -> new ArrayList<>()).add(entity);
    }

    /**
     * Puts the entity in the place of the stored one of its type with the same pk.
     */
    public void update(Object entity) {
        List<Object> stored = list(entity.getClass().getSimpleName());
        Object pk = property(entity, "pk");
        for(int i = 0; i < stored.size(); i++) {
            if(Objects.equals(property(stored.get(i), "pk"), pk)) {
                stored.set(i, entity);
                return;
            }
        }
        throw new IllegalArgumentException("not persisted: " + entity);
    }

    /**
     * Hands out 1, 2, 3 ... for each name.
     */
    public Integer nextSequence(String name) {
        return sequences.merge(name, 1, Integer::sum);
    }

    /**
     * Makes the next value of the sequence greater than key, when it is not already.
     */
    public void moveSequence(String name, int key) {
        sequences.merge(name, key, Math::max);
    }

    public Query createQuery(String query) {
        return new Query(this, query);
    }

    List<Object> list(String type) {
        return entities.getOrDefault(type, Collections.emptyList());
    }

    /**
     * Reads a field of an entity through its getter.
     */
    static Object property(Object entity, String field) {
        try {
            return entity.getClass().getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1)).invoke(entity);
        } catch(ReflectiveOperationException ex) {
            throw new IllegalArgumentException("no field " + field + " in " + entity.getClass().getSimpleName(), ex);
        }
    }
}
