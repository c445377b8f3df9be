/*
 * Holds a JSON string, a timestamp and a set flag, starting empty, zero and false.
 */
package app.core;

public class JsonCacheEntry {
    public String jsonSTR;
    public long timeStamp;
    public boolean isSet;

    public JsonCacheEntry(){
        jsonSTR = "";
        timeStamp = 0;
        isSet = false;
    }
}
