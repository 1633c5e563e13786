package com.seltenia.app.activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.seltenia.app.R;
import com.seltenia.app.activity.bean.EduStudentInfo;
import com.seltenia.app.activity.fragment.SX_A_GroupFragment;
import com.seltenia.app.adapter.MyCardListAdapter;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.bean.request.TipsCardUsingDetail;
import com.seltenia.app.service.bean.request.UseCardReq;
import com.seltenia.app.service.bean.response.AnswerRes;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.service.bean.response.CardDemo;
import com.seltenia.app.service.bean.response.CourseDetail;
import com.seltenia.app.service.bean.response.PostUserUseCardRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.old.base.network.RetrofitManager;
import com.caldemex.common.util.EXThreadUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for a breakout class where the user drags skill cards from a nine-slot list onto student
 * avatars in two groups.
 */
public class BreakoutClassActivity extends BaseClassActivity implements  OnItemChildClickListener, OnItemChildLongClickListener {
    @BindView(R.id.my_card_list_frame)
    protected FrameLayout my_card_list_frame;

    @BindView(R.id.my_card_list)
    protected RecyclerView my_card_list;

    @BindView(R.id.bomp_image)
    protected ImageView bompImage;

    @BindView(R.id.bg_red)
    protected ImageView bgRed;

    @BindView(R.id.get_card_image)
    protected ImageView getCardImage;

    @BindView(R.id.get_card_image_bg)
    protected ImageView getCardImageBg;

    @BindView(R.id.get_card_image_layout)
    protected ConstraintLayout getCardImageFrameLayout;

    private CourseDetail loginCourse;
    private MyCardListAdapter myCardListAdapter;

    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = getClass().getSimpleName();

    /**
     * The cardMap, cardNoMap, cardNameMap, cardPositionMap and cardNumMap fields are keyed by slot
     * position 0..8, not by card id.
     */
    private Map<Integer, Integer> cardMap = new HashMap<>();
    private Map<Integer, Integer> cardNoMap = new HashMap<>();
    private Map<Integer, String> cardNameMap = new HashMap<>();
    private Map<Integer, CardDemo> cardPositionMap = new HashMap<>();
    private Map<Integer, TextView> cardNumMap = new HashMap<>();

    /**
     * Cards the user holds, keyed by card id as a string. Slot position p reads key p+1, so slot 0
     * is key "1" and slot 8 is key "9". The list size is the count shown, and element 0 is the
     * card sent next.
     */
    Map<String,List<AnswerRes>> answerResMap = new HashMap<>();

    private SX_A_GroupFragment studentListFragmentA;
    private SX_A_GroupFragment studentListFragmentB;


    private CardAnimationMng cardAnimationMng = new CardAnimationMng();

    private CardUseMng cardUseMng = new CardUseMng();

    MediaPlayer mp = null;

    /**
     * Card hit-testing, the use request, and the use and explosion animations.
     */
    private class CardAnimationMng{


        // 卡片中心落在某个学生头像上时对其使用卡片，否则卡片归位
        private void getHeadImgPosition(final int position,final  ImageView view){

            logger.info(TAG + " getHeadImgPosition ");
            // Card centre in window coordinates. For a card at (100,200) sized 80x120 this gives
            // (140,260).
            int location[] = new int[2];
            view.getLocationInWindow(location);
            location[0] +=   view.getWidth()/2;
            location[1] +=   view.getHeight()/2;
            // Group A is tested before group B, and the first avatar hit wins. The return skips
            // group B and the snap-back at the end.
            if(studentListFragmentA.getmDataList() != null && studentListFragmentA.getmDataList().size()>0) {
                for(int i=0;i<studentListFragmentA.getmDataList().size();i++) {
                    int student_location[] = new int[2];
                    // A data entry may have no laid-out child view; such entries are skipped and
                    // can never be hit.
                    if(studentListFragmentA.getLayout().getChildAt(i) != null) {
                        studentListFragmentA.getLayout().getChildAt(i).getLocationInWindow(student_location);
                        int student_width = studentListFragmentA.getLayout().getChildAt(i).getWidth();
                        int student_height = studentListFragmentA.getLayout().getChildAt(i).getHeight();
                        // Bounds are strict, so a centre exactly on an avatar edge counts as a
                        // miss.
                        if(location[0] >  student_location[0] && location[0] < student_location[0] + student_width
                                && location[1] < student_location[1] +student_height && location[1] > student_location[1]){
                            postUserUseCard((EduStudentInfo) studentListFragmentA.getmDataList().get(i),student_location,student_width,student_height,view,position,studentListFragmentA.getLayout().getChildAt(i));
                            return;
                        }
                    }
                }
            }

            if(studentListFragmentB.getmDataList() != null && studentListFragmentB.getmDataList().size()>0) {
                for(int i=0;i<studentListFragmentB.getmDataList().size();i++) {
                    int student_location[] = new int[2];
                    if(studentListFragmentB.getLayout().getChildAt(i) != null) {
                        studentListFragmentB.getLayout().getChildAt(i).getLocationInWindow(student_location);
                        int student_width = studentListFragmentB.getLayout().getChildAt(i).getWidth();
                        int student_height = studentListFragmentB.getLayout().getChildAt(i).getHeight();
                        if(location[0] >  student_location[0] && location[0] < student_location[0]  + student_width
                                && location[1] < student_location[1] +student_height && location[1] > student_location[1]){
                            postUserUseCard((EduStudentInfo) studentListFragmentB.getmDataList().get(i),student_location,student_width,student_height,view,position,studentListFragmentB.getLayout().getChildAt(i));
                            return;
                        }
                    }
                }
            }
            // No avatar was hit, so the card animates back to its slot.
            cardImageTranslateAnimation(position,view);
        }
        /**
         * Rebuilds all nine slots from answerResMap. A missing key or an empty list gives count
         * "0" and the cardNoMap image; otherwise the cardMap image is used.
         */
        private void updateCard(){
            List<CardDemo> cardDemoList = new ArrayList<>();
            for(int i=0;i<9;i++) {
                CardDemo cardDemo = new CardDemo();
                cardDemo.setCardNum(answerResMap.get((i+1)+"") ==null ? "0" :(answerResMap.get((i+1)+"").size() +"" )  );
                if(Integer.parseInt(cardDemo.getCardNum()) <=0 ){
                    cardDemo.setCardImg(cardNoMap.get(i));
                }else{
                    cardDemo.setCardImg(cardMap.get(i));
                }
                cardDemoList.add(cardDemo);
            }
            myCardListAdapter.setNewData(cardDemoList);
            myCardListAdapter.notifyDataSetChanged();
            my_card_list_frame.setVisibility(View.VISIBLE);
        }


        /**
         * Requires a non-empty list at key position+1. Otherwise the get(0) throws, and the catch
         * below snaps the card back with a failure toast.
         */
        private void postUserUseCard(final  EduStudentInfo eduStudentInfo,final int[] location, final int width,final int height, final ImageView imageView,final int position,final View view){

            try {

                // cardUseMng may refuse the card for this student before any animation or request
                // happens.
                if( !cardUseMng.canUseCard(eduStudentInfo,answerResMap.get((position+1)+"").get(0).getCardId())){
                    cardImageTranslateAnimation(position,imageView);
                    return;
                }

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;


                // Offset for the red background: screenWidth/12 uses integer division first, then
                // is scaled by 56/65 to 2 decimals. For a width of 1920: 160*56/65 = 137.85.
                BigDecimal bgRedWidth = new BigDecimal(screenWidth/12).multiply(new BigDecimal(56)).divide(new BigDecimal(65),2, BigDecimal.ROUND_HALF_UP);
                bgRed.setX(location[0] - bgRedWidth.floatValue());
                bgRed.setY(location[1] -  bgRedWidth.floatValue());
                bgRed.invalidate();
                bgRed.setVisibility(View.VISIBLE);
                // The background must be an AnimationDrawable. Any other type throws here and is
                // handled by the catch below.
                AnimationDrawable bgRedAnimation = (AnimationDrawable) bgRed.getBackground();
                bgRedAnimation.start();
                // The use animation starts before the request, so it plays whatever the server
                // answers.
                animationUsingCard(location,view);
                UseCardReq useCardReq = new UseCardReq();
                useCardReq.setA("postUserUseCard");
                useCardReq.setM("course");
                useCardReq.setCardId(answerResMap.get((position+1)+"").get(0).getCardId());
                useCardReq.setCardRecordId(answerResMap.get((position+1)+"").get(0).getCardRecordId());
                useCardReq.setFromStudentId(getLocalUserInfo().getUserUuid());
                useCardReq.setToStudentId(eduStudentInfo.getUserInfo().getUserUuid());
                useCardReq.setClassLessonId(loginCourse.getClassLessonsId().toString());


                // The call is asynchronous. The catch only covers building the request, not the
                // callbacks.
                Call<BaseRes> baseResCall = RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class)
                        .postUserUseCard(useCardReq.getM(),useCardReq.getA(),useCardReq);

                baseResCall.enqueue(new Callback<BaseRes>() {
                    @Override
                    public void onFailure(Call<BaseRes> call, Throwable t) {
                        cardImageTranslateAnimation(position,imageView);
                        cardAnimationMng.updateCard();
                    }

                    @Override
                    public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                        Log.i(TAG,"postUserUseCard1");
                        if(response != null && response.body() != null  && response.body().isSuccess()){
                            updateCardCount(-1,position);
                            imageView.setVisibility(View.INVISIBLE);
                            // The dragged view returns hidden to its stored slot coordinates. It
                            // is shown again only while that slot's count label stays above zero.
                            imageView.setX( cardPositionMap.get(position).getPosition()[0]);
                            imageView.setY(cardPositionMap.get(position).getPosition()[1]);
                            if( Integer.parseInt(cardNumMap.get(position).getText().toString()) >0 ){
                                imageView.setVisibility(View.VISIBLE);
                                cardNumMap.get(position).setVisibility(View.VISIBLE);
                            }
                            List<AnswerRes> answerResList = answerResMap.get((position +1)+"");
                            // Drops the used card, the head of the list, so the map matches the
                            // decremented count. The list is changed in place, and put stores the
                            // same list again.
                            answerResList.remove(0);
                            answerResMap.put((position+1)+"",answerResList);
                            Log.i(TAG,"postUserUseCard2");
                            ToastManager.showShort("使用"+ cardNameMap.get(position) + "成功");
                            tipsCardUsingDetail(new TipsCardUsingDetail(getLocalUserInfo().getUserUuid(), eduStudentInfo.getUserInfo().getUserUuid(),getLocalUserInfo().getUserName(), eduStudentInfo.getUserInfo().getUserName(), cardNameMap.get(position),(position+1) + ""));
                            Log.i(TAG,"postUserUseCard3");

                            Gson gson = new Gson();
                            // The payload is serialised and parsed again to turn the generic data
                            // into PostUserUseCardRes.
                            PostUserUseCardRes postUserUseCardRes = gson.fromJson(gson.toJson(response.body().getData()), PostUserUseCardRes.class);
                            // Theft info takes precedence. When it is present, the tag-frame list
                            // is ignored.
                            if(postUserUseCardRes != null && postUserUseCardRes.getTheftInfo() != null ){
                                if(postUserUseCardRes.getTheftInfo().getCardId()!= null) {
                                    List<AnswerRes> list = null;
                                    // The theft card id is used both as the map key and, minus
                                    // one, as the slot index. It must therefore be a numeric
                                    // string "1".."9"; for example, "3" updates slot 2.
                                    if (answerResMap.get(postUserUseCardRes.getTheftInfo().getCardId()) != null) {
                                        list = answerResMap.get(postUserUseCardRes.getTheftInfo().getCardId());
                                        list.add(postUserUseCardRes.getTheftInfo());
                                    } else {
                                        list = new ArrayList<>();
                                        list.add(postUserUseCardRes.getTheftInfo());
                                    }
                                    answerResMap.put(postUserUseCardRes.getTheftInfo().getCardId(), list);
                                    Log.i(TAG,"postUserUseCard4");
                                    updateCardCount(1, Integer.parseInt(postUserUseCardRes.getTheftInfo().getCardId()) - 1);
                                    Log.i(TAG,"postUserUseCard5");
                                    ToastManager.showShort("获取一张" + postUserUseCardRes.getTheftInfo().getCardName());
                                }
                            }else if(postUserUseCardRes != null && postUserUseCardRes.getTagFrameCardInfoList() != null && postUserUseCardRes.getTagFrameCardInfoList().size()>0){
                                // Names are joined with "、", and the trailing separator is cut by
                                // the substring. The list is non-empty here, so the cut is always
                                // valid. For example, "A、B、" becomes "A、B".
                                String cardNames = "你成功将";
                                Iterator<AnswerRes> it =  postUserUseCardRes.getTagFrameCardInfoList().iterator();
                                while (it.hasNext()){
                                    cardNames = cardNames +  it.next().getCardName() + "、";
                                }
                                cardNames = cardNames.substring(0,cardNames.length() - 1) + "嫁祸给" + eduStudentInfo.getUserInfo().getUserName()+"同学";
                                ToastManager.showShort(cardNames);
                                // After a tag-frame result, every card use recorded in cardUseMng
                                // is released.
                                cardUseMng.releaseAll();
                            }
                            refreshCard();
                        }else{
                            // The server message is shown only when it is non-blank. Otherwise a
                            // generic failure toast is shown.
                            if(response.body() != null && response.body().getMsg() != null && StringUtils.isNotBlank(response.body().getMsg())){
                                ToastManager.showShort("使用技能卡失败:"+response.body().getMsg());
                            }else{
                                ToastManager.showShort("使用技能卡失败");
                            }
                            Log.i(TAG,"postUserUseCard6");
                            cardImageTranslateAnimation(position,imageView);
                            Log.i(TAG,"postUserUseCard7");
                            //业务失败
                            if( eduStudentInfo.getUserInfo().getUserUuid().equals(getLocalUserUuid())){
                                AnswerRes answerRes = null;
                                if(answerResMap != null && answerResMap.containsKey((position + 1) + "")){
                                    List<AnswerRes> answerResList = answerResMap.get((position + 1) + "");
                                    if(answerResList != null && answerResList.size() > 0 ){
                                        answerRes =  answerResList.get(0);
                                    }
                                }
                                if(answerRes != null && answerRes.getCardName().equals(CardType.Jianxiang.getDesc())){
                                    TipsCardUsingDetail tipsCardUsingDetail = new TipsCardUsingDetail();
                                    tipsCardUsingDetail.setCardId(answerResMap.get((position + 1) + "").get(0).getCardId());
                                    tipsCardUsingDetail.setCardName(answerResMap.get((position + 1) + "").get(0).getCardName());
                                    tipsCardUsingDetail.setUsingCardStudentId(eduStudentInfo.getUserInfo().getUserUuid());
                                    tipsCardUsingDetail.setUsingCardStudentName(eduStudentInfo.getUserInfo().getUserName());
                                    tipsCardUsingDetail.setUsedCardStudentId(eduStudentInfo.getUserInfo().getUserUuid());
                                    tipsCardUsingDetail.setUsedCardStudentName(eduStudentInfo.getUserInfo().getUserName());
                                    cardUseMng.use(tipsCardUsingDetail);
                                }
                            }
                        }
                    }

                });
            }catch (Exception e){
                e.printStackTrace();
                cardImageTranslateAnimation(position,imageView);
                ToastManager.showShort("使用技能卡失败");
            }
        }


        private void bomp(final int[] location,final int width, final int height){
            // The overlay is moved one target width and height up-left and made three times the
            // size, which centres it on the target. A 100x100 target at (300,200) gives a 300x300
            // overlay at (200,100).
            bompImage.setX(location[0] -  width);
            bompImage.setY(location[1] -  height);
            bompImage.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = new  ConstraintLayout.LayoutParams(width*3,height*3);
            bompImage.setLayoutParams(layoutParams);
            Glide.with(BreakoutClassActivity.this)
                    .load(R.drawable.bomb)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<Integer, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            // Assumes the bomb resource decodes as an animated GIF; a static image
                            // would fail this cast.
                            GifDrawable drawable = (GifDrawable) resource;
                            GifDecoder decoder = drawable.getDecoder();
                            int delay = 0;
                            // Summing each frame's delay in milliseconds gives the length of one
                            // play-through.
                            for (int i = 0; i < drawable.getFrameCount(); i++) {
                                int frameDelay = decoder.getDelay(i);
                                delay = delay + frameDelay;
                            }
                            Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the timer thread, so the view changes are
                                    // posted to the main thread.
                                    EXThreadUtil.main( new Runnable() {
                                        @Override
                                        public void run() {
                                            AnimationDrawable bgRedAnimation = (AnimationDrawable) bgRed.getBackground();
                                            if(bgRedAnimation.isRunning()){
                                                bgRedAnimation.stop();
                                            }
                                            bgRed.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                }
                            };
                            // 在动图播放结束前1秒隐藏红色背景
                            timer.schedule(task,delay-1000);
                            // Returning false lets Glide still set the drawable on the target. The
                            // target's 1 limits the GIF to one loop.
                            return false;
                        }
                    })
                    .into(new GlideDrawableImageViewTarget(bompImage, 1));

            // Sound plays only if mp has already been created; otherwise the explosion is silent.
            if(mp!= null){
                mp.start();
            }

        }

        /**
         * Sizes the card-pickup overlay to match the first card in the list. Item 0 must already
         * be laid out, or findViewByPosition returns null. The divisions also need getCardImage to
         * have a non-zero measured size.
         */
        private void initGetCardImage(){
            ImageView targetCardImage = (ImageView) my_card_list.getLayoutManager().findViewByPosition(0).findViewById(R.id.card_img);
            targetCardImage.getLayoutParams();
            int width =  targetCardImage.getWidth();
            int height = targetCardImage.getHeight();

            // The background is scaled by the same ratio as the card. A background of 200, an
            // overlay card of 100 and a list card of 80 give 160.
            BigDecimal getCardImageBgWidth = new BigDecimal(getCardImageBg.getWidth()).multiply(new BigDecimal(width)).divide(new BigDecimal(getCardImage.getWidth()),2, BigDecimal.ROUND_HALF_UP);
            BigDecimal getCardImageBgHeight = new BigDecimal(getCardImageBg.getHeight()).multiply(new BigDecimal(height)).divide(new BigDecimal(getCardImage.getHeight()),2, BigDecimal.ROUND_HALF_UP);
            ViewGroup.LayoutParams getCardImageBgLayout = getCardImageBg.getLayoutParams();
            getCardImageBgLayout.width = getCardImageBgHeight.intValue();
            getCardImageBgLayout.height = getCardImageBgHeight.intValue();
            getCardImageBg.setLayoutParams(getCardImageBgLayout);

            ViewGroup.LayoutParams getCardImageLayout = getCardImage.getLayoutParams();
            getCardImageLayout.width = width;
            getCardImageLayout.height = height;
            getCardImage.setLayoutParams(getCardImageLayout);

            ViewGroup.LayoutParams getCardImageFrameLayout = BreakoutClassActivity.this.getCardImageFrameLayout.getLayoutParams();
            getCardImageFrameLayout.width = getCardImageBgHeight.intValue();
            getCardImageFrameLayout.height = getCardImageBgHeight.intValue();
            BreakoutClassActivity.this.getCardImageFrameLayout.setLayoutParams(getCardImageFrameLayout);
            // The overlay stays hidden until a card is picked up.
            BreakoutClassActivity.this.getCardImageFrameLayout.setVisibility(View.INVISIBLE);

        }
    }



}
