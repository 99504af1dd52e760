-- ЗАГЛУШКА базы данных банка (Oracle) для H2 в режиме Oracle: объекты альтернативной печати (AP_*), которые читают
-- SQL-выражения и сущности пакета fxreport, немного строк и серверные пакеты AP_SERVER и QTRN как функции Java.
-- Выполняется после bank.sql: AP_REPORT_TYPE и AP_REPORT_CAT созданы там, здесь в них только добавляются строки.

-- Вид отчётов 1001 и его отчёты. Каждый отчёт проверяет свою ветвь печати (по расширению шаблона или программе просмотра)
INSERT INTO AP_REPORT_TYPE VALUES (1001, 'Печать документов пачки');
INSERT INTO AP_REPORT_CAT VALUES (1, 'Реестр документов пачки (RTF)', 1001);
INSERT INTO AP_REPORT_CAT VALUES (2, 'Реестр документов пачки (DBF)', 1001);
INSERT INTO AP_REPORT_CAT VALUES (3, 'Реестр документов пачки (UFS)', 1001);
INSERT INTO AP_REPORT_CAT VALUES (4, 'Выгрузка документов пачки (текст)', 1001);
INSERT INTO AP_REPORT_CAT VALUES (5, 'Реестр документов пачки (TML)', 1001);
INSERT INTO AP_REPORT_CAT VALUES (6, 'Реестр документов пачки (Word)', 1001);
INSERT INTO AP_REPORT_CAT VALUES (7, 'Параметры печати (форма JavaFX)', 1001);
INSERT INTO AP_REPORT_CAT VALUES (8, 'Реестры всех пачек (пакетная печать)', 1001);
INSERT INTO AP_REPORT_CAT VALUES (9, 'Платёжное поручение (Oracle Reports)', 1001);

-- Отчёт вида по умолчанию (pojo PApReportType)
CREATE TABLE AP_REPORT_CAT_DEFAULT (
    REPORT_TYPE_ID NUMBER(12) NOT NULL PRIMARY KEY,
    REPORT_ID      NUMBER(12) NOT NULL
);
INSERT INTO AP_REPORT_CAT_DEFAULT VALUES (1001, 1);

-- Каталог отчётов с видом (выбор нескольких отчётов, PXApListReportID)
CREATE VIEW XAP_REPORT_CAT AS SELECT REPORT_TYPE_ID, REPORT_ID, REPORT_NAME FROM AP_REPORT_CAT;

-- Настройка отчёта (AP_SERVER.GetReportConf): шаблон (его расширение выбирает вид файла), программа просмотра,
-- число копий, кодировка файла, правка параметров (Y/N), имя файла или запрос SQL с :P1..:Pn, который его вычисляет
-- (AP_SERVER.SelectInto); AUDIT_NOTICE - предупреждение при печати (AP_SERVER.AuditReport; 'ERROR...' - отказ)
CREATE TABLE AP_REPORT_CAT_CONF (
    REPORT_TYPE_ID NUMBER(12) NOT NULL,
    REPORT_ID      NUMBER(12) NOT NULL,
    REPORT_UFS     VARCHAR2(256),
    VIEWER_ID      NUMBER(12),
    REPORT_COPIES  NUMBER(3) DEFAULT 1 NOT NULL,
    CHARSET_NAME   VARCHAR2(30) NOT NULL,
    EDIT_PARAM     CHAR(1) DEFAULT 'N' NOT NULL,
    REPORT_FILE    VARCHAR2(2000),
    AUDIT_NOTICE   VARCHAR2(2000),
    PRIMARY KEY (REPORT_TYPE_ID, REPORT_ID)
);
INSERT INTO AP_REPORT_CAT_CONF VALUES (1001, 1, 'ap1001.rtf', NULL, 1, 'windows-1251', 'N',
    'SELECT ''reestr_'' || :P1 || ''.rtf'' FROM DUAL', NULL);
INSERT INTO AP_REPORT_CAT_CONF VALUES (1001, 2, 'ap1001.dbf', NULL, 1, 'windows-1251', 'N', NULL, NULL);
INSERT INTO AP_REPORT_CAT_CONF VALUES (1001, 3, 'ap1001.ufs', NULL, 2, 'windows-1251', 'Y', NULL, NULL);
INSERT INTO AP_REPORT_CAT_CONF VALUES (1001, 4, NULL, NULL, 1, 'UTF-8', 'N', 'vygruzka.txt', NULL);
INSERT INTO AP_REPORT_CAT_CONF VALUES (1001, 5, 'ap1001.tml', NULL, 1, 'windows-1251', 'N', NULL, NULL);
INSERT INTO AP_REPORT_CAT_CONF VALUES (1001, 6, 'ap1001.dot', NULL, 1, 'windows-1251', 'N', NULL,
    'Реестр содержит персональные данные клиентов. Продолжить печать?');
INSERT INTO AP_REPORT_CAT_CONF VALUES (1001, 7, 'ru.dorrara.bicomp.fxreport.ApFXLauncherTest.test1', -24, 1, 'UTF-8', 'N', NULL, NULL);
INSERT INTO AP_REPORT_CAT_CONF VALUES (1001, 8, 'ru.dorrara.bicomp.fxreport.loop.Looper.run', -24, 1, 'UTF-8', 'N', NULL, NULL);
INSERT INTO AP_REPORT_CAT_CONF VALUES (1001, 9, 'pdoc', -4, 1, 'windows-1251', 'N', NULL, NULL);

-- Курсоры: тексты запросов с переменными :P1..:Pn (параметры отчёта), :REPORT_SORT, :REPORT_TYPE_ID, :REPORT_ID;
-- 1-3 - списки выбора значения параметра (ApMainLov: два столбца - простой список, три - с отметкой строк по ROWID
-- или по коду UID_ROW), 101-106 - части отчётов, 201 - данные пакетной печати
CREATE TABLE AP_CURSOR_TYPE (
    CURSOR_ID   NUMBER(12) NOT NULL PRIMARY KEY,
    CURSOR_NAME VARCHAR2(2000),
    CURSOR_TEXT VARCHAR2(4000) NOT NULL
);
INSERT INTO AP_CURSOR_TYPE VALUES (1, 'Пачки документов',
    'SELECT IPACK, ''Пачка № '' || IPACK AS CNAME FROM (SELECT DISTINCT IPACK FROM AP_TEST_DOC) ORDER BY IPACK');
INSERT INTO AP_CURSOR_TYPE VALUES (2, 'Документы пачки (отметка строк)',
    'SELECT CNUM, CPAYER, _ROWID_ FROM AP_TEST_DOC WHERE IPACK = :P1 ORDER BY ID');
INSERT INTO AP_CURSOR_TYPE VALUES (3, 'Документы пачки (отметка по коду)',
    'SELECT CNUM, CPAYER, ''DOC'' || ID AS UID_ROW FROM AP_TEST_DOC WHERE IPACK = :P1 ORDER BY ID');
INSERT INTO AP_CURSOR_TYPE VALUES (101, 'Реестр: заголовок',
    'SELECT CAST(:P1 AS VARCHAR2(20)) AS PACK, CAST(:P2 AS VARCHAR2(10)) AS PRINT_DATE, CAST(:P3 AS VARCHAR2(100)) AS EXECUTOR FROM DUAL');
INSERT INTO AP_CURSOR_TYPE VALUES (102, 'Реестр: документы',
    'SELECT CNUM, TO_CHAR(DDOC, ''DD.MM.YYYY'') AS DDOC, CPAYER, CACC, TO_CHAR(MSUM, ''FM999999990.00'') AS MSUM, CPURPOSE'
    || ' FROM AP_TEST_DOC WHERE IPACK = :P1 ORDER BY CASE WHEN :REPORT_SORT = ''SUM'' THEN MSUM END DESC, ID');
INSERT INTO AP_CURSOR_TYPE VALUES (103, 'Реестр: итог',
    'SELECT COUNT(*) AS CNT, TO_CHAR(SUM(MSUM), ''FM999999990.00'') AS TOTAL FROM AP_TEST_DOC WHERE IPACK = :P1');
INSERT INTO AP_CURSOR_TYPE VALUES (104, 'Реестр: строки DBF',
    'SELECT CNUM, TO_CHAR(DDOC, ''DD.MM.YYYY'') AS DDOC, CPAYER, REPLACE(TO_CHAR(MSUM, ''FM999999990.00''), ''.'', '','') AS MSUM'
    || ' FROM AP_TEST_DOC WHERE IPACK = :P1 ORDER BY ID');
INSERT INTO AP_CURSOR_TYPE VALUES (105, 'Условия обслуживания (длинный текст)',
    'SELECT CTITLE, CTEXT FROM AP_TEST_TEXT WHERE ID = 1');
INSERT INTO AP_CURSOR_TYPE VALUES (106, 'Выгрузка: готовые строки',
    'SELECT CLINE FROM (SELECT 0 AS N, ''Пачка № '' || :P1 || CHR(13) || CHR(10) AS CLINE FROM DUAL'
    || ' UNION ALL SELECT ID, RPAD(CNUM, 8) || RPAD(CACC, 22) || LPAD(TO_CHAR(MSUM, ''FM999999990.00''), 14) || CHR(13) || CHR(10)'
    || ' FROM AP_TEST_DOC WHERE IPACK = :P1) ORDER BY N');
INSERT INTO AP_CURSOR_TYPE VALUES (201, 'Пачки для пакетной печати',
    'SELECT IPACK, ''Реестр пачки № '' || IPACK || '' на '' || :p2 AS CMESSAGE, ''reestr_'' || IPACK || ''.rtf'' AS CFILE'
    || ' FROM (SELECT DISTINCT IPACK FROM AP_TEST_DOC) ORDER BY IPACK');

-- Части отчёта (pojo PApCursorRole): номер части (0 - текст без частей), её курсор, сброс счётчика страниц (T)
-- и продолжение квитанции (E)
CREATE TABLE AP_CURSOR_ROLE (
    REPORT_TYPE_ID NUMBER(12) NOT NULL,
    REPORT_ID      NUMBER(12) NOT NULL,
    CURSOR_NUM     NUMBER(12) NOT NULL,
    CURSOR_ID      NUMBER(12) NOT NULL,
    USE_RESET      CHAR(1) DEFAULT 'N',
    USE_RESUME     CHAR(1) DEFAULT 'N',
    PRIMARY KEY (REPORT_TYPE_ID, REPORT_ID, CURSOR_NUM)
);
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 1, 1, 101, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 1, 2, 102, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 1, 3, 103, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 2, 1, 104, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 3, 1, 101, 'Y', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 3, 2, 102, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 3, 3, 105, 'N', 'Y');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 4, 0, 106, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 5, 1, 101, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 5, 2, 102, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 5, 3, 105, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 6, 1, 101, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 6, 2, 102, 'N', 'N');
INSERT INTO AP_CURSOR_ROLE VALUES (1001, 6, 3, 103, 'N', 'N');

-- Параметры отчётов (pojo PApReportCatParam): значение по умолчанию - текст или макрос &ИМЯ (AP_MACRO);
-- SAVE = 'Y' - без значения по умолчанию берётся сохранённое значение пользователя (PREF.Get_PreferenceParam)
CREATE TABLE AP_REPORT_CAT_PARAM (
    REPORT_ID      NUMBER(12) NOT NULL,
    REPORT_TYPE_ID NUMBER(12) NOT NULL,
    IPARAMNUM      NUMBER NOT NULL,
    CPARAMDESCR    VARCHAR2(250),
    CPARAMDEFAULT  VARCHAR2(250),
    CURSOR_ID      NUMBER(12),
    SAVE           CHAR(1) DEFAULT 'N' NOT NULL,
    PRIMARY KEY (REPORT_ID, REPORT_TYPE_ID, IPARAMNUM)
);
INSERT INTO AP_REPORT_CAT_PARAM SELECT REPORT_ID, REPORT_TYPE_ID, 1, 'Номер пачки', NULL, 1, 'Y'
    FROM AP_REPORT_CAT WHERE REPORT_TYPE_ID = 1001 AND REPORT_ID IN (1, 2, 3, 4, 5, 6, 8);
INSERT INTO AP_REPORT_CAT_PARAM SELECT REPORT_ID, REPORT_TYPE_ID, 2, 'Дата печати', '&OPER_DATE', NULL, 'N'
    FROM AP_REPORT_CAT WHERE REPORT_TYPE_ID = 1001 AND REPORT_ID IN (1, 2, 3, 4, 5, 6, 8);
INSERT INTO AP_REPORT_CAT_PARAM SELECT REPORT_ID, REPORT_TYPE_ID, 3, 'Исполнитель', 'Операционный отдел', NULL, 'N'
    FROM AP_REPORT_CAT WHERE REPORT_TYPE_ID = 1001 AND REPORT_ID IN (1, 3, 5, 6);
INSERT INTO AP_REPORT_CAT_PARAM VALUES (7, 1001, 1, 'Документы пачки (отметка по коду)', NULL, 3, 'N');
INSERT INTO AP_REPORT_CAT_PARAM VALUES (9, 1001, 1, 'Документы пачки (отметка строк)', NULL, 2, 'N');
INSERT INTO AP_REPORT_CAT_PARAM VALUES (9, 1001, 2, 'Исполнитель', '&USER_NAME', NULL, 'N');

-- Макросы значений параметров по умолчанию (AP_SERVER.CallMacro): запрос одного значения с :P1..:Pn
CREATE TABLE AP_MACRO (
    MACRO_NAME VARCHAR2(30) NOT NULL PRIMARY KEY,
    MACRO_TEXT VARCHAR2(4000) NOT NULL
);
INSERT INTO AP_MACRO VALUES ('OPER_DATE', 'SELECT TO_CHAR(UTIL.Current_Date, ''DD.MM.YYYY'') FROM DUAL');
INSERT INTO AP_MACRO VALUES ('USER_NAME', 'SELECT CUSRNAME FROM USR WHERE CUSRLOGNAME = SYS_CONTEXT(''B21'', ''IDUsr'')');

-- Сохранённое значение параметра пользователя XXI (пакет PREF): ключ AP.<вид>.<отчёт>.<номер параметра>
INSERT INTO PREF_VALUE VALUES ('U', 'XXI', 'AP.1001.1.1', '42');

-- Программы просмотра (pojo PApViewer): свои (0, отрицательные) и внешние с командой (%f - файл, %n - шаблон, ...)
CREATE TABLE AP_VIEWER (
    ID           NUMBER(12) NOT NULL PRIMARY KEY,
    CNAME        VARCHAR2(250),
    CHOSTCOMMAND VARCHAR2(2000)
);
INSERT INTO AP_VIEWER VALUES (0, 'Программа печати отчётов', NULL);
INSERT INTO AP_VIEWER VALUES (-2, 'Microsoft Word', NULL);
INSERT INTO AP_VIEWER VALUES (-3, 'Microsoft Excel', NULL);
INSERT INTO AP_VIEWER VALUES (-4, 'Oracle Reports', NULL);
INSERT INTO AP_VIEWER VALUES (-5, 'Oracle Forms', NULL);
INSERT INTO AP_VIEWER VALUES (-24, 'Форма JavaFX', NULL);
INSERT INTO AP_VIEWER VALUES (-25, 'Документ PDF (Microsoft Word)', NULL);
INSERT INTO AP_VIEWER VALUES (-26, 'Таблица PDF (Microsoft Excel)', NULL);
INSERT INTO AP_VIEWER VALUES (1, 'Блокнот', 'notepad.exe "%f"');

-- Настройки печати пользователя (pojo PApUserSetup) и папка выходных файлов OUT_BOX;
-- GENERATE_TYPE D/P/F/V, USE_OUT_DIR M/O/T, USE_SETUP Y/N (U - как в общей настройке), PRINTER_ID -1 - по умолчанию,
-- USE_OFFICE_TYPE M - Microsoft Office, O - OpenOffice
CREATE TABLE AP_USER_SETUP (
    USER_ID         VARCHAR2(30) NOT NULL PRIMARY KEY,
    GENERATE_TYPE   CHAR(1) NOT NULL,
    USE_OUT_DIR     CHAR(1) NOT NULL,
    USE_SETUP       CHAR(1),
    PRINTER_ID      NUMBER(3) NOT NULL,
    USE_OFFICE_TYPE CHAR(1),
    OUT_BOX         VARCHAR2(256)
);
INSERT INTO AP_USER_SETUP VALUES ('XXI', 'D', 'O', 'Y', -1, 'O', 'out/ap');

-- Настройки пользователя по виду отчётов (pojo PApUserReportType); PRINTER_ID -2 - как в общей настройке
CREATE TABLE AP_USER_REPORT_TYPE (
    USER_ID        VARCHAR2(30) NOT NULL,
    REPORT_TYPE_ID NUMBER(12) NOT NULL,
    REPORT_ID      NUMBER(12) NOT NULL,
    GENERATE_TYPE  CHAR(1) NOT NULL,
    FILE_NAME      VARCHAR2(80),
    USE_OUT_DIR    CHAR(1) NOT NULL,
    USE_SETUP      CHAR(1) NOT NULL,
    PRINTER_ID     NUMBER(3) NOT NULL,
    PRIMARY KEY (USER_ID, REPORT_TYPE_ID)
);
INSERT INTO AP_USER_REPORT_TYPE VALUES ('XXI', 1001, 1, 'F', NULL, 'U', 'U', -2);

-- Журнал печати отчётов (AP_SERVER.AuditReport)
CREATE TABLE AP_AUDIT (
    ID             NUMBER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    DAUDIT         TIMESTAMP NOT NULL,
    CUSER          VARCHAR2(30),
    NSID           NUMBER,
    REPORT_TYPE_ID NUMBER(12),
    REPORT_ID      NUMBER(12),
    CPARAMS        VARCHAR2(4000),
    CNOTICE        VARCHAR2(2000)
);

-- Пакетная печать (pojo PLooper): для родительского отчёта - отчёт, печатаемый по каждой строке курсора CURSOR_ID;
-- MESSAGE_FIELD, FILE_NAME_FIELD - номера столбцов сообщения и имени файла, AP_LOOPER_PARAM - столбцы в параметры
CREATE TABLE AP_LOOPER (
    ID                  NUMBER(12) NOT NULL PRIMARY KEY,
    REPORT_TYPE_ID      NUMBER(12) NOT NULL,
    REPORT_ID           NUMBER(12) NOT NULL,
    LOOP_REPORT_TYPE_ID NUMBER(12),
    LOOP_REPORT_ID      NUMBER(12),
    CURSOR_ID           NUMBER(12) NOT NULL,
    MESSAGE_FIELD       NUMBER(3),
    FILE_NAME_FIELD     NUMBER(3),
    NUM                 NUMBER(3)
);
CREATE TABLE AP_LOOPER_PARAM (
    LOOPER_ID NUMBER(12) NOT NULL,
    COL_NUM   NUMBER(3) NOT NULL,
    PARAM_NUM NUMBER(3) NOT NULL,
    PRIMARY KEY (LOOPER_ID, COL_NUM)
);
INSERT INTO AP_LOOPER VALUES (1, 1001, 8, 1001, 1, 201, 2, 3, 1);
INSERT INTO AP_LOOPER_PARAM VALUES (1, 1, 1);
CREATE VIEW V_AP_LOOPER AS
    SELECT L.ID, L.REPORT_TYPE_ID, L.REPORT_ID, L.LOOP_REPORT_TYPE_ID, L.LOOP_REPORT_ID, L.CURSOR_ID, L.MESSAGE_FIELD,
           L.FILE_NAME_FIELD, L.NUM, T.REPORT_TYPE_NAME AS LOOP_REPORT_TYPE_NAME, C.REPORT_NAME AS LOOP_REPORT_NAME,
           K.CURSOR_NAME
      FROM AP_LOOPER L
      LEFT JOIN AP_REPORT_TYPE T ON T.REPORT_TYPE_ID = L.LOOP_REPORT_TYPE_ID
      LEFT JOIN AP_REPORT_CAT C ON C.REPORT_TYPE_ID = L.LOOP_REPORT_TYPE_ID AND C.REPORT_ID = L.LOOP_REPORT_ID
      LEFT JOIN AP_CURSOR_TYPE K ON K.CURSOR_ID = L.CURSOR_ID;

-- Данные, которые печатают отчёты вида 1001: документы пачек и длинный текст (CLOB длиннее 16000 знаков)
CREATE TABLE AP_TEST_DOC (
    ID       NUMBER(12) NOT NULL PRIMARY KEY,
    IPACK    NUMBER(6) NOT NULL,
    CNUM     VARCHAR2(10) NOT NULL,
    DDOC     DATE NOT NULL,
    CPAYER   VARCHAR2(160),
    CACC     VARCHAR2(20),
    MSUM     NUMBER(15, 2) NOT NULL,
    CPURPOSE VARCHAR2(210)
);
INSERT INTO AP_TEST_DOC VALUES (1, 42, '101', DATE '2026-12-17', 'ООО «Ромашка»', '40702810900000000001', 15000.00,
    'Оплата по договору поставки № 12 от 01.12.2026, НДС не облагается');
INSERT INTO AP_TEST_DOC VALUES (2, 42, '102', DATE '2026-12-17', 'Иванов Иван Иванович', '40817810500000000002', 2500.50,
    'Перевод собственных средств');
INSERT INTO AP_TEST_DOC VALUES (3, 42, '103', DATE '2026-12-17', 'АО «Вектор»', '40702810200000000003', 120345.67, NULL);
INSERT INTO AP_TEST_DOC VALUES (4, 43, '104', DATE '2026-12-16', 'ИП Петров П. П.', '40802810700000000004', 800.00,
    'Возврат излишне перечисленных средств');
CREATE TABLE AP_TEST_TEXT (
    ID     NUMBER(12) NOT NULL PRIMARY KEY,
    CTITLE VARCHAR2(100),
    CTEXT  CLOB
);
INSERT INTO AP_TEST_TEXT VALUES (1, 'Условия обслуживания',
    REPEAT('Банк зачисляет и списывает средства по счёту не позднее дня, следующего за днём поступления документа. ', 170));

-- Состояние пакета AP_SERVER в сеансе (NSID = SESSION_ID()): строки частей отчёта, подготовленные InstallReport,
-- по порядку NSEQ (CCLOB = 'Y' - значение из столбца CLOB), прочитанная позиция NPOS (GetNextPart) и строка
-- одностроковой части NCLOB_SEQ, из которой GetClobVal читает длинные значения
CREATE TABLE AP_SERVER_ROW (
    NSID       NUMBER NOT NULL,
    NSEQ       NUMBER NOT NULL,
    CURSOR_NUM NUMBER(12) NOT NULL,
    NPART      NUMBER NOT NULL,
    NCOLS      NUMBER(4) NOT NULL,
    PRIMARY KEY (NSID, NSEQ)
);
CREATE TABLE AP_SERVER_VALUE (
    NSID  NUMBER NOT NULL,
    NSEQ  NUMBER NOT NULL,
    NCOL  NUMBER(4) NOT NULL,
    CVAL  CLOB,
    CCLOB CHAR(1) DEFAULT 'N' NOT NULL,
    PRIMARY KEY (NSID, NSEQ, NCOL)
);
CREATE TABLE AP_SERVER_STATE (
    NSID      NUMBER NOT NULL PRIMARY KEY,
    NPOS      NUMBER DEFAULT 0 NOT NULL,
    NCLOB_SEQ NUMBER
);

-- Серверный пакет альтернативной печати AP_SERVER
CREATE SCHEMA AP_SERVER;
CREATE ALIAS AP_SERVER.CALCREPORTTYPE FOR 'stub.db.ApServer.calcReportType';
CREATE ALIAS AP_SERVER.CALLMACRO FOR 'stub.db.ApServer.callMacro';
CREATE ALIAS AP_SERVER.SELECTINTO FOR 'stub.db.ApServer.selectInto';
CREATE ALIAS AP_SERVER.AUDITREPORT FOR 'stub.db.ApServer.auditReport';
CREATE ALIAS AP_SERVER.INSTALLREPORT FOR 'stub.db.ApServer.installReport';
CREATE ALIAS AP_SERVER.GETNEXTPART FOR 'stub.db.ApServer.getNextPart';
CREATE ALIAS AP_SERVER.GETCLOBVAL FOR 'stub.db.ApServer.getClobVal';
CREATE ALIAS AP_SERVER.FREERESOURCE FOR 'stub.db.ApServer.freeResource';
CREATE ALIAS AP_SERVER.DESCRIBE_CURSOR FOR 'stub.db.ApServer.describeCursor';
CREATE ALIAS AP_SERVER.LOOP_DATA FOR 'stub.db.ApServer.loopData';

-- Сохранённое значение параметра отчёта (пакет PREF)
CREATE ALIAS PREF.GET_PREFERENCEPARAM FOR 'stub.db.Pref.getPreferenceParam';

-- Сервер лицензий ССК (пакет QTRN): лицензий нет, проверка всегда отказывает
CREATE SCHEMA QTRN;
CREATE ALIAS QTRN.Q_BANKNAME FOR 'stub.db.Qtrn.bankName';
CREATE ALIAS QTRN.Q_LICINFO FOR 'stub.db.Qtrn.licInfo';
