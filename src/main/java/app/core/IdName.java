/*
 * Plain pair of a numeric id and a display name.
 */
package app.core;

public class IdName
{
	public int id;
	public String name;
}
