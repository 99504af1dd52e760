package ru.dorrara.bicomp.control.fxattributes;

import java.sql.SQLException;
import java.util.Map;

import javafx.beans.property.Property;

/**
 * Что надо использовать от dao
 *
 */
interface IAttributeDao {
    
    /** 
     *  Получить запрос, который загрузил реквизиты
     * @return строка запроса к БД
     */
    String getStrSql();
    
    /**
     * Получить метаданные, чтобы разобраться с лов
     * @param strSql запрос на получение значения реквизита
     * @throws java.sql.SQLException 
     *  
     */
    Map<String, String> getMetaData(String strSql) throws SQLException; 
    
    /**
     * Проверка значения реквизита, когда на экране меняется текущий
     */
    boolean checkAttrValue(String attrValue, StringBuilder mes);

    /**
     * Тот самый реквизит. смотреть в имплементацию
     */
    public Property<Long> idAttrProperty();
    
}
