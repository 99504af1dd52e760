package ru.dorrara.bicomp.control;

import javafx.scene.layout.Pane;

import ru.dorrara.bicomp.util.ControllerUtil;

/**
 * Base for controls that load their own FXML into a host pane. Instances are obtained through
 * create.
 */
public abstract class AbstractPojoControl<T> extends AbstractEditPojoController<T> {

    /**
     * <h1>Create and init JavaFX control</h1>
     * Типовое описание контролла:<br/>
     * <p>
     * <pre>
     * {@literal @}FXMLController(value = "FolioInfoControl.fxml", pojoClass = FolioInfo.class)
     * public class FolioInfoControl extends AbstractPojoControl<FolioInfo> {
     * <p>
     *     protected {@literal @}FXML
     *     JInvTextField FOLNUMBER_FIELD;
     *     protected {@literal @}FXML
     *     JInvCheckBox FLFOPEN_CHECK;
     * <p>
     *     FolioInfoControl(){};
     * <p>
     *     public static {@literal <S extends AbstractPojoControl<?>> S} create(Pane pane) throws Exception {
     *         return create((Class<S>)FolioInfoControl.class, pane);
     *     }
     * }
     *
     * </pre>
     *
     * </p>
     * <p>
     * Использование в родительской форме. <br/>
     * FXML: <br/>
     * <pre>
     *     &lt;fx:include fx:id="mainBiCompControl" source="mainbicomp/MainBiCompControl.fxml"/&gt; <br/>
     *     &lt;fx:include fx:id="----------" source="...Control.fxml" /&gt;
     * </pre><br/>
     * <p>
     * Контроллер: <br/>
     * <pre>
     * {@literal @}FXML
     * private AbstractSimplePojoControl<T> mainBiCompControl;
     * private AbstractPartyControl party;
     * <p>
     * {@code @}override
     * public void initialize(URL location, ResourceBundle resources) {
     *      party = AbstractPartyControl.create(PartyControl.class, <strong>mainBiCompControl.getTopLeftPane()</strong>);
     * }
     *
     * public void onShownAction(DialogEvent event) throws Exception {
     * mainBiCompControl.init();
     *  </pre>
     */
    public static <S extends AbstractPojoControl<?>> S create(Class<S> controlClass, Pane pane) throws Exception {
        return ControllerUtil.load(controlClass, pane);
    }
}
