-- ЗАГЛУШКА базы данных банка (Oracle) для H2 в режиме Oracle: объекты элементов управления (пакет control)
-- и помощников форм (util): сообщения процессов MBUNCH, длительные операции, файлы в BLOB и CLOB.
-- Функции - stub.db.Mbunch и stub.db.LongOps. Выполняется после bank.sql (схема UTIL и V$SESSION - там).

-- Сообщения процессов о записях (MBUNCH.Get); CRECORDREF - "id" или "id1,id2"
CREATE TABLE MBUNCH_MSG (
    CPROCESS   VARCHAR2(30) NOT NULL,
    CRECORDREF VARCHAR2(100) NOT NULL,
    NORDER     NUMBER(6) NOT NULL,
    CMESSAGE   VARCHAR2(4000),
    PRIMARY KEY (CPROCESS, CRECORDREF, NORDER)
);
INSERT INTO MBUNCH_MSG VALUES ('DOC_CHECK', '12', 1, 'Документ принят');
INSERT INTO MBUNCH_MSG VALUES ('DOC_CHECK', '12', 2, 'Отправлен в РКЦ');
INSERT INTO MBUNCH_MSG VALUES ('DOC_CHECK', '13', 1, 'Нет средств на счёте плательщика');
INSERT INTO MBUNCH_MSG VALUES ('DOC_CHECK', '400895312,1', 1, 'Проводка выполнена');
CREATE SCHEMA MBUNCH;
CREATE ALIAS MBUNCH.GET FOR 'stub.db.Mbunch.get';

-- Длительные операции сеансов; сигнал прервать операцию сеанса
CREATE ALIAS LONGOPS_ROWS FOR 'stub.db.LongOps.sessionLongOps';
CREATE VIEW V$SESSION_LONGOPS AS SELECT * FROM LONGOPS_ROWS();
CREATE SCHEMA DBMS_APPLICATION_INFO;
CREATE ALIAS DBMS_APPLICATION_INFO.SET_SESSION_LONGOPS FOR 'stub.db.LongOps.setSessionLongOps';
CREATE ALIAS UTIL.LO_SIGNALCANCEL FOR 'stub.db.LongOps.loSignalCancel';

-- Файлы документов в BLOB и CLOB (выгрузка в файл, control/fxtask)
CREATE TABLE DOC_FILE (
    ID     NUMBER(12) NOT NULL PRIMARY KEY,
    CNAME  VARCHAR2(256),
    BDATA  BLOB,
    CDATA  CLOB
);
INSERT INTO DOC_FILE VALUES (1, 'scan.bin', STRINGTOUTF8(REPEAT('0123456789ABCDEF', 6400)),
    REPEAT('Платёжное поручение № 1; ', 2000));
