/*
 * Serializable sticker record: keys, thumbnail and image paths, a name, plus a count and a
 * selection flag.
 */
package app.core;

import java.io.Serializable;

public class Sticon implements Serializable {

    public int key = 0;				//기본키
    public String img_thum = "";		//썸네일
    public String img_path = "";			//이미지경로
    public int itemKey = 0;			//아이템기본키
    public String name = "";				//이름

    public int count = 0;

    public boolean isSelect = false;
}
