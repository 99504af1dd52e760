/*
 * Lists rows of PVSmr in a search-enabled table, lets the user pick one, and remembers the choice
 * in saved preferences. init binds the data set to the table, routes search-pane callbacks to
 * doRefresh and denies access unless the multibranch flag is 1. doRefresh requeries and moves to
 * the previously saved IDSMR. onOK returns the current row as the form's result and saves its
 * IDSMR.
 */
package ru.dorrara.bicomp.change_idsmr;

import java.util.Objects;

import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.layout.VBox;

import ru.dorrara.bicomp.pref.PreferencesWorker;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvLovSearchPane;
import ru.dorrara.fx.form.controls.JInvTable;

public class ViewVSmrController extends JInvFXFormController<PVSmr> {
	
	@FXML
	private JInvTable<PVSmr> tbV_SMR;
	
	@FXML
	private JInvLovSearchPane LOV_SEARCH;
	
	private POptions opt;
	/**
	 * Stays true until a refresh finds the saved row, so later refreshes leave the user's position
	 * alone.
	 */
	private boolean searchCurrentIdSmr = true;
	
	private final XXIDataSet<PVSmr> dsV_SMR = new XXIDataSet<>();
	
	private void initDataSet() throws Exception{
		dsV_SMR.setTaskContext( getTaskContext() );
		dsV_SMR.setRowClass( PVSmr.class );
	}

	@Override
	protected void init() throws Exception {
		setTitle( getBundleString( "VIEW.TITLE" ) );
		
		VBox.setMargin(LOV_SEARCH, new Insets(0, -5, 0, -5));
		
		initDataSet();
		DSFXAdapter.bind(dsV_SMR, tbV_SMR);
		
		LOV_SEARCH.init(tbV_SMR, true, "", false, "", "");
		LOV_SEARCH.setCallBack(this::doRefresh);
		
		opt = PreferencesWorker.load( getTaskContext(), POptions.class );
		// Objects.equals makes a null flag deny access too, not throw.
		if(!Objects.equals(1L, opt.getIS_MULTIBRANCHUSER()) ) {
			throw new SecurityException( getBundleString( "ACCESS_DENIED") );
		}
	}
	
	private void doRefresh() {
		try {
			dsV_SMR.executeQuery( true );
			
			if(searchCurrentIdSmr) {
				if( dsV_SMR.findRow( (p, c) -> p.getIDSMR().equals(c), opt.getCURRENT_IDSMR()) ) {
					searchCurrentIdSmr = false;
				}
			}
			
		} catch (DataSetException ex) {
			handleException( ex );
		}
	}

	@Override
	protected boolean onOK() {
		PVSmr p = dsV_SMR.getCurrentRow();
		if( p != null) {
			try {
				setDataObject(p);
				
				opt.setCURRENT_IDSMR( p.getIDSMR() );
				PreferencesWorker.save( getTaskContext(), opt );
				
				return true;
			} catch (SQLExpressionException ex) {
				handleException( ex );
			}
		}
		return false;
	}
}
