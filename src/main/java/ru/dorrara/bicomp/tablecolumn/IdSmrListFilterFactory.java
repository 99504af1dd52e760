/*
 * Supplies the filter choices for an IDSMR column as pairs of IDSMR and a "ISMRFIL-CSMRNAME"
 * label, built from PSmrMfHelper.getList(). The list is built once, the first time get() is
 * called, and the same list is returned after that.
 */
package ru.dorrara.bicomp.tablecolumn;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.util.Pair;

import ru.dorrara.bicomp.pojo.PSmrMfHelper;

/**
 * Фабрика для создания списка
 */
class IdSmrListFilterFactory implements Supplier<List<Pair<?, String>>> {

    @Override
    public List<Pair<?, String>> get() {
        return ListHolder.LIST;
    }

    /**
     * JVM class initialization runs only on first access, so the list is built lazily and only
     * once, even with concurrent callers.
     */
    private static class ListHolder {

        private static final List<Pair<?, String>> LIST
                = PSmrMfHelper.getList().stream()
                .map(p -> {
                    // For example ISMRFIL 7 and CSMRNAME "North" give the label "7-North".
                    return new Pair<>(p.getIDSMR(), String.format("%s-%s", p.getISMRFIL(), p.getCSMRNAME()));
                })
                .collect (Collectors.toList());
    }

}
