-- ЗАГЛУШКА базы данных банка (Oracle) для H2 в режиме Oracle: только то, что читает код, и немного строк.

-- БИК ТОФК (key/TofkBicList)
CREATE TABLE TOFK_BIC (CBIC VARCHAR2(9) PRIMARY KEY);
INSERT INTO TOFK_BIC VALUES ('004525988');
INSERT INTO TOFK_BIC VALUES ('014030106');

-- Филиалы (pojo/PFil)
CREATE TABLE FIL (
    IFILNUM  NUMBER NOT NULL PRIMARY KEY,
    CFILNAME VARCHAR2(100)
);
INSERT INTO FIL VALUES (1, 'Головной офис');
INSERT INTO FIL VALUES (2, 'Филиал в г. Санкт-Петербурге');
INSERT INTO FIL VALUES (3, 'Филиал в г. Екатеринбурге');

-- Отделения (pojo/PSmrMf); ISMRFIL - филиал из FIL
CREATE TABLE SMR_MF (
    IDSMR    VARCHAR2(3) NOT NULL PRIMARY KEY,
    ISMRFIL  NUMBER(4) NOT NULL,
    CSMRNAME VARCHAR2(100)
);
INSERT INTO SMR_MF VALUES ('001', 1, 'Головной офис');
INSERT INTO SMR_MF VALUES ('002', 2, 'Санкт-Петербургский филиал');
INSERT INTO SMR_MF VALUES ('003', 3, 'Екатеринбургский филиал');

-- Отделы отделений (pojo/POtdMf); IDSMR - отделение из SMR_MF
CREATE TABLE OTD_MF (
    IDSMR    VARCHAR2(3) NOT NULL,
    IOTDNUM  NUMBER(4) NOT NULL,
    COTDNAME VARCHAR2(500),
    PRIMARY KEY (IDSMR, IOTDNUM)
);
INSERT INTO OTD_MF VALUES ('001', 1, 'Операционное управление');
INSERT INTO OTD_MF VALUES ('001', 2, 'Дополнительный офис «Центральный»');
INSERT INTO OTD_MF VALUES ('002', 1, 'Операционный отдел');
INSERT INTO OTD_MF VALUES ('003', 1, 'Операционный отдел');

-- Валюты (pojo/PCurSimple)
CREATE TABLE CUR (
    CCURISO   VARCHAR2(3) NOT NULL PRIMARY KEY,
    CCURRNAME VARCHAR2(40)
);
INSERT INTO CUR VALUES ('RUR', 'Российский рубль');
INSERT INTO CUR VALUES ('USD', 'Доллар США');
INSERT INTO CUR VALUES ('EUR', 'Евро');

-- Очерёдность платежа (pojo/PPri)
CREATE TABLE PRI (
    IPRIPRIORITY NUMBER(1) NOT NULL PRIMARY KEY,
    CPRIDENOM    VARCHAR2(256)
);
INSERT INTO PRI VALUES (1, 'Возмещение вреда, причинённого жизни и здоровью, взыскание алиментов');
INSERT INTO PRI VALUES (3, 'Заработная плата, платежи в бюджет и внебюджетные фонды');
INSERT INTO PRI VALUES (5, 'Прочие платежи в порядке календарной очерёдности');

-- Кассовые символы (pojo/PSkp)
CREATE TABLE SKP (
    ISKPNUM       NUMBER(3) NOT NULL PRIMARY KEY,
    CSKPTYPE      VARCHAR2(1) NOT NULL,
    CSKPNAME      VARCHAR2(1024),
    CSKPSTAT      VARCHAR2(1) NOT NULL,
    CSKPCUR       VARCHAR2(1),
    CSKPCONDITION VARCHAR2(1024)
);
INSERT INTO SKP VALUES (2, 'П', 'Поступления от реализации товаров, выполнения работ, оказания услуг', 'A', NULL, NULL);
INSERT INTO SKP VALUES (32, 'П', 'Поступления на счета по вкладам физических лиц', 'A', NULL, NULL);
INSERT INTO SKP VALUES (40, 'Р', 'Выдачи на выплату заработной платы и выплаты социального характера', 'A', NULL, NULL);
INSERT INTO SKP VALUES (42, 'Р', 'Выдачи со счетов по вкладам физических лиц', 'A', NULL, NULL);

-- Подразделения (pojo/PSub)
CREATE TABLE SUB (
    CSUBID   VARCHAR2(4) NOT NULL PRIMARY KEY,
    CSUBNAME VARCHAR2(100) NOT NULL
);
INSERT INTO SUB VALUES ('0001', 'Операционное управление');
INSERT INTO SUB VALUES ('0002', 'Казначейство');
INSERT INTO SUB VALUES ('0003', 'Управление розничного бизнеса');

-- Документы (pojo/PPudDoc, запрос SELECT CPUDDOC FROM PUD)
CREATE TABLE PUD (
    CPUDDOC VARCHAR2(30) NOT NULL PRIMARY KEY
);
INSERT INTO PUD VALUES ('Банковский ордер');
INSERT INTO PUD VALUES ('Мемориальный ордер');
INSERT INTO PUD VALUES ('Платёжное поручение');

-- Балансовые счета второго порядка по планам счетов (pojo/PBa2_1, запрос читает план IBA2PLANNUM = 1)
CREATE TABLE BA2 (
    IBA2PLANNUM  NUMBER NOT NULL,
    CBA2CHAPTER  VARCHAR2(1),
    IBA2NUM0     NUMBER(3),
    IBA2NUM1     NUMBER(3),
    IBA2NUM      NUMBER(5) NOT NULL,
    CBA2NAME     VARCHAR2(512),
    CBA2AP       VARCHAR2(2),
    CBA2CUSBAN   VARCHAR2(1),
    CBA2PROFIT   VARCHAR2(1),
    CBA2BUD_PR   VARCHAR2(1),
    CBA2CLOSE    VARCHAR2(1),
    CBA2DELTA    VARCHAR2(3),
    CBA2WRAP     VARCHAR2(1),
    CBA2WRAPOB   VARCHAR2(1),
    CBA2WORKPLAN VARCHAR2(1),
    CBA2BNKPAY   VARCHAR2(1),
    PRIMARY KEY (IBA2PLANNUM, IBA2NUM)
);
INSERT INTO BA2 VALUES (1, 'А', 2, 202, 20202, 'Касса кредитных организаций', 'А', 'N', 'N', 'N', 'N', NULL, 'N', 'N', 'Y', 'N');
INSERT INTO BA2 VALUES (1, 'А', 3, 301, 30102, 'Корреспондентские счета кредитных организаций в Банке России', 'А', 'N', 'N', 'N', 'N', NULL, 'N', 'N', 'Y', 'Y');
INSERT INTO BA2 VALUES (1, 'А', 4, 407, 40702, 'Коммерческие организации', 'П', 'Y', 'N', 'N', 'N', NULL, 'N', 'N', 'Y', 'N');
INSERT INTO BA2 VALUES (1, 'А', 4, 408, 40817, 'Физические лица', 'П', 'Y', 'N', 'N', 'N', NULL, 'N', 'N', 'Y', 'N');
INSERT INTO BA2 VALUES (2, 'А', 4, 407, 40702, 'Коммерческие организации', 'П', 'Y', 'N', 'N', 'N', NULL, 'N', 'N', 'N', 'N');

-- Обособленные подразделения (pojo/PObc)
CREATE TABLE OBC (
    IOBCNUM   NUMBER(3) NOT NULL PRIMARY KEY,
    COBCNAME  VARCHAR2(128),
    COBCOWNER VARCHAR2(30)
);
INSERT INTO OBC VALUES (1, 'Головной офис', 'BANK');
INSERT INTO OBC VALUES (2, 'Санкт-Петербургский филиал', 'BANK');
INSERT INTO OBC VALUES (3, 'Екатеринбургский филиал', 'BANK');

-- Обязательства (pojo/PObg); IOBGCAT - подразделение из OBC
CREATE TABLE OBG (
    IOBGCAT  NUMBER(3) NOT NULL,
    IOBGNUM  NUMBER(5) NOT NULL,
    COBGNAME VARCHAR2(128),
    COBGSYS  VARCHAR2(30),
    COBGBIND VARCHAR2(3) NOT NULL,
    PRIMARY KEY (IOBGCAT, IOBGNUM)
);
INSERT INTO OBG VALUES (1, 1, 'Обязательства по расчётам с бюджетом', 'BANK', 'N');
INSERT INTO OBG VALUES (1, 2, 'Обязательства по выплате заработной платы', 'BANK', 'N');
INSERT INTO OBG VALUES (2, 1, 'Обязательства по расчётам с бюджетом', 'BANK', 'N');
INSERT INTO OBG VALUES (3, 1, 'Обязательства по расчётам с бюджетом', 'BANK', 'N');

-- Виды операций (pojo/PTop)
CREATE TABLE TOP (
    ITOPNUM  NUMBER(3) NOT NULL PRIMARY KEY,
    CTOPNAME VARCHAR2(256)
);
INSERT INTO TOP VALUES (1, 'Платёжное поручение');
INSERT INTO TOP VALUES (2, 'Кассовые операции');
INSERT INTO TOP VALUES (9, 'Мемориальный ордер');

-- Подвиды операций (pojo/PSop); ISOPTOP - вид операции из TOP
CREATE TABLE SOP (
    ISOPTOP  NUMBER(3) NOT NULL,
    ISOPID   NUMBER(3) NOT NULL,
    CSOPNAME VARCHAR2(256) NOT NULL,
    PRIMARY KEY (ISOPTOP, ISOPID)
);
INSERT INTO SOP VALUES (1, 1, 'Платёж клиента');
INSERT INTO SOP VALUES (1, 2, 'Платёж в бюджет');
INSERT INTO SOP VALUES (2, 1, 'Взнос наличных');
INSERT INTO SOP VALUES (9, 1, 'Внутрибанковская проводка');

-- Сокращения (pojo/PAbb)
CREATE TABLE ABB (
    CABBABB VARCHAR2(30) NOT NULL PRIMARY KEY,
    CABBCOM VARCHAR2(250)
);
INSERT INTO ABB VALUES ('АО', 'Акционерное общество');
INSERT INTO ABB VALUES ('ИП', 'Индивидуальный предприниматель');
INSERT INTO ABB VALUES ('ООО', 'Общество с ограниченной ответственностью');

-- Группы пользователей (pojo/POdbGroupUsr)
CREATE TABLE ODB_GROUP_USR (
    GRP_ID             NUMBER(4) NOT NULL PRIMARY KEY,
    GRP_NAME           VARCHAR2(64),
    NOTATION_EXTEND_ID NUMBER(12)
);
INSERT INTO ODB_GROUP_USR VALUES (1, 'Администраторы', NULL);
INSERT INTO ODB_GROUP_USR VALUES (2, 'Операционисты', NULL);
INSERT INTO ODB_GROUP_USR VALUES (3, 'Контролёры', NULL);

-- Типы протоколов (pojo/PApReportType)
CREATE TABLE AP_REPORT_TYPE (
    REPORT_TYPE_ID   NUMBER(12) NOT NULL PRIMARY KEY,
    REPORT_TYPE_NAME VARCHAR2(4000)
);
INSERT INTO AP_REPORT_TYPE VALUES (1, 'Протоколы операционного дня');
INSERT INTO AP_REPORT_TYPE VALUES (2, 'Выписки по счетам');

-- Каталог протоколов по типам (pojo/PApReportCat); REPORT_TYPE_ID - тип из AP_REPORT_TYPE
CREATE TABLE AP_REPORT_CAT (
    REPORT_ID      NUMBER(12) NOT NULL,
    REPORT_NAME    VARCHAR2(4000),
    REPORT_TYPE_ID NUMBER(12) NOT NULL,
    PRIMARY KEY (REPORT_ID, REPORT_TYPE_ID)
);
INSERT INTO AP_REPORT_CAT VALUES (1, 'Протокол проведённых документов', 1);
INSERT INTO AP_REPORT_CAT VALUES (2, 'Протокол удалённых документов', 1);
INSERT INTO AP_REPORT_CAT VALUES (1, 'Выписка по лицевому счёту', 2);

-- Коды бюджетной классификации (pojo/PDnvBudCode)
CREATE TABLE DNV_BUDCODE (
    CCODE        VARCHAR2(20) NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(2000)
);
INSERT INTO DNV_BUDCODE VALUES ('18210102010011000110', 'Налог на доходы физических лиц с доходов, источником которых является налоговый агент');
INSERT INTO DNV_BUDCODE VALUES ('18210301000011000110', 'Налог на добавленную стоимость на товары (работы, услуги), реализуемые на территории Российской Федерации');
INSERT INTO DNV_BUDCODE VALUES ('18210101011011000110', 'Налог на прибыль организаций, зачисляемый в федеральный бюджет');

-- Статусы составителя расчётного документа (pojo/PDnvCreatStatus)
CREATE TABLE DNV_CREATSTATUS (
    CCODE        VARCHAR2(2) NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(250)
);
INSERT INTO DNV_CREATSTATUS VALUES ('01', 'Налогоплательщик (плательщик сборов) - юридическое лицо');
INSERT INTO DNV_CREATSTATUS VALUES ('02', 'Налоговый агент');
INSERT INTO DNV_CREATSTATUS VALUES ('13', 'Налогоплательщик (плательщик сборов) - физическое лицо');

-- Коды видов валютных операций (pojo/PDnvCurVo)
CREATE TABLE DNV_CURVO (
    CCODE        VARCHAR2(5) NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(2000)
);
INSERT INTO DNV_CURVO VALUES ('10100', 'Авансовые расчёты нерезидента в пользу резидента по экспорту товаров');
INSERT INTO DNV_CURVO VALUES ('11100', 'Авансовые расчёты резидента в пользу нерезидента по импорту товаров');
INSERT INTO DNV_CURVO VALUES ('99090', 'Прочие расчёты');

-- Налоговые периоды (pojo/PDnvNalPeriod)
CREATE TABLE DNV_NALPERIOD (
    CCODE        VARCHAR2(5) NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(250)
);
INSERT INTO DNV_NALPERIOD VALUES ('ГД', 'Годовой платёж');
INSERT INTO DNV_NALPERIOD VALUES ('КВ', 'Квартальный платёж');
INSERT INTO DNV_NALPERIOD VALUES ('МС', 'Месячный платёж');

-- Основания платежа (pojo/PDnvNalPurp)
CREATE TABLE DNV_NALPURP (
    CCODE        VARCHAR2(2) NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(250)
);
INSERT INTO DNV_NALPURP VALUES ('ЗД', 'Добровольное погашение задолженности по истёкшим налоговым периодам');
INSERT INTO DNV_NALPURP VALUES ('ТП', 'Платежи текущего года');
INSERT INTO DNV_NALPURP VALUES ('ТР', 'Погашение задолженности по требованию налогового органа');

-- Типы налогового платежа (pojo/PDnvNalType)
CREATE TABLE DNV_NALTYPE (
    CCODE        VARCHAR2(2) NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(250)
);
INSERT INTO DNV_NALTYPE VALUES ('ПЕ', 'Уплата пени');
INSERT INTO DNV_NALTYPE VALUES ('ПЦ', 'Уплата процентов');

-- Маршруты платежа (pojo/PDnvPayRoute)
CREATE TABLE DNV_PAYROUTE (
    ICODE        NUMBER NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(250)
);
INSERT INTO DNV_PAYROUTE VALUES (1, 'Через подразделение расчётной сети Банка России');
INSERT INTO DNV_PAYROUTE VALUES (2, 'Через корреспондентский счёт в кредитной организации');
INSERT INTO DNV_PAYROUTE VALUES (3, 'Внутри банка');

-- Представленные документы (pojo/PDnvPresentDoc)
CREATE TABLE DNV_PRESENTDOC (
    ICODE        NUMBER NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(500)
);
INSERT INTO DNV_PRESENTDOC VALUES (1, 'Договор (контракт)');
INSERT INTO DNV_PRESENTDOC VALUES (2, 'Справка о подтверждающих документах');
INSERT INTO DNV_PRESENTDOC VALUES (3, 'Документы, подтверждающие ввоз товаров');

-- Виды услуг (pojo/PDnvTypeServ)
CREATE TABLE DNV_TYPESERV (
    CCODE        VARCHAR2(8) NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(250)
);
INSERT INTO DNV_TYPESERV VALUES ('01', 'Расчётно-кассовое обслуживание');
INSERT INTO DNV_TYPESERV VALUES ('02', 'Дистанционное банковское обслуживание');
INSERT INTO DNV_TYPESERV VALUES ('03', 'Валютный контроль');

-- Виды сделок (pojo/PDnvTypeTrade)
CREATE TABLE DNV_TYPETRADE (
    CCODE        VARCHAR2(3) NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(250)
);
INSERT INTO DNV_TYPETRADE VALUES ('01', 'Экспорт товаров');
INSERT INTO DNV_TYPETRADE VALUES ('02', 'Импорт товаров');
INSERT INTO DNV_TYPETRADE VALUES ('03', 'Выполнение работ, оказание услуг');

-- Виды операций расчётных документов (pojo/PDnvVo)
CREATE TABLE DNV_VO (
    CCODE        VARCHAR2(2) NOT NULL PRIMARY KEY,
    CDESCRIPTION VARCHAR2(256)
);
INSERT INTO DNV_VO VALUES ('01', 'Платёжное поручение');
INSERT INTO DNV_VO VALUES ('06', 'Инкассовое поручение');
INSERT INTO DNV_VO VALUES ('16', 'Платёжный ордер');
INSERT INTO DNV_VO VALUES ('17', 'Банковский ордер');

-- Функции схемы, которых нет в H2
CREATE ALIAS IIF FOR 'stub.db.Oracle.iif';

-- Операционный день (пакеты UTIL и CLSDAY)
CREATE TABLE OPER_DAY (DCURRENT DATE NOT NULL, DCLOSED DATE NOT NULL);
INSERT INTO OPER_DAY VALUES (DATE '2026-12-17', DATE '2026-12-16');
CREATE SCHEMA UTIL;
CREATE ALIAS UTIL.OPER_DATE FOR 'stub.db.Util.currentDate';
CREATE SCHEMA CLSDAY;
CREATE ALIAS CLSDAY.CLOSED_DATE FOR 'stub.db.Clsday.closedDate';

-- Многофилиальные пользователи (пакет ROUTING)
CREATE TABLE ROUTING_MULTIBRANCH_USR (CUSRLOGNAME VARCHAR2(30) PRIMARY KEY);
INSERT INTO ROUTING_MULTIBRANCH_USR VALUES ('XXI');
CREATE SCHEMA ROUTING;
CREATE ALIAS ROUTING.IS_MULTIBRANCHUSER FOR 'stub.db.Routing.isMultiBranchUser';

-- Настройки пользователей (пакет PREF): CTYPE - S, U, G; CUSER - пользователь, для общих - '*'
CREATE TABLE PREF_VALUE (
    CTYPE  CHAR(1) NOT NULL,
    CUSER  VARCHAR2(30) NOT NULL,
    CKEY   VARCHAR2(256) NOT NULL,
    CVALUE VARCHAR2(4000),
    PRIMARY KEY (CTYPE, CUSER, CKEY)
);
INSERT INTO PREF_VALUE VALUES ('G', '*', 'DOCCHECK.EXTREMIST', 'y');
CREATE SCHEMA PREF;
CREATE ALIAS PREF.LOAD_VALUES FOR 'stub.db.Pref.loadValues';
CREATE ALIAS PREF.SAVE_VALUES FOR 'stub.db.Pref.saveValues';
CREATE ALIAS PREF.GET_GLOBAL_PREFUPPER FOR 'stub.db.Pref.getGlobalPrefUpper';
CREATE ALIAS PREF.SESSION_ROLES_OK FOR 'stub.db.Pref.sessionRolesOk';

-- Роли пользователей; SESSION_ROLES - роли пользователя сеанса
CREATE TABLE USER_ROLE (CUSRLOGNAME VARCHAR2(30) NOT NULL, ROLE VARCHAR2(30) NOT NULL, PRIMARY KEY (CUSRLOGNAME, ROLE));
INSERT INTO USER_ROLE VALUES ('XXI', 'ODB_TEST');
INSERT INTO USER_ROLE VALUES ('XXI', 'ODB_USER');
CREATE VIEW SESSION_ROLES AS SELECT ROLE FROM USER_ROLE WHERE CUSRLOGNAME = USER;

-- Действия ODB и права на них (пакет ODB_ACCESS_1), группы пользователей
CREATE TABLE ODB_ACTION (IACT NUMBER(6) PRIMARY KEY, CNAME VARCHAR2(256));
INSERT INTO ODB_ACTION VALUES (2025, 'Выбор набора филиалов');
INSERT INTO ODB_ACTION VALUES (2030, 'Администрирование филиалов');
CREATE TABLE ODB_ACT_GRANT (CUSRLOGNAME VARCHAR2(30) NOT NULL, IACT NUMBER(6) NOT NULL, PRIMARY KEY (CUSRLOGNAME, IACT));
INSERT INTO ODB_ACT_GRANT VALUES ('XXI', 2025);
CREATE TABLE ODB_GROUP_USR_MEMBER (GRP_NAME VARCHAR2(100) NOT NULL, CUSRLOGNAME VARCHAR2(30) NOT NULL, PRIMARY KEY (GRP_NAME, CUSRLOGNAME));
CREATE SCHEMA ODB_ACCESS_1;
CREATE ALIAS ODB_ACCESS_1.ACTIONS_OK FOR 'stub.db.OdbAccess1.actionsOk';
CREATE ALIAS ODB_ACCESS_1.GROUPS_OK FOR 'stub.db.OdbAccess1.groupsOk';
CREATE ALIAS ODB_ACCESS_1.GET_ACT_ERR FOR 'stub.db.OdbAccess1.getActErr';

-- Правила проверки форм (forms_ac): группа правил и её правила по порядку.
-- CTYPE: 0 - запрос SQL (строки результата - сообщения), 1 - блок (результат в :o1, столбцы с именами
-- переменных записываются в них), иначе - текст сообщения
CREATE TABLE CHECK_RULE_GROUP (CMULTIDEFINT VARCHAR2(64) PRIMARY KEY, CDESCRIPTION VARCHAR2(256));
CREATE TABLE CHECK_RULE (
    CDEFINT      VARCHAR2(64) PRIMARY KEY,
    CMULTIDEFINT VARCHAR2(64) NOT NULL,
    NORDER       NUMBER(3) NOT NULL,
    CTYPE        CHAR(1),
    CDESCRIPTION VARCHAR2(256),
    CCODE        VARCHAR2(4000),
    DLASTUPDATE  TIMESTAMP
);
INSERT INTO CHECK_RULE_GROUP VALUES ('DOC_SAVE', 'Сохранение документа');
INSERT INTO CHECK_RULE VALUES ('DOC_SAVE.SUM', 'DOC_SAVE', 1, '0', 'Сумма документа',
    'SELECT ''ERRORСумма документа не может быть нулевой'' FROM DUAL WHERE :SUM = 0', TIMESTAMP '2026-12-01 10:00:00');
INSERT INTO CHECK_RULE VALUES ('DOC_SAVE.BIG', 'DOC_SAVE', 2, '1', 'Крупная сумма',
    'SELECT CASE WHEN :SUM > 1000000 THEN ''Сумма больше миллиона. Продолжить?'' ELSE :O1 END AS O1 FROM DUAL', TIMESTAMP '2026-12-01 10:00:00');

-- Пользователи банка (lov/usr/PUsr)
-- CUSRIDSMR - филиал пользователя
CREATE TABLE USR (
    CUSRLOGNAME  VARCHAR2(30) PRIMARY KEY,
    CUSRNAME     VARCHAR2(100),
    CUSRPOSITION VARCHAR2(250),
    CUSROFFPHONE VARCHAR2(30),
    CUSRIDSMR    VARCHAR2(3)
);
INSERT INTO USR VALUES ('XXI', 'Администратор системы', 'Администратор автоматизированной банковской системы', '100', '001');
INSERT INTO USR VALUES ('IVANOV', 'Иванов Иван Иванович', 'Начальник операционного отдела', '201', '001');
INSERT INTO USR VALUES ('PETROV', 'Петров Пётр Петрович', 'Ведущий специалист отдела расчётов с клиентами', '202', '002');
INSERT INTO USR VALUES ('SIDOROVA', 'Сидорова Анна Сергеевна', 'Главный бухгалтер', '300', '001');

-- Функции Oracle SYS_CONTEXT, TO_NUMBER и SYS.DIUTIL.bool_to_int
CREATE ALIAS SYS_CONTEXT FOR 'stub.db.Oracle.sysContext';
CREATE ALIAS TO_NUMBER FOR 'stub.db.Oracle.toNumber';
CREATE SCHEMA DIUTIL;
CREATE ALIAS DIUTIL.BOOL_TO_INT FOR 'stub.db.Oracle.boolToInt';

-- Отделения, доступные для смены филиала (change_idsmr/PVSmr)
CREATE VIEW V_SMR AS SELECT IDSMR, ISMRFIL, CSMRNAME FROM SMR_MF;

-- Контекст сеанса (пакет XXI_CONTEXT): значения по сеансу, рабочий набор филиалов сеанса (RCF),
-- сохранённый набор филиалов пользователя (XXI_USR_FIL)
CREATE TABLE XXI_CONTEXT_VALUE (NSID NUMBER NOT NULL, CKEY VARCHAR2(30) NOT NULL, CVALUE VARCHAR2(256), PRIMARY KEY (NSID, CKEY));
CREATE TABLE RCF (IRCFNUM NUMBER(4) NOT NULL, CRCFSESSION VARCHAR2(30) NOT NULL, PRIMARY KEY (IRCFNUM, CRCFSESSION));
CREATE TABLE XXI_USR_FIL (CUSRLOGNAME VARCHAR2(30) NOT NULL, IFILNUM NUMBER(4) NOT NULL, PRIMARY KEY (CUSRLOGNAME, IFILNUM));
CREATE SCHEMA XXI_CONTEXT;
CREATE ALIAS XXI_CONTEXT.CURRENT_IDSMR FOR 'stub.db.XxiContext.currentIdSmr';
CREATE ALIAS XXI_CONTEXT.SET_IDSMR FOR 'stub.db.XxiContext.setIdSmr';
CREATE ALIAS XXI_CONTEXT.IDSMRLIST FOR 'stub.db.XxiContext.idSmrList';
CREATE ALIAS XXI_CONTEXT.RCFLOAD FOR 'stub.db.XxiContext.rcfLoad';
CREATE ALIAS XXI_CONTEXT.RCFSAVE FOR 'stub.db.XxiContext.rcfSave';

-- Классификатор стран мира (lov/ok_sm/POkSm); CCUS, CBNK - страна допустима для клиентов, для банков
CREATE TABLE OK_SM (
    CDIGITAL   VARCHAR2(3) PRIMARY KEY,
    CALFA_2    VARCHAR2(2),
    CALFA_3    VARCHAR2(3),
    CSHORTNAME VARCHAR2(100),
    CLONGNAME  VARCHAR2(250),
    CCUS       CHAR(1) DEFAULT 'Y',
    CBNK       CHAR(1) DEFAULT 'Y'
);
INSERT INTO OK_SM VALUES ('643', 'RU', 'RUS', 'Россия', 'Российская Федерация', 'Y', 'Y');
INSERT INTO OK_SM VALUES ('112', 'BY', 'BLR', 'Беларусь', 'Республика Беларусь', 'Y', 'Y');
INSERT INTO OK_SM VALUES ('398', 'KZ', 'KAZ', 'Казахстан', 'Республика Казахстан', 'Y', 'Y');
INSERT INTO OK_SM VALUES ('156', 'CN', 'CHN', 'Китай', 'Китайская Народная Республика', 'Y', 'Y');
INSERT INTO OK_SM VALUES ('010', 'AQ', 'ATA', 'Антарктида', 'Антарктида', 'N', 'N');
INSERT INTO OK_SM VALUES ('336', 'VA', 'VAT', 'Ватикан', 'Папский Престол (Государство - город Ватикан)', 'Y', 'N');
CREATE VIEW V_OK_SM_CUS AS SELECT CDIGITAL, CALFA_2, CALFA_3, CSHORTNAME, CLONGNAME FROM OK_SM WHERE CCUS = 'Y';
CREATE VIEW V_OK_SM_BNK AS SELECT CDIGITAL, CALFA_2, CALFA_3, CSHORTNAME, CLONGNAME FROM OK_SM WHERE CBNK = 'Y';

-- Сеансы и блокировки пользователей (oradev/oper_ul): GV$SESSION - сеансы экземпляров, GV$LOCK - их блокировки;
-- блокировка DBMS_LOCK (TYPE 'UL') с номером ID1 - первые 10 цифр её описателя
CREATE TABLE GV$SESSION (
    INST_ID NUMBER NOT NULL, SID NUMBER NOT NULL, "SERIAL#" NUMBER NOT NULL, USERNAME VARCHAR2(30), MACHINE VARCHAR2(64),
    ACTION VARCHAR2(64), OSUSER VARCHAR2(30), CLIENT_IDENTIFIER VARCHAR2(64), MODULE VARCHAR2(64), PRIMARY KEY (INST_ID, SID)
);
INSERT INTO GV$SESSION VALUES (1, 123, 4567, 'IVANOV', 'PC-OPER1', 'Ввод документа', 'ivanov', 'IVANOV', 'XXI.PDOC');
INSERT INTO GV$SESSION VALUES (1, 231, 1001, 'PETROV', 'PC-OPER2', 'Правка документа', 'petrov', 'PETROV', 'XXI.PDOC');
INSERT INTO GV$SESSION VALUES (2, 77, 310, 'SIDOROVA', 'PC-BUH', 'Отчёт', 'sidorova', 'SIDOROVA', 'XXI.REPORT');
CREATE TABLE GV$LOCK (INST_ID NUMBER NOT NULL, SID NUMBER NOT NULL, TYPE VARCHAR2(2) NOT NULL, ID1 NUMBER, ID2 NUMBER, CTIME NUMBER);
INSERT INTO GV$LOCK VALUES (1, 123, 'UL', 1073741985, 0, 75);
INSERT INTO GV$LOCK VALUES (1, 231, 'UL', 1073741985, 0, 90061);
INSERT INTO GV$LOCK VALUES (2, 77, 'UL', 1073741999, 0, 12);
CREATE ALIAS KILL_SESSION FOR 'stub.db.Oracle.killSession';
-- сеансы этой базы: есть ли у сеанса незафиксированные изменения (TADDR), кого он ждёт (LOCKWAIT)
CREATE VIEW V$SESSION AS
    SELECT SESSION_ID AS SID, SESSION_ID AS AUDSID, USER_NAME AS USERNAME,
           CASE WHEN CONTAINS_UNCOMMITTED THEN TO_CHAR(SESSION_ID) END AS TADDR,
           CASE WHEN BLOCKER_ID IS NOT NULL THEN TO_CHAR(BLOCKER_ID) END AS LOCKWAIT,
           BLOCKER_ID AS BLOCKING_SESSION
      FROM INFORMATION_SCHEMA.SESSIONS;

-- Журнал аудита (oradev/dba/PDbaAuditTrail)
CREATE TABLE DBA_AUDIT_TRAIL (
    OS_USERNAME VARCHAR2(255), USERNAME VARCHAR2(128), TERMINAL VARCHAR2(255), TIMESTAMP DATE, OWNER VARCHAR2(128),
    OBJ_NAME VARCHAR2(128), ACTION_NAME VARCHAR2(28), SES_ACTIONS VARCHAR2(19), SESSIONID NUMBER NOT NULL,
    ENTRYID NUMBER NOT NULL, STATEMENTID NUMBER NOT NULL, PRIMARY KEY (SESSIONID, STATEMENTID, ENTRYID)
);
INSERT INTO DBA_AUDIT_TRAIL VALUES ('ivanov', 'IVANOV', 'PC-OPER1', TIMESTAMP '2026-12-15 09:12:00', 'XXI', 'TRN', 'INSERT', NULL, 5001, 1, 1);
INSERT INTO DBA_AUDIT_TRAIL VALUES ('petrov', 'PETROV', 'PC-OPER2', TIMESTAMP '2026-12-16 14:30:05', 'XXI', 'TRN', 'UPDATE', NULL, 5002, 1, 1);
INSERT INTO DBA_AUDIT_TRAIL VALUES ('ivanov', 'IVANOV', 'PC-OPER1', TIMESTAMP '2026-12-17 08:01:44', NULL, NULL, 'LOGON', NULL, 5003, 1, 1);
INSERT INTO DBA_AUDIT_TRAIL VALUES ('sidorova', 'SIDOROVA', 'PC-BUH', TIMESTAMP '2026-12-16 17:45:10', 'XXI', 'ACC', 'SELECT', NULL, 5004, 1, 1);

-- Профилировщик PL/SQL (oradev/profiler) и исходный текст программ (ALL_SOURCE)
CREATE TABLE PLSQL_PROFILER_RUNS (
    RUNID NUMBER PRIMARY KEY, RELATED_RUN NUMBER, RUN_OWNER VARCHAR2(32), RUN_DATE TIMESTAMP, RUN_COMMENT VARCHAR2(2047),
    RUN_TOTAL_TIME NUMBER, RUN_SYSTEM_INFO VARCHAR2(2047), RUN_COMMENT1 VARCHAR2(2047), SPARE1 VARCHAR2(256)
);
CREATE TABLE PLSQL_PROFILER_UNITS (
    RUNID NUMBER NOT NULL, UNIT_NUMBER NUMBER NOT NULL, UNIT_TYPE VARCHAR2(32), UNIT_OWNER VARCHAR2(32), UNIT_NAME VARCHAR2(32),
    UNIT_TIMESTAMP TIMESTAMP, TOTAL_TIME NUMBER, SPARE1 NUMBER, SPARE2 NUMBER, PRIMARY KEY (RUNID, UNIT_NUMBER)
);
CREATE TABLE PLSQL_PROFILER_DATA (
    RUNID NUMBER NOT NULL, UNIT_NUMBER NUMBER NOT NULL, "LINE#" NUMBER NOT NULL, TOTAL_OCCUR NUMBER, TOTAL_TIME NUMBER,
    MIN_TIME NUMBER, MAX_TIME NUMBER, SPARE1 NUMBER, SPARE2 NUMBER, SPARE3 NUMBER, SPARE4 NUMBER, PRIMARY KEY (RUNID, UNIT_NUMBER, "LINE#")
);
INSERT INTO PLSQL_PROFILER_RUNS VALUES (644, NULL, 'XXI', TIMESTAMP '2026-12-15 10:00:00', 'Закрытие дня', 1000000000, NULL, NULL, NULL);
INSERT INTO PLSQL_PROFILER_RUNS VALUES (645, NULL, 'XXI', TIMESTAMP '2026-12-16 11:30:00', 'Расчёт процентов', 2000000000, NULL, NULL, NULL);
INSERT INTO PLSQL_PROFILER_UNITS VALUES (645, 1, 'PACKAGE BODY', 'XXI', 'CALC_PRC', TIMESTAMP '2026-12-01 09:00:00', 500000000, NULL, NULL);
INSERT INTO PLSQL_PROFILER_UNITS VALUES (645, 2, 'PACKAGE BODY', 'XXI', 'UTIL', TIMESTAMP '2026-12-01 09:00:00', 1500000000, NULL, NULL);
INSERT INTO PLSQL_PROFILER_UNITS VALUES (644, 1, 'PROCEDURE', 'XXI', 'CLOSE_DAY', TIMESTAMP '2026-12-01 09:00:00', 1000000000, NULL, NULL);
INSERT INTO PLSQL_PROFILER_DATA VALUES (645, 1, 3, 10, 400000000, 1000000, 90000000, NULL, NULL, NULL, NULL);
INSERT INTO PLSQL_PROFILER_DATA VALUES (645, 1, 4, 10, 100000000, 1000000, 30000000, NULL, NULL, NULL, NULL);
INSERT INTO PLSQL_PROFILER_DATA VALUES (645, 2, 2, 3, 1500000000, 100000000, 900000000, NULL, NULL, NULL, NULL);
INSERT INTO PLSQL_PROFILER_DATA VALUES (645, 2, 5, 1, 0, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO PLSQL_PROFILER_DATA VALUES (644, 1, 2, 1, 1000000000, 1000000000, 1000000000, NULL, NULL, NULL, NULL);
CREATE TABLE ALL_SOURCE (OWNER VARCHAR2(32), NAME VARCHAR2(32), TYPE VARCHAR2(32), LINE NUMBER, TEXT VARCHAR2(4000));
INSERT INTO ALL_SOURCE VALUES ('XXI', 'CALC_PRC', 'PACKAGE BODY', 1, 'PACKAGE BODY CALC_PRC IS');
INSERT INTO ALL_SOURCE VALUES ('XXI', 'CALC_PRC', 'PACKAGE BODY', 2, '  PROCEDURE Calc (p_acc VARCHAR2) IS');
INSERT INTO ALL_SOURCE VALUES ('XXI', 'CALC_PRC', 'PACKAGE BODY', 3, '    FOR r IN (SELECT * FROM acc WHERE cacc = p_acc) LOOP');
INSERT INTO ALL_SOURCE VALUES ('XXI', 'CALC_PRC', 'PACKAGE BODY', 4, '      UPDATE acc SET mprc = r.msum * r.prate / 36500 WHERE cacc = r.cacc;');
INSERT INTO ALL_SOURCE VALUES ('XXI', 'CALC_PRC', 'PACKAGE BODY', 5, '    END LOOP;');
INSERT INTO ALL_SOURCE VALUES ('XXI', 'UTIL', 'PACKAGE BODY', 1, 'PACKAGE BODY UTIL IS');
INSERT INTO ALL_SOURCE VALUES ('XXI', 'UTIL', 'PACKAGE BODY', 2, '  SELECT dcurrent INTO v_date FROM oper_day;');
INSERT INTO ALL_SOURCE VALUES ('XXI', 'CLOSE_DAY', 'PROCEDURE', 2, '  UPDATE oper_day SET dclosed = dcurrent;');

-- Группы отметок записей (маркеры наборов данных XXIDataSet): отмеченные записи под одним номером MARKER_ID из
-- последовательности XXI_MARKER_SEQ; запись - по одному или двум числовым ключам (ID1, ID2) или по строке (SID:
-- ROWID или свой код строки)
CREATE SEQUENCE XXI_MARKER_SEQ;
CREATE TABLE XXI_MARKER (
    MARKER_ID NUMBER NOT NULL,
    ID1       NUMBER,
    ID2       NUMBER,
    SID       VARCHAR2(4000)
);
CREATE INDEX XXI_MARKER_ID ON XXI_MARKER (MARKER_ID);
