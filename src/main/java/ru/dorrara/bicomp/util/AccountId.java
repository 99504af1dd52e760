/*
 * Holds the three strings Acc, Cur and IDSmr that IAccountMf exposes, with JPA @Column mappings on
 * the getters so persistence reads them through property access. Every copy goes through the
 * setters: the copy constructor, getAccountId and setAccountId each move all three values one by
 * one.
 */
package ru.dorrara.bicomp.util;

import javax.persistence.Column;
import javax.persistence.Transient;

import ru.dorrara.bicomp.pojo.ts.IAccountMf;

/**
 * Account ID
 *
 */
public class AccountId implements IAccountMf {

  private String Acc;
  private String Cur;
  private String IDSmr;

  public AccountId() {
  }

  public AccountId(String Acc, String Cur, String IDSmr) {
    setAcc(Acc);
    setCur(Cur);
    setIDSmr(IDSmr);
  }

  public AccountId(String Acc, String Cur) {

    this(Acc, Cur, null);

  }

  public AccountId(IAccountMf acc) {
    this(acc.getAcc(), acc.getCur(), acc.getIDSmr());
  }

  @Override
  @Column(name = "Acc", length = 25)
  public String getAcc() {
    return Acc;
  }

  @Override
  final public void setAcc(String Acc) {
    this.Acc = Acc;
  }

  @Override
  @Column(name = "Cur", length = 3)
  public String getCur() {
    return Cur;
  }

  @Override
  final public void setCur(String Cur) {
    this.Cur = Cur;
  }

  @Override
  @Column(name = "IDSmr", length = 3)
  public String getIDSmr() {
    return IDSmr;
  }

  @Override
  final public void setIDSmr(String IDSmr) {
    this.IDSmr = IDSmr;
  }

  /**
   * Transient keeps this derived copy out of the column mapping, and each call returns a new
   * instance.
   */
  @Transient
  public AccountId getAccountId() {
    return new AccountId(getAcc(), getCur(), getIDSmr());
  }

  public void setAccountId(AccountId acc) {
    setAcc(acc.getAcc());
    setCur(acc.getCur());
    setIDSmr(acc.getIDSmr());
  }

  @Override
  public String toString() {
    // Acc "A1", Cur "USD" and IDSmr null give "A1/USD@null".
    return Acc + "/" + Cur + "@" + IDSmr;
  }
}
