/*
 * Adapts a JavaFX table to drag and drop of whole rows within one JVM.
 * CurrentRowDragDetectedHandler starts a MOVE drag from the row under the mouse and puts that
 * row's item on the dragboard under SERIALIZED_MIME_TYPE. DragOverHandler accepts the drag only
 * when that content is an instance of its class. DragDroppedHandler reads the same content and
 * hands it to a consumer.
 */
package ru.dorrara.bicomp.util;

import java.util.function.Consumer;

import javafx.event.EventHandler;
import javafx.scene.control.TableRow;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

public class JInvTableDragAndDropHelper {

    /**
     * The single key shared by all three handlers: the drag start writes the row item under it,
     * and the over and drop handlers read only this key.
     */
    public static final DataFormat SERIALIZED_MIME_TYPE = new DataFormat("application/x-java-serialized-object");

    /**
     * Обработчик начала перетаскивания строки таблицы
     */
    public static class CurrentRowDragDetectedHandler implements EventHandler<MouseEvent> {
        @Override
        public void handle(MouseEvent ev) {

            // Ищем TableRow, для того чтобы получить ее как Item
            TableRow<?> row = ParentUtil.getParentOrNull(ev.getPickResult().getIntersectedNode(), TableRow.class);

            // The picked node may lie outside any row, or the row may be a placeholder without an
            // item; then no drag starts and the event is still consumed.
            if (row == null || row.isEmpty()) {
                ev.consume();
                return;
            }

            Dragboard db = row.startDragAndDrop(TransferMode.MOVE);

            // With null parameters and a null image, the snapshot renders the row as it looks now
            // and is used as the image under the cursor.
            db.setDragView(row.snapshot(null, null));

            ClipboardContent cc = new ClipboardContent();

            cc.put(SERIALIZED_MIME_TYPE, row.getItem());
            db.setContent(cc);

            ev.consume();
        }
    }

    public static class DragOverHandler<T> implements EventHandler<DragEvent> {

        private final Class<T> cl;

        public DragOverHandler(Class<T> cl) {
            this.cl = cl;
        }

        @Override
        public void handle(DragEvent ev) {
            Dragboard db = ev.getDragboard();

            if (db.hasContent(SERIALIZED_MIME_TYPE)) {
                Object content = db.getContent(SERIALIZED_MIME_TYPE);
                // Content of any other class accepts no transfer mode, so the target refuses the
                // drop.
                if (cl.isInstance(content)) {
                    ev.acceptTransferModes(TransferMode.MOVE);
                }
            }
            // Consumed whether or not the drag was accepted, so parent nodes do not handle it
            // again.
            ev.consume();
        }
    }

    public static class DragDroppedHandler<T> implements EventHandler<DragEvent> {

        private final Class<T> cl;
        private final Consumer<T> post;

        public DragDroppedHandler(Class<T> cl, Consumer<T> post) {
            this.cl = cl;
            this.post = post;
        }

        @Override
        public void handle(DragEvent ev) {

            T src = null;
            Dragboard db = ev.getDragboard();

            if (db.hasContent(SERIALIZED_MIME_TYPE)) {
                Object content = db.getContent(SERIALIZED_MIME_TYPE);
                // The same class check as in DragOverHandler; src stays null for foreign content,
                // and post is then not called.
                if (cl.isInstance(content)) {
                    src = (T) content;
                }
            }

            if (src != null) {
                // What the drop does with the item, such as moving it in the data set, is left
                // entirely to post.
                post.accept(src);
            }
            ev.consume();

        } // Handle

    }
} // JInvTableDragAndDropHelper
