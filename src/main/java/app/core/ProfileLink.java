/*
 * Mutable record of a name, a login flag, a link string and an icon path.
 */
package app.core;

public class ProfileLink {
    public String name = "";
    public boolean isLogin = false;
    public String link = "";
    public String iconPath = "";

    public ProfileLink() {

    }
}
