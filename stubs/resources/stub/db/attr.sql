-- ЗАГЛУШКА базы данных банка (Oracle) для H2 в режиме Oracle: реквизиты (атрибуты) проводок, которые читают и пишут
-- пакет control.fxattributes и таблица table.JInvTableTrnAttr: проводки TRN, список реквизитов TRN_ATTR_LST, значения
-- TRN_XATTR и представление V_TRN_XATTR (запись в него - триггером INSTEAD OF), пакеты DBMS_LOB и IDOC_UTIL как функции
-- Java (stub.db.DbmsLob, stub.db.IdocUtil). Выполняется после bank.sql и ap.sql.

-- Проводки: номер и номер версии (главная таблица для реквизитов)
CREATE TABLE TRN (
    ITRNNUM  NUMBER(12) NOT NULL,
    ITRNANUM NUMBER(12) NOT NULL,
    CTRNPURP VARCHAR2(210),
    CTRNIDOPEN VARCHAR2(30),
    PRIMARY KEY (ITRNNUM, ITRNANUM)
);
INSERT INTO TRN VALUES (1001, 1, 'Оплата по договору поставки', 'IVANOV');
INSERT INTO TRN VALUES (1002, 1, 'Возврат займа', 'PETROV');
INSERT INTO TRN VALUES (1003, 1, 'Комиссия банка', 'XXI');

-- Реквизиты проводок: тип (S - строка, N - число, D - дата в формате CFORMAT), регулярное выражение значения,
-- CLIST - запрос списка значений (переменные :TABLE.iTrnNum и :TABLE.iTrnANum - номера проводки), CMULTI_VALUE = 'Y' -
-- из списка можно выбрать несколько значений
CREATE TABLE TRN_ATTR_LST (
    ID_ATTR      NUMBER(6) NOT NULL PRIMARY KEY,
    CNAME        VARCHAR2(128) NOT NULL,
    CTYPE        CHAR(1) NOT NULL,
    CFORMAT      VARCHAR2(38),
    CREGULAR     VARCHAR2(2000),
    CMULTI_VALUE CHAR(1),
    CLIST        CLOB
);
INSERT INTO TRN_ATTR_LST VALUES (3, 'Дата договора', 'D', 'DD.MM.YYYY', NULL, NULL, NULL);
INSERT INTO TRN_ATTR_LST VALUES (4, 'Сумма комиссии', 'N', NULL, NULL, NULL, NULL);
INSERT INTO TRN_ATTR_LST VALUES (5, 'Номер договора', 'S', NULL, '^\d{1,10}$', NULL, NULL);
INSERT INTO TRN_ATTR_LST VALUES (7, 'Вид договора', 'S', NULL, NULL, NULL,
    'SELECT ''Стандартное'' AS "Вид" FROM DUAL UNION ALL SELECT ''Продленное'' FROM DUAL');
INSERT INTO TRN_ATTR_LST VALUES (8, 'Валюты договора', 'S', NULL, NULL, 'Y',
    'SELECT CCURISO AS "Код", CCURRNAME AS "Валюта" FROM CUR ORDER BY CCURISO');
INSERT INTO TRN_ATTR_LST VALUES (9, 'Назначение платежа', 'S', NULL, NULL, NULL,
    'SELECT CTRNPURP AS "Назначение" FROM TRN WHERE ITRNNUM = :TABLE.iTrnNum AND ITRNANUM = :TABLE.iTrnANum');

CREATE VIEW V_TRN_ATTR_LST AS SELECT ID_ATTR, CNAME FROM TRN_ATTR_LST;

-- Значения реквизитов проводок
CREATE TABLE TRN_XATTR (
    INUM    NUMBER(12) NOT NULL,
    IANUM   NUMBER(12) NOT NULL,
    ID_ATTR NUMBER(6) NOT NULL,
    CVALUE  VARCHAR2(2000),
    PRIMARY KEY (INUM, IANUM, ID_ATTR)
);
INSERT INTO TRN_XATTR VALUES (1001, 1, 7, 'Стандартное');
INSERT INTO TRN_XATTR VALUES (1002, 1, 5, '777');

CREATE VIEW V_TRN_XATTR AS
    SELECT X.INUM, X.IANUM, X.ID_ATTR, L.CNAME, X.CVALUE FROM TRN_XATTR X JOIN TRN_ATTR_LST L ON L.ID_ATTR = X.ID_ATTR;
CREATE TRIGGER V_TRN_XATTR_DML INSTEAD OF INSERT, UPDATE, DELETE ON V_TRN_XATTR FOR EACH ROW CALL 'stub.db.IdocUtil$XAttrView';

CREATE SCHEMA DBMS_LOB;
CREATE ALIAS DBMS_LOB.GETLENGTH FOR 'stub.db.DbmsLob.getLength';
CREATE ALIAS DBMS_LOB.SUBSTR FOR 'stub.db.DbmsLob.subStr';
CREATE SCHEMA IDOC_UTIL;
CREATE ALIAS IDOC_UTIL.CHECK_TRN_ATTR FOR 'stub.db.IdocUtil.checkTrnAttr';
