package ru.dorrara.bicomp.util;

import java.util.Objects;
import java.util.function.BiConsumer;

import ru.dorrara.dataset.DataSetEvent;
import ru.dorrara.dataset.DataSetNavigationEvent;
import ru.dorrara.dataset.DataSetRowEvent;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.IDataSetListener;
import ru.dorrara.dataset.IDataSetNavigationListener;
import ru.dorrara.dataset.IDataSetRowListener;

/**
 * Триггер на Новую запись, до пользовательского ввода, а так-же в случае указания фокуса курсору в строку
 *
 * @param <T> Тип записи
 */
public class WhenNewRecordInstance<T> {
    private final IDataSet<T> dataSet;
    private final BiConsumer<Boolean, T> callback;
    private final WhenNewRecordInstance<T>.WhenNewRecordInstanceListener helper;

    /**
     * The listeners are not attached here; use create() or setDisable(false).
     */
    public WhenNewRecordInstance(IDataSet<T> dataSet, BiConsumer<Boolean, T> callback) {
        Objects.requireNonNull(dataSet, "IDataSet is null");
        Objects.requireNonNull(dataSet, "BiConsumer is null");
        this.dataSet = dataSet;
        this.callback = callback;
        this.helper = new WhenNewRecordInstanceListener();
    }

    /**
     * Отключение работы троггера
     *
     * @param disable true - отключить, false - включить
     */
    public final void setDisable(boolean disable) {
        // Detaches or attaches all three listeners together, so every event kind turns off or on
        // at once.
        if (disable) {
            dataSet.removeDataSetListener(helper);
            dataSet.removeNavigationListener(helper);
            dataSet.removeRowListener(helper);
        } else {
            dataSet.addDataSetListener(helper);
            dataSet.addNavigationListener(helper);
            dataSet.addRowListener(helper);
        }
    }

    /**
     * Создать троггер
     *
     * @param <T> тип записи датасета
     * @param dataSet источник данных
     * @param callback событие тругера, где 1-й параметр - это новая запись или нет, а 2-й - соответственно значение записи
     * @return включенный триггер
     */
    public static <T> WhenNewRecordInstance<T> create(IDataSet<T> dataSet, BiConsumer<Boolean, T> callback) {
        WhenNewRecordInstance<T> trigger = new WhenNewRecordInstance<>(dataSet, callback);
        trigger.setDisable(false);
        return trigger;
    }

    /**
     * @return источник данных
     */
    public IDataSet<T> getDataSet() {
        return dataSet;
    }

    class WhenNewRecordInstanceListener implements IDataSetListener, IDataSetNavigationListener<T>, IDataSetRowListener<T> {

        /**
         * работа триггера при Clear
         */
        @Override
        public void dataSetChanged(DataSetEvent ev) {
            // Matched by enum name. It fires only after a clear, and reports a new record with a
            // null value.
            if (ev.isAfter() && ev.getEventType().name().equals("CLEAR")) {
                callback.accept(Boolean.TRUE, null);
            }
        }

        /**
         * если перешли на NULL (т.е. вне записей), то передается признак новой записи
         */
        @Override
        public void navigated(DataSetNavigationEvent<T> ev) {
            // A move to no row, outside the records, counts as a new record, and the value passed
            // is null.
            callback.accept(ev.getNewRow() == null, ev.getNewRow());
        }

        @Override
        public void rowOperation(DataSetRowEvent<T> ev) {
            // A refresh reports the refreshed row as an existing record; other row operations are
            // ignored.
            if (ev.getRowOperation() == DataSetRowEvent.RowOperationEnum.REFRESH) {
                callback.accept(Boolean.FALSE, ev.getNewRow());
            }
        }
    }

}
