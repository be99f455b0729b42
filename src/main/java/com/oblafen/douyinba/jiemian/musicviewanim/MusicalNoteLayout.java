/*
 * Builds a badge in the bottom-right corner, made of a background image with a small circular
 * image centred over it. While playback is active it spins the badge and, every 1500 ms, emits a
 * note icon that drifts up and to the left along a Bézier curve while fading out. start posts two
 * messages to a WeakWrapperHandler, which routes them back to handleMessage. There the rotation
 * message starts the badge animation once, and the add-note message adds one note and reposts
 * itself. Each note is an ImageView tracked in imageViews and removed either when its animator set
 * ends or when stop clears everything. mHeight comes from onSizeChanged, and each note's path is
 * computed from the badge's current position and size, so both depend on layout having happened.
 */
package com.oblafen.douyinba.jiemian.musicviewanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements WeakWrapperHandler.MessageHandler so that the handler created in init can deliver the
 * rotation and note messages back to handleMessage.
 */
public class MusicalNoteLayout extends RelativeLayout implements WeakWrapperHandler.MessageHandler {

    /**
     * 透明度变化 , 缩放变化 , 贝塞尔曲线Y轴变化
     * <p/>
     * 动画1:Y轴透明度颜色放大
     * 动画2:贝塞尔曲线
     * <p/>
     * 动画1颜色缩放透明度过程中执行动画2
     */
    private WeakWrapperHandler mAnimateHandler;
    // 默认单音符动画间隔
    private static final int DEFAULT_ADD_NOTE_SPEED = 1500;
    /**
     * Used as the bound for mRandom.nextInt, which gives 0..49; subtracting 25.5 gives each note a
     * final tilt between -25.5 and 23.5 degrees.
     */
    private static final int DEFAULT_ROTATION_RANGE = 50;
    /**
     * Side length of the square slot for the circular image inside the badge, passed through
     * DPPXUtil.dip2px before use.
     */
    private static final int DEFAULT_MUSIC_VIEW_SIZE = 25;
    /**
     * Message codes: ROTATION starts the badge spin once per start call, and ADD_NOTE adds one
     * note and then reschedules itself.
     */
    private static final int MSG_WHAT_ROTATION = 0;
    private static final int MSG_WHAT_ADD_NOTE = 1;
    /**
     * Options for memory and disk caching and a 500 ms fade-in, applied only when setMusicHeadImg
     * loads the head image.
     */
    private DisplayImageOptions options = null;

    private CircleMusicView mMusicView;
    /**
     * Note icons are used in turn by mIndex; with two entries, notes alternate note1, note2,
     * note1, and so on.
     */
    private List<Drawable> mDrawables;
    /**
     * Half of note1's intrinsic size, used as the layout size and position basis for every note
     * whichever drawable it shows.
     */
    private int mDrawableWidth;
    private int mDrawableHeight;
    // 父布局宽高
    private int mWidth;
    /**
     * Set in onSizeChanged; mHeight/2 places both Bézier control points at the layout's vertical
     * middle, and it stays 0 until the first size change.
     */
    private int mHeight;
    private Random mRandom = new Random();
    /**
     * The badge's layout params, kept so addMusicNote can read the badge's right and bottom
     * margins when positioning notes.
     */
    RelativeLayout.LayoutParams params;
    RelativeLayout MusicRl;
    ImageView noteView1;
    ImageView noteView2;
    ImageView bgIV;
    // 新增音符index
    private int mIndex;
    /**
     * A single params object shared by all notes; addMusicNote overwrites its margins before each
     * addView.
     */
    private RelativeLayout.LayoutParams mNoteParams;
    //判断动画是否正在运行
    private  boolean  isAniming=false;
    //判断动画时控件移动的图片
    private List<ImageView>imageViews =new ArrayList<>();

    /**
     * All constructors lead here, so init builds the child views once per instance.
     */
    public MusicalNoteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public MusicalNoteLayout(Context context) {
        this(context, null);
    }

    public MusicalNoteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
    }

    private void init(Context context, AttributeSet attrs) {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        // The handler holds this view only weakly, so pending delayed ADD_NOTE messages do not by
        // themselves keep the layout reachable.
        mAnimateHandler = new WeakWrapperHandler(this);
        int height = DPPXUtil.dip2px(getContext(), DEFAULT_MUSIC_VIEW_SIZE);
        int width = DPPXUtil.dip2px(getContext(), DEFAULT_MUSIC_VIEW_SIZE);
        //中间控件区域
        mMusicView = new CircleMusicView(getContext());
        // Anchors the badge to the parent's bottom-right corner with margins; addMusicNote later
        // adds these margins into each note's position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DPPXUtil.dip2px(getContext(), 10);
        params.bottomMargin = DPPXUtil.dip2px(getContext(), 12);
        this.params = params;
        MusicRl = new RelativeLayout(getContext());
        MusicRl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bgIV = new ImageView(getContext());
        bgIV.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The background image is looked up by resource name through UZResourcesIDFinder; the
        // circle view is added after it, so it is drawn on top.
        bgIV.setImageResource(UZResourcesIDFinder.getResMipmapID("meng_douy_ic_music_default"));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(CENTER_IN_PARENT);
        MusicRl.addView(bgIV,params1);
        RelativeLayout.LayoutParams musicRlParams =new  RelativeLayout.LayoutParams(height, width);
        musicRlParams.addRule(CENTER_IN_PARENT);
        MusicRl.addView(mMusicView, musicRlParams);
        addView(MusicRl, params);
        //音符控件区域
        Drawable note1 = getResources().getDrawable(UZResourcesIDFinder.getResMipmapID("meng_douyin_note1"));

        Drawable note2 = getResources().getDrawable(UZResourcesIDFinder.getResMipmapID("meng_douyin_note2"));
        mDrawables = new ArrayList<>();
        mDrawables.add(note1);
        mDrawables.add(note2);
        // Notes are shown at half of note1's intrinsic size, and note2 is fitted into the same
        // box.
        mDrawableHeight = note1.getIntrinsicHeight() / 2;
        mDrawableWidth = note1.getIntrinsicWidth() / 2;
        mNoteParams = new RelativeLayout.LayoutParams(mDrawableWidth, mDrawableHeight);

        // Like the badge, notes are anchored bottom-right, so their margins are measured from the
        // same corner.
        mNoteParams.addRule(ALIGN_PARENT_BOTTOM);
        mNoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Setting a listener makes the badge clickable, so taps on it are consumed here and do
        // nothing.
        MusicRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    // 开启动画
    public void start(boolean isPlaying) {
        Log.i("douy","start startstart============ "+isPlaying);
        // Clearing first means repeated start calls never queue a second ADD_NOTE loop, and
        // start(false) behaves like stop.
        stop();
        if (isPlaying ==true) {
            mAnimateHandler.sendEmptyMessage(MSG_WHAT_ROTATION);
            mAnimateHandler.sendEmptyMessage(MSG_WHAT_ADD_NOTE);
        }
    }

    // 停止动画
    public void stop() {
        // Removing both codes ends the self-rescheduling note loop and drops a rotation start that
        // has not run yet.
        mAnimateHandler.removeMessages(MSG_WHAT_ROTATION);
        mAnimateHandler.removeMessages(MSG_WHAT_ADD_NOTE);
        if (MusicRl != null) {
            // Stops the badge spin started by the ROTATION message.
            MusicRl.clearAnimation();
        }
        if (imageViews!=null){
            int imageViewsSize=imageViews.size();
            // Each tracked note is detached immediately instead of waiting for its animator to
            // end, and the list is then emptied in one step.
            for (int i=0;i<imageViewsSize;i++){
                imageViews.get(i).clearAnimation();
                removeView(imageViews.get(i));
            }
            imageViews.clear();
        }
    }
    public void setMusicHeadImg(String url){
        // TextUtils.isEmpty treats null as empty, so a null or empty URL leaves the current image
        // unchanged.
        if (!TextUtils.isEmpty(url))
        ImageLoader.getInstance().displayImage(url, mMusicView, options);
    }
    public void setMusicBgImg(String url){
        // Loads with ImageLoader's default options, not the fade-in options used for the head
        // image.
        if (!TextUtils.isEmpty(url))
        ImageLoader.getInstance().displayImage(url, bgIV);
    }
    public void setImageResource(int resId) {
        mMusicView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mMusicView.setImageBitmap(bitmap);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_WHAT_ROTATION) {
            // The spin comes from an animation resource looked up by name; its duration and repeat
            // behaviour are defined there, since this message is sent only once per start.
            Animation animation = AnimationUtils.loadAnimation(getContext(), UZResourcesIDFinder.getResAnimID("meng_douyin_rotate_anim"));

            // Linear interpolation keeps the spin at a constant speed instead of easing in and out
            // on each turn.
            animation.setInterpolator(new LinearInterpolator());
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.i("douy","onAnimationStart============ ");
                        isAniming=true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.i("douy","onAnimationEnd============ ");
                        isAniming=false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                MusicRl.startAnimation(animation);
            }
        } else if (msg.what == MSG_WHAT_ADD_NOTE) {
            // Wraps the index before use so it always stays within mDrawables; with two drawables
            // the sequence is 0, 1, 0, 1.
            if (mIndex >= mDrawables.size()) {
                mIndex = 0;
            }
            addMusicNote(mIndex);
            mIndex++;
            // Reposts itself, so one note is added every 1500 ms until stop removes the pending
            // message.
            mAnimateHandler.sendEmptyMessageDelayed(MSG_WHAT_ADD_NOTE, DEFAULT_ADD_NOTE_SPEED);
        }
    }

    private void addMusicNote(int index) {
        ImageView noteView = new ImageView(getContext());
        noteView.setImageDrawable(mDrawables.get(index));
        // Puts the note's left edge 3 px inside the badge's left edge. For example, with a badge
        // margin of 30, a badge width of 100 and a note width of 20, the margin is 30 + 100 - 20 -
        // 3 = 107.
        mNoteParams.rightMargin = params.rightMargin+MusicRl.getWidth() - mDrawableWidth-3;

        // Puts the note's top at the badge's vertical centre. For example, 36 + 100/2 - 20 = 66
        // for a 100 px badge and a 20 px note, so the note's top sits at 86, matching the badge
        // centre at 36 + 50.
        mNoteParams.bottomMargin = params.bottomMargin + MusicRl.getHeight()/2 - mDrawableHeight;
        // Index 0 draws the note before the badge, so the note starts hidden behind it.
        addView(noteView, 0, mNoteParams);
        // Tracked so that stop can remove notes that are still animating.
        if (imageViews!=null){
            imageViews.add(noteView);
        }
        Animator finalAnimator = getFinalAnimator(noteView);
        // The listener removes the note from the layout and from imageViews once the whole set has
        // ended.
        finalAnimator.addListener(new AnimEndListener(noteView));
        finalAnimator.start();
    }

    // 获取图片动画
    private Animator getFinalAnimator(View target) {
        AnimatorSet enterAnimatorSet = getEnterAnimator(target);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);
        AnimatorSet finalAnimtorSet = new AnimatorSet();
        // The enter effects and the curve run in parallel; the set ends when its longest child,
        // the 4000 ms curve, ends.
        finalAnimtorSet.playTogether(enterAnimatorSet,bezierValueAnimator);
        // An AnimatorSet's interpolator is applied to each child animation, so the curve also
        // speeds up toward its end.
        finalAnimtorSet.setInterpolator(new AccelerateInterpolator());
        finalAnimtorSet.setTarget(target);
        return finalAnimtorSet;
    }

    //透明度,旋转,放大
    private AnimatorSet getEnterAnimator(View target) {
        // Alpha rises from 0.1 to 1 and scale grows from 0.8 to 1.1 together over 1500 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.1f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.8f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.8f, 1.1f);
        AnimatorSet enterAnimtorSet = new AnimatorSet();
        enterAnimtorSet.setDuration(1500);
         enterAnimtorSet.setInterpolator(new AccelerateInterpolator());
         enterAnimtorSet.playTogether(alpha,scaleX,scaleY);
        AnimatorSet enterAnimtorSetNew = new AnimatorSet();
        // The tilt ends at a random angle between -25.5 and 23.5 degrees over 2000 ms, which is
        // longer than the 1500 ms fade and grow.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(target, View.ROTATION, 0, mRandom.nextInt(DEFAULT_ROTATION_RANGE) - 25.5f);
        rotation.setDuration(2000);

        enterAnimtorSetNew.playTogether(enterAnimtorSet,rotation);
        return enterAnimtorSetNew;
    }

    private ValueAnimator getBezierValueAnimator( View target) {
     // 初始化一个BezierEvaluator
        BezierEvaluator evaluator = new BezierEvaluator(new PointF(0, mHeight/2),new PointF(0, mHeight/2));
        // The path starts at the note's initial spot, 3 px inside the badge's left edge at its
        // vertical centre. It ends a quarter of the badge width left of the badge and one badge
        // height above its top. For example, with x and left at 900, top at 1500, size 100 and
        // mHeight 1800, the start is (903, 1550), the end is (875, 1400), and t = 0.5 gives
        // (222.25, 1043.75).
        ValueAnimator valueAnimator = ValueAnimator.ofObject(evaluator, new PointF(MusicRl.getX()+3, MusicRl.getY()+MusicRl.getHeight()/2),
                new PointF(MusicRl.getLeft()-MusicRl.getWidth()/4, MusicRl.getTop()-MusicRl.getHeight()*1.0f));
        valueAnimator.addUpdateListener(new BezierListener(target));
        // This is the longest child at 4000 ms, so it sets how long each note lives.
        valueAnimator.setDuration(4000);
        return valueAnimator;
    }

    /**
     * Moves the note to each evaluated point with setX and setY, which offset it by translation
     * from its margin-based layout spot.
     */
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;
        public  BezierListener(View target){
            this.target=target;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            //获取当前点坐标
             PointF pointF = (PointF) animation.getAnimatedValue();

            target.setX(pointF.x);
            target.setY(pointF.y);
            //让点的透明度跟随贝塞尔曲线的执行过程而变化，这里理解为颜色渐变更好
            target.setAlpha(1-animation.getAnimatedFraction());
        }
    }


    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;



        public AnimEndListener(View target){
            this.target=target;
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removing a view or list entry that is already gone, as happens after stop, has no
            // effect.
            removeView(target);
            if (imageViews!=null){
                imageViews.remove(target);
            }
        }
    }

    public RelativeLayout getMusicRl() {
        return MusicRl;
    }

    /**
     * Replaces only the field; the view added in init stays in the layout, while later notes use
     * the new view's size and position.
     */
    public void setMusicRl(RelativeLayout musicRl) {
        this.MusicRl = musicRl;
    }
}
