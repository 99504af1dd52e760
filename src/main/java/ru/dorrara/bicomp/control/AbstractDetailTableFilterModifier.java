package ru.dorrara.bicomp.control;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import ru.dorrara.bicomp.util.DataLinkUtil;
import ru.dorrara.bicomp.util.JInvFilterModifierUtil;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSetLink;
import ru.dorrara.dataset.IFilterItem;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.dataset.fx.F7FilterItem;
import ru.dorrara.fx.form.F7FilterDialog;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.meta.EntityMetadataFactory;

/**
 * Rewrites filters set on detail-table columns into a single condition on the master table.
 */
public abstract class AbstractDetailTableFilterModifier implements DSFXAdapter.IFilterModifier{
	/**
	 * Связь мастер-детаил
	 */
	protected final IDataSetLink<?> linkMasterDetail;
	/**
	 * Набор фильтров, которые относятся к детальной таблице
	 */
	protected Set<F7FilterItem> items;
	
	
	/**
	 * Subclasses fill items. While items is null or empty, modifyAfter returns the input list
	 * unchanged.
	 */
	public AbstractDetailTableFilterModifier(IDataSetLink<?> linkMasterDetail) {
		this.linkMasterDetail = linkMasterDetail;
	}

	/**
	 * Вызывается из метода {@link #modifyAfter(List)} с уже исправленными {@link F7FilterItem#getProxyFor()}.
	 * @param ownedItems фильтры, которые нужно связать с мастером
	 * @return тот же набор фильтров, или новый набор
	 */
	protected List<? extends IFilterItem> modifyAfterOwnedItems(List<F7FilterItem> ownedItems) {
		return ownedItems;
	}
	
	/**
	 * Метод создает помощника, с помощью которого будут получены данные для проксируемого фильтра.
	 * Помощник строится по метаданным класса строк подчиненного набора данных.
	 * @return экземпляр {@link F7FilterDialog.ProxyForValueHelper}
	 */
	protected F7FilterDialog.ProxyForValueHelper<?> createProxyForValueHelper() {
            Class<?> cl = linkMasterDetail.getDestination().getRowClass();
            return new F7FilterDialog.ProxyForValueHelper( EntityMetadataFactory.getEntityMetaData( cl ) );
	}
	
	/**
	 * Вызывается, если {@code this.items} инициализированны. Выполняется проверка всех фильтров
	 * и если {@link F7FilterItem#getProxyFor()} существует, но его значение равно null,
	 * то выполняется заполнение значения на основе {@link F7FilterItem#getValue()}.
	 * @param items список фильтров
	 */
	@SuppressWarnings("unchecked")
	protected void fixProxyForItems( List<F7FilterItem> items ) {
		// The helper is created lazily, at most once per call, and only if some proxy actually
		// needs a value.
		F7FilterDialog.ProxyForValueHelper<?> vh = null;
		for( F7FilterItem it : items ) {
			F7FilterItem proxyFor = it.getProxyFor();
			// Если задан @ProxyFor, но значение не установлено, то заполним его
			if( proxyFor != null && proxyFor.getValue() == null ) {
                            if(vh == null) {
                                vh = createProxyForValueHelper();
                            }
                            
                            // The proxy value is derived from the item's column, the proxy column
                            // and the item's value. Proxies that already have a value are kept as
                            // they are.
                            proxyFor.setValue( ((F7FilterDialog.ProxyForValueHelper<Object>)vh).getValue(
                                it.getColumn(), proxyFor.getColumn(), it.getValue() ));
			}
		}
	}

	/**
	 * Если количество {@link #items} больше нуля, то выполняется
	 * вытаскивание фильтров для данной задачи, на основе них заполняются {@code @ProxyFor} и
	 * вызывается {@link #modifyAfterOwnedItems(List)}, результат {@link #modifyAfterOwnedItems(List)}
	 * добавляется в новый список в виде условия на мастер таблицу.
	 */
	@Override
	public List<? extends IFilterItem> modifyAfter(List<F7FilterItem> filterList) {
		// Matching uses contains on the set, so it relies on F7FilterItem equality.
		if(items != null && !items.isEmpty()) {
			// Вытаскиваем фильтры, которые относятся ТОЛЬКО к этой задаче, то есть items
			List<F7FilterItem> owned = filterList.stream()
					.filter(fi -> items.contains(fi))
					.collect(Collectors.toList());

			// Отсутствуют фильтры на данную таблицу? ничего не изменяем...
			if(owned.isEmpty()) {
				return filterList;
			}
			
			// Создаем новый список
			List<IFilterItem> fixedFilterList = new ArrayList<>(filterList);
			// Удаляем из нового списка фильтры данной задачи
			fixedFilterList.removeAll(owned);
			
			// Устанавливаем фильтрам значения proxy фильтра, если таковой имеется
			fixProxyForItems(owned);
			
			// A subclass may replace or drop the owned filters. A null or empty result means they
			// are removed and no master condition takes their place.
			List<? extends IFilterItem> fixedOwned = modifyAfterOwnedItems(owned);
			// Создаем WHERE
			if(fixedOwned != null && !fixedOwned.isEmpty()) {
				try {
					// All remaining owned filters become one predicate on the master table, added
					// at the end of the list.
					fixedFilterList.add(DataLinkUtil.createMasterWherePredicat(linkMasterDetail, fixedOwned));
				} catch (DataSetException ex) {
					throw new RuntimeException(ex);
				}
			}
			
			// A new list is returned and the input list is not changed. The proxies of owned
			// items, however, may have had their values set in place.
			return fixedFilterList;
		}
		
		return filterList;
	}
	
	/**
	 * Создает {@link F7FilterItem} для колонки подчиненной таблицы
	 * @param tab подчиненная таблица
	 * @param column имя колонки
	 * @return экземпляр {@link F7FilterItem}
	 */
	public static F7FilterItem createF7FilterItem (JInvTable<?> tab, String column) {
            return JInvFilterModifierUtil.createF7FilterItem(tab, column, null);
	}
	/**
	 * Создает {@link F7FilterItem} для колонки подчиненной таблицы
	 * @param tab подчиненная таблица
	 * @param column имя колонки
	 * @param resource ресурсы
	 * @return экземпляр {@link F7FilterItem}
	 */
	public static F7FilterItem createF7FilterItem (JInvTable<?> tab, String column, ResourceBundle resource) {
            return JInvFilterModifierUtil.createF7FilterItem(tab, column, resource);
	}
	
}
