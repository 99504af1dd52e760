package ru.dorrara.bicomp.dbf;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Handle-based access to open tables. A handle is the table's list position plus one, so valid
 * handles start at 1 and 0 means a failed open. Calls with an invalid or closed handle do nothing,
 * or return 0, "", false or -1 as each method shows.
 */
public class dbfDriver
{
	public static final byte DBH_TYPE_NORMAL = (byte) 0x03;
	public static final byte DBH_TYPE_MEMO   = (byte) 0x83;

	public static final byte DBF_HEADER_END = (byte) 0x0D;
	public static final byte DBF_FILE_END   = (byte) 0x1A;

	public static final byte VALID_RECORD   = (byte) 0x20;
	public static final byte DELETED_RECORD = '*';

	// Список открытых таблиц.
	// При открытии любой таблицы ей присваивается дескриптор равный индексу в списке + 1.
	// Т.о. дескриптор всегда больше 0.

	private final List<dbfTable> dbf_t = new ArrayList<>();

	// Структура - описание полей таблицы
	private final List<dbfField> field_stru = new ArrayList<>();

	public static final String DEFAULT_OEM_CHARSET   = "IBM866";
	public static final String DEFAULT_ANSI_CHARSET  = "windows-1251";

	/**
	 * Данная функция проверяет дескриптор
	 * 
	 * @param dbf - дескриптор открытого файла
	 * @return результат проверки
	 */
	private boolean check_dbhandle(int dbf)
	{
		// Handle 0, a handle beyond the list, and a slot freed by db_close are all rejected.
		if ( dbf <= 0 || dbf > dbf_t.size() )
			return false;
		else
			return (dbf_t.get(dbf-1) != null);
	} // check_dbhandle ==

	protected dbfTable getTable(int dbf)
	{
		if (check_dbhandle(dbf) )
			return dbf_t.get(dbf-1);
		else
			return null;
	} // getTable ==

	@SuppressWarnings("HardCodedStringLiteral")
	protected static String fixName(String b21name) 
	{
		return b21name.replace('\\', File.separatorChar);
	} // fixName ==

	/**
	 * Функция открытия файла 
	 *
	 * @param fn   - имя файла
	 * @param mode - режим открытия
	 * @return дескриптор
	 */
	public int db_open(String fn, int mode)
	{
		// The two-argument form passes 1 as the oem argument.
		return db_open(fn, mode, 1);
	} // db_open ==

	public int db_open(String fn, int mode, int oem)
	{
		int dbf;
		try
		{
			final dbfTable tab = new dbfTable(fixName(fn), mode, oem);
			dbf_t.add(tab);
			dbf = dbf_t.indexOf(tab) + 1;
		}
		catch (IOException e)
		{
			// The I/O failure is swallowed and reported only as handle 0.
			dbf = 0;
		}
		return dbf;
	} // db_open ==

	/**
	 * Функция открытия файла 
	 *
	 * @param fn      - имя файла
	 * @param mode    - режим открытия
	 * @param charset - чарсет документа
	 * @return дескриптор
	 */
	public int db_open(String fn, int mode, String charset)
	{
		int dbf;
		try
		{
			final dbfTable tab = new dbfTable(fixName(fn), mode, charset);
			dbf_t.add(tab);
			dbf = dbf_t.indexOf(tab) + 1;
		}
		catch (IOException e)
		{
			dbf = 0;
		}
		return dbf;
	} // db_open ==

	public void db_close(int dbf)
	{
		if (check_dbhandle(dbf) )
			try
			{
				final dbfTable tab = getTable(dbf);
				int i = dbf_t.indexOf(tab);
				// The slot is nulled before the close attempt so the handle is dead even if close
				// throws. It is left in place so other handles keep their positions, and a new
				// open gets a new slot at the end.
				if ( i != -1 ) dbf_t.set(i, null);
				tab.close();
			}
			catch (IOException ignore)
			{ }
	} // db_close ==

	public void db_closeall()
	{
		// Walks every slot, including already freed ones, which db_close skips; the list is never
		// shrunk.
		for (int i = 0; i < dbf_t.size(); i++)
			db_close(i + 1);
	} // db_closeall ==

	public void db_clearstru()
	{
		field_stru.clear();
	} // db_clearstru ==

	public int db_addfield(String fname, String ftype, int flen, int fdec)
	{
		field_stru.add(new dbfField(fname, ftype, flen, fdec));
		// Returns the new field's 1-based number, which is also the field count.
		return field_stru.size();
	} // db_addfield ==

	/**
	 * Функция формирования структуры открытой (dbf) таблицы
	 *
	 * @param dbf - дескриптор открытой таблицы
	 * @return количество считанных полей
	 */
	public int db_struct(int dbf)
	{
		int ret = -1;
		if ( check_dbhandle(dbf) )
		{
			// Replaces the structure buffer with the open table's fields, so a later db_create
			// copies that layout. Table field numbers are 1-based.
			db_clearstru();
			final dbfTable tab = getTable(dbf);
			for (int i = 0; i < tab.fcount(); i++)
				db_addfield(tab.fieldname(i+1), new String(new char[] { tab.fieldtype(i+1)} ), tab.fieldlen(i+1), tab.fielddec(i+1));
			ret = field_stru.size();
		}
		return ret;
	} // db_struct ==

	/**
	 * Функция создания нового файла
	 * 
	 * @param dbftable - имя создаваемой таблицы (с путем)
	 * @return 0, если успешно или -1 в случае неудачи
	 *
	 * Заголовок DBF-файла формируется в соответствии
	 * c массивом структуры полей field_stru
	 */
	public int db_create(String dbftable)
	{
		int ret = 0;
		try (RandomAccessFile file = new RandomAccessFile(fixName(dbftable), "rw"))
		{
			// Truncates an existing file so no stale records follow the new header. The layout
			// comes from field_stru as built by db_addfield or db_struct; the created table is not
			// opened.
			file.setLength(0);
			dbfHeader.write(file, field_stru.toArray(new dbfField[0]));
		}
		catch (IOException e)
		{
			ret = -1;
		}
		return ret;
	} // db_create ==

	/*** Функции управления таблицей ***/

	public void db_recall(int dbf)
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).recall();
	} // db_recall ==

	public void db_delete(int dbf)
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).delete();
	} // db_delete ==

	public void db_commit(int dbf) throws IOException
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).commit();
	} // db_commit ==

	public void db_append(int dbf) throws IOException
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).append();
	} // db_append ==

	public void db_goto(int dbf, int num_rec) throws IOException
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).db_goto(num_rec);
	} // db_goto ==

	public void db_gotop(int dbf) throws IOException
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).db_gotop();
	} // db_gotop ==

	public void db_gobottom(int dbf) throws IOException
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).db_gobottom();
	} // db_gobottom ==

	/**
	 *
	 * Функция перехода на другую запись таблицы
	 *
	 * @throws IOException в случае ошибки ввода-вывода
	 * @param dbf   - дескриптор таблицы
	 * @param skip  - шаг (+skip или -skip)
	 *
	 */
	public void db_skip(int dbf, int skip) throws IOException
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).db_skip(skip);
	} // db_skip ==

	/*** Функции получения информации о таблице ***/

	/**
	 * Функция возвращает количество полей таблицы
	 * 
	 * @param dbf - дескриптор таблицы
	 * @return количество полей таблицы
	 */
	public int db_fcount(int dbf)
	{
		// Getters share this pattern: an invalid handle yields a neutral value, not an exception.
		if ( check_dbhandle(dbf) )
			return getTable(dbf).fcount();
		else
			return 0;
	} // db_fcount ==

	/**
	 * Функция возвращает длину заголовка таблицы
	 * 
	 * @param dbf - дескриптор таблицы
	 * @return длина заголовка
	 */
	public int db_header(int dbf)
	{
		if (check_dbhandle(dbf) )
			return getTable(dbf).header();
		else
			return 0;
	} // db_header ==

	/**
	 * Функция возвращает длину записи таблицы
	 * 
	 * @param dbf - дескриптор таблицы
	 * @return длина записи
	 */
	public int db_recsize(int dbf)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).recsize();
		else
			return 0;
	} // db_recsize ==

	/**
	 * Функция возвращает количество записей в таблице
	 * 
	 * @param dbf - дескриптор таблицы
	 * @return кол-во записей
	 */
	public int db_lastrec(int dbf)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).lastrec();
		else
			return 0;
	} // db_lastrec ==

	/**
	 * Функция возвращает номер текущей записи
	 * 
	 * @param dbf - дескриптор таблицы
	 * @return номер текущей записи
	 */
	public int db_recno(int dbf)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).recno();
		else
			return 0;
	} // db_recno ==

	/**
	 *
	 * Функция возвращает признак конца таблицы
	 * 
	 * @param dbf - дескриптор таблицы
	 * @return true, если достигнут конец таблицы
	 */
	public boolean db_eof(int dbf)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).eof();
		else
			return false;
	} // db_eof ==

	/**
	 * Функция проверяет признак удаления записи
	 *
	 * @param dbf - дескриптор таблицы
	 * @return true, если запись удалена
	 */
	public boolean db_deleted(int dbf)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).deleted();
		else
			return false;
	} // db_deleted ==

	/*** Функции получения информации о поле таблицы ***/

	/**
	 * Функция возвращает имя поля
	 * 
	 * @param dbf - дескриптор таблицы
	 * @param nfield - номер поля
	 * @return имя поля (или пустая строка)
	 */
	public String db_fieldname(int dbf, int nfield)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).fieldname(nfield);
		else
			return "";
	} // db_fieldname ==

	/**
	 * Функция возвращает тип поля
	 * 
	 * @param dbf     - дескриптор таблицы
	 * @param nfield  - номер поля
	 * @return тип поля (в виде строки) или пустая строка
	 */
	public String db_fieldtype(int dbf, int nfield)
	{
		if ( check_dbhandle(dbf) )
			return new String(new char[] {getTable(dbf).fieldtype(nfield)});
		else
			return "";
	} // db_fieldtype ==

	/**
	 * Функция возвращает длину поля
	 * 
	 * @param dbf      - дескриптор таблицы
	 * @param nfield   - номер поля
	 * @return длина поля
	 */
	public int db_fieldlen(int dbf, int nfield)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).fieldlen(nfield);
		else
			return 0;
	} // db_fieldlen ==

	/**
	 * Функция возвращает длину десятичной
	 * части числового поля
	 * 
	 * @param dbf     - дескриптор таблицы
	 * @param nfield - номер поля
	 * @return длина десятичной части поля
	 */
	public int db_fielddec(int dbf, int nfield)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).fielddec(nfield);
		else
			return 0;
	} // db_fielddec ==

	/**
	 * Функция преобразует имя поля в его номер
	 * 
	 * @param dbf    - дескриптор таблицы
	 * @param fname  - имя поля
	 * @return номер поля
	 */
	public int db_fieldnum(int dbf, String fname)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).fieldnum(fname);
		else
			return 0;
	} // db_fieldnum ==

	/*** Функции чтения значения поля (не типизированное) ***/

	/**
	 * Функция возвращает значение поля
	 * по его номеру (не типизированное)
	 * 
	 * @param dbf      - дескриптор таблицы
	 * @param nfield - номер поля
	 * @return значение поля (или пустая строка)
	 */
	public String db_fieldget(int dbf, int nfield)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).fieldget(nfield);
		else
			return "";
	} // db_fieldget ==

	/**
	 * Функция возвращает значение символьного поля
	 * по его имени (не типизированное)
	 * 
	 * @param dbf    - дескриптор таблицы
	 * @param fname  - имя поля
	 * @return значение поля (или пустая строка)
	 */
	public String db_getc(int dbf, String fname)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).getc(fname);
		else
			return "";
	} // db_getc ==

	/**
	 * Функция возвращает значение числового поля
	 * по его имени (не типизированное)
	 * 
	 * @param dbf    - дескриптор таблицы
	 * @param fname  - имя поля
	 * @return значение поля (или 0)
	 */
	public double db_getn(int dbf, String fname)
	{
		if ( check_dbhandle(dbf) )
			return getTable(dbf).getn(fname);
		else
			return 0;
	} // db_getn ==

	/*** Функции записи в поле таблицы ***/

	public void db_fieldput(int dbf, int nfield, String fvalue)
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).fieldput(nfield, fvalue);
	} // db_fieldput ==

	public void db_putc(int dbf, String fname, String fvalue)
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).putc(fname, fvalue);
	} // db_putc ==

	public void db_putn(int dbf, String fname, double fvalue)
	{
		if ( check_dbhandle(dbf) )
			getTable(dbf).putn(fname, fvalue);
	} // db_putn ==

	/**
	 * Функция преобразования числа в строковое представление
	 * заданной системы счисления
	 * 
	 * @param nvalue - значение числа
	 * @param nosn   - система счисления
	 * @return строковое представление числа
	 * в указанной системе счисления
	 */
	public static String db_ntoc(long nvalue, int nosn)
	{
		String asctable = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		// Any base outside 2..36 falls back to decimal.
		if ( nosn < 2 || nosn > 36 ) nosn = 10; 
		StringBuilder cvalue = new StringBuilder();

		// The do-while emits at least one digit, so 0 gives "0". Example: db_ntoc(255, 16) gives
		// "FF", db_ntoc(5, 2) gives "101". nvalue must be non-negative, since a negative remainder
		// is not a valid index into asctable.
		do
		{
			cvalue.insert(0, asctable.charAt((int) (nvalue % nosn)));
			nvalue /= nosn;
		}
		while ( nvalue > 0 );

		return cvalue.toString();
	} // db_ntoc ==

} // dbfDriver ==
