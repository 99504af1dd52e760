/*
 * Form with two tables that moves iFilNum values between the list still available (FIL) and the
 * list attached to the current session in RCF. init checks access, sets up both data sets with the
 * session ID, binds them to the tables, and wires refresh and drag and drop in both directions
 * before loading both. Each move runs a named operation such as RCF_Add_Record through
 * ParamMap.execParallel with the session ID. Bulk moves then reload both tables, while single
 * moves patch the current rows locally. onOK accepts only when an RCF row exists for the session.
 */
package ru.dorrara.bicomp.change_idsmr;

import java.util.stream.Stream;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.util.Callback;
import javafx.util.Pair;

import ru.dorrara.bicomp.pref.OdbActionBundle;
import ru.dorrara.bicomp.pref.PreferencesWorker;
import ru.dorrara.bicomp.util.JInvTableDragAndDropHelper;
import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.db.DBUniqueResult;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvTable;

public class ViewFilOnController extends JInvFXFormController<OdbActionBundle> {

	/**
	 * Both tables are injected from FXML and bound to their data sets in init.
	 */
	@FXML
	private JInvTable<PFilOn> FIL;
	@FXML
	private JInvTable<PRcf> RCF;
	private final XXIDataSet<PFilOn> dsFIL = new XXIDataSet<>();
	private final XXIDataSet<PRcf> dsRCF = new XXIDataSet<>();

	/**
	 * <p><b>Проверка доступа</b> к первому действию из набора настроек.
	 */
	private void checkAccess() throws Exception {

		OdbActionBundle opt = getDataObject();

		// Nothing is checked when there is no bundle, the list is empty or its first code is 0;
		// preferences are loaded only when a check follows.
		if (opt != null && opt.getActionList() != null && opt.getActionList().length != 0) {
			int act = opt.getActionList()[0];
			if (act != 0) {
				PreferencesWorker.load(getTaskContext(), opt);
				if (!opt.isAction(act)) {
					// The message comes from the bundle for that code, and the exception ends init
					// before any data set is configured.
					throw new RuntimeException(opt.getActionError(getTaskContext(), act));
				}
			}
		}
	}

	/**
	 * <p><b>Инициализация наборов данных.</b>
	 * <p>
	 * Из списка филиалов исключаются уже выбранные для текущей сессии.
	 */
	private void initDataSet() throws Exception {

		dsFIL.setTaskContext(getTaskContext());
		dsFIL.setRowClass(PFilOn.class);
		// The same :sid subquery as PRcf's query hides every number already in RCF for this
		// session, so after a reload a value shows in only one of the two tables.
		dsFIL.setFilter("iFilNum NOT IN (SELECT iRcfNum FROM RCF WHERE cRcfSession = TO_CHAR (:sid))", true, true);
		dsFIL.setParameter("sid", getTaskContext().getSessionID());

		dsRCF.setTaskContext(getTaskContext());
		dsRCF.setRowClass(PRcf.class);
		// PRcf's query is filtered by :sid, which is supplied here.
		dsRCF.setParameter("sid", getTaskContext().getSessionID());

	}

	@Override
	protected void init() throws Exception {

		setTitle(getBundleString("VIEW.TITLE"));
		
		// Access is checked before the data sets are set up, so a refused user triggers no
		// queries.
		checkAccess();

		initDataSet();
		DSFXAdapter.bind(dsFIL, FIL);
		DSFXAdapter.bind(dsRCF, RCF);

		FIL.setAction(ActionFactory.ActionTypeEnum.REFRESH, event -> doRefresh(FIL) );
		RCF.setAction(ActionFactory.ActionTypeEnum.REFRESH, event -> doRefresh(RCF) );

		FIL.setOnDragDetected(new JInvTableDragAndDropHelper.CurrentRowDragDetectedHandler());
		// FIL accepts drops only of PRcf rows and treats them as removals via onSubOne; RCF below
		// mirrors this with PFilOn rows and onAddOne.
		FIL.setOnDragOver(new JInvTableDragAndDropHelper.DragOverHandler<>(PRcf.class));
		FIL.setOnDragDropped(new JInvTableDragAndDropHelper.DragDroppedHandler<>(PRcf.class, this::onSubOne));

		RCF.setOnDragDetected(new JInvTableDragAndDropHelper.CurrentRowDragDetectedHandler());
		RCF.setOnDragOver(new JInvTableDragAndDropHelper.DragOverHandler<>(PFilOn.class));
		RCF.setOnDragDropped(new JInvTableDragAndDropHelper.DragDroppedHandler<>(PFilOn.class,this::onAddOne));

		// A null table reloads both FIL and RCF.
		doRefresh(null);
	}

	private void doRefresh(JInvTable<?> tab ) {
		if(tab != null)
			tab.executeQuery();
		else
			Stream.of(FIL, RCF).forEach(JInvTable::executeQuery);
	}

	private void initToolBar() {
	}


	/**
	 * Проверка, что для текущей сессии выбран хотя бы один филиал.
	 */
	protected boolean onOK() {
		// Looks up a PRcf for this session's ID; the result is true only when one comes back, so
		// OK is refused while nothing is attached.
		PRcf p = new DBUniqueResult<>(PRcf.class, PRcf.class, null).execute(getTaskContext(), false, getTaskContext().getSessionID());
		return p!=null;
	}

	@FXML
	private void onAddAll(ActionEvent event) {

		// Sends the iFilNum of every FIL row as the FIL_LIST array, then reloads both tables
		// because many rows moved.
		new ParamMap().add("SID", getTaskContext().getSessionID())
				.putArray(dsFIL.getRows(), new Pair<String, Callback<PFilOn, Object>>("FIL_LIST", PFilOn::getIFILNUM))
				.execParallel(this, "RCF_Add_All_Records", 
						m->doRefresh(null) ); 
	}

	@FXML
	private void onSubAll(ActionEvent event) {

		// Same as onAddAll in reverse, sending every RCF number and reloading both tables
		// afterwards.
		new ParamMap().add("SID", getTaskContext().getSessionID())
				.putArray(dsRCF.getRows(), new Pair<String, Callback<PRcf, Object>>("FIL_LIST", PRcf::getIRCFNUM))
				.execParallel(this, "RCF_Sub_All_Records", 
						m->doRefresh(null) 
				);
	}

	@FXML
	private void onAddOne(ActionEvent event) {
		// Does nothing when no FIL row is current.
		if (dsFIL.getCurrentRow() != null)
			onAddOne(dsFIL.getCurrentRow());
	}

	private void onAddOne(PFilOn p) {
		new ParamMap().add("SID", getTaskContext().getSessionID())
				.add("FILNUM", p.getIFILNUM()).execParallel(this, "RCF_Add_Record", this::onAddOneRefresh);
	}

	/**
	 * Переносит текущую строку филиала в список выбранных без перечитывания.
	 * 
	 * @param m
	 */
	private void onAddOneRefresh(ParamMap m) {

		// Relies on the added row still being the current FIL row when the call completes. Its
		// number becomes a new RCF row inserted after the current one, so no reload is needed.
		PFilOn pFil = dsFIL.removeCurrentRow();
		PRcf pRcf = new PRcf();
		pRcf.setIRCFNUM(pFil.getIFILNUM());
		dsRCF.insertRow(pRcf, IDataSet.InsertRowModeEnum.AFTER_CURRENT, true);
	}

	@FXML
	private void onSubOne(ActionEvent event) {
		if (dsRCF.getCurrentRow() != null)
			onSubOne(dsRCF.getCurrentRow());
	}

	@FXML
	private void onSubOne(PRcf p) {
		new ParamMap().add("SID", getTaskContext().getSessionID())
				.add("FILNUM", p.getIRCFNUM()).execParallel(this, "RCF_Sub_Record", this::onSubOneRefresh);
	}

	private void onSubOneRefresh(ParamMap m) {

		// A PFilOn cannot be filled from the RCF number alone, so only the IDSMR returned by the
		// operation is set and the rest of the row is read back from the database.
		dsRCF.removeCurrentRow();
		PFilOn pFil = new PFilOn();
		pFil.setIDSMR((String) m.getParam("IDSMR"));
		dsFIL.insertRow(pFil, IDataSet.InsertRowModeEnum.AFTER_CURRENT, true);
		try {
			dsFIL.refreshCurrentRowFromDB();
		} catch (DataSetException ex) {
			// A failed re-read is reported through handleException, and the inserted row stays in
			// the table.
			handleException(ex);
		}
	}

}
