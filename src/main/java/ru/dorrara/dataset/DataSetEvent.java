/*
 * Immutable event for whole-set actions; each action is reported twice, with after false before it
 * and true once it is done, as ArrayDataSet.clear does.
 */
package ru.dorrara.dataset;

/**
 * Событие набора данных в целом (до и после действия)
 */
public class DataSetEvent {

    public enum DataSetEventType {
        EXECUTE, CLEAR
    }

    private final DataSetEventType eventType;
    private final boolean after;

    public DataSetEvent(DataSetEventType eventType, boolean after) {
        this.eventType = eventType;
        this.after = after;
    }

    public DataSetEventType getEventType() {
        return eventType;
    }

    public boolean isAfter() {
        return after;
    }
}
