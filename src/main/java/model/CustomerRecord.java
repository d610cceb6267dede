/*
 * Mutable holder of an account id and four contact strings; all default null.
 */
package model;

public final class CustomerRecord {
    public Integer accountId;

    public String address;

    public String email;

    public String name;

    public String phone;
}
