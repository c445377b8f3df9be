/*
 * Plays gift and gun animations on a live view by delegating to a GunEffectManager that is created
 * in the constructor and bound to this layout and the given handler. showEffect sends category 0
 * items to effects centred in the layout and category 1 items to gun effects at random positions.
 * showGoldEffect picks one of five coin effects by price band. width and height are shared state
 * used for centring and placement, so changeDisPlay must be called whenever the size changes.
 * currentGun records the selected gun and decides whether the gun is hidden before a new shot.
 */
package app.live.view;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import app.core.AppController;
import app.core.GunEffectManager;
import net.selrivo.live.R;

public class EffectLayout extends RelativeLayout {

	Context context;
	int width;
	int height;
	GunEffectManager effectEngine;
	int lastGun = 0;
	/**
	 * 0 means no gun selected; gunSetting sets it and gunHideEffect resets it to 0.
	 */
	int currentGun = 0;

	public static final String CoinEffect = "CoinEffect";
	public static final String Lady = "Lady";
	public static final String Man = "Man";

	/**
	 * Compared against ItemCategory in showEffect; any other category does nothing.
	 */
	public static final int ItemTypeLady = 0;
	public static final int ItemTypeMan = 1;


	public EffectLayout(Context context, int width, int height, Handler handler) {
		super(context);

		this.context = context;
		this.width = width;
		this.height = height;

		AppController.Debug("EffectLayout - width : " + width);
		AppController.Debug("EffectLayout - height : " + height);

		// The engine needs this layout and the handler before any effect call, and it is given
		// only the width, never the height.
		effectEngine = new GunEffectManager();
		effectEngine.InitEffect(context, this, handler);
		effectEngine.ChangeDisplay(width);

	}

	public void SoundOff()
	{
		effectEngine.SoundOnOff(false);
	}

	public void SoundOn()
	{
		effectEngine.SoundOnOff(true);
	}
	

	/**
	 * Each centred item first hides any shown gun, then plays its named sprite at the layout
	 * centre at that sprite's own size. The last argument differs per item (1, 10, 50, 100, 500,
	 * 1000) and is interpreted by GunEffectManager.
	 */
	public void btnBlack() {

		effectEngine.GunHideEffect();

		effectEngine.SetEffect("lady3sfx", width / 2, height / 2, effectEngine.GetSpriteSizeW("lady3sfx"),
				effectEngine.GetSpriteSizeH("lady3sfx"), 50);
		return;
	}

	public void btnCandy() { // 아이템 캔디 구현
		effectEngine.GunHideEffect();

		effectEngine.SetEffect("lady1sfx", width / 2, height / 2, effectEngine.GetSpriteSizeW("lady1sfx"),
				effectEngine.GetSpriteSizeH("lady1sfx"), 1);
		return;
	}

	/**
	 * Each btnGun method records its number in lastGun and starts the show animation with that
	 * index and the size of the matching gunNshow sprite.
	 */
	public void btnGun1() {
		lastGun = 1;
		effectEngine.GunShowEffectAni(1, effectEngine.GetSpriteSizeW("gun1show"), effectEngine.GetSpriteSizeH("gun1show"));
	}

	public void btnGun2() {
		lastGun = 2;
		effectEngine.GunShowEffectAni(2, effectEngine.GetSpriteSizeW("gun2show"), effectEngine.GetSpriteSizeH("gun2show"));
	}

	public void btnGun3() {
		lastGun = 3;
		effectEngine.GunShowEffectAni(3, effectEngine.GetSpriteSizeW("gun3show"), effectEngine.GetSpriteSizeH("gun3show"));
	}

	public void btnGun4() {
		lastGun = 4;
		effectEngine.GunShowEffectAni(4, effectEngine.GetSpriteSizeW("gun4show"), effectEngine.GetSpriteSizeH("gun4show"));
	}

	public void btnGun5() {
		lastGun = 5;
		effectEngine.GunShowEffectAni(5, effectEngine.GetSpriteSizeW("gun5show"), effectEngine.GetSpriteSizeH("gun5show"));
	}

	/**
	 * gunSetting dispatches only 1 to 5, so this method runs only when called directly.
	 */
	public void btnGun6() {
		lastGun = 6;
		effectEngine.GunShowEffectAni(6, effectEngine.GetSpriteSizeW("gun6show"), effectEngine.GetSpriteSizeH("gun6show"));
	}

	public void btnHeart() { // 아이템 하트
		effectEngine.GunHideEffect();

		effectEngine.SetEffect("lady2sfx", width / 2, height / 2, effectEngine.GetSpriteSizeW("lady2sfx"),
				effectEngine.GetSpriteSizeH("lady2sfx"), 10);
		return;
	}

	public void btnLight() {
		effectEngine.GunHideEffect();

		effectEngine.SetEffect("lady5sfx", width / 2, height / 2, effectEngine.GetSpriteSizeW("lady5sfx"),
				effectEngine.GetSpriteSizeH("lady5sfx"), 500);
		return;
	}

	public void btnPopcorn1() { // 코인 100개 미만
		effectEngine.GunHideEffect();

		effectEngine.SetEffect("coin1sfx", width/2, height/2,
				effectEngine.GetSpriteSizeW("coin1sfx"),
				effectEngine.GetSpriteSizeH("coin1sfx"), 99);
	}

	public void btnPopcorn2() { // 코인 100개 이상
		effectEngine.GunHideEffect();

		effectEngine.SetEffect("coin2sfx", width/2, height/2,
				effectEngine.GetSpriteSizeW("coin2sfx"),
				effectEngine.GetSpriteSizeH("coin2sfx"), 499);
	}

	public void btnPopcorn3() { // 코인 500개 이상
		effectEngine.GunHideEffect();

		effectEngine.SetEffect("coin3sfx", width/2, height/2,
				effectEngine.GetSpriteSizeW("coin3sfx"),
				effectEngine.GetSpriteSizeH("coin3sfx"), 999);
	}

	public void btnPopcorn4() { // 코인 1000개 이상
		effectEngine.GunHideEffect();

		effectEngine.SetEffect("coin4sfx", width/2, height/2,
				effectEngine.GetSpriteSizeW("coin4sfx"),
				effectEngine.GetSpriteSizeH("coin4sfx"), 9999);
	}

	public void btnPopcorn5() { // 코인 10000개 이상
		effectEngine.GunHideEffect();

		effectEngine.SetEffect("coin5sfx", width/2, height/2,
				effectEngine.GetSpriteSizeW("coin5sfx"),
				effectEngine.GetSpriteSizeH("coin5sfx"), 10000);
	}

	public void btnRing() { // 아이템 반지
		effectEngine.GunHideEffect();

		effectEngine.SetEffect("lady4sfx", width / 2, height / 2, effectEngine.GetSpriteSizeW("lady4sfx"),
				effectEngine.GetSpriteSizeH("lady4sfx"), 100);
		return;
	}

	public void btnbag() { // 아이템 파우치
		effectEngine.GunHideEffect();

		effectEngine.SetEffect("lady6sfx", width / 2, height / 2,
				effectEngine.GetSpriteSizeW("lady6sfx"),
				effectEngine.GetSpriteSizeH("lady6sfx"), 1000);
	}
	
	/**
	 * Updates the size used for centring and for random shot placement; only the width is passed
	 * on to the engine.
	 */
	public void changeDisPlay(int width, int height) {
		AppController.Debug("EffectLayout - changeDisPlay(width) : " + width);
		AppController.Debug("EffectLayout - changeDisPlay(height) : " + height);
		this.width = width;
		this.height = height;
		effectEngine.ChangeDisplay(width);
		
	}
	
	public void gunEffect(int ItemType) {

		// Places the shot randomly with a margin m of customDialog_button_height pixels on each
		// side. Example: width 1080 and m 150 give random*780 + 150, so x falls in 150..929. If
		// the width is under 2m, the range becomes negative and x lands between width-m and m.
		int xPos = (int) (Math.random()*(width - context.getResources().getDimensionPixelSize(R.dimen.customDialog_button_height) * 2)) + (context.getResources().getDimensionPixelSize(R.dimen.customDialog_button_height));
		int yPos = (int) (Math.random()*(height - context.getResources().getDimensionPixelSize(R.dimen.customDialog_button_height) * 2)) + (context.getResources().getDimensionPixelSize(R.dimen.customDialog_button_height));
		
		AppController.Debug("EffectLayout - gunEffect(X) : " + xPos);
		AppController.Debug("EffectLayout - gunEffect(Y) : " + yPos);

		if (ItemType == 1) {

			int gunEffect;

			// Yields 0 to 5 with equal chance; 1 to 5 pick man1c1sfx to man1c5sfx, and 0 falls
			// into the final else, so man1c6sfx is twice as likely as any other variant.
			gunEffect = (int) (Math.random() * 6.0);

			if (gunEffect == 1) {
				effectEngine.GunShotEffectAni(xPos, yPos,
						effectEngine.GetSpriteSizeW("man1sfx"),
						effectEngine.GetSpriteSizeH("man1sfx"), "man1c1sfx", 1);
			} else if (gunEffect == 2) {

				effectEngine.GunShotEffectAni(xPos, yPos,
						effectEngine.GetSpriteSizeW("man1c2sfx"),
						effectEngine.GetSpriteSizeH("man1c2sfx"), "man1c2sfx", 1);
			} else if (gunEffect == 3) {

				effectEngine.GunShotEffectAni(xPos, yPos,
						effectEngine.GetSpriteSizeW("man1c3sfx"),
						effectEngine.GetSpriteSizeH("man1c3sfx"), "man1c3sfx", 1);
			} else if (gunEffect == 4) {

				effectEngine.GunShotEffectAni(xPos, yPos,
						effectEngine.GetSpriteSizeW("man1c4sfx"),
						effectEngine.GetSpriteSizeH("man1c4sfx"), "man1c4sfx", 1);
			} else if (gunEffect == 5) {

				effectEngine.GunShotEffectAni(xPos, yPos,
						effectEngine.GetSpriteSizeW("man1c5sfx"),
						effectEngine.GetSpriteSizeH("man1c5sfx"), "man1c5sfx", 1);
			} else {

				effectEngine.GunShotEffectAni(xPos, yPos,
						effectEngine.GetSpriteSizeW("man1c6sfx"),
						effectEngine.GetSpriteSizeH("man1c6sfx"), "man1c6sfx", 1);
			}
		} else if (ItemType == 2) {

			effectEngine.GunShotEffectAni(xPos, yPos,
					effectEngine.GetSpriteSizeW("man2sfx"),
					effectEngine.GetSpriteSizeH("man2sfx"), "man2sfx", 10);
		} else if (ItemType == 3) {

			effectEngine.GunShotEffectAni(xPos, yPos,
					effectEngine.GetSpriteSizeW("man3sfx"),
					effectEngine.GetSpriteSizeH("man3sfx"), "man3sfx", 50);
		} else if (ItemType == 4) {

			effectEngine.GunShotEffectAni(xPos, yPos,
					effectEngine.GetSpriteSizeW("man4sfx"),
					effectEngine.GetSpriteSizeH("man4sfx"), "man4sfx", 100);
		} else if (ItemType == 5) {

			effectEngine.GunShotEffectAni(xPos, yPos,
					effectEngine.GetSpriteSizeW("man5sfx"),
					effectEngine.GetSpriteSizeH("man5sfx"), "man5sfx", 500);
		} else if (ItemType == 6) {

			// Type 6 ignores the random position and plays centred, sized to the whole layout.
			effectEngine.GunShotEffectAni(width / 2, height / 2, width, height,
					"man6sfx", 1000);
		}
	}
	
	/**
	 * The engine is called only when the gun is not already hidden, but currentGun is reset to 0
	 * either way.
	 */
	public void gunHideEffect() {
		AppController.Debug("EffectLayout - gunHideEffect()");
		if (effectEngine.getGunState() != GunEffectManager.GunState.Hide) {
			effectEngine.GunHideEffect();
		}
		currentGun = 0;
	}
	
	
	/**
	 * currentGun is stored even for values outside 1..5, which start no show animation.
	 */
	public void gunSetting(int itemType) {
		AppController.Debug("EffectLayout - gunSetting(index) : " + itemType);
		currentGun = itemType;
		if (itemType == 1) {
			btnGun1();
		} else if (itemType == 2) {
			btnGun2();
		} else if (itemType == 3) {
			btnGun3();
		} else if (itemType == 4) {
			btnGun4();
		} else if (itemType == 5) {
			btnGun5();
		}
		
	}

	/**
	 * For gun items, choosing a different type than currentGun hides the gun first and resets
	 * currentGun to 0. Then, only for the viewer's own effect, a hidden gun is shown again via
	 * gunSetting, and the shot always fires. Example: currentGun 2, itemType 3, myEffect true
	 * gives hide, gunSetting(3), then gunEffect(3); with myEffect false the gun stays hidden but
	 * the shot still plays.
	 */
	public void showEffect(int ItemCategory, int itemType, boolean myEffect) {
		AppController.Debug("EffectLayout - showEffect(myEffect) : " + myEffect);
		AppController.Debug("EffectLayout - showEffect(type) : " + ItemCategory);
		AppController.Debug("EffectLayout - showEffect(index) : " + itemType);
		AppController.Debug("EffectLayout - showEffect(currentGunIndex) : " + currentGun);
		
		if (ItemCategory == ItemTypeLady) {

			if (itemType == 1) {
				btnCandy();
			} else if (itemType == 2) {
				btnHeart();
			} else if (itemType == 3) {
				btnBlack();
			} else if (itemType == 4) {
				btnRing();
			} else if (itemType == 5) {
				btnLight();
			} else if (itemType == 6) {
				btnbag();
			}

		} else if (ItemCategory == ItemTypeMan) {

			if (currentGun != itemType) {
				gunHideEffect();
			}
			
			if ((effectEngine.getGunState() == GunEffectManager.GunState.Hide) && (myEffect == true)) { //총쏘고 있는상태가 아니면
    			gunSetting(itemType);
    		}
  			gunEffect(itemType);

			}
		}

	/**
	 * Negative prices are ignored. The bands are 0-99, 100-499, 500-999, 1000-9999 and 10000 or
	 * more; for example, 500 selects btnPopcorn3. The last condition is always true when reached.
	 */
	public void showGoldEffect(int price) {
		if (price < 0)
			return;

		if (price <= 99) {
			btnPopcorn1();
		} else if (price <= 499) {
			btnPopcorn2();
		} else if (price <= 999) {
			btnPopcorn3();
		} else if (price <= 9999) {
			btnPopcorn4();
		} else if (price >= 10000) {
			btnPopcorn5();
		}
	}
}
