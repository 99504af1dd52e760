package ru.dorrara.fx.form;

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

    @Override
    public void setDataObject(T dataObject) {
        super.setDataObject(dataObject);
        fxEntity = null;
    }
}
