/*
 * Checked data set failure built from a message and an underlying cause.
 */
package ru.dorrara.dataset;

/**
 * Ошибка набора данных
 */
public class DataSetException extends Exception {

    public DataSetException(String message, Throwable cause) {
        super(message, cause);
    }
}
