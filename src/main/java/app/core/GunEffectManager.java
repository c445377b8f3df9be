/*
 * Plays frame animations and sounds on a RelativeLayout: one looping gun sprite and several
 * one-shot effects, each drawn from drawable frames named by animation name plus frame number.
 * InitEffect must run first; it sets the context, the container and the bitmap caches, and reads
 * each effect's size, frame count and fullscreen flag from an XML resource. Each GunSprite loads
 * its frames through chained AsyncTasks and shows them with main-looper Handlers every 60 ms,
 * while the gun's stage is kept in the shared gunState. One-shot effects live in a keyed map with
 * a priority; a one-second tick removes ended ones, and SetBlackKnight sets a temporary priority
 * floor.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.selrivo.live.R;

import org.xmlpull.v1.XmlPullParser;

public class GunEffectManager {

    private Context context;
    private Handler callbackHandler;

    private boolean soundEnabled = true;
    /**
     * Static, so every instance shares these two caches, and InitEffect on a new instance replaces
     * them; both limits and the sizeOf overrides count kilobytes.
     */
    private static LruCache<String, Bitmap> bitmapCache;
    /**
     * Holds frames of looping sprites (the gun); one-shot effect frames go to bitmapCache instead.
     */
    private static LruCache<String, Bitmap> fullscreenBitmapCache;
    /**
     * Keyed by sound name, which playNextAnimation passes as the effect name; an entry is added
     * only when its pool finishes loading.
     */
    private HashMap<String, SoundPool> soundPools = new HashMap<>();
    private HashMap<String, Integer> soundIds = new HashMap<>();
    /**
     * Rows read from the effectinfo XML; every lookup scans the list and takes the first row whose
     * name matches.
     */
    private ArrayList<EffectInfo> effectInfos = new ArrayList<>();
    /**
     * Key for the next stored effect; advanced once for each effect that SetEffect stores.
     */
    Byte nextEffectId = 0;
    /**
     * Live one-shot effects; entries leave through removeFinishedEffects or removeEffectsBelow,
     * which also take their views out of the container.
     */
    private HashMap<Byte, EffectEntry> effects = new HashMap<>();
    private RelativeLayout container = null;
    private ImageView gunView = null;
    private GunSprite gun = null;
    /**
     * Current gun number, used to build frame names such as "gun" + gunIndex + "show"; reset to 0
     * by GunHideEffect.
     */
    private int gunIndex = 0;
    /**
     * Shared with GunSprite.playNextAnimation, which moves it to the next stage when a run of
     * frames has fully loaded.
     */
    GunState gunState = GunState.Show;
    /**
     * Cleanup ticker, created by the first SetEffect that stores an effect.
     */
    private Handler effectHandler = null;
    private DisplayMetrics displayMetrics = null;
    /**
     * Multiplier from the 320-wide design units in effectInfos to screen pixels; ChangeDisplay
     * sets it.
     */
    private float scale = 4;
    /**
     * Priority floor set by SetBlackKnight; while it is above 0, SetEffect refuses effects with a
     * lower count.
     */
    private int blackKnightLevel = 0;

    /**
     * Example: a width of 1080 gives a scale of 3.375, so an effect 100 units tall reports 337
     * pixels from GetSpriteSizeH.
     */
    public void ChangeDisplay(int width) {
        scale = width / 320f;
    }

    /**
     * Returns the effect's XML height times scale, truncated to int, or 0 when no row has this
     * name.
     */
    public int GetSpriteSizeH(String name) {
        for (int i = 0; i < effectInfos.size(); i++) {
            if (effectInfos.get(i).name.equals(name)) {
                return (int) (effectInfos.get(i).height * scale);
            }
        }
        return 0;
    }

    /**
     * Same lookup as GetSpriteSizeH, scaling the width instead.
     */
    public int GetSpriteSizeW(String name) {
        for (int i = 0; i < effectInfos.size(); i++) {
            if (effectInfos.get(i).name.equals(name)) {
                return (int) (effectInfos.get(i).width * scale);
            }
        }
        return 0;
    }

    /**
     * Resetting gunIndex to 0 lets the next GunShowEffectAni with a nonzero gun pass its same-gun
     * check; a call with gun 0 right after hiding does nothing.
     */
    public void GunHideEffect() {
        gunState = GunState.Hide;
        gunIndex = 0;
        if (gunView != null) {
            gunView.setVisibility(View.GONE);
        }
        if (gun != null) {
            gun.HideGun();
        }
    }

    /**
     * Switches the gun sprite to its shot frames at once, then 480 ms later adds a one-shot effect
     * called name at (x, y) with the given size and priority.
     */
    public void GunShotEffectAni(final int x, final int y, final int width, final int height, final String name, final int blackKnightCount) {
        gunState = GunState.Shot;
        if (gun != null) {
            gun.ShotGun();
        }
        Handler callHandler = new Handler(Looper.getMainLooper());
        callHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SetEffect(name, x, y, width, height, blackKnightCount);
            }
        }, 480);
    }

    /**
     * Does nothing when the requested gun is already the current one. Needs InitEffect first,
     * because it reads container.
     */
    public void GunShowEffectAni(final int blackKnight, int gunCount, int gunSpriteHeight) {
        if (gunIndex == blackKnight) {
            return;
        }
        gunState = GunState.Show;
        // gunIndex must be set before ChangeGun runs, since ChangeGun builds the new frame name
        // from it.
        gunIndex = blackKnight;
        String escaliber = "gun" + gunIndex + "show";
        if (gunView == null) {
            gunView = new ImageView(context);
            container.addView(gunView);
        }
        gunView.setVisibility(View.VISIBLE);
        // The first call creates the looping sprite, with gunCount and gunSpriteHeight as its draw
        // width and height and the container's bottom-right corner as its anchor; later calls
        // reuse the sprite through ChangeGun.
        if (gun == null) {
            gun = new GunSprite(gunView, escaliber, gunCount, gunSpriteHeight, container.getWidth(), container.getHeight(), true);
        } else {
            gun.ChangeGun(gunCount, gunSpriteHeight, container.getWidth(), container.getHeight());
        }
    }

    /**
     * Runs only once per instance, because a non-null context means it has already run. The
     * context must be set before loadEffectInfo, which reads resources through it.
     */
    public void InitEffect(Context context, RelativeLayout container, Handler handler) {
        if (this.context != null) {
            return;
        }
        // Example: a 256 MB heap gives 262144 KB, so this cache holds 131072 KB and the fullscreen
        // cache 8192 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cacheSize = cacheSize / 2;
        callbackHandler = handler;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cacheSize = cacheSize / 32;
        fullscreenBitmapCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        this.context = context;
        this.container = container;
        this.displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        loadEffectInfo();
    }

    /**
     * A sound that has already loaded plays at once. Otherwise the raw resource with this name is
     * loaded into a new SoundPool and plays when loading completes; a name with no raw resource is
     * ignored.
     */
    public void PlaySound(final String soundName) {
        if (!soundEnabled) {
            return;
        }
        if (soundPools.containsKey(soundName)) {
            soundPools.get(soundName).play(soundIds.get(soundName), 1, 1, 1, 0, 1f);
            return;
        }
        int soundResId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
        if (soundResId == 0) {
            return;
        }
        try {
            final SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            final int soundId = soundPool.load(context, soundResId, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // If several calls load the same name before one of them finishes, only the
                    // first pool to complete is stored and played.
                    if (!soundPools.containsKey(soundName)) {
                        soundPools.put(soundName, soundPool);
                        soundIds.put(soundName, soundId);
                        soundPool.play(soundId, 1, 1, 1, 0, 1f);
                    }
                }
            });
        } catch (Throwable th) {
            // Removes any entries for this name, so a later call loads the sound again.
            if (soundPools.containsKey(soundName)) {
                soundPools.remove(soundName);
            }
            if (soundIds.containsKey(soundName)) {
                soundIds.remove(soundName);
            }
        }
    }

    /**
     * Ignored while a floor is already active. Otherwise it sets the floor and schedules it to
     * clear after timeout seconds (3 gives 3000 ms). It then drops lower-priority effects and
     * plays aniName covering the whole container, centered on it.
     */
    public void SetBlackKnight(final String aniName, final int blackKnightCount, int timeout) {
        if (blackKnightLevel > 0) {
            return;
        }
        blackKnightLevel = blackKnightCount;
        Handler delayHandler = new Handler(Looper.getMainLooper());
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearBlackKnight();
            }
        }, timeout * 1000);
        removeEffectsBelow(blackKnightCount);
        SetEffect(aniName, container.getWidth() / 2, container.getHeight() / 2, container.getWidth(), container.getHeight(), blackKnightCount);
    }

    /**
     * Refused only when the floor is strictly higher: at level 5, count 4 is dropped and count 5
     * still plays. The new sprite begins loading its frames inside its constructor.
     */
    public void SetEffect(String name, int x, int y, int w, int h, int blackKnightCount) {
        if (blackKnightLevel > blackKnightCount) {
            return;
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);
        GunSprite gs = new GunSprite(imageView, name, w, h, x, y, false);
        EffectEntry effectEntry = new EffectEntry(gs, blackKnightCount);
        effects.put(nextEffectId, effectEntry);
        nextEffectId = (byte) (nextEffectId + 1);
        if (nextEffectId > 200) {
            nextEffectId = 0;
        }
        // Started only once; each tick reposts itself 1000 ms later and removes effects whose
        // sprites have ended.
        if (effectHandler == null) {
            effectHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(null);
                    removeFinishedEffects();
                    sendEmptyMessageDelayed(0, 1000);
                }
            };
            effectHandler.sendEmptyMessage(0);
        }
    }

    public void SoundOnOff(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    void clearBlackKnight() {
        blackKnightLevel = 0;
    }

    void removeEffectsBelow(int blackKnightCount) {
        // Stops and removes every effect whose priority is below the given level.
        ArrayList<Byte> callbackRemove = new ArrayList<>();
        // Keys are collected first and removed after the loop, because removing from the map while
        // iterating its key set would throw ConcurrentModificationException.
        Iterator iterator = effects.keySet().iterator();
        while (iterator.hasNext()) {
            byte key = (byte) iterator.next();
            EffectEntry value = effects.get(key);
            if (value != null && value.priority < blackKnightCount) {
                // Setting bPlayEnd stops the sprite's load chain at its next playNextAnimation
                // call.
                value.sprite.bPlayEnd = true;
                value.sprite.bitmap = null;
                callbackRemove.add(key);
            }
        }
        for (int i = 0; i < callbackRemove.size(); i++) {
            container.removeView(effects.get(callbackRemove.get(i)).sprite.view);
            effects.remove(callbackRemove.get(i));
        }
        callbackRemove.clear();
        System.gc();
    }

    /**
     * Frame count of an effect, or 0 for an unknown name; a one-shot sprite with 0 frames ends and
     * sends its completion message as soon as it is built.
     */
    byte getFileCount(String name) {
        for (int i = 0; i < effectInfos.size(); i++) {
            if (effectInfos.get(i).name.equals(name)) {
                return effectInfos.get(i).fileCount;
            }
        }
        return 0;
    }

    /**
     * True when the row's fullscreen attribute is nonzero; showFrame then anchors the sprite at
     * the bottom center of the container.
     */
    boolean isFullscreen(String name) {
        for (int i = 0; i < effectInfos.size(); i++) {
            if (effectInfos.get(i).name.equals(name)) {
                return effectInfos.get(i).fullscreen != 0;
            }
        }
        return false;
    }

    /**
     * Reads the name, width, height, filecount and fullscreen attributes of each ani element into
     * effectInfos. filecount and fullscreen are parsed as bytes, so values above 127 throw, and
     * any exception ends parsing silently while keeping the rows read so far.
     */
    void loadEffectInfo() {
        try {
            XmlPullParser parser = context.getResources().getXml(R.xml.effectinfo);
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("ani")) {
                        String entry_name = parser.getAttributeValue(null, "name");
                        int entry_width = Integer.parseInt(parser.getAttributeValue(null, "width"));
                        int entry_height = Integer.parseInt(parser.getAttributeValue(null, "height"));
                        byte entry_filecount = Byte.parseByte(parser.getAttributeValue(null, "filecount"));
                        byte entry_fullscreen = Byte.parseByte(parser.getAttributeValue(null, "fullscreen"));
                        EffectInfo ei = new EffectInfo(entry_name, entry_width, entry_height, entry_filecount, entry_fullscreen);
                        effectInfos.add(ei);
                    }
                }
                parser.next();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Run by the one-second tick. Collects ended sprites before removing them, for the same
     * iteration reason as removeEffectsBelow, and also takes their views out of the container.
     */
    void removeFinishedEffects() {
        ArrayList<Byte> callbackRemove = new ArrayList<>();
        Iterator iterator = effects.keySet().iterator();
        while (iterator.hasNext()) {
            byte key = (byte) iterator.next();
            EffectEntry value = effects.get(key);
            if (value != null && value.sprite.bPlayEnd) {
                value.sprite.bitmap = null;
                callbackRemove.add(key);
            }
        }
        for (int i = 0; i < callbackRemove.size(); i++) {
            container.removeView(effects.get(callbackRemove.get(i)).sprite.view);
            effects.remove(callbackRemove.get(i));
        }
        callbackRemove.clear();
        System.gc();
    }

    public GunState getGunState() {
        return gunState;
    }

    /**
     * Gun stages as advanced by playNextAnimation: Show and Charge become Idle when their frames
     * are loaded, Shot becomes Charge, and Idle repeats.
     */
    public enum GunState {
        Show,
        Idle,
        Charge,
        Shot,
        Hide
    }

    /**
     * One animated sprite in one of two modes. A looping sprite (the gun) has controlHandler call
     * playNextAnimation and shows each frame as it loads, 60 ms apart. A one-shot sprite first
     * loads all its frames into bitmapCache one by one, then frameHandler shows them from the
     * cache 60 ms apart and reports the end to callbackHandler.
     */
    public class GunSprite {

        public Bitmap bitmap;
        private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        private ImageView view;
        public boolean bPlayEnd = false;
        private String name;
        private byte frameCount;
        private int frameIndex;
        private boolean centered;
        private int width;
        private int height;
        private int x;
        private int y;
        /**
         * Index of the next frame to load; reset to 0 whenever the animation name changes.
         */
        private int loadedFrames;
        /**
         * Set once a one-shot sprite has loaded all its frames; until then frameHandler ignores
         * its messages.
         */
        boolean loadingFrame = false;
        private Handler frameHandler = null;
        private Handler controlHandler = null;
        private boolean looping = false;
        /**
         * Incremented whenever the animation changes, so that results of LoadFrameTasks started
         * earlier are dropped.
         */
        private int generation = 0;

        /**
         * For the gun, width and height are the draw size and (x, y) is the bottom-right anchor;
         * for effects, (x, y) is the center unless the effect is fullscreen.
         */
        public GunSprite(ImageView imageView, String name, int width, int height, int x, int y, boolean loop) {
            this.view = imageView;
            this.name = name;
            this.frameCount = getFileCount(name);
            this.centered = isFullscreen(name);
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
            this.looping = loop;
            // Each handler gets an initial message. The frame handler acts only for a one-shot
            // sprite whose frames are loaded; the control handler acts only for a looping one.
            if (frameHandler == null) {
                frameHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (looping) {
                            return;
                        }
                        if (!loadingFrame) {
                            return;
                        }
                        showFrame();
                    }
                };
                frameHandler.sendEmptyMessage(0);
            }
            // One-shot sprites start loading here; looping ones start from the control handler's
            // first message.
            if (!loop) {
                playNextAnimation();
            }
            if (controlHandler == null) {
                controlHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (!looping) {
                            return;
                        }
                        playNextAnimation();
                    }
                };
                controlHandler.sendEmptyMessage(0);
            }
        }

        /**
         * Cancels pending control messages and increments generation so loads still in flight are
         * ignored, then restarts the show frames of the current gunIndex at the new size and
         * anchor. Clearing bPlayEnd resumes a sprite stopped by HideGun.
         */
        public void ChangeGun(int width, int height, int x, int y) {
            controlHandler.removeCallbacksAndMessages(null);
            looping = true;
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
            bPlayEnd = false;
            generation++;
            name = "gun" + gunIndex + "show";
            this.frameCount = getFileCount(name);
            this.centered = isFullscreen(name);
            loadedFrames = 0;
            controlHandler.sendEmptyMessage(0);
        }

        /**
         * Stops the control loop and blanks the view; bPlayEnd makes later playNextAnimation calls
         * return at once until ChangeGun clears it.
         */
        public void HideGun() {
            controlHandler.removeCallbacksAndMessages(null);
            bPlayEnd = true;
            bitmap = null;
            view.setImageBitmap(null);
        }

        /**
         * Restarts the load loop on the current gun's shot frames; bPlayEnd is left as it is, so a
         * hidden gun stays stopped.
         */
        public void ShotGun() {
            controlHandler.removeCallbacksAndMessages(null);
            generation++;
            name = "gun" + gunIndex + "shot";
            this.frameCount = getFileCount(name);
            this.centered = isFullscreen(name);
            loadedFrames = 0;
            controlHandler.sendEmptyMessage(0);
        }

        /**
         * Runs each load step. Once every frame of the current animation is loaded, a one-shot
         * sprite starts playback and plays the sound of the same name, while the looping gun
         * switches to the frames of its next stage; otherwise it loads the frame at loadedFrames.
         */
        void playNextAnimation() {
            if (bPlayEnd) {
                return;
            }
            if (loadedFrames >= 0) {
                if (loadedFrames >= frameCount) {
                    if (!looping) {
                        loadingFrame = true;
                        frameIndex = 0;
                        showFrame();
                        PlaySound(name);
                        // Clears only this field; the view keeps the frame that showFrame just
                        // set.
                        bitmap = null;
                        return;
                    }
                    // Example with gun 2: after the shot frames load, Shot becomes Charge and the
                    // gun2charge frames load; after those, Charge becomes Idle. In Idle the name
                    // is kept, so the gun2idle frames loop.
                    if (gunState == GunState.Show || gunState == GunState.Charge) {
                        gunState = GunState.Idle;
                        name = "gun" + gunIndex + "idle";
                    } else if (gunState == GunState.Shot) {
                        gunState = GunState.Charge;
                        name = "gun" + gunIndex + "charge";
                    }
                    frameCount = getFileCount(name);
                    loadedFrames = 0;
                }
            } else {
                loadedFrames = 0;
            }
            new LoadFrameTask().execute();
        }

        public class LoadFrameTask extends AsyncTask<String, Void, Bitmap> {

            /**
             * Captured when the task object is built on the main thread, before the task runs.
             */
            private final int taskGeneration = generation;

            /**
             * Picks the largest power of two that keeps both halved sides above the requested
             * size. Example: a 1024x1024 frame requested at 200x200 goes to 2, then 4 (512/4 = 128
             * ends the loop), so it decodes at 256x256.
             */
            int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
                final int height = options.outHeight;
                final int width = options.outWidth;
                int inSampleSize = 1;
                if (height > reqHeight || width > reqWidth) {

                    final int halfHeight = height / 2;
                    final int halfWidth = width / 2;
                    while ((halfHeight / inSampleSize) > reqHeight
                            && (halfWidth / inSampleSize) > reqWidth) {
                        inSampleSize *= 2;
                    }
                }
                return inSampleSize;
            }

            @Override
            protected Bitmap doInBackground(String... voids) {
                try {
                    // The frame key is the animation name followed by the frame number, such as
                    // gun1idle0; the same string names the drawable resource.
                    String key = name + loadedFrames;
                    // Decodes only when neither cache holds the key; a missing resource returns
                    // null, which onPostExecute still counts as a loaded frame.
                    if (bitmapCache.get(key) == null && fullscreenBitmapCache.get(key) == null) {
                        int resId = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
                        if (resId == 0) {
                            return null;
                        }
                        // A bounds-only pass reads the image size, which sets the sample size for
                        // the real decode.
                        decodeOptions.inJustDecodeBounds = true;
                        decodeOptions.inSampleSize = 1;
                        BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);
                        decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, width, height);
                        decodeOptions.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);
                        // Looping frames go to the smaller fullscreen cache and one-shot frames to
                        // bitmapCache, where showFrame later reads them.
                        if (looping) {
                            fullscreenBitmapCache.put(key, bitmap);
                        } else {
                            bitmapCache.put(key, bitmap);
                        }
                    } else {
                        if (looping) {
                            bitmap = fullscreenBitmapCache.get(key);
                        } else {
                            bitmap = bitmapCache.get(key);
                        }
                    }

                } catch (Throwable th) {
                }
                // Exceptions are swallowed, and onPostExecute still counts the frame as loaded so
                // the chain moves on.
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Drops results from before the latest ChangeGun or ShotGun, so a late frame of
                // the old animation is neither counted nor shown.
                if (taskGeneration != generation) {
                    return;
                }
                loadedFrames++;
                // One-shot sprites only preload here and chain the next load; nothing is drawn
                // until every frame has loaded.
                if (!looping) {
                    playNextAnimation();
                    return;
                }
                // A null frame ends the looping chain here; only ChangeGun or ShotGun posts a new
                // control message.
                if (result == null) {
                    return;
                }
                if (view == null) {
                    return;
                }
                // Anchors the sprite's bottom-right corner at (x, y). Example: a 1080x1920 anchor
                // with a 400x300 sprite gives a translation of (680, 1620).
                int xPos = (x - width);
                int yPos = (y - height);
                view.setTranslationX(xPos);
                view.setTranslationY(yPos);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                lp.width = width;
                lp.height = height;
                view.setLayoutParams(lp);
                view.setImageBitmap(result);
                view.invalidate();
                // Next load step after 60 ms, about 16 frames per second.
                int delay = 60;
                controlHandler.sendEmptyMessageDelayed(0, delay);
            }
        }

        /**
         * Shows frame frameIndex from bitmapCache; a frame missing from the cache is skipped but
         * still takes its 60 ms slot. After the last frame it blanks the view, marks the sprite
         * ended for the cleanup tick, and sends callbackHandler a message whose what is 7058 and
         * whose obj is the effect name.
         */
        void showFrame() {
            if (frameIndex < frameCount) {
                int xPos, yPos;
                String frameName = name + frameIndex;
                bitmap = bitmapCache.get(frameName);
                if (bitmap != null && view != null) {
                    // Example: a sprite that is not fullscreen, with x 500 and width 200, gets its
                    // left edge at 400. A fullscreen sprite ignores (x, y) and sits centered at
                    // the bottom, so a 400-wide sprite in a 1080-wide container gets left 340.
                    if (!centered) {
                        xPos = (x - width / 2);
                        yPos = (y - height / 2);
                    } else {
                        xPos = container.getWidth() / 2 - width / 2;
                        yPos = container.getHeight() - height;
                    }
                    view.setTranslationX(xPos);
                    view.setTranslationY(yPos);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    lp.width = width;
                    lp.height = height;
                    view.setLayoutParams(lp);
                    view.setImageBitmap(bitmap);
                    view.invalidate();
                }
                frameIndex++;
                int delay = 60;
                frameHandler.sendEmptyMessageDelayed(0, delay);
            } else {
                bPlayEnd = true;
                bitmap = null;
                view.setImageBitmap(null);
                frameHandler.removeCallbacksAndMessages(null);
                callbackHandler.sendMessage(callbackHandler.obtainMessage(7058, 0, 0, name));
            }
        }
    }

    /**
     * Pairs a one-shot sprite with the priority it was created with; removeEffectsBelow compares
     * that priority to the new floor.
     */
    public class EffectEntry {
        private GunSprite sprite;
        private int priority;

        public EffectEntry(GunSprite gs, int priority) {
            this.sprite = gs;
            this.priority = priority;
        }
    }

    /**
     * One ani row: design size in 320-wide units, frame count and fullscreen flag.
     */
    public class EffectInfo {
        private String name;
        private int width;
        private int height;
        private byte fileCount;
        private byte fullscreen;

        public EffectInfo(String name, int width, int height, byte fileCount, byte fullscreen) {
            this.name = name;
            this.width = width;
            this.height = height;
            this.fileCount = fileCount;
            this.fullscreen = fullscreen;
        }
    }
}
