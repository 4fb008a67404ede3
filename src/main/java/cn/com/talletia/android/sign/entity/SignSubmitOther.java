/*
 * Wraps a single UUID string with a getter and setter.
 */
package cn.com.talletia.android.sign.entity;

public class SignSubmitOther {
    private String UUID;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }
}
