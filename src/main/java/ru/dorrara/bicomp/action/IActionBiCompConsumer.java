/*
 * Pairs a pre hook for the action object with a post hook for its result.
 */
package ru.dorrara.bicomp.action;

public interface IActionBiCompConsumer<A, B> {

    public void postAction(B result);

    public void preAction(A object);
}
