/*
 * Reads and writes the fixed part of a DBF header, a 32-byte block with type, last-update date,
 * record count, header length and record length in little-endian order, followed by one 32-byte
 * descriptor per field. When reading, it lays fields out in record order, each starting after the
 * previous one. It can create a fresh header with zero records, rewrite the date and record count
 * in place, and look up fields by name or one-based number.
 */
package ru.dorrara.bicomp.dbf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

class dbfHeader
{
	// Стандартная информация о заголовке DBF файла
	private final int   m_dbt;      // признак таблицы DBF
	private final int[] m_date;     // дата последнего изменения
	protected int  m_records;       // количество записей
	protected final int m_hlen;     // длина заголовка таблицы
	protected final int m_rlen;     // длина записи
	protected final dbfField m_fields[];  // описание полей

	public static final int DB_SIZE = 32;     // размер заголовка (начало)

	protected dbfHeader(RandomAccessFile file) throws IOException
	{
		file.seek(0);
		byte[] h = new byte[DB_SIZE];
		file.readFully(h);
		ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
		m_dbt = b.get();
		m_date = new int[3];
		m_date[0] = b.get();
		m_date[1] = b.get();
		m_date[2] = b.get();
		m_records = b.getInt();
		m_hlen = b.getShort();
		m_rlen = b.getShort();
		// Integer division drops the one-byte terminator. For example, a header length of 97 gives
		// (97-32)/32 = 2 fields.
		int nfields = (m_hlen - DB_SIZE) / dbfField.DB_SIZE;
		m_fields = new dbfField[nfields];
		h = new byte[nfields * dbfField.DB_SIZE];
		file.readFully(h);
		b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < nfields; i++)
		{
			m_fields[i] = new dbfField(b);
			if ( i == 0 )
				m_fields[i].m_offset = 1;
			else
				m_fields[i].m_offset = m_fields[i-1].m_offset + m_fields[i-1].m_len;
		}
	} // dbfHeader ==

	@SuppressWarnings("HardCodedStringLiteral")
	protected static void write(RandomAccessFile file, dbfField fields[]) throws IOException
	{
		int nfields = fields.length;
		// ByteBuffer.allocate zero-fills, so gaps inside each field descriptor stay zero. The two
		// extra bytes hold the header terminator and the end-of-file marker.
		ByteBuffer b = ByteBuffer.allocate(DB_SIZE + nfields * dbfField.DB_SIZE + 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		b.put(dbfDriver.DBH_TYPE_NORMAL);
		Calendar c = Calendar.getInstance();
		// Dates are stored as the year minus 1900, and the month is shifted because Calendar
		// months start at 0.
		b.put((byte)(c.get(Calendar.YEAR) - 1900));
		b.put((byte)(c.get(Calendar.MONTH) + 1));
		b.put((byte)c.get(Calendar.DAY_OF_MONTH));
		b.putInt(0);	// Записей в базе
		// The header length counts the terminator but not the end-of-file marker. For example, 2
		// fields give 32+64+1 = 97.
		b.putShort((short)(DB_SIZE + nfields * dbfField.DB_SIZE + 1));
		// рассчитаем размер записи.
		int rl = 1 ;
		for (int i = 0; i < nfields; i++)
			rl += fields[i].m_len;
		b.putShort((short)rl);
		b.position(DB_SIZE);
		for (int i = 0; i < nfields; i++)
			fields[i].write(b);
		b.put(dbfDriver.DBF_HEADER_END);
		b.put(dbfDriver.DBF_FILE_END);
		file.write(b.array());
	} // write ==

	protected void update(RandomAccessFile file) throws IOException
	{
		ByteBuffer b = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN);
		Calendar c = Calendar.getInstance();
		b.put((byte)(c.get(Calendar.YEAR) - 1900));
		b.put((byte)(c.get(Calendar.MONTH) + 1));
		b.put((byte)c.get(Calendar.DAY_OF_MONTH));
		b.putInt(m_records);
		// Overwrites bytes 1 to 7 (date and record count), leaving the type byte and lengths
		// unchanged.
		file.seek(1);
		file.write(b.array());
	} // update ==

	/**
	 * Returns a zero-based index, matches case-insensitively and keeps the first match. It returns
	 * -1 when no field matches.
	 */
	protected int fieldnum(String fname)
	{
		int num = -1;
		for (int i = 0; i < m_fields.length && num == -1; i++)
			if ( fname.equalsIgnoreCase(m_fields[i].m_name) )
				num = i;
		return num;
	} // fieldnum ==

	protected boolean hasField(int num)
	{
		// Field numbers are one-based, unlike the index from fieldnum.
		return num > 0 && num <= m_fields.length;
	}

	protected dbfField getField(int num)
	{
		return m_fields[num - 1];
	}

	protected dbfField getField(String name)
	{
		final int num = fieldnum(name);
		// Adds one to turn fieldnum's zero-based index into getField's one-based number.
		if ( num != -1 )
			return getField(num + 1);
		else
			return null;
	}
} // dbfHeader ==
