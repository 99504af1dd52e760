/*
 * Lets an action accept a finally callback whose call may throw any checked exception.
 */
package ru.dorrara.bicomp.action;

public interface IActionBiCompFinalizable {

    public void setActionFinallyCallback(IFinallyCallback callback);

    @FunctionalInterface
    interface IFinallyCallback {

        public void call() throws Exception;
    }
}
