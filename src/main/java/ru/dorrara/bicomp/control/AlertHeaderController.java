package ru.dorrara.bicomp.control;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.text.Text;

/**
 * <h1>The AlertHeaderController</h1>
 * The AlertHeaderController implements{@link Initializable} interface and is
 * used to prepare Alert Header form with title and image.
 *
 * <p>The {@link ImageTypeEnum} is a list of standard images.
 *
 *
 *<p>Example of using in fxml marcup:<br/>
 *</p><pre>
 * &lt;JInvCustomAlert <b>headerFxml="AlertHeader.fxml"</b> ajustWidth="750.0" ajustHeight="750.0" fx:id="exportAlert" &gt;
 *   &lt;title&gt;Alert dialog example&lt;/title&gt;
 * &lt;/JInvCustomAlert&gt;
 *</pre><br/><p>
 *
 * and in fxml controller
 * </p><pre>
 * {@literal @}FXML
 * private JInvCustomAlert exportAlert;
 *
 * {@literal @}Override
 * public void initialize(URL location, ResourceBundle resources) {}
 *
 * private void onTestDialog() {
 *     WrapWindow<JInvCustomAlert> ww = exportAlert.createWindow();
 *     ((AlertHeaderController)ww.getImplController())
 *                          .setText("Welcome back");
 *     ww.showAndWait();
 * }
 *</pre><br/>
 */

public class AlertHeaderController implements Initializable {
    /**
     * Each constant maps to res/dialog-<lowercase name>.png, resolved against the enum's class.
     * For example, ERROR gives res/dialog-error.png.
     */
    public enum ImageTypeEnum {
        CONFIRM,
        ERROR,
        INFORMATION,
        WARNING;

        private String getUrl() {
            return getClass().getResource(String.format("res/dialog-%s.png", name().toLowerCase())).toExternalForm();
        }
    }

    @FXML
    private Text HEADER;
    @FXML
    private ImageView IMAGEVIEW;
    private StringProperty textProperty;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * set text for text property header
     */
    public void setText(String text) {
        textProperty().setValue(text);
    }

    /**
     * get text from text property
     */
    public String getText() {
        return textProperty().getValue();
    }

    /**
     * get text property
     *
     * @return StringProperty
     */
    public StringProperty textProperty() {
        // Created lazily on first use. HEADER must already be injected by FXML loading before
        // setText, getText or textProperty is called.
        if (textProperty == null) {
            textProperty = new SimpleStringProperty(this, "header-text");
            // bindBidirectional first copies HEADER's current text into the new property, so any
            // text set in FXML is kept.
            textProperty.bindBidirectional(HEADER.textProperty());

        }
        return textProperty;
    }

    /**
     * set image
     * example:
     * &quot;/com/fxexperience/javafx/animation/FadeInRightTransition.png&quot;
     */
    public void setImage(String url) {
        // The string goes to Image(String), so it must be a URL or a classpath resource path.
        IMAGEVIEW.setImage(new Image(url));
    }

    /**
     * set image by ImageTypeEnum type
     *
     * @see ImageTypeEnum
     */
    public void setImageType(ImageTypeEnum type) {
        IMAGEVIEW.setImage(new Image(type.getUrl()));
    }

}
