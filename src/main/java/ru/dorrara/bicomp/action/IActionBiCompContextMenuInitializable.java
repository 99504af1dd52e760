/*
 * Declares a setter for a consumer that initializes the context menu of a JInvTable.
 */
package ru.dorrara.bicomp.action;

import java.util.function.Consumer;

import ru.dorrara.fx.form.controls.JInvTable;

public interface IActionBiCompContextMenuInitializable {

    public void setContextMenuInit(Consumer<JInvTable<?>> menuInit);
}
