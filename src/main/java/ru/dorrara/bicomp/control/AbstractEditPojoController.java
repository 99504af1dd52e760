package ru.dorrara.bicomp.control;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.layout.Region;

import ru.dorrara.bicomp.util.ControllerUtil;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.IFXEntity;
import ru.dorrara.fx.form.LifeCycleStateEnum;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.IBaseControl;
import ru.dorrara.fx.form.controls.ICustomValueControl;
import ru.dorrara.fx.form.valid.Calculator;
import ru.dorrara.fx.form.valid.ValidMan;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.Pair;

/**
 * Базовый класс контроллера, реализующий {@link ICustomValueControl} 
 * для редактирования pojo объекта
 * @param <T> класс редактируемой сущности {@link ICustomValueControl}
 */
public abstract class AbstractEditPojoController<T> implements ICustomValueControl<T>, IBaseControl, Initializable {
	/**
	 * The object property value.
	 * 
	 * @see #getValue()
	 * @see #setValue(Object)
	 * @see #valueProperty()
	 */
	private final ObjectProperty<T> valueProperty = new SimpleObjectProperty<>( this, "value" );
	
	/**
	 * The boolean property value which is {@code true} if this control is editable;
	 * otherwise {@code false}.
	 * 
	 * @see #isEditable()
	 * @see #setEditable(boolean)
	 * @see #editableProperty()
	 */
	private final BooleanProperty editableProperty = new SimpleBooleanProperty( this, "editable", true);	
	
	/**
	 * JavaFX форма владелец данного контроллера
	 */
	private AbstractBaseController<?> fxCtrl;
	
	/**
	 * Имя свойства JavaFX формы
	 */
	private String propertyName;
	
	/**
	 * Возвращает root элемент контроллера.
	 *
	 * @return root элемент контроллера
	 */
	public abstract Region getRoot();
	
	/**
	 * Вызывается при изменении значения {@link #valueProperty()}
	 *
	 * @param oldValue прежнее значение
	 * @param newValue новое значение
	 */
	protected abstract void changeValue(T oldValue, T newValue);
	/**
	 * Привязывает контролы к калькулятору значения
	 * 
	 * @param v ValidMan формы
	 * @param cc калькулятор, пересчитывающий значение по контролам
	 */
	protected abstract void bindControls2Calculator(ValidMan v, Calculator<?> cc);	
	/**
	 * Смена режима доступности контрола на редактирование.
	 * 
	 * @param editable {@code true} - доступность, {@code false} - недоступность
	 */
	protected abstract void bindEditableProperty(BooleanProperty editable);
	
	/**
	 * Вычисляет значение по содержимому контролов.
	 * 
	 * @return новое значение для valueProperty
	 */
	protected abstract T calculateValue();	
	
	/**
	 * Localization runs when the FXML is loaded, which is before init is called.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Локализация FXML разметки
		ControllerUtil.localize(getClass(), getRoot());
	}	
	
	/**
	 * Эмулирует вызов конструктора после полной загрузки FXML
	 * 
	 * @param controller JavaFX форма на которой находится редактируемое поле
	 * @param propertyName имя свойства JavaFX формы
	 * @throws Exception при ошибке
	 */
	public void init(AbstractBaseController<?> controller, String propertyName) throws Exception {
		// Must be called after FXML loading. The value listener is added before the entity
		// binding, so the initial entity value reaches the controls through changeValue.
		this.fxCtrl = controller;
		this.propertyName = propertyName;
		
		// Слушатель значения
		valueProperty().addListener( new ChangeValueListener() );
		// Слушатель свойства доступности контрола
		bindEditableProperty( editableProperty() );
		// The calculator copies control edits into valueProperty.
		bindControls2Calculator( controller.getValidMan(), controlsValueCalculator );
		
		// While the form has not yet reached AFTER_INIT or RUNTIME, entity binding is deferred
		// until AFTER_INIT. Otherwise it is bound immediately.
		if( controller.getLifeCycleState()!= LifeCycleStateEnum.RUNTIME && 
				controller.getLifeCycleState() != LifeCycleStateEnum.AFTER_INIT ) {
			controller.lifeCycleStateProperty().addListener( new AfterInitListener() );
		} else {
			bindEntityProperty();
		}
	}
	
	/**
	 * @return JavaFX форма владелец данного контроллера
	 */
	public AbstractBaseController<?> getController() {
		return fxCtrl;
	}
	
	/**
	 * @return имя свойства JavaFX формы
	 */
	public String getPropertyName() {
		return propertyName;
	}	
	
	/**
	 * Хранилище свойств
	 */
	private ObservableMap<Object, Object> properties;

	/**
	 * Created on first access.
	 */
	public final ObservableMap<Object, Object> getProperties() {
		if(properties == null) {
			properties = FXCollections.observableHashMap();
		}
		return properties;
	}
	/**
	 * @return the value property of this control. 
	 */
	public ObjectProperty<T> valueProperty() { 
		return valueProperty; 
	}
	
	/**
	 * @return the current value of this control.
	 */
	public T getValue() { 
		return valueProperty.getValue(); 
	}
	
	/**
	 * Sets the new value of this control.
	 * 
	 * @param value a new value of this control.
	 */
	public void setValue(T value) {
		valueProperty.setValue(value); 
	}
	
	/**
	 * @return the current custom value of this control.
	 */
	@Override
	public final T getCustomValue() {
		return getValue();
	}

	/**
	 * Устанавливает новое значение этому компоненту.
	 * 
	 * @param valueToBeSet - новое значение.
	 */
	@Override
	public final void setCustomValue(T valueToBeSet) {
		setValue(valueToBeSet);
	}	
	
	/**
	 * @return the boolean property value which is {@code true} if this control is editable; {@code false} otherwise.
	 */
	public BooleanProperty editableProperty() { 
		return editableProperty; 
	}

	/**
	 * Returns {@code true} if this control is editable; {@code false} otherwise.
	 * 
	 * @return {@code true} - if this control is editable; {@code false} otherwise.
	 */
	public boolean isEditable() { 
		return editableProperty.get(); 
	}

	/**
	 * Sets if this node is editable.
	 * 
	 * @param value {@code true} if this node is editable; {@code false} otherwise.
	 */
	public void setEditable(boolean value) { 
		editableProperty.set(value); 
	}		
	
	// ---------------------------------------------------------------------------------------------
	// Resources
	// ---------------------------------------------------------------------------------------------
	/**
	 * ResourceBundle для контроллера контрола
	 */
	private ResourceBundle bundle = null;
        
        /**
	 * Получает ResourceBundle, ассоциированный с данным контроллером.
	 * 
	 * @return ResourceBundle, ассоциированный с данным контроллером.
	 */
	public ResourceBundle getResourceBundle() {
		if (bundle == null) {
			bundle = AbstractBaseController.getResourceBundle( getClass() );
		}
			
		return bundle;
	}
	
	/**
	 * Получает строку сообщения, по ее ключу.
	 * 
	 * @param key - ключ заданный в файле ресурсов.
	 * @return Возвращает соответствующую строку, иначе выбрасывается исключение.
	 */
	public String getBundleString(String key) {
		return getResourceBundle().getString(key);
	}
	
	/**
	 * Возвращает pojo класс, заданный в обобщении
	 *
	 * @return pojo класс, заданный в обобщении
	 */
	public Class<T> getPojoClass() {
		// Works only when the direct superclass is AbstractEditPojoController<SomeClass>. For
		// example, Foo extends AbstractEditPojoController<Bar> gives Bar.class. A subclass of Foo,
		// or a raw subclass, fails with ClassCastException.
		Type parent = getClass().getGenericSuperclass();
		Type param = ((ParameterizedType) parent).getActualTypeArguments()[0];
		return (Class<T>) param;
	}	
	
	/**
	 * Если имя свойства propertyName задано, биндит обновление объекта valueProperty к 
	 * свойству сущности
	 */
	private void bindEntityProperty() {
		// With a null propertyName, nothing is bound to the entity, and the value is used only
		// through getValue and setValue.
		if(propertyName != null) {
			// bindBidirectional first copies the entity property's value into valueProperty, which
			// fires ChangeValueListener.
			valueProperty().bindBidirectional( getController().getFXEntity().getProperty( propertyName ) );
			
			// Добавляем обработчик фиксации сущности, для переноса значения контрола в сущность
			getController().getFXEntity().addListener( new FXEntityListener() );
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	// Listeners
	// ---------------------------------------------------------------------------------------------
	/**
	 * Слушает изменение статуса формы, если произошло событие AFTER_INIT, создает 
	 * связь с значением сущности
	 */
	private class AfterInitListener implements ChangeListener<LifeCycleStateEnum> {
		@Override
		public void changed(ObservableValue<? extends LifeCycleStateEnum> observable, 
				LifeCycleStateEnum oldValue, LifeCycleStateEnum newValue) {
			// Other states are ignored. The listener removes itself after binding, so the binding
			// happens only once.
			if( !LifeCycleStateEnum.AFTER_INIT.equals( newValue ) ) {
				return;
			}
			
			bindEntityProperty();
			
			observable.removeListener( this );
		}
	}
	
	/**
	 * Слушатель изменения значения компонента.
	 */
	class ChangeValueListener implements ChangeListener<T> {
		@Override
		public void changed(ObservableValue<? extends T> observable, T oldValue, T newValue) {
			try {
				// While changeValue pushes the value into the controls, control changes must not
				// be recomputed back into valueProperty. finally restores the flag even if
				// changeValue throws.
				setObservable(false);
				
				changeValue( oldValue, newValue );
			} finally {
				setObservable(true);
			}
		}
	}	
	
	/**
	 * Связывает содержимое controls с valueProperty.
	 */
	private final Calculator<?> controlsValueCalculator = new ControlsValueCalculator();
	
	/**
	 * Признак переноса изменений контролов в valueProperty
	 */
	private boolean observable = true;
	private boolean isObservable() {
		return observable;
	}
	private void setObservable(boolean observable) {
		this.observable = observable;
	}        
        
	/**
	 * Помощник для связи valueProperty и контролов.
	 */
	class ControlsValueCalculator implements Calculator<Object> {
		@Override
		public void calculate(Object value, Control control) {
			// Skipped while ChangeValueListener is updating the controls.
			if(isObservable()) {
				valueProperty.set( calculateValue() );
			}
		}

		@Override
		public boolean runOnStartForm() {
			// Not run when the form starts, so opening a form does not overwrite the entity value
			// with a value recomputed from the controls.
			return false;
		}
	};	
	
	// ---------------------------------------------------------------------------------------------
	// Listeners
	// ---------------------------------------------------------------------------------------------
	/**
	 * Обновляет свойство редактируемой сущности, если значение контрола изменилось
	 */
	class FXEntityListener implements IFXEntity.IFXEntityListener<Object> {
		@Override
		public void onCommit(IFXEntity<Object> fxEntity, Map<String, Pair<Object, Object>> changeMap) {
			// Проверяетм изменялось ли значение в контроле
			List<Control> lc = fxCtrl.getValidMan().getControlListByCalculator( controlsValueCalculator );
			// The commit is touched only if at least one control bound to this calculator changed.
			// A null list also skips it.
			if(lc == null || !lc.stream().filter( Controls::isControlValueChanged ).findAny().isPresent() )
				return;
			
			updateEntityProperty( fxEntity );
			
			// An existing change entry gets the new value. Otherwise a new entry is added, pairing
			// the initial value with the current one.
			Pair<Object, Object> p = changeMap.get( propertyName );
			if(p != null)
				p.setSecond( valueProperty.get() );
			else 
				changeMap.put( propertyName, new Pair<>( fxEntity.getInitialValue( propertyName ), valueProperty.get() ) );
		}
		
		/**
		 * Извлекает новое значение из контрола и обновляет свойство сущности 
		 * @param ent редактированная сущность
		 */
		@SuppressWarnings("unchecked")
		private void updateEntityProperty(IFXEntity<Object> ent) {
			// The value is recomputed from the controls at commit time.
			T cv = calculateValue();
			ent.setValue(propertyName, cv);
			
			// Для согласованности значения сущности с базовым pojo
			IEntityProperty<Object, ?> pd = ent.getPropertyDescriptor( propertyName );
			((IEntityProperty<Object, Object>)pd).invokeSetter( ent.getBaseEntity(), cv );
		}
	}	
}
