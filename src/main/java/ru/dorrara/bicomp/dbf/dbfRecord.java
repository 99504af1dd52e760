/*
 * Holds one record of a dbfTable in a byte buffer the size of a record. It reads the record from
 * the file by number, or blanks it when the number is past the end. It writes the buffer back and
 * flags both the record and the table as changed. Field getters delegate to the table instead of
 * reading this buffer directly.
 */
package ru.dorrara.bicomp.dbf;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

public class dbfRecord
{
	private final dbfTable m_dbf;  // Таблица, к которой принадлежит запись.
	protected boolean m_changed = false;
	protected final byte[] m_buffer; // Буфер записи.
	protected int m_recno;
	private static final DateTimeFormatter fmt_ld = DateTimeFormatter.ofPattern("uuuuMMdd");

	protected dbfRecord(dbfTable dbf) throws IOException
	{
		m_dbf = dbf;
		m_buffer = new byte[dbf.recsize()];
		go(1);
	}

	private void setposition() throws IOException
	{
		// A record's offset is the header length plus (recno-1) record lengths. For example,
		// header 97, record length 19 and recno 3 give 97+38 = 135.
		m_dbf.m_file.seek(m_dbf.header() + (m_recno - 1) * m_buffer.length);
	} // setposition ==

	protected void blank()
	{
		Arrays.fill(m_buffer, dbfField.DELIM);
	} // blank ==

	protected boolean changed()
	{
		return m_changed;
	} // changed ==

	protected void update() throws IOException
	{
		setposition();
		m_dbf.m_file.write(m_buffer);
		m_changed = false;
		// Marks the table changed so it knows file content was written.
		m_dbf.m_changed = true;
	} // update ==

	protected final void go(int rec_num) throws IOException
	{
		if ( rec_num <= m_dbf.lastrec() && rec_num >= 1 )
		{
			m_recno = rec_num;
			setposition();
			m_dbf.m_file.readFully(m_buffer);
		}
		else
		{
			// An out-of-range number leaves the record positioned just past the last one, with a
			// buffer of spaces, whose deletion byte counts as a valid record.
			m_recno = m_dbf.lastrec() + 1;
			blank();
		}
	} // go ==

	protected void deleted(boolean del)
	{
		m_buffer[0] = del ? dbfDriver.DELETED_RECORD : dbfDriver.VALID_RECORD;
		m_changed = true;
	} // deleted ==

	public int recno()
	{
		return m_dbf.recno();
	} // recno ==

	public String fieldget(int nfield)
	{
		return m_dbf.fieldget(nfield);
	} // fieldget ==

	public String getc(String fname)
	{
		return m_dbf.getc(fname);
	} // getc ==

	public double getn(String fname)
	{
		return m_dbf.getn(fname);
	} // getn ==

	public LocalDate getld(String fname)
	{
		String s = getc(fname);
		// Blank or whitespace-only text gives null. Otherwise the value must be uuuuMMdd.
		return s != null && !s.trim().isEmpty() ? LocalDate.parse(s, fmt_ld) : null;
	} // getld ==

	public boolean getb(String fname)
	{
		return "T".equals(getc(fname));
	} // getb ==
} // dbfRecord ==
