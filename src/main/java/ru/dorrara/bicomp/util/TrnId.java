package ru.dorrara.bicomp.util;

import java.util.Objects;

import javax.persistence.Column;

import ru.dorrara.bicomp.pojo.ts.ITrnId;
import ru.dorrara.dataset.mark.IID2Markable;

/**
 * Класс для хранения идентификаторов транзакции
 *
 * @see ITrnId
 */
public class TrnId implements ITrnId {

    private Long Num;
    private Long ANum;

    /**
     * Пустой конструктор
     */
    public TrnId() {
    }

    /**
     * Конструктор с записью идентификаторов
     *
     * @param Num идентификатор №1
     * @param ANum идентификатор №2
     */
    public TrnId(Number Num, Number ANum) {
        this.Num = Num.longValue();
        this.ANum = ANum.longValue();
    }

    /**
     * {@inheritDoc}
     */
    @Column(name = "Num")
    @Override
    public Long getNum() {
        return Num;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNum(Long Num) {
        this.Num = Num;
    }

    /**
     * {@inheritDoc}
     */
    @Column(name = "ANum")
    @Override
    public Long getANum() {
        return ANum;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setANum(Long ANum) {
        this.ANum = ANum;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return String.format("TrnId={%d,%d}", getNum(), getANum());
    }

    /**
     * Проверка {@link IID2Markable} на основном классе транзакции {@link ITrnId}
     *
     * @param mrk маркер строки данных
     * @return <code>true</code> - маркер указывает на идентификаторы транзакции, иначе <code>false</code>
     */
    public boolean equals(IID2Markable mrk) {
        return (mrk != null && Objects.equals(mrk.getMarkID1(), getNum()) && Objects.equals(mrk.getMarkID2(), getANum()));
    }

    /**
     * Статическая проверка эквивалентности двух ID транзакции {@link IID2Markable} и {@link ITrnId}
     *
     * @param mrk маркер строки данных
     * @param id идентификаторы основного класса транзации
     *
     * @return <code>true</code> - если два ID указывают на одну транзакцию, иначе <code>false</code>
     *
     * @see #equals(IID2Markable)
     */
    public static boolean equals(IID2Markable mrk, TrnId id) {
        // False for a null id; a null marker also gives false.
        return (id != null && id.equals(mrk));
    }
}
