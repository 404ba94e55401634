/*
 * Holds one mutable string value; setValue returns the same instance so calls can chain.
 */
package app.builder;

public class Params {
    public String value;
    public static Params create() {
        return new Params();
    }



    public String getValue() {
        return value;
    }

    public Params setValue(String value) {
        this.value = value;
        return this;
    }
}
