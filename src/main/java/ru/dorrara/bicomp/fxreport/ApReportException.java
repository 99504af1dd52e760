/*
 * A checked exception that can carry detail lines, either set directly or read from a file.
 * getDetailedMessage joins those lines with newlines.
 */
package ru.dorrara.bicomp.fxreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import ru.dorrara.utils.IExceptionInfo;

public class ApReportException extends Exception implements IExceptionInfo
{
    private static final long serialVersionUID = 1L;

    private List<String> details;
    private File fi;

    public ApReportException(Throwable cause)
    {
        super(cause);
    }

    /**
     * The message is built with String.format, so any % in the text must match the parameters
     * given.
     */
    public ApReportException(String format, Object... param)
    {
        super(String.format(format, param));
    }

    public void setDetails(List<String> details)
    {
        this.details = details;
    }

    public List<String> getDetails()
    {
        return details;
    }

    public void loadDetailsFromFile(File detailsFile)
    {
        List<String> log = new LinkedList<>();
        try (BufferedReader rdr = new BufferedReader(new FileReader(detailsFile)))
        {
            rdr.lines().forEachOrdered((s) -> log.add(s));
        }
        catch (IOException ex1)
        {
            // A read error becomes a detail line instead of being thrown, so the details and the
            // file are set even if the file cannot be read.
            log.add(ex1.toString());
        }

        setDetailsFile(detailsFile);
        setDetails(log);
    }

    public void setDetailsFile(File detailsFile)
    {
        this.fi = detailsFile;
    }

    public File getDetailsFile()
    {
        return this.fi;
    }

    @Override
    public String getDetailedMessage()
    {
        // Returns null when there are no details; ["a","b"] gives "a\nb".
        if (details != null && details.size() > 0)
        {
            return details.stream().reduce((x, y) -> x + "\n" + y).get();
        }

        return null;
    }
}
