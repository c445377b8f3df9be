/*
 * Serializable on/off switch together with the list of slang words.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class SlangSetting implements Serializable
{
	public boolean isOn = false;
	public ArrayList<String> slangs = new ArrayList<String>();
}
