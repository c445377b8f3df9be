/*
 * Serializable holder of a message and image paths; every field starts as an empty string, not
 * null.
 */
package app.core;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	public String message = "";

	public String imagePath = "";

	public String addImagePath = "";

	public String addMessage = "";
}
