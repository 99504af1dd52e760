package ru.dorrara.bicomp.fxreport.apmain;

import java.io.IOException;

import ru.dorrara.bicomp.fxreport.ApReportException;

/**
 * Подкласс для записи в файл спула (Подкласс Dmp)
 */
@SuppressWarnings({"unused", "UnnecessaryContinue"})
public class ApFileWriterSpool extends ApFileWriterDmp {

    /**
     * Создаёт выходной файл и записывает в него начальные управляющие символы
     * @param fileName имя файла
     * @param charset кодировка
     * @throws ApReportException
     */
    public ApFileWriterSpool(String fileName, String charset) throws ApReportException {
       super(fileName, charset);
        try{
            wr.write(FIELD_TERMINATOR); // символ 0x12
            wr.write(CURSOR_TERMINATOR); // FF
            wr.write(CRLF);
        }catch(IOException ex){
            throw new ApReportException(ex);
        }
    }

    /**
     * Установка на часть шаблона. Записывает метку "CURSOR" с номером части
     * @param part номер части шаблона
     * @throws ApReportException
     */
    @Override
    public void usePart(int part) throws ApReportException {
        try{
            wr.write(String.format("CURSOR%d", part));
            wr.write(CRLF);
        }catch(IOException ex){
            throw new ApReportException(ex);
        }
    }

    /**
     * Записывает часть отчета и символ FF.
     * @param part номер части шаблона
     * @param reset сбросить значение счетчика страниц
     * @param resume продолжить квитанцию в следующем блоке
     * @throws ApReportException
     */
    @Override
    public void printPart(int part, boolean reset, boolean resume) throws ApReportException {
        super.printPart(part, reset, resume);
        try{
            wr.write(CURSOR_TERMINATOR); // FF
            wr.write(CRLF);
        }catch(IOException ex){
            throw new ApReportException(ex);
        }
    }
    /**
     * Запись значений в выходной файл.
     * @param s строка для записи
     * @param pnum номер параметра формы
     * @throws ApReportException
     */
    @Override
    public void putValue(String s, int pnum) throws ApReportException {
        super.putValue(s, pnum);
        try{
            wr.write(FIELD_TERMINATOR); // символ 0x12
            wr.write(CRLF);
        }catch(IOException ex){
            throw new ApReportException(ex);
        }
    }
    /**
     * Запись в выходной файл.
     * @param pos номер позиции польз. функции
     * @param s строка для записи
     * @param last признак окончания
     * @param pnum номер блока в цепочке строк
     * @throws ApReportException
     */
    @Override
    public void putLongChunk(int pos, String s, boolean last, int pnum) throws ApReportException {
        super.putLongChunk(pos, s, last, pnum);
        if(last){
            try{
                wr.write(FIELD_TERMINATOR); // символ 0x12
                wr.write(CRLF);
            }catch(IOException ex){
                throw new ApReportException(ex);
            }
        }
    }
}
