/*
 * Supplies ViewApMainLovMarkedURowController as the marked picker form and passes cell and cursor
 * id through unchanged.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import javafx.scene.control.Cell;

public class ApMainLovMarkedURow extends ApMainLovMarked
{
    public ApMainLovMarkedURow(Cell<String> cell, long cursorId)
    {
        super(cell, cursorId, ViewApMainLovMarkedURowController.class);
    }
}
