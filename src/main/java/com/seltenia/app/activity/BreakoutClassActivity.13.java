package com.seltenia.app.activity;

import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.seltenia.app.R;
import com.seltenia.app.adapter.DrawingWithBezier;
import com.seltenia.app.adapter.TrailClassListAdapter;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.service.bean.response.AnswerRes;
import com.seltenia.app.service.bean.response.CardDemo;
import com.seltenia.app.util.BPCrashReportUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.caldemex.common.util.EXThreadUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class BreakoutClassActivity extends BaseClassActivity
        implements OnItemChildClickListener, OnItemChildLongClickListener {

    @BindView(R.id.my_card_list_frame)
    protected FrameLayout my_card_list_frame;
    @BindView(R.id.layout_tail)
    protected ConstraintLayout layout_tail;
    @BindView(R.id.image_layout)
    protected ConstraintLayout image_layout;

    @BindView(R.id.using_card_image)
    protected ImageView usingCardImage;
    @BindView(R.id.using_card_image_light)
    protected ImageView usingCardImageLight;
    @BindView(R.id.using_card_image_layout)
    protected ConstraintLayout usingCardImageLayout;
    @BindView(R.id.using_card_text_bg_layout)
    protected ConstraintLayout usingCardTextBgLayout;
    @BindView(R.id.using_card_text_bg_title)
    protected TextView usingCardTextBgTitle;
    @BindView(R.id.using_card_text_bg_content)
    protected TextView usingCardTextBgContent;

    @BindView(R.id.used_card_image)
    protected ImageView usedCardImage;
    @BindView(R.id.used_card_image_light)
    protected ImageView usedCardImageLight;
    @BindView(R.id.used_card_image_layout)
    protected ConstraintLayout usedCardImageLayout;

    @BindView(R.id.image_point)
    public ImageView imagePoint;

    /**
     * Drawable ids for the usable card in each slot index, 0 to 8.
     */
    private Map<Integer, Integer> cardMap = new HashMap<>();
    /**
     * Drawable ids for the unavailable version of each card, with the same keys as cardMap.
     */
    private Map<Integer, Integer> cardNoMap = new HashMap<>();
    private Map<Integer, String> cardNameMap = new HashMap<>();
    private Map<Integer, CardDemo> cardPositionMap = new HashMap<>();
    private Map<Integer, ImageView> cardImageMap = new HashMap<>();


    /**
     * Sizes, animates and drags the card images. It reads and writes the slot-indexed maps of the
     * activity.
     */
    private class CardAnimationMng {
        private Map<Integer, String> cardDetailsMap = new HashMap<>();

        /**
         * 按屏幕宽度设置已使用卡牌相关视图的尺寸
         */
        private void initUsedCardImage() {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // This is screenWidth / 16, rounded to 2 decimals along the way. For example, 1080 px
            // gives 22.50 * 3 = 67.50, and intValue makes it 67.
            BigDecimal giftSize = new BigDecimal(screenWidth).divide(new BigDecimal(48), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(3));
            ViewGroup.LayoutParams lp = usedCardImageLight.getLayoutParams();
            lp.width = giftSize.intValue();
            lp.height = giftSize.intValue();
            usedCardImageLight.setLayoutParams(lp);

            // The glow is 102 units and the card 70, so the card is scaled by 70/102 of giftSize.
            // For example, 67.50 / 102 rounds to 0.66, and 0.66 * 70 = 46.20 becomes 46.
            BigDecimal image = giftSize.divide(new BigDecimal(102), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(70));
            ViewGroup.LayoutParams lp2 = usedCardImage.getLayoutParams();
            lp2.width = image.intValue();
            lp2.height = image.intValue();
            usedCardImage.setLayoutParams(lp2);


            ViewGroup.LayoutParams lp3 = usedCardImageLayout.getLayoutParams();
            lp3.width = giftSize.intValue();
            lp3.height = giftSize.intValue();
            usedCardImageLayout.setLayoutParams(lp3);
        }


        /**
         * Spins and shrinks the preview card into the centre of view, then hands the top-left
         * corner and size of the target to bomp.
         */
        private void animationUsingCard(int[] location, View view) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            int[] fromLocation = new int[2];
            usingCardImageLayout.getLocationInWindow(fromLocation);
            // Moves the start point from the top-left corner to the centre, so the translation
            // carries centre to centre.
            fromLocation[0] = fromLocation[0] + usingCardImageLayout.getWidth() / 2;
            fromLocation[1] = fromLocation[1] + usingCardImageLayout.getHeight() / 2;

            Log.e("fromLocation", fromLocation[0] + "/" + fromLocation[1]);
            Log.e("fromLocation", usingCardImageLayout.getX() + "/" + usingCardImageLayout.getY());
            int[] toLocation = new int[2];
            view.getLocationInWindow(toLocation);
            int[] toCenter = {toLocation[0] + view.getWidth() / 2, toLocation[1] + view.getHeight() / 2};

            // With true, the set's interpolator is applied to every child animation.
            AnimationSet animationSet = new AnimationSet(true);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(rotateAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.2f, 1, 0.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1000);
            animationSet.addAnimation(scaleAnimation);

            BigDecimal giftSize = new BigDecimal(screenWidth / 12).divide(new BigDecimal(8), 2, BigDecimal.ROUND_HALF_UP);

            // ABSOLUTE deltas are pixel offsets from the layout's current position. They are
            // measured in window coordinates on both ends, so any parent offsets cancel out.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, toCenter[0] - fromLocation[0],
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, toCenter[1] - fromLocation[1]);
            translateAnimation.setDuration(1000);
            animationSet.addAnimation(translateAnimation);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bomp(toLocation, view.getWidth(), view.getHeight());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            usingCardImageLayout.startAnimation(animationSet);
            // Hiding the layout right after starting its animation still lets the animation play,
            // because a parent keeps drawing a child that has an animation attached. The layout
            // then stays hidden once the animation ends.
            usingCardImageLayout.setVisibility(View.INVISIBLE);
        }

        /**
         * Builds a draggable copy of the card in slot position and lays it over the card strip.
         * cardMap must already hold position, or unboxing the null drawable id throws.
         */
        private void createUseCard(int position, final ImageView imageView, int shuju) {
            int[] startingLocation = new int[2];
            imageView.getLocationInWindow(startingLocation);
            ImageView image = new ImageView(BreakoutClassActivity.this);
            ViewGroup.LayoutParams vg1 = imageView.getLayoutParams();

            // Padding is subtracted so the copy matches the drawn card and not the whole slot.
            int wi = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int he = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            image.setLayoutParams(new ConstraintLayout.LayoutParams(wi, he));
            image.setImageResource(cardMap.get(position));
            // Assumes the slots are laid out left to right with equal widths. X is the offset of
            // the containers, plus position slot widths, plus a 5 dp inset.
            image.setX(layout_tail.getX() + my_card_list_frame.getX() + imageView.getWidth() * position
                    + TrailClassListAdapter.dip2px(BreakoutClassActivity.this, 5));
            image.setY(layout_tail.getY() + my_card_list_frame.getY()
                    + imageView.getY() + TrailClassListAdapter.dip2px(BreakoutClassActivity.this, 5));

            // A count of zero or less still creates the copy, but hides it, so there is nothing
            // visible to drag.
            if (shuju <= 0) {
                image.setVisibility(View.INVISIBLE);
            } else {
                image.setVisibility(View.VISIBLE);
            }
            image_layout.addView(image);
            image_layout.bringToFront();
            image.bringToFront();
            image.setZ(30);
            CardDemo cardDemo = new CardDemo();
            // Records the starting position of the copy, keyed by slot, before any drag moves it.
            cardDemo.setPosition(new float[]{image.getX(), image.getY()});
            cardPositionMap.put(position, cardDemo);

            image.setOnTouchListener(new View.OnTouchListener() {
                private int startX;
                private int startY;
                private boolean isLongClick = false;
                Timer timer = null;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ViewGroup.LayoutParams vg = imagePoint.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.e("打印操作：", "按下了");
                            isLongClick = true;
                            startX = (int) event.getRawX();
                            startY = (int) event.getRawY();

                            EXThreadUtil.main(new Runnable() {
                                @Override
                                public void run() {
                                    v.setAlpha(0);
                                    usingCardImageStart(position);
                                    pointStart(v, event, vg);
                                }
                            });
                            break;
                        case MotionEvent.ACTION_UP:
                            Log.e("打印操作：", "抬起了");
                            if (isLongClick) {
                                // A failure while resolving the drop is reported, not rethrown, so
                                // the alpha reset and hiding below still run.
                                try {
                                    BreakoutClassActivity.this.cardAnimationMng.getHeadImgPosition(position, image);
                                } catch (Exception e) {
                                    BPCrashReportUtil.postCatchedException(e);
                                }
                                v.setAlpha(1);
                            }
                            isLongClick = false;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            drawingWithBezier.setVisibility(View.INVISIBLE);
                            imagePoint.setVisibility(View.INVISIBLE);
                            usingCardImageLayout.setVisibility(View.INVISIBLE);
                            usingCardTextBgLayout.setVisibility(View.INVISIBLE);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isLongClick) {
                                timer = null;
                                int moveX = (int) event.getRawX();
                                int moveY = (int) event.getRawY();

                                int deltaX = moveX - startX;
                                int deltaY = moveY - startY;

                                Log.e("打印操作：", "\nX移动了" + deltaX + "\nY移动了" + deltaY);
                                Log.e("打印操作：", "\nX移动X" + moveX + "\nY移动Y" + moveY);

                                // 计算出左、上、右、下，四个值，用于layout方法
                                int l = image.getLeft();
                                int t = image.getTop();
                                // The delta is measured from the previous event, not from
                                // ACTION_DOWN, because startX and startY are advanced after each
                                // move.
                                int left = l + deltaX;
                                int top = t + deltaY;
                                int right = left + image.getWidth();
                                int bottom = top + image.getHeight();


                                // 拖动View
                                image.layout(left, top, right, bottom);

                                startX = moveX;
                                startY = moveY;
                                pointMove(v, event, vg);
                            }
                            break;
                        // Cancel and other actions end the drag without the drop handling done for
                        // ACTION_UP.
                        default:
                            isLongClick = false;
                            break;
                    }
                    // Every event is consumed, so the MOVE and UP events of the gesture keep
                    // arriving at this view.
                    return true;
                }
            });
            cardImageMap.put(position, image);
        }

        public void usingCardImageStart(int position) {
            usingCardImage.setImageResource(cardMap.get(position));
            // The background of using_card_image_light must be an AnimationDrawable, or this cast
            // throws. setOneShot(false) makes the glow loop until it is stopped.
            AnimationDrawable animationDrawable = (AnimationDrawable) usingCardImageLight.getBackground();
            animationDrawable.setOneShot(false);
            animationDrawable.start();

            // Z 41 keeps the preview and its text above the dragged copies, which sit at Z 30.
            usingCardImageLayout.setZ(41);
            usingCardTextBgLayout.setZ(41);
            usingCardImageLayout.setVisibility(View.VISIBLE);
            usingCardImage.setVisibility(View.VISIBLE);
            usingCardImageLight.setVisibility(View.VISIBLE);

            Log.e("fromLocation", usingCardImageLayout.getX() + "/" + usingCardImageLayout.getY());

            AnimationSet scaleAnimationSet = new AnimationSet(true);
            // Grows from 40% to full size, pivoting on the bottom-right corner because the pivots
            // are 1,1 relative to the view itself.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.4f, 1, 0.4f, 1
                    , Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
            scaleAnimation.setDuration(1000);
            scaleAnimationSet.addAnimation(scaleAnimation);

            scaleAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    usingCardTextBgLayout.setVisibility(View.VISIBLE);
                    usingCardTextBgTitle.setText(cardNameMap.get(position) + ":");
                    usingCardTextBgContent.setText(cardDetailsMap.get(position));
                    // Releasing the finger hides the using-card layout, possibly before this scale
                    // animation finishes. This check keeps the text panel from reappearing in that
                    // case.
                    if (usingCardImageLayout.getVisibility() == View.INVISIBLE
                            || usingCardImageLayout.getVisibility() == View.GONE) {
                        usingCardTextBgLayout.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            usingCardImageLayout.startAnimation(scaleAnimationSet);
        }

        /**
         * Keys 0 to 8 are the slot indexes and are shared by all four maps. This must run before
         * any card is created or previewed.
         */
        public void initMap() {
            cardMap.put(0, R.drawable.card_immunity);
            cardMap.put(1, R.drawable.card_lucky);
            cardMap.put(2, R.drawable.card_missile);
            cardMap.put(3, R.drawable.card_subtraction);
            cardMap.put(4, R.drawable.card_tortoise);
            cardMap.put(5, R.drawable.card_theft);
            cardMap.put(6, R.drawable.card_blessing_god);
            cardMap.put(7, R.drawable.card_frame);
            cardMap.put(8, R.drawable.card_poor_god);

            cardNoMap.put(0, R.drawable.card_immunity_no);
            cardNoMap.put(1, R.drawable.card_lucky_no);
            cardNoMap.put(2, R.drawable.card_missile_no);
            cardNoMap.put(3, R.drawable.card_subtraction_no);
            cardNoMap.put(4, R.drawable.card_tortoise_no);
            cardNoMap.put(5, R.drawable.card_theft_no);
            cardNoMap.put(6, R.drawable.card_blessing_god_no);
            cardNoMap.put(7, R.drawable.card_frame_no);
            cardNoMap.put(8, R.drawable.card_poor_god_no);

            cardNameMap.put(0, "免罪卡");
            cardNameMap.put(1, "幸运卡");
            cardNameMap.put(2, "飞弹卡");
            cardNameMap.put(3, "减项卡");
            cardNameMap.put(4, "乌龟卡");
            cardNameMap.put(5, "盗窃卡");
            cardNameMap.put(6, "福神卡");
            cardNameMap.put(7, "嫁祸卡");
            cardNameMap.put(8, "穷神卡");

            cardDetailsMap.put(0, "使用免罪卡后，接下来6个回合免疫所有负面效果。");
            cardDetailsMap.put(1, "下一次回答对题目，100%概率获得随机1张卡牌。");
            cardDetailsMap.put(2, "砸向一名对手，使其接下来3个回合无法答题。");
            cardDetailsMap.put(3, "对队友释放，在接下来6个回合内减少其一个错误选项。");
            cardDetailsMap.put(4, "使一个对手接下来3个回合3秒后才能回答问题。");
            cardDetailsMap.put(5, "盗窃某个对手随机一张卡牌。");
            cardDetailsMap.put(6, "使得己方某个队员收到福神祝福，接下来其6个回合答题分数翻倍。");
            cardDetailsMap.put(7, "将自己身上的负面转嫁给对手小组的成员。");
            cardDetailsMap.put(8, "使得对方某个队员受到穷神诅咒，接下来其6个回合答题分数减半。");
        }

        /**
         * Fills keys "1" to "9". Null or empty lists become a new empty list, so afterwards get()
         * returns a non-null list for each of these keys. A null newMapData throws.
         */
        private void initAnswerResMap(Map<String, ArrayList<AnswerRes>> newMapData) {
            for (int i = 1; i < 10; i++) {
                if (newMapData.get(i + "") != null && newMapData.get(i + "").size() > 0) {
                    answerResMap.put(i + "", newMapData.get(i + ""));
                } else {
                    answerResMap.put(i + "", new ArrayList<>());
                }
            }
        }
    }

    DrawingWithBezier drawingWithBezier = null;
    Map<String, List<AnswerRes>> answerResMap = new HashMap<>();

    private BreakoutClassActivity.CardAnimationMng cardAnimationMng = new BreakoutClassActivity.CardAnimationMng();
}
