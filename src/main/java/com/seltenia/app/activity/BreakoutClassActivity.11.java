package com.seltenia.app.activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.seltenia.app.R;
import com.seltenia.app.activity.bean.EduStudentInfo;
import com.seltenia.app.activity.fragment.SX_A_GroupFragment;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.service.bean.request.TipsCardUsingDetail;
import com.seltenia.app.service.bean.response.CardDemo;
import com.seltenia.app.service.bean.response.ExerciseProblemRes;
import com.seltenia.app.service.bean.response.JiaHuoCardInfo;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.util.EXThreadUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import org.slf4j.Logger;

public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener {

    final Logger logger = EX_SLF_LogUtil.getAppLooger();


    private SubGroupMng subGroupMng = new SubGroupMng();
    private SX_A_GroupFragment studentListFragmentA;
    private SX_A_GroupFragment studentListFragmentB;
    @BindView(R.id.my_card_list)
    protected RecyclerView my_card_list;
    @BindView(R.id.get_card_image_layout)
    protected ConstraintLayout getCardImageFrameLayout;
    @BindView(R.id.get_card_image)
    protected ImageView getCardImage;
    @BindView(R.id.get_card_image_bg)
    protected ImageView getCardImageBg;


    @BindView(R.id.used_card_image_layout)
    protected ConstraintLayout usedCardImageLayout;

    @BindView(R.id.used_card_image)
    protected ImageView usedCardImage;

    @BindView(R.id.used_card_image_light)
    protected ImageView usedCardImageLight;

    /**
     * Card id to its ImageView in the card area.
     */
    private Map<Integer, ImageView> cardImageMap = new HashMap<>();
    private Map<Integer, CardDemo> cardPositionMap = new HashMap<>();

    private interface Card {
        void start(CardUseMng cardUseMng);

        void start(CardUseMng cardUseMng, int baseUseCount);

        void problem(ExerciseProblemRes problem);

        boolean isIng();

        void release();
    }

    /**
     * Card id to drawable resource. CardUseMng declares its own cardMap, so inside that class the
     * name means the Card cache, not this map.
     */
    private Map<Integer, Integer> cardMap = new HashMap<>();

    private class CardUseMng {

        /**
         * One Card per type, keyed by CardType.code and created on first use, so repeated uses
         * restart the same instance.
         */
        private HashMap<Integer, Card> cardMap = new HashMap<>();

        private void use(final TipsCardUsingDetail tipsCardUsingDetail) {
            EXThreadUtil.main(new Runnable() {
                @Override
                public void run() {

                    // Ignores details with no student id, for a student other than the local user,
                    // or with no card name.
                    if (tipsCardUsingDetail == null || TextUtils.isEmpty(tipsCardUsingDetail.getUsedCardStudentId()) || !tipsCardUsingDetail.getUsedCardStudentId().equals(getLocalUserUuid()) || TextUtils.isEmpty(tipsCardUsingDetail.getCardName())) {
                        return;
                    }


                    Card card = null;
                    // Only FeiDan, Jianxiang and WuGui get a Card. Any other id leaves card null
                    // and nothing starts.
                    if (tipsCardUsingDetail.getCardId().equals(String.valueOf(CardType.FeiDan.id))) {

                        if (cardMap.containsKey(CardType.FeiDan.code)) {
                            card = cardMap.get(CardType.FeiDan.code);
                        } else {
                            card = new FeiDanCard();
                            cardMap.put(CardType.FeiDan.code, card);
                        }
                    } else if (tipsCardUsingDetail.getCardId().equals(String.valueOf(CardType.Jianxiang.id))) {

                        if (cardMap.containsKey(CardType.Jianxiang.code)) {
                            card = cardMap.get(CardType.Jianxiang.code);
                        } else {
                            card = new JianxiangCard();
                            cardMap.put(CardType.Jianxiang.code, card);
                        }
                    } else if (tipsCardUsingDetail.getCardId().equals(String.valueOf(CardType.WuGui.id))) {
                        if (cardMap.containsKey(CardType.WuGui.code)) {
                            card = cardMap.get(CardType.WuGui.code);
                        } else {
                            card = new WuGuiCard();
                            cardMap.put(CardType.WuGui.code, card);
                        }
                    }

                    if (card != null) {
                        card.start(CardUseMng.this);
                    }
                }
            });


        }

        private void releaseAll() {
            for (Card card : cardMap.values()) {
                if (card != null) {
                    card.release();
                }
            }
        }

        /**
         * Passes the problem to every cached Card. Only non-null instances are ever stored.
         */
        private void problem(ExerciseProblemRes problem) {
            for (Card card : cardMap.values()) {
                card.problem(problem);
            }
        }

        private Card getCard(CardType cardType) {
            if (cardMap.containsKey(cardType.code)) {
                return cardMap.get(cardType.code);
            }
            return null;
        }

        /**
         * True for MianZui, XingYun, Jianxiang and FuShen. Every other id, including unknown or
         * empty ones, gives false.
         */
        private boolean isFront(String cardId) {

            if (TextUtils.isEmpty(cardId)) {
                return false;
            }

            if (cardId.equals(String.valueOf(CardType.MianZui.id))) {
                return true;
            }
            if (cardId.equals(String.valueOf(CardType.XingYun.id))) {
                return true;
            }
            if (cardId.equals(String.valueOf(CardType.FeiDan.id))) {
                return false;
            }
            if (cardId.equals(String.valueOf(CardType.Jianxiang.id))) {
                return true;
            }
            if (cardId.equals(String.valueOf(CardType.WuGui.id))) {
                return false;
            }
            if (cardId.equals(String.valueOf(CardType.DaoQie.id))) {
                return false;
            }
            if (cardId.equals(String.valueOf(CardType.FuShen.id))) {
                return true;
            }
            if (cardId.equals(String.valueOf(CardType.JiaHuo.id))) {
                return false;
            }
            if (cardId.equals(String.valueOf(CardType.QiongShen.id))) {
                return false;
            }
            return false;
        }

        private boolean canUseCard(EduStudentInfo target, String cardId) {
            boolean ourSide = false;
            boolean myselfSide = false;

            for (EduStudentInfo info : subGroupMng.subGroupA.getStudents()) {
                if (info.equals(target)) {
                    ourSide = true;
                }
                if (info.getUserInfo().getUserUuid().equals(getLocalUser().getUserInfo().getUserUuid())) {
                    myselfSide = true;
                }
            }
            // The two flags differ exactly when target and local user are on different teams,
            // since both are measured against group A alone. Students missing from group A all
            // count as one side.
            if (!(ourSide && myselfSide) && !(!ourSide && !myselfSide)) {
                // Different teams: only cards for which isFront is false are allowed.
                if (isFront(cardId)) {
                    ToastManager.showShort("不能对其他队伍使用" + CardType.getName(cardId));
                    return false;
                } else {
                    return true;
                }
            } else {
                // Same team: only cards for which isFront is true are allowed. Otherwise a toast
                // is shown and false is returned.
                if (isFront(cardId)) {
                    return true;
                } else {
                    ToastManager.showShort("不能对自己队伍使用" + CardType.getName(cardId));
                    return false;
                }
            }
        }


        /**
         * Same lookup as use, but without the local-user filter and with the count already used
         * passed on.
         */
        private void beJiaHuo(final JiaHuoCardInfo cardInfo) {
            EXThreadUtil.main(new Runnable() {
                @Override
                public void run() {
                    Card card = null;
                    if (cardInfo.getCardId().equals(String.valueOf(CardType.FeiDan.id))) {

                        if (cardMap.containsKey(CardType.FeiDan.code)) {
                            card = cardMap.get(CardType.FeiDan.code);
                        } else {
                            card = new FeiDanCard();
                            cardMap.put(CardType.FeiDan.code, card);
                        }
                    } else if (cardInfo.getCardId().equals(String.valueOf(CardType.Jianxiang.id))) {

                        if (cardMap.containsKey(CardType.Jianxiang.code)) {
                            card = cardMap.get(CardType.Jianxiang.code);
                        } else {
                            card = new JianxiangCard();
                            cardMap.put(CardType.Jianxiang.code, card);
                        }
                    } else if (cardInfo.getCardId().equals(String.valueOf(CardType.WuGui.id))) {
                        if (cardMap.containsKey(CardType.WuGui.code)) {
                            card = cardMap.get(CardType.WuGui.code);
                        } else {
                            card = new WuGuiCard();
                            cardMap.put(CardType.WuGui.code, card);
                        }
                    }

                    if (card != null) {
                        int useCount = 0;
                        // An empty or unparsable count starts the card at 0. The parse error is
                        // only logged.
                        if (!TextUtils.isEmpty(cardInfo.getHasUseCount())) {
                            try {
                                useCount = Integer.parseInt(cardInfo.getHasUseCount());
                            } catch (NumberFormatException e) {
                                logger.error(e.getMessage());
                            }
                        }

                        card.start(CardUseMng.this, useCount);
                    }
                }
            });
        }
    }

    private class CardAnimationMng {

        private Map<Integer, String> cardDetailsMap = new HashMap<>();

        /**
         * Returns window coordinates of the student's row, or {0, 0} if the uuid is not found or
         * its row is not laid out. Row i of a fragment layout is assumed to show student i of its
         * group. Group B is searched after group A, so a match there wins.
         */
        public int[] getUserLocation(String userUuid) {

            int[] location = new int[2];


            if (subGroupMng.subGroupA.getStudents() != null && subGroupMng.subGroupA.getStudents().size() > 0) {
                int i = 0;
                for (; i < subGroupMng.subGroupA.getStudents().size(); i++) {
                    if (userUuid.equals(subGroupMng.subGroupA.getStudents().get(i).getUserInfo().getUserUuid())) {
                        if (studentListFragmentA.getLayout().getChildAt(i) != null) {
                            studentListFragmentA.getLayout().getChildAt(i).getLocationInWindow(location);
                        }
                        break;
                    }
                }
            }


            if (subGroupMng.subGroupB.getStudents() != null && subGroupMng.subGroupB.getStudents().size() > 0) {
                int i = 0;
                for (; i < subGroupMng.subGroupB.getStudents().size(); i++) {
                    if (userUuid.equals(subGroupMng.subGroupB.getStudents().get(i).getUserInfo().getUserUuid())) {
                        if (studentListFragmentB.getLayout().getChildAt(i) != null) {
                            studentListFragmentB.getLayout().getChildAt(i).getLocationInWindow(location);
                        }
                        break;
                    }
                }
            }
            return location;
        }


        private void animationUsedCard(String usingCardUuid, String beUsingCardUuid, String cardId) {
            usedCardImage.setImageResource(cardMap.get(Integer.parseInt(cardId) - 1));


            ((AnimationDrawable) usedCardImageLight.getBackground()).start();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            final int widthPixels = dm.widthPixels;
            int height = dm.heightPixels;

            int[] user1Location = getUserLocation(usingCardUuid);
            final int[] user2Location = getUserLocation(beUsingCardUuid);

            // Integer division: a 1080 px wide screen gives a card size of 90 and an offset of 90
            // / 8 = 11.25.
            BigDecimal cardSize = new BigDecimal(widthPixels / 12);
            BigDecimal endSize = cardSize.divide(new BigDecimal(8), 2, BigDecimal.ROUND_HALF_UP);
            usedCardImageLayout.setX(user1Location[0] + endSize.floatValue());
            usedCardImageLayout.setY(user1Location[1] + endSize.floatValue());


            AnimationSet animationSet = new AnimationSet(true);
            // widthPixels / 24 is half the card size (45 on a 1080 px screen), putting the pivot
            // on the card's centre at the user's location.
            ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.ABSOLUTE, user1Location[0] + widthPixels / 24, Animation.ABSOLUTE, user1Location[1] + widthPixels / 24);
            scaleAnimation1.setDuration(1000);
            animationSet.addAnimation(scaleAnimation1);


            // Timeline: grow to 2x over 0–1000 ms, then spin, shrink to 0.2x and travel over
            // 1000–2000 ms.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.ABSOLUTE, user1Location[0] + widthPixels / 24, Animation.ABSOLUTE, user1Location[1] + widthPixels / 24);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setStartOffset(1000);
            rotateAnimation.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(rotateAnimation);

            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.ABSOLUTE, user1Location[0] + widthPixels / 24, Animation.ABSOLUTE, user1Location[1] + widthPixels / 24);
            scaleAnimation2.setDuration(1000);
            scaleAnimation2.setStartOffset(1000);
            animationSet.addAnimation(scaleAnimation2);


            BigDecimal endCardSize = new BigDecimal(widthPixels / 12);
            BigDecimal endCardSize2 = endCardSize.divide(new BigDecimal(8), 2, BigDecimal.ROUND_HALF_UP);

            // Both offsets equal endSize, so the travel is just user2 minus user1. User1 at (100,
            // 200) and user2 at (500, 200) give dx = 400, dy = 0.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, user2Location[0] + endCardSize2.floatValue() - user1Location[0] - endSize.floatValue(), Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, user2Location[1] + endCardSize2.floatValue() - user1Location[1] - endSize.floatValue());
            translateAnimation.setDuration(1000);
            translateAnimation.setStartOffset(1000);
            animationSet.addAnimation(translateAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Width and height both get the card size widthPixels / 12.
                    bomp(user2Location, widthPixels / 12, widthPixels / 12);


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            usedCardImageLayout.startAnimation(animationSet);

        }

        private void cardImageTranslateAnimation(final int cardId, final ImageView imageView) {

            int[] location = new int[2];
            imageView.getLocationInWindow(location);

            AnimationSet animationSet = new AnimationSet(true);
            // Zero-distance move: the view stays put for 300 ms, then is snapped to its stored
            // position.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            translateAnimation.setDuration(300);
            translateAnimation.setFillEnabled(true);
            translateAnimation.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            imageView.startAnimation(animationSet);
            // Attaching the listener after startAnimation still works, because the animation only
            // starts on the next draw.
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageView.clearAnimation();
                    // cardId must be in cardPositionMap. Its [x, y] go straight to setX and setY.
                    imageView.setX(cardPositionMap.get(cardId).getPosition()[0]);
                    imageView.setY(cardPositionMap.get(cardId).getPosition()[1]);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        private void animationCard(int cardId) {


            // Position 0 of the card list is the size reference. It must be laid out, or
            // findViewByPosition returns null.
            View viewByPosition = my_card_list.getLayoutManager().findViewByPosition(0);
            ImageView view = viewByPosition.findViewById(R.id.card_img);


            // cardId must be a key in both the resource map and cardImageMap.
            getCardImage.setImageResource(cardMap.get(cardId));
            cardImageMap.get(cardId).setZ(10);
            // Z 100 keeps the overlay above the card image raised to Z 10.
            getCardImageFrameLayout.setZ(100);
            getCardImageFrameLayout.setVisibility(View.VISIBLE);
            ((AnimationDrawable) getCardImageBg.getBackground()).start();


            AnimationSet animationSet = new AnimationSet(true);
            // Timeline: spin and grow to 2x over 0–1000 ms. After a 100 ms pause, shrink to 0.2x
            // and travel over 1100–2200 ms.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(rotateAnimation);


            ScaleAnimation scaleAnimationTo = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationTo.setDuration(1000);
            animationSet.addAnimation(scaleAnimationTo);

            // ABSOLUTE 0.5 puts this pivot half a pixel from the view's top-left corner, not at
            // its centre.
            ScaleAnimation scaleAnimationTo1 = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.ABSOLUTE, 0.5f, Animation.ABSOLUTE, 0.5f);
            scaleAnimationTo1.setDuration(1100);
            scaleAnimationTo1.setStartOffset(1100);

            animationSet.addAnimation(scaleAnimationTo1);

            // All views must be measured: a zero card image height or width makes divide throw
            // ArithmeticException. Example: background 300, card image 200, list card 100 gives
            // 300 * 100 / 200 = 150, then (150 - 100) / 2 = 25.
            BigDecimal bigDecimal = new BigDecimal(getCardImageBg.getHeight());
            BigDecimal multiply = bigDecimal.multiply(new BigDecimal(view.getHeight()));
            BigDecimal divide = multiply.divide(new BigDecimal(getCardImage.getHeight()), 2, BigDecimal.ROUND_HALF_UP);

            BigDecimal bigDecimal2 = new BigDecimal(getCardImageBg.getWidth());
            BigDecimal multiply2 = bigDecimal2.multiply(new BigDecimal(view.getWidth()));
            BigDecimal divide2 = multiply2.divide(new BigDecimal(getCardImage.getWidth()), 2, BigDecimal.ROUND_HALF_UP);
            divide2 = divide2.subtract(new BigDecimal(view.getHeight()));

            divide2 = divide2.divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP);
            divide = divide.subtract(new BigDecimal(view.getWidth()));
            divide = divide.divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP);


            // Target is the card's stored position, less that half overhang and the overlay's
            // current position, plus 0.4 of the overlay's size.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, cardPositionMap.get(cardId).getPosition()[0] - divide.floatValue() - getCardImageFrameLayout.getX() + getCardImageFrameLayout.getWidth() * 0.4f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, cardPositionMap.get(cardId).getPosition()[1] - divide2.floatValue() - getCardImageFrameLayout.getY() + getCardImageFrameLayout.getHeight() * 0.4f);
            translateAnimation.setDuration(1100);
            translateAnimation.setStartOffset(1100);
            animationSet.addAnimation(translateAnimation);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            getCardImageFrameLayout.startAnimation(animationSet);
            // Hidden straight after starting: a parent still draws a child that has an animation
            // attached, so the overlay plays out the animation and only disappears once it ends.
            getCardImageFrameLayout.setVisibility(View.INVISIBLE);


        }


    }

}
