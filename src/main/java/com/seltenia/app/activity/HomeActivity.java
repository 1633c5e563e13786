/*
 * Shows the home screen: a rounded, auto-playing image carousel, a two-column list of trial
 * courses switched by tab, and buttons for the user center and the student's classes. On creation
 * it asks the server for the latest app version and may offer an update that ends in a progress
 * dialog and an APK download. initBanner fills local carousel paths and titles, and initView plays
 * them and then requests server banners that may replace the images. initData fetches trial
 * courses into BPCourseCacheInst and listens for tab changes. Both paths meet in
 * updateUIRecommendClass, so the course reply and a tab selection may arrive in either order.
 */
package com.seltenia.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltenia.app.R;
import com.seltenia.app.activity.adapter.MyStaggeredGridLayoutManager;
import com.seltenia.app.adapter.Loading;
import com.seltenia.app.adapter.TrailClassListAdapter;
import com.seltenia.app.base.BaseActivity;
import com.seltenia.app.cache.BPCourseCacheInst;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.CaldemexService;
import com.seltenia.app.service.bean.request.QueryClassesReq;
import com.seltenia.app.service.bean.request.UpdateAppVersionReq;
import com.seltenia.app.service.bean.request.caldemex.BPQueryBannerListReq;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.service.bean.response.QueryClassListByStudentIdRes;
import com.seltenia.app.service.bean.response.QueryTrialClassListResponseVo;
import com.seltenia.app.service.bean.response.caldemex.BPQueryBannerListResp;
import com.seltenia.app.util.AppUtil;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.BPDeviceUtil;
import com.seltenia.app.util.StringUtil;
import com.seltenia.app.utils.DownloadApk;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.old.base.network.RetrofitManager;
import com.caldemex.common.util.EXJsonUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnItemChildClickListener so the trial course adapter can report taps on an item's
 * cover, class name or course name back to this activity.
 */
public class HomeActivity extends BaseActivity implements OnItemChildClickListener {
    /**
     * Application logger used for the request and response traces in this screen; only
     * getAppVersionName uses android.util.Log instead.
     */
    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    private final String TAG = "HomeActivity";
    private final int REQUEST_CODE_RTC = 101;
    public static final int REQUEST_CODE_RTE = 909;
    private final int EDULOGINTAG = 999;
    @BindView(R.id.banner)
    protected Banner banner;
    @BindView(R.id.btn_user_center)
    protected Button btn_user_center;
    @BindView(R.id.btn_my_class)
    protected Button btn_my_class;
    @BindView(R.id.tab_layout)
    protected TabLayout tab_layout;
    @BindView(R.id.btn_word_game)
    protected Button btn_word_game;
    /**
     * Carousel image paths filled by initBanner and shown first by initView; loadBanner builds a
     * separate list from server banners instead of changing this one.
     */
    private ArrayList<String> list_path;
    /**
     * Titles matched by index with list_path; playBanner always passes these titles, even when it
     * shows server images.
     */
    private ArrayList<String> list_title;
    @BindView(R.id.rcv_suggest_classes)
    protected RecyclerView rcv_suggest_classes;
    /**
     * Replaced on each loading() call; the class-list callback reads this field when the reply
     * arrives, so it acts on the most recent dialog.
     */
    private Loading loading;
    /**
     * Created by showDownloadDialog with a range of 0 to 100; the getter and setter let code
     * outside this class reach the dialog after it exists.
     */
    private ProgressDialog progressDialog;
    private ProgressBar mProgress;
    public static final String CODE = "code";
    public static final String REASON = "reason";
    private TrailClassListAdapter trailClassListAdapter;
    /**
     * Index of the selected tab, which updateUIRecommendClass uses as an index into the cached
     * trial course list; starting at 0 means the first course shows before any tab is touched.
     */
    private int tabLayoutPosition = 0;
    @BindView(R.id.pb_load)
    protected ProgressBar pb_load;
    @BindView(R.id.tv_load_dialog)
    protected TextView tv_load_dialog;
    /**
     * Server banners kept in display order, so a carousel click position maps to the jump URL of
     * the same element; it stays empty until loadBanner succeeds.
     */
    private ArrayList<BPQueryBannerListResp.Banner> banners = new ArrayList<>();


    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The version check is sent once each time this activity is created; its reply arrives
        // later and may open the update prompt.
        super.onCreate(savedInstanceState);
        logger.info("HomeActivity onCreate ");
        updateAppVersion();
    }

    private void updateAppVersion() {
        logger.info("HomeActivity updateAppVersion ");
        // The request carries an action and a module name, and both are also passed as the first
        // two call arguments, along with the request body.
        UpdateAppVersionReq req = new UpdateAppVersionReq();
        req.setA("appVersion");
        req.setM("system");
        req.setUpdateFrom("Android");
        RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class)
                .updateAppVersion(req.getM(), req.getA(), req).enqueue(new Callback<BaseRes>() {

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
                logger.info("HomeActivity updateAppVersion onFailure:" + t.getMessage());
            }

            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                logger.info("HomeActivity updateAppVersion  onSuccess: " + StringUtil.str(response));
                // Only a non-null body marked successful is parsed; failures are just logged, and
                // the screen goes on without a prompt.
                if (response != null && response.body() != null && response.body().isSuccess()) {
                    try {
                        Gson gson = new Gson();
                        // Round-trips the untyped data through JSON into a map so fields can be
                        // read by key.
                        LinkedTreeMap dataMap = gson.fromJson(gson.toJson(response.body().getData()), LinkedTreeMap.class);
                        String updateVersion = (String) dataMap.get("updateVersion");
                        // An update is offered only when compareVersion returns a negative value
                        // for the installed version name against updateVersion, and only if a
                        // download URL is present.
                        if (BPDeviceUtil.compareVersion(BPDeviceUtil.getVersionName(), updateVersion) < 0) {
                            if (dataMap.get("downloadUrl") != null) {
                                String forceUpdate = (String) dataMap.get("forceUpdate");
                                // A missing forceUpdate means the update is optional; only the
                                // exact string YES forces it, so a lowercase yes still shows the
                                // skip button.
                                if (forceUpdate == null) {
                                    forceUpdate = "NO";
                                }

                                isUpdateApp("YES".equals(forceUpdate), (String) dataMap.get("downloadUrl"));
                            }
                        }

                    } catch (Exception e) {
                        // Any cast or parse failure, such as updateVersion not being a string,
                        // lands here, and no prompt is shown.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Builds a non-cancelable update prompt whose confirm button opens the download progress
     * dialog; the skip button is added only for optional updates, so a forced update can only be
     * accepted.
     */
    protected void isUpdateApp(boolean isForceUpdate, String url) {
        logger.info("HomeActivity isUpdateApp isForceUpdate:{}, url:{} ", isForceUpdate, url);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("检测到有新版本");
        builder.setTitle("提示");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog(isForceUpdate, url);
            }
        });

        // 非强制更新时才显示取消按钮
        if (!isForceUpdate) {
            builder.setNegativeButton("暂不更新",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Set in the show listener because the dialog's buttons exist only once it is
                // shown.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }
        });
        // The back key and outside taps cannot close the prompt, so with a forced update the
        // confirm button is the only way out.
        alertDialog.setCancelable(false);
        // The server reply can arrive after the activity closes, and showing a dialog on a
        // finished activity fails, so the prompt is skipped then.
        if (!this.isDestroyed() && !this.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Shows a horizontal, non-cancelable progress dialog with a maximum of 100 and starts the APK
     * download for url; the dialog is stored in progressDialog so getProgressDialog can reach it.
     * The isForceUpdate flag is only logged here.
     */
    public void showDownloadDialog(boolean isForceUpdate, String url) {
        logger.info("HomeActivity showDownloadDialog isForceUpdate:{}, url:{} ", isForceUpdate, url);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在更新");
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                progressDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }
        });
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        if (!this.isDestroyed() && !this.isFinishing()) {
            progressDialog.show();
        }

        // The download starts even when the dialog was skipped because the activity is finishing.
        DownloadApk downloadApk = new DownloadApk(this);
        downloadApk.downloadApk(url);

    }

    //获取应用版本名
    public String getAppVersionName(Context context) {
        // Reads versionName from the package manager for the context's own package; it returns an
        // empty string when the name is null or empty, or when the lookup throws.
        logger.info("HomeActivity showDownloadDialog");
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Creates a fresh Loading dialog on each call and shows it only while the activity is alive;
     * the field keeps the newest one for the caller's callback to dismiss.
     */
    public void loading() {
        loading = new Loading(this, R.style.HKDialog);
        if (!this.isDestroyed() && !this.isFinishing()) {
            loading.show();
        }
    }

    /**
     * Fetches the logged-in student's classes into BPCourseCacheInst and opens MyClassesActivity;
     * without a login it sends the user to LoginActivity and closes this screen.
     */
    private void queryMyClassList() {
        if (!BPUserCacheInst.INSTANCE.isLogin()) {
            ToastManager.showShort("你需要重新登录。。。");
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        QueryClassesReq queryClassListByStudentIdReq = new QueryClassesReq();
        queryClassListByStudentIdReq.setA("queryClassListByStudentId");
        queryClassListByStudentIdReq.setM("course");
        queryClassListByStudentIdReq.setStudentId("" + BPUserCacheInst.INSTANCE.getLoginStudent().getId());
        logger.info("HomeActivity  queryMyClassList req:{} ", StringUtil.str(queryClassListByStudentIdReq));
        // The dialog is shown before the call is queued, so every callback path has a dialog to
        // dismiss.
        loading();
        RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class)
                .queryClassListByStudentId(queryClassListByStudentIdReq.getM(), queryClassListByStudentIdReq.getA(), queryClassListByStudentIdReq).enqueue(new Callback<BaseRes>() {

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
                logger.info("HomeActivity  queryMyClassList onFailure:" + t.getMessage());
                ToastManager.showShort("获取课程信息失败： " + t.getMessage());
                // On a transport failure the toast shows the exception message, and the loading
                // dialog is closed.
                loading.dismiss();
            }

            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                logger.info("HomeActivity  queryMyClassList onSuccess: " + StringUtil.str(response));
                if (response != null && response.body() != null) {
                    if (response.body().isSuccess()) {
                        try {
                            Gson gson = new Gson();
                            QueryClassListByStudentIdRes queryClassListByStudentIdRes = gson.fromJson(gson.toJson(response.body().getData()),
                                    QueryClassListByStudentIdRes.class);
                            BPCourseCacheInst.INSTANCE.setMyClasses(queryClassListByStudentIdRes.getCourseDetailLists());
                            // Navigation happens only while the loading dialog is still showing;
                            // if it was closed before the reply, the cache is still updated but no
                            // screen opens.
                            if (loading.isShowing()) {
                                ToastManager.showShort("获取课程信息成功");
                                startActivity(new Intent(HomeActivity.this, MyClassesActivity.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showShort("获取课程信息失败： " + e.getMessage());
                        }

                    } else {
                        ToastManager.showShort("获取课程信息失败： " + response.body().getResultCode() + ", " + response.body().getMsg());
                    }

                }
                // Reached on every response path, success or not, so the loading dialog does not
                // stay up after a reply.
                loading.dismiss();
            }
        });
    }

    /**
     * Fetches the logged-in student's trial courses into BPCourseCacheInst and refreshes the
     * tab-driven list; pb_load and tv_load_dialog act as the in-page progress indicator and are
     * hidden on every outcome.
     */
    private void queryTrailClassList() {
        logger.info("HomeActivity  queryTrailClassList");
        if (!BPUserCacheInst.INSTANCE.isLogin()) {
            ToastManager.showShort("你需要重新登录。。。");
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        QueryClassesReq queryTrialCourseListReq = new QueryClassesReq();
        queryTrialCourseListReq.setA("queryTrialCourseList");
        queryTrialCourseListReq.setM("course");
        queryTrialCourseListReq.setStudentId("" + BPUserCacheInst.INSTANCE.getLoginStudent().getId());
        logger.info("HomeActivity  queryTrailClassList req:{} ", StringUtil.str(queryTrialCourseListReq));
        RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class)
                .queryTrialCourseList(queryTrialCourseListReq.getM(), queryTrialCourseListReq.getA(), queryTrialCourseListReq).enqueue(new Callback<BaseRes>() {

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
                logger.info("HomeActivity  queryTrailClassList  onFailure:" + t.getMessage());
                ToastManager.showShort("获取课程信息失败： " + t.getMessage());
                // Hides the inline progress views so the spinner does not keep running after a
                // failure.
                pb_load.setVisibility(View.INVISIBLE);
                tv_load_dialog.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                logger.info("HomeActivity  queryTrailClassList  onSuccess: " + StringUtil.str(response));
                if (response != null && response.body() != null) {
                    if (response.body().isSuccess()) {
                        try {
                            Gson gson = new Gson();
                            QueryTrialClassListResponseVo queryTrailClassListRes = gson.fromJson(gson.toJson(response.body().getData()),
                                    QueryTrialClassListResponseVo.class);
                            // The course list must be cached first, because updateUIRecommendClass
                            // reads it back from the cache.
                            BPCourseCacheInst.INSTANCE.setMyTrailClasses(queryTrailClassListRes.getCourseList());

                            updateUIRecommendClass();
                            pb_load.setVisibility(View.INVISIBLE);
                            tv_load_dialog.setVisibility(View.INVISIBLE);
                            // The list is revealed only after a successful parse; on any error it
                            // keeps the visibility the layout gave it.
                            rcv_suggest_classes.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showShort("获取课程信息失败： " + e.getMessage());
                        }

                    } else {
                        ToastManager.showShort("获取课程信息失败： " + response.body().getResultCode() + ", " + response.body().getMsg());
                    }

                }
                // Repeats the hide for the unsuccessful branches; on success these views are
                // already hidden.
                pb_load.setVisibility(View.INVISIBLE);
                tv_load_dialog.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Configures and restarts the carousel with the given image paths: rounded corners, Glide
     * loading, the list_title captions, a 3000 ms auto-play interval and a click handler that
     * opens the matching server banner's jump URL in BPWebViewActivity.
     */
    private void playBanner(Banner bannerView, ArrayList<String> list) {
        logger.info("HomeActivity  playBanner urls:{} ", EXJsonUtil.objToJson(list));
        //设置banner样式
        bannerView.setBannerStyle(1);

        bannerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {

                // Uses a corner radius of 30 pixels, with the outline sized to the view's current
                // width and height.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
            }
        });

        // Clipping to the outline is what makes the rounded rectangle cut the images.
        bannerView.setClipToOutline(true);
        //设置图片加载器
        bannerView.setImageLoader(new ImageLoaderInterface() {

            @Override
            public void displayImage(Context context, Object path, View imageView) {
                // Each path is cast to String and loaded by Glide into the given view, which is
                // cast to ImageView.
                Glide.with(context).load((String) path).into((ImageView) imageView);
            }

            @Override
            public View createImageView(Context context) {
                return null;
            }
        });
        //设置图片集合
        bannerView.setImages(list);
        //设置banner动画效果
        bannerView.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        bannerView.setBannerTitles(list_title);
        //设置轮播间隔
        bannerView.setDelayTime(3000);
        //设置自动轮播
        bannerView.isAutoPlay(true);

        //设置指示器位置
        bannerView.setIndicatorGravity(6).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Guards the index: while the local images show, banners is empty, so clicks do
                // nothing; with three server banners, position 2 opens the third banner's URL.
                if (banners.size() > position) {
                    Intent intent = new Intent(HomeActivity.this, BPWebViewActivity.class);
                    intent.putExtra("INTENT_KEY_URL", banners.get(position).getJumpUrl());
                    startActivity(intent);

                }
            }
        });//设置点击事件
        //banner设置方法全部调用完毕时最后调用
        bannerView.start();
    }

    /**
     * Loads local carousel data, starts the trial course request and listens for tab changes; only
     * selection acts, since unselect and reselect are left empty.
     */
    @Override
    protected void initData() {
        initBanner();
        queryTrailClassList();
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored first so updateUIRecommendClass picks the course at that
                // index; if the courses have not arrived yet, the list is cleared until they do.
                tabLayoutPosition = tab.getPosition();
                updateUIRecommendClass();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Replaces both lists with four image paths and four titles matched by index.
     */
    private void initBanner() {
        list_path = new ArrayList<>();
        list_title = new ArrayList<>();
        list_path.add("http://ww4.sinaimg.cn/large/006uZZy8jw1faic21363tj30ci08ct96.jpg");
        list_path.add("http://ww4.sinaimg.cn/large/006uZZy8jw1faic259ohaj30ci08c74r.jpg");
        list_path.add("http://ww4.sinaimg.cn/large/006uZZy8jw1faic2b16zuj30ci08cwf4.jpg");
        list_path.add("http://ww4.sinaimg.cn/large/006uZZy8jw1faic2e7vsaj30ci08cglz.jpg");


        list_title.add("好好学习");
        list_title.add("天天向上");
        list_title.add("热爱劳动");
        list_title.add("不搞对象");
    }

    /**
     * Plays the local carousel, wires the trial course adapter to this activity's child click
     * handler and lays it out in two vertical staggered columns. It then asks the server for
     * banners that may replace the images. list_path is filled only by initBanner, so that must
     * run before this method for the local images to appear.
     */
    @Override
    protected void initView() {
        playBanner(banner, list_path);
        trailClassListAdapter = new TrailClassListAdapter();
        trailClassListAdapter.setOnItemChildClickListener(this);
        MyStaggeredGridLayoutManager myStaggeredGridLayoutManager = new MyStaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        rcv_suggest_classes.setLayoutManager(myStaggeredGridLayoutManager);
        rcv_suggest_classes.setAdapter(trailClassListAdapter);
        loadBanner();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only defers to the base class; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }


    @OnClick({R.id.btn_user_center, R.id.btn_my_class, R.id.btn_word_game})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_word_game:
                break;
            case R.id.btn_user_center:
                startActivity(new Intent(this, MyActivity.class));
                break;
            case R.id.btn_my_class:
                // Taps that AppUtil.isFastClick reports as too quick are dropped, so a double tap
                // does not send two class requests.
                if (AppUtil.isFastClick()) {
                    return;
                }
                queryMyClassList();

                break;
        }
    }

    /**
     * Requests the server banner list, stores it in banners and restarts the carousel with their
     * image URLs; parse errors go to BPCrashReportUtil rather than to the user.
     */
    private void loadBanner() {
        BPQueryBannerListReq baseReq = new BPQueryBannerListReq();
        RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CaldemexService.class).queryBannerList(baseReq).enqueue(new Callback<BaseRes>() {
            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {

                logger.info("loadBanner: " + StringUtil.str(response));

                if (response != null && response.body() != null && response.body().isSuccess()) {
                    try {
                        Gson gson = new Gson();
                        BPQueryBannerListResp bannerListResp = gson.fromJson(gson.toJson(response.body().getData()), BPQueryBannerListResp.class);


                        ArrayList<String> strings = new ArrayList<>();
                        // banners is cleared before the refill so click positions index the latest
                        // list; if getBannerList returns null, addAll throws, the catch reports
                        // it, and banners stays empty.
                        banners.clear();
                        banners.addAll(bannerListResp.getBannerList());

                        for (BPQueryBannerListResp.Banner item : banners) {
                            strings.add(item.getBannerUrl());
                        }
                        // With zero banners the carousel keeps its current images, and since
                        // banners is now empty, clicks on them are ignored.
                        if (strings.size() > 0) {
                            playBanner(banner, strings);
                        }


                    } catch (Exception e) {
                        BPCrashReportUtil.postCatchedException(e);
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseRes> call, Throwable t) {
                logger.info("loadBanner onFailure:" + t.getMessage());
            }
        });
    }

    /**
     * All three tappable parts of a trial course item show the same toast and open nothing; other
     * view ids are ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_cover:
                ToastManager.showShort("该课程暂未开放旁听，请点击【我的课程】进入班级");

                break;
            case R.id.tv_class_name:
                ToastManager.showShort("该课程暂未开放旁听，请点击【我的课程】进入班级");

                break;
            case R.id.tv_course_name:
                ToastManager.showShort("该课程暂未开放旁听，请点击【我的课程】进入班级");

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event, not on the repeats sent while the key is held, and
        // asks for exit confirmation; returning true stops the default back handling, while any
        // other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog();
            return true;
        }
        return false;
    }

    /**
     * Exit confirmation: confirming kills the whole process by its own pid rather than finishing
     * the activity, so every activity and all background work of the app end at once.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }
        });
        if (!this.isDestroyed() && !this.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Shows the detail list of the course at tabLayoutPosition, or clears the list when there is
     * none. For example, with three cached courses, tab 1 shows the second course's details, while
     * tab 3 fails the size check and the adapter gets null. It returns early when initView has not
     * yet created the adapter.
     */
    private void updateUIRecommendClass() {
        if (trailClassListAdapter == null) {
            return;
        }
        List<QueryTrialClassListResponseVo.Course> courses = BPCourseCacheInst.INSTANCE.getMyTrailClasses();
        if (courses != null && courses.size() > tabLayoutPosition) {
            if (courses.get(tabLayoutPosition) != null && courses.get(tabLayoutPosition).getCourseDetailLists() != null) {
                trailClassListAdapter.setNewData(courses.get(tabLayoutPosition).getCourseDetailLists());
                trailClassListAdapter.notifyDataSetChanged();
                return;
            }

        }
        // Reached when the cache is empty, the index is out of range or the course has no detail
        // list, so a tab never keeps the items of the previous one.
        trailClassListAdapter.setNewData(null);
        trailClassListAdapter.notifyDataSetChanged();
    }
}
