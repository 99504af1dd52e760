/*
 * Links a master dataset to a detail dataset through the detail row class's @PrimaryKeyJoinColumn
 * annotations, where name is the detail column and referencedColumnName is the master property.
 * linkDataSet turns each pair into a join whose value is read from the current master row.
 * createMasterWherePredicat works the other way: it wraps a detail filter in an SQL predicate that
 * keeps master rows having at least one matching detail row.
 */
package ru.dorrara.bicomp.util;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.NamedNativeQuery;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import ru.dorrara.dataset.DataLinkBuilder;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.IDataSetLink;
import ru.dorrara.dataset.IFilterItem;
import ru.dorrara.dataset.ISQLExpression;
import ru.dorrara.dataset.ISQLDataSet;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;

public class DataLinkUtil {

  public static <T> IDataSetLink<T> linkDataSet(IDataSet<T> source, ISQLDataSet<?> destination, boolean autoRequery) {

    Objects.requireNonNull(source, "Master dataset must not be null");
    Objects.requireNonNull(destination, "Detail dataset must not be null");

    // Получим оба уникальных ключа и проверим
    // Уник. ключ detail-ного набора, он становится fk
    PrimaryKeyJoinColumn[] primaryKeyJoinColumns = PojoUtil.getPrimaryKeyJoinColumns(destination.getRowClass());
    if (primaryKeyJoinColumns == null) {
      throw new IllegalArgumentException(String.format("For class %s required annotation @PrimaryKeyJoinColumn/@PrimaryKeyJoinColumns", destination.getRowClass()));
    }

    IEntityMetaData<T> masterMetaData = PojoUtil.getEntityMetaData(source.getRowClass());
    IEntityMetaData<?> detailMetaData = PojoUtil.getEntityMetaData(destination.getRowClass());

    DataLinkBuilder<T> linker = new DataLinkBuilder<T>().source(source).destination(destination).autoRequery(autoRequery);
    for (PrimaryKeyJoinColumn col : primaryKeyJoinColumns) {

      // An empty referencedColumnName is rejected because that name selects the master property
      // that supplies the join value.
      String cn = col.referencedColumnName();
      if (cn.isEmpty()) {
        throw new RuntimeException(String.format("Class %s, PrimaryKeyJoinColumn[name=\"%s\"].referencedColumnName is empty", destination.getRowClass(), col.name()));
      }
      IEntityProperty<T, ?> mp = masterMetaData.getProperty(cn);
      if (mp == null) {
        throw new RuntimeException(String.format("Class %s, has no property %s", masterMetaData.getEntityClass(), cn));
      }
      // The detail property is looked up only so that a wrong column name fails here; the join
      // itself is keyed by col.name().
      IEntityProperty<?, ?> dp = detailMetaData.getProperty(col.name());
      if (dp == null) {
        throw new RuntimeException(String.format("Class %s, has no property %s", detailMetaData.getEntityClass(), col.name()));
      }
      // For each master row p, the join value is the result of the master property's getter, bound
      // to the detail column.
      linker.joinColumn(p -> mp.invokeGetter(p), col.name());

    }
    return linker.build();
  }

  public static IFilterItem createMasterWherePredicat(IDataSetLink<?> link, List<? extends IFilterItem> filter) throws DataSetException {
    Objects.requireNonNull(link, "DataSetLink must not be null");
    Objects.requireNonNull(filter, "Filter must not be null");
    // The predicate text and parameters are built once here, so later changes to the filter list
    // do not reach them.
    MasterWherePredicat helper = new MasterWherePredicat(link);
    helper.setFilter(filter);
    return helper;
  }

  /**
   * Serves both as a filter item and as an SQL expression, and getValue and getSQL return the same
   * predicate text.
   */
  private static class MasterWherePredicat implements IFilterItem, ISQLExpression {

    private final IDataSetLink<?> link;
    private String destTable;
    private String predicate;
    private Map<String, Object> parameters;
    private static final String PREDICATE_TEMPLATE = "(%s) IN (SELECT %s FROM %s WHERE %s)";

    public MasterWherePredicat(IDataSetLink<?> link) {
      this.link = link;
    }

    private void setFilter(List<? extends IFilterItem> filter) throws DataSetException {

      Class<?> destRowClass = link.getDestination().getRowClass();
      PrimaryKeyJoinColumn[] primaryKeyJoinColumns = PojoUtil.getPrimaryKeyJoinColumns(destRowClass);
      if (primaryKeyJoinColumns == null) {
        throw new IllegalArgumentException(String.format("For class %s required annotation @PrimaryKeyJoinColumn/@PrimaryKeyJoinColumns", destRowClass));
      }
      // The master dataset must be an SQLDataSet, because its query alias prefixes the key
      // columns.
      String sa = ((SQLDataSet)link.getSource()).getQueryAlias();
      StringBuilder uk = new StringBuilder();
      StringBuilder fk = new StringBuilder();
      // With the columns (name ACC_ID, ref ID) and (name CUR_ID, ref CUR) and alias m, uk becomes
      // "m.ID, m.CUR" and fk becomes "ACC_ID, CUR_ID".
      for (int i = 0; i < primaryKeyJoinColumns.length; i++) {
        if (i != 0) {
          uk.append(", ");
          fk.append(", ");
        }

        if (S.isNotNullOrEmpty(sa)) {
          uk.append(sa).append(".");
        }

        uk.append(primaryKeyJoinColumns[i].referencedColumnName());
        fk.append(primaryKeyJoinColumns[i].name());
      }

      // A native query takes precedence over @Table as the source of the subquery.
      NamedNativeQuery nnq = destRowClass.getAnnotation(NamedNativeQuery.class);

      if (nnq != null) {
        // The newline before the closing parenthesis keeps it out of any trailing line comment in
        // the query text.
        destTable = String.format("(%s\n)", nnq.query());
      } else {
        destTable = Objects.requireNonNull(destRowClass.getAnnotation(Table.class), String.format("Class %s, has no annotation @Table", destRowClass)).name();
      }
      // This dataset has no task context; it renders the WHERE text for the filter and holds the
      // values of its binds.
      SQLDataSet<?> helper = new SQLDataSet((TaskContext) null, destRowClass);
      helper.setFilter(filter, false, false);

      // Continuing the example with table T gives "(m.ID, m.CUR) IN (SELECT ACC_ID, CUR_ID FROM T
      // WHERE <filter>)".
      predicate = String.format(PREDICATE_TEMPLATE, uk, fk, destTable, helper.getCompletedWherePredicat());
      parameters = helper.getParameters();
    }

    /**
     * Returns no column or type, and isExpression reports true, since the item carries a complete
     * predicate.
     */
    public String getColumn() {
      return null;
    }

    @Override
    public String getValue() {
      return predicate;
    }

    @Override
    public String getSQL() {
      return predicate;
    }

    /**
     * Values of the filter's binds in the predicate.
     */
    @Override
    public Map<String, Object> getParameters() {
      return parameters;
    }

    public Class<?> getType() {
      return null;
    }

    public boolean isExpression() {
      return true;
    }

    public IFilterItem getProxyFor() {
      return null;
    }
  }
}
