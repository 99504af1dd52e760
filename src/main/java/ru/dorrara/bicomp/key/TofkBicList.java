/*
 * Holds the TOFK BIC list, loaded once through the nested holder when get is first called, by the
 * "GET_TOFK_BIC_LIST" query on the app's common task context. Without a running BaseApp the list
 * is empty. A query failure is rethrown during class initialization, so the first get fails.
 */
package ru.dorrara.bicomp.key;

import java.util.Collections;
import java.util.List;

import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.app.BaseApp;

/**
 * БИК ТОФК
 */
public class TofkBicList {

  private final List<String> bic;

  private TofkBicList() {
    BaseApp app = BaseApp.APP();
    if (app != null){
      ParamMap pm = new ParamMap();
      try {
        pm.exec(app.getCommonTaskContext(), TofkBicList.class, "GET_TOFK_BIC_LIST");
      } catch (SQLExpressionException ex) {
        throw new RuntimeException(ex);
      }
      bic = pm.getList("bic");
    }
    else bic = Collections.emptyList();
  }

  public static List<String> get(){
    return TofkBicListHolder.INSTANCE.getList();
  }
  private List<String> getList() {return bic;}

  // Ленивая инициализация списка при первом обращении
  private static class TofkBicListHolder {
    private static final TofkBicList INSTANCE = new TofkBicList();
  }

}
