/*
 * Test form that holds an included message-line controller and gives it, on init, a dataset of
 * markable documents.
 */
package ru.dorrara.bicomp.control;

import javafx.fxml.FXML;

import ru.dorrara.dataset.ArrayDataSet;
import ru.dorrara.dataset.mark.IIDMarkable;
import ru.dorrara.fx.form.JInvFXFormController;

/**
 * Форма-хозяин строки сообщений в тестах: строка включена в представление (fx:include), записи - документы
 */
public class BomHostController extends JInvFXFormController<Object> {

    /**
     * Markable record whose fixed id serves as the mark id, with a mutable mark flag.
     */
    public static class Doc implements IIDMarkable {
        private final Long id;
        private boolean mark;

        public Doc(long id) {
            this.id = id;
        }

        @Override
        public Long getMarkLongID() {
            return id;
        }

        @Override
        public boolean isMark() {
            return mark;
        }

        @Override
        public void setMark(boolean mark) {
            this.mark = mark;
        }
    }

    /**
     * Injected by FXMLLoader by its naming rule for included controllers: the include's fx:id plus
     * "Controller".
     */
    @FXML
    BomController bomController;

    final ArrayDataSet<Doc> docs = new ArrayDataSet<>(Doc.class);

    @Override
    protected void init() throws Exception {
        // Runs in init, after FXML injection, so bomController is already set.
        bomController.init(docs, "DOC_CHECK", true);
    }
}
