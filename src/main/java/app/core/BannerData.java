/*
 * Serializable banner record made of five strings, each starting empty.
 */
package app.core;

import java.io.Serializable;

public class BannerData implements Serializable {
    public String title = "";
    public String content ="";
    public String imgPath = "";
    public String linkURL = "";
    public String detailURL = "";
}
