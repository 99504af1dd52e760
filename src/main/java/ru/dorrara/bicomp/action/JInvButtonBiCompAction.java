/*
 * Concrete button that binds its action as soon as it is built.
 */
package ru.dorrara.bicomp.action;

public class JInvButtonBiCompAction<T extends ActionBiComp<?, ?>> extends JInvButtonAbstractBiComp<T> {

    public JInvButtonBiCompAction(T action) {
        initAction(action);
    }

}
