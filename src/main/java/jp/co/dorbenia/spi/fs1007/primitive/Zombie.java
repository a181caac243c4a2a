/*
 * Defines one on-screen enemy, normal or boss, as a fixed-point state machine, together with the
 * shared direction-mirrored sprite bitmaps and pose tables it draws from. initBitmap must run
 * before any instance is drawn: it builds each bmps slot as a source strip above its horizontally
 * flipped copy and scales the static pose tables. On each tick, exec advances the action held in
 * mode[L_ACTION] and moves x and y, which are pixels times 256, as draw's >>8 shows. It then picks
 * poseNo and rebuilds the collision rectangle from poses[dir][poseNo], and draw blits that pose
 * from bmps[type]. isHit, bomb and freeze are called from outside to push the action into DAMAGE,
 * DEAD or FREEZE, and isHit also updates chain, score, boss flags and stored counters in ModeMain
 * and DataMgr.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;
import jp.co.dorbenia.spi.fs1007.mode.ModeGallery;
import jp.co.dorbenia.spi.fs1007.mode.ModeMain;

public class Zombie extends PrimBase {
    /**
     * Normal types are 0 to 2; type 2 (this value minus one) gets item drops, a tenfold score and
     * its own kill counter in isHit.
     */
    public static final int ZOMBIENORMAL_TYPE_MAX = 3;

    public static final int ZOMBIEBOSS_TYPE_ORG = 3;

    public static final int ZOMBIEBOSS_TYPE_DOG = 4;

    public static final int ZOMBIEBOSS_TYPE_PANTHER = 5;

    public static final int ZOMBIEBOSS_TYPE_SORCERER = 6;

    /**
     * Used here only in ZOMBIE_TYPE_MAX - ZOMBIEBOSS_TYPE_MAX, which gives 3, the number of normal
     * strips built from the shared sheet; ORG2 and FAMILY sit above this value.
     */
    public static final int ZOMBIEBOSS_TYPE_MAX = 6;
    
    public static final int ZOMBIEBOSS_TYPE_ORG2 = 7;

    public static final int ZOMBIEBOSS_TYPE_FAMILY = 8;

    /**
     * Top-left of the first normal strip in the shared sheet; initBitmap moves the source
     * rectangle down one strip height per normal type, so type i reads rows i*96 to i*96+96.
     */
    public static final int BMP_SRC_U = 0;
    public static final int BMP_SRC_V = 0;

    /**
     * Size of one normal strip; each normal bmps entry is 288 wide and twice 96 tall, so the
     * flipped copy fits below the original.
     */
    public static final int BMP_SRC_W = 288;
    public static final int BMP_SRC_H = 96;

    /**
     * Both scales are 1.0, so the (int) casts in initBossBitmap and the magnify calls leave all
     * sizes unchanged.
     */
    public static final float BMP_MAG_X = 1.0f;
    public static final float BMP_MAG_Y = 1.0f;

    /**
     * One slot per type from 0 to 8: the three normal types plus the six boss and family constants
     * from ORG to FAMILY.
     */
    public static final int ZOMBIE_TYPE_MAX = 9;

    /**
     * Indexed by type in draw; filled by initBitmap and shared by all instances.
     */
    public static Bitmap[] bmps = new Bitmap[ZOMBIE_TYPE_MAX];

    /**
     * Indexed [dir][poseNo], with eight poses per direction matching POSE_STAND to POSE_DAMAGE.
     * DIR_LEFT frames come from the unflipped top row at v=0 with u rising. DIR_RIGHT frames come
     * from the flipped copy at v=96 with u falling, because mirroring the 288-wide strip moves the
     * 36-wide frame at u=0 to u=252.
     */
    public static Pose[][] poseNormals = {
            /*DIR_RIGHT*/{
                    new Pose(-13, -96, 252, 96, 36, 96, -1024 * 3, -1024 * 45 / 2, 1024 * 3, 0),
                    new Pose(-15, -96, 216, 96, 36, 96, -1024 * 3, -1024 * 45 / 2, 1024 * 3, 0),
                    new Pose(-17, -94, 180, 96, 36, 96, -1024 * 3, -1024 * 40 / 2, 1024 * 3, 0),
                    new Pose(-18, -94, 144, 96, 36, 96, -1024 * 3, -1024 * 40 / 2, 1024 * 3, 0),
                    new Pose(-17, -92, 108, 96, 36, 96, -1024 * 3, -1024 * 40 / 2, 1024 * 3, 0),
                    new Pose(-18, -64, 72, 96, 36, 64, 0, 0, 0, 0),
                    new Pose(-18, -64, 36, 96, 36, 64, 0, 0, 0, 0),
                    new Pose(-18, -90, 0, 96, 36, 96, 0, 0, 0, 0),
            },
            /*DIR_LEFT*/{
                    new Pose(-22, -96, 0, 0, 36, 96, -1024 * 3, -1024 * 45 / 2, 1024 * 3, 0),
                    new Pose(-21, -96, 36, 0, 36, 96, -1024 * 3, -1024 * 45 / 2, 1024 * 3, 0),
                    new Pose(-20, -94, 72, 0, 36, 96, -1024 * 3, -1024 * 40 / 2, 1024 * 3, 0),
                    new Pose(-18, -94, 108, 0, 36, 96, -1024 * 3, -1024 * 40 / 2, 1024 * 3, 0),
                    new Pose(-20, -92, 144, 0, 36, 96, -1024 * 3, -1024 * 40 / 2, 1024 * 3, 0),
                    new Pose(-18, -64, 180, 0, 36, 64, 0, 0, 0, 0),
                    new Pose(-18, -64, 216, 0, 36, 64, 0, 0, 0, 0),
                    new Pose(-18, -90, 252, 0, 36, 96, 0, 0, 0, 0),
            },
    };
    /**
     * Holds six boss sets in the same order as bmps slots 3 to 8 (ORG, DOG, PANTHER, SORCERER,
     * ORG2, FAMILY), each indexed [dir][poseNo] with eight poses. DIR_RIGHT frames use the flipped
     * lower half: v 320 and 480 for the 320-tall sheets, and v 48 for DOG's 48-tall sheet. FAMILY
     * is the exception: both of its directions list identical frames from the unflipped top half.
     */
    public static Pose[][][] poseBosses = {
            {/*DIR_RIGHT*/{
                    new Pose(-36, -160, 216, 320, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 144, 320, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 72, 320, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 0, 320, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 216, 480, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 144, 480, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -160, 72, 480, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -160, 0, 480, 72, 160, 0, 0, 0, 0),
            },
            /*DIR_LEFT*/{
                    new Pose(-36, -160, 0, 0, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 72, 0, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 144, 0, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 216, 0, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 0, 160, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-24, -160, 72, 160, 72, 160, 0, 0, 0, 0),
                    new Pose(-24, -160, 144, 160, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -160, 216, 160, 72, 160, 0, 0, 0, 0),
            },
            },
            {/*DIR_RIGHT*/{
                    new Pose(-18, -48, 252, 48, 36, 48, -1024 * 9 / 2, -1024 * 12, 1024 * 9 / 2, 0),
                    new Pose(-18, -48, 216, 48, 36, 48, -1024 * 9 / 2, -1024 * 12, 1024 * 9 / 2, 0),
                    new Pose(-18, -48, 180, 48, 36, 48, -1024 * 9 / 2, -1024 * 12, 1024 * 9 / 2, 0),
                    new Pose(-18, -48, 144, 48, 36, 48, -1024 * 9 / 2, -1024 * 12, 1024 * 9 / 2, 0),
                    new Pose(-18, -48, 108, 48, 36, 48, -1024 * 9 / 2, -1024 * 12, 1024 * 9 / 2, 0),
                    new Pose(-18, -48, 72, 48, 36, 48, 0, 0, 0, 0),
                    new Pose(-18, -48, 36, 48, 36, 48, 0, 0, 0, 0),
                    new Pose(-18, -48, 0, 48, 36, 48, 0, 0, 0, 0),
            },
            /*DIR_LEFT*/{
                    new Pose(-18, -48, 0, 0, 36, 48, -1024 * 9 / 2, -1024 * 12, 1024 * 9 / 2, 0),
                    new Pose(-18, -48, 36, 0, 36, 48, -1024 * 9 / 2, -1024 * 12, 1024 * 9 / 2, 0),
                    new Pose(-18, -48, 72, 0, 36, 48, -1024 * 9 / 2, -1024 * 12, 1024 * 9 / 2, 0),
                    new Pose(-18, -48, 108, 0, 36, 48, -1024 * 9 / 2, -1024 * 12, 1024 * 9 / 2, 0),
                    new Pose(-18, -48, 144, 0, 36, 48, -1024 * 9 / 2, -1024 * 12, 1024 * 9 / 2, 0),
                    new Pose(-18, -48, 180, 0, 36, 48, 0, 0, 0, 0),
                    new Pose(-18, -48, 216, 0, 36, 48, 0, 0, 0, 0),
                    new Pose(-18, -48, 252, 0, 36, 48, 0, 0, 0, 0),
            },
            },
            {/*DIR_RIGHT*/{
                    new Pose(-36, -72, 216, 320, 72, 160, -1024 * 6, -1024 * 27 / 2, 1024 * 6, 1024 * 27 / 2),
                    new Pose(-36, -144, 144, 320, 72, 160, -1024 * 7, -1024 * 27, 1024 * 7, 0),
                    new Pose(-36, -72, 72, 320, 72, 160, -1024 * 6, -1024 * 27 / 2, 1024 * 6, 1024 * 27 / 2),
                    new Pose(-36, -72, 0, 320, 72, 160, -1024 * 6, -1024 * 27 / 2, 1024 * 6, 1024 * 27 / 2),
                    new Pose(-36, -72, 216, 480, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -144, 144, 480, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -144, 72, 480, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -72, 0, 480, 72, 160, 0, 0, 0, 0),
            },
            /*DIR_LEFT*/{
                    new Pose(-36, -72, 0, 0, 72, 160, -1024 * 6, -1024 * 27 / 2, 1024 * 6, 1024 * 27 / 2),
                    new Pose(-36, -144, 72, 0, 72, 160, -1024 * 7, -1024 * 27, 1024 * 7, 0),
                    new Pose(-36, -72, 144, 0, 72, 160, -1024 * 6, -1024 * 27 / 2, 1024 * 6, 1024 * 27 / 2),
                    new Pose(-36, -72, 216, 0, 72, 160, -1024 * 6, -1024 * 27 / 2, 1024 * 6, 1024 * 27 / 2),
                    new Pose(-36, -72, 0, 160, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -144, 72, 160, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -144, 144, 160, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -72, 216, 160, 72, 160, 0, 0, 0, 0),
            },
            },
            {/*DIR_RIGHT*/{
                    new Pose(-32, -154, 216, 320, 72, 160, -1024 * 4, -1024 * 69 / 2, 1024 * 4, 0),
                    new Pose(-32, -154, 144, 320, 72, 160, -1024 * 4, -1024 * 69 / 2, 1024 * 4, 0),
                    new Pose(-32, -154, 72, 320, 72, 160, -1024 * 4, -1024 * 69 / 2, 1024 * 4, 0),
                    new Pose(-32, -154, 0, 320, 72, 160, -1024 * 4, -1024 * 69 / 2, 1024 * 4, 0),
                    new Pose(-32, -154, 216, 480, 72, 160, -1024 * 4, -1024 * 69 / 2, 1024 * 4, 0),
                    new Pose(-32, -154, 144, 480, 72, 160, 0, 0, 0, 0),
                    new Pose(-32, -154, 72, 480, 72, 160, 0, 0, 0, 0),
                    new Pose(-32, -154, 0, 480, 72, 160, 0, 0, 0, 0),
            },
            /*DIR_LEFT*/{
                    new Pose(-32, -154, 0, 0, 72, 160, -1024 * 4, -1024 * 69 / 2, 1024 * 4, 0),
                    new Pose(-32, -154, 72, 0, 72, 160, -1024 * 4, -1024 * 69 / 2, 1024 * 4, 0),
                    new Pose(-32, -154, 144, 0, 72, 160, -1024 * 4, -1024 * 69 / 2, 1024 * 4, 0),
                    new Pose(-32, -154, 216, 0, 72, 160, -1024 * 4, -1024 * 69 / 2, 1024 * 4, 0),
                    new Pose(-32, -154, 0, 160, 72, 160, -1024 * 4, -1024 * 69 / 2, 1024 * 4, 0),
                    new Pose(-32, -154, 72, 160, 72, 160, 0, 0, 0, 0),
                    new Pose(-32, -154, 144, 160, 72, 160, 0, 0, 0, 0),
                    new Pose(-32, -154, 216, 160, 72, 160, 0, 0, 0, 0),
            },
            },
            {/*DIR_RIGHT*/{
                    new Pose(-36, -160, 216, 320, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 144, 320, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 72, 320, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 0, 320, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 216, 480, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 144, 480, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -160, 72, 480, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -160, 0, 480, 72, 160, 0, 0, 0, 0),
            },
            /*DIR_LEFT*/{
                    new Pose(-36, -160, 0, 0, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 72, 0, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 144, 0, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 216, 0, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-36, -160, 0, 160, 72, 160, -1024 * 17 / 2, -1024 * 16, 1024 * 17 / 2, 0),
                    new Pose(-24, -160, 72, 160, 72, 160, 0, 0, 0, 0),
                    new Pose(-24, -160, 144, 160, 72, 160, 0, 0, 0, 0),
                    new Pose(-36, -160, 216, 160, 72, 160, 0, 0, 0, 0),
            },
            },
            {/*DIR_RIGHT*/{
                    new Pose(-20, -72, 0, 0, 40, 80, -1024 * 4, -1024 * 14, 1024 * 4, 0),
                    new Pose(-20, -72, 0, 0, 40, 80, -1024 * 4, -1024 * 14, 1024 * 4, 0),
                    new Pose(-20, -72, 40, 0, 40, 80, -1024 * 4, -1024 * 14, 1024 * 4, 0),
                    new Pose(-20, -72, 0, 0, 40, 80, -1024 * 4, -1024 * 14, 1024 * 4, 0),
                    new Pose(-20, -72, 80, 80, 40, 80, 0, 0, 0, 0),
                    new Pose(-20, -72, 0, 80, 40, 80, 0, 0, 0, 0),
                    new Pose(-20, -72, 0, 80, 40, 80, 0, 0, 0, 0),
                    new Pose(-20, -72, 80, 80, 40, 80, 0, 0, 0, 0),

            },
            /*DIR_LEFT*/{
                    new Pose(-20, -72, 0, 0, 40, 80, -1024 * 4, -1024 * 14, 1024 * 4, 0),
                    new Pose(-20, -72, 0, 0, 40, 80, -1024 * 4, -1024 * 14, 1024 * 4, 0),
                    new Pose(-20, -72, 40, 0, 40, 80, -1024 * 4, -1024 * 14, 1024 * 4, 0),
                    new Pose(-20, -72, 0, 0, 40, 80, -1024 * 4, -1024 * 14, 1024 * 4, 0),
                    new Pose(-20, -72, 80, 80, 40, 80, 0, 0, 0, 0),
                    new Pose(-20, -72, 0, 80, 40, 80, 0, 0, 0, 0),
                    new Pose(-20, -72, 0, 80, 40, 80, 0, 0, 0, 0),
                    new Pose(-20, -72, 80, 80, 40, 80, 0, 0, 0, 0),
            },
            },
    };

    /**
     * Rebuilds every bmps slot and scales both pose tables. It reads ModeBase.activity and
     * ImgDef.bitmaps, so those must be ready, and it leaves BANK_MODE disposed. Calling it again
     * recycles the previous bitmaps before replacing them.
     */
    public static void initBitmap() {
        // Selects the first 288x96 strip; dst keeps it the same size in the top half of each new
        // bitmap.
        Rect src = new Rect(BMP_SRC_U, BMP_SRC_V, BMP_SRC_U + BMP_SRC_W, BMP_SRC_V + BMP_SRC_H);
        Rect dst = new Rect(0, 0, BMP_SRC_W, BMP_SRC_H);
        Matrix m = new Matrix();
        Paint p = new Paint();

        ImgDef.loadBitmap(ModeBase.activity, ImgDef.BANK_MODE, R.drawable.chara);
        // Maps (x, y) to (288 - x, y + 96): a horizontal flip whose result lands in the lower
        // half, so column u of the top half reappears at 288 - u below it.
        m.preScale(-1, 1);
        m.postTranslate(BMP_SRC_W, BMP_SRC_H);

        for (int i = 0; i < ZOMBIE_TYPE_MAX - ZOMBIEBOSS_TYPE_MAX; i++) {
            if (bmps[i] != null) {
                bmps[i].recycle();
            }
            // Clearing the slot first means that if createBitmap throws, the slot holds null
            // rather than an already recycled bitmap.
            bmps[i] = null;
            bmps[i] = Bitmap.createBitmap(BMP_SRC_W, BMP_SRC_H * 2, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmps[i]);

            // The strip is copied into the top half first, then the bitmap is drawn onto itself
            // through the matrix to fill the lower half with its mirror image; the order matters
            // because the second draw reads what the first wrote.
            c.drawBitmap(ImgDef.bitmaps[ImgDef.BANK_MODE], src, dst, null);
            c.drawBitmap(bmps[i], m, p);

            // Step to the next normal type's strip, 96 rows lower in the same sheet.
            src.top += BMP_SRC_H;
            src.bottom += BMP_SRC_H;
        }

        // With BMP_MAG of 1.0 this scaling leaves the pose values exactly as written in the table.
        for (int i = 0; i < poseNormals.length; i++) {
            for (int j = 0; j < poseNormals[i].length; j++) {
                poseNormals[i][j].magnify(BMP_MAG_X, BMP_MAG_Y);
            }
        }
        // The shared sheet is released before any boss sheet is loaded into the same bank.
        ImgDef.disposeBitmap(ImgDef.BANK_MODE);

        // --- Boss Org ---
        initBossBitmap(ZOMBIEBOSS_TYPE_ORG, R.drawable.b0, 0, 0, 288, 320);

        // --- Boss Dog ---
        initBossBitmap(ZOMBIEBOSS_TYPE_DOG, R.drawable.b1, 0, 0, 288, 48);

        // --- Boss Panther ---
        initBossBitmap(ZOMBIEBOSS_TYPE_PANTHER, R.drawable.b2, 0, 0, 288, 320);

        // --- Boss Sorcerer ---
        initBossBitmap(ZOMBIEBOSS_TYPE_SORCERER, R.drawable.b3, 0, 0, 288, 320);

        // --- Boss Org2 ---
        initBossBitmap(ZOMBIEBOSS_TYPE_ORG2, R.drawable.b4, 0, 0, 288, 320);

        // --- Family ---
        initBossBitmap(ZOMBIEBOSS_TYPE_FAMILY, R.drawable.b5, 0, 0, 120, 160);

        // Scales every boss pose in all six sets and both directions.
        for (int i = 0; i < poseBosses.length; i++) {
            for (int j = 0; j < poseBosses[i].length; j++) {
                for (int k = 0; k < poseBosses[i][j].length; k++) {
                    poseBosses[i][j][k].magnify(BMP_MAG_X, BMP_MAG_Y);
                }
            }
        }
        // A hint to the runtime after the old bitmaps were recycled and the bank disposed.
        System.gc();
    }

    /**
     * Builds one bmps slot from the w x h region at (lu, lv) of resId: the region fills the top
     * half of a w x 2h bitmap and its mirror fills the bottom half, as in initBitmap. For FAMILY,
     * 120x160 gives a 120x320 bitmap.
     */
    private static void initBossBitmap(int index, int resId, int lu, int lv, int w, int h) {
        Rect src = new Rect(lu, lv, lu + w, lv + h);
        Rect dst = new Rect(0, 0, (int) (w * BMP_MAG_X), (int) (h * BMP_MAG_Y));
        Matrix m = new Matrix();
        Paint p = new Paint();

        // BANK_MODE is scratch space: every load into it is paired with disposeBitmap(BANK_MODE)
        // before the next sheet is loaded.
        ImgDef.loadBitmap(ModeBase.activity, ImgDef.BANK_MODE, resId);
        // reset makes the matrix independent of any earlier use; preScale then postTranslate maps
        // x to w - x and y to y + h.
        m.reset();
        m.preScale(-1, 1);
        m.postTranslate((w * BMP_MAG_X), (h * BMP_MAG_Y));
        if (bmps[index] != null) {
            bmps[index].recycle();
        }
        bmps[index] = null;
        bmps[index] = Bitmap.createBitmap((int) (w * BMP_MAG_X), (int) (h * 2 * BMP_MAG_Y), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmps[index]);

        c.drawBitmap(ImgDef.bitmaps[ImgDef.BANK_MODE], src, dst, null);
        c.drawBitmap(bmps[index], m, p);
        ImgDef.disposeBitmap(ImgDef.BANK_MODE);
        System.gc();
    }

    /**
     * Second index into poses; every pose table holds exactly eight poses per direction, one for
     * each of these values.
     */
    public static final int POSE_STAND = 0;
    public static final int POSE_ATTACK0 = 1;
    public static final int POSE_RUN0 = 2;
    public static final int POSE_RUN1 = 3;
    public static final int POSE_DEAD = 4;
    public static final int POSE_APPEAR0 = 5;
    public static final int POSE_APPEAR1 = 6;
    public static final int POSE_DAMAGE = 7;

    /**
     * Values of mode[L_ACTION]. isHit treats ACTION_DAMAGE and above as not hittable, so DAMAGE
     * and DEAD must stay the two highest values.
     */
    public static final int ACTION_STAND = 0;
    public static final int ACTION_RUN = 1;
    public static final int ACTION_ATTACK0 = 2;
    public static final int ACTION_ATTACK1 = 3;
    public static final int ACTION_APPEAR = 4;
    public static final int ACTION_FREEZE = 5;
    public static final int ACTION_DAMAGE = 6;
    public static final int ACTION_DEAD = 7;

    /**
     * Rebuilt at the end of every exec as the position plus the current pose's box, in the same
     * fixed-point units as x and y; isHit tests shots against it.
     */
    public Rect collision = new Rect();

    public static final int DIR_RIGHT = 0;
    public static final int DIR_LEFT = 1;

    /**
     * DIR_RIGHT or DIR_LEFT; the first index into poses, flipped by a type 1 enemy every time it
     * leaves STAND.
     */
    public int dir;
    /**
     * One of the POSE_* values, chosen in exec and read at the end of exec and in draw.
     */
    public int poseNo;

    /**
     * Indexes bmps in draw and selects behaviour branches throughout; 0 to 2 are normal types, 3
     * to 8 the boss and family constants.
     */
    public int type;

    /**
     * Number of ticks spent in ACTION_STAND before the type-specific start of a run.
     */
    public int standFrame;
    /**
     * Length of a run in ticks and the divisor for type 1's horizontal speed, so it must be
     * nonzero for type 1.
     */
    public int runFrame;

    /**
     * Added to x and y every tick in RUN, DAMAGE and DEAD.
     */
    public int vx;
    public int vy;

    /**
     * Reduced by each hitting shot's ap; a value of zero or below kills.
     */
    public int hp;

    /**
     * Per-tick change to vx (ay does the same for vy) while in DAMAGE or DEAD; in DEAD, ax and ay
     * both being zero selects the float-up motion instead.
     */
    public int ax;

    public int ay;

    /**
     * Only works[0] is used here: the sorcerer's appearance counter, whose value mod 5 picks its
     * attack in ACTION_ATTACK1.
     */
    public int[] works = new int[5];

    /**
     * Per-instance [dir][poseNo] table with the same layout as poseNormals; it must be set before
     * exec or draw runs.
     */
    public Pose[][] poses;

    /**
     * Slot in the mode and frame arrays that holds the action state; exec also advances frame[0]
     * every tick.
     */
    public static final int L_ACTION = 1;

    /**
     * Returns whether a shot was applied. A lethal hit updates chain, sound, score, boss flags and
     * knock-away motion, then enters DEAD; a non-lethal hit applies a type-specific recoil and
     * enters DAMAGE. In both cases the shot loses one power and is removed once power reaches zero
     * or below.
     */
    public boolean isHit(Shot[] shots) {
        // Enemies already in DAMAGE or DEAD ignore shots; FREEZE (value 5) is still hittable.
        if (mode[L_ACTION] >= ACTION_DAMAGE) {
            return false;
        }
        // Expects SHOT_MAX non-null entries in shots. Only the first active, overlapping shot is
        // applied per call.
        for (int i = 0; i < Shot.SHOT_MAX; i++) {
            if (!shots[i].bActive
                    || !collision.intersect(shots[i]._collision)) {
                continue;
            }
            hp -= shots[i].ap;

            if (hp <= 0) {
                int se = ModeBase.SE_HIT0;
                // Killing type 2 drops items 20<<10 above the position, two in story mode and
                // three otherwise, and counts toward its kill total. It neither advances the chain
                // nor plays a sound here.
                if (type == ZOMBIENORMAL_TYPE_MAX - 1) {
                    int _y = y - (20 << 10);
                    int p = 0;
                    if (ModeMain._isStoryMode) {
                        p = 2;
                    } else {
                        p = 3;
                    }
                    for (int j = 0; j < p; j++) {
                        GameItem.create(x, _y, -1);
                    }
                    DataMgr.mValues[DataMgr.KILL_BLUEZOMBIE_COUNT]++;
                    // Exact equality, so the bit in mValues[BONUS_FLAG] is set and saved only on the
                    // kill that reaches 1000.
                    if (DataMgr.mValues[DataMgr.KILL_BLUEZOMBIE_COUNT] == ModeGallery.UNLOCK_KILLBLUEZOMBIE_COUNT) {
                        if (!SysDef.isFree) {
                            DataMgr.mValues[DataMgr.BONUS_FLAG] |= 4;
                            DataMgr.save();
                            DataMgr.savePieces();
                        }
                    }
                } else {
                    // The chain grows by one per kill of any type other than 2. From 8 onward the
                    // sound switches to SE_HIT2, and every third chain value uses the next
                    // constant up: chain 9 plays SE_HIT2 + 1, while chain 4 plays SE_HIT0. Every
                    // tenth chain also plays SE_CHEER.
                    ModeMain._chain++;
                    if (ModeMain._chain >= 8)
                        se = ModeBase.SE_HIT2;
                    if (ModeMain._chain % 3 == 0)
                        se++;
                    ModeBase.playSe(se);
                    if (ModeMain._chain % 10 == 0) {
                        ModeBase.playSe(ModeBase.SE_CHEER);
                    }
                }
                // Base of 10 points, plus chain*10 above chain 4 and a further chain*50 above
                // chain 32. For example, chain 6 gives 70, and chain 40 gives 10 + 400 + 2000 =
                // 2410. The switch below multiplies this by ten for type 2 and replaces it
                // outright for bosses.
                int point = 10;
                if (ModeMain._chain > 4) {
                    point += ModeMain._chain * 10;
                }
                if (ModeMain._chain > 32) {
                    point += ModeMain._chain * 50;
                }
                switch (type) {
                    case ZOMBIENORMAL_TYPE_MAX - 1:
                        point *= 10;
                        break;
                    case ZOMBIEBOSS_TYPE_ORG:
                        point = 500000;
                        ModeMain._isAliveBoss = false;
                        break;
                    // DOG and PANTHER end the boss only once enough of them have been killed, as
                    // counted in ModeMain._bossKillCount.
                    case ZOMBIEBOSS_TYPE_DOG:
                        point = 50000;
                        ModeMain._bossKillCount++;
                        if (ModeMain._bossKillCount >= ModeMain.BOSS_DOG_COUNT) {
                            ModeMain._isAliveBoss = false;
                        }
                        break;
                    case ZOMBIEBOSS_TYPE_PANTHER:
                        point = 300000;
                        ModeMain._bossKillCount++;
                        if (ModeMain._bossKillCount >= ModeMain.BOSS_PANTHER_COUNT) {
                            ModeMain._isAliveBoss = false;
                        }
                        break;
                    case ZOMBIEBOSS_TYPE_SORCERER:
                        point = 1000000;
                        ModeMain._isAliveBoss = false;
                        ModeMain._bossRestCount = 0;
                        break;
                    case ZOMBIEBOSS_TYPE_ORG2:
                        point = 800000;
                        ModeMain._isAliveBoss = false;
                        break;
                    // FAMILY keeps the chain-based points and sets ModeMain._isDead instead of
                    // clearing the boss flag.
                    case ZOMBIEBOSS_TYPE_FAMILY:
                        ModeMain._isDead = true;
                        break;
                    default:
                        break;
                }
                // Runs for any type from ORG up whenever the boss flag is now false, including a
                // FAMILY kill if the flag was already false. Outside story mode, eight items of
                // kind 3 drop before finishBoss.
                if (type >= ZOMBIEBOSS_TYPE_ORG && !ModeMain._isAliveBoss) {
                    if (!ModeMain._isStory) {
                        int _y = y - (20 << 10);
                        for (int j = 0; j < 8; j++) {
                            GameItem.create(x, _y, 3);
                        }
                    }
                    ModeMain.finishBoss(x, y);
                }
                ModeMain._score += point;
                // Type 0 shots leave ax and ay at zero, so DEAD uses the float-up motion. Type 1
                // shots fling the body directly away from the shot at 3072 per tick, accelerating
                // by a sixteenth of that each tick. Other shot types keep the current motion
                // values.
                switch (shots[i].type) {
                    case 0:
                        ax = ay = 0;
                        break;
                    case 1: {
                        final double a2 = Math.atan2(y - shots[i].y, x - shots[i].x);
                        vx = (int) (3072.0 * Math.cos(a2));
                        vy = (int) (3072.0 * Math.sin(a2));
                        ax = vx >> 4;
                        ay = vy >> 4;
                    }
                    break;
                }

                // Entering DEAD also blocks further hits through the check at the top of this
                // method.
                changeMode(L_ACTION, ACTION_DEAD);
                // _chain0 keeps the best chain of the run, and a new best also raises
                // DataMgr.mValues[CHAINMAX_COUNT] when it exceeds the stored value.
                if (ModeMain._chain0 < ModeMain._chain) {
                    ModeMain._chain0 = ModeMain._chain;
                    if (ModeMain._chain0 > DataMgr.mValues[DataMgr.CHAINMAX_COUNT]) {
                        DataMgr.mValues[DataMgr.CHAINMAX_COUNT] = ModeMain._chain0;
                    }
                }
            } else {
                // Non-lethal recoil starts at 512 per tick, pointing from the shot toward this
                // enemy. Shot type 0 then replaces vy with -1024 and sets the accelerations to
                // half the velocity; type 1 sets them to a sixteenth.
                double a = Math.atan2(y - shots[i].y, x - shots[i].x);
                vx = (int) (512.0 * Math.cos(a));
                vy = (int) (512.0 * Math.sin(a));
                switch (shots[i].type) {
                    case 0:
                        vy = -1024;
                        ax = vx >> 1;
                        ay = vy >> 1;
                        break;
                    case 1:
                        ax = vx >> 4;
                        ay = vy >> 4;
                        break;
                }

                // Normal types then wait 30 ticks before moving again, and each hit shortens their
                // runs. runFrame 60 becomes 40, then 30, then 25, approaching 20 over repeated
                // hits.
                if (type < ZOMBIEBOSS_TYPE_ORG) {
                    standFrame = 30;
                    runFrame >>= 1;
                    runFrame += 10;
                } else if (type == ZOMBIEBOSS_TYPE_ORG || type == ZOMBIEBOSS_TYPE_ORG2) {
                    // ORG and ORG2 only drift with vy -128. Setting power to zero makes the
                    // decrement below remove the shot, so one shot cannot carry on past them.
                    vy = -128;
                    ax = ay = vx = 0;
                    shots[i].power = 0;
                } else if (type == ZOMBIEBOSS_TYPE_DOG) {
                    // DOG and PANTHER head toward the 140<<8 line, covering a sixth of the
                    // distance per tick; with y = 60000, vy = (35840 - 60000) / 6 = -4026. The
                    // sorcerer covers a twentieth, and DAMAGE clamps y at that line.
                    vy = (((70 * 2) << 8) - y) / 6;
                    ay = 0;
                    ax = vx = 0;
                } else if (type == ZOMBIEBOSS_TYPE_PANTHER) {
                    vy = (((70 * 2) << 8) - y) / 6;
                    ay = 0;
                    ax = vx = 0;
                } else if (type == ZOMBIEBOSS_TYPE_SORCERER) {
                    vy = (((70 * 2) << 8) - y) / 20;
                    ay = 0;
                    ax = vx = 0;
                    shots[i].power = 0;
                } else if (type == ZOMBIEBOSS_TYPE_FAMILY) {
                    // FAMILY rises slowly with no horizontal motion.
                    vy = -128;
                    ay = ax = vx = 0;
                }

                ModeBase.playSe(ModeBase.SE_HIT0);
                changeMode(L_ACTION, ACTION_DAMAGE);
            }
            // Shown only from chain 2 up, at the pixel position with 80 subtracted from y.
            if (ModeMain._chain > 1) {
                ChainEffect.show((x >> 8), (y >> 8) - 80, (ModeMain._chain));
            }
            // Hits from shot type 1, lethal or not, add 30 to ChainEffect.extraFrame, plus
            // CHAIN_FRAME_BONUS when ModeGallery.mIsExtendChainTime is set. The total is capped at
            // CHAIN_FRAME_EXTEND in story and CHAIN_FRAME_EXTEND2 otherwise.
            if (shots[i].type == 1) {
                ChainEffect.extraFrame += 30;
                if (ModeGallery.mIsExtendChainTime) {
                    ChainEffect.extraFrame += ModeMain.CHAIN_FRAME_BONUS;
                }
                int m = ModeMain.CHAIN_FRAME_EXTEND;
                if (!ModeMain._isStory) {
                    m = ModeMain.CHAIN_FRAME_EXTEND2;
                }
                if (ChainEffect.extraFrame > m) {
                    ChainEffect.extraFrame = m;
                }
            }
            // Each applied hit costs one power, so a shot with power 3 can hit on three separate
            // calls. Where a boss branch above zeroed power, it drops to -1 and the shot is
            // removed at once.
            shots[i].power--;
            if (shots[i].power <= 0) {
                ZombieMgr._mgr.remove(shots[i]);
            }
            return true;
        }
        return false;
    }

    /**
     * Kills a normal enemy outright, flinging it away from (_x, _y) at 3072 per tick like a lethal
     * type 1 shot. Boss and family types are not affected, and no score, chain or hp change
     * happens here.
     */
    public void bomb(int _x, int _y) {

        if (type < ZOMBIEBOSS_TYPE_ORG) {
            double a2 = Math.atan2(y - _y, x - _x);
            vx = (int) (3072.0 * Math.cos(a2));
            vy = (int) (3072.0 * Math.sin(a2));
            ax = vx >> 4;
            ay = vy >> 4;
            changeMode(L_ACTION, ACTION_DEAD);
        }
    }

    /**
     * Holds the enemy in POSE_DAMAGE until its frame passes 80, then it returns to STAND. FAMILY
     * and enemies already in DAMAGE or DEAD are left as they are.
     */
    public void freeze() {
        if (type == ZOMBIEBOSS_TYPE_FAMILY || mode[L_ACTION] == ACTION_DAMAGE
                || mode[L_ACTION] == ACTION_DEAD) {
            return;
        }
        changeMode(L_ACTION, ACTION_FREEZE);
    }

    /**
     * Runs one tick: the switch on mode[L_ACTION] chooses poseNo, moves the enemy and changes
     * state, then the tail rebuilds collision and advances both frame counters. The early returns,
     * for the sorcerer's teleport and for off-screen removal, skip that tail for the tick.
     */
    @Override
    public void exec() {
        switch (mode[L_ACTION]) {
            case ACTION_STAND:
                poseNo = POSE_STAND;
                // When the stand time runs out, the type decides how the next run starts.
                if (frame[L_ACTION] >= standFrame) {
                    int tx = 0;
                    switch (type) {
                        // FAMILY has no case and just starts running.
                        case 0:
                            // Type 0 runs only vertically, keeping its current vy.
                            vx = 0;
                            break;
                        case 1:
                            // Type 1 turns around every time and picks a random target between its
                            // position and the limit in its new direction: 79360 on the right and
                            // 2560 on the left, which are 310 and 10 after >>8.
                            dir = (dir == DIR_RIGHT) ? DIR_LEFT : DIR_RIGHT;
                            if (dir == DIR_RIGHT) {
                                tx = SysDef.rand(79360 - x) + x;
                            } else {
                                tx = SysDef.rand(x - 2560) + 2560;
                            }
                            // Speed is chosen so the run reaches tx after runFrame ticks, then
                            // limited to _level<<7. At level 4 the cap is 512, so a raw vx of -900
                            // becomes -512.
                            vx = (tx - x) / runFrame;

                            if (Math.abs(vx) > (ModeMain._level << 7)) {
                                vx = (int) ((ModeMain._level << 7) * Math.signum(vx));
                            }
                            break;
                        case 2:
                            ModeBase.playSe(ModeBase.SE_UFO);
                            break;
                        case ZOMBIEBOSS_TYPE_ORG:
                        case ZOMBIEBOSS_TYPE_DOG:
                        case ZOMBIEBOSS_TYPE_PANTHER:
                        case ZOMBIEBOSS_TYPE_ORG2:
                            ModeBase.playSe(ModeBase.SE_BOSS);
                            break;
                        // The sorcerer never runs. It counts an appearance, jumps to a random
                        // column 20 + 40k and a height 140 + 8k (both shifted into fixed point),
                        // and restarts in APPEAR.
                        case ZOMBIEBOSS_TYPE_SORCERER:
                            works[0]++;
                            x = ((20 + SysDef.rand(8) * 40) << 8);
                            y = ((140 + SysDef.rand(4) * 8) << 8);
                            changeMode(L_ACTION, ACTION_APPEAR);
                            return;
                    }
                    // Types 0, 1 and 2 and the listed bosses reach here and start running with
                    // their current velocity.
                    changeMode(L_ACTION, ACTION_RUN);
                }
                break;
            case ACTION_RUN: {
                if (type == 0
                        || type == ZOMBIEBOSS_TYPE_ORG) {
                    // The two run poses alternate every 16 ticks for type 0 and ORG, and every 8
                    // ticks for the others; frame 20 gives (20 >> 4) & 1 = 1, so POSE_RUN1.
                    poseNo = ((frame[L_ACTION] >> 4) & 1) + POSE_RUN0;
                } else {
                    poseNo = ((frame[L_ACTION] >> 3) & 1) + POSE_RUN0;
                }
                x += vx;
                y += vy;
                // The run may end here and still be overridden by the dead-line check below in the
                // same tick, since the later changeMode wins.
                if (frame[L_ACTION] >= runFrame) {
                    changeMode(L_ACTION, ACTION_STAND);
                }
                int xx = (x >> 8);
                // Leaving -24 to 344 in pixels removes the enemy.
                if (xx < -24 || xx > 344) {
                    ZombieMgr._mgr.remove(this);
                    return;
                } else {
                    // Only DOG bounces inside 24 to 296 pixels. It reverses vx only while heading
                    // outward, so it does not flip back on the next tick.
                    if (type == ZOMBIEBOSS_TYPE_DOG) {
                        if (xx < 24 && vx < 0) {
                            x = 24 << 8;
                            vx = -vx;
                        }
                        if (xx > 296 && vx > 0) {
                            x = 296 << 8;
                            vx = -vx;
                        }
                    }
                    // Passing ModeMain.DEAD_LINE_Y pins y to that line and starts the attack.
                    if ((y >> 8) > ModeMain.DEAD_LINE_Y) {
                        y = ModeMain.DEAD_LINE_Y << 8;
                        changeMode(L_ACTION, ACTION_ATTACK0);
                    }
                }
                break;
            }

            case ACTION_ATTACK0:
                poseNo = POSE_ATTACK0;
                if (type == ZOMBIEBOSS_TYPE_SORCERER) {
                    if (frame[L_ACTION] > 5) {
                        changeMode(L_ACTION, ACTION_ATTACK1);
                    }
                } else {
                    // Non-sorcerer types hold the attack pose until their frame passes 40, then
                    // set ModeMain._isDead and move to ATTACK1, which this method never leaves for
                    // them.
                    if (frame[L_ACTION] > 40) {
                        ModeMain._isDead = true;
                        changeMode(L_ACTION, ACTION_ATTACK1);
                    }
                }
                break;
            case ACTION_ATTACK1:
                poseNo = POSE_ATTACK0;
                if (type == ZOMBIEBOSS_TYPE_SORCERER) {
                    // works[0] % 5 cycles the sorcerer's pattern per appearance: 1 fires a
                    // sweeping fan, 0 and 2 summon normal enemies, and 3 and 4 dive while firing.
                    // For example, works[0] = 5 gives 0, a summon.
                    switch (works[0] % 5) {
                        case 1:
                            if ((frame[L_ACTION] & 7) == 0) {
                                // On frames that are multiples of 8, a shot leaves from 12<<10
                                // above the body. Its angle swings between π/3 and 2π/3 around
                                // π/2, completing one full swing per 112 frames.
                                final double a = Math.PI / 2 + (Math.PI / 6) * Math.cos((frame[L_ACTION]) * (2 * Math.PI / 112));
                                ShotEnemy.createShot(x, y - (12 << 10), a, 0);
                            }
                            if (frame[L_ACTION] >= 48) {
                                changeMode(L_ACTION, ACTION_STAND);
                            }
                            break;
                        case 0:
                        case 2:
                            // On frames 7, 23 and 39, 4 plus rand(3) enemies appear, and that
                            // count is added to ModeMain._appearTotalCount.
                            if ((frame[L_ACTION] & 15) == 7) {
                                int n = SysDef.rand(3) + 4;
                                for (int i = 0; i < n; i++) {
                                    final int xx = 20 + SysDef.rand(20) * 14;
                                    // The random offset is scaled by 3/8 and rounded down to a
                                    // multiple of 8: a draw of 50 gives 150 >> 3 = 18, then << 3 =
                                    // 144, so yy = 284.
                                    final int yy = 140 + ((((SysDef.rand(ModeMain._appearY) * 3) >> 3) << 3));
                                    ZombieMgr.appear(xx, yy, -1);
                                }
                                ModeMain._appearTotalCount += n;
                            }
                            if (frame[L_ACTION] >= 48) {
                                changeMode(L_ACTION, ACTION_STAND);
                            }
                            break;
                        // For patterns 3 and 4, from frame 4 onward the sorcerer adds 768 to y per
                        // tick while alternating run poses. It fires straight at π/2 on frames 9,
                        // 19 and 29 and stops at frame 36.
                        default:
                            if (frame[L_ACTION] >= 4) {
                                poseNo = ((frame[L_ACTION] >> 3) & 1) + POSE_RUN0;
                                y += 48 << 4;
                                if (frame[L_ACTION] % 10 == 9) {
                                    ShotEnemy.createShot(x, y - (12 << 10), Math.PI / 2, 1);
                                }
                                if (frame[L_ACTION] >= 36) {
                                    changeMode(L_ACTION, ACTION_STAND);
                                }
                            }
                            break;
                    }
                }
                break;
            case ACTION_APPEAR:
                // These four bosses show APPEAR0 for five frames and APPEAR1 until frame 11; then
                // the sorcerer attacks at once, while the others stand.
                if (type == ZOMBIEBOSS_TYPE_ORG
                        || type == ZOMBIEBOSS_TYPE_ORG2
                        || type == ZOMBIEBOSS_TYPE_PANTHER
                        || type == ZOMBIEBOSS_TYPE_SORCERER) {
                    poseNo = frame[L_ACTION] < 5 ? POSE_APPEAR0 : POSE_APPEAR1;
                    if (frame[L_ACTION] > 10) {
                        if (type == ZOMBIEBOSS_TYPE_SORCERER) {
                            changeMode(L_ACTION, ACTION_ATTACK0);
                        } else {
                            changeMode(L_ACTION, ACTION_STAND);
                        }
                    }
                    break;
                }
                // FAMILY's appearance takes longer (15 and 30); every other type uses 2 and 5.
                if (type == ZOMBIEBOSS_TYPE_FAMILY) {
                    poseNo = frame[L_ACTION] < 15 ? POSE_APPEAR0 : POSE_APPEAR1;
                    if (frame[L_ACTION] > 30) {
                        changeMode(L_ACTION, ACTION_STAND);
                    }
                    break;
                }
                poseNo = frame[L_ACTION] < 2 ? POSE_APPEAR0 : POSE_APPEAR1;
                if (frame[L_ACTION] > 5) {
                    changeMode(L_ACTION, ACTION_STAND);
                }
                break;
            case ACTION_FREEZE:
                poseNo = POSE_DAMAGE;
                if (frame[L_ACTION] > 80) {
                    changeMode(L_ACTION, ACTION_STAND);
                }
                break;
            // Recoil motion with acceleration. x is clamped to 0 to 320 pixels, and y is kept at
            // or above 140<<8.
            case ACTION_DAMAGE:
                poseNo = POSE_DAMAGE;
                x += vx;
                y += vy;
                vx += ax;
                vy += ay;
                if ((x) < 0) {
                    x = 0;
                }
                if ((x >> 8) > 320) {
                    x = 320 << 8;
                }
                if ((y) < ((70 * 2) << 8)) {
                    y = ((70 * 2) << 8);
                }
                // The sorcerer skips the drift reset below; once its frame passes 20, it reappears
                // at a random column 35 + 50k.
                if (type == ZOMBIEBOSS_TYPE_SORCERER) {
                    if (frame[L_ACTION] > 20) {
                        x = (35 + SysDef.rand(6) * 50) << 8;
                        changeMode(L_ACTION, ACTION_APPEAR);
                    }
                    break;
                }
                // Once the frame passes 5, the recoil ends and each type gets its velocity for the
                // next stand and run. Types 0 and 1 get vy = 150 + 20 * rand(20 + _level / 4),
                // halved for type 0. Type 2 matches no branch and keeps its recoil velocity.
                if (frame[L_ACTION] > 5) {
                    if (type <= ZOMBIENORMAL_TYPE_MAX - 2) {
                        vy = 150 + (SysDef.rand(20 + ModeMain._level / 4) * 20);
                        if (type == 0) {
                            vy >>= 1;
                        }
                    } else if (type == ZOMBIEBOSS_TYPE_ORG) {
                        vy = 1 << 7;
                    } else if (type == ZOMBIEBOSS_TYPE_ORG2) {
                        vy = (3 * (1 << 9));
                    } else if (type == ZOMBIEBOSS_TYPE_DOG) {
                        // DOG gets a random vx in steps of 512 and a random vy in steps of 128.
                        vx = ((-4 + SysDef.rand(7)) * 2) << 8;
                        vy = (3 + SysDef.rand(4)) << 7;
                    } else if (type == ZOMBIEBOSS_TYPE_PANTHER) {
                        vx = 0;
                        vy = (3 + SysDef.rand(3)) << 8;
                    } else if (type == ZOMBIEBOSS_TYPE_FAMILY) {
                        vx = vy = 0;
                    }
                    changeMode(L_ACTION, ACTION_STAND);
                }
                break;

            case ACTION_DEAD:
                if (ax == 0 && ay == 0) {
                    // With no acceleration, the body rises by 1536, 768, 384 and so on over
                    // successive frames, about 3072 in total. min(..., 31) is needed because Java
                    // masks an int shift count to five bits, so a shift by 32 would act as a shift
                    // by 0 and restart the jump.
                    y -= (48 << 5) >> Math.min(frame[L_ACTION], 31);
                } else {
                    x += vx;
                    y += vy;
                    vx += ax;
                    vy += ay;
                }
                poseNo = POSE_DEAD;
                // Removal after frame 40 ends the death motion; collision is still rebuilt on that
                // last tick.
                if (frame[L_ACTION] > 40) {
                    ZombieMgr._mgr.remove(this);
                }
                break;
        }
        // Uses the pose chosen above, so collision matches what draw shows for this tick.
        Pose pose = poses[dir][poseNo];
        collision.set(x + pose.cx0, y + pose.cy0, x + pose.cx1, y + pose.cy1);
        frame[L_ACTION]++;
        frame[0]++;
    }

    /**
     * Draws the current pose from this type's bitmap at the pixel position, dropping the 8
     * fractional bits of x and y.
     */
    @Override
    public void draw(Canvas c) {
        Pose pose = poses[dir][poseNo];

        int xx = (x >> 8);
        int yy = (y >> 8);

        Pose.draw(c, bmps[type], xx, yy, pose, null);
    }
}
