/*
 * Menu item bound to a BiComp action. initAction copies the action's icon and caption onto the
 * item and makes the action its click handler. The caption is the title, or the tooltip when there
 * is no title, with the hotkey names appended in parentheses.
 */
package ru.dorrara.bicomp.action;

import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCodeCombination;

import ru.dorrara.icons.IconFactory;

public class JInvMenuItemAbstractBiComp<T extends ActionBiComp<?, ?>> extends MenuItem {
	
	/**
	 * Null until initAction is called; the plain constructors leave it unset.
	 */
	private T	action; 

	/**
	 * Назначает действие пункту меню. Текст берется из заголовка действия,
	 * иначе из подсказки, и дополняется горячими клавишами.
	 * 
	 * @param action
	 */
	public final void initAction(T action) {
    	this.action = action;
    	setGraphic(IconFactory.getLabel(action.getIcon()));
    	
    	String text = action.getTitle();
    	
    	if(text == null) {
    		text = action.getToolTip();
    	}
    	
    	if(action.getHotKey() != null) {
        	String hk = action.getHotKey()
        			.stream()
        			.map(KeyCodeCombination::getName)
        			.collect(Collectors.joining(","));
        	
        	// Hotkeys are joined with commas, e.g. Ctrl+S and F2 turn "Save" into "Save
        	// (Ctrl+S,F2)". The suffix is skipped when there is no text or when the text already
        	// contains that exact joined string.
        	if(text != null && !text.contains(hk)) {
        		text=String.format("%s (%s)", text, hk);
        	}
		}
    	
    	setText(text);
    	
    	setOnAction(action);
	}
	
	public JInvMenuItemAbstractBiComp() {
		super();
	}

	public JInvMenuItemAbstractBiComp(String text) {
		super(text);
	}

	public JInvMenuItemAbstractBiComp(String text, Node graphic) {
		super(text, graphic);
	}

	public T getAction() {
		return action;
	}
}
