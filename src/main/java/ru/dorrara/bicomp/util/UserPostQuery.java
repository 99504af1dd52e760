package ru.dorrara.bicomp.util;

import ru.dorrara.dataset.DataSetRowEvent;
import ru.dorrara.dataset.IDataSetRowListener;
import ru.dorrara.utils.U;

/**
 * Расширение работы с событиями строки источника данных.
 * Обрабатываются операции вставки, перечитывания и изменения строки.
 *
 * @param <T> тип объекта
 * @see IDataSetRowListener
 */
public abstract class UserPostQuery<T> implements IDataSetRowListener<T> {

    /**
     * @param ev событие строки источника данных
     */
    @Override
    public final void rowOperation(DataSetRowEvent<T> ev) {
        if (U.in(ev.getRowOperation(), DataSetRowEvent.RowOperationEnum.INSERT,
                DataSetRowEvent.RowOperationEnum.REFRESH, DataSetRowEvent.RowOperationEnum.UPDATE)) {
            handle(ev);
        }
    }

    /**
     * метод расширения
     *
     * @param ev событие строки источника данных
     */
    public abstract void handle(DataSetRowEvent<T> ev);
}
