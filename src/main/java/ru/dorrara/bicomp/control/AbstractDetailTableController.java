package ru.dorrara.bicomp.control;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.persistence.PrimaryKeyJoinColumn;

import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.dataset.DataLinkBuilder;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.IDataSetLink;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;

/**
 * Вспомогательный класс-контроллер для управления подчиненной таблицей
 *
 * @param <S> класс, строки которого выведены в таблице
 */
public abstract class AbstractDetailTableController<S> implements IDetailTableController<S> {

    private final JInvTable<S> table;
    private final Class<S> rowClass;
    /**
     * Таблица соединения полей основной таблицы с дочерней (@PrimaryKeyJoinColumn) <Свойство дочерней таблицы,
     * функция извлечения значения свойства мастер-строки>. Заполняется в init(DSFXAdapter, boolean)
     */
    protected final Map<IEntityProperty<S, ?>, Function<Object, Object>> joinMap = new LinkedHashMap<>();

    /**
     * Null until init(DSFXAdapter, boolean) has run. newPojo(boolean), setAutoRequery and
     * getDataSetLink all depend on it.
     */
    private IDataSetLink<?> linkMasterDetail;

    /**
     * Сonstructor
     *
     * @param table   таблицу для инициализации связи
     * @param rowClass класс, строки которого выведены в таблице
     */
    public AbstractDetailTableController(JInvTable<S> table, Class<S> rowClass) {

        this.table = Objects.requireNonNull(table, "AbstractDetailTableController.table must not be null");
        this.rowClass = Objects.requireNonNull(rowClass, "AbstractDetailTableController.rowClass must not be null");
    }

    /**
     * Создает таблицу соединения полей основной таблицы с дочерней (@PrimaryKeyJoinColumn) <Свойство дочерней
     * таблицы, функция извлечения значения свойства мастер-строки>
     *
     * @param pkJoinColumn    массив {@code @PrimaryKeyJoinColumns}
     * @param dsfxMasterTable мастер таблица
     */
    private void initJoinMap(PrimaryKeyJoinColumn[] pkJoinColumn, DSFXAdapter<?> dsfxMasterTable) {
        // A detail class without @PrimaryKeyJoinColumn(s) cannot be linked, so init fails at once.
        if (pkJoinColumn == null) {
            throw new IllegalArgumentException(
                String.format("For class %s required annotation @PrimaryKeyJoinColumn/@PrimaryKeyJoinColumns", rowClass));
        }

        IEntityMetaData<Object> masterMetaData =
            PojoUtil.getEntityMetaData(dsfxMasterTable.getDataSet().getRowClass());
        IEntityMetaData<S> detailMetaData =
            PojoUtil.getEntityMetaData(getRowClass());

        for (PrimaryKeyJoinColumn jc : pkJoinColumn) {
            final String cn = jc.referencedColumnName();

            // referencedColumnName must be set explicitly. An empty value is rejected rather than
            // falling back to any master key.
            if (cn.isEmpty()) {
                throw new RuntimeException(
                    String.format("Class %s, PrimaryKeyJoinColumn[name=\"%s\"].referencedColumnName is empty",
                        rowClass, jc.name()));
            }

            // referencedColumnName is looked up as a property of the master row class, and name as
            // a property of the detail row class.
            IEntityProperty<Object, ?> master = masterMetaData.getProperty(cn);
            if (master == null) {
                throw new RuntimeException(String.
                    format("Class %s, has no property %s", masterMetaData.getEntityClass(), cn));
            }

            IEntityProperty<S, ?> detail = detailMetaData.getProperty(jc.name());
            if (detail == null) {
                throw new RuntimeException(String.
                    format("Class %s, has no property %s", detailMetaData.getEntityClass(), jc.name()));
            }

            // The LinkedHashMap keeps annotation order, so join columns and setter calls in
            // newPojo follow the order in which the annotations are declared.
            joinMap.put(detail, master::invokeGetter);
        }
    }

    @Override
    public abstract void init(DSFXAdapter<?> dsfxMasterTable, JInvToolBar toolBar, boolean autoRequery)
        throws Exception;

    /**
     * Создает набор данных подчиненной таблицы и связывает его с мастер таблицей
     *
     * @param dsfxMasterTable  мастер таблица
     * @param autoRequery автоматическое перечитывание подчиненной таблицы при смене мастер строки
     * @throws Exception при ошибке
     */
    protected void init(DSFXAdapter<?> dsfxMasterTable, boolean autoRequery) throws Exception {

        // The join map must be filled before the link is built, because the joinColumn calls below
        // iterate over it.
        initJoinMap(PojoUtil.getPrimaryKeyJoinColumns(rowClass), dsfxMasterTable);
        SQLDataSet<S> ds = new SQLDataSet<>(dsfxMasterTable.getTaskContext(), getRowClass());

        DSFXAdapter.bind(ds, getTableView());
        DataLinkBuilder<Object> dlb =
            new DataLinkBuilder<Object>()
                .source(dsfxMasterTable.getDataSet())
                .destination(ds)
                .autoRequery(autoRequery);

        // Each detail column is joined to the value read by the master property's getter.
        joinMap.forEach((p, f) -> dlb.joinColumn(f, p.getName()));

        linkMasterDetail = dlb.build();
    }

    /**
     * Создает новую строку pojo класса с учетом мастер таблицы
     *
     * @param rowParent мастер строка
     * @return новую строку
     */
    protected S newPojo(Object rowParent) {
        S pojo;

        try {
            // The row class needs an accessible no-argument constructor. Reflection failures are
            // rethrown unchecked.
            pojo = getRowClass().newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }

        // Each join property of the new row receives the matching master value. rowParent is
        // expected to be a row of the master table's row class.
        joinMap.forEach((p, f) -> p.invokeSetter(pojo, f.apply(rowParent)));

        return pojo;
    }
    
    /**
     * Создает новую строку pojo класса с учетом мастер таблицы
     *
     * @param nullIfNoMaster  если true и текущая строка мастер таблицы равна null,
     * возвращает null, иначе возвращает новый экземпляр pojo
     * @return новую строку
     */
    protected S newPojo(boolean nullIfNoMaster) {
        S pojo;

        try {
            pojo = getRowClass().newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }

        // With no current master row, the result depends on nullIfNoMaster: either null or an
        // empty pojo without join values. Otherwise the row is built by newPojo(Object).
        Object rowParent = linkMasterDetail.getSource().getCurrentRow();
        if (rowParent == null) {
            return nullIfNoMaster ? null : pojo;
        }

        return newPojo(rowParent);
    }

    @Override
    public void setAutoRequery(boolean auto) {
        // Turning auto requery back on reloads the table at once, so it matches the current master
        // row again.
        linkMasterDetail.setAutoRequery(auto);
        if (auto) {
            table.executeQuery();
        }
    }
    
    /**
     * @return pojo класс, объекты которого выведены в таблице
     */
    @Override
    public Class<S> getRowClass() {
        return rowClass;
    }

    /**
     * @return таблицу, в которой выведены объекты pojo класса {@link #getRowClass()}
     */
    @Override
    public JInvTable<S> getTableView() {
        return table;
    }

    /**
     * @return связь: мастер-детаил
     */
    @Override
    public IDataSetLink<?> getDataSetLink() {
        return linkMasterDetail;
    }
    
    /**
     * Стандартний код выполнения операции над таблицей при положительном результате завершения формы редактирования
     * строки
     * @param ok результат работы формы
     * @param ctrl контроллер формы
     */
    protected void doOperationResult(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<S> ctrl) {

        // Only RET_OK changes the data set. Any other result, or any other form mode, leaves it
        // untouched.
        if (AbstractBaseController.FormReturnEnum.RET_OK == ok) {
            IDataSet<S> ds =  getTableView().getDataSetAdapter().getDataSet();

            if (ctrl.getFormMode() == AbstractBaseController.FormModeEnum.VM_INS) {
                ds.insertRow(ctrl.getDataObject(), IDataSet.InsertRowModeEnum.AFTER_CURRENT, true);
            } else if (ctrl.getFormMode() == AbstractBaseController.FormModeEnum.VM_DEL) {
                // Removes whatever row is current at this moment, which is expected to be the row
                // that was edited.
                ds.removeCurrentRow();
            } else if (ctrl.getFormMode() == AbstractBaseController.FormModeEnum.VM_EDIT) {
                ds.updateCurrentRow(ctrl.getDataObject());
            }
        }
    }
    
    /**
     * Извлекает список свойств-идентификаторов из обеих классов
     * @param interfaceClass интерфейс
     * @param implementationClass класс-реализация 
     * @return карту идентификаторов (имя свойства интерфейса, имя свойства класса-реализации)
     */
    public static Map<String, String> getIdProxyColumns(Class<?> interfaceClass, 
            Class<?> implementationClass) {
        Map<String, String> map = new LinkedHashMap<>();
        
        IEntityMetaData<?> face = EntityMetadataFactory.getEntityMetaData(interfaceClass);
        IEntityMetaData<?> impl = EntityMetadataFactory.getEntityMetaData(implementationClass);
        
        // Only ID properties of the interface are mapped, and each must exist under the same name
        // in the implementation. For example, with no @ProxyFor, an ID "ID" maps to "ID"; with
        // @ProxyFor it maps to the proxied property's name.
        for(IEntityProperty<?, ?> p : face.getIDList()) {
            IEntityProperty<?, ?> pmap = impl.getProperty(p.getName());
            if(pmap == null) {
                throw new RuntimeException(String.format("Class %s, has no property %s[%s] ", 
                        implementationClass, interfaceClass, p.getName() ));
            }
            // Проверяем наличие аннотации @ProxyFor
            map.put(p.getName(), pmap.getProxyFor() == null ? 
                    pmap.getName() : pmap.getProxyFor().getName());
        }
        
        return map;
    }
    
}
