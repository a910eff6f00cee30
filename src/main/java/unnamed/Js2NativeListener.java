/*
 * Receives a method name and its parameter string forwarded from page script.
 */
package unnamed;

public interface Js2NativeListener {

    void onJs2Native(String method, String param);

}
