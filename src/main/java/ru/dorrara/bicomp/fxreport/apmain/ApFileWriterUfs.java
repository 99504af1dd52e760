package ru.dorrara.bicomp.fxreport.apmain;

import java.io.IOException;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.utils.S;

/**
 * Подкласс для записи в файл формата DMP ufs (Подкласс Dmp)
 */
@SuppressWarnings({"unused", "UnnecessaryContinue"})
public class ApFileWriterUfs extends ApFileWriterDmp {

    public static final char RESET_CHAR = 'T';
    public static final char  RESUME_CHAR = 'E';
    public static final int  MAX_VALUE_LENGTH = 4095;

    /**
     * Создаёт выходной файл и записывает в него начальные управляющие символы
     * @param fileName имя выходного файла
     * @param charset кодировка
     * @throws ApReportException
     */
    public ApFileWriterUfs(String fileName, String charset) throws ApReportException {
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
     * @param part номер части отчета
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
     * записывает в файл заполненную часть отчета.
     * @param part часть для записи
     * @param reset сбросить значение счетчика страниц
     * @param resume продолжить квитанцию в следующем блоке
     * @throws ApReportException
     */
    @Override
    public void printPart(int part, boolean reset, boolean resume) throws ApReportException {
        super.printPart(part, reset, resume);
        try{
            wr.write(CURSOR_TERMINATOR); // FF
            if(reset)
                wr.write(RESET_CHAR);   // 'T'
            if(resume)
                wr.write(RESUME_CHAR);  // 'E'
            wr.write(CRLF);
        }catch(IOException ex){
            throw new ApReportException(ex);
        }
    }

    /**
     * Запись значения в выходной файл, пустое значение заменяется пробелом
     * @param s значение для записи
     * @param pnum номер параметра формы
     * @throws ApReportException
     */
    @Override
    public void putValue(String s, int pnum) throws ApReportException {
        if(S.isNullOrEmpty(s))
            super.putValue(" ", pnum);
        else
            super.putValue(s, pnum);
        try{
            wr.write(FIELD_TERMINATOR); // символ 0x12
            wr.write(CRLF);
        }catch(IOException ex){
            throw new ApReportException(ex);
        }
    }

    /**
     * Запись значений в выходной файл.
     * @param pos номер позиции польз. функции
     * @param s строка для записи
     * @param last признак окончания
     * @param pnum номер блока в цепочке строк
     * @throws ApReportException
     */
    @Override
    public void putLongChunk(int pos, String s, boolean last, int pnum) throws ApReportException {
        if(pos <= MAX_VALUE_LENGTH){ // 4095 - внутреннее ограничение
            if(s.length() + pos - 1 > MAX_VALUE_LENGTH) {
                int chunkLength = MAX_VALUE_LENGTH - pos + 1;
                super.putLongChunk(pos, s.substring(0, chunkLength), last, pnum);
            }
            else
                super.putLongChunk(pos, s, last, pnum);
        }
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
