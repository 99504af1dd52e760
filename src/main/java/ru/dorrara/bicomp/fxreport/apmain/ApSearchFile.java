/*
 * Describes a file to locate and resolves a batch of them in one call. Each instance keys itself
 * as directory/name. getFiles passes those keys to FileSearchService to be filled with found
 * paths, returns the results keyed by bare name, and fails on any required file left unresolved.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import ru.dorrara.bicomp.fxreport.ApReportException;
import ru.dorrara.filesearch.FileSearchService;

/**
 * Описание файла, подлежащего поиску
 */
public class ApSearchFile
{
    protected final String fn;   // filename
    protected final String path; // dirFileName
    protected final boolean req; // required
    protected final String key;
    
    public ApSearchFile(String fn, String path, boolean req)
    {
        this.fn = fn;
        this.path = path;
        this.req = req;
        // Example: fn "a.xls" with path "tpl" gives key "tpl/a.xls"; a null or empty path gives
        // just "a.xls".
        this.key = (path != null && !"".equals(path)) ? path + "/" + fn : fn;
    }
    
    private static final String RESOURCE_FILE = "ru/dorrara/bicomp/fxreport/apmain/res/ApSearchFile";
    
    
    /**
     * Invokes loader to search files
     * @param file   массив файлов
     * @return   Map&lt;String,String&gt;  (key = filename - without path)
     * @throws ru.dorrara.bicomp.fxreport.ApReportException
     */
    public static Map<String, String> getFiles(ApSearchFile... file) throws ApReportException
    {
        Map<String, String> map = new HashMap<>(file.length);
        // Values start as null and the search is expected to replace them with found paths;
        // duplicate keys collapse into one lookup.
        for (ApSearchFile fi : file)
            map.put(fi.key, null);
        
        /**
         * Вызов метода поиска файлов
         */
        try
        {
            FileSearchService.getFiles(map);
        } catch (Exception ex)
        {
            throw new ApReportException(ex);
        }
        /**
         * Преобразуем результат поиска
         */
        
        Map<String, String> mapok = new HashMap<>(file.length);
        for (ApSearchFile fi : file)
        {
            String path = map.get(fi.key);
            if (path == null && fi.req)
            {
                throw new ApReportException(ResourceBundle.getBundle(RESOURCE_FILE).getString("FILE_NOT_FOUND"), fi.fn, fi.path);
            }
            // Keyed by bare name, so the same name under two directories keeps only the later
            // argument's path, and optional misses map to null.
            mapok.put(fi.fn, path);
        }
        return mapok;
    }
    
}
