/*
 * Kinds of preference; PreferencesWorker prefixes each database key with the first letter of the
 * type name.
 */
package ru.dorrara.bicomp.pref;

public enum PreferenceType {
    STANDARD, GLOBAL, UNIVERSAL, MACRO
}
