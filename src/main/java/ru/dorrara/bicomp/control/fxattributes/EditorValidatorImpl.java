/*
 * Validates an attribute value through the DAO. A null value, or one the DAO accepts, yields no
 * Result.
 */
package ru.dorrara.bicomp.control.fxattributes;

import ru.dorrara.fx.form.valid.Validator;

/**
 * Валидатор  поля значения реквизита проводки
 *
 */
class EditorValidatorImpl implements Validator<String>{

    private final IAttributeDao  dao;
    
    public EditorValidatorImpl(IAttributeDao dao) {
        this.dao = dao;
    }

    @Override
    public Result validate(String value) {
        if(value != null){
            StringBuilder sb = new StringBuilder();
            boolean res = dao.checkAttrValue(value, sb);
            // On rejection the DAO writes its message into sb, and that message is returned with
            // code -1.
            return res ? null : new Result(-1, sb.toString());
        }
        return null;
    }
}
