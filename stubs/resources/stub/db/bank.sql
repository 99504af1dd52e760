-- ЗАГЛУШКА базы данных банка (Oracle) для H2 в режиме Oracle: только то, что читает код, и немного строк.

-- БИК ТОФК (key/TofkBicList)
CREATE TABLE TOFK_BIC (CBIC VARCHAR2(9) PRIMARY KEY);
INSERT INTO TOFK_BIC VALUES ('004525988');
INSERT INTO TOFK_BIC VALUES ('014030106');
