package ru.dorrara.filesearch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.dorrara.db.session.SessionEnvironment;

/**
 * Поиск файлов программы по каталогам настройки file.search.path (разделитель - как в PATH;
 * по умолчанию - рабочий каталог)
 */
public class FileSearchService {

    /**
     * Для каждого имени файла (ключа) записывает в map полный путь найденного файла или null
     */
    public static void getFiles(Map<String, String> map) {
        String setting = SessionEnvironment.getInstance().getSetting("file.search.path");
        List<File> dirs = new ArrayList<>();
        if (setting != null)
            for (String d : setting.split(File.pathSeparator))
                dirs.add(new File(d));
        dirs.add(new File("."));
        for (String name : map.keySet()) {
            String found = null;
            for (File d : dirs) {
                File f = new File(name).isAbsolute() ? new File(name) : new File(d, name);
                if (f.isFile()) {
                    found = f.getAbsolutePath();
                    break;
                }
            }
            map.put(name, found);
        }
    }
}
