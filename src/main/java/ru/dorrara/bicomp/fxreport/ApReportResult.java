/*
 * A serializable record of a report run: type id, positional parameters, sort, id, file, ufs,
 * generation type and printer id. This class offers only getters; ApReport adds the setters.
 * GenerateType links each constant to a one-letter database code.
 */
package ru.dorrara.bicomp.fxreport;

import java.io.Serializable;
import java.util.Arrays;

import javafx.util.StringConverter;

import ru.dorrara.bicomp.stringconverter.IDatabaseEnum;

public class ApReportResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    protected Long TypeID;
    protected String[] param;
    protected String sort;
    protected Long ID;
    protected String file;
    protected String ufs;

    /**
     * типы генерации отчета (обработчика).
     */
    public enum GenerateType implements IDatabaseEnum
    {
        //экранная форма
        DISPLAY("D"),
        //печать
        PRINTER("P"),
        //файл
        FILE("F"),
        //встроенная форма просмотра отчета
        VIEWER("V");

        GenerateType(String val)
        {
            this.databaseValue = val;
        }

        private final String databaseValue;

        @Override
        public String toString()
        {
            // Returns the database code, so PRINTER prints as "P", and the record's toString shows
            // generateType=P.
            return getDatabaseValue();
        }

        @Override
        public String getDatabaseValue()
        {
            return databaseValue;
        }

        /**
         * @return StringConverter может переводить в строку и обратно
         */
        public static StringConverter<GenerateType> getDatabaseStringConverter()
        {
            return DatabaseStringConverterHolder.INSTANCE;
        }

        // Lazy initialization holder class idiom for static fields
        private static class DatabaseStringConverterHolder
        {
            /**
             * The JVM initializes this holder class, and so creates the converter, only on the
             * first call to getDatabaseStringConverter.
             */
            private static final StringConverter<GenerateType> INSTANCE = IDatabaseEnum.createDatabaseStringConverter(GenerateType.class);
        }
    }

    /**
     * Тип генерации
     */
    protected GenerateType generateType;
    /**
     * Идентификатор принтера. По умолчанию null.
     */
    protected Long printerId;

    /**
     * Получение идентификатора принтера
     */
    public Long getPrinterId()
    {
        return printerId;
    }

    /**
     * Тип генерации
     */
    public GenerateType getGenerateType()
    {
        return generateType;
    }

    /**
     * @return the ufs
     */
    public String getUfs()
    {
        return ufs;
    }

    protected ApReportResult()
    {
    }

    protected ApReportResult(Long TypeID, String... param)
    {
        this.TypeID = TypeID;
        // The array is stored without a copy, so it stays shared with the caller.
        this.param = param;
    }

    public ApReportResult(Long TypeID, Long ID, String[] param, String file, String ufs, String sort, ApReportResult.GenerateType generateType, Long printerId)
    {
        this.TypeID = TypeID;
        this.param = param;
        this.ID = ID;
        this.file = file;
        this.ufs = ufs;
        this.sort = sort;
        this.generateType = generateType;
        this.printerId = printerId;
    }

    public Long getTypeID()
    {
        return TypeID;
    }

    public String[] getParam()
    {
        return param;
    }

    public String getParam(int index)
    {
        // Throws NullPointerException if no parameters were set, and
        // ArrayIndexOutOfBoundsException if the index is outside the array.
        return param[index];
    }

    public Long getID()
    {
        return ID;
    }

    public String getSort()
    {
        return sort;
    }

    public String getFile()
    {
        return file;
    }

    @Override
    public String toString()
    {
        return "ApReportResult{" + "TypeID=" + TypeID + ", ID=" + ID + ", file=" + file + ", ufs=" + ufs + ", param=" + Arrays.toString(param) + ", sort=" + sort + ", generateType=" + generateType + ", printerId=" + printerId + '}';
    }

}
