package ru.dorrara.bicomp.control;

/**
 * Implemented by components that own a child table, which is driven by an IDetailTableController
 * for row class S.
 */
public interface IDetailTable<S>{

  IDetailTableController<S> createDetailTableController(Class<S> cl);

  /** Получить контроллер дочерней таблицы
   *
   * @return контроллер дочерней таблицы
   */
  IDetailTableController<S> getDetailTableController();

}
