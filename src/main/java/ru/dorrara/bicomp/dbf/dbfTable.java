package ru.dorrara.bicomp.dbf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.LocalDate;
import java.util.Iterator;

/**
 * Класс выполняет операции с .dbf-файлом
 * 
 */
public class dbfTable implements  AutoCloseable, Iterable<dbfRecord> {
  /** Имя файла */
  private final String   m_filename;
  /** Кодовая таблица */
  private final String   m_charset;
  /** Заголовок файла */
  private final dbfHeader  m_dbh;
  /** Запись из файла */
  private final dbfRecord  m_rec;
  /** Файл */
  protected final RandomAccessFile m_file;
  /**
   * close() rewrites the header only when this flag is true.
   */
  protected boolean        m_changed = false;

  /** 
   * Открыть existingfile.dbf
   * 
   * @throws IOException
   */
  public dbfTable(final String filename, int mode, String charset) throws IOException {
    m_filename = filename;
    m_charset  = charset;
    // Mode 0 opens the file read-only. Any other value opens it for read-write.
    m_file     = new RandomAccessFile(filename, (mode == 0) ? "r" : "rw");
    // m_dbh is assigned before dbfRecord receives this, so the record is built on a table whose
    // header is already loaded.
    try {
      m_dbh = new dbfHeader(m_file);
      m_rec = new dbfRecord(this);
    } catch (IOException | RuntimeException ex) {
      m_file.close();
      throw ex;
    }
  }

  public dbfTable(final String filename, int mode, int oem) throws IOException {
    // An oem of 0 selects windows-1251. Any other value selects IBM866.
    this(filename, mode, (oem == 0)?"windows-1251":"IBM866");
  }

  public dbfTable(final String filename, int mode) throws IOException {
    this(filename, mode, "IBM866");
  }

  /**
   * Закрыть таблицу
   */
  @Override
  public void close() throws IOException {
    // Pending edits of the current record are flushed before the header is updated and the file is
    // closed.
    try {
      if( m_rec.changed() ) m_rec.update();
      if( m_changed ) m_dbh.update(m_file);
    } finally {
      m_file.close();
    }
  }

  /** 
   * Номер последней записи.
   * 
   * @return Номер последней записи.
   */
  public int lastrec() {
    return m_dbh.m_records;
  }

  /** 
   * Номер текущей записи.
   * 
   * @return Номер текущей записи.
   */
  public int recno() {
    return m_rec.m_recno;
  }

  /**
   * Функция проверяет, достигнут ли конец таблицы.
   * 
   * @return Возвращает true, если установлен признак конца таблицы.
   */
  public boolean eof() {
    // Record numbers start at 1, so with lastrec() 10, eof() becomes true at recno 11.
    return (m_rec.m_recno > m_dbh.m_records);
  }

  /** 
   * Функция проверяет, установлен ли признак удаления для текущей записи.
   * 
   * @return Возвращает true, если текущая запись удалена.
   */
  public boolean deleted() {
    // The deletion flag is the first byte of the record buffer, and '*' marks a deleted record.
    return m_rec.m_buffer[0] == dbfDriver.DELETED_RECORD;
  }

  /** 
   * Функция возвращает количество полей в таблице.
   * 
   * @return Количество полей таблицы
   */
  public int fcount(){
    return m_dbh.m_fields.length ;
  }

  /** 
   * Функция возвращает длину заголовка таблицы в байтах.
   * 
   * @return Длина заголовка таблицы в байтах
   */
  public int header() {
    return m_dbh.m_hlen;
  }

  /** 
   * Функция возвращает длину записи таблицы в байтах.
   * 
   * @return Длина записи в байтах
   */
  public int recsize() {
    return m_dbh.m_rlen;
  }

  /** 
   * Функция возвращает имя поля
   * 
   * @param nfield Номер поля
   * 
   * @return Имя поля
   */
  public String fieldname(int nfield){
    if (m_dbh.hasField(nfield)) return m_dbh.getField(nfield).m_name;
    return "";
  }

  /** 
   * Функция возвращает тип поля
   * 
   * @param nfield Номер поля
   * 
   * @return Тип поля
   */
  public char fieldtype(int nfield) {
    if (m_dbh.hasField(nfield)) return m_dbh.getField(nfield).m_type;
    return 0;
  }

  /** 
   * Функция возвращает длину поля
   * 
   * @param nfield Номер поля
   * 
   * @return Длина поля
   */
  public int fieldlen(int nfield) {
    if (m_dbh.hasField(nfield)) return m_dbh.getField(nfield).m_len;
    return 0;
  }

  /** 
   * Функция возвращает количество знаков десятичной части
   * 
   * @param nfield Номер поля
   * 
   * @return Количество знаков десятичной части
   */
  public int fielddec(int nfield) {
    if (m_dbh.hasField(nfield)) return m_dbh.getField(nfield).m_dec;
    return 0;
  }

  /** 
   * Функция возвращает номер поля по его имени
   * 
   * @param fname Имя поля
   * 
   * @return Номер поля
   */
  public int fieldnum(String fname) {
    // Shifts the header's index by one to match the numbering that fieldname, fieldget and the
    // other number-based methods take.
    return m_dbh.fieldnum(fname) + 1;
  }

  /** 
   * Функция выполняет переход к записи с заданным номером.
   * Если запись удалена, то возвращается признак EOF()
   * 
   * @param num_rec Позиция записи (если 0 - переход на первую запись)
   * 
   * @exception IOException Ошибка работы с файлом.
   */
  public void db_goto(final int num_rec) throws IOException {
    // Every navigation method goes through here, so unsaved edits of the current record are
    // written before the pointer moves.
    if (m_rec.changed()) m_rec.update();
    m_rec.go(num_rec);
  }

  /** 
   * Функция выполняет переход к первой записи.
   * Если запись удалена, то возвращается признак EOF()
   * 
   * @exception IOException Ошибка работы с файлом.
   */
  public void db_gotop() throws IOException {
    db_goto(1);
  }

  /** 
   * Функция выполняет переход к последней записи.
   * Если запись удалена, то возвращается признак EOF()
   * 
   * @throws IOException Ошибка работы с файлом.
   */
  public void db_gobottom() throws IOException {
    db_goto(m_dbh.m_records);
  }

  /** 
   * Функция перемещает указатель текущей записи вперед или назад на заданное
   * количество записей, если запись удалена, то возвращается признак EOF()
   * 
   * @param skip Количество записей
   * 
   * @throws IOException Ошибка работы с файлом.
   */
  public void db_skip(int skip) throws IOException{
    // The move is relative to recno(), and skip may be negative.
    db_goto(m_rec.m_recno + skip);
  }

  /** 
   * Функция восстанавливает текущую запись
   */
  public void recall() {
    m_rec.deleted( false );
  }

  /** 
   * Функция отмечает текущую запись как удаленную
   */
  public void delete() {
    m_rec.deleted( true );
  }

  /** 
   * Создание новой пустой записи
   */
  public void append() throws  IOException {
    db_skip(m_dbh.m_records);
    // The record count grows before the record is written. 0x1a is the dBASE end-of-file marker.
    m_dbh.m_records++;
    m_rec.update();
    m_file.write(dbfDriver.DBF_FILE_END);
  }

  /** 
   * Эквивалент функции COMMIT. Сохраняет изменения текущей записи
   * и заново позиционируется на нее.
   * @throws IOException Ошибка работы с файлом.
   */
  public void commit() throws IOException{
    // Going to the same record number writes pending changes and re-reads the record.
    db_goto(m_rec.m_recno);
  }

  /** 
   * Функция возвращает символьное значение поля
   * 
   * @param nfield Номер поля
   * @return Символьное значение поля
   */
  public String fieldget(int nfield) {
    return (m_dbh.hasField(nfield)) ?
            m_dbh.getField(nfield).value(m_rec.m_buffer, m_charset) : "";
  }

  /** 
   * Функция возвращает символьное значение поля
   * 
   * @param fname Имя поля
   * @return Символьное значение поля
   */
  public String getc(String fname) {
    return fieldget(fieldnum(fname));
  }

  /** 
   * Функция возвращает символьное значение поля, удаляя завершающиеся пробелы
   * 
   * @param fname Имя поля
   * @return Символьное значение поля
   */
  public String getc2(String fname) {
    // Only trailing whitespace is removed, so "ab  " becomes "ab" and leading spaces stay.
    return fieldget(fieldnum(fname)).replaceFirst("\\s+$", "");
  }

  /** 
   * Функция возвращает числовое значение поля
   * 
   * @param fname Имя поля
   * @return Числовое значение поля
   */
  public double getn(String fname) {
    int nfield = fieldnum(fname);
    // An unknown field name gives 0.0 here, null in getd() and false in getl().
    if(m_dbh.hasField(nfield)) return m_dbh.getField(nfield).valuen( m_rec.m_buffer );
    return 0.0;
  }

  /** 
   * Функция возвращает значение даты поля
   * 
   * @param fname Имя поля
   * @return Значение даты поля
   */
  public LocalDate getd(String fname) {
    int nfield = fieldnum(fname);
    if (m_dbh.hasField(nfield)) return m_dbh.getField(nfield).valued(m_rec.m_buffer);
    return null;
  }

  /** 
   * Функция возвращает логическое значение поля
   * 
   * @param fname Имя поля
   * @return Логическое значение поля
   */
  public boolean getl(String fname) {
    // Only the exact text "T" counts as true. Any other content gives false.
    return "T".equals(getc(fname));
  }

  /** 
   * Функция записывает символьное значение поля
   * 
   * @param nfield Номер поля
   * @param fvalue Символьное значение поля
   */
  public void fieldput(int nfield, String fvalue){
    if (m_dbh.hasField(nfield)) m_dbh.getField(nfield).putc(m_rec, fvalue, m_charset);
  }

  /** 
   * Функция записывает символьное значение поля
   * 
   * @param fname Имя поля
   * @param fvalue Символьное значение поля
   */
  public void putc(String fname, String fvalue) {
    fieldput(fieldnum(fname), fvalue);
  }

  /** 
   * Функция записывает числовое значение поля
   * 
   * @param fname Имя поля
   * @param fvalue Числовое значение поля
   */
  public void putn(String fname, final double fvalue) {
    int nfield = fieldnum(fname);
    if (m_dbh.hasField(nfield)) m_dbh.getField(nfield).putn(m_rec, fvalue);
  }

  /** 
   * Функция записывает логическое значение поля
   * 
   * @param fname Имя поля
   * @param fvalue Логическое значение поля
   */
  public void putl(String fname, final boolean fvalue) {
    // Logical values are stored as the single characters "T" and "F".
    fieldput(fieldnum(fname), (fvalue) ? "T" : "F");
  }

  /** 
   * Функция записывает значение даты поля
   * 
   * @param fname Имя поля
   * @param fvalue Значение даты поля
   */
  public void putd(String fname, LocalDate fvalue){
    int nfield = fieldnum(fname);
    if(m_dbh.hasField(nfield)) m_dbh.getField(nfield).putd(m_rec, fvalue);
  }
  
  @Override
  public Iterator<dbfRecord> iterator() {
    return new TableIterator() ;
  }

  /**
   * The iterator returns the same shared m_rec on every call, so values must be read before the
   * next call to next(). Deleted records are not skipped.
   */
  class TableIterator implements Iterator<dbfRecord> {
     private boolean no_skip = true;
     
    public TableIterator(){
      // The iterator starts from the first record. An IOException is rethrown unchecked because
      // the constructor cannot declare it.
      try {
        db_gotop();
      } catch (IOException  ex) {
        throw new RuntimeException(ex);
      }
    }
    
    
    @Override
    public boolean hasNext() {
      // Before the first next(), this tests eof() for the record set by db_gotop(). After that, it
      // tests whether a record follows the current one.
      return no_skip ? !eof() : recno() < lastrec() ; 
    }

    @Override
    public dbfRecord next() {
      // The first call returns the record already positioned by the constructor, without moving.
      if( no_skip)
        no_skip = false;
      else {
        try {
          db_skip(1);
        } catch (IOException  ex) {
          throw new RuntimeException(ex);
        }
      }
      return m_rec;
    }
  }
}
