/*
 * Contract for the controller of a detail table tied to a master. Implementations are initialised
 * with an adapter, a toolbar and an auto-requery flag, and they expose the row class, the table
 * view and the data set link.
 */
package ru.dorrara.bicomp.control;

import ru.dorrara.dataset.IDataSetLink;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvToolBar;

public interface IDetailTableController<S>{

    void init(DSFXAdapter<?> adapter, JInvToolBar toolBar, boolean autoRequery) throws Exception;

    void setAutoRequery(boolean autoRequery);

  Class<S> getRowClass();

  JInvTable<S> getTableView();

  /**
   * По умолчанию бросает UnsupportedOperationException
   *
   * @return фильтр мастера
   */
  default DSFXAdapter.IFilterModifier createMasterFilterModifier() {
    // The message names the runtime class of the implementation that does not override this
    // method.
    throw new UnsupportedOperationException("Not implemented in class: " + this.getClass());
  }

  IDataSetLink<?> getDataSetLink();

}
