package ru.dorrara.bicomp.forms_ac;

import java.time.LocalDateTime;

/**
 * Правило проверки: идентификатор, тип (0 - SQL, 1 - PL/SQL, иначе - текст сообщения),
 * описание и код с датой его изменения
 */
public class PDefint {

    private String DEFINT;
    private String TYPE;
    private String DESCRIPTION;
    private String code;
    private LocalDateTime modified;

    public String getDEFINT() {
        return DEFINT;
    }

    public void setDEFINT(String val) {
        DEFINT = val;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String val) {
        TYPE = val;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String val) {
        DESCRIPTION = val;
    }

    public String getDefint() {
        return DEFINT;
    }

    public String getType() {
        return TYPE;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setModified(LocalDateTime modified) {
        this.modified = modified;
    }

    /**
     * Ключ кэша кода: правило и дата изменения его кода
     */
    public String getCacheId() {
        return DEFINT + "@" + modified;
    }
}
