package ru.dorrara.fx.form.controls.table.toolbar;

/**
 * Над какими записями считается итог: MARK - над отмеченными
 */
public enum AggregatorType {
    MARK
}
