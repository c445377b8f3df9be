/*
 * Serializable country entry with display name, code and flag image path.
 */
package app.core;

import java.io.Serializable;

public class CountryInfo implements Serializable {

    public String name = "";
    public String code = "";
    public String imgPath = "";

}
