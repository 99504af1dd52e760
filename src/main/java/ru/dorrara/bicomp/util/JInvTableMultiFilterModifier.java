package ru.dorrara.bicomp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.dorrara.dataset.IFilterItem;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.dataset.fx.F7FilterGroup;
import ru.dorrara.dataset.fx.F7FilterItem;

/**
 * Сборный фильтр для выполнения последовательного применения фильтров
 */
public class JInvTableMultiFilterModifier implements DSFXAdapter.IFilterModifier {

    /**
     * Modifiers run in list order, and each one sees what the previous one left.
     */
    private final List<DSFXAdapter.IFilterModifier> filterModifier = new ArrayList<>();

    /**
     * Возвращает список из всех установленных фильтров.
     */
    public List<DSFXAdapter.IFilterModifier> getItems() {
        return filterModifier;
    }

    /**
     * Возвращает список {@link IFilterItem} для фильтрации в БД, полученный в итоге последовательной работы всех установленных фильтров.
     * <p>
     * Первый установленный фильтр получает список всех F7 фильтров, установленных пользователем.
     * Каждый следующий фильтр получает F7 фильтры, оставшиеся в результате работы предыдущего.
     * Элементы, не являющиеся F7 фильтрами, накапливаются в результате; оставшиеся после последнего
     * фильтра F7 фильтры добавляются в конец результата.
     *
     * @param filterList список F7 фильтров, установленных пользователем
     * @return список {@link IFilterItem} для фильтрации в БД
     */
    @Override
    public List<? extends IFilterItem> modifyAfter(List<F7FilterItem> filterList) {

        // Works on copies, so the caller's list is not modified. Each modifier also gets its own
        // copy to change freely.
        List<F7FilterItem> initialList = new ArrayList<>(filterList);
        List<IFilterItem> modifyList = new ArrayList<>();
        // With no modifiers, the result holds exactly the user's F7 filters.
        for(int i = 0; i < filterModifier.size(); i++){
            List<? extends IFilterItem> currentList = filterModifier.get(i).modifyAfter(new ArrayList<>(initialList));
            initialList.clear();
            for(int j = 0; j < currentList.size(); j++) {
                // Example: modifiers A and B, user filters [f1, f2]. A returns [f1, x], so x goes
                // to the result and B gets [f1]. If B returns [f1], the result is [x, f1].
                if(currentList.get(j) instanceof F7FilterItem){
                    initialList.add((F7FilterItem) currentList.get(j));
                }
                else {
                    modifyList.add(currentList.get(j));
                }
            }
        }
        for(int i = 0; i < initialList.size(); i++){
            modifyList.add(initialList.get(i));
        }
        return modifyList;
    }

    /**
     * Для каждого установленного фильтра передаёт для модификации переданный список фильтров
     *
     * @param filterMap Для каждый фильтра корневой узел фильтра с заданными F7 фильтрами
     */
    @Override
    public void modifyBefore(Map<F7FilterGroup, Set<F7FilterItem>> filterMap) {
        // All modifiers share the same map, so each one sees the changes made by earlier ones.
        filterModifier.forEach(fm -> fm.modifyBefore(filterMap));
    }
}
