package ru.dorrara.bicomp.lov;

import java.util.function.BiConsumer;

import ru.dorrara.bicomp.pojo.PApReportCat;
import ru.dorrara.bicomp.stringconverter.BiCompStringConverter;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.lov.ILov;
import ru.dorrara.fx.form.lov.JInvEntityLov;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * LOV для выбора отчета
 */
public class PApReportLov extends JInvEntityLov<PApReportCat, Long> {



    /**
     * Конструктор
     */
    public PApReportLov() {
        super(PApReportCat.class, "REPORT_ID");
        setChoiceOrderBy("REPORT_ID");
    }


    @Override
    public void showChoiceList(ViewContext vc, String filterString, BiConsumer<Boolean, ILov<Long>> clb) {
        initShowChoiceListTitle(); //Устанавливаем заголовок в зависимости от типа отчета, если установлено значение
        super.showChoiceList(vc, filterString, clb);
    }

    /**
     * Устанавливаем заголовок в зависимости от типа отчета, если установлено значение
     */
    private void initShowChoiceListTitle(){
        String detail;
        // Parameter 0 holds the report type. Without it, the title shows "???" as the detail.
        if (getParameters().getParameter(0)==null){
            detail = "???";
        } else{
            // The parameter may arrive as another type, so it is converted to Long first.
            Long id = TypeConverter.convert(getParameters().getParameter(0), Long.class);
            if (isConverterAcessible()){
                // For id 5 the detail becomes "5. " followed by the converter's text for 5.
                detail = String.format("%d. %s", id, conv.toString(id));
            }else{
                detail = id.toString();
            }
        }
        // LOV_TITLE is a format pattern with one %s slot for the detail.
        String s = String.format(getResourceBundle().getString("LOV_TITLE"), detail);
        setTitle(s);
    }

    private BiCompStringConverter<Long> conv;

    /**
     * Проверяем, что StringConverter доступен, если доступен, то устанавливаем
     * @return доступен или нет
     */
    private boolean isConverterAcessible(){
        if (conv!=null){
            return true;
        }
        // While getControl() is null, conv stays null, so the next call tries again.
        if (getControl()!=null){ //Если можно получить контроллер, то IPApReportType не будет null
            conv = BiCompStringConverter.forApReportType(getControl().getController());
            return true;
        }
        return false;
    }

}
