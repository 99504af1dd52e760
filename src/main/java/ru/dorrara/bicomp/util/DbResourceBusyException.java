/*
 * Database exception for locked records, carrying the localized RECORD_LOCKED message. isMySelf
 * tells whether a throwable comes from such a lock by checking the error code.
 */
package ru.dorrara.bicomp.util;

import java.sql.SQLException;

import ru.dorrara.db.JInvDbException;
import ru.dorrara.fx.form.AbstractBaseController;

public class DbResourceBusyException extends JInvDbException {

  private static final long serialVersionUID = 1L;

  public DbResourceBusyException(Exception cause) {
    super(RECORD_LOCKED, cause);
  }

  public static boolean isMySelf(Throwable ex) {

    // Only the first SQLException found in the cause chain is checked; deeper ones are not
    // examined.
    for (Throwable th = ex; th != null; th = th.getCause()) {

      if (th instanceof SQLException) {

        int ora = ((SQLException)th).getErrorCode();
        return ora == RESOURCE_BUSY_NOWAIT || ora == WAIT_TIMEOUT_EXPIRED;
      }
    }
    return false;
  }
  /**
   * The message is read when the class is initialized, so a missing key fails the first time the
   * class is used.
   */
  private static final String RECORD_LOCKED = AbstractBaseController.getResourceBundle(DbResourceBusyException.class).getString("RECORD_LOCKED");
  public static final int RESOURCE_BUSY_NOWAIT = 54;
  public static final int WAIT_TIMEOUT_EXPIRED = 30006;
}
