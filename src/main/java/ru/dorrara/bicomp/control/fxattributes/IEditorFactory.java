package ru.dorrara.bicomp.control.fxattributes;

import ru.dorrara.tc.TaskContext;

/**
 * Интерфейс для поля значение на форме реквизита
 *
 */
interface IEditorFactory {
    /**
     * Сгенерировать поле в зависимости от источника значений
     * @param valueSql - источник получения значений значения
     * @param valueType - тип поля значения(текст, число целое, число дробное, дата, 
     *                  описание к справочнику)
     * @throws java.lang.Exception если не нашли/не смогли сгенерировать поле для значения
     */
    IEditorNode createEditor(String valueSql, int valueType, IAttributeDao dao, TaskContext taskContext) throws Exception;
}
