/*
 * Lets an action take a validator for form controllers whose data type is A or a supertype of A.
 */
package ru.dorrara.bicomp.action;

import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.valid.Validator;

public interface IActionBiCompFormValidator<A> {
    
    public void setFormValidator(Validator<? extends JInvFXFormController<? super A>> validator);
}
