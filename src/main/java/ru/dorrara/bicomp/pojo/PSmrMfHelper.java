/*
 * Loads every PSmrMf row once and hands the same list to all callers of getList; the nested holder
 * class creates the single instance on first use.
 */
package ru.dorrara.bicomp.pojo;

import java.util.List;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.fx.app.BaseApp;

/**
 * Отделения
 */

public class PSmrMfHelper
{

	List<PSmrMf> list;

	private PSmrMfHelper()
	{
	}

	private static class PSmrMfListHolder
	{
		private final static PSmrMfHelper INSTANCE = new PSmrMfHelper();
	}

	/**
	 * Synchronized so that the query runs only once; if it fails, list stays null and the next
	 * call retries the query.
	 */
	private synchronized List<PSmrMf> getListImpl()
	{
		if(list == null) initList();

		return list;
	}

	public static List<PSmrMf> getList()
	{
		return PSmrMfListHolder.INSTANCE.getListImpl();
	}

	private void initList()
	{
		SQLDataSet<PSmrMf> ds = new SQLDataSet<>(BaseApp.APP().getCommonTaskContext(), PSmrMf.class);
		try
		{
			ds.executeQuery(true);
		} catch(DataSetException ex)
		{
			throw new RuntimeException(ex);
		}

		list = ds.getRows();
	}

}
