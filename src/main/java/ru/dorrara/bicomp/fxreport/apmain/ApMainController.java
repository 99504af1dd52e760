/*
 * Runs the dialog in which the user picks one or more reports of a report type, fills in their
 * parameters, chooses the printer, output mode and directory, and starts generation. init binds
 * the widgets both ways to the ApMainObject data object. onOK validates the input, syncs the
 * parameters, starts the print task on its own thread and puts the form into WAIT. The task
 * handlers return the form to ACTIVE. On success the handler calls the callback and then either
 * shows the next report in MultiRepIdList or closes the dialog. ReportIdLov fills MultiRepIdList,
 * and ColumnValueTableCell sets activeCell, which onOK reads.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.Dialog;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.util.converter.DefaultStringConverter;

import ru.dorrara.bicomp.fxreport.ApReportResult;
import ru.dorrara.bicomp.lov.ISimpleLov;
import ru.dorrara.bicomp.stringconverter.MapStringConverter;
import ru.dorrara.bicomp.stringconverter.PrinterStringConverter;
import ru.dorrara.bicomp.util.JInvComboBoxUtil;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.JInvFXDialogController;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.StateEnum;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.controls.JInvCheckBox;
import ru.dorrara.fx.form.controls.JInvRadioButton;
import ru.dorrara.fx.form.controls.JInvRadioGroup;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.controls.combobox.JInvComboBoxSimple;
import ru.dorrara.fx.form.lov.ILov;
import ru.dorrara.fx.form.lov.JInvLOVButton;
import ru.dorrara.fx.form.valid.JInvValidTooltip;
import ru.dorrara.utils.U;

/**
 * Covers the raw SQLDataSet and XXIDataSet constructions below.
 */
@SuppressWarnings("unchecked")
public class ApMainController extends JInvFXDialogController<ApMainObject>
{
  @FXML private JInvComboBoxSimple<Long> REPORT_ID;
  @FXML private JInvComboBoxSimple<Long> PRINTER_ID;
  @FXML private JInvCheckBox LOW_REGIM;
  @FXML private JInvCheckBox EDIT_ENABLE;
  @FXML private JInvRadioButton GENERATE_TYPE$DISPLAY;
  @FXML private JInvRadioButton GENERATE_TYPE$VIEWER;
  @FXML private JInvRadioButton DIR$MANUAL;
  @FXML private JInvRadioButton DIR$USER_OUT;
  @FXML private JInvRadioButton DIR$TEMP;
  @FXML private TabPane AP_MAIN_PG;
  @FXML private JInvTextField FILE_NAME;
  @FXML private JInvTable<PApReportCatParam> AP_REPORT_CAT_PARAM;
  @FXML private JInvTableColumn<PApReportCatParam, String> CPARAMVALUE;
  @FXML private JInvLOVButton F9_LIST_REPORT_ID;
  
  private JInvRadioGroup GENERATE_TYPE;
  private JInvRadioGroup DIR;
  private SQLDataSet<PApViewer> dsApViewer;
  /**
   * The cell that last started editing. onOK commits its pending text and anchors the empty-value
   * tooltip to it.
   */
  private ColumnValueTableCell activeCell;
  /**
   * Report IDs picked in the multi-report list. Its head is the report now shown in REPORT_ID, and
   * onSucceded removes each finished ID.
   */
  private final LinkedList<Long> MultiRepIdList = new LinkedList<>();
  
  @Override
  protected void init() throws Exception
  {
    super.init();
    
    ApMainObject ap = getDataObject();

    // For example, typeId 12 gives the title "(12) " followed by the report type name.
    setTitle(String.format("(%d) %s", ap.typeId.get(), ap.getReportTypeName()));
    
    // Создаем конвертера отчетов для поля REPORT_ID и связываем с виджемтом
    MapStringConverter.setupFor(ap.getAllowedReport(), REPORT_ID);
    REPORT_ID.setEditable(true);
    JInvComboBoxUtil.createAutoCompletionBinding(REPORT_ID);
    REPORT_ID.setRequired(true);
    REPORT_ID.focusedProperty().addListener((observable, oldValue, newValue) -> {
       // runLater defers the selection until the current focus change has been handled.
       if (newValue) Platform.runLater(REPORT_ID.getEditor()::selectAll);
    });
    // Both directions matter: a pick in the combo writes ap.id, and REPORT_ID.setValue from the
    // LOV or onSucceded goes through this same binding.
    REPORT_ID.valueProperty().bindBidirectional(ap.id);

    // Выходной файл
    FILE_NAME.textProperty().bindBidirectional(ap.fileName);
    FILE_NAME.setTooltip(new Tooltip());
    // Bindings.format observes ufs, copies and charsetName, so the tooltip text follows their
    // changes.
    FILE_NAME.getTooltip().textProperty().bind(Bindings.format(getBundleString("MESSAGE.UFS_COPIES"), ap.ufs, ap.copies, ap.charsetName));

    // Имеющиеся принтера
    PrinterStringConverter scPRINTER_ID = new PrinterStringConverter();
    PRINTER_ID.setConverter(scPRINTER_ID);
    // Only printers that are keys of the converter can be picked.
    PRINTER_ID.getItems().addAll(scPRINTER_ID.keySet());
    PRINTER_ID.valueProperty().bindBidirectional(ap.printerId);
    
    // Тип вывода: принтер, на экран, в файл
    GENERATE_TYPE = new JInvRadioGroup("GENERATE_TYPE", getContentPane());
    // The group's value is kept in ap.generateType through the database string converter of
    // GenerateType.
    GENERATE_TYPE.valueProperty().bindBidirectional(ap.generateType, ApReportResult.GenerateType.getDatabaseStringConverter());
    LOW_REGIM.selectedProperty().bindBidirectional(ap.lowRegim);
    // LOW_REGIM and EDIT_ENABLE are usable only while the DISPLAY output type is selected.
    LOW_REGIM.disableProperty().bind(GENERATE_TYPE$DISPLAY.selectedProperty().not());
    EDIT_ENABLE.selectedProperty().bindBidirectional(ap.editEnable);
    EDIT_ENABLE.disableProperty().bind(GENERATE_TYPE$DISPLAY.selectedProperty().not());
    
    // Tab 2
    DIR = new JInvRadioGroup("DIR", getContentPane());
    // The radio labels show the actual directory paths.
    DIR$TEMP.setText(ApMainObject.getTempPath());
    DIR$USER_OUT.setText(ap.getUserOutBoxDirectory());
    DIR.valueProperty().bindBidirectional(ap.dir);
    
    // Параметры отчета
    DSFXAdapter.bind(ap.dsReportCatParam, AP_REPORT_CAT_PARAM, null, false);
    CPARAMVALUE.setEditable(true);
    CPARAMVALUE.setCellFactory(col -> new ColumnValueTableCell());
    
    // Отслеживает глобальный параметр viewerId для определения текста радио кнопки типа выхода в просмотрщик
    ChangeListener<Number> cl = (observable, oldValue, newValue) -> changeViewerId(observable, oldValue, newValue);
    // Calling the listener once with the current value sets the viewer radio label before any
    // change arrives.
    cl.changed(ap.viewerId, null, ap.viewerId.get());
    ap.viewerId.addListener(cl);
    
    // When the report may not be changed, F9 shows an error instead of the report list.
    if (ap.isDisabledChangeReportId()) 
          // Показывает что нельзя изменения идентификатора отчета
          F9_LIST_REPORT_ID.setLOV(new ReportIdDisabledLov());
    else  F9_LIST_REPORT_ID.setLOV(new ReportIdLov());
  }
  
  /**
   * Always returns false, so OK never closes the dialog. Closing happens only in onSucceded, after
   * the task reports back.
   */
  @Override
  protected boolean onOK()
  {
    // Если после редактирования в ячейке табли не завершено редактирование то завершаем его
    if (activeCell != null && activeCell.isEditing()) activeCell.commitEdit(activeCell.getTextField().getText());
    
    // В первой вкладке при необходимости редактирования параметров переходим к ним,
    // иначе проверяем, что все параметры заполнены
    if (AP_MAIN_PG.getSelectionModel().isSelected(0))
    {
      // On the first tab with editParam set, OK only switches to the last tab, the parameters. On
      // the first tab without editParam, empty parameters are not checked at all. On any other
      // tab, the first row whose value is null or "" stops the OK.
      if (getDataObject().editParam.get())
      {
        // Надо выбрать табу с параметрами
        AP_MAIN_PG.getSelectionModel().selectLast();
        return false;
      }
    }
    else
    if (getDataObject().dsReportCatParam.findRow((p, v) -> U.in(p.getCPARAMVALUE(), null, ""), null))
    {
      // Надо выбрать параметра и поставить фокус в поле ввода
      AP_REPORT_CAT_PARAM.edit(getDataObject().dsReportCatParam.getCurrentRowNum(), CPARAMVALUE);
      // findRow has made the empty row current. That row's value cell is put into edit, and the
      // message names the parameter's description.
      JInvValidTooltip.showValidTooltip(activeCell, String.format(getBundleString("MESSAGE.EMPTY_PARAM_VALUE"), getDataObject().dsReportCatParam.<PApReportCatParam>getCurrentRow().getCPARAMDESCR()));
      return false;
    }

    // Each check runs only when the data object requires it. A failed check aborts before any task
    // is created.
    if (getDataObject().requiredCheckFile() && !checkFile()) return false;
    if (getDataObject().requiredSelectOffice() && !selectOffice()) return false;

    // The parameters are synced before the task is built.
    getDataObject().syncParam();
    Task<ApReportResult> task = getDataObject().getPrintTask(false, getViewContext());
    // Task event handlers run on the JavaFX application thread, so they may touch the form.
    task.setOnFailed(event -> onFailed(event));
    task.setOnCancelled(event -> onCancelled(event));
    task.setOnSucceeded(event -> onSucceded(event));
    // The thread name includes the dialog title.
    new Thread(task, String.format("ApMainController: %s", getTitle())).start();
    
    // Перевели форму в состояние ожидания результата
    setState(StateEnum.WAIT);

    // Окно не закрываем, ожидаем результата выполнения задачи
    return false;
  }
  
  /**
   * The form is made ACTIVE again before the error is reported, so the user can retry.
   */
  private void onFailed(WorkerStateEvent ev) 
  {
    // Вернулись в активное состояние и сообщим об ошибке
    setState(StateEnum.ACTIVE);
    handleException(ev.getSource().getException());
  }
  
  private void onCancelled(WorkerStateEvent ev) 
  {
    // Вернулись в активное состояние
    setState(StateEnum.ACTIVE);
  }
  
  private void onSucceded(WorkerStateEvent ev) 
  {
    // Вернулись в активное состояние
    setState(StateEnum.ACTIVE);

    // The value is whatever the task returned.
    ApReportResult lastResult = (ApReportResult) ev.getSource().getValue();
    
    // A null result leaves the dialog open: no callback runs and the ID list is untouched.
    if (lastResult == null) return;
    
    // Only file output shows a message with the created file.
    if (lastResult.getGenerateType() == ApReportResult.GenerateType.FILE)
        Alerts.info(this, getBundleString("ALERT.INFORMATION"), getBundleString("ALERT.CREATE_FILE"), lastResult.getFile());
    
    if (getDataObject().getCallback() != null) getDataObject().getCallback().accept(lastResult);
    
    // Удаляем идентификатор отчета из списка, проверяем на пустоту списка
    MultiRepIdList.remove(lastResult.getID());
    // Example: with the list [7, 9], result 7 leaves [9], so REPORT_ID shows 9 and waits for
    // another OK. Result 9 then empties the list and the dialog closes with RET_OK. Without a
    // multi-selection the list is empty, so the first success closes.
    if (MultiRepIdList.isEmpty()) // Все кончились
      closeNow(AbstractBaseController.FormReturnEnum.RET_OK);
    else                          // Следующий
      REPORT_ID.setValue(MultiRepIdList.getFirst());
  }

  /**
   * Asks for the office type, with MS preselected, in a dialog owned by this stage. On cancel it
   * returns false and leaves officeType unchanged.
   */
  private boolean selectOffice()
  {
    Dialog<OfficeType> dlg = new ChoiceDialog<>(OfficeType.MS, OfficeType.values());
    dlg.initOwner(getViewContext().getStage());
    dlg.setTitle(getBundleString("ALERT.CHOISE_OFFICE_TYPE"));
    dlg.setHeaderText(null);
    Optional<OfficeType> ok = dlg.showAndWait();
    if (ok.isPresent())
    {
      getDataObject().officeType = ok.get();
    }
    return ok.isPresent();
  }
  
  /**
   * Returns true once the result file can be created. The first try uses the current name. After
   * the user agrees, it tries the name with a letter suffix from a to z.
   */
  private boolean checkFile()
  {
    // Если имени файла нет ставим мигающий фокус на поле ввода
    if (U.in(FILE_NAME.getText(), null, ""))
    {
      if (!AP_MAIN_PG.getSelectionModel().isSelected(0)) AP_MAIN_PG.getSelectionModel().select(0);
      JInvValidTooltip.showValidTooltip(FILE_NAME, getBundleString("ALERT.EMPTY_FILE_NAME"));
      FILE_NAME.requestFocus();
      return false;
    }

    // Проверка возможности создать файл (существующий файл удаляется)
    Predicate<File> cf = file -> 
    {
      try
      {
        if (file.exists() && !file.delete()) 
          throw new IOException("Unable to delete " + file.getAbsolutePath());

        file.createNewFile();
        return true;
      } 
      catch (IOException e) {return false;}
    };
    
    // Первая попытка создания файла с исходным именем
    File fi = getDataObject().getResultFile();
    if (cf.test(fi)) return true;

    // Не получилось создать файл, спросим у пользователя разрешение
    if (!Alerts.yesNo(this, getBundleString("ALERT.FILE_ACCESS_ERROR"), getBundleString("ALERT.CHANGE_FILE_NAME"), fi.getAbsolutePath())) return false;
    
    // A dot counts as the extension start only after the last path separator. For example,
    // "out.v1/report" has its dot at 3 and the separator at 6, so it has no extension.
    int extpos = FILE_NAME.getText().lastIndexOf(".");
    if (extpos < FILE_NAME.getText().lastIndexOf(File.separatorChar)) extpos = -1;
    
    // Перебираем буквенные суффиксы к имени файла
    String ext = extpos == -1 ? "" : FILE_NAME.getText().substring(extpos + 1);
    String nam = extpos == -1 ? FILE_NAME.getText() : FILE_NAME.getText().substring(0, extpos);
    // Each suffix is added to the original base name. For example, "report.pdf" becomes
    // "reporta.pdf" through "reportz.pdf", and "report" becomes "reporta". If all 26 fail,
    // FILE_NAME keeps the last name tried.
    for (char suff = 'a'; suff <= 'z'; suff++)
    {
      FILE_NAME.setText(nam + suff + (extpos == -1 ? "" : "." + ext));
      // getResultFile is read again on each pass, after FILE_NAME, bound to ap.fileName, has
      // changed.
      if (cf.test(getDataObject().getResultFile())) return true;
    }
    
    Alerts.info(this, getBundleString("ALERT.FILE_NAME_ERROR"));
    
    return false;
  }
  
  /**
   * A null viewer shows the generic program label; any other value shows the viewer's name. The
   * radio is disabled for internal views. Values are cast to Long, so viewerId must hold Long
   * values.
   */
  private void changeViewerId(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
  {
    if (newValue == null)
      GENERATE_TYPE$VIEWER.setText(getBundleString("GENERATE_TYPE.PROGRAM"));
    else
      GENERATE_TYPE$VIEWER.setText(getViewerName((Long) newValue));
    GENERATE_TYPE$VIEWER.setDisable(ApMainObject.isInternalView((Long) newValue));
    
    // При смене просмотрщика принудительно выбираем первую вкладку
    AP_MAIN_PG.getSelectionModel().selectFirst();
  }
  
  /**
   * Loads the viewer dataset on the first call and keeps it for later calls. A load error is
   * rethrown unchecked. Unknown IDs get a formatted message that contains the ID.
   */
  private String getViewerName(Long ID)
  {
    if (dsApViewer == null)
      try
      {
        dsApViewer = new SQLDataSet(getTaskContext(), PApViewer.class).execute();
      }
      catch (DataSetException ex)
      {
        throw new RuntimeException(ex);
      }
    // findRow makes the matching row current, and getCurrentRow then reads it.
    if (dsApViewer != null && dsApViewer.findRow((p, id) -> p.getID().equals(id), ID))
      return dsApViewer.<PApViewer>getCurrentRow().getCNAME();
    else
      return String.format(getBundleString("MESSAGE.UNKNOWN_VIEWER"), ID);
  }

  /**
   * Opens the multi-report form over report catalog rows, ordered by Report_ID. After the form
   * closes, it fills MultiRepIdList.
   */
  class ReportIdLov implements ISimpleLov<Long> 
  {
    private final XXIDataSet<PApListReportID> ds;
    /**
     * Stored because the form reports back later through showChoiceListResult, not from within
     * showChoiceList.
     */
    private BiConsumer<Boolean, ILov<Long>> showChoiceListCallback;

    public ReportIdLov() 
    {
      ds = new XXIDataSet(getTaskContext(), PXApListReportID.class);
      ds.setQueryAlias("AP_REPORT_CAT"); 
      ds.setOrderBy("AP_REPORT_CAT.Report_ID");
    }
    
    @Override
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<Long>> callback)
    {
      showChoiceListCallback = callback;
      // The filter is set again on each opening, using the current typeId.
      ds.setWherePredicat("AP_REPORT_CAT.Report_Type_ID = :id");
      ds.setParameter("id", ApMainController.this.getDataObject().typeId.get());
      ParamMap p = new ParamMap();
      p.put(ViewApMainMultiRepController.Parameter.DATASET_REPORT_LIST, ds);
      new FXFormLauncher(ApMainController.this.getTaskContext(), vc, ViewApMainMultiRepController.class).initProperties(p).callback(this::showChoiceListResult).doModal();
    }

    /**
     * On OK, the list gets the marked rows in iterator order, or the current row when none are
     * marked, and the first ID is shown. If the iterator fails, the list may hold only part of the
     * IDs. Cancel clears the marks, so the next opening starts unmarked. The stored callback gets
     * true only for OK.
     */
    private void showChoiceListResult(AbstractBaseController.FormReturnEnum ok, JInvFXFormController<?> ctrl)
    {
      // Очищаем список идентификаторов отчета
      MultiRepIdList.clear();
      if (AbstractBaseController.FormReturnEnum.RET_OK == ok)
      {
        // Нажали ОК. Если есть что, то заполняем список (иначе список остается пустым)
        if (ds.hasMarkedRows())
        {
          try
          {
            ds.createMarkedRSIterator(true).forEachRemaining(pr -> MultiRepIdList.add(pr.getREPORT_ID()));
          }
          catch (DataSetException ex)
          {
            ApMainController.this.handleException(ex);
          }
        }
        else // Нет отмеченных, значит в обычном режиме
          MultiRepIdList.add(ds.getCurrentRow().getREPORT_ID());
        // Если что-то есть, то выводим первый
        if (MultiRepIdList.size() > 0) REPORT_ID.setValue(MultiRepIdList.getFirst());
      }
      else // Нажали CANCEL
      {
        if (ds.hasMarkedRows()) 
        {
          try
          {
            ds.clearMark();
          }
          catch (DataSetException ex)
          {
            ApMainController.this.handleException(ex);
          }
        }
      }
      // Если назначен внешний обработчик, вызываем его
      if (showChoiceListCallback != null) showChoiceListCallback.accept(AbstractBaseController.FormReturnEnum.RET_OK == ok, this);
    }
  }
  
  /**
   * Keeps F9 from changing the report: it shows an error and reports no choice.
   */
  class ReportIdDisabledLov implements ISimpleLov<Long> 
  {
    public ReportIdDisabledLov() { }

    @Override
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<Long>> clb)
    {
      Alerts.error(vc, getBundleString("ALERT.DISABLE_CHANGE_REPORT_ID"));
      clb.accept(false, this);
    }
  }
  
  /**
   * Edits parameter values as text. Rows with a CURSOR_ID also get an LOV button and F9 handling.
   */
  class ColumnValueTableCell extends TextFieldTableCell<PApReportCatParam, String> 
  {
    private ApMainLov lov = null;
    
    public ColumnValueTableCell() { super(new DefaultStringConverter()); }

    /**
     * Finds the editor by a TextField type lookup.
     */
    public TextField getTextField() { return (TextField) lookup("TextField"); }
    
    @Override
    public void startEdit()
    {
      super.startEdit();
      
      // Lets onOK commit this cell's pending edit.
      ApMainController.this.activeCell = this;
      PApReportCatParam p = getTableRow().getItem();
      
      // Проверяем нужно ли убирать LOV
      if (lov != null && !Objects.equals(p.getCURSOR_ID(), lov.getCursorId())) disbandLov();
      
      if (p.getCURSOR_ID() != null)
      {
        Node n = getGraphic();
        
        // Only when the edit graphic is the bare text field. Once it has been wrapped in an HBox,
        // no second button is added.
        if (n instanceof TextField)
        {
          JInvLOVButton lb = new JInvLOVButton();
          
          // LOV еще не создан, создаем его
          if (lov == null) try { lov = ApMainLov.newApLov(getTaskContext(), p.getCURSOR_ID(), this, ApMainController.this.getDataObject().getParameters()); } 
          catch (Exception ex) { handleException(ex); }
          
          // Назначаем LOV в кнопку и фильтр на текстовое поле
          if (lov != null)
          {
            // The LOV was built with getParameters(), so the values are synced before it can be
            // used.
            ApMainController.this.getDataObject().syncParam();
            lb.setLOV(lov);
            // The filter lets F9 in the text field open the list, through ApMainLov.handle.
            getTextField().addEventFilter(KeyEvent.KEY_RELEASED, lov);
          }
          
          // The text field takes all the spare width next to the button.
          HBox h = new HBox(n, lb);
          HBox.setHgrow(n, Priority.ALWAYS);
          setGraphic(h);
        }
      }
    }

    private void disbandLov()
    {
      getTextField().removeEventFilter(KeyEvent.KEY_RELEASED, lov);
      lov = null;
    }

    @Override
    public void commitEdit(String newValue)
    {
      // Closes the tooltip that onOK may have shown for an empty value. Then it commits and moves
      // focus back to the table.
      JInvValidTooltip.closeValidTooltip();
      super.commitEdit(newValue);
      getTableView().requestFocus();
    }
  }

}
