/*
 * Carries a single public boolean, existed, and no other state.
 */
package evtetro.dcloud.io.jdbaicode2.pojo;

public class PhoneExistedPOJO {
    public boolean existed;
}
