/*
 * Serializable pair of an int key and an end-data string.
 */
package app.core;

import java.io.Serializable;

public class EndingData implements Serializable {
	public int key = 0;
	public String endData = "";
}
