package ru.dorrara.bicomp.oradev.profiler;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Статистика выполнения отдельной программной единицы PL/SQL
 */
@Entity(name = "ru.dorrara.bicomp.oradev.profiler.PPlsqlProfilerUnits")
@Table(name = "PLSQL_PROFILER_UNITS")
public class PPlsqlProfilerUnit implements Serializable {

    /**
     * Версия для сериализации
     */
    private static final long serialVersionUID = 2112018175300L;

    /**
     * Mapping annotations sit on the getters, so JPA uses property access for this entity.
     * Renaming a getter or setter changes the mapped property. RUNID and UNIT_NUMBER together
     * form the key: each run numbers its units from 1.
     */
    private Long RUNID;

    private Long UNIT_NUMBER;

    /**
     * UNIT_TYPE, UNIT_OWNER and UNIT_NAME are each mapped with a column length of 32.
     */
    private String UNIT_TYPE;

    private String UNIT_OWNER;

    private String UNIT_NAME;

    /**
     * The unit tooltip formats this value as dd.MM.yyyy HH:mm:ss.
     */
    private LocalDateTime UNIT_TIMESTAMP;

    /**
     * Shown with scale 9 and compared against the run's RUN_TOTAL_TIME for a percentage. For
     * example, 1500000000 is shown as 1.500000000.
     */
    private Long TOTAL_TIME;

    private Long SPARE1;

    private Long SPARE2;

    /**
     * JPA and the data set loaders need a public no-argument constructor.
     */
    public PPlsqlProfilerUnit() {
    }

    /**
     * Получить RUNID
     */
    @Id
    @Column(name = "RUNID", nullable = false)
    public Long getRUNID() {
        return RUNID;
    }

    /**
     * Установить RUNID
     */
    public void setRUNID(Long val) {
        RUNID = val;
    }

    /**
     * Получить UNIT_NUMBER
     */
    @Id
    @Column(name = "UNIT_NUMBER", nullable = false)
    public Long getUNIT_NUMBER() {
        return UNIT_NUMBER;
    }

    /**
     * Установить UNIT_NUMBER
     */
    public void setUNIT_NUMBER(Long val) {
        UNIT_NUMBER = val;
    }

    /**
     * Получить UNIT_TYPE
     */
    @Column(name = "UNIT_TYPE", length = 32)
    public String getUNIT_TYPE() {
        return UNIT_TYPE;
    }

    /**
     * Установить UNIT_TYPE
     */
    public void setUNIT_TYPE(String val) {
        UNIT_TYPE = val;
    }

    /**
     * Получить UNIT_OWNER
     */
    @Column(name = "UNIT_OWNER", length = 32)
    public String getUNIT_OWNER() {
        return UNIT_OWNER;
    }

    /**
     * Установить UNIT_OWNER
     */
    public void setUNIT_OWNER(String val) {
        UNIT_OWNER = val;
    }

    /**
     * Получить UNIT_NAME
     */
    @Column(name = "UNIT_NAME", length = 32)
    public String getUNIT_NAME() {
        return UNIT_NAME;
    }

    /**
     * Установить UNIT_NAME
     */
    public void setUNIT_NAME(String val) {
        UNIT_NAME = val;
    }

    /**
     * Получить UNIT_TIMESTAMP
     */
    @Column(name = "UNIT_TIMESTAMP")
    public LocalDateTime getUNIT_TIMESTAMP() {
        return UNIT_TIMESTAMP;
    }

    /**
     * Установить UNIT_TIMESTAMP
     */
    public void setUNIT_TIMESTAMP(LocalDateTime val) {
        UNIT_TIMESTAMP = val;
    }

    /**
     * Получить TOTAL_TIME
     */
    @Column(name = "TOTAL_TIME")
    public Long getTOTAL_TIME() {
        return TOTAL_TIME;
    }

    /**
     * Установить TOTAL_TIME
     */
    public void setTOTAL_TIME(Long val) {
        TOTAL_TIME = val;
    }

    /**
     * Получить SPARE1
     */
    @Column(name = "SPARE1")
    public Long getSPARE1() {
        return SPARE1;
    }

    /**
     * Установить SPARE1
     */
    public void setSPARE1(Long val) {
        SPARE1 = val;
    }

    /**
     * Получить SPARE2
     */
    @Column(name = "SPARE2")
    public Long getSPARE2() {
        return SPARE2;
    }

    /**
     * Установить SPARE2
     */
    public void setSPARE2(Long val) {
        SPARE2 = val;
    }
}
