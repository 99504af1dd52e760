/*
 * Lets an enum carry a database value per constant and gives a JavaFX StringConverter that maps
 * between constants and those values. The static factory only wraps the enum class in the nested
 * converter. The converter searches the class's constants on each parse.
 */
package ru.dorrara.bicomp.stringconverter;

import javafx.util.StringConverter;

import ru.dorrara.utils.S;

public interface IDatabaseEnum {

    String getDatabaseValue();

    public static <E extends Enum<E> & IDatabaseEnum> StringConverter<E> createDatabaseStringConverter(Class<E> cl) {
        return new DatabaseStringConverter<>(cl);
    }

    class DatabaseStringConverter<E extends Enum<E> & IDatabaseEnum> extends StringConverter<E> {

        private final Class<E> cl;

        public DatabaseStringConverter(Class<E> cl) {
            this.cl = cl;
        }

        @Override
        public String toString(E val) {
            if (val == null) {
                return null;
            }
            return val.getDatabaseValue();
        }

        @Override
        public E fromString(String val) {
            if (S.isNullOrEmpty(val)) {
                return null;
            }
            // Linear search in declaration order; with duplicate database values the first
            // declared constant wins, and a non-empty unmatched string throws rather than
            // returning null.
            for (E e : cl.getEnumConstants()) {
                if (e.getDatabaseValue().equals(val)) {
                    return e;
                }
            }
            throw new IllegalArgumentException("No enum constant " + cl.getCanonicalName() + " for database value " + val);
        }
    }
}
