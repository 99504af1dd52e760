package ru.dorrara.bicomp.fxreport.apmain;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.dorrara.bicomp.fxreport.ApReportException;

/**
 * Класс для записи в файл формата rtf
 */
@SuppressWarnings({"unused", "UnnecessaryContinue"})
public class ApFileWriterRtf extends ApFileWriter{

    private final PrintWriter out;
    private final Template template;

    private Frag currentFrag;
    private StringBuilder partText;
    // Номер текущей вставки
    private int valueNumber;

    /**
     * Создаёт выходной rtf файл по шаблону и записывает в него начало шаблона
     * @param fileName имя файла для записи
     * @param charset кодировка
     * @param ufsName имя файла шаблона
     * @throws ApReportException
     */
    public ApFileWriterRtf(String fileName, String charset, String ufsName) throws ApReportException {
        template = new Template(ufsName);
        template.parse();
        try {
            out = new PrintWriter(fileName, charset);
        } catch (FileNotFoundException | UnsupportedEncodingException ex) {
            throw new ApReportException(ex);
        }
        // The header is written as soon as the file is opened. The footer is written only by
        // close.
        out.println(template.biginFile);
    }

    /**
     * Подставляет значение вместо метки @zN@ в текст текущего фрагмента
     * @param value значение вставки
     * @param pnum номер параметра формы
     * @throws ApReportException
     */
    @Override
    public void putValue(String value, int pnum) throws ApReportException {
        // The template text is copied on the first value, so the fragment itself stays unchanged
        // and can be printed again. If usePart found no fragment, values are ignored, but
        // numbering still advances.
        if(partText == null)
            partText = currentFrag == null ? null : new StringBuilder(currentFrag.text);
        if(partText != null){
            // For example, valueNumber 3 gives "@z3@". The closing "@" keeps it from matching
            // "@z31@".
            String mask = String.format("@z%d@", valueNumber);
            int i = 0;
            // Every occurrence of the current mask is replaced. A null value removes the mask.
            while((i = partText.indexOf(mask, i)) >= 0){
                if(value != null)
                    partText.replace(i, i+mask.length(), value);
                else
                    partText.delete(i, i+mask.length());
            }
        }
        ++valueNumber;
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
        // Для rtf ничего не делает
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
        // A fragment that took no values is written as it stands in the template.
        if(partText == null && currentFrag != null)
            partText = currentFrag.text;
        if(partText != null)
            out.println(partText);
        partText = null;
        // The filled copy is dropped, so the next value starts from a fresh copy of the template
        // and from number 1.
        valueNumber = 1;
    }

    /**
     * Получить шаблон части по номеру части.
     * @param part номер части отчета
     * @throws ApReportException
     */
    @Override
    public void usePart(int part) throws ApReportException {
        valueNumber = 1;
        currentFrag = template.getFrag(part);
    }

    /**
     * дописывает окончание шаблона и закрывает файл.
     * @throws ApReportException
     */
    @Override
    public void close() throws ApReportException {
        // PrintWriter does not throw I/O exceptions, so write errors here are not reported.
        out.print(template.endFile);
        out.close();
    }

    private static class Template{
        private final String path;
        private final StringBuilder biginFile = new StringBuilder();
        private final StringBuilder endFile = new StringBuilder();
        private final List<Frag> frag = new ArrayList<>();
        private final static String CRLF = "\n";

        /**
         * Шаблон rtf файла
         * @param name имя шаблона
         * @throws ApReportException
         */
        public Template(String name) throws ApReportException {
            Map<String, String> map = ApSearchFile.getFiles(new ApSearchFile(name, "ufs", true));
            this.path = map.get(name);
        }

        /**
         * The first fragment with this part number wins. Returns null if there is none.
         */
        public Frag getFrag(int partNumber){
            for(Frag fr : frag)
                if(fr.partNumber == partNumber)
                    return fr;
            return null;
        }

        /**
         * парсинг шаблона
         * Шаблон разбивается на начало файла (до первой метки frag), фрагменты по номерам
         * меток frag и окончание файла (после метки fragen).
         */
        public void parse() throws ApReportException {
            try(LikeFormsReader reader = new LikeFormsReader(new FileReader(path))) {
                int fragPos = -1;        // Позиция frag вставки
                int fragNumber = -1;     // Номер frag вставки
                int fragCount = 0;       // Счетчик frag
                String nextLine = "";    // Следующая строка (когда встретили frag)
                String line = reader.getLine();
                biginFile.append(line.replace("fcharset0", "fcharset204"));
                mainFor:
                while(true){
                    // A non-negative fragPos means the previous scan stopped at another marker on
                    // the same line. nextLine holds that rest, starting with "frag", and is parsed
                    // before any new line is read.
                    if(fragPos ==  -1)
                        line = reader.getLine();
                    else
                        line = nextLine;
                    int pos;
                    if((fragPos = line.indexOf("frag")) >= 0){   // Должна быть вставка frag
                        // The two characters after "frag" pick the marker kind: "en" ends the
                        // fragments, "st" is followed by the part number, and otherwise they are
                        // the part number. For example, "fragst03" gives part 3 and a search start
                        // of 10, "frag03" gives part 3 and a search start of 6.
                        String ntype = line.substring(fragPos + 4, fragPos + 6);
                        if("en".equals(ntype)){ // Последняя часть
                            // The text before the end marker closes the last fragment with "}".
                            // This needs at least one fragment before it, or get(-1) throws.
                            frag.get(fragCount - 1).text.append("\n")
                                    .append(line.substring(0, fragPos)).append("}");
                            line = line.substring(fragPos);
                            do{
                                if((pos = line.indexOf("\\par")) >= 0)
                                    break;
                                line = reader.getLine();
                            }while(true);
                            // pos + 5 skips "\par" and the one character after it. The "{" reopens
                            // the group that was closed before the marker.
                            line = "{" + line.substring(pos + 5); 
                            endFile.append(line);
                            // Everything after the end marker, up to end of file, goes into the
                            // footer.
                            do{
                                line = reader.getLine();
                                endFile.append("\n").append(line);
                            }while(true);
                        }else{
                            if(fragNumber == -1)
                                biginFile.append("\n").append(line.substring(0, fragPos)).append("}");
                            else
                                frag.get(fragCount - 1).text.append("\n").append(line.substring(0, fragPos)).append("}");
                        }
                        line = line.substring(fragPos);
                        boolean toSpan;
                        int startPos;
                        // Парсинг номера фрагмента
                        if("st".equals(ntype)){
                            fragNumber = Integer.parseInt(line.substring(6, 8));
                            toSpan = false;
                            startPos = 10;
                        }else{ // Просто нужно 2 символа
                            fragNumber = Integer.parseInt(ntype);
                            toSpan = false;
                            startPos = 6;
                        }
                        ++fragCount;
                        String spanString = "";
                        nextLine = ""; // Следующая строка
                        do { // Ищем очередной "\par" и следующий фрагмент
                            pos = line.indexOf("\\par");
                            // The search starts at startPos - 1 so the current marker at index 0
                            // is not found again. After a new line is read, startPos is 1, so the
                            // search starts at 0.
                            fragPos = line.indexOf("frag", startPos - 1);
                            if (toSpan){
                                if (fragPos < 0) {
                                    spanString += line.substring(startPos - 1);
                                    line = reader.getLine();
                                    startPos = 1;
                                }else {
                                    nextLine = line;
                                    line = "{" + spanString + line.substring(startPos - 1, fragPos);
                                    nextLine = nextLine.substring(fragPos);
                                    break;
                                }
                            } else if (pos >= 0 && fragPos >= 0 && pos <= fragPos) { // "\par" и frag
                                nextLine = line;
                                line = '{'+ line.substring(pos + 5, fragPos);
                                nextLine = nextLine.substring(fragPos);
                                break;
                            } else if (pos >= 0 && fragPos == -1) { // только "\par"
                                line = '{'+ line.substring(pos + 5);
                                break;
                            } else {
                                // Lines between a marker and its "\par" are dropped.
                                line = reader.getLine();
                                startPos = 1;
                            }
                        } while (true);
                        // A new Frag is added only once per marker. Fragments are kept in the
                        // order they appear.
                        if(fragCount > frag.size()){    // Добавить новый
                            frag.add(new Frag(fragNumber));
                            frag.get(fragCount - 1).text
                                    .append("\n")
                                    .append(line);
                        }
                        continue mainFor;
                    }
                    if(fragNumber == -1) // нет фрагментов, поэтому дописываем
                        biginFile.append("\n").append(line);
                    // Lines with no marker join the current fragment. Before the first marker they
                    // go to the header instead.
                    if(fragCount > 0){
                        if(fragCount > frag.size())    // Добавить новый
                            frag.add(new Frag(fragNumber));
                        frag.get(fragCount - 1).text.append("\n").append(line);
                    }
                }
            }catch (IOException ex){
                // End of file is the normal way out of parse: getLine throws an IOException with
                // NO_DATA_FOUND, which ends the while(true) loops. Any other I/O error is
                // rethrown.
                if(!LikeFormsReader.NO_DATA_FOUND.equals(ex.getMessage()))
                    throw new ApReportException(ex);
            }
        }

    }
    private static class Frag{
        private final int partNumber;
        private final StringBuilder text;

        public Frag(int partNumber) {
            this.partNumber = partNumber;
            this.text = new StringBuilder();
        }
    }

    // getLine throws at end of stream instead of returning null, so a single catch in parse leaves
    // all its nested loops.
    private static class LikeFormsReader extends BufferedReader{
        public static final String NO_DATA_FOUND = "NO_DATA_FOUND";

        public LikeFormsReader(Reader in) {
            super(in);
        }

        /**
         * Возвращает очередную строку из потока.
         * @return строка из потока
         * @throws IOException
         */
        public String getLine() throws IOException{
            String line = readLine();
            if (line == null)
                throw new IOException(NO_DATA_FOUND);
            else
                return line;
        }
    }
}
