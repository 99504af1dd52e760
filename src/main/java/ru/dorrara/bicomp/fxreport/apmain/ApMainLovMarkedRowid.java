/*
 * Supplies ViewApMainLovMarkedRowidController as the marked picker form and passes cell and cursor
 * id through unchanged.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import javafx.scene.control.Cell;

public class ApMainLovMarkedRowid extends ApMainLovMarked
{
    public ApMainLovMarkedRowid(Cell<String> cell, long cursorId)
    {
        super(cell, cursorId, ViewApMainLovMarkedRowidController.class);
    }
}
