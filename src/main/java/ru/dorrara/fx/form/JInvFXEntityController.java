package ru.dorrara.fx.form;

import javafx.scene.control.TextInputControl;

import ru.dorrara.utils.converter.TypeConverter;

/**
 * Контроллер формы сущности: свойства JavaFX над объектом формы (getFXEntity)
 */
public abstract class JInvFXEntityController<T> extends JInvFXFormController<T> {

    private IFXEntity<T> fxEntity;

    @Override
    public IFXEntity<T> getFXEntity() {
        if (fxEntity == null && getDataObject() != null)
            fxEntity = new FXEntity<>(getDataObject());
        return fxEntity;
    }

    /**
     * Текстовые поля формы, имя поля которых - свойство объекта, меняют и одноимённое свойство JavaFX
     */
    @Override
    void bindFields() {
        super.bindFields();
        if (getFXEntity() != null)
            forFields((c, p) -> {
                if (c instanceof TextInputControl)
                    ((TextInputControl) c).textProperty().addListener((o, ov, nv) -> {
                        try {
                            getFXEntity().setValue(p.getName(), TypeConverter.convert(nv, p.getType()));
                        } catch (RuntimeException ex) {
                            // текст не переводится в тип свойства - свойство не меняется
                        }
                    });
            });
    }

    /**
     * Значения свойств JavaFX переносятся в объект формы, затем - OK формы
     */
    @Override
    protected boolean onOK() {
        if (fxEntity != null)
            fxEntity.commit();
        return super.onOK();
    }

    @Override
    public void setDataObject(T dataObject) {
        super.setDataObject(dataObject);
        fxEntity = null;
    }
}
