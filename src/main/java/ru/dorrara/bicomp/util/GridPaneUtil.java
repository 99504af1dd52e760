package ru.dorrara.bicomp.util;

import com.sun.javafx.collections.ImmutableObservableList;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;

/**
 * Вспомогательные методы для GridPane
 */
public class GridPaneUtil {
	/**
	 * Удаление строки из GridPane
	 * @param grid
	 * @param row 
	 */
	public static void deleteRow(GridPane grid, int row) {
		// Row constraints must contain index row, otherwise the final constraint removal throws
		// IndexOutOfBoundsException after the nodes are already gone.
		Objects.requireNonNull(grid, "GridPane is null");
		Set<Node> deleteNodes = new HashSet<>();
		for (Node child : grid.getChildren()) {
			// get index from child
			Integer rowIndex = GridPane.getRowIndex(child);
			// A node with no row index sits in row 0, as GridPane places it there by default.
			int cr = rowIndex == null ? 0 : rowIndex;

			// at this point, we are hunting for nodes with indices
			// below the deleted row, so we need to subtract 1
			if (cr > row) {
				// Nodes below the deleted row move up one, e.g. deleting row 2 moves a node from
				// row 5 to row 4.
				GridPane.setRowIndex(child, cr - 1);
			}
			// at this point we are in the deleted row
			// so remove the nodes
			else if (cr == row) {
				// Nodes are only collected here and removed after the loop, since removing
				// children while iterating them would throw ConcurrentModificationException.
				deleteNodes.add(child);
			}
		} // for each child
		// remove nodes from row
		grid.getChildren().removeAll(deleteNodes);
		// remove row
		grid.getRowConstraints().remove(row);
	} // deleteRow

	/**
	 * Вставка строки в GridPane
	 * @param grid
	 * @param row 
	 */
	public static void insertRow(GridPane grid, int row) {
		Objects.requireNonNull(grid, "GridPane is null");
		// The constraint goes in first; add(index, ...) throws IndexOutOfBoundsException when row
		// exceeds the current constraint count.
		grid.getRowConstraints().add(row, new RowConstraints());

		// at this point, we are doing an insertion
		// so we recalculate the indices of nodes
		// in rows below the inserted row, and
		// assign them +1 index, meaning shift them
		// down one position
		for (Node child : grid.getChildren()) {
			Integer ri = GridPane.getRowIndex(child);
			int nri = ri == null ? 0 : ri;
			// Uses >= so the node already at the inserted row moves down too, e.g. inserting at 2
			// moves rows 2 and 3 to 3 and 4.
			if (nri >= row) {
				GridPane.setRowIndex(child, nri + 1);
			}
		}
	} // insertRow

	/**
	 * Получить максимальную ширину колонки gp
	 * @param grid GridPane
	 * @param col  колонка
	 * @return DoubleBinding с максимальной шириной колонки
	 */
	public static DoubleBinding columnWidthProperty(GridPane grid, int col) {
		Objects.requireNonNull(grid, "GridPane is null");
		return new MaxRegionWidthBinding(grid, col);
	}

	/**
	 * Tracks only the regions present at construction; nodes added to the column later are not
	 * included.
	 */
	private static class MaxRegionWidthBinding extends DoubleBinding {
		private final ObservableList<ReadOnlyDoubleProperty> dependencies;

		public MaxRegionWidthBinding(GridPane grid, int col) {
			// For column 0, a node without a column index also counts, since GridPane defaults it
			// to 0.
			final Predicate<Node> filterColumn = col == 0
					? // первая колонка
					n -> GridPane.getColumnIndex(n) == null || GridPane.getColumnIndex(n) == 0 :
					// остальные
					n -> GridPane.getColumnIndex(n) != null && GridPane.getColumnIndex(n) == col;

			// Тут ObservableList<Node> к сожалению не использую, чтобы
			// при добавлении или удалении Node привязки тоже терялись
			dependencies = new ImmutableObservableList<>(
					grid.getChildrenUnmodifiable()
							.stream()
							.filter(filterColumn) // нужная колонка
							.filter(n -> n instanceof Region) // только наследники Region
							.filter(n -> GridPane.getColumnSpan(n) == null || GridPane.getColumnSpan(n) == 1) // только занимающие одну колонку
							.map(rgn -> ((Region) rgn).widthProperty()) // получить ширину контрола для удобства приведем к DoubleProperty
							.collect(Collectors.toList()).toArray(new ReadOnlyDoubleProperty[]{}));

			// Раздаем подписки
			dependencies.forEach(dp -> bind(dp));
		}

		@Override
		protected double computeValue() {
			// An empty column gives 0.
			return dependencies.stream().mapToDouble(dp -> dp.getValue()).max().orElse(0);
		}

		@Override
		public ObservableList<?> getDependencies() {
			return dependencies;
		}

		@Override
		public void dispose() {
			// Отписываемся
			dependencies.forEach(dp -> unbind(dp));
		}
	}
}
