package ru.dorrara.bicomp.control.fxattributes;

/**
 * Интерфейс для работы со стэйтом ManageAttrPaneController
 * 
 */
interface IStateAttr {

    /**
     * Проинициализировать состояние
     * @throws Exception
     */
    void initValue() throws Exception;
    /**
     * Применить результат и закрыть форму
     */
    void applyResultValue();

}
