/*
 * Builds and caches per-class entity metadata by reflection over public no-argument getters, read
 * together with the javax.persistence annotations placed on them. getEntityMetaData creates one
 * EntityMetaData per class; its constructor fills the property, column, id and alias maps, which
 * the DAO, the row mapper and EntityProperty.getProxyFor read later. EntityProperty wraps a getter
 * and its matching setter, and invokeSetter converts database values through TypeConverter.
 */
package ru.dorrara.meta;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.dataset.mark.IMarkable;
import ru.dorrara.db.entity.ProxyColumns;
import ru.dorrara.db.entity.ProxyFor;
import ru.dorrara.db.expr.NamedParameters;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Описания сущностей по аннотациям javax.persistence на методах чтения (в том числе на методах интерфейсов по
 * умолчанию): @Column - столбец, @Id - ключ, @Transient - не хранится; @ProxyFor - замещаемый столбец;
 * свойства, названные в @ProxyColumns, - псевдонимы хранящего их свойства, а не столбцы таблицы. Отметка записи
 * IMarkable (isMark) - признак в памяти, а не столбец.
 * Свойство с @Column называется по имени столбца, без него - по имени метода чтения, как в JavaBeans.
 */
public class EntityMetadataFactory {

    /**
     * Concurrent map; computeIfAbsent builds each class once and entries are never removed.
     */
    private static final Map<Class<?>, IEntityMetaData<?>> CACHE = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <X> IEntityMetaData<X> getEntityMetaData(Class<?> cl) {
        // Unchecked cast: the caller's type X must match the class passed in.
        return (IEntityMetaData<X>) CACHE.computeIfAbsent(cl, EntityMetaData::new);
    }

    private static class EntityMetaData<T> implements IEntityMetaData<T> {
        private final Class<T> cl;
        /**
         * Every readable property by name, transient ones included; for a repeated name the first
         * getter in sorted order wins.
         */
        @SuppressWarnings("rawtypes")
        private final Map<String, IEntityProperty> properties = new LinkedHashMap<>();
        private final Map<String, IEntityProperty<T, ?>> columns = new LinkedHashMap<>();
        @SuppressWarnings("rawtypes")
        private final List<IEntityProperty> ids = new ArrayList<>();
        private final Map<String, IEntityProperty<T, ?>> aliases = new LinkedHashMap<>();

        EntityMetaData(Class<T> cl) {
            this.cl = cl;
            // свойства - в порядке объявления полей класса (сначала поля предков)
            Map<String, Integer> order = new LinkedHashMap<>();
            // Root class first, so ancestor fields get lower positions: for B extends A, with A
            // declaring code and B declaring name, the order is CODE=0, NAME=1.
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = cl; c != null; c = c.getSuperclass())
                chain.add(0, c);
            for (Class<?> c : chain)
                for (Field f : c.getDeclaredFields())
                    order.putIfAbsent(f.getName().toUpperCase(), order.size());
            List<Method> methods = new ArrayList<>(Arrays.asList(cl.getMethods()));
            // Sorts by the position of the field whose name matches the method name without a
            // get/is prefix, ignoring case, so getCode sorts at CODE. Methods with no matching
            // field sort after all fields and, since List.sort is stable, keep getMethods order.
            methods.sort(Comparator.comparing(m -> order.getOrDefault(m.getName().replaceFirst("^(get|is)", "").toUpperCase(), order.size())));
            for (Method m : methods) {
                String n = m.getName();
                // Static methods, methods with parameters, and getClass are not properties.
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || n.equals("getClass"))
                    continue;
                // The is prefix counts only for primitive boolean returns, so isActive returning
                // Boolean is skipped; a method named just get leaves an empty base and is skipped
                // too.
                String base = n.startsWith("get") ? n.substring(3)
                        : n.startsWith("is") && m.getReturnType() == boolean.class ? n.substring(2) : "";
                if (base.isEmpty())
                    continue;
                Method setter = null;
                // Matches the setter by name and a single parameter only; when several match, the
                // last one in getMethods order is used.
                for (Method s : cl.getMethods())
                    if (s.getName().equals("set" + base) && s.getParameterCount() == 1)
                        setter = s;
                Column c = m.getAnnotation(Column.class);
                // The property name is the non-empty @Column name, otherwise the decapitalized
                // base, e.g. getCode gives code.
                EntityProperty<T, ?> p = new EntityProperty<>(this, c != null && !c.name().isEmpty() ? c.name() : decapitalize(base), m, setter);
                // A later getter that maps to a name already taken is skipped entirely and never
                // becomes a column.
                if (properties.putIfAbsent(p.getName(), p) != null)
                    continue;
                // Transient properties stay in properties but never become columns or ids.
                if (!p.isTransient()) {
                    // Names differing only in case share a key, so the later property replaces the
                    // earlier one here while both stay in properties.
                    columns.put(p.getColumnInfo().getName().toUpperCase(), p);
                    if (p.isId())
                        ids.add(p);
                }
            }
            // Iterates over a copy because columns is changed inside the loop.
            for (IEntityProperty<T, ?> p : new ArrayList<>(columns.values())) {
                ProxyColumns pc = p.getAnnotation(ProxyColumns.class);
                for (String n : pc == null ? new String[0] : pc.columnNames()) {
                    IEntityProperty<?, ?> a = properties.get(n);
                    // Names in @ProxyColumns are property names matched exactly; the two-argument
                    // remove succeeds only when that column key still maps to this alias, and only
                    // then is the alias dropped from ids and recorded.
                    if (a != null && columns.remove(a.getColumnInfo().getName().toUpperCase(), a)) {
                        ids.remove(a);
                        aliases.put(n, p);
                    }
                }
            }
        }

        @Override
        public Class<T> getEntityClass() {
            return cl;
        }

        @Override
        public String getName() {
            Entity e = cl.getAnnotation(Entity.class);
            // Uses the non-empty @Entity name, otherwise the fully qualified class name.
            return e != null && !e.name().isEmpty() ? e.name() : cl.getName();
        }

        @SuppressWarnings("rawtypes")
        @Override
        public Map<String, IEntityProperty> getPropertiesMap() {
            return Collections.unmodifiableMap(properties);
        }

        @Override
        public Map<String, IEntityProperty<T, ?>> getColumnsMap() {
            return Collections.unmodifiableMap(columns);
        }

        @SuppressWarnings("rawtypes")
        @Override
        public List<IEntityProperty> getIDList() {
            return Collections.unmodifiableList(ids);
        }

        @SuppressWarnings("unchecked")
        @Override
        public IEntityProperty<T, ?> getProperty(String name) {
            return properties.get(name);
        }

        @Override
        public <K> IEntityDao<T, K> getEntityDao(TaskContext tc) {
            Table t = cl.getAnnotation(Table.class);
            // Table name comes from @Table, otherwise the class's simple name.
            String table = t != null ? t.name() : cl.getSimpleName();
            return new IEntityDao<T, K>() {
                @SuppressWarnings("rawtypes")
                @Override
                public void insert(T entity) throws SQLException {
                    // Keeps the columns without @Column or with insertable set; the same list
                    // gives both the names and the values, so the placeholders line up in
                    // column-map order.
                    List<IEntityProperty> cols = columns.values().stream()
                            .filter(p -> p.getAnnotation(Column.class) == null || p.getAnnotation(Column.class).insertable()).collect(Collectors.toList());
                    execute("INSERT INTO " + table + " (" + cols.stream().map(p -> p.getColumnInfo().getName()).collect(Collectors.joining(", "))
                            + ") VALUES (" + cols.stream().map(p -> "?").collect(Collectors.joining(", ")) + ")", cols, entity);
                }

                @Override
                public void delete(T entity) throws SQLException {
                    // Every id column joined with AND: ids A and B give DELETE FROM T WHERE A = ?
                    // AND B = ?.
                    execute("DELETE FROM " + table + " WHERE " + ids.stream().map(p -> p.getColumnInfo().getName() + " = ?")
                            .collect(Collectors.joining(" AND ")), ids, entity);
                }

                @SuppressWarnings("rawtypes")
                private void execute(String sql, List<IEntityProperty> values, T entity) throws SQLException {
                    // The connection comes from the task context on each call; only the statement
                    // is closed here.
                    try (PreparedStatement ps = tc.getConnection().prepareStatement(sql)) {
                        for (int i = 0; i < values.size(); i++)
                            NamedParameters.set(ps, i + 1, values.get(i).invokeGetter(entity));
                        ps.executeUpdate();
                    }
                }
            };
        }

        @Override
        public IRowMapper<T> getRowMapper() {
            // A new instance per row; result columns are matched by upper-cased label, labels
            // without a stored property are ignored, and properties missing from the result keep
            // their constructor values.
            return (rs, rowNum) -> {
                T row;
                try {
                    row = cl.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException ex) {
                    // Any failure to create the instance, including a missing no-argument
                    // constructor, becomes an SQLException.
                    throw new SQLException("No constructor without parameters: " + cl, ex);
                }
                ResultSetMetaData rmd = rs.getMetaData();
                for (int i = 1; i <= rmd.getColumnCount(); i++) {
                    IEntityProperty<T, ?> p = columns.get(rmd.getColumnLabel(i).toUpperCase());
                    if (p != null)
                        p.invokeSetter(row, rs.getObject(i));
                }
                return row;
            };
        }
    }

    /**
     * Как в JavaBeans: "Code" -> "code", "IOBCNUM" -> "IOBCNUM"
     */
    private static String decapitalize(String s) {
        // Follows the JavaBeans rule: Code gives code, URL stays URL, X gives x. The caller passes
        // only a non-empty base, so charAt(0) is always valid here.
        if (s.length() > 1 && Character.isUpperCase(s.charAt(1)) && Character.isUpperCase(s.charAt(0)))
            return s;
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static class EntityProperty<T, V> implements IEntityProperty<T, V> {
        /**
         * Gives access to the owner's class for the isMark check and to its columns and aliases
         * for getProxyFor.
         */
        private final EntityMetaData<T> owner;
        private final String name;
        private final Method getter;
        private final Method setter;
        private final ColumnInfo column;

        EntityProperty(EntityMetaData<T> owner, String name, Method getter, Method setter) {
            this.owner = owner;
            this.name = name;
            this.getter = getter;
            this.setter = setter;
            // The column name is the property name exactly as given.
            column = new ColumnInfo(name);
        }

        @Override
        public String getName() {
            return name;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class<V> getType() {
            // The getter's declared return type; primitives are returned as primitive classes.
            return (Class<V>) getter.getReturnType();
        }

        @Override
        public ColumnInfo getColumnInfo() {
            return column;
        }

        @Override
        public String getOrderBy() {
            return column.getName();
        }

        @Override
        public boolean isId() {
            return getter.isAnnotationPresent(Id.class);
        }

        @Override
        public boolean isTransient() {
            // A property is not stored if it has @Transient, has no setter, or is isMark on an
            // IMarkable entity, so read-only properties never become columns.
            return getter.isAnnotationPresent(Transient.class) || setter == null
                    || IMarkable.class.isAssignableFrom(owner.cl) && getter.getName().equals("isMark");
        }

        @Override
        public boolean isReadOnly() {
            return setter == null;
        }

        @Override
        public IEntityProperty<T, ?> getProxyFor() {
            // Without @ProxyFor it returns the property this one is an alias of, or null; with it,
            // it looks up the named column in upper case first and then the alias map by the exact
            // name.
            ProxyFor pf = getter.getAnnotation(ProxyFor.class);
            if (pf == null)
                return owner.aliases.get(name);
            IEntityProperty<T, ?> p = owner.columns.get(pf.columnName().toUpperCase());
            return p != null ? p : owner.aliases.get(pf.columnName());
        }

        @Override
        public <A extends Annotation> A getAnnotation(Class<A> cl) {
            return getter.getAnnotation(cl);
        }

        @SuppressWarnings("unchecked")
        @Override
        public V invokeGetter(Object pojo) {
            try {
                return (V) getter.invoke(pojo);
            } catch (IllegalAccessException | InvocationTargetException ex) {
                // Reflective failures are rethrown unchecked, with the property name in the
                // message.
                throw new RuntimeException(name + ": " + ex.getMessage(), ex);
            }
        }

        @Override
        public void invokeSetter(Object pojo, Object value) {
            // Read-only properties reject writes rather than being ignored silently.
            if (setter == null)
                throw new UnsupportedOperationException("Update readonly property: " + name);
            try {
                // The value is converted to the setter's parameter type first, e.g. a numeric
                // database value for an int property.
                setter.invoke(pojo, TypeConverter.convert(value, setter.getParameterTypes()[0]));
            } catch (IllegalAccessException | InvocationTargetException ex) {
                throw new RuntimeException(name + ": " + ex.getMessage(), ex);
            }
        }
    }
}
