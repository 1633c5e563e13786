/*
 * Shows the logged-in student's profile screen with avatar, name and a two-row menu, and lets the
 * user switch between the students held in BPUserCacheInst. onCreate reads the current student
 * from that cache; with none, it routes through queryMyClassList, which returns to LoginActivity.
 * The first menu row fetches the student's classes over Retrofit, stores them in BPCourseCacheInst
 * and opens MyClassesActivity; the second opens MySettingActivity. Confirming another student in
 * the picker writes it to the cache and restarts this activity, so onCreate reads the new one.
 */
package com.seltenia.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltenia.app.R;
import com.seltenia.app.adapter.Loading;
import com.seltenia.app.cache.BPCourseCacheInst;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.bean.request.QueryClassesReq;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.service.bean.response.QueryClassListByStudentIdRes;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.AppUtil;
import com.seltenia.app.util.StringUtil;
import com.google.gson.Gson;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.old.base.network.RetrofitManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyActivity extends Activity implements View.OnClickListener {
    private final Logger logger = EX_SLF_LogUtil.getAppLooger();


    /**
     * Read from the cache in onCreate; null means no one is logged in, which queryMyClassList
     * checks before building any request.
     */
    private StudentLoginResponseVo.StudentLoginVo loginStudent;

    @BindView(R.id.iv_back)
    protected ImageView iv_back;
    @BindView(R.id.iv_header)
    protected ImageView iv_header;
    @BindView(R.id.username)
    protected TextView username;

    @BindView(R.id.select_student)
    protected TextView select_student;
    /**
     * Replaced on each loading() call; the network callbacks dismiss whichever dialog was created
     * last.
     */
    private Loading loading;


    /**
     * Creates a fresh dialog every time but shows it only while the activity is neither finishing
     * nor destroyed; the field is set either way, so later dismiss calls always have a target.
     */
    public void loading() {
        loading = new Loading(this, R.style.HKDialog);
        if (!isDestroyed() && !isFinishing()) {
            loading.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        // Must follow setContentView so the views exist when they are looked up by id; this also
        // installs the click listeners for the back and select-student views.
        ButterKnife.bind(this);

        loginStudent = BPUserCacheInst.INSTANCE.getLoginStudent();
        if (loginStudent == null) {
            queryMyClassList(); // sends the user back to LoginActivity
            return;
        }
        if (StringUtils.isNotBlank(loginStudent.getHeadImg())) {
            // The head image is held as a Base64 string of encoded image bytes; BitmapFactory
            // turns them into a Bitmap, or null if they are not a recognised image format.
            byte[] byteArray = Base64.decode(loginStudent.getHeadImg(), Base64.DEFAULT);
            Bitmap bmpout = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            iv_header.setImageBitmap(bmpout);
        }
        username.setText(loginStudent.getName());

        // Replaces the listener set during binding; either way a click ends in onClick, which
        // opens the student picker.
        select_student.setOnClickListener(this);
        this.getMenu();
    }


    /**
     * 菜单列表：我的课程、设置
     * 设置监听 和 页面跳转
     */
    private void getMenu() {
        final ListView list = (ListView) findViewById(R.id.list_item);

        // Each map is one row, and the list order fixes the row positions the click handler
        // switches on: 0 for courses, 1 for settings.
        List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();

        Map itemMap = new HashMap<String, Object>();
        itemMap.put("menu_icon", R.drawable.home);
        itemMap.put("menu_text", "我的课程");
        menuList.add(itemMap);

        itemMap = new HashMap<String, Object>();
        itemMap.put("menu_icon", R.drawable.setting);
        itemMap.put("menu_text", "设置");
        menuList.add(itemMap);

        // Keys and view ids pair up by index, so menu_icon fills R.id.menu_icon and menu_text
        // fills R.id.menu_text; the Integer drawable id is applied as the image resource.
        SimpleAdapter adapter = new SimpleAdapter(
                this,//上下文
                menuList,//需要绑定的数据
                R.layout.item_my_menu,//每一行的布局

                //数据中与视图对应的键
                new String[]{"menu_icon", "menu_text"},

                //每一行布局中的 ImageView ,TextView ID
                new int[]{R.id.menu_icon, R.id.menu_text});

        //添加并且显示
        list.setAdapter(adapter);

        //添加点击
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                switch (position) {
                    case 0: {
                        // A rapid repeat tap is dropped, so repeated taps don't each start a
                        // request and a loading dialog.
                        if (AppUtil.isFastClick()) {
                            return;
                        }
                        queryMyClassList();
                    }
                    break;
                    case 1:
                        startActivity(new Intent(MyActivity.this, MySettingActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Doubles as the logged-out exit: with no student it shows a toast, opens LoginActivity and
     * finishes. Otherwise it requests the student's classes asynchronously and handles the answer
     * in the callbacks below.
     */
    private void queryMyClassList() {
        if (loginStudent == null) {
            ToastManager.showShort("你需要重新登录。。。");
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // The same m and a values go into the request body and are also passed as the first two
        // service arguments.
        QueryClassesReq req = new QueryClassesReq();
        req.setA("queryClassListByStudentId");
        req.setM("course");
        // Concatenation turns the numeric id into a string, e.g. 1024 becomes "1024".
        req.setStudentId(loginStudent.getId() + "");
        logger.info("MyActivity  queryMyClassList req:{} ", StringUtil.str(req));
        // The dialog has to exist before enqueue, since both callbacks call loading.dismiss().
        loading();
        RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class)
                .queryClassListByStudentId(req.getM(), req.getA(), req)
                .enqueue(new Callback<BaseRes>() {
                    @Override
                    public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                        logger.info("MyActivity  queryMyClassList onSuccess: " + StringUtil.str(response));
                        if (response != null) {
                            if (response.body() != null) {
                                if (response.body().isSuccess()) {
                                    try {
                                        // The data is converted by a JSON round trip: serialised
                                        // with Gson, then parsed again as
                                        // QueryClassListByStudentIdRes to get typed fields.
                                        Gson gson = new Gson();
                                        QueryClassListByStudentIdRes res = gson.fromJson(
                                                gson.toJson(response.body().getData()),
                                                QueryClassListByStudentIdRes.class);
                                        // The list is cached even when the course page is not
                                        // opened.
                                        BPCourseCacheInst.INSTANCE.setMyClasses(res.getCourseDetailLists());
                                        // 加载框仍在显示时才进入课程页
                                        if (loading.isShowing()) {
                                            startActivity(new Intent(MyActivity.this, MyClassesActivity.class));
                                        }
                                    } catch (Exception e) {
                                        // Parse or cache errors are caught and shown as a toast,
                                        // so control still reaches the dismiss below.
                                        e.printStackTrace();
                                        ToastManager.showShort("获取课程信息失败： " + e.getMessage());
                                    }
                                } else {
                                    ToastManager.showShort("获取课程信息失败： " + response.body().getResultCode()
                                            + ", " + response.body().getMsg());
                                }
                            }
                        }
                        // Reached on every onResponse outcome, including a null body, where no
                        // message is shown.
                        loading.dismiss();
                    }

                    @Override
                    public void onFailure(Call<BaseRes> call, Throwable t) {
                        logger.info("MyActivity  queryMyClassList   onFailure:" + t.getMessage());
                        ToastManager.showShort("获取课程信息失败： " + t.getMessage());
                        loading.dismiss();
                    }
                });
    }

    /**
     * Built anew on each selectStudent call; the button handlers dismiss it through this field.
     */
    private AlertDialog adStudents;
    /**
     * Checked row of the picker; it survives between dialogs and is reset to the logged-in
     * student's row each time the dialog opens.
     */
    private int selectStudentIndex = 0;

    public void selectStudent() {
        List<String> list = new LinkedList<>();
        // Expects the cache to hold both a student list and a logged-in student.
        List<StudentLoginResponseVo.StudentLoginVo> studentLoginVos = BPUserCacheInst.INSTANCE.getStudentList().getStudentLoginVos();
        Long id = BPUserCacheInst.INSTANCE.getLoginStudent().getId();
        int i = 0;
        for (StudentLoginResponseVo.StudentLoginVo studentLoginVo : studentLoginVos) {
            // A row shows the name plus the last four characters of the phone number, e.g. a phone
            // ending 5678 gives name(5678); a phone shorter than four characters makes substring
            // throw.
            list.add(studentLoginVo.getName() + "(" + studentLoginVo.getPhoneNo().substring(studentLoginVo.getPhoneNo().length() - 4) + ")");
            // Ids are boxed Longs, so equals compares values; if no row matches, the previous
            // index is kept.
            if (id.equals(studentLoginVo.getId())) {
                selectStudentIndex = i;
            }
            i++;
        }
        final String[] items = list.toArray(new String[list.size()]);
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(MyActivity.this, R.style.ListRow);
        listDialog.setTitle("选择登录学生账号：");
        // Tapping a row only records its index; nothing changes until the confirm button.
        listDialog.setSingleChoiceItems(
                new ArrayAdapter(this, R.layout.radio_list, items), selectStudentIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(MyActivity.this, items[which], Toast.LENGTH_SHORT).show();
                        logger.info("MyActivity  selectStudent: onClick: " + which);
                        selectStudentIndex = which;
                    }
                });

        listDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adStudents.dismiss();
                        logger.info("MyActivity  selectStudent: " + which + ", " + selectStudentIndex);
                        // The index maps back into the same list that built the rows, so both must
                        // keep one order.
                        BPUserCacheInst.INSTANCE.setLoginStudent(BPUserCacheInst.INSTANCE.getStudentList()
                                .getStudentLoginVos().get(selectStudentIndex));
                        // Starting a new instance reruns onCreate, which reloads avatar and name
                        // from the newly chosen student.
                        startActivity(new Intent(MyActivity.this, MyActivity.class));
                        finish();
                    }
                });
        listDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adStudents.dismiss();
                    }
                });
        adStudents = listDialog.create();

        if (!isDestroyed() && !isFinishing()) {
            adStudents.show();
        }
    }


    /**
     * Both the back and select-student views route here.
     */
    @OnClick({R.id.iv_back, R.id.select_student})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.select_student:
                selectStudent();
                break;
        }
    }
}
