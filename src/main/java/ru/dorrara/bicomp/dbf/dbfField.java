/*
 * Describes one DBF column: its name, type, length, decimals and byte offset within a record. It
 * can be built from a 32-byte descriptor read from a header or from name/type/length values, and
 * it writes that descriptor back. It also converts between the column's bytes in a record buffer
 * and strings, numbers or dates. Numeric text is right-aligned, and character text is left-aligned
 * and padded with spaces.
 */
package ru.dorrara.bicomp.dbf;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

class dbfField
{
	// Информация о поле таблицы
	protected final String m_name;    // имя поля
	protected final char m_type;      // тип поля
	protected final int m_len;        // длина поля
	protected final int m_dec;        // длина десятичной части
	protected DecimalFormat m_fmt;    // правило форматированиея.
	/**
	 * Set by dbfHeader when reading. The first field starts at 1 because byte 0 holds the record's
	 * deletion flag.
	 */
	protected int m_offset;           // позиция поля в записи

	public static final int DB_SIZE = 32;
	public static final byte DELIM = 0x20;

	public dbfField(ByteBuffer b)
	{
		int pos = b.position();
		byte b0[] = new byte[16];
		StringBuilder sb = new StringBuilder(10);
		// Reads 16 bytes: the name is at most 10 bytes and ends at the first zero, and the type is
		// at byte 11. Reading leaves the buffer at byte 16, where the length is stored.
		b.get(b0);
		for (int i = 0; i < 10 && b0[i] != 0; i++)
			sb.append((char)b0[i]);
		m_name = sb.toString();
		m_type = (char)b0[11];
		if ( m_type == 'N' || m_type == 'F' )
		{
			// N and F store length and decimals as two single bytes. Other types read both bytes
			// as one little-endian short length.
			m_len = b.get();
			m_dec = b.get();
			m_fmt = createFormat(m_len, m_dec);
		}
		else
		{
			m_len = b.getShort();
			m_dec = 0;
		}
		// Skips the rest of the 32-byte descriptor so the next field can be read right after it.
		b.position(pos + DB_SIZE);
	} // dbfField  ==

	public dbfField(String name, String type, int len, int dec)
	{
		m_offset = 0;
		if ( name.length() > 10 )
			m_name = name.substring(0, 10).toUpperCase();
		else
			m_name = name.toUpperCase();
		m_type = type.toUpperCase().charAt(0);
		if ( m_type == 'N' || m_type == 'F' )
			m_dec = dec;
		else
			m_dec = 0;
		// Date fields are forced to 8 bytes (yyyyMMdd) and logical fields to 1, whatever length
		// was passed.
		switch ( m_type )
		{
		case 'D':
			m_len = 8;
			break;
		case 'L':
			m_len = 1;
			break;
		default:
			m_len = len;
			break;
		}

		if ( m_type == 'N' || m_type == 'F' )  
			m_fmt = createFormat(m_len, m_dec);
	} // dbfField  ==

	/**
	 * Uses '.' as the decimal separator with no grouping, exactly dec fraction digits and at least
	 * one integer digit. For example, with dec 2, 0.5 formats as "0.50".
	 */
	protected static DecimalFormat createFormat(int len, int dec)
	{
		DecimalFormat fmt = new DecimalFormat();
		DecimalFormatSymbols fmts = new DecimalFormatSymbols();
		fmts.setDecimalSeparator('.');
		fmt.setDecimalFormatSymbols(fmts);
		fmt.setGroupingUsed(false);
		fmt.setMinimumFractionDigits(dec);
		fmt.setMaximumFractionDigits(dec);
		fmt.setMinimumIntegerDigits(1);
		return fmt;
	} // createFormat ==

	protected void write(ByteBuffer b)
	{
		int pos = b.position();
		// Bytes left unwritten in the 32-byte slot are not filled here.
		b.put(m_name.getBytes());
		b.position(pos + 11);
		b.put((byte)m_type);
		b.position(pos + 16);
		if ( m_type == 'N' || m_type == 'F' )
		{
			b.put((byte)m_len);
			b.put((byte)m_dec);
		}
		else
			b.putShort((short) m_len);
		b.position(pos + DB_SIZE);
	} // write ==

	protected String value(byte rec[], String cs)
	{
		String v;
		try
		{
			// Falls back to the platform charset when the named charset is unsupported.
			v = new String(rec, m_offset, m_len, cs);
		}
		catch ( UnsupportedEncodingException e )
		{
			v = new String(rec, m_offset, m_len);
		}
		return v;
	} // value ==

	protected double valuen(byte[] rec)
	{
		String v = new String(rec, m_offset, m_len);
		double d;
		try
		{
			// Double.parseDouble ignores surrounding spaces, so "  3.50" reads as 3.5. A blank or
			// malformed field yields 0.
			d = Double.parseDouble(v);
		}
		catch ( NumberFormatException e )
		{
			d = 0;
		}
		return d;
	} // valuen ==

	protected LocalDate valued(byte rec[])
	{
		String v = new String(rec, m_offset, m_len);
		try
		{
			// Expects yyyyMMdd. An empty or invalid date, such as eight spaces, returns null.
			return LocalDate.parse(v, DateTimeFormatter.BASIC_ISO_DATE);
		}
		catch (DateTimeParseException e)
		{
			return null;
		}
	} // valued  ==

	private byte[] format(String v, String cs)
	{
		byte v1[];
		try
		{
			v1 = v == null ? new byte[0] : v.getBytes(cs);
		}
		catch ( UnsupportedEncodingException e )
		{
			v1 = v.getBytes();
		}
		byte vr[] = new byte[m_len];
		for (int i = 0; i < m_len; i++)
			vr[i] = i < v1.length ? v1[i] : DELIM;
		return vr;
	} // format ==

	private byte[] format(double v)
	{
		byte vr[] = new byte[m_len];
		byte v1[] = m_fmt.format(v).getBytes();
		// A number too wide for the field becomes all '*'. For example, with length 6 and dec 2,
		// 12345.6 gives "12345.60" (8 bytes), which becomes "******".
		if ( v1.length > m_len )
		{
			for (int i = 0; i < m_len; i++)
				vr[i] = '*';
		}
		else
		{
			// Copies from the right so the number is right-aligned with leading spaces. For
			// example, 3.5 at length 6 and dec 2 becomes "  3.50".
			for (int i = 0; i < m_len; i++)
				vr[m_len - i - 1] = i < v1.length ? v1[v1.length - i - 1] : DELIM;
		}
		return vr;
	} // format ==

	private void put(dbfRecord rec, byte b[])
	{
		for (int i = 0; i < m_len; i++)
			rec.m_buffer[m_offset + i] = b[i];
		// Flags the record so the caller knows the buffer differs from the file.
		rec.m_changed = true;
	} // put ==

	protected void putc(dbfRecord rec, String v, String cs)
	{
		put(rec, format(v, cs));
	} // putc ==

	protected void putn(dbfRecord rec, double v)
	{
		put(rec, format(v));
	} // putn ==

	protected void putd(dbfRecord rec, LocalDate v)
	{
		if ( v == null )
			put(rec, "        ".getBytes());
		else
			put(rec, DateTimeFormatter.BASIC_ISO_DATE.format(v).getBytes());
	} // putd ==

} // dbfField ==
