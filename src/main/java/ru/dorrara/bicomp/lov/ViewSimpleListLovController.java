/*
 * Dialog controller that shows a SimpleListLov's items in a list view with a text filter and
 * returns the selection to that LOV. init copies the title, items and converter from the LOV and
 * attaches a listener that refilters the list on each change of the filter text. A delete button
 * placed next to the field clears the filter. onOK writes the selected item back into the LOV as
 * its value.
 */
package ru.dorrara.bicomp.lov;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

import ru.dorrara.bicomp.stringconverter.QwertyStringConverter;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.IChoiceControl;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvListView;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.utils.S;

/**
 * Контроллер просмотра для {@link javafx.scene.control.ListView}
 *
 */
public class ViewSimpleListLovController extends JInvFXFormController<SimpleListLov<Object>> {

    @FXML
    private JInvListView<Object> listView;

    @FXML
    private JInvTextField filter;

    @Override
    protected void init() throws Exception {

        if (S.isNotNullOrEmpty(getDataObject().getTitle())) {
            setTitle(getDataObject().getTitle());
        }

        // The items are copied into a new observable list wrapped in a FilteredList.
        // FilterChangeListener later casts the list view's items back to FilteredList, so this
        // wrapping has to stay.
        listView.setItems(new FilteredList<>(FXCollections.observableArrayList(getDataObject().getItems())));
        listView.setConverter(getDataObject().getConverter());
        filter.textProperty().addListener(new FilterChangeListener());
        if (listView instanceof IChoiceControl) {
            setChoiceControl(listView);
        }

        // The button is added to the filter field's parent, which must be an HBox or the cast
        // throws.
        Button del = ActionFactory.createButton(ActionFactory.ActionTypeEnum.DELETE, ev -> filter.setText(""));
        del.setTooltip(new Tooltip(getBundleString("CLEAR_FILTER")));
        ((HBox) filter.getParent()).getChildren().add(del);
    }

    @Override
    protected boolean onOK() {
        Object val = listView.getSelectionModel().getSelectedItem();
        if (val == null) {
            return false;
        } else {
            getDataObject().setValue(val);
            return true;
        }
    }

    class FilterChangeListener implements ChangeListener<String> {

        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            FilteredList<Object> items = (FilteredList<Object>) listView.getItems();
            if (newValue == null || newValue.trim().isEmpty()) {
                items.setPredicate(p -> true);
            } else {
                // The input and each item's text both pass through QwertyStringConverter and
                // upper-casing, so matching is a case-insensitive substring test on the converted
                // text. The item's text comes from the list's converter when one is set and from
                // toString otherwise.
                String userInput = QwertyStringConverter.convert(newValue).toUpperCase();
                StringConverter<Object> sc = listView.getConverter();
                if (sc != null) {
                    items.setPredicate(p -> QwertyStringConverter.convert(sc.toString(p)).toUpperCase().contains(userInput));
                } else {
                    items.setPredicate(p -> QwertyStringConverter.convert(p.toString()).toUpperCase().contains(userInput));
                }
            }
        }
    }
}
