/*
 * An LOV that offers an in-memory list instead of entity rows. Its items are either given directly
 * or built lazily by the onInitItems callback the first time getItems finds none. showChoiceList
 * passes this LOV itself as the data object of a modal ViewSimpleListLovController dialog, which
 * reads the items, converter and title from it and writes the chosen value back. Values are
 * validated by DefaultCheck, which accepts only values contained in the list.
 */
package ru.dorrara.bicomp.lov;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import javafx.util.StringConverter;

import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.lov.AbstractLovBase;
import ru.dorrara.fx.form.lov.ILov;

public class SimpleListLov<T> extends AbstractLovBase<T> {

    /**
     * Список данных для отображения в ListView
     */
    private List<T> items;

    /**
     * Конвертер, который используется в {@link ru.dorrara.fx.form.controls.JInvListView}
     */
    private StringConverter<T> converter;

    /**
     * Метод инициализации списка
     */
    private Runnable onInitItems;

    /**
     * Обработчик результата выбора
     */
    private BiConsumer<Boolean, ILov<T>> showChoiceListCallback;

    public SimpleListLov() {
        this(null);
    }

    public SimpleListLov(List<T> items) {
        setItems(items);
    }

    public List<T> getItems() {
        // The init callback runs only while items is null, and it has to call setItems. If it does
        // not, the check below throws.
        if (items == null && getOnInitItems() != null) {
            getOnInitItems().run();
        }
        if (items == null) {
            throw new RuntimeException("Items is not set");
        }
        return items;
    }

    /**
     * Final because the constructor calls it, so a subclass cannot override it with code that runs
     * before the subclass's own fields are initialised.
     */
    public final void setItems(List<T> items) {
        this.items = items;

    }

    public StringConverter<T> getConverter() {
        return converter;
    }

    public void setConverter(StringConverter<T> converter) {
        this.converter = converter;
    }

    public Runnable getOnInitItems() {
        return onInitItems;
    }

    public void setOnInitItems(Runnable onInitItems) {
        this.onInitItems = onInitItems;
    }

    @Override
    protected BiPredicate<T, Boolean> createDefaultCheck() {
        return new DefaultCheck();
    }

    @Override
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<T>> clb) {
        showChoiceListCallback = clb;
        // The dialog stores the chosen value into this LOV itself on OK, so callFormResult only
        // has to report the outcome.
        new FXFormLauncher(BaseApp.APP().getCommonTaskContext(), vc, ViewSimpleListLovController.class)
                .dialogMode(AbstractBaseController.FormModeEnum.VM_CHOICE)
                .disableSavedDimensions(true)
                .callback(this::callFormResult)
                .dataObject(this)
                .doModal();
    }

    /**
     * Обработчик возврата из диалога выбора
     *
     * @param ok
     * @param ctrl
     */
    private void callFormResult(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<?> ctrl) {

        if (showChoiceListCallback != null) {
            showChoiceListCallback.accept(AbstractBaseController.FormReturnEnum.RET_OK == ok, this);
        }

    }

    private class DefaultCheck implements BiPredicate<T, Boolean> {
        @Override
        public boolean test(T t, Boolean u) {

            // Membership is decided by List.contains, that is by equals. A value not in the list
            // is rejected even when storing it was requested.
            if (!SimpleListLov.this.getItems().contains(t)) {
                return false;
            }

            // The Boolean asks to also store the value. Null or false only checks membership.
            if (u != null && u) {
                SimpleListLov.this.setValue(t);
            }

            return true;
        }
    }
}
