/*
 * Serializable record of a count, a use flag and six image path strings, each path starting empty
 * rather than null.
 */
package app.core;

import java.io.Serializable;

public class ItemImages implements Serializable {

    public int count;

    public boolean isUse = false;

    public String nimgPath_1= "";
    public String nimgPath_2= "";
    public String pimgPath_1= "";
    public String pimgPath_2= "";
    public String imgPath_3= "";
    public String imgPath_4= "";

    public ItemImages() {

    }
}
