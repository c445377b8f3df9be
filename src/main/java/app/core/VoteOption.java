package app.core;

/**
 * Values are stored as given; nothing here derives percent from selectCount.
 */
public class VoteOption {
    public int key = 0;			// key
    public String title = "";		// 이름
    public int selectCount = 0;	// 선택된 수
    public float percent = 0;  // 선택된 백분율
    public boolean isSelect = false;	// 내가 선택함
}
