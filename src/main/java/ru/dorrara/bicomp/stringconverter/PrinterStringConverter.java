/*
 * Numbers the system print services for a combo box and converts between those numbers and printer
 * names. The constructor builds the one ordered map that every method reads. Key -1 holds the
 * default service, and the remaining keys count up from 0 over the available printers. Display
 * text for the default and unknown entries comes from a resource bundle.
 */
package ru.dorrara.bicomp.stringconverter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.util.StringConverter;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class PrinterStringConverter extends StringConverter<Long> {

    private final LinkedHashMap<Long, PrintService> list;
    private final ResourceBundle bndl = ResourceBundle.getBundle("ru/dorrara/bicomp/fxreport/apmain/res/PrinterStringConverter");

    public PrinterStringConverter() {
        list = new LinkedHashMap<>();
        // Stored even when no default printer exists, so key -1 is always present and its value
        // may be null.
        list.put(-1L, PrintServiceLookup.lookupDefaultPrintService());
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        PrintService[] printers = PrintServiceLookup.lookupPrintServices(flavor, null);
        //Делаем список, в котором номер принтера соответствует его имени
        for (PrintService service : printers) {
            // After the default entry the size is 1, so the first printer gets 0, the next 1, and
            // so on. The default printer can also appear here under its own number.
            list.put(new Long(list.size() - 1), service);
        }
    }

    @Override
    public String toString(Long object) {
        if (object == null) {
            return "";
        }
        if (object == -1L) {
            // Without a default printer in the system the default entry names none.
            return String.format(bndl.getString("DEFAULT_PRINTER"), list.get(object) == null ? "" : list.get(object).getName());
        }
        if (list.containsKey(object)) {
            return list.get(object).getName();
        }
        return String.format(bndl.getString("UNKNOWN_PRINTER"), object);
    }

    @Override
    public Long fromString(String string) {
        if (string == null || string.isEmpty()) {
            return null;
        }
        // The default entry is matched on its full formatted text first, so choosing it returns -1
        // rather than the number of the same printer in the list.
        if (toString(-1L).equals(string)) {
            return -1L;
        }
        // Entries with a null service are skipped. With duplicate names the lowest key wins.
        Optional<Map.Entry<Long, PrintService>> ps = list.entrySet().stream().filter(e -> e.getValue() != null && string.equals(e.getValue().getName())).findFirst();
        return ps.isPresent() ? ps.get().getKey() : null;
    }

    public Set<Long> keySet() {
        return list.keySet();
    }

    public PrintService getPrinter(Long idx) {
        if (list.containsKey(idx)) {
            return list.get(idx);
        }
        return null;
    }

}
