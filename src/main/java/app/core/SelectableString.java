/*
 * A string paired with a flag marking whether it is selected.
 */
package app.core;

public class SelectableString
{
	public String string = "";
	public boolean isSelect = false;
}
