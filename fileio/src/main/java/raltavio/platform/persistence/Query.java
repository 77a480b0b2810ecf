/*
 * Runs the one query shape that the in-memory store understands. The constructor parses the query
 * with a regex, and setParameter binds its single named parameter. getResultList then scans every
 * stored entity of the type and compares the field, read through its getter, with the bound value.
 */
package raltavio.platform.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A query of the form "SELECT x FROM Type x WHERE x.field = :param".
 */
public class Query {
    /**
     * The back-references require the same alias in all three places, e.g. "SELECT c FROM
     * Competition c WHERE c.pk = :pk".
     */
    private static final Pattern FORM = Pattern.compile("SELECT (\\w+) FROM (\\w+) \\1 WHERE \\1\\.(\\w+) = :(\\w+)");

    private final EntityManager em;
    private final String type;
    private final String field;
    private final String param;
    /**
     * While unbound it stays null, so getResultList then matches entities whose field is null.
     */
    private Object value;

    Query(EntityManager em, String query) {
        Matcher matcher = FORM.matcher(query);
        if(!matcher.matches()) {
            throw new IllegalArgumentException("unsupported query: " + query);
        }
        this.em = em;
        this.type = matcher.group(2);
        this.field = matcher.group(3);
        this.param = matcher.group(4);
    }

    public Query setParameter(String name, Object value) {
        if(!name.equals(param)) {
            throw new IllegalArgumentException("no parameter " + name);
        }
        this.value = value;
        return this;
    }

    /**
     * The stored entities of the query's type whose field equals the parameter, in the order
     * persisted.
     */
    public <T> List<T> getResultList(Class<T> resultType) {
        List<T> result = new ArrayList<>();
        for(Object entity : em.list(type)) {
            if(Objects.equals(EntityManager.property(entity, field), value)) {
                result.add(resultType.cast(entity));
            }
        }
        return result;
    }
}
