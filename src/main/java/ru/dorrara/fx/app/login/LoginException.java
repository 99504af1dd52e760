package ru.dorrara.fx.app.login;

import ru.dorrara.fx.form.AbstractBaseController;

/**
 * Отказ во входе или в работе по лицензии
 */
public class LoginException extends Exception {

    public LoginException(String message) {
        super(message);
    }

    /**
     * Нет лицензии на код sscCode; info - ответ сервера лицензий
     */
    public static void throwNoLicence(Integer sscCode, Object info) throws LoginException {
        throw new LoginException(String.format(AbstractBaseController.getResourceBundle(LoginException.class).getString("NO_LICENCE"), sscCode, info));
    }
}
